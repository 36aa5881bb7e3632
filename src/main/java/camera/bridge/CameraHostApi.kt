/*
 * Translates nullable Dart-side settings into native option objects and announces objects created
 * on the host to Dart. The build and create methods are plain conversions. Each null argument
 * either leaves a setting unset or picks a default, enum values become integer constants or bit
 * masks, and range checks run through Preconditions before anything is built. The newInstance
 * overloads all follow one path: skip the send if pigeonRegistrar.cameraControlApi already holds
 * the instance, otherwise take its identifier, send it with the object's fields as a positional
 * list on a per-type channel, and pass the reply through replyResult to the callback. All shared
 * state lives in pigeonRegistrar, which supplies the instance lookup, the messenger and the codec.
 */
package camera.bridge

import android.hardware.camera2.CaptureRequest
import android.location.Location
import android.os.Build
import camera.camera2.Camera2ImplConfig
import camera.core.CameraConfig
import camera.core.ImageProxy
import camera.core.MeteringPoint
import camera.enums.FocusMeteringActionData
import camera.enums.PlaneData
import camera.impl.CameraFilterConstraint
import camera.impl.CaptureRequestOptionsBuilder
import camera.impl.OptionsFactory
import camera.interop.CaptureRequestOptions
import camera.output.FileOutputOptionsBuilder
import camera.util.Preconditions
import camera.video.FileOutputOptions
import camera.video.RecordingStats
import camera.video.VideoRecordEvent
import camera.video.VideoRecordPauseEvent
import flutter.channel.BasicMessageChannel
import vision.barcode.BarcodeScannerOptions
import vision.barcode.ZoomSuggestionOptions
import vision.barcode.common.CalendarEvent
import vision.barcode.common.GeoPoint
import vision.barcode.common.UrlBookmark
import vision.common.Detector
import vision.face.FaceDetectorOptions
import java.io.Closeable
import java.io.File

/**
 * Builds native option objects for the Dart side and announces host-created
 * instances to it over their pigeon channels.
 *
 * [apiKind] only tells the API variants apart; every variant shares [pigeonRegistrar].
 */
class CameraHostApi(@JvmField val pigeonRegistrar: ProxyApiRegistrar, apiKind: Int) {

