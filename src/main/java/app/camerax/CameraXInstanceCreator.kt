/*
 * Announces native camera, video, barcode and face-detection objects to the Dart side, one method
 * per object type. Every method follows the same path. If cameraControlApi already contains the
 * instance, it reports success and sends nothing. Otherwise it takes the instance's identifier
 * from identifierOf, turns integer codes into the bridge enums, and sends a positional list on
 * that type's pigeon_newInstance channel through the registrar's binaryMessenger and messageCodec.
 * The caller's callback then runs with success once a reply comes back. toResolutionStrategy works
 * the other way, building a CameraX ResolutionStrategy from a bridge enum.
 */
package app.camerax

import app.codec.StackTraceUtils

import camera.bridge.PigeonRegistrar
import camera.bridge.ResolutionSelection
import camera.bridge.FaceContourType
import camera.bridge.FaceLandmarkType
import camera.bridge.AddressType
import camera.bridge.AudioStatsState
import camera.bridge.BarcodeFormat
import camera.bridge.BarcodeValueType
import camera.bridge.PhoneType

import io.flutter.plugin.common.BasicMessageChannel

import androidx.camera.core.ExposureState
import androidx.camera.core.FocusMeteringResult
import androidx.camera.core.ImageInfo
import androidx.camera.core.resolutionselector.ResolutionStrategy

import android.util.Size

import com.google.mlkit.vision.barcode.common.Barcode

import androidx.camera.video.AudioStats
import androidx.camera.video.OutputResults
import androidx.camera.video.RecordingStats
import androidx.camera.video.VideoRecordEvent

import vision.face.FaceContour
import vision.face.FaceLandmark

/**
 * Holds no state of its own: each call reads the shared registrar for the instance table,
 * messenger and codec, and opens a new channel object per send.
 */
class CameraXInstanceCreator(val pigeonRegistrar: PigeonRegistrar) {

