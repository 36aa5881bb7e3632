/*
 * A BroadcastReceiver whose role is fixed by kind, which depends on the constructor used. Kind 0
 * turns location-provider changes into enabled/disabled events. Kind 1 starts a sync task once the
 * device is connected. Kind 2 dismisses a dialog when a fixed package appears in the intent's
 * data. Kind 3 reports the active network as a NetworkState. primary and secondary are untyped
 * slots that onReceive casts back according to kind.
 */
package app.network3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.util.Log
import app.core3.MultiTypeHolder
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.PublicSyncTask
import connectivity.ConnectivityChecker
import events.EventSink
import network.NetworkState
import network.NetworkType
import results.ResultConsumer
import results.ResultHolder

// kind selects the receiver's role; primary and secondary hold role-specific state.
class SystemStateReceiver private constructor(
    kind: Int,
    primary: Any?,
    secondary: Any?
) : BroadcastReceiver() {

    /**
     * By kind: 0 holds an EventSink in primary and the last ProviderState in secondary; 1 holds a
     * PublicSyncTask in primary and the registering Context in secondary; 2 holds a MultiTypeHolder in
     * secondary; 3 holds a ConnectivityChecker and a ResultHolder.
     */
    val kind: Int = kind
    var primary: Any? = primary
    var secondary: Any? = secondary

    /**
     * Kind 1 starts with both slots empty. primary must be set to a PublicSyncTask before register
     * does anything.
     */
    constructor() : this(1, null, null)

    constructor(holder: MultiTypeHolder?) : this(2, null, holder)

    constructor(eventSink: EventSink?) : this(0, eventSink, null)

    constructor(checker: ConnectivityChecker?, results: ResultHolder?) : this(3, checker, results)

    /**
     * This expects primary to be a PublicSyncTask or null (kind 1). Any other primary type makes the cast
     * throw.
     */
    fun register() {
        if (Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Connectivity change received registered")
        }
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        val value = primary as PublicSyncTask?
        if (value != null) {
            // The owner's Context is stored in secondary so the receiver is later removed from the
            // same Context it was registered with.
            val context = value.owner.context
            secondary = context
            context.registerReceiver(this, intentFilter)
        }
    }

    @Synchronized fun unregister() {
        // For kind 1 with a task still set, the Context is in secondary. Otherwise primary must
        // itself be a Context. Clearing primary means a repeated call finds nothing to unregister.
        val value = (if (kind == 1 && primary != null) secondary else primary) as Context?
        value?.unregisterReceiver(this)
        primary = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (kind) {
            0 -> {
                if (LocationManager.PROVIDERS_CHANGED_ACTION == intent.action) {
                    val locationManager: LocationManager =
                        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    val isProviderEnabled: Boolean =
                        locationManager.isProviderEnabled("gps")
                    val isProviderEnabled2: Boolean =
                        locationManager.isProviderEnabled("network")
                    val primaryEventSink: EventSink? = primary as EventSink?
                    if (!isProviderEnabled && !isProviderEnabled2) {
                        val value = secondary as ProviderState?
                        if (value == null || value == ProviderState.enabled) {
                            val state = ProviderState.disabled
                            secondary = state
                            primaryEventSink!!.emit(state.ordinal)
                        }
                    } else {
                        val value = secondary as ProviderState?
                        if (value == null || value == ProviderState.disabled) {
                            val state = ProviderState.enabled
                            secondary = state
                            primaryEventSink!!.emit(state.ordinal)
                        }
                    }
                }
            }
            1 -> {
                var value2 = primary as PublicSyncTask?
                if (value2 != null && value2.isDeviceConnected()) {
                    if (Log.isLoggable("FirebaseMessaging", 3)) {
                        Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.")
                    }
                    PublicSyncTask.enqueueWithDelaySeconds(0, primary as PublicSyncTask?)
                    (secondary as Context?)?.unregisterReceiver(this)
                    primary = null
                }
            }
            2 -> {
                var uri: Uri? = intent.data
                // A missing data URI makes the safe call yield null, so the check fails.
                if ("com.google.android.gms" == uri?.schemeSpecificPart) {
                    (secondary as MultiTypeHolder).dismissDialog()
                    // The receiving Context goes into primary because unregister reads it from
                    // there for this kind.
                    primary = context
                    unregister()
                }
            }
            else -> {
                var connectivityManager: ConnectivityManager? =
                    (primary as ConnectivityChecker).service as ConnectivityManager?
                var activeNetworkInfo: NetworkInfo? = connectivityManager?.getActiveNetworkInfo()
                val isConnected: Boolean = activeNetworkInfo != null && 
                            activeNetworkInfo.isConnectedOrConnecting()
                val networkType: NetworkType = if (activeNetworkInfo != null) {
                    // These are the ConnectivityManager type constants for mobile (0), Wi-Fi (1)
                    // and Ethernet (9). Any other type maps to OTHER, and no active network maps
                    // to NONE.
                    when (activeNetworkInfo.type) {
                        0 -> {
                            NetworkType.CELLULAR
                        }

                        1 -> {
                            NetworkType.WIFI
                        }

                        9 -> {
                            NetworkType.ETHERNET
                        }

                        else -> {
                            NetworkType.OTHER
                        }
                    }
                } else {
                    NetworkType.NONE
                }
                (secondary as ResultConsumer).deliver(NetworkState(isConnected, networkType))
            }
        }
    }
}
