/*
 * Routes many unrelated callbacks through one class. The kind code and the object held in delegate
 * decide what each instance does. Each constructor picks a kind and builds or stores the delegate,
 * and each interface method casts delegate to the one type it expects. An instance should
 * therefore only receive the callbacks that match how it was built, because a mismatched call
 * usually fails at the cast. The larger bodies are self-contained pipelines: camera frame
 * conversion, camera feature resolution by priority, DASH manifest load handling with retry
 * delays, and QR symbol decoding with a mirrored second attempt.
 */
package handlers

import actions.ActionCallback
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.Log
import android.util.Size
import android.view.PointerIcon
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.Callback
import app.ListScreen
import app.Reporter
import app.ScreenController
import app.Settings
import app.TaskHolder
import barcode.BitGrid
import barcode.CharsetEci
import barcode.DecodeResult
import barcode.KnownCharsets
import bits.BitSource
import blocks.DataBlock
import cache.ImageCache
import camerainfo.CameraInfoSource
import captions.Timeline
import capture.CaptureException
import capture.ImageFrame
import capture.Resource
import capture.SessionRequest
import channel.Call
import channel.CallHandler
import channel.Channel
import channel.KeyCodec
import channel.Messenger
import channel.NavigationCodec
import channel.Reply
import channel.SystemCodec
import codec.JpegEncoder
import codec.UriTools
import com.baseflow.geolocator.location.`FusedLocationClient$1`
import com.google.android.gms.location.LocationResult
import com.google.crypto.tink.shaded.protobuf.W_2
import com.urbanairship.messagecenter.ui.MessageCenterListFragment
import com.urbanairship.messagecenter.ui.widget.MessageRecyclerView
import common.ErrorCorrectionBlock
import common.ItemSelection
import common.ManifestParseException
import configs.ConfigException
import core.MatrixParser
import core.MethodResult
import crash.FileStore
import cursor.CursorMap
import cursor.CursorTarget
import dash.DashSource
import dash.IsoDateParser
import dash.ManifestSyncException
import dash.SegmentIndex
import datasource.BlockedRequestError
import datasource.DataSourceError
import encoder.EncodeException
import engine.MessageBridge
import errors.UnhandledBranchException
import exif.ExifReader
import features.Feature
import fetch.Fetcher
import futures.Outcome
import galois.GaloisField
import galois.ReedSolomonFailure
import groups.FeatureGroup
import imagecache.PendingImage
import images.DecodedImage
import images.ImageTarget
import imageutil.Exif
import imageutil.Transforms
import inbox.ListController
import inbox.MessageNotifier
import inputs.Source
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.Buffer
import java.util.Arrays
import java.util.Collections
import java.util.EnumMap
import java.util.Objects
import loader.LoadCallback
import loader.LoadTask
import loader.Loadable
import loader.ParsingLoad
import loader.UnexpectedLoaderError
import loadevents.LoadInfo
import location.ResultSink
import manifest.Manifest
import manifest.SegmentUri
import messages.ActionListener
import messages.DeleteAction
import messages.EditingBar
import messages.MarkReadAction
import messages.RefreshAction
import navigation.NavigationHandler
import org.json.JSONObject
import packets.Packet
import pipeline.InputPacket
import processtext.ProcessTextHandler
import qrcode.BitStreamParser
import qrcode.DataMask
import qrcode.Mode
import qrcode.QrMetadata
import quirks.QuirkRegistry
import reedsolomon.ReedSolomonCorrector
import resolution.Resolution
import app.usecase.status.Supported
import resolution.Unsupported
import retry.RetryAction
import scanning.ChecksumError
import scanning.FormatError
import sensitive.SensitiveContentChannel
import sensitivity.SensitivityHandler
import streams.StreamUtils
import support.BitmapSizing
import support.FeatureChecks
import support.Logger
import support.UiAction
import systemchannel.SystemChannel
import tasks.Completion
import tasks.Deferred
import timing.DateParser
import tracing.Tracing
import util.Checks
import util.DateTimes
import views.RenderView
import widgets.KeyboardHandler
import widgets.ObjectLink
import widgets.ObjectPair

/**
 * delegate is a var so that secondary constructors can pass null to this constructor and then
 * assign the real object once kind is known. kind is fixed, and methods such as onFailure,
 * onSuccess, onMethodCall and onRefresh branch on it.
 */
