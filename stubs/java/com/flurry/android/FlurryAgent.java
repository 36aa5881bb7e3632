package com.flurry.android;

import android.util.Log;

import java.util.Map;

/** Stand-in for the Flurry analytics SDK (not served): events are only logged. */
public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d("FlurryAgent", eventId + " " + parameters);
    }

    /**
     * Drops the id; Flurry records it.
     */
    public static void setUserId(String userId) {
    }
}
