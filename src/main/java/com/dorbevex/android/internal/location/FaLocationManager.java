/*
 * Holds one shared instance that keeps campaign geofences registered with Play services and tracks
 * the device's last known location. init sets up the instance: a location client, a low-power
 * fused location request, a geofencing PendingIntent and a Database. start connects the client.
 * onConnected then subscribes to location updates, registers any areas that add held back while
 * disconnected, and feeds the current location into onLocationChanged, which passes it to the
 * LogManager and caches it. Every method first checks isAvailable, which only a fully successful
 * init sets.
 */
package com.dorbevex.android.internal.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignGeofencingArea;
import com.dorbevex.android.internal.storage.Database;
import com.dorbevex.android.internal.utils.ApiVersionChecker;
import com.dorbevex.android.internal.utils.Ln;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

/**
 * This class exposes an API allowing to deal with Geofencing
 */
public class FaLocationManager implements Configuration.ConfigurationChangeListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Uses the DorbeVex class name so these lines share the SDK's log tag.
     */
    private static final String TAG = DorbeVex.class.getSimpleName();

    // Constants that define the location update intervals
    private static final int CURRENT_INTERVAL = 30000; // 30 Seconds
    /**
     * Both intervals are in milliseconds: updates are asked for every 30 s but may arrive as often
     * as every 5 s.
     */
    private static final int FASTEST_INTERVAL = 5000; // 5 Seconds

    /**
     * Created eagerly, so init only fills in fields; calling init again reconfigures this same
     * instance.
     */
    private final static FaLocationManager faLocationManager = new FaLocationManager();
    private GoogleApiClient googleApiClient;
    /**
     * False until init completes; while false, every method returns without acting and getLocation
     * returns null.
     */
    private boolean isAvailable;
    private LocationRequest locationRequest;
    /**
     * Geofence transitions are delivered through this broadcast from FaSdkReceiver rather than
     * through a callback on this class.
     */
    private PendingIntent pendingIntent;
    private Database database;
    /**
     * Areas that add received while the client was not connected; onConnected registers them.
     */
    private List<CampaignGeofencingArea> campaignGeofencingAreas = new ArrayList<>();
    private LocationManager locationManager;
    /**
     * Cached fix, overwritten by onLocationChanged and by each provider lookup in getLocation.
     */
    private Location lasLocation;

    /**
     * Catching Throwable rather than Exception also covers errors such as a missing Play services
     * class; in that case the manager is returned with isAvailable still false.
     */
    public static FaLocationManager init(Context context) {
        try {
            faLocationManager.database = new Database(context);
            faLocationManager.pendingIntent = FaSdkReceiver.getGeofencingPendingIntent(context);
            faLocationManager.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            faLocationManager.googleApiClient =
                    new GoogleApiClient.Builder(context).addApi(LocationServices.API)
                            .addConnectionCallbacks(faLocationManager)
                            .addOnConnectionFailedListener(faLocationManager)
                            .build();
            faLocationManager.locationRequest =
                    LocationRequest.create()
                            .setFastestInterval((long) FASTEST_INTERVAL)
                            .setInterval((long) CURRENT_INTERVAL)
                            .setPriority(LocationRequest.PRIORITY_LOW_POWER);
            // Set last, so a failure in any earlier step leaves the manager unavailable.
            faLocationManager.isAvailable = true;
        } catch (Throwable e) {
            Ln.d(DorbeVex.class.getSimpleName(), "Location service not supported ");
        }
        return faLocationManager;
    }

    public void start() {
        if (isAvailable) {
            if (!ApiVersionChecker.supportGooglePlayService()) {
                return;
            }
            // Skips a second connect while one is in progress; the outcome arrives in onConnected
            // or onConnectionFailed.
            if (!googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
                googleApiClient.connect();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (isAvailable) {
            try {
                // Passing this as the listener routes fused updates into onLocationChanged at the
                // rates set in init.
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
                if (!campaignGeofencingAreas.isEmpty()) {
                    add(campaignGeofencingAreas);
                }
            } catch (Exception e) {
            }
            // Runs even if the calls above threw, so a location is logged as soon as the client
            // connects; a null result is dropped by onLocationChanged.
            onLocationChanged(getLocation());
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Ln.d(TAG, "GeofencingLocationClient is connected");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Ln.d(TAG, "GeofencingLocationClient is connected");
    }

    /**
     * Ids are the area ids tracked by GeofencingLocationRegister; nothing is removed if the client
     * is not connected.
     */
    public void remove(List<String> ids) {
        if (isAvailable) {
            if (!ApiVersionChecker.supportGooglePlayService()) {
                return;
            }
            try {
                if (googleApiClient.isConnected()) {
                    LocationServices.GeofencingApi.removeGeofences(googleApiClient, ids);
                }
            } catch (SecurityException e) {
                Ln.d(TAG, "Location permission is not granted");
            }
        }
    }

    /**
     * Builds one Geofence per area, using the transition type from that area's trigger event, and
     * registers them all in one request. While disconnected, it replaces the pending list instead,
     * so only the latest call's areas wait for onConnected.
     */
    public void add(List<CampaignGeofencingArea> campaignGeofencingAreas) {
        if (isAvailable) {
            if (!ApiVersionChecker.supportGooglePlayService()) {
                return;
            }
            List<Geofence> geofences = new ArrayList<>();
            for (CampaignGeofencingArea campaignGeofencingArea : campaignGeofencingAreas) {
                geofences.add(campaignGeofencingArea.getGeofence(getTransitionType(campaignGeofencingArea.getAreaId())));
            }
            if (geofences.isEmpty()) {
                return;
            }
            try {
                if (googleApiClient.isConnected()) {
                    LocationServices.GeofencingApi.addGeofences(googleApiClient, getGeofencingRequest(geofences), pendingIntent);
                } else {
                    // Kept until the client is connected
                    this.campaignGeofencingAreas = campaignGeofencingAreas;
                }
            } catch (Exception e) {
                Ln.d(TAG, "Location permission is not granted");
            }
        }
    }

    /**
     * The event name is compared ignoring case, so "exitarea" gives 2. A null or unknown name
     * gives 3.
     */
    private int getTransitionType(String id) {
        if (isAvailable) {
            String eventName = database.getTriggerEventName(id);
            // 1: enter, 2: exit, 3: both
            if ("EnterArea".equalsIgnoreCase(eventName)) {
                return 1;
            } else if ("ExitArea".equalsIgnoreCase(eventName)) {
                return 2;
            } else {
                return 3;
            }
        }
        // Reached only when unavailable, and add returns earlier in that case, so 0 never reaches
        // a Geofence.
        return 0;
    }

    private GeofencingRequest getGeofencingRequest(List<Geofence> geofences) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.addGeofences(geofences);
        return builder.build();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Dropping null keeps the previous fix in lasLocation.
        if (isAvailable && location != null) {
            // LogManager records this only when location logs may be collected, as a
            // FALogNameLocation entry with "latitude,longitude" details.
            Hub.getLogManager().log(location);
            lasLocation = location;
        }
    }

    @Override
    public void onCanCollectLocationLogsChanged(boolean canCollectLocationLogs) {
        // Configuration callback: allowing location logs connects the client, and disallowing it
        // calls stop.
        if (isAvailable) {
            if (canCollectLocationLogs) {
                start();
            } else {
                stop();
            }
        }
    }

    public void foregroundStateChanged(boolean isForeground) {
        if (isAvailable) {
            if (!ApiVersionChecker.supportGooglePlayService()) {
                return;
            }
            if (isForeground) {
                start();
            } else {
                stop();
            }
        }
    }

    private void stop() {
    }

    /**
     * Tries the fused provider, then the platform GPS provider, then the network provider. If the
     * client is not connected, a cached non-null fix is returned at once. Each lookup overwrites
     * lasLocation, so if all three return null the result is null even if a fix was cached.
     */
    public Location getLocation() {
        if (isAvailable) {
            try {
                if (ApiVersionChecker.supportGooglePlayService() && googleApiClient.isConnected()) {
                    lasLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                }
                if (lasLocation != null) {
                    return lasLocation;
                }
            } catch (Exception e) {
                Ln.d(TAG, "Location permission is not granted");
            }

            // A SecurityException from a missing permission is caught and logged, and the next
            // provider is tried.
            try {
                lasLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (lasLocation != null) {
                    return lasLocation;
                }
            } catch (Exception e) {
                Ln.d(TAG, "Location permission is not granted");
            }

            try {
                lasLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (lasLocation != null) {
                    return lasLocation;
                }
            } catch (Exception e) {
                Ln.d(TAG, "Location permission is not granted");
            }
            return lasLocation;
        }
        return null;
    }

}
