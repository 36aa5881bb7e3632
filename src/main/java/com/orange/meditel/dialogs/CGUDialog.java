/*
 * Dialog offering a cancel or confirm choice that is reported to an optional CguListener. Cancel
 * dismisses before notifying and confirm notifies before dismissing. The outer ll_dialog area
 * dismisses without calling the listener, and the inner dialog area catches taps without acting.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.orange.meditel.mediteletmoi.R;

public class CGUDialog extends Dialog implements View.OnClickListener {
	private CguListener listener;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelTextView:
			dismiss();
			// With no listener set, the dialog still closes and the callback is skipped.
			if (listener != null) {
				listener.cancel();
			}
			break;
		case R.id.confirmTextView:
			if (listener != null) {
				listener.confirm();
			}
			dismiss();
			break;
		case R.id.ll_dialog:
			dismiss();
			break;
		case R.id.dialog:
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the caller's context and theme to Dialog.
	 */
	protected CGUDialog(Context context, int theme) {
		super(context, theme);
	}

	public interface CguListener {
		public void cancel();
		
		public void confirm();
	}
}
