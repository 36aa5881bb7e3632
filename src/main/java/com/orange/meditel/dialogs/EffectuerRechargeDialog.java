/*
 * Prompts the user to top up and, if they accept, opens the recharge-choice screen for the
 * signed-in client's own number. The constructor keeps the context for later navigation, binds
 * title and message as HTML, and makes the dialog non-cancelable. Accepting builds the fragment
 * arguments and switches fragments before dismissing.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import androidx.fragment.app.FragmentActivity;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.fragments.rechargesimple.RechargerListRechargeChoixMultipleFragment;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class EffectuerRechargeDialog extends Dialog implements OnClickListener {


    private Context context;
    private String title;
    private String message;

    public EffectuerRechargeDialog(Context context, int style, String title, String message) {
        super(context, style);
        this.context = context;
        this.title = title;
        this.message = message;
        setupViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void setupViews() {
        // Appending "" turns a null title or message into the text "null" instead of passing null
        // to Html.fromHtml.
        setContentView(R.layout.dialog_effectuer_recharge);
        ((TextView) findViewById(R.id.title)).setText(Html.fromHtml(title + ""), BufferType.SPANNABLE);
        ((TextView) findViewById(R.id.message)).setText(Html.fromHtml(message + ""), BufferType.SPANNABLE);
        findViewById(R.id.valider).setOnClickListener(this);
        findViewById(R.id.plus_tard).setOnClickListener(this);
        // Turns off back-button dismissal, so Valider and Plus tard are the only ways to close the
        // dialog.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Navigation is attempted first, and dismiss follows even if it failed, because
            // openRechargeFragment swallows its own exceptions.
            case R.id.valider:
                openRechargeFragment();
                dismiss();
                break;
            case R.id.plus_tard:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void openRechargeFragment() {
        // The context must be a FragmentActivity. A failed cast or fragment switch is caught and
        // only logged at debug level.
        try {
            // All three flags are false and the number comes from the shared client instance, so
            // the recharge targets the user's own line.
            Bundle args = new Bundle();
            args.putBoolean("isProche", false);
            args.putBoolean("isWallet", false);
            args.putBoolean("isForFriend", false);
            args.putString("numTelClient", ClientMeditel.sharedInstance().getmNumTel());
            RechargerListRechargeChoixMultipleFragment fragment = RechargerListRechargeChoixMultipleFragment
                    .newInstance(args);
            Utils.switchFragment((FragmentActivity) context, fragment,
                    RechargerListRechargeChoixMultipleFragment.class.toString(), R.id.content_frame, true, true, true);
        } catch (Exception e) {
            Log.d(EffectuerRechargeDialog.class.getSimpleName(), e.getMessage());
        }
    }
}
