package app.camera2

import I7.j8_2
import camera.bridge.ResultCallback
import camera.bridge.UseCase
import q0.c_2

suspend fun app.camera2.SetCaptureModesAction(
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

        j8_2.a()
        val previous = b
        // Nothing is touched or reconfigured when the set is unchanged.
        if (n != previous) {
            b = n

            val needsImage = (b and 4) != 0
            j8_2.a()
            // l is closed only when the video bit is cleared.
            if (!needsImage && l()) {
                j8_2.a()
                l?.close()
                l = null
            }

            s(V.l(this, previous, n, 1))
        }
        result(Result.success(Unit))
    } catch (e: Exception) {
        result(Result.failure(e))
    }
}
