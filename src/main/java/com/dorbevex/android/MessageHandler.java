/*
 * Declares the callbacks the SDK makes into host code; a handler is registered through
 * DorbeVex.setMessageHandler, which ignores the call until initialization has succeeded.
 * Implementors must provide all four methods, covering notification building, push clicks with and
 * without a message id, and in-app message clicks.
 */
package com.dorbevex.android;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.messaging.PushMessageHelper;

import java.util.Map;

/**
 * Passed on to Hub.setMessageHandler; the notification hook gets the builder in use, so changes
 * made to it shape the notification being built.
 */
public interface MessageHandler {

    /**
     * Invoked while the notification for a received push message is being built,
     * so that final customizations can be applied to it.
     *
     * @param context the current context
     * @param builder the builder used to display the notification
     * @param extra   the extra data of the push message
     */
    void onPushMessageNotificationBuilding(Context context, NotificationCompat.Builder builder, PushMessageHelper.Message extra);

    /**
     * The push message has been clicked
     *
     * @param context        the current context
     * @param messageId      the push message id
     * @param customDataJSON custom data defined for the message
     */
    void onPushMessageClicked(Context context, String messageId, Map<String, String> customDataJSON);

    /**
     * The push message has been clicked
     *
     * @param context        the current context
     * @param customDataJSON custom data defined for the message
     */
    void onPushMessageClicked(Context context, Map<String, String> customDataJSON);

    /**
     * An In-App message has been clicked.
     *
     * @param context        the current context
     * @param messageId      the message id
     * @param customDataJSON custom data defined for the message
     */
    void onInAppMessageClicked(Context context, String messageId, Map<String, String> customDataJSON);
}
