/*
 * Resends one failed message when its retry icon is tapped, using the views and message captured
 * when the row was bound.
 */
package app.chat2;

import android.view.View;

import app.chat.ChatMessage;

/**
 * The retry icon of a message whose sending failed: the icon gives way to the progress view and
 * the message is posted again.
 */
public final class RetryClickListener implements View.OnClickListener {
    public final MessageAdapter adapter;
    public final View retryIcon;
    public final View progressView;
    public final ChatMessage message;

    public RetryClickListener(MessageAdapter adapter, View retryIcon, View progressView, ChatMessage message) {
        this.adapter = adapter;
        this.retryIcon = retryIcon;
        this.progressView = progressView;
        this.message = message;
    }

    @Override
    public final void onClick(View view) {
        // The icon is hidden first, and a gone view takes no further taps while the resend runs;
        // the result goes to the host's shared sendCallback.
        retryIcon.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        adapter.host.chatController.sessionManager.resend(message, adapter.host.sendCallback);
    }
}
