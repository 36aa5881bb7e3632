/*
 * Holds an app's numeric version code with an optional display name.
 */
package app.metrics

data class AppVersion(
    val versionCode: Long,
    val versionName: String?
)
