/*
 * Asks the user to confirm an offer change, shows an optional HTML message, and reports the answer
 * to the OfferChangeListener passed to the constructor. The views are built in the constructor
 * after the fields are stored, so setupViews can read them.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;

public class ChangerOffreDialog extends Dialog implements View.OnClickListener {
	private TextView confirmText, cancelText, messageView;
	private String message;
	private OfferChangeListener listener;
	private Context context;

	public ChangerOffreDialog(Context context, int theme, String message,
			OfferChangeListener listener) {
		super(context, theme);
		this.context = context;
		this.message = message;
		this.listener = listener;
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.dialog_changer_offre);
		cancelText = (TextView) findViewById(R.id.cancelTextView);
		confirmText = (TextView) findViewById(R.id.confirmTextView);
		messageView = (TextView) findViewById(R.id.textView2);
		// A null message leaves whatever text the layout already has in textView2.
		if (message != null) {
			messageView.setText(Html.fromHtml(message));
		}

		cancelText.setOnClickListener(this);
		confirmText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The listener must be non-null here; cancel dismisses before calling it, while confirm
		// calls it first.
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

	public interface OfferChangeListener {
		void confirm();

		void cancel();
	}

}
