/*
 * Holds one of several unrelated states in six loosely typed fields, and what each field holds
 * depends on which constructor or factory built the instance. The Activity constructor supports
 * app startup tracking: recordStartupPhase appends timed phase records, checks them against an
 * expected order, and turns a sequence ending in ACTIVITY_RESUMED into one JSON event for the
 * dispatcher. The camera constructor sets up zoom or exposure control, and the empty constructor
 * backs parseModalPlacement. The other methods cast fields to their own role's types, so calling
 * one on an instance built for another role throws ClassCastException.
 */
package app.lifecycle.startup

import agent.Agent
import android.app.Activity
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.os.Looper
import android.util.Range
import androidx.lifecycle.MutableLiveData
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.rtsp.RtspMediaSource
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import api.ApiClient
import client.impl.ApiKey
import api.ApiManager
import callback.ResultCallback
import camera.CameraControl
import camera.CaptureResultListener
import camera.ExposureState
import camera.RangeZoomImpl
import camera.ZoomCaptureListener
import camera.ZoomImpl
import camera.ZoomStateImpl
import network.ElapsedClock
import com.google.android.gms.internal.mlkit_vision_face_bundled.Y4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.t4_2
import com.google.crypto.tink.shaded.protobuf.W_2
import common.EventJsonBuilder
import common.Logger
import common.ResultDispatchTask
import compat.CameraCharacteristicsCompat
import app.lifecycle.RemoteConfigFlag
import coroutines.CoroutineUtils
import datasource.DataSourceFactory
import defaults.DefaultCallback
import dispatch.EventDispatcher
import dispatch.PendingEventTask
import errors.SyntaxError
import executor.CameraExecutor
import flow.StateContainer
import futures.Completer
import handlers.Callback
import io.flutter.plugins.googlemaps.i_2
import json.JsonException
import json.JsonObject
import layout.ConstrainedSize
import layout.HorizontalPosition
import layout.Margin
import layout.Position
import layout.VerticalPosition
import layout.Color
import loader.ClassSupplier
import logging.DtxLog
import model.AppState
import model.PhaseRecord
import model.StartupPhase
import model.StartupType
import monitor.ForegroundTracker
import operations.ResultException
import org.json.JSONObject
import result.TaskResult
import source.MediaSourceFactory
import source.ReflectiveSupplier
import state.Listener
import supplier.FactorySupplier
import zoom.DbSanitizer
import zoomstate.ImmutableZoomState

class StartupTracker : ResultCallback {

    /**
     * Holds the Activity, the CameraControl or the parsed ConstrainedSize; recordStartupPhase
     * reads it as an ElapsedClock for phase timestamps.
     */
    @JvmField
    var context: Any? = null

    @JvmField
    var monitor: Any? = null

    /**
     * In startup mode this gates phase recording; in zoom mode setZoomRatio reads it as the
     * camera-active flag; in a placement it carries ignore_safe_area.
     */
    @JvmField
    var isStartupTracked = false

    @JvmField
    var stateHolder: Any? = null

    /**
     * Holds the recorded PhaseRecord list, a pending exposure Completer, the zoom LiveData, a
     * DataSourceFactory or a parsed border, depending on how the instance was built.
     */
    @JvmField
    var phaseHistory: Any? = null

    /**
     * Holds the expected phase order, a capture listener, the ZoomImpl, an ApiManager or a
     * background color, depending on how the instance was built.
     */
    @JvmField
    var phaseOrder: Any? = null

    constructor(
        activity: Activity,
        activityMonitor: ForegroundTracker,
        firstCallback: Callback?,
        secondCallback: Callback?,
        enabled: Boolean
    ) {
        this.context = activity
        this.monitor = activityMonitor
        this.isStartupTracked = enabled
        stateHolder = i_2(this, 5)
        // A null callback falls back to a DefaultCallback, so phaseHistory and phaseOrder are
        // never null in startup mode.
        phaseHistory = firstCallback ?: DefaultCallback(17)
        phaseOrder = secondCallback ?: DefaultCallback(18)
    }

