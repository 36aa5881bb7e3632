/*
 * Carries server limits and capture switches with hand-written equality, hashing and text output
 * over all five fields, and DEFAULT gives fallback values at revision zero.
 */
package app.telemetry

/**
 * Server-side configuration.
 */
class ServerConfiguration(
    val revision: Long,
    val maxBeaconSizeKib: Int,
    val maxEventSizeKib: Int,
    val capture: Boolean,
    val userInteractionsCapture: List<Any>
) {
    /**
     * Equal only when all five fields match, and the list comparison is element by element and
     * order-sensitive.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServerConfiguration) return false
        if (revision != other.revision) return false
        if (maxBeaconSizeKib != other.maxBeaconSizeKib) return false
        if (maxEventSizeKib != other.maxEventSizeKib) return false
        if (capture != other.capture) return false
        if (userInteractionsCapture != other.userInteractionsCapture) return false
        return true
    }

    /**
     * Hashes the fields in the same order with the usual multiply-by-31 scheme, so equal objects
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = revision.hashCode()
        result = 31 * result + maxBeaconSizeKib
        result = 31 * result + maxEventSizeKib
        result = 31 * result + capture.hashCode()
        result = 31 * result + userInteractionsCapture.hashCode()
        return result
    }

    override fun toString(): String {
        return "ServerConfigurationV4(revision=$revision, maxBeaconSizeKib=$maxBeaconSizeKib, maxEventSizeKib=$maxEventSizeKib, capture=$capture, userInteractionsCapture=$userInteractionsCapture)"
    }

    companion object {
        /**
         * Fallback with 1024 KiB beacons, 256 KiB events, capture on and no user-interaction
         * rules.
         */
        val DEFAULT = ServerConfiguration(
            revision = 0,
            maxBeaconSizeKib = 1024,
            maxEventSizeKib = 256,
            capture = true,
            userInteractionsCapture = listOf()
        )
    }
}
