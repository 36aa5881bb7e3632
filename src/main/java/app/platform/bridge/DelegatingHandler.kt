/*
 * Adapts one untyped delegate object to many callback and helper interfaces, so a single class can
 * stand in for unrelated roles. The constructor used decides what the delegate is: a
 * caller-supplied object, a cache or list chosen by an int kind, a Uri.Builder parsed from a
 * string, or a view wrapper chosen by SDK level. Each method casts the delegate to the one type it
 * needs at call time, so on any instance only the methods matching that delegate's type work. The
 * companion's helpers work only on their arguments and never read a delegate.
 */
package app.platform.bridge

import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import app.adapters.AdaptedStreamImpl
import app.cache.DigestCache
import app.cachekeys.CacheKey
import app.channels.EventSink
import app.channels.EventSinkRef
import app.channels.MethodResult
import app.channels.StreamHandler
import app.checks.Checks
import app.session.MultiAdapter
import app.components.Component
import app.concurrent.ResultHolder
import app.config.Config
import app.contexts.ComponentContext
import app.dispatch3.Listener
import app.executors.BackgroundExecutor
import app.factories.ComponentFactory
import app.flow.FlowCollector
import app.flow.MappedFlow
import app.futures.ChainCallback
import app.futures.ResultChain
import app.chat.Holder
import app.ids.Uuids
import app.keys.StreamKey
import app.logging.DtxLog
import app.lru.BoundedCache
import app.measurement.AnalyticsService
import app.measurement.AppMeasurementContext
import app.measurement.EventListener
import app.measurement.EventLogger
import app.measurement.ValueHolder
import app.media.BuilderHolder
import app.media.BuilderView
import app.media.LifecycleSink
import app.metrics.FetchStep
import app.telemetry.MetricsData
import app.metrics.UpdateAction
import app.models.ModelSpec
import app.options.ValueOptions
import app.prefs.ResultSink
import app.prefs.ResultTarget
import app.provided.ProvidedValue
import app.registry.Registrable
import app.firebase.handlers.MethodChannelResult
import app.sources.StreamSource
import app.storage.PreferenceStore
import app.streams.AdaptedStream
import app.streams.StreamAdapter
import app.tasks.TaskContinuation
import app.taskutils.TaskUtils
import app.text.HexUtils
import app.transforms.FallbackResult
import app.interop.BatchUploadTask
import app.values.ValueSource
import app.versions.VersionResolver
import app.views.ViewWrapper
import com.dexterous.flutterlocalnotifications.f_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.E7_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.P4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.Q4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.R4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.S4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.T4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.U4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.k5_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.l5_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.m5_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.y7_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.z_2
import com.google.android.gms.tasks.Task
import data.events.ConnectionInfoBuilder
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * Forwards each callback to the wrapped delegate object.
 */
class DelegatingHandler : ResultChain, StreamAdapter, StreamHandler, EventListener, EventLogger, LifecycleSink, TaskContinuation, f_2, ComponentFactory, Registrable {
    /**
     * Only state of the class; every method re-casts it, so a delegate of the wrong type fails
     * with a cast exception in that method, not at construction, and Java callers can reassign it
     * directly through the field.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Stores the object unchecked, null included; methods that cast to a non-null type then fail
     * when called.
     */
    constructor(delegate: Any?) {
        this.delegate = delegate
    }

    /**
     * Fails the pending MethodResult held in the delegate with the fixed code
     * "permissionRequestInProgress" and no details object.
     */
    override fun B() {
        (delegate as MethodResult).error("permissionRequestInProgress", "Another permission request is already in progress", null)
    }

    override fun adapt(key: StreamKey): AdaptedStream {
        // The delegate must be a StreamSource; the stream it opens for the key is wrapped, not
        // read here.
        return AdaptedStreamImpl((delegate as StreamSource).openInputStream(key))
    }

