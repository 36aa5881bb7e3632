/*
 * Pairs an installation id with its auth token, both nullable; toString prints both values.
 */
package firebase.installations

data class FirebaseInstallationId(
    @JvmField val fid: String?,
    @JvmField val authToken: String?,
) {
    override fun toString(): String {
        return "FirebaseInstallationId(fid=$fid, authToken=$authToken)"
    }
}