    constructor(cameraControl: CameraControl, characteristics: CameraCharacteristicsCompat, executor: CameraExecutor, variant: Int) {
        // variant 8 sets up zoom control, any other value sets up exposure control
        when (variant) {
            8 -> {
                // Zoom starts inactive, so setZoomRatio fails until this flag is set to true.
                isStartupTracked = false
                val captureListener = ZoomCaptureListener(this)
                context = cameraControl
                monitor = executor
                val zoomImpl = createZoomImpl(characteristics)
                phaseOrder = zoomImpl
                // The zoom state takes its bounds from the chosen ZoomImpl and starts at ratio
                // 1.0, and observers first see a snapshot of that state.
                val zoomState = ZoomStateImpl(zoomImpl.maxZoom(), zoomImpl.minZoom())
                stateHolder = zoomState
                zoomState.setZoomRatio(1.0f)
                phaseHistory = MutableLiveData(ImmutableZoomState.create(zoomState))
                cameraControl.addCaptureResultListener(captureListener)
            }
            else -> {
                isStartupTracked = false
                context = cameraControl
                monitor = ExposureState(characteristics)
                stateHolder = executor
            }
        }
    }

    constructor()

    /**
     * Fails any pending exposure request with ResultException and detaches its capture listener.
     * Both fields are then set to null, so a second call does nothing.
     */
    fun cancelPendingExposure() {
        val completer = this.phaseHistory as Completer?
        if (completer != null) {
            completer.setException(ResultException("Cancelled by another setExposureCompensationIndex()"))
            this.phaseHistory = null
        }
        val listener = this.phaseOrder as CaptureResultListener?
        if (listener != null) {
            (context as CameraControl).removeCaptureResultListener(listener)
            this.phaseOrder = null
        }
    }

    /**
     * The result is not delivered here; a ResultDispatchTask is posted to the ApiManager's handler
     * so that delivery runs on that handler's thread.
     */
    override fun onResult(result: TaskResult) {
        val task = ResultDispatchTask(this, result)
        (phaseOrder as ApiManager).handler.post(task)
    }

    /**
     * The first recorded phase decides the type, so a sequence that begins at ACTIVITY_CREATE is
     * WARM whatever follows. An empty history makes first() throw NoSuchElementException, and a
     * first phase of ACTIVITY_RESUMED gives null.
     */
    fun getStartupType(): StartupType? {
        return when ((phaseHistory as ArrayList<PhaseRecord>).first().phaseName) {
            StartupPhase.APPLICATION_CREATE -> StartupType.COLD
            StartupPhase.ACTIVITY_CREATE -> StartupType.WARM
            StartupPhase.ACTIVITY_START -> StartupType.HOT
            StartupPhase.ACTIVITY_RESUMED -> null
            else -> throw SyntaxError(0)
        }
    }

    /**
     * Suppliers are cached in the monitor map by content type, so each type's supplier is built at
     * most once. Types 0 to 2 wrap the DataSourceFactory, type 3 is built from the class alone,
     * type 4 passes this instance, and any other value throws IllegalArgumentException.
     */
    fun getMediaSourceFactorySupplier(contentType: Int): FactorySupplier {
        val suppliers = monitor as HashMap<Int, FactorySupplier>
        val cached = suppliers[contentType]
        if (cached != null) {
            return cached
        }
        val dataSourceFactory = phaseHistory as DataSourceFactory
        val supplier: FactorySupplier = when (contentType) {
            0 -> {
                val factoryClass = DashMediaSource.Factory::class.java.asSubclass(MediaSourceFactory::class.java)
                ReflectiveSupplier(factoryClass, dataSourceFactory, 0)
            }
            1 -> {
                val factoryClass = SsMediaSource.Factory::class.java.asSubclass(MediaSourceFactory::class.java)
                ReflectiveSupplier(factoryClass, dataSourceFactory, 1)
            }
            2 -> {
                val factoryClass = HlsMediaSource.Factory::class.java.asSubclass(MediaSourceFactory::class.java)
                ReflectiveSupplier(factoryClass, dataSourceFactory, 2)
            }
            3 -> {
                val factoryClass = RtspMediaSource.Factory::class.java.asSubclass(MediaSourceFactory::class.java)
                ClassSupplier(factoryClass, 1)
            }
            4 -> ReflectiveSupplier(this, dataSourceFactory, 3)
            else -> throw IllegalArgumentException(W_2.h(contentType, "Unrecognized contentType: "))
        }
        suppliers[contentType] = supplier
        return supplier
    }

