/*
 * Invites the user to log in through a close icon, a later button and a login button. Close and
 * later only dismiss. Login places a new ConnexionFragment in content_frame through
 * Utils.switchFragment and then dismisses.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.fragments.ConnexionFragment;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class IdentifiezVousDialog extends Dialog implements OnClickListener {
    private Context context;
    private ImageView closeButton;
    private TextView laterButton;
    private TextView loginButton;

    public IdentifiezVousDialog(Context context, int style) {
        super(context, style);
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialog_identifiez_vous);
        closeButton = (ImageView) findViewById(R.id.fermer);
        loginButton = (TextView) findViewById(R.id.se_connecter);
        laterButton = (TextView) findViewById(R.id.plus_tard);

        // All three controls route to onClick, which distinguishes them by view id.
        closeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fermer:
                dismiss();
                break;
            // The fragment switch is requested before dismiss, so the login screen is opened while
            // the dialog is still up.
            case R.id.se_connecter:
                openLoginFragment();
                dismiss();
                break;
            case R.id.plus_tard:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void openLoginFragment() {
        Fragment fragment = new ConnexionFragment();
        // The cast requires the dialog to have been built with a FragmentActivity context, and no
        // exception is caught here.
        Utils.switchFragment((FragmentActivity) context, fragment, ConnexionFragment.class.toString(), R.id.content_frame, true, false, true);
    }
}
