/*
 * Repeatedly rebuilds the shared metrics snapshot held by a SessionMetricsManager and hands it to
 * the manager's data source, pausing between rounds. Each round copies the current snapshot and
 * replaces only the orientation, battery, video play mode and session fields, so the screen size
 * and device details set elsewhere carry over. The loop ends only when the calling coroutine's
 * scope is cancelled.
 */
package app.metrics

import android.app.Application
import app.agent.AgentRegistry
import app.battery.BatteryMonitor
import app.device.DeviceInfoSource
import app.interop.VideoPlayModeValue
import app.logging.DtxLog
import com.google.android.gms.internal.mlkit_vision_face_bundled.t4_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Refreshes and stores the metrics periodically while the scope is active.
internal suspend fun CoroutineScope.runMetricsUpdates(
    manager: SessionMetricsManager
) {
    while (isActive) {
        val sessionInformationMetrics: SessionInformationMetrics = t4_2.a(AgentRegistry.current)

        val metrics = manager.metrics
        val orientation =
            (manager.oneAgentMetricsProvider.context as Application).resources.configuration.orientation
        val videoPlayModeValue = (manager.oneAgentMetricsProvider.deviceInfo as DeviceInfoSource).currentState().mode
        val videoPlayMode = VideoPlayModeValue.fromMode(videoPlayModeValue)

        manager.metrics = metrics.copy(
            orientation = orientation,
            batteryLevel = (manager.secondGenMetricsProvider.secondary as BatteryMonitor).batteryLevel(),
            instanceId = sessionInformationMetrics.instanceId,
            sessionId = sessionInformationMetrics.sessionId,
            videoPlayMode = videoPlayMode,
            isCrashReportingActive = sessionInformationMetrics.crashReporting,
            isSessionActive = sessionInformationMetrics.sessionActive
        )

        DtxLog.log("dtxStorage", "updated and stored metrics")
        manager.metricsDataSource.updateMetrics(manager.metrics)

        // timeoutMillis is a five-second Duration, so each round waits five seconds after storing.
        delay(manager.timeoutMillis)
    }
}
