/*
 * Shows an HTML-formatted message with a single button. The button dismisses the dialog and, when
 * a listener was given, reports the dismissal through confirm. The three-argument constructor
 * leaves the listener null, which gives a plain notice.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.orange.meditel.mediteletmoi.R;

public class InfoDialog extends Dialog implements OnClickListener {
    private String message;
    private TextView cancelView;
    private InfoDialogListener listener;

    public InfoDialog(Context context, int style, String message) {
        super(context, style);
        this.message = message;
        setupViews();
    }

    public InfoDialog(Context context, int style, String message, InfoDialogListener listener) {
        super(context, style);
        this.message = message;
        this.listener = listener;
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialog_info);
        cancelView = (TextView) findViewById(R.id.cancelTextView);
        cancelView.setOnClickListener(this);
        ((TextView) findViewById(R.id.textView2)).setText(Html.fromHtml(message), BufferType.SPANNABLE);
    }

    /**
     * Exposes the button so callers can restyle it. Setting another click listener on it replaces
     * this dialog's handling, including the confirm callback.
     */
    public TextView getCancelView() {
        return cancelView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelTextView:
                // Dismisses first, then calls confirm only if a listener exists.
                dismiss();
                if (listener != null) {
                    listener.confirm();
                }
                break;

            default:
                break;
        }
    }

    public interface InfoDialogListener {
        void confirm();
    }
}
