/*
 * Handles an inline reply typed into a chat notification and sends it as a chat message. If the
 * process has no ChatConfig yet, it builds one from the credentials carried as extras on the reply
 * intent. It then sets a delayed refresh runner, wraps the notification manager in an SdkCallback
 * used as the send callback, and filters and limits the text. The text is sent as a thread message
 * when ChatConfig.loggingEnabled is set, and through the session's plain sendMessage otherwise.
 */
package com.mitanix.dimelosdk.main;

import app.chat.ChatMessage;

import app.chat2.ChatConfig;
import app.chat2.ChatConfig2;
import app.chat2.RefreshRunnable;
import app.chat2.SdkCallback;

import app.gallery.DelayedRunner;

import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;

public class ReplyBroadcastReceiver extends BroadcastReceiver {

    public NotificationManager notificationManager;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // This is null when the intent carries no RemoteInput results, and then nothing happens.
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);

        if (remoteInput != null) {
            String message = remoteInput.getString("KEY_INLINE_REPLY");

            boolean sdkIsInitialized = ChatConfig.instance != null;
            // The receiver can run when no chat screen has set up the SDK, so the reply intent
            // must carry the same credential extras that ChatActivity reads.
            if (!sdkIsInitialized) {
                ChatConfig.setup(context);
                ChatConfig.getInstance().configure(
                        intent.getStringExtra("mitanix_device_token")
                        , intent.getStringExtra("mitanix_api_key")
                        , intent.getBooleanExtra("mitanix_debug", false)
                        , intent.getStringExtra("mitanix_api_secret")
                        , intent.getStringExtra("mitanix_domain_name")
                        , intent.getStringExtra("mitanix_host_name")
                        , intent.getStringExtra("mitanix_messageContext_info")
                        , intent.getStringExtra("mitanix_authentication_info")
                        , intent.getStringExtra("mitanix_user_identifier")
                        , intent.getStringExtra("mitanix_user_name")
                        , intent.getStringExtra("mitanix_jwt")
                        , intent.hasExtra("rc_threadUuid") ? intent.getStringExtra("rc_threadUuid") : null
                        , intent.getBooleanExtra("rc_threadEnabled", false)
                );
            }

            // In thread mode the thread uuid is stored in locale, which becomes the first argument
            // of the ChatMessage built below.
            if (ChatConfig.loggingEnabled && intent.hasExtra("rc_threadUuid")) {
                ChatConfig.getInstance().locale = intent.getStringExtra("rc_threadUuid");
            }

            notificationManager =
                    (NotificationManager) context.
                            getSystemService(Context.NOTIFICATION_SERVICE);

            ChatConfig sdk = ChatConfig.getInstance();
            NotificationManager notificationManager1 = notificationManager;

            sdk.getClass();
            // Replaces any pending refresh runner with a new one before the send.
            sdk.pendingRefreshRunner = new DelayedRunner(new RefreshRunnable(sdk, 1));
            // notifReceiver is the completion callback for both send paths below.
            SdkCallback notifReceiver = new SdkCallback(14, sdk, notificationManager1, false);

            ChatConfig sdk2 = ChatConfig.getInstance();
            String message2 = message;
            sdk2.getClass();
            // The emptiness and length checks use the text without line breaks; the original text is what gets sent.
            String trimmed = message2.replaceAll("\\r|\\n","").trim();
            if (trimmed.equals("")) {
                return;
            }
            // trimmed is never longer than message2, so the substring stays in range. For example,
            // a 1200-character reply is cut to its first 1000 characters, line breaks included.
            if (trimmed.length() > 1000)
                message2 = message2.substring(0, 1000);
            ChatConfig.instance.appInfo.sendMode = 2;
            String messageNormalized = null;
            try {
                // The text is encoded with the platform default charset and decoded as UTF-8.
                // Every Java platform supports UTF-8, so the catch, which would leave
                // messageNormalized null, is not expected to run.
                messageNormalized = new String(message2.getBytes(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String picture = null;
            // In thread mode the message is added to the pager before sendThreadMessage. picture
            // is always null on both paths.
            if (ChatConfig.loggingEnabled) {
                ChatConfig2 newRepo = ChatConfig.instance.appInfo.sessionManager;
                String repo = sdk2.locale;
                newRepo.getClass();
                ChatMessage channelMessage = new ChatMessage(repo,
                        messageNormalized, null, picture, null);
                newRepo.pager.addMessage(channelMessage);
                newRepo.sendThreadMessage(channelMessage, notifReceiver);
            } else {
                ChatConfig.instance.appInfo.sessionManager.sendMessage(messageNormalized, null, picture,
                        null, null, null, null, notifReceiver);
            }
        }
    }
}
