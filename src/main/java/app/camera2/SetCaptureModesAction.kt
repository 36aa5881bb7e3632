package app.camera2

import androidx.camera.view.CameraController
import camera.bridge.ResultCallback
import camera.bridge.UseCase

suspend fun CameraController.SetCaptureModesAction(
    modes: List<UseCase>,
    result: ResultCallback
) {
    try {
        // Modes are OR-ed into a bit set: image capture 1, analysis 2, video 4; duplicates add
        // nothing and an empty list gives 0.
        var n = 0
        for (mode in modes) {
            val value: Int =
                when (mode) {
                    UseCase.IMAGE_CAPTURE -> 1
                    UseCase.IMAGE_ANALYSIS -> 2
                    UseCase.VIDEO_CAPTURE -> 4
                }

            n = n or value
        }

        // CameraController.setEnabledUseCases: nothing is touched or reconfigured when the set is
        // unchanged; a recording is stopped only when the video bit is cleared.
        setEnabledUseCases(n)
        result(Result.success(Unit))
    } catch (e: Exception) {
        result(Result.failure(e))
    }
}