class MultiHandler(
    @JvmField var delegate: Any?,
    @JvmField val kind: Int,
) :
    ActionListener,
    CallHandler,
    Timeline,
    processing.Listener,
    ResultSink,
    Outcome,
    callbacks.Listener,
    LoadCallback,
    SwipeRefreshLayout.OnRefreshListener,
    Callback,
    SegmentIndex {

    /**
     * Kind 7 stores a system channel as the delegate. Every other kind stores a navigation channel
     * that already has a NavigationHandler(2) attached, so the handler is in place before any
     * message can arrive through the stored channel.
     */
    constructor(messenger: MessageBridge, kind: Int) : this(null as Any?, kind) {
        when (kind) {
            7 -> delegate = SystemChannel(messenger, "flutter/system", SystemCodec.INSTANCE, null)
            else -> {
                val handler = NavigationHandler(2)
                val channel = Channel(messenger, "flutter/navigation", NavigationCodec.INSTANCE, null)
                delegate = channel
                channel.setHandler(handler)
            }
        }
    }

    /**
     * Maps a bare kind to its delegate: 1 gets an empty ItemSelection for setChecked; 8 and 9 get
     * quirk lookups from the shared registry, which may come back null; 28 gets the Reed-Solomon
     * corrector that decodeParsed needs. Kind 16 keeps delegate null, and any other value gets an
     * empty HashSet.
     */
    constructor(kind: Int) : this(null as Any?, kind) {
        when (kind) {
            1 -> delegate = ItemSelection(0)
            8 -> delegate = QuirkRegistry.instance.get(ExtraSupportedSurfaceCombinationsQuirk::class.java)
            9 -> {
                val quirk = QuirkRegistry.instance.get(ExtraCroppingQuirk::class.java)
                delegate = quirk
            }
            16 -> {}
            28 -> delegate = ReedSolomonCorrector(GaloisField.QR_CODE_FIELD)
            else -> delegate = HashSet<Any?>()
        }
    }

    /**
     * Kind 21 holds the settings File inside the store's files directory, which readCachedSettings
     * later reads.
     */
    constructor(store: FileStore) : this(File(store.filesDir as File, "com.crashlytics.settings.json"), 21)

    /**
     * Kind 3 leaves delegate null. The keyboard handler gets this instance as owner and an empty
     * pressed-key map before it is attached to the channel, so it is ready for the first key
     * message. The channel itself is not kept in any field.
     */
    constructor(messenger: Messenger) : this(null as Any?, 3) {
        val handler = KeyboardHandler()
        handler.owner = this
        handler.pressedKeys = HashMap<Any?, Any?>()
        Channel(messenger, "flutter/keyboard", KeyCodec.INSTANCE, null).setHandler(handler)
    }

    /**
     * Kind 22 wraps the source in a TaskHolder. createBitmapFromPlanes reads the holder's target
     * as the optional JPEG metadata quirk.
     */
    constructor(source: Source) : this(TaskHolder(source), 22)

    /**
     * Kind 20 stores the camera info, which resolveByPriority casts back to check feature support.
     */
    constructor(cameraInfoInternal: CameraInfoSource) : this(cameraInfoInternal, 20)

    companion object {
        // Volatile, so a reference written on one thread is seen by reads on other threads without
        // extra locking.
        @Volatile
        @JvmField
        var instance: MultiHandler? = null

        // Encodes the frame inside the crop rectangle to JPEG, reads Exif back from the encoded
        // bytes, and builds a new packet whose geometry describes the cropped image. The incoming
        // frame is not closed here; process closes it.
        @JvmStatic
        @Throws(CaptureException::class)
        fun convertYuvToJpeg(imageProxy: InputPacket): Packet {
            val packet = imageProxy.packet
            val image = packet.data as ImageFrame
            val cropRect = packet.cropRect
            // Encoder failures are rethrown as CaptureException with the original as cause, so
            // callers only need to handle one exception type.
            val jpegImageBytes: ByteArray = try {
                JpegEncoder.encode(image, cropRect, imageProxy.jpegRotation, packet.rotationDegrees)
            } catch (e1: EncodeException) {
                throw CaptureException("Failed to encode the image to JPEG.", e1)
            }
            // Exif is parsed from the bytes just produced rather than copied from the input, so
            // the metadata matches the output. A read failure becomes a CaptureException.
            val exif: Exif = try {
                val inputStream = ByteArrayInputStream(jpegImageBytes)
                Exif(ExifReader(inputStream))
            } catch (e: IOException) {
                throw CaptureException("Failed to extract Exif from YUV-generated JPEG", e)
            }
            // Because the JPEG already holds only the cropped area, its size is the crop size and
            // its crop rectangle starts at the origin. For example, a crop of (100, 50, 740, 530)
            // gives a 640 by 480 image with crop rectangle (0, 0, 640, 480).
            val size = Size(cropRect.width(), cropRect.height())
            val jpegCropRect = Rect(0, 0, cropRect.width(), cropRect.height())
            val transform = packet.transform
            val unitRect: RectF = Transforms.UNIT_RECT
            // Copies the sensor transform and shifts it by the crop's top-left corner so that
            // points map into the cropped image. With the crop above, the shift is (-100, -50).
            val matrix = Matrix(transform)
            matrix.postTranslate(-cropRect.left.toFloat(), -cropRect.top.toFloat())
            return Packet(
                jpegImageBytes, exif, 256, size, jpegCropRect,
                packet.rotationDegrees, matrix, packet.captureResult)
        }
    }

    /**
     * Finds the first supported combination by trying each candidate first included and then
     * excluded, recursing over index. Earlier candidates therefore take priority over later ones.
     * With candidates [A, B], the order tried is {A, B}, then {A}, then {B}, then none. The worst
     * case is 2 to the power of the candidate count leaf checks.
     */
    fun resolveByPriority(
        request: SessionRequest,
        candidates: ArrayList<Any?>,
        index: Int,
        selected: List<Any?>,
    ): Resolution {
        // Leaf case: every candidate has been decided. The required features of the request are
        // merged with the selected ones, and the combined set is tested.
        if (index >= candidates.size) {
            val collection = selected as Collection<Any?>
            // The set union drops duplicates, so a candidate that is already a required feature is
            // counted once.
            val set = (request.features as Set<Any?>) + collection
            Logger.d(
                "DefaultFeatureGroupResolver",
                "getFeatureListResolvedByPriority: features = " + set + ", useCases = " + (request.useCases as List<*>))
            val group = FeatureGroup(set)
            val cameraInfo = delegate as CameraInfoSource
            val iterator = set.iterator()
            // Each feature must pass its own isSupported check. The first one that fails is logged
            // and ends the loop, and the result is Unsupported. Only when all features pass does
            // the group-level verify run.
            while (true) {
                if (!iterator.hasNext()) {
                    try {
                        // The group check can reject a set whose features pass one by one. Either
                        // exception type is logged and treated as Unsupported rather than
                        // propagated.
                        FeatureChecks.verify(cameraInfo, request, group)
                    } catch (e1: IllegalArgumentException) {
                        Logger.e("CameraInfoInternal", "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e1)
                        break
                    } catch (e1: ConfigException) {
                        Logger.e("CameraInfoInternal", "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e1)
                        break
                    }
                    // Returns a new FeatureGroup built from the same set that was verified.
                    return Supported(FeatureGroup(set))
                }
                val feature = iterator.next() as Feature
                if (!feature.isSupported(request, cameraInfo)) {
                    Logger.d("CameraInfoInternal", "$feature is not supported.")
                    break
                }
            }
            return Unsupported.INSTANCE
        }
        val next = index + 1
        // Tries the branch with the candidate first. An Unsupported result falls through to the
        // branch without it.
        val withCandidate = resolveByPriority(request, candidates, next, selected + candidates[index])
        if (withCandidate is Supported) {
            return withCandidate
        }
        return resolveByPriority(request, candidates, next, selected)
    }

    /**
     * Applies a message-center action through the list controller held in delegate. Mark-read and
     * delete first show a count message when a feedback holder is present, then update the view
     * model. Refresh passes the action to the view model with a callback. Any other action type
     * throws UnhandledBranchException.
     */
    fun handleAction(action: UiAction) {
        val controller = delegate as ListController
        if (action is MarkReadAction) {
            val holder = controller.feedback
            if (holder != null) {
                // The quantity string is chosen by message count and also takes the count as its
                // one format argument, so plural forms and the shown number come from the same
                // size.
                val args = arrayOfNulls<Any>(1)
                val size = action.messages.size
                val resources = (holder.second as MessageCenterListFragment).resources
                args[0] = size
                val quantityString = resources.getQuantityString(2131755009, size, *args)
                (holder.first as MessageNotifier).show(quantityString)
            }
            // The view model is updated whether or not the feedback holder exists, so a missing
            // holder only skips the message.
            controller.viewModel().markRead(action.messages)
            return
        }
        if (action is DeleteAction) {
            val holder = controller.feedback
            if (holder != null) {
                val args = arrayOfNulls<Any>(1)
                val size = action.messages.size
                val resources = (holder.second as MessageCenterListFragment).resources
                args[0] = size
                val quantityString = resources.getQuantityString(2131755010, size, *args)
                (holder.first as MessageNotifier).show(quantityString)
            }
            // Deletes the messages in the action through the view model once the optional count
            // message has been shown.
            controller.viewModel().delete(action.messages)
            return
        }
        // Only RefreshAction reaches the code below this check.
        if (action !is RefreshAction) {
            throw UnhandledBranchException(0)
        }
        controller.viewModel().refresh(ActionCallback(action, 5))
    }

    /**
     * Updates the editing bar when the recycler view has a listener. The toggle label depends on
     * whether every item is selected, and both action labels are rebuilt as quantity strings for
     * the current selection count, so an empty selection still refreshes them with zero.
     */
    fun onSelectionChanged(selectedItems: List<*>, allSelected: Boolean) {
        val listener = (delegate as MessageRecyclerView).listener
        if (listener != null) {
            val link = listener as ObjectLink
            val size = selectedItems.size
            val bar = link.second as EditingBar
            val context = bar.context
            val label = if (allSelected) context.getString(2131886500) else context.getString(2131886499)
            bar.toggleLabel.setText(label)
            val primaryText = bar.quantityText(2131886425, size)
            bar.primaryActionLabel.setText(primaryText)
            val secondaryText = bar.quantityText(2131886393, size)
            bar.secondaryActionLabel.setText(secondaryText)
        }
    }

    /**
     * Copies the first plane's bytes into a new packet with the given format, keeping the Exif,
     * size, crop, rotation, transform and capture result of the source packet. When the metadata
     * quirk is present, the bytes may be trimmed as described in the comment inside the quirk
     * branch.
     */
    fun createBitmapFromPlanes(imageProxy: InputPacket, format: Int): Packet {
        val packet = imageProxy.packet
        val image = packet.data as ImageFrame
        val quirk = (delegate as TaskHolder).target as IncorrectJpegMetadataQuirk?
        var start = 0
        var bytes: ByteArray
        // The quirk is present only when the TaskHolder target holds it. Without it, the buffer is
        // copied whole.
        if (quirk != null) {
            val buffer = image.planes[0].buffer
            val capacity = buffer.capacity()
            // The buffer is rewound first, so the copy starts at position 0 whatever an earlier
            // reader left. The array is sized by capacity, not by limit.
            bytes = ByteArray(capacity)
            (buffer as Buffer).rewind()
            buffer.get(bytes)
            // Both the segment walk and the fallback search start at offset 2, skipping the first
            // two bytes of the buffer.
            var searchPos = 2
            var markerPos = 2
            // Walk the JPEG segments up to the start-of-scan marker; otherwise look for a later start-of-image marker.
            while (true) {
                // A marker needs 4 bytes: the marker pair plus a two-byte big-endian length. -1 as
                // a signed byte is 0xFF. The length counts its own two bytes but not the marker
                // pair, hence the extra 2. For example, at position 2 with length bytes 0 and 16,
                // the next marker is expected at 2 + 16 + 2 = 20.
                if (markerPos + 4 <= capacity && bytes[markerPos] == (-1).toByte()) {
                    if (bytes[markerPos + 1] != (-38).toByte()) {
                        markerPos += (((bytes[markerPos + 2].toInt() and 0xff) shl 8) or
                            (bytes[markerPos + 3].toInt() and 0xff)) + 2
                        continue
                    }
                } else {
                    // Fallback when the walk runs off the data or lands on a byte that is not
                    // 0xFF. It scans byte pairs from offset 2 for the start-of-image pair. If none
                    // is found before the end, start becomes -1.
                    while (true) {
                        val next = searchPos + 1
                        if (next > capacity) {
                            start = -1
                            break
                        }
                        if (bytes[searchPos] == (-1).toByte() && bytes[next] == (-40).toByte()) {
                            start = searchPos
                            break
                        }
                        searchPos = next
                    }
                    // With no start-of-image pair found, bytes keep the full untrimmed copy.
                    if (start == -1) {
                        break
                    }
                }
                // Reached either when the walk hits the scan marker, with start still 0, or when
                // the fallback found a pair. The copy ends at the buffer's limit, so bytes between
                // limit and capacity are dropped. In the fallback case, everything before the
                // found pair is dropped too.
                bytes = Arrays.copyOfRange(bytes, start, buffer.limit())
                break
            }
        } else {
            val buffer = image.planes[0].buffer
            bytes = ByteArray(buffer.capacity())
            (buffer as Buffer).rewind()
            buffer.get(bytes)
        }
        val exif = packet.exif
        // The source packet must carry Exif; a null value throws here, before any packet is built.
        Objects.requireNonNull(exif)
        val size = packet.size
        val transform = packet.transform
        val captureResult = packet.captureResult
        val cropRect = packet.cropRect
        val rotationDegrees = packet.rotationDegrees
        return Packet(bytes, exif, format, size, cropRect, rotationDegrees, transform, captureResult)
    }

    /**
     * Returns the cached settings as JSON, or null when the file is missing, unreadable or not
     * valid JSON. Any Exception is logged and turned into null, so callers cannot tell these cases
     * apart.
     */
    fun readCachedSettings(): JSONObject? {
        // Logging is checked against the tag's configured level first, so the debug and verbose
        // lines cost nothing when filtered out.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }
        var stream: FileInputStream? = null
        try {
            val file = delegate as File
            if (!file.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
                }
                return null
            }
            stream = FileInputStream(file)
            // The whole file is read into one string before parsing, so the file size bounds the
            // memory used.
            val content = StreamUtils.readToString(stream)
            return JSONObject(content)
        } catch (e: Exception) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e)
            return null
        } finally {
            // The finally block runs on every path, including the early return for a missing file,
            // where stream is still null.
            StreamUtils.closeOrLog(stream, "Error while closing settings cache file.")
        }
    }

    /**
     * Describes a single cue event at time 0: any negative time has the event as its next index,
     * and from 0 on there is no next event.
     */
    override fun nextEventIndex(timeUs: Long): Int {
        if (timeUs < 0L) {
            return 0
        }
        return -1
    }

    /**
     * Has nothing to release, so dispose does nothing.
     */
    override fun dispose() {}

    /**
     * Single-segment index: segment number and segment start time are always 0, whatever the
     * arguments.
     */
    override fun segmentTimeUs(segmentNum: Long): Long {
        return 0L
    }

    override fun segmentNum(timeUs: Long, periodDurationUs: Long): Long {
        return 0L
    }

    /**
     * The one segment spans the whole period, so its duration is the period's duration.
     */
    override fun segmentDurationUs(segmentNum: Long, periodDurationUs: Long): Long = periodDurationUs

    /**
     * Reports a load start to the DASH source's event dispatcher. A first attempt builds the load
     * info from the request spec; a retry builds it from the load duration. Track and format
     * fields are passed as -1, null or 0, and both media times as the unset sentinel.
     */
    override fun onLoadStarted(loadable: Loadable, elapsedRealtimeMs: Long, loadDurationMs: Long, retryCount: Int) {
        val load = loadable as ParsingLoad
        val source = delegate as DashSource
        val info: LoadInfo
        if (retryCount == 0) {
            val idSource = LoadInfo.ID_SOURCE
            val taskId = load.loadTaskId
            val request = load.dataSpec
            info = LoadInfo(request)
        } else {
            val idSource = LoadInfo.ID_SOURCE
            val taskId = load.loadTaskId
            val lastUri = load.dataSource.lastUri
            info = LoadInfo(loadDurationMs)
        }
        val type = load.type
        source.eventDispatcher.loadStarted(
            info, type, -1, null, 0, null,
            -9223372036854775807L, -9223372036854775807L, retryCount)
    }

    /**
     * Only index 0 is valid, and any other index fails the argument check. The single event is at
     * time 0.
     */
    override fun eventTimeAt(index: Int): Long {
        Checks.checkArgument(index == 0)
        return 0L
    }

    /**
     * Hands the stored result straight to the callback. delegate may be null, and the cast allows
     * that.
     */
    override fun deliverTo(callback: `FusedLocationClient$1`) {
        callback.onLocationResult(delegate as LocationResult?)
    }

    /**
     * The stored cue list applies from time 0 onward. Earlier times get an empty list.
     */
    override fun cuesAt(timeUs: Long): List<Any?>? {
        if (timeUs >= 0L) {
            return delegate as List<Any?>?
        }
        return Collections.EMPTY_LIST
    }

    /**
     * Matches the single event described by nextEventIndex and eventTimeAt.
     */
    override fun eventCount(): Int {
        return 1
    }

    /**
     * Reports the stored string through the stored reporter. The items, timestamp and flags are
     * not used. onError does the same.
     */
    override fun onComplete(items: ArrayList<*>, timestamp: Long, first: Boolean, second: Boolean) {
        val link = delegate as ObjectLink
        (link.second as Reporter).report(link.first as String?)
    }

    /**
     * The only segment is number 0, so it is also the first available one.
     */
    override fun firstAvailableSegmentNum(periodDurationUs: Long, nowUnixTimeUs: Long) = 0L

    /**
     * Passes the cancelled parsing load and its duration to the DASH source, which handles
     * cancellation.
     */
    override fun onLoadCanceled(loadable: Loadable, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean) {
        val load = loadable as ParsingLoad
        (delegate as DashSource).handleCanceled(load, loadDurationMs)
    }

    /**
     * Returns the unset sentinel, because the index never has a later segment to wait for.
     */
    override fun nextSegmentAvailableTimeUs(periodDurationUs: Long, nowUnixTimeUs: Long): Long {
        return -9223372036854775807L
    }

    /**
     * The single segment's URI is the stored delegate, returned for every segment number.
     */
    override fun segmentUrl(segmentNum: Long): SegmentUri? {
        return delegate as SegmentUri?
    }

    override fun onError() {
        val link = delegate as ObjectLink
        (link.second as Reporter).report(link.first as String?)
    }

    /**
     * Kind 13 closes the stored resource on failure. Every other kind fails the stored deferred
     * with the throwable.
     */
    override fun onFailure(t: Throwable) {
        when (kind) {
            13 -> {
                (delegate as Resource).close()
            }

            else -> Completion.fail(t, delegate as Deferred?)
        }
    }

    /**
     * Kind 5 serves the process-text channel and every other kind serves the sensitive-content
     * channel. In both, a call is handled only when the handler is set, and unknown method names
     * are answered with notImplemented.
     */
    override fun onMethodCall(call: Call, reply: Reply) {
        when (kind) {
            5 -> {
                val link = delegate as ObjectLink
                if ((link.second as ProcessTextHandler?) != null) {
                    val method: String = call.method
                    val arguments = call.arguments
                    when (method) {
                        "ProcessText.processTextAction" -> {
                            try {
                                // Arguments arrive as a list of id, text and read-only flag, in
                                // that order. An IllegalStateException from the handler becomes an
                                // error reply.
                                val args = arguments as ArrayList<*>
                                val id = args[0] as String
                                val text = args[1] as String
                                val readOnly = args[2] as Boolean
                                (link.second as ProcessTextHandler).processTextAction(id, text, readOnly, reply as MethodResult)
                            } catch (e1: IllegalStateException) {
                                (reply as MethodResult).error("error", e1.message, null)
                            }
                        }

                        "ProcessText.queryTextActions" -> {
                            try {
                                // The handler's list of available text actions is sent back as the
                                // success value.
                                val actions = (link.second as ProcessTextHandler).queryTextActions()
                                (reply as MethodResult).success(actions)
                            } catch (e: IllegalStateException) {
                                (reply as MethodResult).error("error", e.message, null)
                            }
                        }

                        else -> (reply as MethodResult).notImplemented()
                    }
                }
            }
            else -> {
                val channel = delegate as SensitiveContentChannel
                if ((channel.handler as SensitivityHandler?) != null) {
                    when (call.method) {
                        "SensitiveContent.getContentSensitivity" -> {
                            try {
                                val sensitivityLevel = (channel.handler as SensitivityHandler).getSensitivity()
                                // Levels 0, 1 and 2 are passed through unchanged, and any other
                                // level is reported as 3, so the reply is always within 0 to 3.
                                val sensitivityIndex = when (sensitivityLevel) {
                                    0 -> 0
                                    1 -> 1
                                    2 -> 2
                                    else -> 3
                                }
                                (reply as MethodResult).success(sensitivityIndex)
                            } catch (e1: IllegalStateException) {
                                (reply as MethodResult).error("error", e1.message, null)
                            } catch (e2: IllegalArgumentException) {
                                (reply as MethodResult).error("error", e2.message, null)
                            }
                        }

                        "SensitiveContent.setContentSensitivity" -> {
                            val contentSensitivityIndex = call.arguments as Int
                            try {
                                val handler = channel.handler as SensitivityHandler
                                // Only indices 0 to 2 are accepted. Any other value throws
                                // IllegalArgumentException, which the catch below turns into an
                                // error reply. setSensitivity is never called in that case.
                                val sensitivityLevel = when (contentSensitivityIndex) {
                                    0 -> 0
                                    1 -> 1
                                    2 -> 2
                                    else -> throw IllegalArgumentException(
                                        W_2.i(
                                            contentSensitivityIndex,
                                            "contentSensitivityIndex ",
                                            " not known to the SensitiveContentChannel."))
                                }
                                handler.setSensitivity(sensitivityLevel)
                                (reply as MethodResult).success(null)
                            } catch (e1: IllegalStateException) {
                                (reply as MethodResult).error("error", e1.message, null)
                            } catch (e2: IllegalArgumentException) {
                                (reply as MethodResult).error("error", e2.message, null)
                            }
                        }

                        "SensitiveContent.isSupported" -> {
                            // Support depends only on the platform API level, with 35 as the
                            // threshold. The handler is not consulted.
                            val platformSupportsSensitiveContent: Boolean = Build.VERSION.SDK_INT >= 35
                            (reply as MethodResult).success(platformSupportsSensitiveContent)
                        }

                        else -> (reply as MethodResult).notImplemented()
                    }
                }
            }
        }
    }

    /**
     * Kind 24 reapplies the controller's current selection when the global setting is enabled and
     * clears it otherwise. Every other kind reloads a list screen. Each path ends its trace
     * section on every exit, including exceptions.
     */
    override fun onRefresh() {
        when (kind) {
            24 -> {
                Tracing.begin()
                val enabled: Boolean
                try {
                    Settings.getInstance()
                    enabled = Settings.enabled
                } catch (e: Throwable) {
                    Tracing.end()
                    throw e
                }
                // Reapplies the controller's current selection when the setting is enabled, and
                // applies null when it is disabled.
                val controller = delegate as ScreenController
                try {
                    if (enabled) {
                        controller.applySelection(controller.selection)
                    } else {
                        controller.applySelection(null)
                    }
                } finally {
                    Tracing.end()
                }
            }
            else -> {
                val screen = delegate as ListScreen
                Tracing.begin()
                try {
                    screen.model.source.reload()
                    // The loading flag is checked after reload. While still loading, the spinner
                    // stays on and a follow-up task is posted; otherwise the spinner is hidden
                    // straight away.
                    if (screen.model.source.loading) {
                        screen.swipeLayout.setRefreshing(true)
                        screen.post(TaskHolder(screen, 0))
                    } else {
                        screen.swipeLayout.setRefreshing(false)
                    }
                } finally {
                    Tracing.end()
                }
            }
        }
    }

    /**
     * Decodes fetched bytes into a scaled image, delivers it to the waiting target, then caches it
     * under the entry's key. If there is no pending entry, nothing is decoded or cached.
     */
    override fun onResponse(response: Any?) {
        val imageBytes = response as ByteArray
        val entry = (delegate as ObjectPair).first as PendingImage? ?: return
        val options = BitmapFactory.Options()
        // The first decode only fills in the image dimensions, which computeSampleSize needs
        // before the real decode.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)
        BitmapSizing.computeSampleSize(options)
        // The same options object is reused, so the second decode applies whatever sample size and
        // flags computeSampleSize left in it.
        val scaledBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)
        val image = DecodedImage(scaledBitmap, imageBytes)
        (entry.target as ImageTarget).deliver(image, false)
        ((entry.owner as Fetcher).cache as ImageCache).put(entry.key as String?, image)
    }

    /**
     * Kind 13 ignores success. Every other kind completes the stored deferred with a null value.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            13 -> {
            }

            else -> Completion.complete(null, delegate as Deferred?)
        }
    }

    /**
     * Applies a freshly loaded DASH manifest. It reports the completion, counts old periods that
     * ended before the new first period, may reject a dynamic manifest as stale or out of sync
     * with delayed retries, stores the manifest and timing fields, updates the manifest URI, and
     * then resolves clock offset or processes the manifest.
     */
    override fun onLoadCompleted(loadable: Loadable, elapsedRealtimeMs: Long, loadDurationMs: Long) {
        val load = loadable as ParsingLoad
        val source = delegate as DashSource
        val idSource = LoadInfo.ID_SOURCE
        val taskId = load.loadTaskId
        val lastUri = load.dataSource.lastUri
        val info = LoadInfo(loadDurationMs)
        source.eventDispatcher.loadCompleted(info, load.type)
        val newManifest = load.result as Manifest
        val oldManifest = source.manifest
        // With no previous manifest, the old period count is 0, so no periods are counted as
        // removed.
        val oldPeriodCount = if (oldManifest == null) 0 else oldManifest.periods.size
        val newFirstPeriodStartMs = newManifest.getPeriod(0).startMs
        var removedPeriodCount = 0
        // Counts leading old periods that start before the new first period. For example, old
        // starts 0, 10 and 20 seconds with a new first start of 10 seconds give removedPeriodCount
        // 1.
        while (removedPeriodCount < oldPeriodCount &&
            source.manifest.getPeriod(removedPeriodCount).startMs < newFirstPeriodStartMs) {
            removedPeriodCount++
        }
        if (newManifest.dynamic) {
            var accepted = false
            // A dynamic manifest is in sync only if the surviving old periods fit within the new
            // period list. For example, 3 old periods with 1 removed need at least 2 new periods.
            if (oldPeriodCount - removedPeriodCount <= newManifest.periods.size) {
                val expiredPublishTimeUs = source.expiredPublishTimeUs
                // publishTimeMs is multiplied by 1000 to compare in microseconds. When no expired
                // publish time is set, any publish time is accepted.
                if (expiredPublishTimeUs == -9223372036854775807L || newManifest.publishTimeMs * 1000L > expiredPublishTimeUs) {
                    source.staleReloadAttempts = 0
                    accepted = true
                } else {
                    Checks.logWarning(
                        "DashMediaSource",
                        "Loaded stale dynamic manifest: " + newManifest.publishTimeMs + ", " + source.expiredPublishTimeUs)
                }
            } else {
                Checks.logWarning("DashMediaSource", "Loaded out of sync manifest")
            }
            if (!accepted) {
                // The counter is compared before it is incremented, so retries continue while
                // earlier attempts number fewer than the policy's minimum.
                if (source.staleReloadAttempts++ < source.errorPolicy.minRetryCount(load.type)) {
                    // The delay grows by one second per earlier stale attempt, capped at 5000 ms.
                    // The first retry waits 0 ms, the second 1000 ms, and the seventh and later
                    // 5000 ms.
                    val delayMs = Math.min((source.staleReloadAttempts - 1) * 1000, 5000).toLong()
                    source.handler.postDelayed(source.refreshRunnable, delayMs)
                    return
                }
                // Once retries run out, a sync exception is stored as the source's fatal error and
                // the manifest is not applied.
                source.fatalError = ManifestSyncException()
                return
            }
        }
        source.manifest = newManifest
        val pending = source.manifestLoadPending
        // A pending manifest load stays pending only while the new manifest is dynamic. A static
        // manifest clears the flag.
        source.manifestLoadPending = newManifest.dynamic and pending
        // Load start is derived as the completion time minus the load duration. For example,
        // completion at 5000 ms after 300 ms gives 4700.
        source.loadStartMs = elapsedRealtimeMs - loadDurationMs
        source.loadEndMs = elapsedRealtimeMs
        // Period ids move forward by the number of dropped periods, so periods that remain keep
        // their ids.
        source.firstPeriodId += removedPeriodCount
        // The lock guards the manifest URI against concurrent changes. It is only replaced when
        // this load used the current URI: then the manifest's own location is used, or else the
        // last URI the data source actually read.
        synchronized(source.manifestUriLock) {
            if (load.dataSpec.uri.equals(source.manifestUri)) {
                val location = source.manifest.location
                source.manifestUri = if (location == null) UriTools.resolve(load.dataSource.lastUri) else location
            }
        }
        val current = source.manifest
        // Clock resolution runs only for a dynamic manifest while the realtime offset is still
        // unset. Otherwise the manifest is processed directly.
        if (current.dynamic && source.elapsedRealtimeOffsetMs == -9223372036854775807L) {
            val timing = current.utcTiming
            if (timing != null) {
                val scheme = timing.scheme
                // Scheme dispatch: direct schemes parse the value inline; http-iso and http-xsdate
                // schemes resolve the time with their own date parser; ntp and a missing timing
                // element load an NTP offset; any other scheme is reported as a clock error.
                if (!Objects.equals(scheme, "urn:mpeg:dash:utc:direct:2014") &&
                    !Objects.equals(scheme, "urn:mpeg:dash:utc:direct:2012")) {
                    if (!Objects.equals(scheme, "urn:mpeg:dash:utc:http-iso:2014") &&
                        !Objects.equals(scheme, "urn:mpeg:dash:utc:http-iso:2012")) {
                        if (!Objects.equals(scheme, "urn:mpeg:dash:utc:http-xsdate:2014") &&
                            !Objects.equals(scheme, "urn:mpeg:dash:utc:http-xsdate:2012")) {
                            if (!Objects.equals(scheme, "urn:mpeg:dash:utc:ntp:2014") &&
                                !Objects.equals(scheme, "urn:mpeg:dash:utc:ntp:2012")) {
                                source.onClockError(IOException("Unsupported UTC timing scheme"))
                                return
                            }
                            source.loadNtpOffset()
                            return
                        }
                        source.resolveTiming(timing, DateParser(7))
                        return
                    }
                    source.resolveTiming(timing, IsoDateParser())
                    return
                }
                try {
                    // The offset is the server time in the manifest minus the local load end time.
                    // A parse failure is reported as a clock error and the manifest is not
                    // processed.
                    source.elapsedRealtimeOffsetMs = DateTimes.parseXsDateTime(timing.value) - source.loadEndMs
                    source.processManifest(true)
                } catch (e: ManifestParseException) {
                    source.onClockError(e)
                }
                return
            }
            source.loadNtpOffset()
            return
        }
        source.processManifest(true)
    }

    /**
     * Sets the render view's pointer icon from a cursor name. The name table is built on first use
     * and kept in a shared static field. Names not in the table fall back to the basic icon type
     * 1000.
     */
    fun updateCursor(cursorName: String) {
        val pair = delegate as ObjectPair
        val target = pair.first as CursorTarget
        val basic = 1000
        // The table is filled only while the shared field is null. Later calls reuse it.
        if (ObjectPair.systemCursors == null) {
            val cursors = CursorMap(0)
            cursors.put("alias", 1010)
            cursors.put("allScroll", 1013)
            cursors.put("basic", basic)
            cursors.put("cell", 1006)
            cursors.put("click", 1002)
            cursors.put("contextMenu", 1001)
            cursors.put("copy", 1011)
            cursors.put("forbidden", 1012)
            cursors.put("grab", 1020)
            cursors.put("grabbing", 1021)
            cursors.put("help", 1003)
            cursors.put("move", 1013)
            cursors.put("none", 0)
            cursors.put("noDrop", 1012)
            cursors.put("precise", 1007)
            cursors.put("text", 1008)
            cursors.put("resizeColumn", 1014)
            cursors.put("resizeDown", 1015)
            cursors.put("resizeUpLeft", 1016)
            cursors.put("resizeDownRight", 1017)
            cursors.put("resizeLeft", 1014)
            cursors.put("resizeLeftRight", 1014)
            cursors.put("resizeRight", 1014)
            cursors.put("resizeRow", 1015)
            cursors.put("resizeUp", 1015)
            cursors.put("resizeUpDown", 1015)
            cursors.put("resizeUpLeft", 1017)
            cursors.put("resizeUpRight", 1016)
            cursors.put("resizeUpLeftDownRight", 1017)
            cursors.put("resizeUpRightDownLeft", 1016)
            cursors.put("verticalText", 1009)
            cursors.put("wait", 1004)
            cursors.put("zoomIn", 1018)
            cursors.put("zoomOut", 1019)
            ObjectPair.systemCursors = cursors
        }
        val iconType = ObjectPair.systemCursors.getOrDefault(cursorName, basic) as Int
        // pair.first is used both as the cursor target and as the view whose context loads the
        // system icon.
        target.setPointerIcon(PointerIcon.getSystemIcon((pair.first as RenderView).context, iconType))
    }

    override fun isExplicit(): Boolean {
        return true
    }

    /**
     * Only selects. Passing false leaves the selection as it is.
     */
    fun setChecked(index: Int, checked: Boolean) {
        val selection = delegate as ItemSelection
        if (checked) {
            selection.select(index)
        }
    }

    /**
     * Converts one captured frame to an encoded packet based on its format. Format 35 goes through
     * JPEG encoding. Formats 256 and 4101 keep their plane bytes. Any other format throws.
     */
    @Throws(Exception::class)
    fun process(input: Any?): Any? {
        val imageProxy = input as InputPacket
        val packet = imageProxy.packet
        // The frame is closed in finally on success and on failure, so neither the caller nor the
        // returned packet should use the frame's buffers afterwards.
        try {
            val format = packet.format
            return if (format != 35) {
                if (format != 256 && format != 4101) {
                    throw IllegalArgumentException("Unexpected format: $format")
                }
                createBitmapFromPlanes(imageProxy, format)
            } else {
                convertYuvToJpeg(imageProxy)
            }
        } finally {
            (packet.data as ImageFrame).close()
        }
    }

    override fun firstSegmentNum(): Long = 0

    /**
     * Decides whether a failed DASH load retries and reports the error. Parse, missing-file,
     * blocked-request and unexpected-loader errors never retry. Other errors retry after a delay
     * unless their cause chain contains a data-source error with reason 2008.
     */
    override fun onLoadError(
        loadable: Loadable,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        error: IOException,
        errorCount: Int,
    ): RetryAction {
        val load = loadable as ParsingLoad
        val source = delegate as DashSource
        val idSource = LoadInfo.ID_SOURCE
        val taskId = load.loadTaskId
        val lastUri = load.dataSource.lastUri
        val info = LoadInfo(loadDurationMs)
        var retryDelayMs = -9223372036854775807L
        if (error !is ManifestParseException && error !is FileNotFoundException &&
            error !is BlockedRequestError && error !is UnexpectedLoaderError) {
            val defaultReason = DataSourceError.defaultReason
            var cause: Throwable? = error
            // Walks the cause chain to its end. Reaching null sets the delay; finding reason 2008
            // stops first, so the delay stays unset.
            while (true) {
                if (cause == null) {
                    // The delay grows one second per earlier error, capped at 5000 ms. errorCount
                    // 1 gives 0 ms, errorCount 3 gives 2000 ms, and errorCount 7 gives 5000 ms.
                    retryDelayMs = Math.min((errorCount - 1) * 1000, 5000).toLong()
                    break
                }
                if (cause is DataSourceError && cause.reason == 2008) {
                    break
                }
                cause = cause.cause
            }
        }
        // An unset delay means a fatal result with no retry. Any computed delay becomes a retry
        // action with that delay.
        val action: RetryAction = if (retryDelayMs == -9223372036854775807L) {
            LoadTask.FATAL_NO_RETRY
        } else {
            RetryAction(0, retryDelayMs, false)
        }
        // The dispatcher is told the load was cancelled exactly when no retry follows.
        val wasCanceled = !action.isRetry()
        source.eventDispatcher.loadError(info, load.type, error, wasCanceled)
        return action
    }

    /**
     * Decodes one QR symbol. It unmasks the module grid in place, marks function-pattern areas,
     * reads data modules in a zigzag into codewords, splits them into interleaved error-correction
     * blocks, corrects each block, and parses the data bit stream by mode into text, byte segments
     * and metadata.
     */
    fun decodeParsed(parser: MatrixParser, hints: EnumMap<*, *>?): DecodeResult {
        val version = parser.readVersion()
        val ecLevel = parser.readFormat().ecLevel
        val formatInfo = parser.readFormat()
        val layoutVersion = parser.readVersion()
        // The mask comes from the format info. Every module it marks is flipped in the shared
        // matrix, so the matrix is left unmasked after this call.
        val mask = DataMask.values()[formatInfo.dataMask.toInt()]
        val matrix = parser.matrix as BitGrid
        val dimension = matrix.height
        for (i in 0 until dimension) {
            for (j in 0 until dimension) {
                if (mask.isMasked(i, j)) {
                    matrix.flip(j, i)
                }
            }
        }
        // Mark the function patterns so that only data modules are read below.
        val base = layoutVersion.versionNumber * 4
        // Symbol side length is 4 times the version plus 17. Version 1 gives 21 and version 7
        // gives 45.
        val size = base + 17
        val functionPattern = BitGrid(size, size)
        // Reserves three finder-and-format areas: 9 by 9 at the top left, 8 by 9 at the top right
        // starting at 4v + 9, and 9 by 8 at the bottom left. For version 1, the right area starts
        // at column 13.
        functionPattern.setRegion(0, 0, 9, 9)
        val farEdge = base + 9
        functionPattern.setRegion(farEdge, 0, 8, 9)
        functionPattern.setRegion(0, farEdge, 9, 8)
        val centers = layoutVersion.alignmentCenters
        val centerCount = centers.size
        for (x in 0 until centerCount) {
            val top = centers[x] - 2
            for (y in 0 until centerCount) {
                // Alignment patterns are 5 by 5 around each center pair. The three pairs at the
                // top-left, top-right and bottom-left corners are skipped because they would
                // overlap the finder areas.
                if ((x != 0 || y != 0 && y != centerCount - 1) && (x != centerCount - 1 || y != 0)) {
                    functionPattern.setRegion(centers[y] - 2, top, 5, 5)
                }
            }
        }
        // Row 6 and column 6 between the finders are reserved as timing patterns.
        functionPattern.setRegion(6, 9, 1, base)
        functionPattern.setRegion(9, 6, base, 1)
        // Versions above 6 also reserve two 3 by 6 version-info blocks. For version 7 they start
        // at offset 34.
        if (layoutVersion.versionNumber > 6) {
            val infoStart = base + 6
            functionPattern.setRegion(infoStart, 0, 3, 6)
            functionPattern.setRegion(0, infoStart, 6, 3)
        }
        val totalCodewords = layoutVersion.totalCodewords
        val codewords = ByteArray(totalCodewords)
        var column = dimension - 1
        val lastRow = column
        var readingUp = 1
        var resultOffset = 0
        var bitsRead = 0
        var currentByte = 0
        // Read column pairs right to left, alternating upward and downward.
        while (column > 0) {
            // Column 6 is all function pattern, so the pair boundary shifts left by one and no
            // data module is skipped.
            if (column == 6) {
                column--
            }
            for (count in 0 until dimension) {
                // readingUp alternates per column pair, giving the zigzag. Within each row, the
                // right column of the pair is read before the left.
                val row = if (readingUp != 0) lastRow - count else count
                for (offset in 0 until 2) {
                    val x = column - offset
                    // Only non-function modules carry data. Bits fill each codeword most
                    // significant first, and a byte is stored after every 8 bits.
                    if (!functionPattern.get(x, row)) {
                        bitsRead++
                        currentByte = currentByte shl 1
                        if (matrix.get(x, row)) {
                            currentByte = currentByte or 1
                        }
                        if (bitsRead == 8) {
                            codewords[resultOffset] = currentByte.toByte()
                            resultOffset++
                            bitsRead = 0
                            currentByte = 0
                        }
                    }
                }
            }
            readingUp = readingUp xor 1
            column -= 2
        }
        // The zigzag must yield exactly the layout's codeword count. Fewer means a malformed grid
        // and raises FormatError.
        if (resultOffset != totalCodewords) {
            throw FormatError.getInstance()
        }
        if (totalCodewords != version.totalCodewords) {
            throw IllegalArgumentException()
        }
        val ordinal = ecLevel.ordinal
        // The error-correction level's ordinal selects which block layout of the version applies.
        val ecBlocks = version.ecBlocksByLevel[ordinal]
        val blocks = ecBlocks.blocks as Array<ErrorCorrectionBlock>
        var totalBlocks = 0
        for (block in blocks) {
            totalBlocks += block.count
        }
        // Builds one empty DataBlock per block. Each holds that block's data count plus the shared
        // error-correction count.
        val dataBlocks = arrayOfNulls<DataBlock>(totalBlocks)
        val blockTypes = blocks.size
        var numResultBlocks = 0
        var blockIndex = 0
        var ecPerBlock: Int
        while (true) {
            ecPerBlock = ecBlocks.ecCodewordsPerBlock
            if (blockIndex >= blockTypes) {
                break
            }
            val block = blocks[blockIndex]
            var i = 0
            while (i < block.count) {
                val dataCodewords = block.dataCodewords
                val blockBytes = ByteArray(ecPerBlock + dataCodewords)
                dataBlocks[numResultBlocks] = DataBlock(dataCodewords, blockBytes)
                i++
                numResultBlocks++
            }
            blockIndex++
        }
        // Blocks are ordered shorter first. Scanning back from the last block finds where the
        // longer ones start. For example, two blocks of 15 data and two of 16 with 26 EC give
        // lengths 41, 41, 42, 42, so longerBlocksStart is 2.
        val shorterBlocksTotal = dataBlocks[0]!!.codewords.size
        var longerBlocksStart = totalBlocks - 1
        while (longerBlocksStart >= 0 && dataBlocks[longerBlocksStart]!!.codewords.size != shorterBlocksTotal) {
            longerBlocksStart--
        }
        longerBlocksStart++
        var shorterBlocksData = shorterBlocksTotal - ecPerBlock
        var rawOffset = 0
        // Data codewords are interleaved one per block in turn. First, every block gets the
        // positions that all blocks share.
        for (i in 0 until shorterBlocksData) {
            var j = 0
            while (j < numResultBlocks) {
                dataBlocks[j]!!.codewords[i] = codewords[rawOffset]
                j++
                rawOffset++
            }
        }
        // Only the longer blocks have one extra data codeword, taken next from the stream.
        var longer = longerBlocksStart
        while (longer < numResultBlocks) {
            dataBlocks[longer]!!.codewords[shorterBlocksData] = codewords[rawOffset]
            longer++
            rawOffset++
        }
        val maxLength = dataBlocks[0]!!.codewords.size
        while (shorterBlocksData < maxLength) {
            var j = 0
            while (j < numResultBlocks) {
                // The remaining error-correction codewords are interleaved across all blocks.
                // Longer blocks write one position further on because of their extra data byte. In
                // the example, this fills indices 15 to 40 for short blocks and 16 to 41 for long
                // ones.
                val target = if (j < longerBlocksStart) shorterBlocksData else shorterBlocksData + 1
                dataBlocks[j]!!.codewords[target] = codewords[rawOffset]
                j++
                rawOffset++
            }
            shorterBlocksData++
        }
        var totalBytes = 0
        for (i in 0 until totalBlocks) {
            totalBytes += dataBlocks[i]!!.numDataCodewords
        }
        val resultBytes = ByteArray(totalBytes)
        var resultBytesOffset = 0
        for (i in 0 until totalBlocks) {
            val dataBlock = dataBlocks[i]!!
            val blockBytes = dataBlock.codewords
            val numDataCodewords = dataBlock.numDataCodewords
            val length = blockBytes.size
            val ints = IntArray(length)
            for (n in 0 until length) {
                ints[n] = blockBytes[n].toInt() and 0xff
            }
            // Each block is corrected on an int copy, using the block's error-correction count. A
            // correction failure is rethrown as ChecksumError.
            try {
                (delegate as ReedSolomonCorrector).decode(ints, blockBytes.size - numDataCodewords)
            } catch (e: ReedSolomonFailure) {
                throw ChecksumError.getInstance()
            }
            // Only data codewords are copied back and appended in block order. Error-correction
            // bytes are dropped from the result.
            for (n in 0 until numDataCodewords) {
                blockBytes[n] = ints[n].toByte()
            }
            var n = 0
            while (n < numDataCodewords) {
                resultBytes[resultBytesOffset] = blockBytes[n]
                n++
                resultBytesOffset++
            }
        }
        val charTable = BitStreamParser.CHAR_TABLE
        val bits = BitSource(resultBytes)
        val result = StringBuilder(50)
        val byteSegments = ArrayList<Any?>(1)
        // -1 means no structured-append header was read.
        var symbolSequence = -1
        var parityData = -1
        var fc1InEffect = false
        var fnc1First = 0
        var fnc1Second = 0
        var currentCharacterSetEci: CharsetEci? = null
        try {
            var mode: Mode
            do {
                // Fewer than 4 remaining bits count as an implicit terminator, so a symbol with no
                // end marker still finishes cleanly.
                if (bits.available() < 4) {
                    mode = Mode.TERMINATOR
                } else {
                    // Maps the 4-bit mode indicator to a mode. Unassigned values throw
                    // IllegalArgumentException, which the outer catch turns into FormatError.
                    mode = when (bits.readBits(4)) {
                        0 -> Mode.TERMINATOR
                        1 -> Mode.NUMERIC
                        2 -> Mode.ALPHANUMERIC
                        3 -> Mode.STRUCTURED_APPEND
                        4 -> Mode.BYTE
                        5 -> Mode.FNC1_FIRST_POSITION
                        7 -> Mode.ECI
                        8 -> Mode.KANJI
                        9 -> Mode.FNC1_SECOND_POSITION
                        13 -> Mode.HANZI
                        else -> throw IllegalArgumentException()
                    }
                }
                when (mode) {
                    Mode.TERMINATOR -> {}
                    Mode.FNC1_FIRST_POSITION -> {
                        fc1InEffect = true
                        fnc1First = 1
                    }
                    Mode.FNC1_SECOND_POSITION -> {
                        fc1InEffect = true
                        fnc1Second = 1
                    }
                    Mode.STRUCTURED_APPEND -> {
                        // Structured append needs 16 bits: 8 for the sequence and 8 for the
                        // parity. It fails early if fewer remain.
                        if (bits.available() < 16) {
                            throw FormatError.getInstance()
                        }
                        symbolSequence = bits.readBits(8)
                        parityData = bits.readBits(8)
                    }
                    Mode.ECI -> {
                        // The ECI value takes 1, 2 or 3 bytes, chosen by the leading bits of the
                        // first byte: 0 gives 7 value bits, 10 gives 14, and 110 gives 21. For
                        // example, first byte 0x81 followed by 0x00 gives 256. An unknown charset
                        // value raises FormatError.
                        val firstByte = bits.readBits(8)
                        val eciValue: Int
                        if ((firstByte and 0x80) == 0) {
                            eciValue = firstByte and 0x7f
                        } else if ((firstByte and 0xc0) == 128) {
                            eciValue = ((firstByte and 0x3f) shl 8) or bits.readBits(8)
                        } else {
                            if ((firstByte and 0xe0) != 192) {
                                throw FormatError.getInstance()
                            }
                            eciValue = ((firstByte and 0x1f) shl 16) or bits.readBits(16)
                        }
                        currentCharacterSetEci = CharsetEci.byValue(eciValue)
                        if (currentCharacterSetEci == null) {
                            throw FormatError.getInstance()
                        }
                    }
                    Mode.HANZI -> {
                        // A 4-bit subset precedes the count. Only subset 1 is converted to text,
                        // and each character takes 13 bits.
                        val subset = bits.readBits(4)
                        var count = bits.readBits(mode.characterCountBits(version))
                        if (subset == 1) {
                            if (count * 13 > bits.available()) {
                                throw FormatError.getInstance()
                            }
                            val buffer = ByteArray(count * 2)
                            var offset = 0
                            while (count > 0) {
                                val twoBytes = bits.readBits(13)
                                // Splits 13 bits into two bytes, with quotient and remainder by
                                // 96, then adds an offset chosen by range. For example, 97 gives 1
                                // and 1, so 257, plus 41377 gives 41634, written as bytes 162 and
                                // 162.
                                val assembled = ((twoBytes / 96) shl 8) or (twoBytes % 96)
                                val value = assembled + (if (assembled < 2560) 41377 else 42657)
                                buffer[offset] = ((value shr 8) and 0xff).toByte()
                                buffer[offset + 1] = (value and 0xff).toByte()
                                offset += 2
                                count--
                            }
                            result.append(String(buffer, KnownCharsets.GB2312))
                        }
                    }
                    else -> {
                        // The character count field's width depends on the mode and version, so it
                        // is read before dispatching.
                        var count = bits.readBits(mode.characterCountBits(version))
                        when (mode) {
                            Mode.NUMERIC -> BitStreamParser.decodeNumeric(bits, result, count)
                            Mode.ALPHANUMERIC -> BitStreamParser.decodeAlphanumeric(bits, result, count, fc1InEffect)
                            Mode.BYTE -> BitStreamParser.decodeByte(bits, result, count, currentCharacterSetEci, byteSegments, hints)
                            Mode.KANJI -> {
                                // Each Kanji character needs 13 bits. The count is checked against
                                // the remaining bits before any are read.
                                if (count * 13 > bits.available()) {
                                    throw FormatError.getInstance()
                                }
                                val buffer = ByteArray(count * 2)
                                var offset = 0
                                while (count > 0) {
                                    val twoBytes = bits.readBits(13)
                                    // Same split with base 192 and its own offsets. For example,
                                    // 193 gives 257, plus 33088 gives 33345, written as bytes 130
                                    // and 65.
                                    val assembled = ((twoBytes / 192) shl 8) or (twoBytes % 192)
                                    val value = assembled + (if (assembled < 7936) 33088 else 49472)
                                    buffer[offset] = (value shr 8).toByte()
                                    buffer[offset + 1] = value.toByte()
                                    offset += 2
                                    count--
                                }
                                result.append(String(buffer, KnownCharsets.SHIFT_JIS))
                            }
                            else -> throw FormatError.getInstance()
                        }
                    }
                }
            } while (mode != Mode.TERMINATOR)
        } catch (e: IllegalArgumentException) {
            // Any IllegalArgumentException raised while parsing modes, including an unknown mode
            // indicator, is reported as FormatError.
            throw FormatError.getInstance()
        }
        // The modifier is 1, 3 or 5 without ECI and 2, 4 or 6 with ECI. A first-position FNC1 wins
        // over a second-position one.
        val symbologyModifier = if (currentCharacterSetEci != null) {
            if (fnc1First != 0) 4 else if (fnc1Second != 0) 6 else 2
        } else {
            if (fnc1First != 0) 3 else if (fnc1Second != 0) 5 else 1
        }
        val text = result.toString()
        // An empty segment list is returned as null.
        val segments = if (byteSegments.isEmpty()) null else byteSegments
        val ecLevelName = ecLevel.toString()
        return DecodeResult(resultBytes, text, segments, ecLevelName, symbolSequence, parityData, symbologyModifier)
    }

    /**
     * The index always has exactly one segment, whatever the period duration.
     */
    override fun segmentCount(periodDurationUs: Long) = 1L

    override fun availableSegmentCount(periodDurationUs: Long, nowUnixTimeUs: Long) = 1L

    /**
     * Decodes the grid as read. On a format or checksum error, it retries once with the matrix
     * mirrored along its diagonal. If both attempts fail, the first attempt's error is thrown,
     * with FormatError preferred over ChecksumError.
     */
    fun decode(bits: BitGrid, hints: EnumMap<*, *>?): DecodeResult {
        val parser = MatrixParser(bits)
        var formatError: FormatError? = null
        var checksumError: ChecksumError? = null
        try {
            return decodeParsed(parser, hints)
        } catch (e: FormatError) {
            formatError = e
        } catch (e: ChecksumError) {
            checksumError = e
        }
        try {
            // Retry with the matrix mirrored along its diagonal.
            parser.remask()
            // Clears the cached version and format so they are read again with mirror set.
            parser.parsedVersion = null
            parser.parsedFormat = null
            parser.mirror = true
            parser.readVersion()
            parser.readFormat()
            // Transposes the matrix in place by swapping each pair above the diagonal with its
            // mirror. Pairs are flipped only when their values differ, which is the same as
            // swapping them.
            var i = 0
            while (true) {
                val matrix = parser.matrix as BitGrid
                if (i >= matrix.width) {
                    break
                }
                var j = i + 1
                val next = j
                while (j < matrix.height) {
                    if (matrix.get(i, j) != matrix.get(j, i)) {
                        matrix.flip(j, i)
                        matrix.flip(i, j)
                    }
                    j++
                }
                i = next
            }
            val result = decodeParsed(parser, hints)
            // A result from the mirrored attempt carries QrMetadata, so callers can tell it came
            // from the mirrored grid.
            result.other = QrMetadata()
            return result
        } catch (e: FormatError) {
            // Errors from the second attempt are discarded in favour of the first attempt's.
            if (formatError != null) {
                throw formatError
            }
            throw checksumError!!
        } catch (e: ChecksumError) {
            if (formatError != null) {
                throw formatError
            }
            throw checksumError!!
        }
    }
}
