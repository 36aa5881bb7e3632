package app.camera2

import I7.j8_2
import camera.bridge.ResultCallback
import camera.bridge.StyleConfig
import q0.c_2

suspend fun app.camera2.SetImageFormatAction(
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

        j8_2.a()
        // Only the third value passed to w changes.
        if (format != i.K()) {
            w(i.I(), i.J(), format)
        }
        result(Result.success(Unit))
    } catch (e: Exception) {
        result(Result.failure(e))
    }
}
