/*
 * Reads the current ChatConfig's API secret as hex, and can write it back through the config for a
 * context.
 */
package app.security;

import android.content.Context;

import app.chat2.ChatConfig;
import app.interop.HexUtils;

/**
 * The API secret a chat screen falls back to when its intent brings a blank one: the secret the
 * running ChatConfig was set up with.
 */
public final class SecurityHelper {
    private SecurityHelper() {
    }

    public static String getStoredSecret(Context context) {
        ChatConfig config = ChatConfig.instance;
        // Null when there is no ChatConfig instance or it holds no secret bytes; checkSecret then
        // changes nothing.
        return config == null || config.apiSecretBytes == null ? null : HexUtils.encode(config.apiSecretBytes);
    }

    public static void checkSecret(Context context) {
        String secret = getStoredSecret(context);
        if (secret != null) {
            ChatConfig.instanceFor(context).setApiSecret(secret);
        }
    }
}