    /**
     * One-shot: checkState rejects a second call once completer is set, and the returned string is
     * only a label built from the holder's toString.
     */
    override fun after(callback: ChainCallback): Any? {
        val holder = delegate as ResultHolder
        Checks.checkState("The result can only set once!", holder.completer == null)
        holder.completer = callback
        return "FutureChain[$holder]"
    }

    fun onAttached(event: BridgeEvent?) {
    }

    fun addPath(path: String?) {
        // Cast to a nullable type, so a null delegate makes this a no-op while any non-Builder
        // delegate still throws; the path is appended without further encoding, so a builder at
        // "/a" given "b" becomes "/a/b".
        val wrapper: Uri.Builder? = delegate as Uri.Builder?
        wrapper?.appendEncodedPath(path)
    }

    fun addParameter(name: String?, value: String?) {
        // Unlike addPath, Uri.Builder encodes the name and value before appending them to the
        // query.
        val wrapper: Uri.Builder? = delegate as Uri.Builder?
        wrapper?.appendQueryParameter(name, value)
    }

    fun construct(): Uri? {
        val wrapper: Uri.Builder? = delegate as Uri.Builder?
        if (wrapper == null) return null
        return wrapper.build()
    }

    fun getConfig(): Config? {
        return null
    }

    fun registrationScope(): RegistrationScope {
        return delegate as RegistrationScope
    }

    /**
     * Reads the store's data flow, passes it through a FetchStep stage, a FallbackResult and a
     * second FetchStep stage, and returns the first value collected. Any exception along the way,
     * including a cast failure, is logged and turned into null.
     */
    suspend fun fetchMetrics(): MetricsData? {
        try {
            val data = (delegate as PreferenceStore).getData()
            val firstStep = MappedFlow(data, FetchStep(3, null, 0))
            val mapped = FallbackResult(4, firstStep, this)
            val metricsFlow = MappedFlow(mapped, FetchStep(3, null, 1))
            return FlowCollector.collectFirst(metricsFlow) as MetricsData?
        } catch (exception: Exception) {
            DtxLog.error("dtxStorage", "there is no metrics available", exception)
            return null
        }
    }

    /**
     * Looks up the key under the cache's lock and, on a miss, hashes outside the lock before
     * storing the result under the lock again; concurrent misses for one key may each compute and
     * store.
     */
    fun digestKey(key: CacheKey): String? {
        var safeKey: String?
        synchronized(delegate as DigestCache) {
            // Reads the cache's backing map directly instead of going through a getter, which is
            // why the same lock as put is held.
            safeKey = ((delegate as DigestCache).map as LinkedHashMap<Any?, Any?>)[key] as String?
        }
        if (safeKey == null) {
            try {
                // SHA-256 yields 32 bytes, which HexUtils turns into the returned text key.
                val digest = MessageDigest.getInstance("SHA-256")
                key.updateDigest(digest)
                safeKey = HexUtils.toHexString(digest.digest())
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }
            synchronized(delegate as DigestCache) {
                (delegate as DigestCache).put(key, safeKey)
            }
            return safeKey
        }
        return safeKey
    }

    fun getUuid(): UUID {
        return Uuids.DEFAULT
    }

    fun getTaskErrorCode(): Int {
        return 1
    }

