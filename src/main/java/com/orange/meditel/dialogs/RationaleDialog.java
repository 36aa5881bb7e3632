/*
 * Passes taps on the negative and positive views to the held fragment, but only when that fragment
 * implements RationaleListener; otherwise the tap does nothing and the dialog stays open.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.view.View;

import com.orange.meditel.mediteletmoi.R;

public class RationaleDialog extends Dialog implements View.OnClickListener {

    /**
     * Callbacks a host fragment implements to learn which of the two buttons was tapped.
     */
    public interface RationaleListener {
        void onNegativeClick();

        void onPositiveClick();
    }

    private androidx.fragment.app.Fragment listener;

    protected RationaleDialog() {
        super(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.negative_text_view:
                if (listener instanceof RationaleListener)
                    ((RationaleListener) listener).onNegativeClick();
                break;
            case R.id.positive_text_view:
                if (listener instanceof RationaleListener)
                    ((RationaleListener) listener).onPositiveClick();
                break;
        }
    }
}
