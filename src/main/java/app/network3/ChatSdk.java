/*
 * Counts attached chat screens on the config's shared client, and resets the session API once none
 * remain.
 */
package app.network3;

import app.chat2.ChatConfig;

/**
 * The SDK's link to the chat server while chat screens are shown: screens attach when their view
 * is made and detach when destroyed; when the last one leaves, calls still queued are dropped.
 */
public final class ChatSdk {
    /**
     * Shared by every screen that uses the same config.
     */
    public int attached;

    public static void attach(ChatConfig config) {
        config.httpClient.attached++;
    }

    public static void detach(ChatConfig config) {
        ChatSdk sdk = config.httpClient;
        // An extra detach at zero is clamped back to zero, and the API is reset again.
        if (--sdk.attached <= 0) {
            sdk.attached = 0;
            config.appInfo.sessionManager.api.reset();
        }
    }
}
