package com.google.android.gcm;

import android.content.Context;

/**
 * Stand-in for the GCM client library (not served; GCM itself is gone): the device is never
 * registered, so the registration id stays empty.
 */
public final class GCMRegistrar {
    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }

    /**
     * Does nothing; the library sends a registration request.
     */
    public static void register(Context context, String... senderIds) {
    }
}
