/*
 * Encodes and decodes values for a message channel, writing objects tracked by the registrar's
 * instance manager as a tag byte followed by their identifier, never their contents. Reading
 * reverses this: the tag makes readValueOfType take the next value as an identifier and look it up
 * among the manager's weakly held entries. Writing first hands every value of the types the base
 * codec or the excluded types cover to DefaultCodec, then walks a type-ordered chain that
 * registers a first-seen host object and sends it to Dart over a per-type pigeon_newInstance
 * channel, or passes it to a per-type API object. Only after that chain must the value be tracked,
 * so registration always comes before the identifier lookup.
 */
package camera.bridge

import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.location.Location
import android.util.Log
import android.util.Size
import app.channel.BasicMessageChannel
import app.messaging.DefaultCodec
import app.codec.InstanceManager
import camera.adapter.ProxyApiAdapter
import camera.audio.AudioConfig
import camera.camera2.Camera2CameraInfo
import camera.camera2.CameraControlExtension
import camera.camera2.CaptureRequestOptions
import camera.capture.ImageCaptureHolder
import camera.control.CameraControlHolder
import camera.core.CameraInfoHolder
import camera.core.CameraSelector
import camera.core.CameraSettingsHolder
import camera.core.CameraSettingsSnapshot
import camera.core.FocusMeteringActionHolder
import camera.core.ImageAnalyzer
import camera.core.ImageOutput
import camera.core.ImageSource
import camera.core.ImageStream
import camera.core.MeteringHolder
import camera.core.MeteringPointFactoryHolder
import camera.core.MeteringSpot
import camera.core.ZoomStateHolder
import camera.interop.CaptureKey
import camera.interop.CaptureMetadata
import camera.interop.CaptureParameter
import camera.proxy.CameraStateLiveData
import camera.proxy.CameraStateObserver
import camera.proxy.IntRangeHolder
import camera.proxy.LongRangeHolder
import camera.proxy.MlKitAnalyzerResultConsumer
import camera.proxy.PermissionManager
import camera.proxy.ProxyApiBridge
import camera.proxy.ProxyApiHost
import camera.proxy.TorchStateLiveDataHolder
import camera.proxy.TorchStateObserver
import camera.proxy.VideoRecordEventConsumer
import camera.proxy.ZoomStateLiveDataHolder
import camera.proxy.ZoomStateObserverHolder
import camera.resolution.ResolutionFilter
import camera.resolution.ResolutionOption
import camera.resolution.ResolutionPolicy
import camera.resolution.ResolutionRule
import camera.support.DurationTuple
import camera.support.ImageCapturedCallback
import camera.support.MeteringPointTuple
import camera.video.FallbackStrategy
import camera.video.FileOutputOptions
import camera.video.OutputOptions
import camera.video.Quality
import camera.video.QualitySelector
import camera.video.Recording
import camera.video.VideoCaptureHost
import camera.video.VideoEvent
import camera.video.VideoEventFinal
import camera.video.VideoEventPause
import camera.video.VideoEventResume
import camera.video.VideoEventStart
import camera.video.VideoEventStatus
import camera.video.VideoPendingRecording
import camera.video.VideoRecorderHost
import vision.analysis.VisionAnalyzer
import vision.analysis.VisionAnalyzerResult
import vision.barcode.BarcodeScannerOptions
import vision.barcode.ZoomSuggestionOptions
import vision.core.VisionDetector
import vision.detector.FaceDetector
import vision.face.FaceDetectorOptions
import vision.face.FaceFeature
import vision.face.FaceResult
import vision.face.FaceShape
import vision.feature.BarcodeScanner
import vision.feature.ZoomCallback
import vision.scan.ScanBlock
import vision.scan.ScanComponent
import vision.scan.ScanDetail
import vision.scan.ScanElement
import vision.scan.ScanEntry
import vision.scan.ScanFragment
import vision.scan.ScanItem
import vision.scan.ScanPart
import vision.scan.ScanPayload
import vision.scan.ScanRecord
import vision.scan.ScanResult
import vision.scan.ScanSection
import vision.scan.ScanValue
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.nio.ByteBuffer

/**
 * Codec with support for ProxyApi classes.
 *
 * Instances of Dart-associated objects are written as EXTENDED_VALUE_PROXY_API_BASE followed by
 * their identifier in the [PigeonRegistrar]'s instance manager; other values go to [DefaultCodec].
 */
