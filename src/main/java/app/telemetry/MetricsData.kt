/*
 * Holds one immutable snapshot of device, location, OS, app and session state; as a data class it
 * compares, hashes and copies by every field.
 */
package app.telemetry

import app.metrics.AppVersion

data class MetricsData(
    val deviceScreenWidth: Int,
    val deviceScreenHeight: Int,
    val deviceOrientation: Int,
    val deviceBatteryLevel: Int,
    val locationLatitude : Double?,
    val locationLongitude: Double?,
    val deviceManufacturer: String?,
    val deviceModelIdentifier: String?,
    val deviceIsRooted: Boolean,
    val osName: String,
    val osVersion: String?,
    val bundle: String?,
    val appVersion: AppVersion?,
    val instanceId: String,
    val sessionId: String,
    val networkType: String,
    val crashReportingOptIn: Boolean,
    val sessionActive: Boolean
)