    fun recordStartupPhase(startupPhase: StartupPhase) {
        val history = phaseHistory as ArrayList<PhaseRecord>
        val order = phaseOrder as List<*>
        val appState = ((stateHolder as Listener).stateContainer as StateContainer).state as AppState?
        if (appState == AppState.BACKGROUND) {
            isStartupTracked = true
        }
        if (!isStartupTracked) {
            return
        }

        if (history.isNotEmpty()) {
            // there are some records already, so we need to check the phase order
            val currentPhaseIndex = order.indexOf(history.last().phaseName)
            val isLastPhase = currentPhaseIndex == order.lastIndex
            // there is next phase, so we need to check that the new phase from this order
            if (!isLastPhase && order[currentPhaseIndex + 1] != startupPhase) {
                val info = getStartupType()?.name

                if (info != null) DtxLog.log("dtxEventGeneration", "App startup type $info was not finished")
                history.clear()
            }
        }

        // The new phase is added even after a reset, so it starts a fresh sequence.
        history.add(PhaseRecord(startupPhase, (context as ElapsedClock).elapsedTime()))

        // A sequence that starts at ACTIVITY_RESUMED has no startup type, so it is kept but never
        // reported.
        val startupType = getStartupType() ?: return

        val logInfo = startupType.name

        if (history.size == 1) {
            DtxLog.log(
                "dtxEventGeneration",
                "App startup type $logInfo begin at ${RemoteConfigFlag.formatTime(history.first().time)}"
            )
            return
        } else if (history.size > 1) {
            val previousPhase = (W_2.g(2, history) as PhaseRecord).phaseName
            val previousTime = (W_2.g(2, history) as PhaseRecord).time
            val lastTime = history.last().time
            DtxLog.log(
                "dtxEventGeneration",
                "App startup type " +
                    "$logInfo phase " +
                    "${previousPhase.name} [${RemoteConfigFlag.formatTime(previousTime)}] -> " +
                    "[${RemoteConfigFlag.formatTime(lastTime)}]"
            )
        } else {
            return
        }

        // The event is only built and sent once ACTIVITY_RESUMED arrives. Until then the records
        // keep building up across calls.
        if (history.last().phaseName == StartupPhase.ACTIVITY_RESUMED) {
            isStartupTracked = false
        } else {
            return
        }

        // If either capture check fails, the history is dropped, so a blocked startup is never
        // sent later.
        val metricsConfig = t4_2.a(Agent.config)
        if (!metricsConfig.isGrailEventsCanBeCaptured) {
            DtxLog.log("dtxLifecycle", "startup event cannot be tracked, isGrailEventsCanBeCaptured == false")
            history.clear()
            return
        }
        if (!metricsConfig.isSessionEnabled) {
            DtxLog.log("dtxLifecycle", "startup event cannot be tracked, session is disabled")
            history.clear()
            return
        }

        val firstPhaseTime = history.first().time
        val lastPhaseTime = history.last().time
        // For example, records at 100, 250 and 400 ms give a duration of 300 ms.
        val duration = lastPhaseTime - firstPhaseTime

        DtxLog.log("dtxEventGeneration", "App startup type ${startupType.name} duration: $duration ms")

        val eventVisitor = JSONObject()
        eventVisitor.put("characteristics.has_app_start", true)
        // startType: cold, warm, hot
        eventVisitor.put("app_start.type", startupType.jsonValue())

        // Offsets are relative to the first record. With times 100, 250 and 400, the first phase
        // gets start 0 and end 150, and the second gets start 150 and end 300. The last record has
        // no successor, so it gets no keys.
        history.forEachIndexed { index, record ->
            val nextRecord = history.getOrNull(index + 1)
            if (nextRecord != null) {
                val nextRecordTime = nextRecord.time
                // each phase except the resumed one is written with its start and end offsets
                if (record.phaseName != StartupPhase.ACTIVITY_RESUMED) {
                    eventVisitor.put(
                        "app_start.${record.phaseName.jsonValue()}.start_time",
                        record.time - firstPhaseTime
                    )
                    eventVisitor.put(
                        "app_start.${record.phaseName.jsonValue()}.end_time",
                        nextRecordTime - firstPhaseTime
                    )
                }
            }
        }

        val dispatcher = monitor as EventDispatcher
        val event = EventJsonBuilder.build(eventVisitor)
        event.put("start_time", firstPhaseTime)
        event.put("duration", duration)
        // The check and the update of the pending flags happen under the dispatcher's lock. A
        // delayed dispatcher holds one event and launches a PendingEventTask. If an event is
        // already pending, or the dispatcher is not delayed, the event is sent at once.
        synchronized(dispatcher) {
            if (dispatcher.isDelayed && !dispatcher.isEventPending) {
                dispatcher.isEventPending = true
                dispatcher.pendingEvent = event
                dispatcher.pendingJob = CoroutineUtils.launch(
                    dispatcher.scope,
                    null,
                    null,
                    PendingEventTask(dispatcher, metricsConfig, null),
                    3
                )
            } else {
                dispatcher.send(event, metricsConfig)
            }
        }
        // Clearing after dispatch means the next launch starts a new sequence.
        history.clear()
    }

