/*
 * Two preference keys that SettingsWriter fills and EndpointWriter removes, built with factory e.
 */
package app.telemetry;

import app.prefs.PrefKey;

import com.google.android.gms.internal.mlkit_vision_face_bundled.y_2;

public abstract class EndpointKeys {
    public static final PrefKey appIdKey = y_2.e("ep_app_id");
    public static final PrefKey beaconUrlKey = y_2.e("ep_beacon_url");
}
