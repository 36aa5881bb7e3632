/*
 * Supplies the current network information as a NetworkInfo2 through a single method.
 */
package app.network;

import Ye.NetworkInfo2;

public interface ConnectivityProvider {

   NetworkInfo2 getNetworkInfo();
}
