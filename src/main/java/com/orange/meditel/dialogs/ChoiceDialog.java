/*
 * Builds a fresh AlertDialog on each showChoice call from the context given at construction. The
 * no button only dismisses; the yes button dismisses and then calls the single stored callback.
 */
package com.orange.meditel.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A yes/no question: showChoice(yes, no, message, title, single). The yes button hands its label
 * to the listener; single shows only the no (ok) button.
 */
public class ChoiceDialog {
    private final Context mContext;
    private ChoiceCallback mCallback;

    public ChoiceDialog(Context context) {
        mContext = context;
    }

    public void setOnChoiceListener(ChoiceCallback callback) {
        mCallback = callback;
    }

    /**
     * ChoiceListener is a ChoiceCallback, so both setters write the same field and the later call
     * replaces the earlier listener.
     */
    public void setListener(ChoiceListener listener) {
        mCallback = listener;
    }

    public void showChoice(final String yes, String no, String message, String title, boolean single) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(title).setMessage(message)
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // With single set to true there is no positive button, so that dialog can never reach the
        // callback.
        if (!single) {
            builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The callback is read at click time, so a listener set after show still
                    // receives the label; when it is null the click only closes the dialog.
                    if (mCallback != null) mCallback.onCall(yes);
                }
            });
        }
        builder.show();
    }
}