    fun setZoomRatio(completer: Completer, zoomState: ImmutableZoomState) {
        // An inactive camera resets the zoom to 1.0 and publishes that state, and the caller's
        // completer fails instead of being applied.
        if (!isStartupTracked) {
            val zoomStateImpl = stateHolder as ZoomStateImpl
            // The reset and the snapshot share one lock, so no concurrent change can slip between
            // them.
            val resetState = synchronized(zoomStateImpl) {
                zoomStateImpl.setZoomRatio(1.0f)
                ImmutableZoomState.create(zoomStateImpl)
            }
            updateZoomState(resetState)
            completer.setException(ResultException("Camera is not active."))
            return
        }
        // The requested state is published before the ZoomImpl applies the ratio, and only then is
        // the session config refreshed.
        updateZoomState(zoomState)
        (phaseOrder as ZoomImpl).setZoomRatio(zoomState.zoomRatio, completer)
        (context as CameraControl).updateSessionConfig()
    }

    /**
     * LiveData.setValue must run on the main thread, so other threads use postValue, which
     * delivers the value to observers later on the main thread.
     */
    fun updateZoomState(zoomState: ImmutableZoomState) {
        val looper = Looper.myLooper()
        val mainLooper = Looper.getMainLooper()
        val liveData = this.phaseHistory as MutableLiveData<ImmutableZoomState>
        if (looper == mainLooper) {
            liveData.setValue(zoomState)
            return
        }
        liveData.postValue(zoomState)
    }

    fun deliverResult(result: TaskResult) {
        // If no client is registered under the monitor key, the result is dropped.
        val client = (phaseOrder as ApiManager).clients[monitor as ApiKey] as ApiClient?
        client?.deliverResult(result)
    }

    companion object {

        @JvmStatic
        fun createZoomImpl(characteristics: CameraCharacteristicsCompat): ZoomImpl {
            // On API 30 and above, a readable CONTROL_ZOOM_RATIO_RANGE selects RangeZoomImpl. A
            // missing range, or an AssertionError while reading it, falls back to DbSanitizer.
            if (Build.VERSION.SDK_INT >= 30) {
                var range: Range<*>?
                try {
                    range = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE) as Range<*>?
                } catch (e: AssertionError) {
                    Logger.warn("ZoomControl", "AssertionError, fail to get camera characteristic.", e)
                    range = null
                }
                if (range != null) {
                    return RangeZoomImpl(characteristics)
                }
            }
            val zoomImpl = DbSanitizer()
            // The fallback starts with no pending crop region or completer.
            zoomImpl.pendingCropRegion = null
            zoomImpl.pendingCompleter = null
            zoomImpl.characteristics = characteristics
            return zoomImpl
        }

        @JvmStatic
        @Throws(JsonException::class)
        fun parseModalPlacement(json: JsonObject): StartupTracker {
            // Only size is required. An empty map for margin, border or background color gives
            // null for that field.
            val size = json.opt("size").optMap()
            if (size.map.isEmpty()) {
                throw JsonException("Failed to parse Modal Placement! Field 'size' is required.", 0)
            }
            val position = json.opt("position").optString()
            val margin = json.opt("margin").optMap()
            val border = json.opt("border").optMap()
            val backgroundColor = json.opt("background_color").optMap()
            val constrainedSize = ConstrainedSize.fromJson(size)
            val parsedMargin = if (margin.map.isEmpty()) null else Margin.fromJson(margin)
            val verticalPosition = VerticalPosition.from(position)
            // The horizontal position is always CENTER; only the vertical part comes from the
            // JSON.
            val placementPosition = Position(HorizontalPosition.CENTER, verticalPosition)
            // A missing ignore_safe_area reads as false.
            val ignoreSafeArea = json.opt("ignore_safe_area").getBoolean(false)
            val parsedBorder = if (border.map.isEmpty()) null else Y4_2.a(border)
            val parsedBackgroundColor = if (!backgroundColor.map.isEmpty()) Color.fromJson(backgroundColor) else null
            // The parsed values go into the general fields in the same slots the getters of other
            // roles use, so this instance is only meaningful as a placement.
            val placement = StartupTracker()
            placement.context = constrainedSize
            placement.monitor = parsedMargin
            placement.stateHolder = placementPosition
            placement.isStartupTracked = ignoreSafeArea
            placement.phaseHistory = parsedBorder
            placement.phaseOrder = parsedBackgroundColor
            return placement
        }
    }
}
