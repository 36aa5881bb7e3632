/*
 * Sets the controller's image-analysis output format from a style setting, accepting only
 * YUV420_888 (1) and RGBA8888 (2). Any other value throws IllegalArgumentException, which the
 * catch reports as a failure result like any other exception.
 */
package app.camera2

import camera.bridge.ResultCallback
import camera.bridge.StyleConfig
import androidx.camera.view.CameraController

suspend fun CameraController.SetImageFormatAction(
    format: StyleConfig,
    result: ResultCallback
) {
    try {
        val format =
            when (format) {
                StyleConfig.YUV420_888 -> 1
                StyleConfig.RGBA8888 -> 2
                else -> throw IllegalArgumentException()
            }

        // Only the output format changes.
        if (format != imageAnalysisOutputImageFormat) {
            imageAnalysisOutputImageFormat = format
        }
        result(Result.success(Unit))
    } catch (e: Exception) {
        result(Result.failure(e))
    }
}
