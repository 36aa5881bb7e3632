/*
 * Bridge enums whose positions or names carry meaning: UseCase ordinal n is bit n of a use-case
 * mask, LatencyMode and FlashMode are picked by raw index, and BackpressureStrategy is picked by
 * constant name.
 */
package camera.bridge

/** The controller's settings as the camera actions take them. */
enum class FlashMode { AUTO, ON, OFF, SCREEN }

enum class LatencyMode { MAXIMIZE_QUALITY, MINIMIZE_LATENCY, ZERO_SHUTTER_LAG }

enum class UseCase { IMAGE_CAPTURE, IMAGE_ANALYSIS, VIDEO_CAPTURE }

enum class BackpressureStrategy { KEEP_ONLY_LATEST, BLOCK_PRODUCER }

/** The image analysis output formats. */
enum class StyleConfig { YUV420_888, RGBA8888 }

/** Receives the outcome of a camera action. */
fun interface ResultCallback {
    operator fun invoke(result: Result<Unit>)
}

fun interface CompletionCallback {
    operator fun invoke(result: Result<Unit>)
}
