/*
 * Looks up the active network through ConnectivityManager to tell whether a connection is up and
 * what kind it is.
 */
package com.dorbevex.android.internal.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service this gives null, which both callers treat as no
        // connection.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isActiveNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected counts as unavailable.
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile" or "none", as the connection-status log reports it. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) return "none";
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
