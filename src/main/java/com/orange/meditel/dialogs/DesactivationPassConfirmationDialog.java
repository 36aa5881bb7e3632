/*
 * Asks the user to confirm a pass deactivation in a dialog that renders an HTML message and sends
 * the answer to a listener. The constructor stores the message and listener. setupViews then
 * inflates the layout, wires both buttons to this dialog and sets the message text. onClick maps
 * each button to a dismiss plus one listener callback.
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

/**
 * The Class DesactivationPassConfirmationDialog.
 */
public class DesactivationPassConfirmationDialog extends Dialog implements OnClickListener {

    /**
     * The Interface DesactivationPassConfirmationListener.
     */
    public interface DesactivationPassConfirmationListener {

        /**
         * Confirm.
         */
        void confirm();

        /**
         * Cancel.
         */
        void cancel();
    }

    /**
     * The message.
     */
    private String message;

    /**
     * The listener.
     */
    private DesactivationPassConfirmationListener listener;

    /**
     * Instantiates a new desactivation pass confirmation dialog.
     *
     * @param context  the context
     * @param style    the style
     * @param message  the message
     * @param listener the listener
     */
    public DesactivationPassConfirmationDialog(Context context, int style, String message,
                                               DesactivationPassConfirmationListener listener) {
        super(context, style);
        this.message = message;
        this.listener = listener;
        // This call must follow the assignments, because setupViews reads message when it fills
        // the text view.
        setupViews();
    }

    /**
     * The cancel button.
     */
    private TextView cancelButton;

    /**
     * The confirm button.
     */
    private TextView confirmButton;

    /**
     * Setup views.
     */
    private void setupViews() {
        setContentView(R.layout.dialog_desactivation_pass_confirmation);

        cancelButton = (TextView) findViewById(R.id.cancelTextView);
        confirmButton = (TextView) findViewById(R.id.confirmTextView);
        // Both buttons share this dialog as their click listener, and onClick distinguishes them
        // by view id.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        ((TextView) findViewById(R.id.textView2)).setText(Html.fromHtml(message), BufferType.SPANNABLE);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // On cancel, the dialog is dismissed before listener.cancel runs. On confirm,
        // listener.confirm runs first and the dialog is dismissed after. The listener is called
        // unchecked, so it must be non-null.
        switch (v.getId()) {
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
