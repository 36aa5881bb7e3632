package com.google.android.gms.internal.mlkit_vision_face_bundled;

import java.util.Collection;

/**
 * Stand-in for ML Kit's bundled internal list helper (an obfuscated class, not served under this name).
 */
public final class ListChecks {
    private ListChecks() {
    }

    public static boolean hasAny(Collection<?> list) {
        return list != null && !list.isEmpty();
    }
}
