/*
 * Turns native camera, barcode, face and recording objects into messages on named channels that
 * announce each object as a new instance, and builds native focus, dynamic range and resolution
 * objects back from bridge values. Every create method asks pigeonRegistrar.cameraControlApi
 * whether the object is already registered and sends nothing if it is. Otherwise it sends a list
 * that starts with the object's identifier, followed by that object's fields, and any integer
 * codes are mapped to bridge enums first. The mute method does no messaging: it hands muting off
 * to the recording's own executor.
 */
package app.camerax

import camera.core.DynamicRange
import camera.core.FocusMeteringAction
import camera.core.FocusMeteringActionBuilder
import camera.core.MeteringPoint

import resolution.AspectRatioStrategy
import resolution.PreviewOption
import resolution.ResolutionFilter
import resolution.ResolutionStrategy

import util.Preconditions

import logging.Logger

import app.platform.LambdaDispatcher

import tasks.MuteRecordingTask

import camera.bridge.BitDepth
import camera.bridge.CameraXChannelHandler
import camera.bridge.IntResultCallback
import camera.bridge.PigeonMessageRouter
import camera.bridge.PigeonRegistrar
import camera.bridge.ResolutionPriority
import camera.bridge.ResultCallback
import camera.bridge.ResultCallbackWithUnit
import camera.bridge.SystemViewHolder
import camera.bridge.UnitCallback
import camera.bridge.WifiSecurityType

import camera.enums.MeteringPointSettings
import camera.enums.TimeDuration

import barcode.ContactInfo
import barcode.PersonName
import barcode.WifiNetwork

import channel.BasicMessageChannel

import mlkit.MlKitAnalyzerResult

import video.Recorder
import video.Recording
import video.VideoRecordResumeEvent

import builders.PreviewOptionBuilder

import vision.face.Face
import vision.face.FaceContour
import vision.face.FaceLandmark

