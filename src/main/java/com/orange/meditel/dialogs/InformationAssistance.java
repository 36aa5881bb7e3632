/*
 * Turns the shared confirmation layout into a one-button information box. The title and the
 * confirm button are hidden and the cancel button is relabelled OK. Pressing OK dismisses the
 * dialog and then calls the listener's cancel.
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

public class InformationAssistance extends Dialog implements OnClickListener {

    public interface InformationAssistanceListener {
        void confirm();

        void cancel();
    }

    private String message;

    private InformationAssistanceListener listener;
    private TextView cancelButton;
    private TextView confirmButton;

    public InformationAssistance(Context context, Boolean flagFirst, int style, String message,
                                 Boolean flagSecond, InformationAssistanceListener listener) {
        super(context, style);
        this.message = message;
        this.listener = listener;
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialog_confirmation);
        cancelButton = (TextView) findViewById(R.id.cancelTextView);
        confirmButton = (TextView) findViewById(R.id.confirmTextView);
        // GONE takes the confirm button out of the layout, so the user cannot reach the confirm
        // branch of onClick even though a listener is attached below.
        confirmButton.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.textView1)).setVisibility(View.GONE);
        cancelButton.setText("OK");
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.textView2)).setText(Html.fromHtml(message), BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Pressing OK ends up here: the dialog is dismissed, then cancel is called on the
            // listener, which must be non-null.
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

}
