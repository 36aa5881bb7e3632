package com.orange.meditel.mediteletmoi.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.orange.meditel.mediteletmoi.R;

/** The device's last known position (GPS or network) for the shops near the user. */
public class GPSTracker {

    private final Context mContext;
    private Location location;
    private boolean canGetLocation;

    @SuppressLint("MissingPermission")
    public GPSTracker(Context context) {
        mContext = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager != null && manager.isProviderEnabled(provider)) {
                canGetLocation = true;
                try {
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null && location == null) location = last;
                } catch (SecurityException e) {
                    // no location permission: the position stays unknown
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    /** Offers to open the location settings when no location provider is on. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.agences_gps_title)
                .setMessage(R.string.agences_gps_text)
                .setPositiveButton(R.string.agences_gps_confirm, (dialog, which) ->
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(R.string.agences_gps_cancel, (dialog, which) -> dialog.cancel())
                .show();
    }
}
