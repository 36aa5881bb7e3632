/*
 * Checks first whether the Play services client library is on the class path and then whether Play
 * services are usable on the device, so the SDK can run without that library.
 */
package com.dorbevex.android.internal.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class ApiVersionChecker {
    /** Whether this class path holds Google Play services' client library. */
    public static boolean supportGooglePlayService() {
        try {
            // A reflective lookup, so a missing library shows up as ClassNotFoundException and not
            // as a linkage error.
            Class.forName("com.google.android.gms.common.GoogleApiAvailability");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Whether Google Play services are installed and usable on this device. */
    public static boolean checkPlayServices(Context context) {
        // Short-circuits, so GoogleApiAvailability is only touched once the class is known to
        // exist; any result other than SUCCESS, including one the user could resolve, gives false.
        return supportGooglePlayService()
                && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