    /**
     * Sends a ResolutionStrategy's identifier, bound size and fallback rule, with the rule's
     * integer code turned into a ResolutionSelection value.
     */
    fun newResolutionStrategy(pigeon_instanceArg: ResolutionStrategy, callback: (Result<Unit>) -> Unit) {
        // An instance that is already registered is not sent again.
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeon_instanceArg)) {
            callback(Result.success(Unit))
            return
        }

        // The identifier goes first in every list sent by this class, so the receiver can tie the
        // other fields to the same native object.
        val pigeon_identifierArg = pigeonRegistrar.cameraControlApi.identifierOf(pigeon_instanceArg)
        val fallbackRuleCode = pigeon_instanceArg.fallbackRule
        // Codes 0 through 4 are the inverse of the mapping in toResolutionStrategy, so a rule
        // survives a round trip: CLOSEST_LOWER becomes 4 and comes back as CLOSEST_LOWER. Any
        // other code throws before anything is sent, and the callback is then never invoked.
        val fallbackRule = when (fallbackRuleCode) {
            0 -> ResolutionSelection.NONE
            1 -> ResolutionSelection.CLOSEST_HIGHER_THEN_LOWER
            2 -> ResolutionSelection.CLOSEST_HIGHER
            3 -> ResolutionSelection.CLOSEST_LOWER_THEN_HIGHER
            4 -> ResolutionSelection.CLOSEST_LOWER
            else -> throw IllegalArgumentException()
        }
        val pigeon_channelName = "dev.flutter.pigeon.camerax_android.ResolutionStrategyApi.pigeon_newInstance"
        val pigeon_channel = BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, pigeon_channelName, pigeonRegistrar.messageCodec())
        // The reply lambda ignores whatever the channel returns and always reports success, so a
        // failure on the receiving side does not reach the caller.
        pigeon_channel.send(
            listOf(pigeon_identifierArg, pigeon_instanceArg.boundSize, fallbackRule)
        ) { callback(Result.success(Unit)) }
    }

    /**
     * Announces an OutputResults by its identifier and the path of its output Uri.
     */
    fun newOutputResults(pigeon_instanceArg: OutputResults, callback: (Result<Unit>) -> Unit) {
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeon_instanceArg)) {
            callback(Result.success(Unit))
            return
        }

        val pigeon_identifierArg = pigeonRegistrar.cameraControlApi.identifierOf(pigeon_instanceArg)
        val pigeon_outputUriArg = pigeon_instanceArg.outputUri.path
        val pigeon_channelName = "dev.flutter.pigeon.camerax_android.OutputResultsApi.pigeon_newInstance"
        val pigeon_channel = BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, pigeon_channelName, pigeonRegistrar.messageCodec())
        pigeon_channel.send(
            listOf(pigeon_identifierArg, pigeon_outputUriArg)
        ) { callback(Result.success(Unit)) }
    }

    /**
     * Sends an ImageInfo's rotation and timestamp along with its identifier.
     */
    fun newImageInfo(pigeon_instanceArg: ImageInfo, callback: (Result<Unit>) -> Unit) {
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeon_instanceArg)) {
            callback(Result.success(Unit))
            return
        }

        val pigeon_identifierArg = pigeonRegistrar.cameraControlApi.identifierOf(pigeon_instanceArg)
        // The rotation is an Int and is widened to Long before sending, so 90 goes out as 90L. The
        // timestamp is passed through unchanged.
        val pigeon_rotationDegreesArg = pigeon_instanceArg.rotationDegrees.toLong()
        val pigeon_timestampArg = pigeon_instanceArg.timestamp
        val pigeon_channelName = "dev.flutter.pigeon.camerax_android.ImageInfoApi.pigeon_newInstance"
        val pigeon_channel = BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, pigeon_channelName, pigeonRegistrar.messageCodec())
        pigeon_channel.send(
            listOf(pigeon_identifierArg, pigeon_rotationDegreesArg, pigeon_timestampArg)
        ) { callback(Result.success(Unit)) }
    }

    /**
     * Sends an ExposureState as five positional values: identifier, compensation index, range,
     * step and the supported flag.
     */
    fun newExposureState(pigeon_instanceArg: ExposureState, callback: (Result<Unit>) -> Unit) {
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeon_instanceArg)) {
            callback(Result.success(Unit))
            return
        }

        val pigeon_identifierArg = pigeonRegistrar.cameraControlApi.identifierOf(pigeon_instanceArg)
        val pigeon_channelName = "dev.flutter.pigeon.camerax_android.ExposureStateApi.pigeon_newInstance"
        val pigeon_channel = BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, pigeon_channelName, pigeonRegistrar.messageCodec())

        // The compensation index is widened from Int to Long, so an index of -2 is sent as -2L.
        val exposureCompensationIndexArg = pigeon_instanceArg.exposureCompensationIndex.toLong()

        val zoomRange = pigeon_instanceArg.exposureCompensationRange
        // The range is passed to ZoomRangeResult before sending; whatever that produces is what
        // lands in the range slot of the message.
        val exposureCompensationRangeArg = ZoomRangeResult(zoomRange)
        val zoomStep = pigeon_instanceArg.exposureCompensationStep
        val exposureCompensationStepArg = zoomStep.toDouble()
        // Despite its name, this value is read from isExposureCompensationSupported, and that flag
        // is what fills the last slot.
        val isExposureLockedArg = pigeon_instanceArg.isExposureCompensationSupported

        // The values go out in a fixed order. Swapping entries changes which value the receiver
        // sees in each slot, because the list carries no field names.
        pigeon_channel.send(
            listOf(pigeon_identifierArg, exposureCompensationIndexArg, exposureCompensationRangeArg, exposureCompensationStepArg, isExposureLockedArg)
        ) { callback(Result.success(Unit)) }
    }

    /**
     * Announces a FocusMeteringResult with only its identifier and whether focusing succeeded.
     */
    fun newFocusMeteringResult(pigeon_instanceArg: FocusMeteringResult, callback: (Result<Unit>) -> Unit) {
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeon_instanceArg)) {
            callback(Result.success(Unit))
            return
        }

        val pigeon_identifierArg = pigeonRegistrar.cameraControlApi.identifierOf(pigeon_instanceArg)
        val pigeon_isFocusSuccessfulArg = pigeon_instanceArg.isFocusSuccessful
        val pigeon_channelName = "dev.flutter.pigeon.camerax_android.FocusMeteringResultApi.pigeon_newInstance"
        val pigeon_channel = BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, pigeon_channelName, pigeonRegistrar.messageCodec())
        pigeon_channel.send(
            listOf(pigeon_identifierArg, pigeon_isFocusSuccessfulArg)
        ) { callback(Result.success(Unit)) }
    }

    // Without a bound size the highest available resolution is used.
    fun Size?.toResolutionStrategy(fallbackRule: ResolutionSelection): ResolutionStrategy {
        // The when has no else branch, so adding a value to ResolutionSelection stops this from
        // compiling until the new value gets a code. Codes 0 to 4 match the ones decoded in
        // newResolutionStrategy.
        val fallBack: Int =
            when (fallbackRule) {
                ResolutionSelection.NONE -> 0
                ResolutionSelection.CLOSEST_HIGHER_THEN_LOWER -> 1
                ResolutionSelection.CLOSEST_HIGHER -> 2
                ResolutionSelection.CLOSEST_LOWER_THEN_HIGHER -> 3
                ResolutionSelection.CLOSEST_LOWER -> 4
            }

        // A non-null receiver gives a bound-size strategy. For example, Size(1280, 720) with
        // CLOSEST_LOWER yields ResolutionStrategy(size, 4). With a null receiver, the fallback
        // code is computed but then unused.
        return this?.let { ResolutionStrategy(it, fallBack) } ?: ResolutionStrategy.HIGHEST_AVAILABLE_STRATEGY
    }

    /**
     * Sends a barcode Address with its type turned into an AddressType and its lines as a list.
     */
    fun newAddress(pigeon_instanceArg: Barcode.Address, callback: (Result<Unit>) -> Unit) {
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeon_instanceArg)) {
            callback(Result.success(Unit))
            return
        }

        val pigeon_identifierArg = pigeonRegistrar.cameraControlApi.identifierOf(pigeon_instanceArg)
        val typeCode = pigeon_instanceArg.type
        // Only codes 0, 1 and 2 are accepted. A code of 3 throws IllegalArgumentException before
        // the send, so the callback is never called.
        val type = when (typeCode) {
            0 -> AddressType.UNKNOWN
            1 -> AddressType.WORK
            2 -> AddressType.HOME
            else -> throw IllegalArgumentException()
        }
        // The address lines are copied into a new mutable list, which is what the codec receives
        // in place of the original array.
        val addressLinesArg = pigeon_instanceArg.addressLines.toMutableList()
        val pigeon_channelName = "dev.flutter.pigeon.camerax_android.AddressApi.pigeon_newInstance"
        val pigeon_channel = BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, pigeon_channelName, pigeonRegistrar.messageCodec())
        pigeon_channel.send(
            listOf(pigeon_identifierArg, type, addressLinesArg)
        ) { callback(Result.success(Unit)) }
    }

    /**
     * Sends a barcode Phone with its type turned into a PhoneType and the number as read.
     */
    fun newPhone(pigeon_instanceArg: Barcode.Phone, callback: (Result<Unit>) -> Unit) {
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeon_instanceArg)) {
            callback(Result.success(Unit))
            return
        }

        val pigeon_identifierArg = pigeonRegistrar.cameraControlApi.identifierOf(pigeon_instanceArg)
        val typeCode = pigeon_instanceArg.type
        // Codes 0 through 4 map to PhoneType, and anything else throws before the channel is
        // opened.
        val type = when (typeCode) {
            0 -> PhoneType.UNKNOWN
            1 -> PhoneType.WORK
            2 -> PhoneType.HOME
            3 -> PhoneType.FAX
            4 -> PhoneType.MOBILE
            else -> throw IllegalArgumentException()
        }
        val numberArg = pigeon_instanceArg.number
        val pigeon_channelName = "dev.flutter.pigeon.camerax_android.PhoneApi.pigeon_newInstance"
        val pigeon_channel = BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, pigeon_channelName, pigeonRegistrar.messageCodec())
        pigeon_channel.send(
            listOf(pigeon_identifierArg, type, numberArg)
        ) { callback(Result.success(Unit)) }
    }

    /**
     * Sends a Barcode as a seventeen-entry list. The list holds the identifier, the two
     * enum-mapped codes, and the raw and parsed payload objects as read from the instance.
     */
    fun newBarcode(pigeon_instanceArg: Barcode, callback: (Result<Unit>) -> Unit) {
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeon_instanceArg)) {
            callback(Result.success(Unit))
            return
        }

        val pigeon_identifierArg = pigeonRegistrar.cameraControlApi.identifierOf(pigeon_instanceArg)
        val boundingBoxArg = pigeon_instanceArg.boundingBox
        val cornerPoints = pigeon_instanceArg.cornerPoints
        // The corner points may be null. The safe call then sends null in that slot instead of an
        // empty list.
        val cornerPointsArg = cornerPoints?.toMutableList()
        val formatCode = pigeon_instanceArg.format
        // Each accepted format code is a single power of two from 1 to 4096, plus 0 for ALL and -1
        // for UNKNOWN. A combined value such as 6 (2 plus 4) matches no branch and throws.
        val format = when (formatCode) {
            0 -> BarcodeFormat.ALL
            1 -> BarcodeFormat.CODE128
            2 -> BarcodeFormat.CODE39
            4 -> BarcodeFormat.CODE93
            8 -> BarcodeFormat.CODABAR
            16 -> BarcodeFormat.DATA_MATRIX
            32 -> BarcodeFormat.EAN13
            64 -> BarcodeFormat.EAN8
            128 -> BarcodeFormat.ITF
            256 -> BarcodeFormat.QR_CODE
            512 -> BarcodeFormat.UPC_A
            1024 -> BarcodeFormat.UPC_E
            2048 -> BarcodeFormat.PDF417
            4096 -> BarcodeFormat.AZTEC
            -1 -> BarcodeFormat.UNKNOWN
            else -> throw IllegalArgumentException()
        }
        val valueTypeCode = pigeon_instanceArg.valueType
        // Value types 0 through 12 map one to one. A code of 13 or any negative code throws before
        // anything is sent.
        val valueTypeArg = when (valueTypeCode) {
            0 -> BarcodeValueType.UNKNOWN
            1 -> BarcodeValueType.CONTACT_INFO
            2 -> BarcodeValueType.EMAIL
            3 -> BarcodeValueType.ISBN
            4 -> BarcodeValueType.PHONE
            5 -> BarcodeValueType.PRODUCT
            6 -> BarcodeValueType.SMS
            7 -> BarcodeValueType.TEXT
            8 -> BarcodeValueType.URL
            9 -> BarcodeValueType.WIFI
            10 -> BarcodeValueType.GEO
            11 -> BarcodeValueType.CALENDAR_EVENT
            12 -> BarcodeValueType.DRIVER_LICENSE
            else -> throw IllegalArgumentException()
        }
        val rawBytesArg = pigeon_instanceArg.rawBytes
        val rawValueArg = pigeon_instanceArg.rawValue
        val displayValueArg = pigeon_instanceArg.displayValue
        val calendarEventArg = pigeon_instanceArg.calendarEvent
        val contactInfoArg = pigeon_instanceArg.contactInfo
        val driverLicenseArg = pigeon_instanceArg.driverLicense
        val emailArg = pigeon_instanceArg.email
        val geoPointArg = pigeon_instanceArg.geoPoint
        val phoneArg = pigeon_instanceArg.phone
        val smsArg = pigeon_instanceArg.sms
        val urlArg = pigeon_instanceArg.url
        val wifiArg = pigeon_instanceArg.wifi
        val pigeon_channelName = "dev.flutter.pigeon.camerax_android.BarcodeApi.pigeon_newInstance"
        val pigeon_channel = BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, pigeon_channelName, pigeonRegistrar.messageCodec())
        // Payload fields such as email, phone or wifi are placed in the list as the objects
        // returned by the getters, often null, and no enum conversion is applied to them.
        pigeon_channel.send(
            listOf(
                pigeon_identifierArg,
                boundingBoxArg,
                cornerPointsArg,
                format,
                valueTypeArg,
                rawBytesArg,
                rawValueArg,
                displayValueArg,
                calendarEventArg,
                contactInfoArg,
                driverLicenseArg,
                emailArg,
                geoPointArg,
                phoneArg,
                smsArg,
                urlArg,
                wifiArg
            )
        ) { callback(Result.success(Unit)) }
    }

    /**
     * Sends RecordingStats with its identifier, its AudioStats object, the bytes recorded so far
     * and the recorded duration.
     */
    fun newRecordingStats(pigeon_instanceArg: RecordingStats, callback: (Result<Unit>) -> Unit) {
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeon_instanceArg)) {
            callback(Result.success(Unit))
            return
        }

        val pigeon_identifierArg = pigeonRegistrar.cameraControlApi.identifierOf(pigeon_instanceArg)
        val pigeon_audioStatsArg = pigeon_instanceArg.audioStats
        val pigeon_numBytesRecordedArg = pigeon_instanceArg.numBytesRecorded
        // The duration stays in nanoseconds, so 1.5 seconds of recording is sent as 1500000000.
        val pigeon_durationNanosArg = pigeon_instanceArg.recordedDurationNanos
        val pigeon_channelName = "dev.flutter.pigeon.camerax_android.RecordingStatsApi.pigeon_newInstance"
        val pigeon_channel = BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, pigeon_channelName, pigeonRegistrar.messageCodec())
        pigeon_channel.send(
            listOf(
                pigeon_identifierArg,
                pigeon_audioStatsArg,
                pigeon_numBytesRecordedArg,
                pigeon_durationNanosArg
            )
        ) { callback(Result.success(Unit)) }
    }

    /**
     * Announces a video recording Start event, carrying only its identifier and the RecordingStats
     * it holds.
     */
    fun newVideoRecordStartEvent(pigeon_instanceArg: VideoRecordEvent.Start, callback: (Result<Unit>) -> Unit) {
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeon_instanceArg)) {
            callback(Result.success(Unit))
            return
        }

        val pigeon_identifierArg = pigeonRegistrar.cameraControlApi.identifierOf(pigeon_instanceArg)
        // The RecordingStats object is sent as it stands; this method does not call
        // newRecordingStats for it.
        val pigeon_recordingStatsArg = pigeon_instanceArg.recordingStats
        val pigeon_channelName = "dev.flutter.pigeon.camerax_android.VideoRecordStartEventApi.pigeon_newInstance"
        val pigeon_channel = BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, pigeon_channelName, pigeonRegistrar.messageCodec())
        pigeon_channel.send(
            listOf(pigeon_identifierArg, pigeon_recordingStatsArg)
        ) { callback(Result.success(Unit)) }
    }

    /**
     * Sends AudioStats with its amplitude, its state as an AudioStatsState, its error wrapped by
     * StackTraceUtils, and two flags.
     */
    fun newAudioStats(pigeon_instanceArg: AudioStats, callback: (Result<Unit>) -> Unit) {
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeon_instanceArg)) {
            callback(Result.success(Unit))
            return
        }
        val pigeon_identifierArg = pigeonRegistrar.cameraControlApi.identifierOf(pigeon_instanceArg)
        val state = pigeon_instanceArg.audioState
        val amplitude = pigeon_instanceArg.audioAmplitude
        // States 0 through 5 are accepted. Any other state throws after the identifier and
        // amplitude have been read but before the channel is created.
        val audioState = when (state) {
            0 -> AudioStatsState.ACTIVE
            1 -> AudioStatsState.DISABLED
            2 -> AudioStatsState.SOURCE_SILENCED
            3 -> AudioStatsState.ENCODER_ERROR
            4 -> AudioStatsState.SOURCE_ERROR
            5 -> AudioStatsState.MUTED
            else -> throw IllegalArgumentException()
        }
        val audioError = pigeon_instanceArg.errorCause
        // The error is wrapped only when present. With no error cause, null goes into the message
        // slot and wrapError is not called.
        val audioErrorStackTrace = audioError?.let { StackTraceUtils.wrapError(it) }
        // Both flags are read through the AudioStats methods hasAudio and hasError, not stored
        // fields, and are sent after the error slot.
        val hasAudio = pigeon_instanceArg.hasAudio()
        val hasError = pigeon_instanceArg.hasError()
        val pigeon_channelName = "dev.flutter.pigeon.camerax_android.AudioStatsApi.pigeon_newInstance"
        val pigeon_channel = BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, pigeon_channelName, pigeonRegistrar.messageCodec())
        pigeon_channel.send(
            listOf(
                pigeon_identifierArg,
                amplitude,
                audioState,
                audioErrorStackTrace,
                hasAudio,
                hasError
            )
        ) { callback(Result.success(Unit)) }
    }

    /**
     * Sends a DriverLicense as its identifier followed by fourteen string fields read straight
     * from the instance.
     */
    fun newDriverLicense(pigeon_instanceArg: Barcode.DriverLicense, callback: (Result<Unit>) -> Unit) {
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeon_instanceArg)) {
            callback(Result.success(Unit))
            return
        }

        val pigeon_identifierArg = pigeonRegistrar.cameraControlApi.identifierOf(pigeon_instanceArg)
        val pigeon_channelName = "dev.flutter.pigeon.camerax_android.DriverLicenseApi.pigeon_newInstance"
        val pigeon_channel = BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, pigeon_channelName, pigeonRegistrar.messageCodec())
        // The field order here, from license number through address zip, is the only thing that
        // tells the receiver which string is which. Any field the getter returns as null goes out
        // as null.
        pigeon_channel.send(
            listOf(
                pigeon_identifierArg,
                pigeon_instanceArg.licenseNumber,
                pigeon_instanceArg.documentType,
                pigeon_instanceArg.expiryDate,
                pigeon_instanceArg.firstName,
                pigeon_instanceArg.middleName,
                pigeon_instanceArg.lastName,
                pigeon_instanceArg.gender,
                pigeon_instanceArg.birthDate,
                pigeon_instanceArg.issueDate,
                pigeon_instanceArg.issuingCountry,
                pigeon_instanceArg.addressState,
                pigeon_instanceArg.addressCity,
                pigeon_instanceArg.addressStreet,
                pigeon_instanceArg.addressZip
            )
        ) { callback(Result.success(Unit)) }
    }

    /**
     * Sends a FaceContour with its type turned into a FaceContourType and its list of points.
     */
    fun newFaceContour(pigeon_instanceArg: FaceContour, callback: (Result<Unit>) -> Unit) {
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeon_instanceArg)) {
            callback(Result.success(Unit))
            return
        }

        val pigeon_identifierArg = pigeonRegistrar.cameraControlApi.identifierOf(pigeon_instanceArg)
        // Only types 1 through 15 map. A type of 0, or anything above 15, throws
        // IllegalArgumentException and nothing is sent.
        val pigeon_typeArg = when (pigeon_instanceArg.faceContourType) {
            1 -> FaceContourType.FACE
            2 -> FaceContourType.LEFT_EYEBROW_TOP
            3 -> FaceContourType.LEFT_EYEBROW_BOTTOM
            4 -> FaceContourType.RIGHT_EYEBROW_TOP
            5 -> FaceContourType.RIGHT_EYEBROW_BOTTOM
            6 -> FaceContourType.LEFT_EYE
            7 -> FaceContourType.RIGHT_EYE
            8 -> FaceContourType.UPPER_LIP_TOP
            9 -> FaceContourType.UPPER_LIP_BOTTOM
            10 -> FaceContourType.LOWER_LIP_TOP
            11 -> FaceContourType.LOWER_LIP_BOTTOM
            12 -> FaceContourType.NOSE_BRIDGE
            13 -> FaceContourType.NOSE_BOTTOM
            14 -> FaceContourType.LEFT_CHEEK
            15 -> FaceContourType.RIGHT_CHEEK
            else -> throw IllegalArgumentException()
        }
        // The points are placed in the message as the list returned by the getter, with no copy or
        // conversion.
        val pigeon_pointsArg = pigeon_instanceArg.points
        val pigeon_channelName = "dev.flutter.pigeon.camerax_android.FaceContourApi.pigeon_newInstance"
        val pigeon_channel = BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, pigeon_channelName, pigeonRegistrar.messageCodec())
        pigeon_channel.send(
            listOf(pigeon_identifierArg, pigeon_typeArg, pigeon_pointsArg)
        ) { callback(Result.success(Unit)) }
    }

    /**
     * Sends a FaceLandmark with its type turned into a FaceLandmarkType and its position.
     */
    fun newFaceLandmark(pigeon_instanceArg: FaceLandmark, callback: (Result<Unit>) -> Unit) {
        if (pigeonRegistrar.cameraControlApi.containsInstance(pigeon_instanceArg)) {
            callback(Result.success(Unit))
            return
        }

        val pigeon_identifierArg = pigeonRegistrar.cameraControlApi.identifierOf(pigeon_instanceArg)
        // The accepted codes are not contiguous: 0, 1, 3 to 7 and 9 to 11 map, while 2, 8 and any
        // other value throw before the send.
        val pigeon_typeArg = when (pigeon_instanceArg.landmarkType) {
            0 -> FaceLandmarkType.MOUTH_BOTTOM
            1 -> FaceLandmarkType.LEFT_CHEEK
            3 -> FaceLandmarkType.LEFT_EAR
            4 -> FaceLandmarkType.LEFT_EYE
            5 -> FaceLandmarkType.MOUTH_LEFT
            6 -> FaceLandmarkType.NOSE_BASE
            7 -> FaceLandmarkType.RIGHT_CHEEK
            9 -> FaceLandmarkType.RIGHT_EAR
            10 -> FaceLandmarkType.RIGHT_EYE
            11 -> FaceLandmarkType.MOUTH_RIGHT
            else -> throw IllegalArgumentException()
        }
        val pigeon_positionArg = pigeon_instanceArg.position
        val pigeon_channelName = "dev.flutter.pigeon.camerax_android.FaceLandmarkApi.pigeon_newInstance"
        val pigeon_channel = BasicMessageChannel<Any?>(pigeonRegistrar.binaryMessenger, pigeon_channelName, pigeonRegistrar.messageCodec())
        pigeon_channel.send(
            listOf(pigeon_identifierArg, pigeon_typeArg, pigeon_positionArg)
        ) { callback(Result.success(Unit)) }
    }

}
