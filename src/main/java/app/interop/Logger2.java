/*
 * Writes chat SDK messages to logcat at debug, warning and error level. The titled variants join
 * the title and message as "title: message".
 */
package app.interop;

import android.util.Log;

/**
 * The chat SDK's log, to logcat under the SDK's tag.
 */
public final class Logger2 {
    /**
     * Filtering logcat by this exact string shows every message written here.
     */
    public static final String TAG = "Engage Digital Messaging - v2.1.0";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String title, String message) {
        log(title + ": " + message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String title, String message) {
        Log.e(TAG, title + ": " + message);
    }
}