    //region buildCaptureRequestOptions
    fun buildCaptureRequestOptions(
        controlMode: CameraControlMode?,
        aeMode: FlashMode?,
        afMode: AfMode?,
        awbMode: AwbMode?,
        exposureTime: Long?,
    ): CaptureRequestOptions {
        // An option is inserted only for a non-null argument, so a call with all five arguments
        // null yields options with no entries.
        val builder = CaptureRequestOptionsBuilder.create()

        if (controlMode != null) {
            builder.insertOption(
                Camera2ImplConfig.createCaptureRequestOption(CaptureRequest.CONTROL_MODE),
                when (controlMode) {
                    CameraControlMode.AUTO -> CaptureRequest.CONTROL_MODE_AUTO
                    CameraControlMode.OFF -> CaptureRequest.CONTROL_MODE_OFF
                    CameraControlMode.OFF_KEEP_STATE ->
                        CaptureRequest.CONTROL_MODE_OFF_KEEP_STATE
                    CameraControlMode.USE_SCENE_MODE ->
                        CaptureRequest.CONTROL_MODE_USE_SCENE_MODE
                    // Below API level R this throws before anything is built, so the whole call
                    // fails rather than just dropping this option. On R and above the literal 4 is
                    // inserted as it stands.
                    CameraControlMode.USE_EXTENDED_SCENE_MODE ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 4
                        else throw UnsupportedOperationException()
                },
            )
        }

        if (aeMode != null) {
            builder.insertOption(
                Camera2ImplConfig.createCaptureRequestOption(CaptureRequest.CONTROL_AE_MODE),
                when (aeMode) {
                    FlashMode.ON_AUTO_FLASH -> CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH
                    FlashMode.ON_AUTO_FLASH_REDEYE ->
                        CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE
                    FlashMode.ON_ALWAYS_FLASH -> CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH
                    // This uses the same gating as the control mode. ON_EXTERNAL_FLASH needs API P
                    // or higher and ON_LOW_LIGHT_BOOST_BRIGHTNESS_PRIORITY needs API 35 or higher.
                    // On an older device the UnsupportedOperationException gives the caller no
                    // options at all, even when the other modes were valid.
                    FlashMode.ON_EXTERNAL_FLASH ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                            CaptureRequest.CONTROL_AE_MODE_ON_EXTERNAL_FLASH
                        else throw UnsupportedOperationException()
                    FlashMode.ON_LOW_LIGHT_BOOST_BRIGHTNESS_PRIORITY ->
                        if (Build.VERSION.SDK_INT >= 35)
                            CaptureRequest.CONTROL_AE_MODE_ON_LOW_LIGHT_BOOST_BRIGHTNESS_PRIORITY
                        else throw UnsupportedOperationException()
                    FlashMode.ON -> CaptureRequest.CONTROL_AE_MODE_ON
                    FlashMode.OFF -> CaptureRequest.CONTROL_AE_MODE_OFF
                },
            )
        }

        // The af and awb blocks cover every constant of their enum, so adding an enum constant
        // makes these when expressions fail to compile until it is mapped.
        if (afMode != null) {
            builder.insertOption(
                Camera2ImplConfig.createCaptureRequestOption(CaptureRequest.CONTROL_AF_MODE),
                when (afMode) {
                    AfMode.AUTO -> CaptureRequest.CONTROL_AF_MODE_AUTO
                    AfMode.MACRO -> CaptureRequest.CONTROL_AF_MODE_MACRO
                    AfMode.CONTINUOUS_PICTURE -> CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                    AfMode.EDOF -> CaptureRequest.CONTROL_AF_MODE_EDOF
                    AfMode.OFF -> CaptureRequest.CONTROL_AF_MODE_OFF
                },
            )
        }

        if (awbMode != null) {
            builder.insertOption(
                Camera2ImplConfig.createCaptureRequestOption(CaptureRequest.CONTROL_AWB_MODE),
                when (awbMode) {
                    AwbMode.AUTO -> CaptureRequest.CONTROL_AWB_MODE_AUTO
                    AwbMode.INCANDESECENT -> CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT
                    AwbMode.FLUORESCENT -> CaptureRequest.CONTROL_AWB_MODE_FLUORESCENT
                    AwbMode.WARM_FLUORESCENT -> CaptureRequest.CONTROL_AWB_MODE_WARM_FLUORESCENT
                    AwbMode.DAYLIGHT -> CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT
                    AwbMode.CLOUDY_DAYLIGHT -> CaptureRequest.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT
                    AwbMode.TWILIGHT -> CaptureRequest.CONTROL_AWB_MODE_TWILIGHT
                    AwbMode.SHADE -> CaptureRequest.CONTROL_AWB_MODE_SHADE
                    AwbMode.OFF -> CaptureRequest.CONTROL_AWB_MODE_OFF
                },
            )
        }

        // The value is passed through unchanged, with no range check. Camera2 reads
        // SENSOR_EXPOSURE_TIME in nanoseconds, so 10 ms must arrive as 10_000_000.
        if (exposureTime != null) {
            builder.insertOption(
                Camera2ImplConfig.createCaptureRequestOption(CaptureRequest.SENSOR_EXPOSURE_TIME),
                exposureTime,
            )
        }

        // The options are built only after all inserts, so they hold exactly those of the five
        // keys whose argument was non-null.
        val options = CaptureRequestOptions(OptionsFactory.build(builder))

        return options
    }
    //endregion

    //region buildBarcodeScannerOptions
    fun buildBarcodeScannerOptions(
        enableAllPotentialBarcodes: Boolean?,
        formats: List<BarcodeFormat>?,
        zoomSuggestionOptions: ZoomSuggestionOptions?,
    ): BarcodeScannerOptions {
        // Bit mask of all requested formats; 0 when none are given.
        var formatMask = 0
        // The first format seeds the mask and the rest are OR-ed in, so repeated formats add
        // nothing. For example, values 0b0001 and 0b0100 combine to 0b0101.
        if (formats != null && formats.isNotEmpty()) {
            var mask = com.google.android.gms.internal.mlkit_vision_face_bundled.H_2.a(formats.first())
            val moreFormats =
                formats.drop(1)
                    .map { com.google.android.gms.internal.mlkit_vision_face_bundled.H_2.a(it) }
                    .toIntArray()
            for (format in moreFormats) {
                mask = mask or format
            }
            formatMask = mask
        }

        // The comparison enableAllPotentialBarcodes == true turns a null flag into false.
        // zoomSuggestionOptions is passed on as given, null included.
        val options =
            BarcodeScannerOptions(
                formatMask,
                enableAllPotentialBarcodes == true,
                zoomSuggestionOptions,
            )

        return options
    }
    //endregion

