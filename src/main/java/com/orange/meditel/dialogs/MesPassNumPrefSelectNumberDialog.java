/*
 * Dialog base that closes when the cancel view or the outer ll_dialog view is tapped, while taps
 * reported by the dialog view itself are consumed without effect.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.orange.meditel.mediteletmoi.R;

public class MesPassNumPrefSelectNumberDialog extends Dialog implements
        android.view.View.OnClickListener {

    protected MesPassNumPrefSelectNumberDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cancelTextView:
                dismiss();
                break;
            // Ends here with no action, so the dialog stays open.
            case R.id.dialog:
                break;
            case R.id.ll_dialog:
                dismiss();
                break;
        }
    }
}
