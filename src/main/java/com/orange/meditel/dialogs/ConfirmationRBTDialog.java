/*
 * Confirm or cancel dialog that forwards button taps to an RbtConfirmationListener, dismissing
 * before cancel and after confirm. Its one constructor is protected and passes a null context to
 * Dialog.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.view.View;

import com.orange.meditel.mediteletmoi.R;

public class ConfirmationRBTDialog extends Dialog implements View.OnClickListener {

    private RbtConfirmationListener listener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener must be non-null when a button is tapped.
            case R.id.cancelTextView:
                dismiss();
                listener.cancel();
                break;
            case R.id.confirmTextView:
                listener.confirm();
                dismiss();
                break;
            default:
                break;
        }
    }

    protected ConfirmationRBTDialog() {
        super(null);
    }

    public interface RbtConfirmationListener {
        public void confirm();

        public void cancel();

    }
}
