/*
 * Reads a position once, in the constructor: the GPS provider is tried first, then the network
 * provider, and the first last-known fix found gives latitude and longitude. canGetLocation
 * reports whether any tried provider was enabled, not whether a fix was found, so the coordinates
 * can stay 0.0 while it is true. showSettingsAlert lets the user open the system location
 * settings.
 */
package com.orange.meditel.mediteletmoi.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/** The device's last known position, from the GPS or the network provider. */
public class GPSTracker {
    private final Context mContext;
    private boolean canGetLocation;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        mContext = context;
        // A null manager skips both providers, leaving canGetLocation false and both coordinates
        // 0.0.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager != null && manager.isProviderEnabled(provider)) {
                    canGetLocation = true;
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        // Stopping only after a fix means an enabled GPS with no last-known fix
                        // still falls through to the network provider.
                        break;
                    }
                }
            }
        } catch (SecurityException e) {
            // Missing location permission makes the lookup throw, and the tracker then reports
            // that it cannot get a location.
            canGetLocation = false;
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Offers to open the location settings. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("Localisation")
                .setMessage("La localisation est désactivée. Voulez-vous l'activer ?")
                .setPositiveButton("Paramètres", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
