/*
 * Displays the notice held in its layout. The Valider button and, because the dialog is
 * cancelable, the back key both simply dismiss it.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.orange.meditel.mediteletmoi.R;

public class ForgottenPasswordDialog extends Dialog implements OnClickListener {


    private Context context;

    public ForgottenPasswordDialog(Context context, int style) {
        super(context, style);
        this.context = context;
        setupViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Setup views.
     */
    private void setupViews() {
        setContentView(R.layout.dialog_password_forgotten);
        findViewById(R.id.valider).setOnClickListener(this);
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No callback or navigation follows; dismissing is the whole effect of this button.
            case R.id.valider: {
                dismiss();
            }
            break;
            default:
                break;
        }
    }
}
