package app.chat2;

import androidx.fragment.app.I_2;

/**
 * Gives the fragment a StyleConfig that is created on first use.
 */
public class StyledFragment extends I_2 {

    public StyleConfig styleState = null;

    public final StyleConfig getStyleState() {
        if (styleState == null) {
            // Created with a null onChange and every value unset.
            styleState = new StyleConfig(null);
        }
        return styleState;
    }

}
