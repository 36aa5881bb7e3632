package network

/**
 * Whether a network is connected (or connecting), and of which type.
 */
data class NetworkState(val isConnected: Boolean, val type: NetworkType)
