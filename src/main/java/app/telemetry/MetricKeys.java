/*
 * Preference keys for device, location, OS, app version, session and network metrics, each name
 * prefixed mt_ and built by one of the y_2 factories a to e.
 */
package app.telemetry;

import app.prefs.PrefKey;

import com.google.android.gms.internal.mlkit_vision_face_bundled.y_2;

public abstract class MetricKeys {
    /**
     * The screen width, height, orientation and battery keys share factory c.
     */
    public static final PrefKey deviceScreenWidth = y_2.c("mt_deviceScreenWidth");
    public static final PrefKey deviceScreenHeight = y_2.c("mt_deviceScreenHeight");
    public static final PrefKey deviceOrientation = y_2.c("mt_deviceOrientation");
    public static final PrefKey deviceBatteryLevel = y_2.c("mt_deviceBatteryLevel");
    public static final PrefKey deviceManufacturer = y_2.e("mt_deviceManufacturer");
    public static final PrefKey deviceModelIdentifier = y_2.e("mt_deviceModelIdentifier");
    /**
     * mt_deviceIsRooted, mt_sessionActive and mt_crashReporting share factory a, and the two
     * location keys share b.
     */
    public static final PrefKey deviceIsRooted = y_2.a("mt_deviceIsRooted");
    public static final PrefKey locationLatitude = y_2.b("mt_locationLatitude");
    public static final PrefKey locationLongitude = y_2.b("mt_locationLongitude");
    public static final PrefKey osName = y_2.e("mt_osName");
    public static final PrefKey osVersion = y_2.e("mt_osVersion");
    public static final PrefKey bundle = y_2.e("mt_bundle");
    /**
     * versionCode alone here uses d, the factory behind ReasonKeys.reasonCrash, which
     * LongValueWriter fills with a Long.
     */
    public static final PrefKey versionCode = y_2.d("mt_versionCode");
    public static final PrefKey versionName = y_2.e("mt_versionName");
    public static final PrefKey instanceId = y_2.e("mt_instanceId");
    public static final PrefKey sessionId = y_2.e("mt_sessionId");
    public static final PrefKey sessionActive = y_2.a("mt_sessionActive");
    public static final PrefKey crashReporting = y_2.a("mt_crashReporting");
    public static final PrefKey networkType = y_2.e("mt_networkType");
}
