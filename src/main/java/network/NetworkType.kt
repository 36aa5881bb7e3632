/*
 * The network kinds a NetworkState can carry, NONE among them.
 */
package network

enum class NetworkType { NONE, CELLULAR, WIFI, ETHERNET, OTHER }
