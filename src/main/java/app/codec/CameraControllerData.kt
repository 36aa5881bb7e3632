/*
 * Defines the values passed over a host API for camera control. Enums carry a raw int, and ofRaw
 * maps it back, giving null for an unknown value. Each data class flattens to a list in
 * constructor order with toList, and fromList rebuilds it by position with casts. wrapError gives
 * the throwable's simple name, then its toString text (class name and message), then its cause and
 * stack trace.
 */
package app.codec

import android.util.Log
import androidx.camera.core.DynamicRange

/** The error reply of a host API: [code, message, details] from the throwable's class, text and cause. */
fun wrapError(exception: Throwable): List<Any?> =
    listOf(
        exception.javaClass.simpleName,
        exception.toString(),
        "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
    )

/** The int settings of the image capture, by raw value: its capture mode and its flash mode. */
enum class ImageCaptureControlData(val raw: Int) {
    // ofRaw(3) gives SCREEN and ofRaw(4) gives null, which callers must handle.
    AUTO_OR_MAXIMIZE_QUALITY(0), ON_OR_MINIMIZE_LATENCY(1), OFF_OR_ZERO_SHUTTER_LAG(2), SCREEN(3);

    companion object {
        fun ofRaw(raw: Int): ImageCaptureControlData? = entries.firstOrNull { it.raw == raw }
    }
}

enum class ImageAnalysisBackpressureStrategyControlData(val raw: Int) {
    KEEP_ONLY_LATEST(0), BLOCK_PRODUCER(1);

    companion object {
        fun ofRaw(raw: Int): ImageAnalysisBackpressureStrategyControlData? = entries.firstOrNull { it.raw == raw }
    }
}

enum class OutputImageFormatControlData(val raw: Int) {
    /**
     * Raw values start at 1, so ofRaw(0) is null rather than YUV_420_888.
     */
    YUV_420_888(1), RGBA_8888(2);

    companion object {
        fun ofRaw(raw: Int): OutputImageFormatControlData? = entries.firstOrNull { it.raw == raw }
    }
}

enum class DynamicRangeControlData(val raw: Int, val dynamicRange: DynamicRange) {
    /**
     * Each entry keeps its CameraX DynamicRange, so a decoded raw value can go straight to CameraX
     * through dynamicRange.
     */
    SDR(0, DynamicRange.SDR), HLG_10_BIT(1, DynamicRange.HLG_10_BIT), HDR10_10_BIT(2, DynamicRange.HDR10_10_BIT),
    HDR10_PLUS_10_BIT(3, DynamicRange.HDR10_PLUS_10_BIT), DOLBY_VISION_10_BIT(4, DynamicRange.DOLBY_VISION_10_BIT);

    companion object {
        fun ofRaw(raw: Int): DynamicRangeControlData? = entries.firstOrNull { it.raw == raw }
    }
}

/** Raw values are CameraX's MirrorMode constants. */
enum class VideoCaptureMirrorModeControlData(val raw: Int) {
    MIRROR_MODE_OFF(0), MIRROR_MODE_ON(1), MIRROR_MODE_ON_FRONT_ONLY(2);

    companion object {
        fun ofRaw(raw: Int): VideoCaptureMirrorModeControlData? = entries.firstOrNull { it.raw == raw }
    }
}

/** lensFacing: CameraSelector.LENS_FACING_*; null lets any camera match. */
data class CameraSelectorData(val lensFacing: Long?) {
    fun toList(): List<Any?> = listOf(lensFacing)

    companion object {
        // list[0] must be a Long or null; an Int there makes the cast throw ClassCastException.
        fun fromList(list: List<Any?>) = CameraSelectorData(list[0] as Long?)
    }
}

/** enabledUseCases: CameraController's use-case bits; null keeps the controller's own. */
data class CameraOptions(val cameraSelector: CameraSelectorData?, val enabledUseCases: Long?) {
    fun toList(): List<Any?> = listOf(cameraSelector, enabledUseCases)

    companion object {
        // list[0] must already be a CameraSelectorData, not its list form, because it is cast
        // rather than decoded with CameraSelectorData.fromList; toList likewise keeps it as an
        // object.
        fun fromList(list: List<Any?>) = CameraOptions(list[0] as CameraSelectorData?, list[1] as Long?)
    }
}

/** aspectRatio: AspectRatio.RATIO_*; fallbackRule: AspectRatioStrategy.FALLBACK_RULE_*. */
data class ResolutionSelectorData(val aspectRatio: Long, val fallbackRule: Long) {
    fun toList(): List<Any?> = listOf(aspectRatio, fallbackRule)

    companion object {
        // Both values are required: a null in either position makes the non-null cast fail.
        fun fromList(list: List<Any?>) = ResolutionSelectorData(list[0] as Long, list[1] as Long)
    }
}

/** quality: one of SD, HD, FHD, UHD, LOWEST, HIGHEST. */
data class QualitySelectorData(val quality: String) {
    fun toList(): List<Any?> = listOf(quality)

    companion object {
        fun fromList(list: List<Any?>) = QualitySelectorData(list[0] as String)
    }
}

data class PendingRecordingData(val path: String, val audioEnabled: Boolean) {
    /**
     * A list shorter than two items fails at list[1] with IndexOutOfBoundsException.
     */
    fun toList(): List<Any?> = listOf(path, audioEnabled)

    companion object {
        fun fromList(list: List<Any?>) = PendingRecordingData(list[0] as String, list[1] as Boolean)
    }
}

/** The controller and the analyzer, both by instance identifier. */
data class ImageAnalyzerData(val identifier: Long, val analyzerIdentifier: Long) {
    fun toList(): List<Any?> = listOf(identifier, analyzerIdentifier)

    companion object {
        fun fromList(list: List<Any?>) = ImageAnalyzerData(list[0] as Long, list[1] as Long)
    }
}

data class ImageCaptureData(val width: Long, val height: Long, val format: Long, val rotationDegrees: Long) {
    /**
     * Four Longs in the order width, height, format, rotationDegrees, which fromList reads back by
     * the same positions.
     */
    fun toList(): List<Any?> = listOf(width, height, format, rotationDegrees)

    companion object {
        fun fromList(list: List<Any?>) = ImageCaptureData(list[0] as Long, list[1] as Long, list[2] as Long, list[3] as Long)
    }
}

/** A metering point in the preview's normalized coordinates (0 to 1); size null is CameraX's default. */
data class PointData(val x: Double, val y: Double, val size: Double?) {
    fun toList(): List<Any?> = listOf(x, y, size)

    companion object {
        // x and y are required Doubles and only size may be null; an integer where a Double is
        // expected fails the cast.
        fun fromList(list: List<Any?>) = PointData(list[0] as Double, list[1] as Double, list[2] as Double?)
    }
}
