/*
 * Maps a backpressure strategy to CameraX's image-analysis integer (BLOCK_PRODUCER 1,
 * KEEP_ONLY_LATEST 0). It writes the value to the controller only when it differs, and reports the
 * outcome through the callback, with any thrown exception delivered as a failure.
 */
package app.camera2

import camera.bridge.BackpressureStrategy
import camera.bridge.ResultCallback
import androidx.camera.view.CameraController

suspend fun CameraController.SetBackpressureStrategyAction(
    strategy: BackpressureStrategy,
    result: ResultCallback
) {
    try {
        val n =
            when (strategy) {
                BackpressureStrategy.BLOCK_PRODUCER -> 1
                BackpressureStrategy.KEEP_ONLY_LATEST -> 0
            }

        // Only the strategy changes; queue depth and format keep their current values.
        if (imageAnalysisBackpressureStrategy != n) {
            imageAnalysisBackpressureStrategy = n
        }
        result(Result.success(Unit))
    } catch (e: Exception) {
        result(Result.failure(e))
    }
}
