/*
 * Returns the system's current default network, or null when there is none.
 */
package app.work

import android.net.ConnectivityManager

fun getActive(manager: ConnectivityManager): android.net.Network? =
    manager.activeNetwork
