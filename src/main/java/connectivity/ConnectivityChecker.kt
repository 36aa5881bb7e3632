package connectivity

/**
 * Holds the system connectivity service that the network-state receiver reads the active network
 * from.
 */
class ConnectivityChecker(@JvmField val service: Any?)