    //region buildFileOutputOptions
    fun buildFileOutputOptions(
        file: String,
        durationLimitMillis: Long?,
        fileSizeLimit: Long?,
        location: Location?,
    ): FileOutputOptions {
        // The path string is wrapped in a File without any check that it exists or can be written.
        val builder = FileOutputOptionsBuilder(File(file))

        // Both bounds are inclusive: latitude 90.0 and longitude -180.0 pass, while latitude 90.01
        // fails. Both checks run before the location is stored.
        if (location != null) {
            Preconditions.checkArgument(
                "Latitude must be in the range [-90, 90]",
                location.latitude >= -90 && location.latitude <= 90,
            )
            Preconditions.checkArgument(
                "Longitude must be in the range [-180, 180]",
                location.longitude >= -180 && location.longitude <= 180,
            )
        }
        val internalBuilder = builder.internalBuilder
        // The location is assigned even when null, so a missing location is stored as null rather
        // than skipped.
        internalBuilder.location = location

        // Zero passes this check and a negative value such as -1 fails it. A null limit leaves
        // internalBuilder.durationLimitMillis untouched.
        if (durationLimitMillis != null) {
            Preconditions.checkArgument(
                "The specified duration limit can't be negative.",
                durationLimitMillis >= 0,
            )

            internalBuilder.durationLimitMillis = durationLimitMillis
        }

        // The file size limit follows the same rule as the duration: zero is allowed, negatives
        // fail, and null leaves the field as the builder had it.
        if (fileSizeLimit != null) {
            Preconditions.checkArgument(
                "The specified file size limit can't be negative.",
                fileSizeLimit >= 0,
            )

            internalBuilder.fileSizeLimit = fileSizeLimit
        }

        // Every value set through internalBuilder above is already in place when the outer builder
        // builds.
        val options = builder.build()

        return options
    }
    //endregion

    //region buildFaceDetectorOptions
    fun buildFaceDetectorOptions(
        enableTracking: Boolean?,
        classificationMode: ClassificationMode?,
        contourMode: ContourMode?,
        landmarkMode: LandmarkMode?,
        minFaceSize: Double?,
        performanceMode: PerformanceMode?,
    ): FaceDetectorOptions {
        // Null is treated the same as NONE for classification, contour and landmark, giving 1,
        // while ALL gives 2.
        val classification =
            when (classificationMode) {
                ClassificationMode.ALL -> {
                    2
                }
                null,
                ClassificationMode.NONE -> {
                    1
                }
            }

        val contour =
            when (contourMode) {
                ContourMode.ALL -> {
                    2
                }
                null,
                ContourMode.NONE -> {
                    1
                }
            }

        val landmark =
            when (landmarkMode) {
                LandmarkMode.ALL -> {
                    2
                }
                null,
                LandmarkMode.NONE -> {
                    1
                }
            }

        // A null size defaults to 0.1f. A Double such as 0.25 is narrowed to the Float 0.25f.
        val minSize = minFaceSize?.toFloat() ?: 0.1f

        val performance =
            when (performanceMode) {
                // Null falls back to FAST, in line with the defaults of the three mode enums
                // above.
                null,
                PerformanceMode.FAST -> {
                    1
                }
                PerformanceMode.ACCURATE -> {
                    2
                }
            }
        // The argument order here is landmark, contour, classification, performance, tracking,
        // size, which is not this method's parameter order. Swapping two of the Int values would
        // still compile. A null enableTracking becomes false.
        val options =
            FaceDetectorOptions(
                landmark,
                contour,
                classification,
                performance,
                enableTracking == true,
                minSize,
            )

        return options
    }
    //endregion

    //region buildCameraSelector
    fun buildCameraSelector(cameraRef: CameraRef?): CameraConfig {
        // A null cameraRef leaves the set empty, so the returned config carries no lens
        // constraint.
        val filterSet = LinkedHashSet<CameraFilterConstraint>()

        if (cameraRef != null) {
            val lensPosition =
                when (cameraRef) {
                    CameraRef.FRONT -> 0
                    CameraRef.BACK -> 1
                    CameraRef.EXTERNAL -> 2
                    // UNKNOWN maps to -1, which fails the checkState condition below, so only
                    // FRONT, BACK and EXTERNAL reach the filter set.
                    CameraRef.UNKNOWN -> -1
                }

            Preconditions.checkState("The specified lens facing is invalid.", lensPosition != -1)

            // At most one constraint is added here, so the set holds zero or one entry.
            filterSet.add(CameraFilterConstraint(lensPosition))
        }

        val cameraSelector = CameraConfig(filterSet)

        return cameraSelector
    }
    //endregion