// kind tells which API this instance serves; every kind behaves the same
class PigeonInstanceCreator(
    val pigeonRegistrar: PigeonRegistrar,
    kind: Int,
) {
    /**
     * Registers the resolution selector and announces it over the message channel
     */
    fun createResolutionSelector(
        pigeon_instanceArg: PreviewOption,
        callback: ResultCallback,
    ) {
        // An object that is already registered is not announced again, and in that case this
        // method never passes callback anywhere.
        if (!pigeonRegistrar.cameraControlApi.isRegistered(pigeon_instanceArg)) {
            val codec = pigeonRegistrar.messageCodec
            // The receiver reads the list by position, so the order here must match it:
            // identifier, resolution priority, aspect ratio strategy, resolution strategy, then
            // filter.
            BasicMessageChannel(pigeonRegistrar.binaryMessenger, "dev.flutter.pigeon.camerax_android.ResolutionSelectorApi.pigeon_newInstance", codec, null)
                .send(
                    listOf(
                        pigeonRegistrar.cameraControlApi.identifierFor(pigeon_instanceArg),
                        when (pigeon_instanceArg.resolutionMode) {
                            // This is the inverse of toResolutionModeInternal below, so a selector
                            // from buildResolutionSelector round-trips:
                            // PREFER_HIGHER_RESOLUTION_OVER_CAPTURE_RATE becomes mode 1 and maps
                            // back to the same value. Any mode other than 0 or 1 throws before
                            // anything is sent.
                            0 -> camera.bridge.ResolutionPriority.PREFER_CAPTURE_RATE_OVER_HIGHER_RESOLUTION
                            1 -> camera.bridge.ResolutionPriority.PREFER_HIGHER_RESOLUTION_OVER_CAPTURE_RATE
                            else -> throw IllegalArgumentException()
                        },
                        pigeon_instanceArg.aspectRatioStrategy,
                        pigeon_instanceArg.resolutionStrategy,
                        pigeon_instanceArg.resolutionFilter,
                    ),
                    IntResultCallback(callback, 5),
                )
        }
    }
    fun createMeteringPoint(
        pigeon_instanceArg: MeteringPoint,
        callback: UnitCallback,
    ) {
        // Same registration check as the other create methods, so a point that is already known is
        // not sent twice.
        if (!pigeonRegistrar.cameraControlApi.isRegistered(pigeon_instanceArg)) {
            val codec = pigeonRegistrar.messageCodec
            // The payload is the identifier plus the size, which is widened to Double before
            // encoding.
            BasicMessageChannel(pigeonRegistrar.binaryMessenger, "dev.flutter.pigeon.camerax_android.MeteringPointApi.pigeon_newInstance", codec, null)
                .send(
                    listOf(
                        pigeonRegistrar.cameraControlApi.identifierFor(pigeon_instanceArg),
                        pigeon_instanceArg.size.toDouble(),
                    ),
                    PigeonMessageRouter(callback, 8),
                )
        }
    }
    fun createDynamicRange(
        pigeon_instanceArg: DynamicRange,
        callback: LambdaDispatcher,
    ) {
        // Only ranges whose encoding and bit depth both appear in the tables below can be
        // announced. Either lookup failing throws IllegalArgumentException and nothing is sent.
        if (!pigeonRegistrar.cameraControlApi.isRegistered(pigeon_instanceArg)) {
            val codec = pigeonRegistrar.messageCodec
            BasicMessageChannel(pigeonRegistrar.binaryMessenger, "dev.flutter.pigeon.camerax_android.DynamicRangeApi.pigeon_newInstance", codec, null)
                .send(
                    listOf(
                        pigeonRegistrar.cameraControlApi.identifierFor(pigeon_instanceArg),
                        when (pigeon_instanceArg.encoding) {
                            // These encoding codes are the reverse of the table in toDynamicRange,
                            // so HLG becomes 3 there and 3 becomes HLG here.
                            1 -> camera.bridge.SystemViewHolder.SDR
                            0 -> camera.bridge.SystemViewHolder.UNSPECIFIED
                            2 -> camera.bridge.SystemViewHolder.HDR_UNSPECIFIED
                            3 -> camera.bridge.SystemViewHolder.HLG
                            4 -> camera.bridge.SystemViewHolder.HDR10
                            5 -> camera.bridge.SystemViewHolder.HDR10PLUS
                            6 -> camera.bridge.SystemViewHolder.DOLBY_VISION
                            else -> throw IllegalArgumentException()
                        },
                        when (pigeon_instanceArg.bitDepth) {
                            // Only bit depths 0, 8 and 10 are accepted, so a bit depth of 12 would
                            // throw here.
                            8 -> camera.bridge.BitDepth.BIT_DEPTH8BIT
                            0 -> camera.bridge.BitDepth.BIT_DEPTH_UNSPECIFIED
                            10 -> camera.bridge.BitDepth.BIT_DEPTH10BIT
                            else -> throw IllegalArgumentException()
                        },
                    ),
                    CameraXChannelHandler(callback, 13),
                )
        }
    }
    fun createContactInfo(
        pigeon_instanceArg: ContactInfo,
        callback: ResultCallback,
    ) {
        // Same registration check as the other create methods.
        if (!pigeonRegistrar.cameraControlApi.isRegistered(pigeon_instanceArg)) {
            val codec = pigeonRegistrar.messageCodec
            // All seven contact fields are passed through unchanged after the identifier, in this
            // fixed order.
            BasicMessageChannel(pigeonRegistrar.binaryMessenger, "dev.flutter.pigeon.camerax_android.ContactInfoApi.pigeon_newInstance", codec, null)
                .send(
                    listOf(
                        pigeonRegistrar.cameraControlApi.identifierFor(pigeon_instanceArg),
                        pigeon_instanceArg.addresses,
                        pigeon_instanceArg.emails,
                        pigeon_instanceArg.name,
                        pigeon_instanceArg.organization,
                        pigeon_instanceArg.phones,
                        pigeon_instanceArg.title,
                        pigeon_instanceArg.urls,
                    ),
                    CameraXChannelHandler(callback, 9),
                )
        }
    }
    fun createVideoRecordResumeEvent(
        pigeon_instanceArg: VideoRecordResumeEvent,
        callback: UnitCallback,
    ) {
        // Same registration check as the other create methods.
        if (!pigeonRegistrar.cameraControlApi.isRegistered(pigeon_instanceArg)) {
            val codec = pigeonRegistrar.messageCodec
            // Only the identifier and recordingStats are sent for a resume event.
            BasicMessageChannel(pigeonRegistrar.binaryMessenger, "dev.flutter.pigeon.camerax_android.VideoRecordResumeEventApi.pigeon_newInstance", codec, null)
                .send(
                    listOf(
                        pigeonRegistrar.cameraControlApi.identifierFor(pigeon_instanceArg),
                        pigeon_instanceArg.recordingStats,
                    ),
                    IntResultCallback(callback, 17),
                )
        }
    }
    fun createFace(
        pigeon_instanceArg: Face,
        callback: ResultCallbackWithUnit,
    ) {
        // Same registration check as the other create methods.
        if (!pigeonRegistrar.cameraControlApi.isRegistered(pigeon_instanceArg)) {
            val codec = pigeonRegistrar.messageCodec
            // The face payload is the identifier, bounding box, contours, landmarks, three head
            // angles, three probabilities and the tracking id, in that order.
            BasicMessageChannel(pigeonRegistrar.binaryMessenger, "dev.flutter.pigeon.camerax_android.FaceApi.pigeon_newInstance", codec, null)
                .send(
                    listOf(
                        pigeonRegistrar.cameraControlApi.identifierFor(pigeon_instanceArg),
                        pigeon_instanceArg.boundingBox,
                        ArrayList<FaceContour>().apply {
                            // The contour container is read only through size() and valueAt(i).
                            // Values are copied in index order and keys are dropped, so an empty
                            // container sends an empty list.
                            val arrayData = pigeon_instanceArg.allContours
                            for (i in 0 until arrayData.size()) {
                                add(arrayData.valueAt(i))
                            }
                        },
                        ArrayList<FaceLandmark>().apply {
                            // Landmarks are flattened the same way as contours: values only, in
                            // index order.
                            val arrayData = pigeon_instanceArg.allLandmarks
                            for (i in 0 until arrayData.size()) {
                                add(arrayData.valueAt(i))
                            }
                        },
                        pigeon_instanceArg.headEulerAngleX.toDouble(),
                        pigeon_instanceArg.headEulerAngleY.toDouble(),
                        pigeon_instanceArg.headEulerAngleZ.toDouble(),
                        // probabilities outside 0..1 are sent as null; the right eye value goes by the smiling range
                        pigeon_instanceArg.rightEyeOpenProbability.takeUnless { pigeon_instanceArg.smilingProbability < 0 || pigeon_instanceArg.smilingProbability > 1 }?.toDouble(),
                        pigeon_instanceArg.leftEyeOpenProbability.takeUnless { it < 0 || it > 1 }?.toDouble(),
                        pigeon_instanceArg.smilingProbability.takeUnless { it < 0 || it > 1 }?.toDouble(),
                        pigeon_instanceArg.trackingId.let {
                            // A trackingId of -1 is sent as null. Any other value is widened to
                            // Long, so 7 becomes 7L.
                            if (it == -1) {
                                null
                            } else {
                                it.toLong()
                            }
                        },
                    ),
                    CameraXChannelHandler(callback, 16),
                )
        }
    }
    /**
     * Same registration check as the other create methods.
     */
    fun createPersonName(
        pigeon_instanceArg: PersonName,
        callback: ResultCallback,
    ) {
        if (!pigeonRegistrar.cameraControlApi.isRegistered(pigeon_instanceArg)) {
            val codec = pigeonRegistrar.messageCodec
            // The identifier is followed by the formatted name and then the name parts, each
            // passed through unchanged.
            BasicMessageChannel(pigeonRegistrar.binaryMessenger, "dev.flutter.pigeon.camerax_android.PersonNameApi.pigeon_newInstance", codec, null)
                .send(
                    listOf(
                        pigeonRegistrar.cameraControlApi.identifierFor(pigeon_instanceArg),
                        pigeon_instanceArg.formattedName,
                        pigeon_instanceArg.firstName,
                        pigeon_instanceArg.lastName,
                        pigeon_instanceArg.middleName,
                        pigeon_instanceArg.prefix,
                        pigeon_instanceArg.pronunciation,
                        pigeon_instanceArg.suffix,
                    ),
                    PigeonMessageRouter(callback, 24),
                )
        }
    }
    /**
     * Same registration check as the other create methods.
     */
    fun createMlKitAnalyzerResult(
        pigeon_instanceArg: MlKitAnalyzerResult,
        callback: ResultCallbackWithUnit,
    ) {
        if (!pigeonRegistrar.cameraControlApi.isRegistered(pigeon_instanceArg)) {
            val codec = pigeonRegistrar.messageCodec
            // Only the identifier and the timestamp are sent for an analyzer result.
            BasicMessageChannel(pigeonRegistrar.binaryMessenger, "dev.flutter.pigeon.camerax_android.MlKitAnalyzerResultApi.pigeon_newInstance", codec, null)
                .send(
                    listOf(
                        pigeonRegistrar.cameraControlApi.identifierFor(pigeon_instanceArg),
                        pigeon_instanceArg.timestamp,
                    ),
                    PigeonMessageRouter(callback, 13),
                )
        }
    }
    /**
     * Same registration check as the other create methods.
     */
    fun createWifiNetwork(
        pigeon_instanceArg: WifiNetwork,
        callback: ResultCallback,
    ) {
        if (!pigeonRegistrar.cameraControlApi.isRegistered(pigeon_instanceArg)) {
            val codec = pigeonRegistrar.messageCodec
            // The payload is the identifier, mapped security type, ssid and password, in that
            // order.
            BasicMessageChannel(pigeonRegistrar.binaryMessenger, "dev.flutter.pigeon.camerax_android.WiFiApi.pigeon_newInstance", codec, null)
                .send(
                    listOf(
                        pigeonRegistrar.cameraControlApi.identifierFor(pigeon_instanceArg),
                        when (pigeon_instanceArg.securityType) {
                            // Only codes 1, 2 and 3 map to a bridge type. A code of 0 or any other
                            // value throws before the message is sent.
                            1 -> camera.bridge.WifiSecurityType.OPEN
                            2 -> camera.bridge.WifiSecurityType.WPA
                            3 -> camera.bridge.WifiSecurityType.WEP
                            else -> throw IllegalArgumentException()
                        },
                        pigeon_instanceArg.ssid,
                        pigeon_instanceArg.password,
                    ),
                    IntResultCallback(callback, 20),
                )
        }
    }

    /**
     * Builds a FocusMeteringAction from one required point and optional extra points, then applies
     * the auto-cancel settings. Points are added in list order after the first one. If a later
     * setting touches the auto-cancel duration, it overwrites the earlier one.
     */
    fun buildSessionConfig(
        first: MeteringPointSettings,
        additionalPoints: List<MeteringPointSettings>?,
        disableAutoCancel: Boolean?,
        autoCancelDuration: TimeDuration?,
    ): FocusMeteringAction {

        // get first Pair

        val actionBuilder = first.mode?.let { FocusMeteringActionBuilder(first.meteringPoint, it) }
            ?: FocusMeteringActionBuilder(first.meteringPoint)
        // add other points; without a mode the flags 7 are used
        additionalPoints?.forEach { point ->
            val mode = point.mode
            // A point without its own mode is added with the fixed flags value.
            if (mode == null) {
                actionBuilder.addPoint(point.meteringPoint, 7)
            } else {
                // A point that carries a mode keeps that mode for itself alone.
                actionBuilder.addPoint(point.meteringPoint, mode)
            }
        }

        // A false or null flag leaves the builder's existing auto-cancel duration unchanged.
        if (disableAutoCancel == true) {
            actionBuilder.autoCancelDurationMillis = 0L
        }

        // This runs after the disable flag, so a non-null duration wins. With disableAutoCancel
        // true and a duration of 3 in seconds, the result is 3000 ms, not 0.
        autoCancelDuration?.let {
            // A duration of 0 or less is rejected by the precondition check before it reaches the
            // builder.
            Preconditions.checkArgument("autoCancelDuration must be at least 1", it.duration >= 1L)
            actionBuilder.autoCancelDurationMillis = it.timeUnit.toMillis(it.duration)
        }
        // Create the MeteringAction with modified builder
        return FocusMeteringAction(actionBuilder)
    }


    /**
     * Mutes or unmutes a recording that is still active or pending. The change itself runs later
     * on the recorder's executor, not on the calling thread.
     */
    fun mute(pigeon_instance: Recording, muted: Boolean) {
        // The stopped check runs before the lock is taken, so a stopped recording fails fast
        // without touching the recorder state.
        if (pigeon_instance.stopped.get()) {
            throw IllegalStateException("The recording has been stopped.")
        }
        // Looking up the session and submitting the task both happen under the recorder's lock.
        // This keeps the active and pending sessions from changing between the check and the
        // hand-off.
        with(pigeon_instance.encodingInternal) {
            synchronized(lock) {
                val session = when {
                    // The active session is checked first, so a recording that matches both
                    // sessions is muted through the active one.
                    Recorder.isRecordingIn(pigeon_instance, activeSession) -> activeSession
                    Recorder.isRecordingIn(pigeon_instance, pendingSession) -> pendingSession
                    else -> {
                        // A recording in neither session is only logged. The return leaves the
                        // lock and the method, and no task is queued.
                        Logger.d("Recorder", "mute() called on a recording that is no longer active: ${pigeon_instance.recordingId}")
                        return
                    }
                }
                // Only the task submission happens under the lock. The mute is applied when the
                // executor runs MuteRecordingTask.
                executor.execute(MuteRecordingTask(this, session, muted))
            }
        }
    }

    /**
     * Maps bridge enums to the integer codes that DynamicRange stores; for example, HDR10 with
     * BIT_DEPTH10BIT gives DynamicRange(4, 10). Both when expressions cover every enum constant
     * with no else branch, so adding a constant makes this fail to compile until a mapping is
     * added.
     */
    fun toDynamicRange(encoding: SystemViewHolder, bitDepth: BitDepth): DynamicRange {

        // encoding and bit depth values as the dynamic range stores them
        val dynamicRangeEncoding = when (encoding) {
            SystemViewHolder.UNSPECIFIED -> 0
            SystemViewHolder.SDR -> 1
            SystemViewHolder.HDR_UNSPECIFIED -> 2
            SystemViewHolder.HLG -> 3
            SystemViewHolder.HDR10 -> 4
            SystemViewHolder.HDR10PLUS -> 5
            SystemViewHolder.DOLBY_VISION -> 6
        }
        val dynamicBitDepth = when (bitDepth) {
            BitDepth.BIT_DEPTH_UNSPECIFIED -> 0
            BitDepth.BIT_DEPTH8BIT -> 8
            BitDepth.BIT_DEPTH10BIT -> 10
        }
        return  DynamicRange(dynamicRangeEncoding, dynamicBitDepth)
    }


    /**
     * Builds a PreviewOption from bridge values through PreviewOptionBuilder. The priority is
     * converted to its integer mode with toResolutionModeInternal.
     */
    fun buildResolutionSelector(
        allowedResolutionMode: ResolutionPriority,
        aspectRatioStrategy: AspectRatioStrategy,
        resolutionFilter: ResolutionFilter?,
        resolutionStrategy: ResolutionStrategy?
    ): PreviewOption {
        val builder = PreviewOptionBuilder(10)
        builder.allowedResolutionMode = allowedResolutionMode.toResolutionModeInternal()
        builder.aspectRatioStrategy = aspectRatioStrategy
        // A null filter or strategy is not assigned, so the builder keeps whatever value it
        // already holds for that field.
        resolutionFilter?.let { builder.resolutionFilter = it }
        resolutionStrategy?.let { builder.resolutionStrategy = it }
        // The aspect ratio strategy was assigned just above, so its cast is to a non-null type.
        // The filter and strategy may still be null and are cast to nullable types.
        return PreviewOption(
            builder.aspectRatioStrategy as AspectRatioStrategy,
            builder.resolutionStrategy as ResolutionStrategy?,
            builder.resolutionFilter as ResolutionFilter?,
            builder.allowedResolutionMode,
        )
    }
}

/**
 * Reverse of the mode lookup in createResolutionSelector: each priority maps to the code that
 * method maps back to it.
 */
private fun ResolutionPriority.toResolutionModeInternal() = when (this) {
    ResolutionPriority.PREFER_CAPTURE_RATE_OVER_HIGHER_RESOLUTION -> 0
    ResolutionPriority.PREFER_HIGHER_RESOLUTION_OVER_CAPTURE_RATE -> 1
}
