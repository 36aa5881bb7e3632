/*
 * Confirmation dialog shown after paying for a suspended line. It displays a fixed HTML message.
 * Only the confirm view calls the ConfirmListener before closing; cancel and the close icon just
 * dismiss the dialog.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;

public class ValidatePayedSuspendedLineDialog extends Dialog implements
	android.view.View.OnClickListener
	{

	private Context context;
	private ConfirmListener listener;

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.confirmTextView:
				// The listener runs while the dialog is still shown, and a null listener passed to
				// the constructor fails here.
				listener.confirm();
				dismiss();
				break;
			case R.id.cancelTextView:
				dismiss();
				break;
			case R.id.close_dialog:
				dismiss();
				break;
		}
	}

	public interface ConfirmListener {
		void confirm();
	}


	public ValidatePayedSuspendedLineDialog(Context context, int theme, ConfirmListener listener)
	{
		super(context, theme);
		this.context = context;
		this.listener = listener;
		setupViews();

	}

	private void setupViews()
	{
		setContentView(R.layout.dialog_validate_payed_suspended_line);

		((TextView) findViewById(R.id.message)).setText(Html.fromHtml("Après votre paiement, pour utiliser à nouveau votre numéro," +
				" \n merci de contacter notre Centre de Relation Clientèle en appelant le <b>100</b> et le <b>06 00 000 000.</b>"));
		((TextView) findViewById(R.id.cancelTextView)).setOnClickListener(this);
		((TextView) findViewById(R.id.confirmTextView)).setOnClickListener(this);
		findViewById(R.id.close_dialog).setOnClickListener(this);
		// Unlike the suspended-line notice, back presses and outside taps may close this dialog,
		// which skips the listener.
		setCancelable(true);
	}

}
