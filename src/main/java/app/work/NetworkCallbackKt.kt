/*
 * Follows the system default network until the same callback goes to unregisterCallback.
 */
package app.work

import android.net.ConnectivityManager

fun registerDefaultCallback(
    manager: ConnectivityManager,
    networkCallback: ConnectivityManager.NetworkCallback,
) {
    manager.registerDefaultNetworkCallback(networkCallback)
}