    /**
     * Null status means granted and reports success(true); the denied code reports success(false)
     * rather than an error; the pending code is returned as an error with the same code; any other
     * string becomes a generic error.
     */
    fun reportPermissionStatus(status: String?) {
        val result: MethodChannelResult = delegate as MethodChannelResult
        if (status == null) {
            result.success(true)
        } else {
            when (status) {
                "MOBILE_SCANNER_CAMERA_PERMISSION_DENIED" -> {
                    result.success(false)
                }

                "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING" -> {
                    result.error("MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING", "Another request is ongoing and multiple requests cannot be handled at once.", null)
                }

                else -> {
                    result.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null)
                }
            }
        }
    }

    fun onDetached(event: BridgeEvent?) {
    }

    fun isSupported(value: String?): Boolean {
        return false
    }

    /**
     * Logs the metrics first, then hands the store and an UpdateAction to z_2.a; a failure is
     * logged and not rethrown, so callers cannot tell whether storing succeeded.
     */
    suspend fun updateMetrics(metrics: MetricsData) {
        DtxLog.debug("dtxStorage", "metrics are updated: " + metrics)
        try {
            val store = delegate as PreferenceStore
            z_2.a(store, UpdateAction(metrics, this, null))
        } catch (ex: Exception) {
            DtxLog.error("dtxStorage", "metrics preferences can't be stored", ex)
        }
    }

    /**
     * Each numeric option picks between two settings: exactly 2 selects the all or accurate mode
     * and any other value the none or fast mode; minimum face size and tracking are copied
     * unchanged.
     */
    fun detectFaces(options: E7_2, event: m5_2, details: l5_2) {
        val optionsBuilder = ConnectionInfoBuilder()
        if (options.d == 2) {
            optionsBuilder.classificationMode = Q4_2.ALL_CLASSIFICATIONS
        } else {
            optionsBuilder.classificationMode = Q4_2.NO_CLASSIFICATIONS
        }
        if (options.c == 2) {
            optionsBuilder.landmarkMode = S4_2.ALL_LANDMARKS
        } else {
            optionsBuilder.landmarkMode = S4_2.NO_LANDMARKS
        }
        if (options.e == 2) {
            optionsBuilder.contourMode = R4_2.ALL_CONTOURS
        } else {
            optionsBuilder.contourMode = R4_2.NO_CONTOURS
        }
        if (options.b == 2) {
            optionsBuilder.performanceMode = T4_2.ACCURATE
        } else {
            optionsBuilder.performanceMode = T4_2.FAST
        }
        optionsBuilder.minFaceSize = options.g
        optionsBuilder.trackingEnabled = options.f

        val faceOptions = U4_2(optionsBuilder)
        // 1 only for the optional-module create event, 0 for every other event.
        val isOptionalModule = if (event == m5_2.OPTIONAL_MODULE_FACE_DETECTION_CREATE) 1 else 0
        val variant = k5_2.TYPE_THICK
        val detector = delegate as y7_2
        val lastLogTimes = detector.i
        // Log each event type at most once per interval
        val now = SystemClock.elapsedRealtime()
        // Per event, e.g. last logged at 10_000 ms: at 35_000 ms the gap of 25_000 is not over
        // 30_000 and nothing is sent; at 40_001 ms it is, the time is updated and the upload runs.
        if (lastLogTimes[event] == null || now - (lastLogTimes[event] as Long) > TimeUnit.SECONDS.toMillis(LOG_EVERY_SECONDS)) {
            lastLogTimes[event] = now
            val modelSpec = ModelSpec()
            modelSpec.type = variant
            val detectorSpec = ValueHolder(5, false)
            detectorSpec.first = faceOptions
            detectorSpec.second = details
            modelSpec.details = P4_2(detectorSpec)
            val holder = Holder(modelSpec, isOptionalModule)
            val task = detector.e
            // Uses the result of the task in detector.e when it has succeeded, otherwise the value
            // VersionResolver gives for detector.g.
            val token = if (task.isSuccessful()) task.getResult() as String? else VersionResolver.instance.resolve(detector.g)
            // Runs the upload on the background executor so this call returns without waiting for
            // it.
            BackgroundExecutor.INSTANCE.execute(BatchUploadTask(detector, holder, event, token, 15))
        }
    }

    override fun cleanup() {
    }

    override fun cancel() {
    }

    override fun get(): Any? {
        // Returns a new ProvidedValue on each call, built from the holder's two fields at that
        // moment.
        val holder = delegate as Holder
        return ProvidedValue(holder.first as ValueSource?, holder.second as ValueOptions?)
    }

    override fun getId(): String {
        return (delegate as Component).id.toString()
    }

    /**
     * Accepts only a null or empty origin and throws on any other; the error event is always
     * logged as "_err" under origin "auto" with the current wall-clock time.
     */
    override fun logEvent(origin: String?, name: String?, params: Bundle?) {
        val empty = TextUtils.isEmpty(origin)
        val context = delegate as AppMeasurementContext
        if (!empty) {
            throw IllegalStateException("Unexpected call on client side")
        }
        context.logEvent("auto", "_err", params, true, true, System.currentTimeMillis())
    }

    override fun create(context: ComponentContext?): Any? {
        // Ignores the context and returns the same delegate on every call.
        return delegate as Component
    }

    /**
     * Paired with onListen: the listener's state holds an event sink only between a listen and the
     * following cancel.
     */
    override fun onCancel(arguments: Any?) {
        (delegate as Listener).state.eventSink = null
    }

    override fun onListen(arguments: Any?, events: EventSink?) {
        (delegate as Listener).state.eventSink = events as EventSinkRef?
    }

    override fun onResponse(url: String?, status: Int, error: IOException?, body: ByteArray?, headers: Map<*, *>?) {
        (delegate as AnalyticsService).onResponse(url, status, error, body, headers)
    }

    /**
     * Copies the delegate collection first, so later changes to it do not reach the list given to
     * TaskUtils; the completed task is not read.
     */
    override fun then(task: Task<*>): Any? {
        val list = ArrayList<Any?>()
        list.addAll(delegate as Collection<Any?>)
        return TaskUtils.forList(list)
    }

    override fun getBuilderView(): BuilderView {
        return delegate as BuilderHolder
    }

    /**
     * Forwards the flag unchanged as the MethodResult's success value.
     */
    override fun z(granted: Boolean) {
        (delegate as MethodResult).success(granted)
    }

    /**
     * 18 gives a BoundedCache of 500, 21 a CopyOnWriteArrayList, and any other kind a DigestCache
     * of 1000, which is the type digestKey needs.
     */
    constructor(kind: Int) {
        when (kind) {
            18 -> delegate = BoundedCache(500)
            21 -> delegate = CopyOnWriteArrayList<Any?>()
            else -> delegate = DigestCache(1000)
        }
    }

    /**
     * A null string leaves the delegate null, which makes the Uri methods no-ops and construct
     * return null.
     */
    constructor(value: String?) {
        if (value != null) {
            delegate = Uri.parse(value).buildUpon()
        }
    }

    constructor(view: View) {
        // From Android 11 (API 30) on, the view goes into a ViewWrapper whose view field is also
        // set; older releases use a MultiAdapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val wrapper = ViewWrapper(view, 15)
            wrapper.view = view
            delegate = wrapper
        } else {
            delegate = MultiAdapter(view, 15)
        }
    }

    /**
     * Leaves the delegate null until a caller assigns the field.
     */
    constructor()

    companion object {
        // Turned into 30_000 ms by TimeUnit in the log rate check.
        private const val LOG_EVERY_SECONDS = 30L

        @JvmStatic
        fun deliverResult(handler: DelegatingHandler, sink: ResultSink, target: ResultTarget, result: Any?) {
            if (result != null) {
                sink.put(target, result)
                return
            }
            sink.remove(target)
        }

        @JvmStatic
        fun getConnectionTypes(capabilities: NetworkCapabilities?): ArrayList<String> {
            val connectionTypes = arrayListOf<String>()
            if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                    connectionTypes.add("wifi")
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    connectionTypes.add("ethernet")
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    connectionTypes.add("vpn")
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    connectionTypes.add("mobile")
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                    connectionTypes.add("bluetooth")
                }
                if (connectionTypes.isEmpty() && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    connectionTypes.add("other")
                }
            }
            if (connectionTypes.isEmpty()) {
                connectionTypes.add("none")
            }
            return connectionTypes
        }
    }
}
