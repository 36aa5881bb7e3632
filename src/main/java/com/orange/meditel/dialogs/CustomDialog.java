/*
 * Shows a plain-text message with a single close button. Closing the dialog calls confirm on an
 * InfoDialog.InfoDialogListener when one is set. The views are built in the constructor after the
 * message is stored.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;

public class CustomDialog extends Dialog implements View.OnClickListener {
	private String message;
	private TextView cancelText;
	/**
	 * Stays null unless assigned, and onClick checks it before use.
	 */
	private InfoDialog.InfoDialogListener listener;

	public CustomDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
		setupViews();
	}
	
	private void setupViews() {
			setContentView(R.layout.custom_dialog);
			cancelText = (TextView) findViewById(R.id.cancelTextView);
			cancelText.setOnClickListener(this);
			((TextView) findViewById(R.id.message_description)).setText(message);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelTextView:
			// The dialog closes first, and then confirm is called only if a listener is present.
			dismiss();
			if (listener != null)
				listener.confirm();
			break;
		default:
			break;
		}
	}
}
