/*
 * Normalizes event names for DorbeVex.log: null or blank names become null, and names whose
 * default-charset encoding is too long are cut to a byte limit.
 */
package com.dorbevex.android;

import com.dorbevex.android.internal.utils.Ln;

class EventNameValidator {
    private static final String TAG = DorbeVex.class.getSimpleName();

    static final int MAX_SIZE_LENGTH = 255;

    public static String validateEventName(String originalName) {
        if (originalName == null || originalName.trim().length() == 0) {
            return null;
        }

        // Names under 255 bytes pass unchanged; a name of exactly 255 bytes, or one of 300 bytes,
        // is cut to its first 254 bytes.
        if (originalName.getBytes().length < MAX_SIZE_LENGTH) {
            return originalName;
        }

        Ln.w(TAG, "Name too long; truncate name" + originalName);
        byte[] bytes = originalName.getBytes();
        byte[] truncatedName = new byte[MAX_SIZE_LENGTH - 1];
        System.arraycopy(bytes, 0, truncatedName, 0, MAX_SIZE_LENGTH - 1);
        return new String(truncatedName);
    }
}
