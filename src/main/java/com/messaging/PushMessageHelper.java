package com.messaging;

import android.content.Context;

import com.dorbevex.android.internal.Hub;

/**
 * Public entry point of the push SDK, as the app and the SDK's own classes call it.
 */
public class PushMessageHelper {

    public static void init(Context context) {
        Hub.init(context.getApplicationContext(), null);
    }
}