class ProxyApiBaseCodec(
    val registrar:
    PigeonRegistrar,
) : DefaultCodec(4) {
    /**
     * Holds the one type tag this codec adds on top of the base codec's tags; both the read and
     * the write path depend on it.
     */
    companion object {
        /**
         * -0x80 as a Byte is -128. The write path emits it with stream.write(128), which stores
         * the low eight bits 0x80; read back as a signed byte that is again -128, so the two sides
         * agree even though the literals differ.
         */
        private const val EXTENDED_VALUE_PROXY_API_BASE: Byte = -0x80
    }

    /**
     * Decodes one value whose type byte has already been consumed. The proxy tag is resolved to a
     * live host object through the instance manager; every other tag is decoded by DefaultCodec,
     * so standard values and nested lists or maps keep working.
     */
    override fun readValueOfType(
        type: Byte,
        buffer: ByteBuffer
    ): Any? {
        // Only the proxy tag is intercepted. Because the identifier is read with readValue, its
        // own type byte comes from the buffer too, so the identifier is encoded by the base codec
        // rather than as a raw number.
        return when (type) {
            EXTENDED_VALUE_PROXY_API_BASE -> {
                // The cast requires the identifier to decode as a Long; any other decoded type
                // raises a ClassCastException here instead of returning null. The write path
                // produces it from getIdentifierForStrongReference, which is what the Dart side is
                // expected to echo back.
                val identifier = readValue(buffer) as Long
                // Taken fresh from the registrar on each read, so this codec holds no instance
                // state of its own and sees whatever the registrar currently owns.
                val instanceManager: InstanceManager = registrar.instanceManager
                // prune is called before the lookup on every proxy read, so any work it does on
                // the manager happens at decode time, once per identifier read.
                instanceManager.prune()
                // Two ways to get null here: no entry exists for the identifier, or the entry
                // exists but its get() yields null. The safe calls turn both into null without
                // throwing.
                val instance: Any? = instanceManager.weakInstances[identifier]?.get()
                // A missing instance is only logged, not thrown, so the caller receives null and
                // must cope with it; a host API expecting a non-null argument will fail later with
                // a less specific error.
                if (instance == null) {
                    Log.e("PigeonProxyApiBaseCodec", "Failed to find instance with identifier: " + identifier)
                }
                // The when expression's value for the proxy tag; for identifier 7 with a tracked
                // object, this is that object, otherwise null after the log line.
                instance
            }
            else -> super.readValueOfType(type, buffer)
        }
    }

    /**
     * Encodes one value into the stream. Values the base codec covers, the excluded types and null
     * go straight to DefaultCodec. Anything else is treated as a proxy object: it is announced to
     * Dart if the instance manager did not yet track it, and then written as the tag byte plus its
     * identifier.
     */
    override fun writeValue(
        stream: ByteArrayOutputStream,
        value: Any?
    ) {
        // Every listed type, plus null, skips the proxy path and falls through to super.writeValue
        // at the end. Objects of these types are therefore never written as identifiers here, even
        // if the instance manager tracks them; adding a type to this list changes how it travels
        // over the channel.
        if (value !is Boolean &&
            value !is ByteArray &&
            value !is Double &&
            value !is DoubleArray &&
            value !is FloatArray &&
            value !is Int &&
            value !is IntArray &&
            value !is List<*> &&
            value !is Long &&
            value !is LongArray &&
            value !is Map<*, *> &&
            value !is String &&
            value !is PDataSourceUnused &&
            value !is ImageProxyRef &&
            value !is DataSource &&
            value !is PlaneInfo &&
            value !is ItemController &&
            value !is ButtonHolder &&
            value !is ImageMeta &&
            value !is PreviewInfo &&
            value !is SystemViewHolder &&
            value !is ZoomHolder &&
            value !is UseCase &&
            value !is ResolutionPriority &&
            value !is CaptureMode &&
            value !is ResolutionSelection &&
            value !is ImageClickListener &&
            value !is LayoutHolder &&
            value !is PanelHolder &&
            value !is ListHolder &&
            value !is StyleConfig &&
            value !is CardHolder &&
            value !is MessageAdapter &&
            value !is HeaderHolder &&
            value !is HostActivity &&
            value !is ChatView &&
            value !is FaceContour &&
            value !is ThumbnailViewHolder &&
            value !is CarouselViewHolder &&
            value !is ButtonClickListener &&
            value !is DataStub &&
            value !is FooterHolder &&
            value !is ImageViewHolder &&
            value !is TextViewHolder &&
            value !is ContentHolder &&
            value !is OverlayHolder &&
            value !is EntryHolder &&
            value !is SectionHolder &&
            value !is StatusHolder &&
            value !is BadgeHolder &&
            value != null
        ) {
            // Local alias for the registrar; all registrations and channel sends below go through
            // this one instance manager and binary messenger.
            val pigeonRegistrar = registrar
            // Announce host-created instances to Dart unless the instance manager already tracks them.
            if (value is PermissionManager) {
                // encodedValue is the smart-cast value; it is both the key registered with the
                // instance manager and the object the final identifier lookup must find.
                val encodedValue = value
                // The callback lambda is empty, so the success or failure built from Dart's reply
                // is created and then discarded; nothing in this method waits for or reacts to the
                // reply.
                val callback: (Result<Unit>) -> Unit = { }
                // Guards against announcing the same object twice. The first write of a given
                // PermissionManager registers and announces it; a later write of the same object
                // skips this block and goes directly to the identifier write below.
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    // The identifier is assigned locally before the message is sent, so the
                    // containsInstance check after the chain passes without depending on the
                    // reply, and the identifier written to the stream matches the one announced.
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    // A new channel is built for every announcement, using the registrar's codec
                    // and binary messenger; the fourth argument is passed as null. The message
                    // body is a list whose first element is always the new identifier.
                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.PermissionManagerApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                // A reply list with two or more elements is read as an error:
                                // element 0 is the code, element 1 the message and element 2, if
                                // present, the details. For example, a reply of ["x", "y"] yields
                                // PigeonError("x", "y", null). Non-string elements would fail the
                                // casts.
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                // A null reply, a non-list reply or a list with at most one
                                // element all count as success, so an empty acknowledgement from
                                // Dart is treated as completed.
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is Location) {
                // Location values carry data to Dart: the message is [identifier, latitude,
                // longitude], in that order, taken from the object at the moment it is first
                // written.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                // Only the first write sends coordinates. If the same Location object is written
                // again after its coordinates change, the guard skips this block and Dart keeps
                // the values sent the first time.
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)
                    // latitude and longitude are read straight from the Location and sent
                    // unchanged, with no unit or range conversion.
                    val latitude = encodedValue.latitude

                    val longitude = encodedValue.longitude

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.LocationApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier,
                                latitude,
                                longitude
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is Size) {
                // Size is sent as [identifier, width, height]. The Int fields are widened with
                // toLong, so a 1920 by 1080 size goes out as [id, 1920L, 1080L].
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                // As with the other value types, the dimensions are captured once at registration;
                // a tracked Size is never re-sent.
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)
                    // toLong widens without loss; negative values stay negative.
                    val width = encodedValue.width.toLong()

                    val height = encodedValue.height.toLong()

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.SizeApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier,
                                width,
                                height
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is Point) {
                // Point uses the same [identifier, x, y] shape as Size, with the Int coordinates
                // widened to Long, so Point(3, -4) is sent as [id, 3L, -4L].
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)
                    // Reading x and y happens only inside the guard, so an already tracked Point
                    // costs no field reads.
                    val x = encodedValue.x.toLong()

                    val y = encodedValue.y.toLong()

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.PointApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier,
                                x,
                                y
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is PointF) {
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)
                    val x = encodedValue.x.toDouble()

                    val y = encodedValue.y.toDouble()

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.PointFApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier,
                                x,
                                y
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is Rect) {
                // Rect travels as [identifier, left, top, right, bottom]; the order must match the
                // receiving side. Rect(0, 0, 640, 480) becomes [id, 0L, 0L, 640L, 480L].
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)
                    // Each edge is widened from Int to Long individually; no width or height is
                    // derived here, so an empty or inverted rectangle is sent as is.
                    val left = encodedValue.left.toLong()

                    val top = encodedValue.top.toLong()

                    val right = encodedValue.right.toLong()

                    val bottom = encodedValue.bottom.toLong()

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.RectApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier,
                                left,
                                top,
                                right,
                                bottom
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is IntRangeHolder) {
                // The holder's range supplies lower and upper bounds, sent as [identifier, lower,
                // upper] after toLong.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)
                    // range is read once, so both bounds come from the same range object even if
                    // the property returns a new object on each access.
                    val range = encodedValue.range
                    val lower = range.lower.toLong()

                    val upper = range.upper.toLong()

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.IntRangeApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier,
                                lower,
                                upper
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is LongRangeHolder) {
                // Same message shape as IntRangeHolder, [identifier, lower, upper], but on its own
                // LongRangeApi channel, so Dart creates a distinct type for it.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)
                    val range = encodedValue.range
                    val lower = range.lower.toLong()

                    val upper = range.upper.toLong()

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.LongRangeApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier,
                                lower,
                                upper
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is CameraSelector) {
                // CameraSelector is announced with only its identifier; no configuration travels
                // in the message, so Dart learns about the object but none of its settings.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.CameraSelectorApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is CameraStateLiveData) {
                // Here the guard is written the other way round: an already tracked object reports
                // success to the empty callback, and only an untracked one is registered and
                // announced. The outcome for the stream is the same as the negated guards above.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                // Both outcomes of this if reach the same no-op callback, so the positive form
                // changes nothing in what is written.
                if (pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    callback(Result.success(Unit))
                } else {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.CameraStateLiveDataApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is CameraStateObserver) {
                // Objects of this type are never registered from this side. An untracked one only
                // builds a failure result for the empty callback, so it stays untracked and the
                // check after the chain throws IllegalArgumentException. A CameraStateObserver can
                // be written only after something else has added it to the instance manager.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    callback(Result.success(Unit))
                } else {
                    // The failure carries code new-instance-error and an empty details string;
                    // since the callback discards it, the user-visible error is the
                    // IllegalArgumentException thrown below instead.
                    callback(
                        Result.failure(
                            PigeonError(
                                "new-instance-error",
                                "Attempting to create a new Dart instance of CameraStateObserverApi, but the class has a nonnull callback method.",
                                ""
                            )
                        )
                    )
                }
            } else if (value is TorchStateLiveDataHolder) {
                // Same identifier-only announcement as CameraStateLiveData, with the positive
                // guard form, on the TorchStateLiveDataApi channel.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    callback(Result.success(Unit))
                } else {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.TorchStateLiveDataApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is TorchStateObserver) {
                // Like CameraStateObserver: writing an untracked TorchStateObserver never
                // registers it and ends in the IllegalArgumentException after the chain.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    callback(Result.success(Unit))
                } else {
                    callback(
                        Result.failure(
                            PigeonError(
                                "new-instance-error",
                                "Attempting to create a new Dart instance of TorchStateObserverApi, but the class has a nonnull callback method.",
                                ""
                            )
                        )
                    )
                }
            } else if (value is ZoomStateHolder) {
                // The only branch sending four doubles: [identifier, minZoomRatio, maxZoomRatio,
                // linearZoom, zoomRatio], in that order. For a state with ratios 1 to 8, linear
                // zoom 0.25 and ratio 2.75, the message is [id, 1.0, 8.0, 0.25, 2.75].
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    callback(Result.success(Unit))
                } else {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)
                    // All four values are read at registration time; later zoom changes on the
                    // same tracked object are not re-sent by this codec.
                    val minZoomRatio = encodedValue.minZoomRatio.toDouble()

                    val maxZoomRatio = encodedValue.maxZoomRatio.toDouble()

                    val linearZoom = encodedValue.linearZoom.toDouble()

                    val zoomRatio = encodedValue.zoomRatio.toDouble()

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.ZoomStateApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier,
                                minZoomRatio,
                                maxZoomRatio,
                                linearZoom,
                                zoomRatio
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is ZoomStateLiveDataHolder) {
                // Identifier-only announcement on the ZoomStateLiveDataApi channel, using the
                // positive guard form.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    callback(Result.success(Unit))
                } else {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.ZoomStateLiveDataApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is ZoomStateObserverHolder) {
                // Unlike the other observer branches, this one only has the negated check and no
                // success path; an untracked ZoomStateObserverHolder still ends in the
                // IllegalArgumentException below.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    callback(
                        Result.failure(
                            PigeonError(
                                "new-instance-error",
                                "Attempting to create a new Dart instance of ZoomStateObserverApi, but the class has a nonnull callback method.",
                                ""
                            )
                        )
                    )
                }
            } else if (value is ImageCaptureHolder) {
                // Registration is handed to a ProxyApiHost built with the registrar and the number
                // 4. Whatever that call does, the containsInstance check after the chain still
                // decides whether the value can be written, so it must leave the object tracked.
                ProxyApiHost(pigeonRegistrar, 4).newImageCaptureInstance(value) { }
            } else if (value is MeteringSpot) {
                // Delegates to a ProxyApiBridge created per write with argument 6; the completion
                // lambda is empty, so any reported error is dropped and only the later tracking
                // check matters.
                ProxyApiBridge(pigeonRegistrar, 6).newMeteringSpotInstance(value) { }
            } else if (value is MeteringHolder) {
                // MeteringHolder is announced on the SurfaceOrientedMeteringPointFactoryApi
                // channel. It is tested before MeteringPointFactoryHolder, so an object that is
                // both takes this branch and Dart receives the more specific type.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.SurfaceOrientedMeteringPointFactoryApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is MeteringPointFactoryHolder) {
                // Reached only by MeteringPointFactoryHolder values that are not also
                // MeteringHolder, because the earlier branch wins for those.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.MeteringPointFactoryApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is MeteringPointTuple) {
                // Identifier-only announcement; the tuple's contents are not part of the message.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.MeteringPointTupleApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is DurationTuple) {
                // DurationTuple follows the same identifier-only pattern on its own
                // DurationTupleApi channel.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.DurationTupleApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is FocusMeteringActionHolder) {
                // FocusMeteringActionHolder is announced with just its identifier; the points and
                // options it holds, if any, are not sent by this branch.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.FocusMeteringActionApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is CameraSettingsHolder) {
                // ProxyApiHost is used again, this time with 5 and newCameraSettingsInstance; a
                // new host object is created for every write that reaches this branch.
                ProxyApiHost(pigeonRegistrar, 5).newCameraSettingsInstance(value) { }
            } else if (value is CameraSettingsSnapshot) {
                // CameraSettingsSnapshot is tested after CameraSettingsHolder, so an object of
                // both types goes to the ProxyApiHost call above, not to this ProxyApiBridge call.
                ProxyApiBridge(pigeonRegistrar, 3).newCameraSettingsSnapshotInstance(value) { }
            } else if (value is CameraInfoHolder) {
                // CameraInfoHolder is registered and announced here with the identifier only, on
                // the CameraInfoApi channel.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.CameraInfoApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is CameraControlHolder) {
                // This branch uses an API object obtained from the registrar instead of
                // constructing one, and does no containsInstance check of its own; any
                // de-duplication is up to newCameraControlInstance.
                val encodedValue = value
                pigeonRegistrar
                    .cameraControlApi()
                    .newCameraControlInstance(
                        encodedValue
                    ) { }
            } else if (value is ResolutionPolicy) {
                // Delegates to a ProxyApiAdapter built with 8; the completion lambda is empty, as
                // in the other delegate branches.
                ProxyApiAdapter(pigeonRegistrar, 8).newResolutionPolicyInstance(value) { }
            } else if (value is ResolutionFilter) {
                // ResolutionFilter objects are not registered here; writing an untracked one ends
                // in IllegalArgumentException after the chain.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    callback(
                        Result.failure(
                            PigeonError(
                                "new-instance-error",
                                "Attempting to create a new Dart instance of ResolutionFilterApi, but the class has a nonnull callback method.",
                                ""
                            )
                        )
                    )
                }
            } else if (value is ResolutionRule) {
                // ResolutionRule goes to ProxyApiHost with 8 and ResolutionOption to
                // ProxyApiBridge with 7; since both are constructed per write, no state carries
                // from one write to the next through them.
                ProxyApiHost(pigeonRegistrar, 8).newResolutionRuleInstance(value) { }
            } else if (value is ResolutionOption) {
                ProxyApiBridge(pigeonRegistrar, 7).newResolutionOptionInstance(value) { }
            } else if (value is ImageOutput) {
                // ImageOutput and ImageStream use API objects supplied by the registrar, as the
                // CameraControlHolder branch does.
                pigeonRegistrar.imageOutputApi().newImageOutputInstance(value) { }
            } else if (value is ImageStream) {
                pigeonRegistrar.imageStreamApi().newImageStreamInstance(value) { }
            } else if (value is ImageSource) {
                // ImageSource is handed to a ProxyApiDelegate built with 8.
                ProxyApiDelegate(pigeonRegistrar, 8).newImageSourceInstance(value) { }
            } else if (value is ImageCapturedCallback) {
                // The callback object is registered and announced on the
                // OnImageCapturedCallbackApi channel with only its identifier, so Dart can refer
                // to it by identifier in later calls.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.OnImageCapturedCallbackApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is ImageAnalyzer) {
                // This is the first ImageAnalyzer branch in the chain, so every ImageAnalyzer
                // value takes it: an untracked analyzer is not registered and the write ends in
                // IllegalArgumentException.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    callback(
                        Result.failure(
                            PigeonError(
                                "new-instance-error",
                                "Attempting to create a new Dart instance of ImageAnalyzerApi, but the class has a nonnull callback method.",
                                ""
                            )
                        )
                    )
                }
            } else if (value is ScanRecord) {
                // The scan types from here to ScanResult each go to their own registrar-supplied
                // API. They are tested in this order, so an object implementing several of them
                // takes the first match; ScanResult comes last, after all the others.
                pigeonRegistrar.scanRecordApi().newScanRecordInstance(value) { }
            } else if (value is ScanEntry) {
                // Like ScanRecord, this hands the value to a per-type API obtained from the
                // registrar, with an empty completion lambda.
                pigeonRegistrar.scanEntryApi().newScanEntryInstance(value) { }
            } else if (value is ScanPayload) {
                // ScanPayload values go to scanPayloadApi; no registration happens directly in
                // this branch.
                pigeonRegistrar.scanPayloadApi().newScanPayloadInstance(value) { }
            } else if (value is ScanSection) {
                // The same delegation pattern as the neighbouring scan branches, for ScanSection.
                pigeonRegistrar.scanSectionApi().newScanSectionInstance(value) { }
            } else if (value is ScanDetail) {
                // ScanDetail goes to scanDetailApi.
                pigeonRegistrar.scanDetailApi().newScanDetailInstance(value) { }
            } else if (value is ScanPart) {
                // ScanPart goes to scanPartApi.
                pigeonRegistrar.scanPartApi().newScanPartInstance(value) { }
            } else if (value is ScanItem) {
                // ScanItem goes to scanItemApi.
                pigeonRegistrar.scanItemApi().newScanItemInstance(value) { }
            } else if (value is ScanElement) {
                // ScanElement goes to scanElementApi.
                pigeonRegistrar.scanElementApi().newScanElementInstance(value) { }
            } else if (value is ScanComponent) {
                // ScanComponent goes to scanComponentApi.
                pigeonRegistrar.scanComponentApi().newScanComponentInstance(value) { }
            } else if (value is ScanBlock) {
                // ScanBlock goes to scanBlockApi.
                pigeonRegistrar.scanBlockApi().newScanBlockInstance(value) { }
            } else if (value is ScanFragment) {
                // ScanFragment goes to scanFragmentApi.
                pigeonRegistrar.scanFragmentApi().newScanFragmentInstance(value) { }
            } else if (value is ScanValue) {
                // ScanValue goes to scanValueApi.
                pigeonRegistrar.scanValueApi().newScanValueInstance(value) { }
            } else if (value is ScanResult) {
                // ScanResult is reached only by values that matched none of the scan types above.
                pigeonRegistrar.scanResultApi().newScanResultInstance(value) { }
            } else if (value is ZoomCallback) {
                // ZoomCallback follows the observer pattern: an untracked one is rejected through
                // the empty callback, and the write then throws after the chain.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    callback(
                        Result.failure(
                            PigeonError(
                                "new-instance-error",
                                "Attempting to create a new Dart instance of ZoomCallbackApi, but the class has a nonnull callback method.",
                                ""
                            )
                        )
                    )
                }
            } else if (value is ZoomSuggestionOptions) {
                // ZoomSuggestionOptions is announced with the identifier only; any options it
                // holds stay on this side.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.ZoomSuggestionOptionsApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is BarcodeScannerOptions) {
                // Identifier-only announcement on the BarcodeScannerOptionsApi channel.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.BarcodeScannerOptionsApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is BarcodeScanner) {
                // BarcodeScanner is registered and announced with its identifier only, on its own
                // channel, separate from its options type.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.BarcodeScannerApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is FaceDetectorOptions) {
                // FaceDetectorOptions uses the same identifier-only announcement as the barcode
                // types.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.FaceDetectorOptionsApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is FaceResult) {
                // FaceResult and FaceFeature go to registrar-supplied APIs; FaceResult is tested
                // first, so an object of both types is handled as a FaceResult.
                pigeonRegistrar.faceResultApi().newFaceResultInstance(value) { }
            } else if (value is FaceFeature) {
                pigeonRegistrar.faceFeatureApi().newFaceFeatureInstance(value) { }
            } else if (value is FaceShape) {
                // FaceShape is handed to a ProxyApiBridge built with 13.
                ProxyApiBridge(pigeonRegistrar, 13).newFaceShapeInstance(value) { }
            } else if (value is FaceDetector) {
                // FaceDetector is tested after FaceShape and the other face types and before
                // VisionDetector, so a FaceDetector that is also a VisionDetector is registered
                // here, on the FaceDetectorApi channel.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.FaceDetectorApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is VisionDetector) {
                // VisionDetector values that are not FaceDetector reach this delegation.
                pigeonRegistrar.visionDetectorApi().newVisionDetectorInstance(value) { }
            } else if (value is Closeable) {
                // Closeable is tested before VisionAnalyzer, MlKitAnalyzerResultConsumer and the
                // later types, so any of those that also implement Closeable are handed to
                // closeableApi instead of their own branch. Closeable extends AutoCloseable, so
                // Closeable values never reach the AutoCloseable branch further down.
                pigeonRegistrar.closeableApi().newCloseableInstance(value) { }
            } else if (value is VisionAnalyzer) {
                // VisionAnalyzer goes to a ProxyApiBridge built with 8, provided it did not
                // already match Closeable.
                ProxyApiBridge(pigeonRegistrar, 8).newVisionAnalyzerInstance(value) { }
            } else if (value is MlKitAnalyzerResultConsumer) {
                // Untracked MlKitAnalyzerResultConsumer objects are rejected the same way as the
                // other observer types, ending in the IllegalArgumentException below.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    callback(
                        Result.failure(
                            PigeonError(
                                "new-instance-error",
                                "Attempting to create a new Dart instance of MlKitAnalyzerResultConsumerApi, but the class has a nonnull callback method.",
                                ""
                            )
                        )
                    )
                }
            } else if (value is VisionAnalyzerResult) {
                // VisionAnalyzerResult is handed to the registrar's visionAnalyzerResultApi.
                pigeonRegistrar.visionAnalyzerResultApi().newVisionAnalyzerResultInstance(value) { }
            } else if (value is ImageAnalyzer) {
                pigeonRegistrar.imageAnalyzerApi().newImageAnalyzerInstance(value) { }
            } else if (value is Quality) {
                // Quality is announced with its identifier only on the QualityApi channel.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.QualityApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is FallbackStrategy) {
                // FallbackStrategy follows the same identifier-only pattern.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.FallbackStrategyApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is QualitySelector) {
                // QualitySelector is registered and announced with its identifier only; the
                // qualities it wraps are not part of the message.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.QualitySelectorApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is FileOutputOptions) {
                // FileOutputOptions is tested before OutputOptions, so a FileOutputOptions object
                // is always announced on the FileOutputOptionsApi channel and never on the general
                // one.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.FileOutputOptionsApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is OutputOptions) {
                // Only OutputOptions values that are not FileOutputOptions arrive here.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.OutputOptionsApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is AudioConfig) {
                // AudioConfig is announced with the identifier only on the AudioConfigApi channel.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.AudioConfigApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is VideoCaptureHost) {
                // The video types are handed to registrar-supplied APIs. VideoEventStart,
                // VideoEventResume, VideoEventFinal and VideoEventPause are tested before
                // VideoEvent, and VideoPendingRecording sits between them, so an object of a
                // specific event type takes its own branch ahead of the general one.
                pigeonRegistrar.videoCaptureHostApi().newVideoCaptureHostInstance(value) { }
            } else if (value is VideoRecorderHost) {
                // VideoRecorderHost goes to videoRecorderHostApi.
                pigeonRegistrar.videoRecorderHostApi().newVideoRecorderHostInstance(value) { }
            } else if (value is VideoEventStart) {
                // VideoEventStart is checked ahead of the general VideoEvent branch.
                pigeonRegistrar.videoEventStartApi().newVideoEventStartInstance(value) { }
            } else if (value is VideoEventResume) {
                // VideoEventResume is also checked ahead of VideoEvent.
                pigeonRegistrar.videoEventResumeApi().newVideoEventResumeInstance(value) { }
            } else if (value is VideoEventFinal) {
                // VideoEventFinal is checked ahead of VideoEvent.
                pigeonRegistrar.videoEventFinalApi().newVideoEventFinalInstance(value) { }
            } else if (value is VideoEventPause) {
                // VideoEventPause is checked ahead of VideoEvent.
                pigeonRegistrar.videoEventPauseApi().newVideoEventPauseInstance(value) { }
            } else if (value is VideoPendingRecording) {
                // VideoPendingRecording goes to videoPendingRecordingApi.
                pigeonRegistrar.videoPendingRecordingApi().newVideoPendingRecordingInstance(value) { }
            } else if (value is VideoEvent) {
                // Reached only by VideoEvent values matching none of the four specific event types
                // above.
                pigeonRegistrar.videoEventApi().newVideoEventInstance(value) { }
            } else if (value is VideoEventStatus) {
                // VideoEventStatus goes to videoEventStatusApi.
                pigeonRegistrar.videoEventStatusApi().newVideoEventStatusInstance(value) { }
            } else if (value is VideoRecordEventConsumer) {
                // VideoRecordEventConsumer is rejected when untracked, like the other observer
                // types, so it must be added elsewhere before it can be written.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    callback(
                        Result.failure(
                            PigeonError(
                                "new-instance-error",
                                "Attempting to create a new Dart instance of VideoRecordEventConsumerApi, but the class has a nonnull callback method.",
                                ""
                            )
                        )
                    )
                }
            } else if (value is Recording) {
                // Recording is registered and announced with its identifier only, on the
                // RecordingApi channel.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.RecordingApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is AutoCloseable) {
                // Because Closeable was tested earlier, only AutoCloseable objects that are not
                // Closeable reach this announcement on the AutoCloseableApi channel.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.AutoCloseableApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is CaptureParameter) {
                // CaptureParameter, CaptureMetadata, CaptureKey and CameraControlExtension each go
                // to a registrar-supplied API, tried in this order.
                pigeonRegistrar.captureParameterApi().newCaptureParameterInstance(value) { }
            } else if (value is CaptureMetadata) {
                // CaptureMetadata goes to captureMetadataApi.
                pigeonRegistrar.captureMetadataApi().newCaptureMetadataInstance(value) { }
            } else if (value is CaptureKey) {
                // CaptureKey goes to captureKeyApi.
                pigeonRegistrar.captureKeyApi().newCaptureKeyInstance(value) { }
            } else if (value is CameraControlExtension) {
                // CameraControlExtension goes to cameraControlExtensionApi.
                pigeonRegistrar.cameraControlExtensionApi().newCameraControlExtensionInstance(value) { }
            } else if (value is Camera2CameraInfo) {
                // Camera2CameraInfo is registered and announced with the identifier only.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.Camera2CameraInfoApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            } else if (value is CaptureRequestOptions) {
                // CaptureRequestOptions is the last type in the chain; a value matching none of
                // the branches falls through with nothing registered.
                val encodedValue = value
                val callback: (Result<Unit>) -> Unit = { }
                if (!pigeonRegistrar.instanceManager.containsInstance(encodedValue)) {
                    val newIdentifier =
                        pigeonRegistrar.instanceManager.addHostCreatedInstance(encodedValue)

                    pigeonRegistrar.codec().let { codec ->
                        BasicMessageChannel(
                            pigeonRegistrar.binaryMessenger,
                            "dev.flutter.pigeon.camerax_android.CaptureRequestOptionsApi.pigeon_newInstance",
                            codec,
                            null
                        )
                    }
                        .send(
                            listOf(
                                newIdentifier
                            )
                        ) { reply ->
                            if (reply is List<*> && reply.size > 1) {
                                callback(Result.failure(PigeonError(reply[0] as String, reply[1] as String, reply.getOrNull(2) as String?)))
                            } else {
                                callback(Result.success(Unit))
                            }
                        }
                }
            }

            // This check runs for every proxy value, whichever branch handled it or if none did. A
            // value of an unlisted type, an observer-style object never registered elsewhere, or
            // an object a delegate did not register is not tracked, so the write fails here before
            // any byte is written.
            if (!pigeonRegistrar.instanceManager.containsInstance(value)) {
                // The message includes the value's string form and its runtime class name.
                throw IllegalArgumentException("Unsupported value: '$value' of type '${value.javaClass.name}'")
            }
            // write(128) emits the single byte 0x80, which readValueOfType sees as the signed tag
            // -128.
            stream.write(128)
            // The identifier goes through writeValue again; a Long is in the exclusion list, so
            // this recursive call hands it to DefaultCodec and does not loop back into the proxy
            // path.
            writeValue(stream, pigeonRegistrar.instanceManager.getIdentifierForStrongReference(value))
            // Returning here keeps the proxy value from also reaching super.writeValue below.
            return
        }

        // Reached by null and by every value of the excluded types, which the base codec encodes
        // with its own tags.
        super.writeValue(stream, value)
    }
}
