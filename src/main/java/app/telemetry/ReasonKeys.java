/*
 * Single preference key, reason_crash, that LongValueWriter sets to its timestamp.
 */
package app.telemetry;

import app.prefs.PrefKey;

import com.google.android.gms.internal.mlkit_vision_face_bundled.y_2;

public abstract class ReasonKeys {
    public static final PrefKey reasonCrash = y_2.d("reason_crash");
}
