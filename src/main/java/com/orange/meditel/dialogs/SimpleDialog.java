/*
 * Generic confirm/cancel dialog. The constructor stores the message, the button labels, the cancel
 * flag and the callback, then inflates dialog_simple and binds them at once, with the message
 * parsed as HTML. Each button tap both closes the dialog and reports to the listener.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;

public class SimpleDialog extends Dialog implements android.view.View.OnClickListener {

    private TextView cancelTextView;
    private TextView confirmTextView;
    private String message;
    private String confirmText;
    private String cancelText;
    private Boolean showCancel = true;
    private SimpleDialogListener listener;

    public SimpleDialog(Context context, int theme, String message, String confirmText, String cancelText, Boolean showCancel, SimpleDialogListener listener) {
        super(context, theme);
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.showCancel = showCancel;
        this.listener = listener;
        setupViews();
    }

    public interface SimpleDialogListener {
        void confirm();
        void cancel();
    }

    private void setupViews() {
        setContentView(R.layout.dialog_simple);
        cancelTextView = (TextView) findViewById(R.id.cancelTextView);
        confirmTextView = (TextView) findViewById(R.id.confirmTextView);
        cancelTextView.setText(cancelText);
        confirmTextView.setText(confirmText);
        // Only the visibility changes; the hidden view keeps its listener, but a GONE view cannot
        // be tapped.
        if (!showCancel) {
            cancelTextView.setVisibility(View.GONE);
        }
        cancelTextView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
        ((TextView) findViewById(R.id.textView2)).setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes the dialog first and then notifies, whereas confirm notifies while the
            // dialog is still showing and closes it afterwards.
            case R.id.cancelTextView:
                dismiss();
                // listener is used without a null check, so callers must pass one.
                listener.cancel();
                break;
            case R.id.confirmTextView:
                listener.confirm();
                dismiss();
                break;
        }
    }

}
