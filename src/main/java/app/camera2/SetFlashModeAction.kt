/*
 * Translates a flash mode into CameraX's image-capture flash constant (AUTO 0, ON 1, OFF 2, SCREEN
 * 3), applies it to the controller, and reports success or any caught exception through the
 * callback.
 */
package app.camera2

import camera.bridge.FlashMode
import camera.bridge.ResultCallback
import androidx.camera.view.CameraController

suspend fun CameraController.SetFlashModeAction(
    flash: FlashMode,
    result: ResultCallback
) {
    try {
        val flash =
            when (flash) {
                FlashMode.AUTO -> 0
                FlashMode.ON -> 1
                FlashMode.OFF -> 2
                FlashMode.SCREEN -> 3
            }

        with(this@SetFlashModeAction) { setImageCaptureFlashMode(flash) }
        result(Result.success(Unit))
    } catch (e: Exception) {
        result(Result.failure(e))
    }
}
