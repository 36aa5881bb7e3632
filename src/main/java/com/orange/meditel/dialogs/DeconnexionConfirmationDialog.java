/*
 * Shows a two-button confirmation dialog that renders an HTML message, and optionally an HTML
 * title, as spannable text and reports the user's choice to a caller-supplied listener. Both
 * constructors store their arguments before calling setupViews, which inflates the layout and
 * binds the text. Button taps come back to onClick, which dismisses the dialog and calls either
 * confirm or cancel on the listener.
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
import com.orange.meditel.mediteletmoi.common.OrangeTextView;

/**
 * The Class DeconnexionConfirmationDialog.
 */
public class DeconnexionConfirmationDialog extends Dialog implements OnClickListener {

    /**
     * The Interface DeconnexionConfirmationListener.
     */
    public interface DeconnexionConfirmationListener {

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
     * The show title.
     */
    private Boolean showTitle = true;

    /**
     * The title.
     */
    private String title;

    /**
     * The listener.
     */
    private DeconnexionConfirmationListener listener;

    /**
     * Instantiates a new deconnexion confirmation dialog.
     *
     * @param context  the context
     * @param style    the style
     * @param message  the message
     * @param listener the listener
     */
    public DeconnexionConfirmationDialog(Context context, int style, String message,
                                         DeconnexionConfirmationListener listener) {
        super(context, style);
        this.message = message;
        this.listener = listener;
        // setupViews reads message and title, so it has to run after they are assigned.
        setupViews();
    }

    public DeconnexionConfirmationDialog(Context context, int style, String titlemess, String message,
                                         DeconnexionConfirmationListener listener) {
        super(context, style);
        this.message = message;
        this.title = titlemess;
        this.listener = listener;
        setupViews();
    }

    /**
     * The cancel button.
     */
    private OrangeTextView cancelButton;

    /**
     * The confirm button.
     */
    private OrangeTextView confirmButton;

    /**
     * Setup views.
     */
    private void setupViews() {
        setContentView(R.layout.dialog_deconnexion_confirmation);

        cancelButton = (OrangeTextView) findViewById(R.id.cancelTextView);
        confirmButton = (OrangeTextView) findViewById(R.id.confirmTextView);

        if (!showTitle) {
            findViewById(R.id.textView1).setVisibility(View.GONE);
        }

        // The dialog itself listens to both buttons, so every tap goes through onClick below,
        // which tells them apart by view id.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // With the four-argument constructor, title stays null and textView1 keeps whatever text
        // the layout gives it.
        if (title != null) {
            ((TextView) findViewById(R.id.textView1)).setText(Html.fromHtml(title), BufferType.SPANNABLE);
        }

        ((TextView) findViewById(R.id.textView2)).setText(Html.fromHtml(message), BufferType.SPANNABLE);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Cancel dismisses before notifying the listener, while confirm notifies first and
        // dismisses afterwards, so confirm runs while the dialog is still showing. The listener is
        // called without a null check, so callers must always pass one.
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
