package app.camera2

import I7.j8_2
import camera.bridge.CompletionCallback
import camera.bridge.LatencyMode
import q0.c_2

suspend fun app.camera2.SetLatencyModeAction(
    mode: LatencyMode,
    callback: CompletionCallback
) {
    try {
        val latency =
            when (mode) {
                LatencyMode.MAXIMIZE_QUALITY -> 0
                LatencyMode.MINIMIZE_LATENCY -> 1
                LatencyMode.ZERO_SHUTTER_LAG -> 2
            }
        j8_2.a()
        // Skips x and s when the mode is already set.
        if (e.q != latency) {
            x(latency)
            s(null)
        }
        callback(Result.success(Unit))
    } catch (e: Exception) {
        callback(Result.failure(e))
    }
}
