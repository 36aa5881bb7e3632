/*
 * Maps a latency mode to CameraX's image-capture mode integer (MAXIMIZE_QUALITY 0,
 * MINIMIZE_LATENCY 1, ZERO_SHUTTER_LAG 2) and writes it only if it differs. Completion goes to the
 * callback, with any exception delivered as a failure.
 */
package app.camera2

import camera.bridge.CompletionCallback
import camera.bridge.LatencyMode
import androidx.camera.view.CameraController

suspend fun CameraController.SetLatencyModeAction(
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
        // Skips the change when the mode is already set.
        if (imageCaptureMode != latency) {
            imageCaptureMode = latency
        }
        callback(Result.success(Unit))
    } catch (e: Exception) {
        callback(Result.failure(e))
    }
}
