/*
 * Routes the outcome of a thread request in one of two modes chosen by the constructor. Mode 0
 * wraps a RequestCallback and forwards start, error and completion to it. On success it applies
 * the response to the presenter's ChatSettings. It re-adds the message to the pager as pending
 * when the server reports the connection inactive or the request fails. Mode 1 reacts only to
 * success, binding the message to the PlatformChannelHandler through the presenter.
 */
package app.chat2;

import app.channels.PlatformChannelHandler;
import app.chat.ChatMessage;
import app.config.ChatSettings;
import org.json.JSONObject;

public final class ThreadActionCallback implements MessageCallback {
    /**
     * 0 for the RequestCallback constructor and 1 for the PlatformChannelHandler one. Every
     * callback switches on it, and in mode 1 only onSuccess does anything.
     */
    public final int mode;

    public final ChatConfig2 presenter;
    public final RequestCallback callback;

    public final ChatMessage message;

    public ThreadActionCallback(ChatConfig2 presenter, RequestCallback callback, ChatMessage message) {
        mode = 0;
        this.presenter = presenter;
        this.callback = callback;
        this.message = message;
    }

    public ThreadActionCallback(ChatConfig2 presenter, ChatMessage message, PlatformChannelHandler callback) {
        mode = 1;
        this.presenter = presenter;
        this.message = message;
        this.callback = callback;
    }
    private void onStart2() {}
    private void onError2(ApiError error) {}

    @Override
    public final void onStart() {
        switch (mode) {
            case 0:
                callback.onStart();
                break;
            case 1:
                break;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (mode) {
            case 0:
                JSONObject json = (JSONObject) result;
                // A missing "active" key counts as active, so only an explicit false takes the
                // offline branch.
                boolean active = json.optBoolean("active", true);
                ChatConfig2 presenter = this.presenter;

                // An inactive response marks the connection as down and keeps the message pending
                if (!active) {
                    // ThreadApi.connected is static, so clearing it sends later requests in the
                    // process, such as ThreadsFragment.loadThreads, down the offline fetch path.
                    ThreadApi.connected = false;
                    ChatMessage pendingMessage = this.message;
                    pendingMessage.pending = true;

                    presenter.pager.addMessage(pendingMessage);
                }
                ChatSettings settings = presenter.settings;
                ChatConfig.getInstance().getClass();
                settings.apply(json);

                callback.onLoaded();
                break;

            case 1:
                JSONObject json2 = (JSONObject) result;
                this.presenter.bindChannel(this.message, (PlatformChannelHandler) this.callback);
                break;
        }
    }

    @Override
    public final void onError(ApiError error) {
        switch (mode) {
            case 0:
                ChatMessage pendingMessage = this.message;
                pendingMessage.pending = true;
                presenter.pager.addMessage(pendingMessage);

                callback.onError(error);
                break;

            case 1:
                break;
        }
    }

    @Override
    public final void onComplete() {
        switch (mode) {
            case 0:
                callback.onComplete();
                break;

            case 1:
                break;
        }
    }

    private void onFinish() {}
}
