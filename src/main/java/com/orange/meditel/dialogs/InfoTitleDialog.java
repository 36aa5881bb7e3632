/*
 * Dialog base that only dismisses itself on a cancelTextView click.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.orange.meditel.mediteletmoi.R;

/**
 * The Class InfoTitleDialog.
 */
public class InfoTitleDialog extends Dialog implements OnClickListener {

    protected InfoTitleDialog() {
        super(null);
    }

    @Override
    public void onClick(View v) {
        // No view is wired to this dialog here, so this runs only once something registers it as a
        // click listener.
        switch (v.getId()) {
            case R.id.cancelTextView:
                dismiss();
                break;
            default:
                break;

        }
    }
}
