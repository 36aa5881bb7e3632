/*
 * Wraps android.util.Log behind one process-wide switch, set through setVerbose, that gates only
 * the debug and info calls.
 */
package com.dorbevex.android.internal.utils;

import android.util.Log;

/**
 * The SDK's logger: debug and info lines only when verbose, warnings and errors always.
 */
public class Ln {
    /**
     * Static, so one setVerbose call affects every tag; it starts off, so d and i print nothing
     * until it is turned on.
     */
    private static boolean verbose = false;

    public static void setVerbose(boolean isVerbose) {
        verbose = isVerbose;
    }

    public static void d(String tag, String message) {
        if (verbose) Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        if (verbose) Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
