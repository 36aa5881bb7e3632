/*
 * Bundles many unrelated callback and helper roles into one class, with the constructor that
 * builds an instance deciding which role it plays and what its two untyped slots hold. One role is
 * polynomial arithmetic with coefficients stored highest degree first, using a modulus field's add
 * and multiply. Other roles include use-case bookkeeping keyed by name in insertion order,
 * per-marker map listener lookup, and chat and crash-reporting task callbacks. There are also
 * message-channel handlers and lazily built read-only map snapshots. Each method casts primary and
 * secondary to the types its role expects, so calling a method meant for another role fails with a
 * cast error rather than returning a value.
 */
package app.core.data

import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.media.MediaCodec
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import androidx.work.impl.WorkDatabase_Impl
import binder.BinderProxy
import capture.CaptureState
import channelresults.ReplyResult
import channels.CallChannel
import channels.CallHandler
import channels.JsonCallCodec
import channels.MessageHandler
import channels.StandardCallCodec
import chat.ChatClient
import app.chat2.ChatConfig
import chat.ChatSession
import chat.ConfigProvider
import chat.ContextProvider
import chat.MessagesCallback
import chat.RegisterCallback
import chat.RequestListener
import chat.RequestStatus
import com.google.android.gms.tasks.Task
import combine.Component
import combine.Composite
import common.ValueHolder
import configstore.ConfigStore
import configstore.StoreOptions
import continuations.ContinuationAdapter
import crashfiles.FileStore
import crashfiles.ReportCleaner
import crashreport.Closer
import crashreport.CrashController
import crashreport.SettingsFetch
import datasource.SourceInputStream
import dbutil.Queries
import descriptors.PropertyDescriptor
import dispatch.DispatchHost
import dispatch.DispatchTask
import engine.Messenger
import events.CompletionListener
import extract.ExtractorSink
import extract.SeekIndex
import extract.TrackSink
import futures.ResultCallback
import handlers.ChannelHandler
import imagecapture.CaptureRequestInfo
import inject.Backend
import inject.CachedSource
import inject.ContextHolder
import inject.Source
import java.io.File
import java.io.FileWriter
import java.io.UnsupportedEncodingException
import java.nio.ByteBuffer
import java.util.Collections
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.collections.J_2
import manifestparsing.ManifestParser
import manifests.Manifest
import mapevents.InfoClickListener
import mapevents.InfoLongClickListener
import mapevents.MarkerClickListener
import mapevents.MarkerDragListener
import mapsruntime.RemoteFailure
import markerbinder.MarkerDelegate
import markerevents.ListenerSet
import markers.MapMarker
import network.ResponseListener
import org.json.JSONException
import org.json.JSONObject
import parsing.SettingsParser
import pdf417.ModulusField
import provision.InstanceProvider
import qrview.ScannerView
import replies.BinaryReply
import runnables.DeferredRunnable
import samples.SampleSink
import scan.ScanCallback
import scan.ScanResult
import settings.SettingsController
import signals.SignalListener
import sqlquery.BoundQuery
import sqlquery.Database
import statements.SharedStatement
import store.ComponentStore
import store.StoreOption
import support.DebugLog
import support.Logger
import support.MainThread
import taskutil.TaskResults
import tasks.CompletionSource
import tasks.TaskContinuation
import tasks.TaskImpl
import telemetry.TelemetryClients
import telemetry.TelemetryOptions
import usecase.SessionSetup
import usecase.SessionSetupBuilder
import usecase.StreamSpecification
import usecase.UseCaseEntry
import usecase.UseCaseSetup
import values.ValueProvider

