/*
 * Thin wrappers over ConnectivityManager and NetworkCapabilities calls, usable from other callers.
 */
package app.work

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

fun getCapabilities(manager: ConnectivityManager, network: android.net.Network?): NetworkCapabilities? =
    manager.getNetworkCapabilities(network)

/**
 * i is one of the NetworkCapabilities NET_CAPABILITY_ constants.
 */
fun hasCapability(capabilities: NetworkCapabilities, i: Int): Boolean =
    capabilities.hasCapability(i)

fun unregisterCallback(
    manager: ConnectivityManager,
    networkCallback: ConnectivityManager.NetworkCallback,
) {
    // Expects a callback registered earlier, such as through registerDefaultCallback.
    manager.unregisterNetworkCallback(networkCallback)
}
