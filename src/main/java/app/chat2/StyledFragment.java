/*
 * Fragment base that creates one empty StyleConfig on the first getStyleState call and reuses it
 * afterwards.
 */
package app.chat2;

import androidx.fragment.app.Fragment;

public class StyledFragment extends Fragment {

    public StyleConfig styleState = null;

    public final StyleConfig getStyleState() {
        if (styleState == null) {
            styleState = new StyleConfig(null);
        }
        return styleState;
    }

}
