/*
 * Asks the user to verify their email, with an HTML message. A dismiss listener records the
 * refusal in OrangeApp's static later flag, so any dismissal sets it, whether from the later
 * button, the back key or an outside tap.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.OrangeApp;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.fragments.credentials.verify.VerifyEmailStep1;

public class VerifyEmailDialog extends Dialog implements
    android.view.View.OnClickListener
{

  private Context context;
  private String  message;

  public VerifyEmailDialog(Context context, int theme, String message)
  {
    super(context, theme);
    this.context = context;
    this.message = message;
    setupViews();

  }

  /**
   * Adds nothing to the base behavior; the dismiss listener set in setupViews still fires.
   */
  @Override
  public void dismiss()
  {
    super.dismiss();
  }

  private void setupViews()
  {
    setContentView(R.layout.dialog_verify_email);

    ((TextView) findViewById(R.id.message)).setText(Html.fromHtml(message));
    findViewById(R.id.plus_tard).setOnClickListener(this);
    findViewById(R.id.valider).setOnClickListener(this);
    setCancelable(true);
    setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      @Override
      public void onDismiss(DialogInterface dialogInterface)
      {
        OrangeApp.setLaterClicked(true);
      }
    });
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId()) {
    case R.id.plus_tard:
      dismiss();
      break;
    case R.id.valider:
      // hide() rather than dismiss() keeps the dismiss listener from firing, so validating does
      // not mark the prompt as postponed.
      hide();
      ((MenuActivity) context).switchContent(new VerifyEmailStep1());
      break;
    }
  }
}
