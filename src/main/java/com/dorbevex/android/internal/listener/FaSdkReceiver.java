/*
 * Receives system and SDK broadcasts, initializes the SDK, and dispatches on the intent action.
 * Boot or reboot re-registers geofences and flushes pending requests. A session action closes
 * sessions and a force-upload action flushes pending requests. Connectivity changes, geofence
 * transitions and notification actions each go to their own handler. The static helpers build
 * explicit intents and a PendingIntent addressed to this receiver, which is how the geofencing
 * broadcasts reach it.
 */
package com.dorbevex.android.internal.listener;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.network.NetworkUtils;
import com.dorbevex.android.internal.object.Details;
import com.dorbevex.android.internal.push.PushManager;
import com.dorbevex.android.internal.service.NetworkStateService;
import com.dorbevex.android.internal.service.RequestService;
import com.dorbevex.android.internal.utils.ApiVersionChecker;
import com.dorbevex.android.internal.utils.Ln;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

public class FaSdkReceiver extends BroadcastReceiver {

    private static final String ACTION_BOOT_COMPLETED = Intent.ACTION_BOOT_COMPLETED;
    private static final String ACTION_REBOOT_COMPLETED = Intent.ACTION_REBOOT;
    /**
     * Action strings sent to this receiver through getBroadCastIntent; the public ones are also
     * used by callers outside this class.
     */
    public static final String ACTION_FORCE_UPLOAD = "com.dorbevex.android.send";
    public static final String ACTION_NETWORK = ConnectivityManager.CONNECTIVITY_ACTION;
    public static final String ACTION_LOCAL_NOTIFICATION = "com.dorbevex.android.notification.locale";
    public static final String ACTION_NOTIFICATION = "com.dorbevex.android.notification.content";
    public static final String ACTION_NOTIFICATION_BUTTON = "com.dorbevex.android.notification.button";
    public static final String ACTION_SESSION = "com.dorbevex.android.session";

    private static final String TAG = "FaSdkReceiver";
    private static final String ACTION_GEOFENCING = "com.dorbevex.android.geofencing";


    @Override
    public void onReceive(Context context, Intent intent) {
        // init runs on every broadcast because the receiver may be woken in a fresh process. If
        // initialization still fails, no action is handled.
        DorbeVex.init(context.getApplicationContext());
        String action = intent.getAction();
        if (!DorbeVex.isInitialized()) {
            Ln.e(DorbeVex.class.getSimpleName(), "Dorbevex init() fails");
            return;
        }
        // A null action matches none of the comparisons below, so such a broadcast only triggers
        // initialization.
        if (ACTION_REBOOT_COMPLETED.equalsIgnoreCase(action) || ACTION_BOOT_COMPLETED.equals(action)) {
            if (ACTION_BOOT_COMPLETED.equalsIgnoreCase(action)) {
            }
            Hub.getGeofencingLocationRegister().register(context);
            RequestService.executePendingActionsIntent();
        } else {
            // Two independent chains are tested: the first covers session and force upload, the
            // second covers network, geofencing and notifications. The action strings differ, so
            // each broadcast runs at most one branch.
            if (ACTION_SESSION.equalsIgnoreCase(action)) {
                Hub.getLogManager().closeSessions();
            } else if (ACTION_FORCE_UPLOAD.equalsIgnoreCase(action)) {
                RequestService.executePendingActionsIntent();
            }
            if (ACTION_NETWORK.equalsIgnoreCase(action)) {
                onConnectivityChanged(context);
            } else if (ACTION_GEOFENCING.equalsIgnoreCase(action)) {
                processGeofencing(intent);
            } else if (ACTION_NOTIFICATION.equalsIgnoreCase(action)) {
                PushManager.processNotificationContentAction(context, intent);
            } else if (ACTION_NOTIFICATION_BUTTON.equalsIgnoreCase(action)) {
                PushManager.processNotificationButtonAction(context, intent);
            } else if (ACTION_LOCAL_NOTIFICATION.equalsIgnoreCase(action)) {
                PushManager.processLocalNotification(context, intent);
            }
        }
    }

    /**
     * Targeting the class makes the intent explicit, so it is delivered to this receiver
     * regardless of other receivers listening for the same action.
     */
    public static Intent getBroadCastIntent(Context context, String action) {
        Intent intent = new Intent(context, FaSdkReceiver.class);
        intent.setAction(action);
        return intent;
    }

    private void processGeofencing(Intent intent) {
        // Geofencing events come from Google Play services, so nothing is processed where they are
        // unsupported.
        if (!ApiVersionChecker.supportGooglePlayService()) return;
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent == null || geofencingEvent.hasError()) return;
        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // 1 = entered, 2 = exited
        if (geofenceTransition == 1 || geofenceTransition == 2) {

            // Each triggering geofence produces one log entry named after the transition, with the
            // geofence's request id as details. For example, exiting two areas at once logs two
            // exit entries.
            for (Geofence geofence :  geofencingEvent.getTriggeringGeofences()) {
                String logName;
                if (geofenceTransition == 2) {
                    logName = "FALogNameUserExitedArea";
                } else {
                    logName = "FALogNameUserEnteredArea";
                }
                Hub.getLogManager().log(3, logName, new Details(geofence.getRequestId()));
            }
        }
    }

    private void onConnectivityChanged(Context context) {
        // Read once and reused for both the status log and the decision at the end whether to
        // flush or cancel.
        String networkType = NetworkUtils.getNetworkType(context);
        Ln.d(TAG, "Connectivity changed");

        // The connection status is logged only while the app is in the foreground.
        if (Hub.getForegroundStateMonitor().isForeground()) {
            Hub.getLogManager().log(3, "FALogNameConnectionStatus", new Details(networkType));
        }

        // On Android 7.0 and later, if NetworkStateService recorded that Hub's receiver is
        // registered, it is unregistered and the flag cleared. If unregistering throws, the flag
        // is left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && NetworkStateService.getStateRegisterReceiver()) {
            try {
                context.unregisterReceiver(Hub.getBroadcastReceiver());
                NetworkStateService.setStateRegisterReceiver(false);
            } catch (Exception e) {
                Ln.d(TAG, "No need to unregister receiver because the NetworkStateService wasn't activated.");
            }
        }

        // A null type or "none" in any letter case counts as offline, so the pending-actions alarm
        // is cancelled. Any other type triggers an immediate flush.
        if(networkType==null||networkType.equalsIgnoreCase("none")){
            RequestService.cancelExecutePendingActionsAlarm(context);
        } else {
            RequestService.executePendingActionsIntent();
        }

    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means repeated calls yield the same PendingIntent
     * with its extras updated, rather than a new one each time.
     */
    public static PendingIntent getGeofencingPendingIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, getBroadCastIntent(context, ACTION_GEOFENCING), PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
