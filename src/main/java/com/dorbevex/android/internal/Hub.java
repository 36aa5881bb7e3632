package com.dorbevex.android.internal;

import android.content.Context;

/**
 * Holds the SDK's application context and the single instances of its managers.
 */
public class Hub {
    private static Context context;

    public static void init(Context applicationContext, String faid) {
        context = applicationContext;
    }

    public static Context getContext() {
        return context;
    }
}
