/*
 * Always saves the editor with apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.dorbevex.android.internal.utils;

import android.content.SharedPreferences;

public class PrefsUtils {
    public static void commitOrApply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
