/*
 * Shows an HTML message under a title chosen by the success flag, and reports the tapped button to
 * BuyRbtConfirmListener. By default only the cancel button is shown, with a relabelled text; with
 * showOkOnly only the confirm button appears, labelled OK. The views are built in the constructor
 * after the fields are stored.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;

public class ConfirmationBuyRBTDialog extends Dialog implements View.OnClickListener {

    private TextView confirmText, cancelText;
    private String htmlMessage;
    private BuyRbtConfirmListener listener;
    /**
     * Unboxed in setupViews, so it must be non-null; true shows the confirm title and false shows
     * the error title.
     */
    private Boolean success;
    private Context context;
    /**
     * Only the first constructor sets this; the second leaves it false.
     */
    private boolean showOkOnly;

    public ConfirmationBuyRBTDialog(Context context, boolean showOkOnly, Boolean showCheckBox, int theme,
            String message, Boolean success,
            BuyRbtConfirmListener listener) {
        super(context, theme);
        this.context = context;
        this.showOkOnly = showOkOnly;
        this.success = success;
        this.htmlMessage = message;
        this.listener = listener;
        setupViews();
    }

    public ConfirmationBuyRBTDialog(Context context, Boolean showCheckBox, int theme, String message,
            Boolean success,
            BuyRbtConfirmListener listener) {
        super(context, theme);
        this.context = context;
        this.success = success;
        this.htmlMessage = message;
        this.listener = listener;
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialog_confirmation);
        cancelText = (TextView) findViewById(R.id.cancelTextView);
        confirmText = (TextView) findViewById(R.id.confirmTextView);

        // Confirm starts hidden, and the showOkOnly block later swaps which of the two buttons is
        // visible.
        confirmText.setVisibility(View.GONE);
        if (success) {
            ((TextView) findViewById(R.id.textView1)).setText(context.getString(R.string.v4_confirmer));
        } else {
            ((TextView) findViewById(R.id.textView1)).setText(context.getString(R.string.rbt_lbl_error));
        }

        cancelText.setText(context.getString(R.string.rbt_lbl_cancel));

        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);

        // This runs after the cancel label is set, so with showOkOnly the relabelled cancel button
        // is hidden anyway.
        if (showOkOnly) {
            confirmText.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
            confirmText.setText(context.getString(R.string.button_ok));
        }

        ((TextView) findViewById(R.id.textView2)).setText(Html.fromHtml(htmlMessage),
                TextView.BufferType.SPANNABLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener must be non-null; cancel dismisses before notifying, and confirm
            // notifies before dismissing.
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

    public interface BuyRbtConfirmListener {
        public void confirm();

        public void cancel();
    }
}
