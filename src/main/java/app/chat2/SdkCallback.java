/*
 * Closes a notification reply: either outcome resets appInfo.sendMode to 0, and only a success
 * clears the notifications.
 */
package app.chat2;

import android.app.NotificationManager;

/**
 * The SDK's answer to a reply sent from a notification, by kind: 14 clears the chat's
 * notifications once the reply went through.
 */
public final class SdkCallback implements MessageCallback {
    public final int kind;
    public final ChatConfig sdk;
    public final NotificationManager notificationManager;
    public boolean failed;

    public SdkCallback(int kind, ChatConfig sdk, NotificationManager notificationManager, boolean failed) {
        this.kind = kind;
        this.sdk = sdk;
        this.notificationManager = notificationManager;
        this.failed = failed;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(Object result) {
        sdk.appInfo.sendMode = 0;
        // cancelAll removes every notification this app has posted, not just the chat's.
        notificationManager.cancelAll();
    }

    @Override
    public final void onError(ApiError error) {
        // failed records the error for whoever holds this callback; the notifications stay shown.
        failed = true;
        sdk.appInfo.sendMode = 0;
    }

    @Override
    public final void onComplete() {
    }
}
