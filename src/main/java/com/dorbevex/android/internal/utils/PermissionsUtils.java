/*
 * Asks whether the calling process or the app itself holds a permission, with helpers for fine
 * location, coarse location, either of the two, and GET_TASKS.
 */
package com.dorbevex.android.internal.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionsUtils {
    private static boolean has(Context context, String permission) {
        // A null context gives false instead of a NullPointerException, so every helper below
        // answers false without a context.
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasFineLocationPermission(Context context) {
        return has(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasCoarseLocationPermission(Context context) {
        return has(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean hasGrantedLocationPermission(Context context) {
        return hasFineLocationPermission(context) || hasCoarseLocationPermission(context);
    }

    public static boolean hasGetTaskPermission(Context context) {
        return has(context, Manifest.permission.GET_TASKS);
    }
}