    //region createFocusMeteringAction
    fun createFocusMeteringAction(
        point: MeteringPoint,
        modes: List<FocusMeteringMode>?,
    ): FocusMeteringActionData {
        // The modes are OR-ed into one mask. For example, [AF, AWB] gives 1 or 4 = 5, and [AE, AE]
        // gives 2, since repeats add no bits.
        if (modes != null && modes.isNotEmpty()) {
            val modeMask =
                modes.fold(0) { prev: Int, mode: FocusMeteringMode ->
                    prev or
                        when (mode) {
                            FocusMeteringMode.AF -> 1
                            FocusMeteringMode.AE -> 2
                            FocusMeteringMode.AWB -> 4
                        }
                }
            return FocusMeteringActionData(point, modeMask)
        }

        // Null and empty mode lists both produce a null mask, not 0.
        return FocusMeteringActionData(point, null)
    }
    //endregion

    //region newInstance
    fun newInstance(
        pigeonInstance: ImageProxy,
        callback: (Result<Unit>) -> Unit,
    ) {
        // Instances already known to Dart are not announced again.
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeonInstance)) {
            callback(Result.success(Unit))
            return
        }

        // identifierOf is reached only for instances that cameraControlApi does not already hold.
        val identifier: Long = pigeonRegistrar.cameraControlApi.identifierOf(pigeonInstance)
        // Only these three raw format codes are accepted. Any other code throws before a message
        // is sent, so the callback is never invoked for that call.
        val format =
            when (pigeonInstance.format) {
                1 -> ImageProxyFormat.RGBA8888
                35 -> ImageProxyFormat.YUV420_888
                256 -> ImageProxyFormat.JPEG
                else -> throw IllegalArgumentException()
            }
        val width = pigeonInstance.width
        val height = pigeonInstance.height
        // Every plane is wrapped with the image's full width and height, not with a per-plane
        // size.
        val planes = pigeonInstance.planes.map { PlaneData(it, width, height) }
        val imageInfo = pigeonInstance.imageInfo
        val channelName = "dev.flutter.pigeon.camerax_android.ImageProxyApi.pigeon_newInstance"
        // The payload is positional: identifier, format, width and height as Long, planes and
        // imageInfo. The order and count here must match what the receiver on this channel
        // expects.
        BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, channelName, pigeonRegistrar.codec, null)
            .send(
                listOf(identifier, format, width.toLong(), height.toLong(), planes, imageInfo),
            ) { reply -> callback(replyResult(reply, channelName)) }
    }

    /**
     * This overload follows the same announce path with an eight-slot payload: the identifier,
     * then summary, description, location, organizer, status, start and end, in that order.
     */
    fun newInstance(
        pigeonInstance: CalendarEvent,
        callback: (Result<Unit>) -> Unit,
    ) {
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeonInstance)) {
            callback(Result.success(Unit))
            return
        }

        val identifier: Long = pigeonRegistrar.cameraControlApi.identifierOf(pigeonInstance)
        val channelName = "dev.flutter.pigeon.camerax_android.CalendarEventApi.pigeon_newInstance"
        BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, channelName, pigeonRegistrar.codec, null)
            .send(
                listOf(
                    identifier,
                    pigeonInstance.summary,
                    pigeonInstance.description,
                    pigeonInstance.location,
                    pigeonInstance.organizer,
                    pigeonInstance.status,
                    pigeonInstance.start,
                    pigeonInstance.end,
                ),
            ) { reply -> callback(replyResult(reply, channelName)) }
    }

    /**
     * A GeoPoint is sent as three slots: the identifier, then latitude and longitude in that
     * order.
     */
    fun newInstance(
        pigeonInstance: GeoPoint,
        callback: (Result<Unit>) -> Unit,
    ) {
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeonInstance)) {
            callback(Result.success(Unit))
            return
        }

        val identifier: Long = pigeonRegistrar.cameraControlApi.identifierOf(pigeonInstance)
        val channelName = "dev.flutter.pigeon.camerax_android.GeoPointApi.pigeon_newInstance"
        BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, channelName, pigeonRegistrar.codec, null)
            .send(
                listOf(
                    identifier,
                    pigeonInstance.latitude,
                    pigeonInstance.longitude,
                ),
            ) { reply -> callback(replyResult(reply, channelName)) }
    }

    /**
     * A UrlBookmark is sent as the identifier, then title and url; swapping the last two would
     * exchange them on the receiving side.
     */
    fun newInstance(
        pigeonInstance: UrlBookmark,
        callback: (Result<Unit>) -> Unit,
    ) {
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeonInstance)) {
            callback(Result.success(Unit))
            return
        }

        val identifier: Long = pigeonRegistrar.cameraControlApi.identifierOf(pigeonInstance)
        val channelName = "dev.flutter.pigeon.camerax_android.UrlBookmarkApi.pigeon_newInstance"
        BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, channelName, pigeonRegistrar.codec, null)
            .send(
                listOf(
                    identifier,
                    pigeonInstance.title,
                    pigeonInstance.url,
                ),
            ) { reply -> callback(replyResult(reply, channelName)) }
    }

    fun newInstance(
        pigeonInstance: VideoRecordPauseEvent,
        callback: (Result<Unit>) -> Unit,
    ) {
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeonInstance)) {
            callback(Result.success(Unit))
            return
        }

        val identifier: Long = pigeonRegistrar.cameraControlApi.identifierOf(pigeonInstance)
        // The pause event's RecordingStats goes in the second slot and is left to
        // pigeonRegistrar.codec to encode.
        val recordingStats: RecordingStats = pigeonInstance.recordingStats
        val channelName = "dev.flutter.pigeon.camerax_android.VideoRecordPauseEventApi.pigeon_newInstance"
        BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, channelName, pigeonRegistrar.codec, null)
            .send(listOf(identifier, recordingStats)) { reply -> callback(replyResult(reply, channelName)) }
    }

    /**
     * This overload and the Closeable and Detector overloads below send only the identifier, so
     * the receiver learns nothing but the handle.
     */
    fun newInstance(
        pigeonInstance: VideoRecordEvent,
        callback: (Result<Unit>) -> Unit,
    ) {
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeonInstance)) {
            callback(Result.success(Unit))
            return
        }

        val identifier: Long = pigeonRegistrar.cameraControlApi.identifierOf(pigeonInstance)
        val channelName = "dev.flutter.pigeon.camerax_android.VideoRecordEventApi.pigeon_newInstance"
        BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, channelName, pigeonRegistrar.codec, null)
            .send(listOf(identifier)) { reply -> callback(replyResult(reply, channelName)) }
    }

    fun newInstance(
        pigeonInstance: Closeable,
        callback: (Result<Unit>) -> Unit,
    ) {
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeonInstance)) {
            callback(Result.success(Unit))
            return
        }

        val identifier: Long = pigeonRegistrar.cameraControlApi.identifierOf(pigeonInstance)
        val channelName = "dev.flutter.pigeon.camerax_android.CloseableApi.pigeon_newInstance"
        BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, channelName, pigeonRegistrar.codec, null)
            .send(listOf(identifier)) { reply -> callback(replyResult(reply, channelName)) }
    }

    fun newInstance(
        pigeonInstance: Detector,
        callback: (Result<Unit>) -> Unit,
    ) {
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeonInstance)) {
            callback(Result.success(Unit))
            return
        }

        val identifier: Long = pigeonRegistrar.cameraControlApi.identifierOf(pigeonInstance)
        val channelName = "dev.flutter.pigeon.camerax_android.DetectorApi.pigeon_newInstance"
        BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, channelName, pigeonRegistrar.codec, null)
            .send(listOf(identifier)) { reply -> callback(replyResult(reply, channelName)) }
    }
    //endregion

    // Maps the Dart side's reply to the result handed to a callback.
    private fun replyResult(reply: Any?, channelName: String): Result<Unit> =
        if (reply is List<*>) {
            // Only a list with more than one element counts as an error, and its second element
            // becomes the exception message. A reply of ["channel-error", "Unable to connect",
            // null] fails with "Unable to connect", while an empty or one-element list succeeds.
            if (reply.size > 1) {
                Result.failure(IllegalStateException(reply[1]?.toString()))
            } else {
                Result.success(Unit)
            }
        } else {
            // Any reply that is not a list, including null, is reported as a failure that names
            // the channel.
            Result.failure(IllegalStateException("No reply on channel $channelName"))
        }
}