// Shared implementation whose behaviour depends on [kind].
class PayloadHolder : TaskContinuation, ResultCallback, InstanceProvider, MessageHandler, ScanCallback,
    CompletionListener, RequestListener, ResponseListener, Source, InfoClickListener, MarkerClickListener,
    MarkerDragListener, InfoLongClickListener, SignalListener, ManifestParser, ExtractorSink {

    /**
     * Selects the branch taken by get, onResponse, then and toString; every constructor sets it
     * and it never changes afterwards.
     */
    val kind: Int
    /**
     * Holds a role-specific object whose type is fixed by the constructor used, for example the
     * field of a polynomial, a camera name or a chat message.
     */
    var primary: Any? = null
    /**
     * Holds the role's second object, for example the coefficient array, a use-case map or a
     * marker-to-listener map; it may stay null until first use.
     */
    var secondary: Any? = null

    /**
     * Takes secondary before primary, the reverse of the four-argument constructor, so callers
     * must pass arguments in this order.
     */
    constructor(kind: Int, secondary: Any?, primary: Any?) {
        this.kind = kind
        this.secondary = secondary
        this.primary = primary
    }

    fun lastIndex(): Int {
        // The degree of the polynomial, because the array holds one coefficient per power from the
        // highest down to x^0; [3, 0, 5] gives 2.
        return (secondary as IntArray).size - 1
    }

    @Synchronized
    fun asMap(): Map<*, *> {
        if ((secondary as Map<*, *>?) == null) {
            secondary = Collections.unmodifiableMap(HashMap<Any?, Any?>(primary as HashMap<Any?, Any?>))
        }
        return secondary as Map<*, *>
    }

    fun tagsForWorkSpec(workSpecId: String?): ArrayList<String?> {
        // Binds the one placeholder as SQL NULL when the id is null, so a null id gets its own
        // query instead of failing to bind.
        val query = BoundQuery.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        if (workSpecId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, workSpecId)
        }
        val database: Database = primary as WorkDatabase_Impl
        // Rejects main-thread calls before the blocking query runs.
        database.assertNotMainThread()
        val cursor: Cursor = Queries.query(database, query, false)
        // Reads the first column of each row, keeping SQL NULL as a null entry; the finally block
        // closes the cursor and releases the bound query even if reading throws.
        val list: ArrayList<String?> = try {
            val tags = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                tags.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
            tags
        } finally {
            cursor.close()
            query.release()
        }
        return list
    }

    fun isAttached(name: String?): Boolean {
        // The map is keyed by use-case name, and a name that was never added reports false instead
        // of failing.
        val entries = secondary as LinkedHashMap<Any?, Any?>
        if (!entries.containsKey(name)) {
            return false
        }
        return (entries[name] as UseCaseEntry).attached
    }

    fun isZero(): Boolean {
        // After the constructor strips leading zeros, only the zero polynomial has 0 as its first
        // (highest) coefficient, so checking one element suffices.
        return (secondary as IntArray)[0] == 0
    }

    fun scaled(scalar: Int): PayloadHolder {
        val field = primary as ModulusField
        // A scalar of 0 returns the field's shared zero and 1 returns this same instance, so the
        // result can share its array with the receiver.
        if (scalar == 0) {
            return field.zero
        }
        if (scalar == 1) {
            return this
        }
        // Multiplies every coefficient by the scalar in the field; the result goes through the
        // trimming constructor again.
        val coefficients = secondary as IntArray
        val length = coefficients.size
        val product = IntArray(length)
        for (i in 0 until length) {
            product[i] = field.multiply(coefficients[i], scalar)
        }
        return PayloadHolder(field, product)
    }

    fun multiply(other: PayloadHolder): PayloadHolder {
        val otherField = other.primary as ModulusField
        val field = primary as ModulusField
        // Uses Kotlin equality on the two fields, so polynomials over different fields are
        // rejected before any arithmetic.
        if (field != otherField) {
            throw IllegalArgumentException("ModulusPolys do not have same ModulusGF field")
        }
        if (!isZero() && !other.isZero()) {
            val coefficients = secondary as IntArray
            val length = coefficients.size
            val otherCoefficients = other.secondary as IntArray
            val otherLength = otherCoefficients.size
            // Product length is len + otherLen - 1; two linear polynomials of length 2 give length
            // 3, a quadratic.
            val product = IntArray(length + otherLength - 1)
            for (i in 0 until length) {
                val coefficient = coefficients[i]
                for (j in 0 until otherLength) {
                    // Index i + j collects every pair of terms whose positions add up to the same
                    // result position, accumulating with the field's add.
                    val index = i + j
                    product[index] = field.add(product[index], field.multiply(coefficient, otherCoefficients[j]))
                }
            }
            return PayloadHolder(field, product)
        }
        // Reached when either side is zero, returning the shared zero without a loop.
        return field.zero
    }

    fun removeListeners(marker: MapMarker) {
        // Secondary maps each marker to a key, and primary maps that key onward; both entries are
        // removed so no listener set stays reachable through the key.
        val listeners = secondary as HashMap<Any?, Any?>
        val key = listeners[marker]
        listeners.remove(marker)
        (primary as HashMap<Any?, Any?>).remove(key)
    }

    fun subtract(other: PayloadHolder): PayloadHolder {
        val otherField = other.primary as ModulusField
        if ((primary as ModulusField) != otherField) {
            throw IllegalArgumentException("ModulusPolys do not have same ModulusGF field")
        }
        // Subtracting zero returns this same instance without allocating.
        if (other.isZero()) {
            return this
        }
        val coefficients = other.secondary as IntArray
        val length = coefficients.size
        val negated = IntArray(length)
        var i = 0
        while (true) {
            val field = other.primary as ModulusField
            if (i >= length) {
                return add(PayloadHolder(field, negated))
            }
            // Builds the additive inverse of every coefficient, then adds it to this polynomial,
            // so subtraction reuses add.
            val value = coefficients[i]
            // Negation modulo 929.
            negated[i] = (929 - value) % 929
            i++
        }
    }

    fun updateUseCase(
        name: String?,
        sessionSetup: SessionSetup,
        useCaseSetup: UseCaseSetup,
        streamSpec: StreamSpecification,
        captureTypes: List<*>?
    ) {
        val entries = secondary as LinkedHashMap<Any?, Any?>
        // Unknown names are ignored, so an update never adds a new entry.
        if (!entries.containsKey(name)) {
            return
        }
        val entry = UseCaseEntry(sessionSetup, useCaseSetup, streamSpec, captureTypes)
        val previous = entries[name] as UseCaseEntry
        // The replacement entry copies the attached and active flags, so only the configuration
        // changes and the entry's state is kept.
        entry.attached = previous.attached
        entry.active = previous.active
        entries[name] = entry
    }

    fun addAnnotation(annotation: Annotation) {
        // The map is created on first use; a later annotation of the same class replaces the
        // earlier one because the key is its Java class.
        if ((secondary as HashMap<*, *>?) == null) {
            secondary = HashMap<Any?, Any?>()
        }
        (secondary as HashMap<Any?, Any?>)[annotation.annotationClass.java] = annotation
    }

    override fun obtain(): Any {
        // Builds a new store on every call, taking the backend from the cached source each time.
        val context = (primary as ContextHolder).context
        val backend = (secondary as CachedSource).obtain() as Backend
        val option = StoreOption(4)
        return ComponentStore(context, backend, option)
    }

    override fun endTracks() {}

    fun add(other: PayloadHolder): PayloadHolder {
        val otherField = other.primary as ModulusField
        val field = primary as ModulusField
        if (field != otherField) {
            throw IllegalArgumentException("ModulusPolys do not have same ModulusGF field")
        }
        // If either side is zero the other operand is returned as is, without copying.
        if (isZero()) {
            return other
        }
        if (other.isZero()) {
            return this
        }
        var larger = secondary as IntArray
        val length = larger.size
        var smaller = other.secondary as IntArray
        // Swaps so larger refers to the longer array; when both are the same length they are
        // swapped too, which changes nothing since every position is then summed.
        if (length <= smaller.size) {
            val swap = larger
            larger = smaller
            smaller = swap
        }
        val sum = IntArray(larger.size)
        // Arrays are aligned at their lowest-degree ends; for [1, 2, 3] + [4, 5] the difference is
        // 1, so sum[0] = 1, sum[1] = 2 + 4, sum[2] = 3 + 5 in the field.
        val lengthDiff = larger.size - smaller.size
        System.arraycopy(larger, 0, sum, 0, lengthDiff)
        for (i in lengthDiff until larger.size) {
            sum[i] = field.add(smaller[i - lengthDiff], larger[i])
        }
        return PayloadHolder(field, sum)
    }

    override fun onInfoClick(marker: MapMarker) {
        // Looks up the listener set registered for this marker; a marker with no set or no
        // info-click listener is ignored.
        val listeners = (secondary as HashMap<Any?, Any?>)[marker] as ListenerSet?
        if (listeners != null) {
            val listener = listeners.infoClickListener
            listener?.onInfoClick(marker)
        }
    }

    override fun onStatus(status: RequestStatus) {
        // Every status except -4 reports a failure to the chat client, passing the string held in
        // primary.
        if (status.code != -4) {
            (secondary as ChatClient).handleFailure(primary as String)
        }
    }

    override fun finish() {}

    override fun onSignal() {
        // The task is posted to the host's handler, so it runs later on that handler's thread
        // rather than inside the signal callback.
        val host = secondary as DispatchHost
        host.handler.post(DispatchTask(host, 0))
    }

    override fun get(): Any {
        when (kind) {
            // Combines the components from both providers; a new Composite is built on each call.
            2 -> {
                val first = (primary as ValueProvider).get() as Component
                val second = (secondary as ValueProvider).get() as Component
                return Composite(first, second)
            }
            else -> {
                // Every kind other than 2 builds a new ConfigStore from the context and options
                // providers on each call.
                val context = (primary as ContextProvider).context as Context
                val options = (secondary as ConfigProvider).get()
                return ConfigStore(context, options as StoreOptions)
            }
        }
    }

    override fun seekMap(seekIndex: SeekIndex) {}

    override fun onDragStart(marker: MapMarker) {
        // Forwards the drag start to the marker's drag listener, if one is registered.
        val listeners = (secondary as HashMap<Any?, Any?>)[marker] as ListenerSet?
        if (listeners != null) {
            val dragListener = listeners.dragListener
            dragListener?.i(marker)
        }
    }

    override fun onRequest() {
        // Sends with the client's current sequence value and a callback that wraps this holder, so
        // the reply reaches this instance again.
        val client = secondary as ChatClient
        val sequence = client.sequence
        val callback = ValueHolder(this, 25)
        client.send(10, sequence, 0L, primary as String, callback)
    }

    override fun onResultPoints(resultPoints: List<*>) {
    }

    override fun onDrag(marker: MapMarker) {
        val listeners = (secondary as HashMap<Any?, Any?>)[marker] as ListenerSet?
        if (listeners != null) {
            val dragListener = listeners.dragListener
            dragListener?.l(marker)
        }
    }

    override fun parse(uri: Uri, input: SourceInputStream): Any {
        // Delegates parsing, then narrows the manifest to the stream keys held in secondary; a
        // null or empty key list returns the full manifest.
        val manifest = (primary as ManifestParser).parse(uri, input) as Manifest
        val streamKeys = secondary as List<*>?
        return if (streamKeys != null && !streamKeys.isEmpty()) manifest.copy(streamKeys) as Manifest else manifest
    }

    override fun onDragEnd(marker: MapMarker) {
        // Forwards the drag end to the marker's drag listener, if one is registered.
        val listeners = (secondary as HashMap<Any?, Any?>)[marker] as ListenerSet?
        if (listeners != null) {
            val dragListener = listeners.dragListener
            dragListener?.n(marker)
        }
    }

    override fun onScanResult(result: ScanResult) {
        // An empty format list accepts every result; otherwise results whose format is not listed
        // are dropped.
        val formats = primary as List<Any?>
        if (!formats.isEmpty() && !formats.contains(result.result.format)) {
            return
        }
        val decoded = result.result
        val type = decoded.format.name
        // The map sent over the channel carries the decoded text, the format name and the raw
        // bytes.
        val pairs = arrayOf<Pair<String, Any?>>(
            Pair("code", decoded.text),
            Pair("type", type),
            Pair("rawBytes", result.result.rawBytes)
        )
        val map = J_2.e(*pairs)
        (secondary as ScannerView).channel.invokeMethod("onRecognizeQR", map, null)
    }

    override fun onFailure(t: Throwable) {
        // Requires the main thread, which owns the capture state being cleared below.
        MainThread.check()
        val state = secondary as CaptureState
        // Compares by reference with the current request, so a failure from a request that was
        // already replaced is ignored and leaves the newer request alone.
        val current = state.currentRequest as CaptureRequestInfo?
        if ((primary as CaptureRequestInfo?) === current) {
            Logger.warn("CaptureNode", "request aborted, id=" + (state.currentRequest as CaptureRequestInfo).requestId)
            // Clears the linked slot as well as the current request, so neither keeps pointing at
            // the aborted request.
            val slot = state.slot as LinkedState?
            if (slot != null) {
                slot.current = null
            }
            state.currentRequest = null
        }
    }

    override fun onResponse(response: Any?) {
        when (kind) {
            17 -> {
                val bytes = response as ByteArray
                // The body is decoded as UTF-8, and the session is marked ready before the
                // callback runs; a decoding or JSON error is only printed, and the callback is
                // then not called.
                try {
                    DebugLog.log("Request \"/messages\" success: " + String(bytes, charset("UTF-8")))
                    val json = JSONObject(String(bytes, charset("UTF-8")))
                    ChatSession.setReady(secondary as ChatSession, true)
                    (primary as MessagesCallback).onMessages(json)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            else -> {
                val json = response as JSONObject
                DebugLog.log("Register: success: $json")
                val session = secondary as ChatSession
                // Registration data is applied in order: user data, then optional source info and
                // the active flag, each parsed on its own so one bad field does not stop the rest.
                val userData = session.client.services.store.userData
                ChatConfig.getInstance()
                userData.update(json)
                if (json.has("sourceInfo")) {
                    try {
                        val sourceInfo = json.getJSONObject("sourceInfo")
                        session.client.services.store.sourceInfo.load(sourceInfo)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                if (json.has("active")) {
                    try {
                        ChatSession.active = json.getBoolean("active")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                if (json.has("maxParallelOpenThreads")) {
                    // A present but non-integer value falls back to 1 through optInt.
                    session.maxParallelOpenThreads = json.optInt("maxParallelOpenThreads", 1)
                }
                // The state is set to 2 before start is called, then the session is marked ready
                // and the optional callback gets the raw registration JSON.
                session.state = 2
                session.start()
                ChatSession.setReady(session, true)
                val callback = primary as RegisterCallback?
                if (callback != null) {
                    callback.onRegistered(json)
                }
            }
        }
    }

    override fun onSuccess(result: Any?) {
        result as Void?
    }

    fun toDescriptor(): PropertyDescriptor {
        val map: Map<*, *>
        // A holder with no properties yields the shared empty map; otherwise the map is
        // snapshotted, so later additions don't change an existing descriptor.
        if ((secondary as HashMap<*, *>?) == null) {
            map = Collections.EMPTY_MAP
        } else {
            val properties = secondary as HashMap<Any?, Any?>
            map = Collections.unmodifiableMap(HashMap<Any?, Any?>(properties))
        }
        val name = primary as String?
        return PropertyDescriptor(name, map)
    }

    fun clear() {
        // After this, methods that cast either slot to a non-null type throw.
        primary = null
        secondary = null
    }

    override fun onMarkerClick(marker: MapMarker): Boolean {
        // Returns the listener's own result, or false when no listener set or marker-click
        // listener is registered for the marker.
        val listeners = (secondary as HashMap<Any?, Any?>)[marker] as ListenerSet?
        if (listeners != null) {
            val listener = listeners.markerClickListener
            if (listener != null) {
                return listener.onMarkerClick(marker)
            }
        }
        return false
    }

    fun evaluateAt(point: Int): Int {
        // x = 0 gives the constant term and x = 1 gives the sum of all coefficients, both without
        // multiplying.
        if (point == 0) {
            return coefficient(0)
        }
        val field = primary as ModulusField
        val coefficients = secondary as IntArray
        if (point == 1) {
            var sum = 0
            for (coefficient in coefficients) {
                sum = field.add(sum, coefficient)
            }
            return sum
        }
        // Horner's scheme.
        var result = coefficients[0]
        for (i in 1 until coefficients.size) {
            result = field.add(field.multiply(point, result), coefficients[i])
        }
        return result
    }

    override fun track(id: Int, type: Int): TrackSink {
        // Every track id and type returns the same sink held in primary.
        return primary as SampleSink
    }

    override fun then(value: Any?): Task<*> {
        when (kind) {
            1 -> {
                val enabled = value as Boolean
                val booleanValue = enabled
                val controller = secondary as CrashController
                val task: Task<*>
                // When disabled, deletes the cached session files and every report directory,
                // resolves the pending unsent-reports result with null and returns an
                // already-completed task.
                if (!booleanValue) {
                    if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                        Log.v("FirebaseCrashlytics", "Deleting cached crash reports...", null)
                    }
                    val filter = CrashController.sessionFileFilter
                    for (file in FileStore.toList((controller.fileStore.baseDir as File).listFiles(filter)) as List<File>) {
                        file.delete()
                    }
                    val store = (controller.reportManager.persistence as ReportCleaner).fileStore
                    ReportCleaner.deleteFiles(FileStore.toList((store.reportsDir as File).listFiles()))
                    ReportCleaner.deleteFiles(FileStore.toList((store.priorityReportsDir as File).listFiles()))
                    ReportCleaner.deleteFiles(FileStore.toList((store.nativeReportsDir as File).listFiles()))
                    controller.unsentReportsResult.trySetResult(null)
                    task = TaskResults.forResult(null)
                } else {
                    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                        Log.d("FirebaseCrashlytics", "Sending cached crash reports...", null)
                    }
                    val booleanValue1 = enabled
                    val gate = controller.dataCollection
                    if (!booleanValue1) {
                        throw IllegalStateException("An invalid data collection token was used.")
                    }
                    (gate.tokenSource as CompletionSource).trySetResult(null)
                    val executor = controller.workers.common
                    val continuation = ContinuationAdapter(this, 2)
                    task = (primary as TaskImpl).onSuccessTask(executor, continuation)
                }
                return task
            }
            else -> {
                value as Void?
                val json = (primary as WorkerSet).network.executor.submit(SettingsFetch(this, 2)).get() as JSONObject?
                var writer: FileWriter? = null
                if (json != null) {
                    val controller = secondary as SettingsController
                    val loaded = (controller.parser as SettingsParser).parse(json)
                    val expiresAt = loaded.expiresAtMillis
                    val cache = controller.cache as ValueHolder
                    if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                        Log.v("FirebaseCrashlytics", "Writing settings to cache file...", null)
                    }
                    try {
                        // The expiry time is written into the JSON before it is cached, so the
                        // cached file carries its own expiry.
                        json.put("expires_at", expiresAt)
                        writer = FileWriter(cache.value as File)
                        writer.write(json.toString())
                        writer.flush()
                    } catch (e: Exception) {
                        // A failed write is only logged; the loaded settings are still applied and
                        // published below.
                        Log.e("FirebaseCrashlytics", "Failed to cache settings", e)
                    } finally {
                        Closer.closeQuietly(writer, "Failed to close settings writer.")
                    }
                    SettingsController.logSettings("Loaded settings: ", json)
                    val instanceId = (controller.request as settings.SettingsRequest).instanceId as String?
                    val editor = (controller.context as Context)
                        .getSharedPreferences("com.google.firebase.crashlytics", 0).edit()
                    // Stores the request's instance id in shared preferences, then sets the
                    // current settings and completes the pending settings task with them.
                    editor.putString("existing_instance_identifier", instanceId)
                    editor.apply()
                    (controller.settings as AtomicReference<Any?>).set(loaded)
                    ((controller.settingsTask as AtomicReference<*>).get() as CompletionSource).trySetResult(loaded)
                }
                // Returns a completed task whether or not settings were loaded.
                return TaskResults.forResult(null)
            }
        }
    }

    override fun toString(): String {
        // Only polynomial holders get a readable form; all other kinds use the default Object
        // text.
        if (this.kind != 11) {
            return super.toString()
        }
        // Walks from the highest degree down; [1, 0, 5] becomes "x^2 + 5", because a coefficient
        // of 1 is written only for the constant term and zero terms are skipped.
        val sb = StringBuilder(this.lastIndex() * 8)
        var lastIndex = this.lastIndex()
        while (lastIndex >= 0) {
            var n = this.coefficient(lastIndex)
            if (n != 0) {
                if (n < 0) {
                    sb.append(" - ")
                    n = -n
                } else if (sb.length > 0) {
                    sb.append(" + ")
                }
                if (lastIndex == 0 || n != 1) {
                    sb.append(n)
                }
                if (lastIndex != 0) {
                    if (lastIndex == 1) {
                        sb.append('x')
                    } else {
                        sb.append("x^")
                        sb.append(lastIndex)
                    }
                }
            }
            lastIndex--
        }
        return sb.toString()
    }

    /**
     * Includes only entries that are both active and attached, in the order they were added, and
     * logs their names with the camera name held in primary.
     */
    fun activeAndAttachedBuilder(): SessionSetupBuilder {
        val builder = SessionSetupBuilder()
        val names = ArrayList<String?>()
        for (entry in (secondary as LinkedHashMap<Any?, Any?>).entries) {
            val value = entry.value as UseCaseEntry
            if (value.active && value.attached) {
                val key = entry.key as String?
                builder.add(value.sessionSetup)
                names.add(key)
            }
        }
        Logger.debug("UseCaseAttachState", "Active and attached use case: " + names + " for camera: " + (primary as String?))
        return builder
    }

    override fun onMessage(buffer: ByteBuffer, reply: BinaryReply) {
        val channel = secondary as CallChannel
        // Decoding happens outside the try, so a malformed message is not turned into an error
        // reply.
        val call = channel.codec.decodeCall(buffer)
        try {
            (primary as CallHandler).onMethodCall(call, ReplyResult(1, this, reply))
        } catch (e: RuntimeException) {
            // A runtime error from the handler is logged and sent back as an encoded error
            // carrying the message and stack trace, so the caller still gets a reply.
            Log.e("MethodChannel#" + channel.name, "Failed to handle method call", e)
            val message = e.message
            val stackTraceString = Log.getStackTraceString(e)
            reply.reply(channel.codec.encodeError(message, stackTraceString))
        }
    }

    /**
     * Unlike activeAndAttachedBuilder, this ignores the active flag and takes every attached
     * entry.
     */
    fun attachedBuilder(): SessionSetupBuilder {
        val builder = SessionSetupBuilder()
        val names = ArrayList<String?>()
        for (entry in (secondary as LinkedHashMap<Any?, Any?>).entries) {
            val value = entry.value as UseCaseEntry
            if (value.attached) {
                builder.add(value.sessionSetup)
                names.add(entry.key as String?)
            }
        }
        Logger.debug("UseCaseAttachState", "All use case: " + names + " for camera: " + (primary as String?))
        return builder
    }

    /**
     * Returns a read-only list of the attached entries' session setups; attachedUseCaseSetups
     * below does the same for use-case setups.
     */
    fun attachedSessionSetups(): Collection<Any?> {
        val list = ArrayList<Any?>()
        for (entry in (secondary as LinkedHashMap<Any?, Any?>).entries) {
            if ((entry.value as UseCaseEntry).attached) {
                list.add((entry.value as UseCaseEntry).sessionSetup)
            }
        }
        return Collections.unmodifiableCollection(list)
    }

    fun attachedUseCaseSetups(): Collection<Any?> {
        val list = ArrayList<Any?>()
        for (entry in (secondary as LinkedHashMap<Any?, Any?>).entries) {
            if ((entry.value as UseCaseEntry).attached) {
                list.add((entry.value as UseCaseEntry).useCaseSetup)
            }
        }
        return Collections.unmodifiableCollection(list)
    }

    fun coefficient(degree: Int): Int {
        val iArr = this.secondary as IntArray
        // Converts a degree into an array index from the end; degree 0 is the last element, and a
        // degree above lastIndex throws.
        return iArr[iArr.size - 1 - degree]
    }

    /**
     * The flag is not stored; only kind and the two slots are set.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?, flag: Boolean) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Leaves both slots null for roles that fill them in later.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * The option argument is not kept; obtain builds its own option each time.
     */
    constructor(contextHolder: ContextHolder, source: CachedSource, option: StoreOption) {
        kind = 22
        primary = contextHolder
        secondary = source
    }

    constructor(context: Context) {
        kind = 13
        // Starts the counter at -1 alongside a telemetry client created for the given context.
        secondary = AtomicLong(-1L)
        primary = TelemetryClients.getClient(context, TelemetryOptions("mlkit:vision"))
    }

    override fun onInfoLongClick(marker: MapMarker) {
        val listeners = (secondary as HashMap<Any?, Any?>)[marker] as ListenerSet?
        if (listeners != null) {
            val listener = listeners.infoLongClickListener
            listener?.onInfoLongClick(marker)
        }
    }

    constructor(field: ModulusField, coefficients: IntArray) {
        kind = 11
        // An empty array is rejected; the zero polynomial must be given as [0].
        if (coefficients.isEmpty()) {
            throw IllegalArgumentException()
        }
        primary = field
        val length = coefficients.size
        var i = 1
        // Strip leading zero coefficients.
        if (length > 1 && coefficients[0] == 0) {
            while (i < length && coefficients[i] == 0) {
                i++
            }
            if (i == length) {
                secondary = intArrayOf(0)
            } else {
                val size = length - i
                val trimmed = IntArray(size)
                secondary = trimmed
                System.arraycopy(coefficients, i, trimmed, 0, size)
            }
        } else {
            secondary = coefficients
        }
    }

    constructor(database: WorkDatabase_Impl) {
        kind = 0
        // Keeps the database for the tag query and wraps it in a statement adapter held in
        // secondary.
        primary = database
        secondary = StatementAdapter(database, 6)
        SharedStatement(database, 21)
    }

    constructor(state: LinkedState) {
        kind = 24
        HashMap<Any?, Any?>()
        secondary = HashMap<Any?, Any?>()
        primary = state
        // The deferred runnable is posted to the main looper, so it runs after construction
        // returns, on the main thread.
        Handler(Looper.getMainLooper()).post(DeferredRunnable(this, 17))
    }

    constructor(name: String?, kind: Int) {
        this.kind = kind
        // Kind 25 keeps only the name; every other kind also gets an insertion-ordered map that
        // the use-case methods read and update.
        when (kind) {
            25 -> {
                secondary = null
                primary = name
            }
            else -> {
                secondary = LinkedHashMap<Any?, Any?>()
                primary = name
            }
        }
    }

    constructor(messenger: Messenger) {
        kind = 3
        // The handler is attached after primary holds the channel, so incoming calls always find
        // the channel set.
        val handler = ChannelHandler(this, 3)
        val channel = CallChannel(messenger, "flutter/localization", JsonCallCodec.INSTANCE, null)
        primary = channel
        channel.setHandler(handler)
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            23 -> {
                // Kind 23 gets two maps, as used by the marker listener methods; other kinds get
                // only primary's map.
                primary = HashMap<Any?, Any?>()
                secondary = HashMap<Any?, Any?>()
            }
            else -> {
                primary = HashMap<Any?, Any?>()
            }
        }
    }

    constructor(messenger: Messenger, packageManager: PackageManager) {
        kind = 4
        val handler = ValueHolder(this, 5)
        // The channel is not stored here; only its handler refers back to this instance.
        primary = packageManager
        CallChannel(messenger, "flutter/processtext", StandardCallCodec.INSTANCE, null).setHandler(handler)
    }

    constructor(cryptoInfo: MediaCodec.CryptoInfo) {
        kind = 9
        primary = cryptoInfo
        // Starts with a pattern of 0 and 0, alongside the crypto info held in primary.
        secondary = MediaCodec.CryptoInfo.Pattern(0, 0)
    }

    companion object {

        // Removes the marker through its binder delegate (transaction code 1).
        @JvmStatic
        fun removeMarker(target: Any?) {
            val marker = target as MapMarker
            // A RemoteException from the binder call is rethrown as RemoteFailure, so callers need
            // not declare the checked exception.
            try {
                val delegate: BinderProxy = marker.delegate as MarkerDelegate
                delegate.transact(delegate.obtainData(), 1)
            } catch (e: RemoteException) {
                throw RemoteFailure(e)
            }
        }
    }
}
