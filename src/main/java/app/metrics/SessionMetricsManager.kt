/*
 * Owns the live MetricsData snapshot for a session. At construction it seeds the snapshot from the
 * device, app and battery sources. runMetricsUpdates and updateScreenSize later replace it with
 * modified copies. Construction also launches a coroutine on the given scope that loads previously
 * stored metrics into initialMetrics. The providers' members are cast to concrete types, so a
 * mismatched provider throws ClassCastException during construction.
 */
package app.metrics

import android.app.Application
import app.battery.BatteryMonitor
import app.device.DeviceInfoSource
import app.display.ScreenSize
import app.interop.VideoPlayModeValue
import app.oneagent.OneAgentMetricsProvider
import app.rootcheck.RootChecker
import app.secondgen.SecondGenMetricsProvider
import app.session.SessionProvider
import app.storage.MetricsDataSource
import app.telemetry.MetricsData
import app.version.AppVersionProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

internal class SessionMetricsManager(
    val metricsDataSource: MetricsDataSource,
    val sessionProvider: SessionProvider,
    val oneAgentMetricsProvider: OneAgentMetricsProvider,
    val secondGenMetricsProvider: SecondGenMetricsProvider,
    val coroutineScope: CoroutineScope,
) {
    /**
     * Five seconds as a Duration, used as the pause between update rounds.
     */
    val timeoutMillis = 5.seconds

    var job: Job? = null

    @Volatile
    var metrics: MetricsData

    /**
     * Stays null until the launched fetch completes, so readers must handle the unloaded case.
     */
    @Volatile
    var initialMetrics: MetricsData? = null

    fun updateScreenSize(screenSize: ScreenSize?) {
        // A null size stores -1 for both width and height, the same placeholder used at
        // construction.
        metrics = metrics.copy(
            screenWidth = screenSize?.width ?: -1, screenHeight = screenSize?.height ?: -1
        )
    }

    init {
        val orientation = (oneAgentMetricsProvider.context as Application).resources.configuration.orientation
        val deviceName = oneAgentMetricsProvider.manufacturer as String
        val modelName = oneAgentMetricsProvider.modelIdentifier as String
        val isRootedDevice = (oneAgentMetricsProvider.rootChecker as RootChecker)
            .invoke(oneAgentMetricsProvider.context as Application) as Boolean
        val platformVersion = oneAgentMetricsProvider.osVersion as String
        val appPackageIdentifier = (oneAgentMetricsProvider.context as Application).packageName
        val videoPlayMode =
            VideoPlayModeValue.fromMode((oneAgentMetricsProvider.deviceInfo as DeviceInfoSource).currentState().mode)
        val appVersion = (secondGenMetricsProvider.primary as AppVersionProvider).appVersion()
        val batteryLevel = (secondGenMetricsProvider.secondary as BatteryMonitor).batteryLevel()

        // Values that are not yet known start as -1, null, empty strings or false until the first
        // update round or screen-size call replaces them.
        metrics = MetricsData(
            -1,
            -1,
            orientation,
            batteryLevel,
            null,
            null,
            deviceName,
            modelName,
            isRootedDevice,
            "Android",
            platformVersion,
            appPackageIdentifier,
            appVersion,
            "",
            "",
            videoPlayMode,
            false,
            false
        )

        coroutineScope.launch {
            initialMetrics = metricsDataSource.fetchMetrics()
        }
    }
}
