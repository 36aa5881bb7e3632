/*
 * Sets the zoom ratio, narrowed from Double to Float, and reports success only after the returned
 * future completes; a failed future is reported as a failure.
 */
package app.camera2

import camera.bridge.ResultCallback
import androidx.camera.view.CameraController
import androidx.concurrent.futures.await

suspend fun CameraController.SetZoomRatioAction(
    ratio: Double,
    result: ResultCallback
) {
    try {
        // Wait for the zoom change to complete
        setZoomRatio(ratio.toFloat()).await()
        result(Result.success(Unit))
    } catch (e: Exception) {
        result(Result.failure(e))
    }
}
