/*
 * Retry outcome for missing connectivity; with no per-instance state, every instance equals every
 * other and shares one fixed hash code.
 */
package app.sync

class RetryNoConnectivity : SyncResult() {
    val retryReason: String = "No internet connection"

    override fun equals(other: Any?): Boolean {
        return this === other || other is RetryNoConnectivity
    }

    override fun hashCode(): Int {
        return -638597026
    }

    override fun toString(): String {
        return "RetryNoConnectivity(retryReason=$retryReason)"
    }
}
