/*
 * Routes many unrelated callback interfaces through one class: each override casts the stored
 * target to the type it needs and, where several handlers share one interface, switches on kind to
 * pick the handler. Both values are fixed at construction, so a caller must pair a kind with a
 * target of the matching type, or the cast throws ClassCastException when the callback fires. The
 * handlers cover maintenance transactions on an event database, channel message replies that wrap
 * results or errors in lists, and image forwarding under a lock. Others cover task completion and
 * failure hooks, parsing a messaging response bundle, and a view type test. Beyond the two fields
 * no state is kept; anything shared lives in the target objects.
 */
package app.bridge

import android.content.ClipData
import android.content.Intent
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import app.callbacks.SuccessCallback
import app.channel.ChannelEvent
import app.channel.EventReporter
import app.channel.TimeRangeMessage
import app.channel.TimeSource
import app.chat2.ContentPayload
import app.content.ContentBuilder
import app.content.ContentReceivers
import app.content.LegacyContentBuilder
import app.core.MediaTrackGroup
import app.functions.TransformFunction
import app.input.ContentInfoSource
import app.messaging.ReferenceCallback
import app.session.SessionHandler
import app.views.ViewPredicate
import app.widget.ContentEditText
import camera.bridge.AspectRatioApi
import camera.bridge.AspectRatioFallbackRuleApi
import camera.bridge.CameraApiProxy
import camera.bridge.CameraXError
import camera.forwarding.ImageForwarder
import camera.proxies.ApiProxy
import camera.reader.ImageAvailableListener
import camera.reader.ImageReaderHandle
import collect.FrozenList
import collect.SeqFactory
import com.batch.android.j1.g_2
import com.batch.android.j1.h_2
import com.batch.android.v0.j_2
import com.batch.android.v0.k
import com.google.android.gms.internal.mlkit_vision_face_bundled.t4_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.C_2
import com.google.firebase.messaging.E_2
import concurrent.PendingResult
import media.selection.TrackEntry
import media.selection.TrackInfoFactory
import media.selection.TrackSelectionConfig
import metrics.RangeState
import org.json.JSONException
import org.json.JSONObject
import pigeon.errors.RangeApiErrors
import pigeon.errors.SessionApiErrors
import pigeon.handlers.PigeonMessageHandler
import pigeon.handlers.PigeonReply
import pigeon.replies.MessageReply
import rum.enrichment.EventSink
import rum.enrichment.TransportTarget
import rum.logging.DebugLog
import rum.session.UserSession
import tasks.FailureListener
import tasks.SuccessListener
import tasks.TaskContinuation
import transport.builders.MetricsBuilder
import transport.callbacks.CursorHandler
import transport.metrics.DropReason
import transport.metrics.MetricsSnapshot
import transport.persistence.CleanupStore
import transport.persistence.MetricsStore
import transport.persistence.SqliteEventStore
import transport.queries.QueryFunction
import transport.scheduling.Uploader
import transport.scheduling.WorkInitializer
import transport.sync.CriticalSection
import vision.bridge.DetectorHandle
import vision.callbacks.ErrorCallback
import vision.callbacks.ErrorReportingTask
import vision.core.VisionContext
import vision.face.DetectorFactory
import vision.face.FaceDetectorClient
import vision.options.AnalyzerOptions
import vision.options.DetectorOptions
import java.io.IOException
import java.util.concurrent.ScheduledFuture

/**
 * Shared callback object: [kind] selects which handler runs, [target] is the
 * object that handler works on.
 */
class CallbackDispatcher(@JvmField val target: Any, @JvmField val kind: Int) :
    FutureTransform,
    CriticalSection,
    TrackInfoFactory,
    SuccessListener,
    FailureListener,
    OnCompleteListener<Any?>,
    ImageAvailableListener,
    PigeonMessageHandler,
    EventReporter,
    h_2,
    TaskContinuation,
    ViewPredicate,
    PigeonReply
{

    // Kind 18 passes target and event to the static j on j_2. Every other kind casts target to k
    // and calls its static k, so an unexpected kind lands in that branch and fails at the cast if
    // target is not a k.
    override fun a(event: g_2) {
        when (kind) {
            18 -> j_2.j(target as j_2, event)
            else -> k.k(target as k, event)
        }
    }

    // Kind is ignored here: target must be a TransformFunction whose return value is itself a
    // PendingResult, or the cast throws.
    override fun apply(input: Any?): PendingResult =
        (target as TransformFunction).invoke(input) as PendingResult

    // Builds an identify-user JSON event from the session's user tag and hands it to the sink. A
    // null or empty tag, or a JSON failure, sends nothing.
    override fun report(sink: EventSink) {
        val session = target as UserSession
        val userTag = session.userTag
        // event stays null on every path that must not emit, which the single null check before
        // sending relies on.
        var event: JSONObject?
        if (userTag != null && userTag.isNotEmpty()) {
            // The reported tag is limited to 250 characters
            val tag = if (userTag.length > 250) userTag.substring(0, 250) else userTag
            try {
                event = JSONObject()
                event.put("dt.rum.user_tag", tag)
                event.put("dt.support.is_legacy_api_reported", true)
                DebugLog.log("dtxEventGeneration", "identifyUser event was generated: $event")
            } catch (e: JSONException) {
                DebugLog.log("dtxEventGeneration", "identifyUser event can't be generated")
                event = null
            }
        } else {
            event = null
        }
        if (event != null) {
            sink.send(event, TimeSource.DEFAULT.now(), 0L, t4_2.a(session), true, null)
        }
    }

    // Inserts IME-supplied content into the target ContentEditText. Returns true only when the
    // receive chain hands back null, meaning no part of the payload was left unconsumed.
    fun commitContent(content: ContentPayload, flags: Int, extras: Bundle?): Boolean {
        var options = extras
        val sdkInt = Build.VERSION.SDK_INT
        // On API 25 or later with flag bit 1 set, read permission is requested before anything is
        // built; a failure logs and returns false so nothing is inserted. For example, flags 3 on
        // API 30 takes this path and flags 2 does not.
        if (sdkInt >= 25 && (flags and 1) != 0) {
            try {
                (content.value as ContentInfoSource).requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val info = (content.value as ContentInfoSource).unwrap() as Parcelable
            // Copies the caller's bundle instead of writing into it, so the extras passed in stay
            // unchanged; a null bundle is replaced by a fresh one.
            options = if (options == null) Bundle() else Bundle(options)
            options.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info)
        }
        val description = (content.value as ContentInfoSource).getDescription()
        val source = content.value as ContentInfoSource
        // The clip holds a single item, the content URI, labeled with the content's description.
        val clip = ClipData(description, ClipData.Item(source.contentUri()))
        val builder: ContentBuilder
        // API 31 and later use ContentPayload as the builder, while older versions fill a
        // LegacyContentBuilder directly. Both record source 2 before the link URI and extras are
        // applied.
        if (sdkInt >= 31) {
            builder = ContentPayload(clip, 2)
        } else {
            val legacy = LegacyContentBuilder()
            builder = legacy
            legacy.clip = clip
            legacy.source = 2
        }
        builder.setLinkUri(source.linkUri())
        builder.setExtras(options)
        val payload = builder.build()
        return ContentReceivers.performReceive(target as ContentEditText, payload) == null
    }

    // Creates one TrackEntry per track in the group, pairing each index with support[index].
    // support must hold at least group.length values or the read throws, and an empty group yields
    // an empty list.
    override fun create(rendererIndex: Int, group: MediaTrackGroup, support: IntArray): FrozenList {
        val builder = SeqFactory.builder()
        var index = 0
        while (index < group.length) {
            val level = support[index]
            val config = target as TrackSelectionConfig
            builder.add(TrackEntry(rendererIndex, group, index, config, level))
            index++
        }
        return builder.build()
    }

    // Runs one storage job chosen by kind. Kinds other than 1, 2 and 3 all fall to the scheduling
    // branch.
    override fun execute(): Any? {
        val source = target
        return when (kind) {
            // Reads every row of the dropped-event table through a CursorHandler given the map and
            // builder, and casts its result to MetricsSnapshot. The transaction is marked
            // successful only if the read finishes, and endTransaction runs either way.
            1 -> {
                val store = (source as MetricsStore) as SqliteEventStore
                val defaultValue = MetricsSnapshot.DEFAULT_VALUE
                val builder = MetricsBuilder()
                builder.timeWindow = null
                builder.entries = ArrayList()
                builder.totals = null
                builder.namespace = ""
                val map = HashMap<Any?, Any?>()
                val database = store.database()
                database.beginTransaction()
                val snapshot = try {
                    val result = SqliteEventStore.tryWithCursor(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        CursorHandler(store, map, builder, 10)
                    ) as MetricsSnapshot
                    database.setTransactionSuccessful()
                    result
                } finally {
                    database.endTransaction()
                }
                snapshot
            }
            2 -> {
                val store = (source as CleanupStore) as SqliteEventStore
                // Events with a timestamp below now minus maxAgeMs are expired. With a clock of
                // 1,000,000 and maxAgeMs of 600,000 the cutoff is 400,000, so an event at 399,999
                // is counted and deleted while one at 400,000 stays.
                val cutoff = store.clock.time() - store.config.maxAgeMs
                val database = store.database()
                database.beginTransaction()
                val deleted = try {
                    val args = arrayOf(cutoff.toString())
                    // Counts are taken per transport before the delete so each group can be
                    // recorded as dropped with MESSAGE_TOO_OLD. Deleting first would leave nothing
                    // to count.
                    val cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args
                    )
                    try {
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            store.recordDropped(count.toLong(), DropReason.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        // The cursor is closed in finally, before the delete runs, even if
                        // recording a count throws.
                        cursor.close()
                    }
                    // Same cutoff and predicate as the count query, inside the same transaction,
                    // so the rows counted are the rows removed. The deleted-row count becomes this
                    // branch's result.
                    val removed = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    removed
                } finally {
                    database.endTransaction()
                }
                deleted
            }
            3 -> {
                // Clears the dropped-event records and stamps the last metrics upload time in one
                // transaction, so both changes commit or neither does. Returns null.
                val store = (source as Uploader).eventStore as SqliteEventStore
                val database = store.database()
                database.beginTransaction()
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.time())
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                null
            }
            else -> {
                // Each TransportTarget returned by the store's transactional query is passed to
                // the scheduler with 1 and false. Returns null.
                val initializer = source as WorkInitializer
                for (context in (initializer.store as SqliteEventStore).inTransaction(QueryFunction(13)) as Iterable<TransportTarget>) {
                    initializer.scheduler.schedule(context, 1, false)
                }
                null
            }
        }
    }

    // Answers channel messages by kind. In every branch a failure inside the try becomes an error
    // reply instead of propagating, and reply is called once at the end.
    override fun onMessage(message: Any?, reply: MessageReply) {
        when (kind) {
            15 -> {
                val rangeState = target as RangeState
                var result: ArrayList<Any?> = ArrayList()
                try {
                    val start = rangeState.start
                    val end = rangeState.end
                    val range = TimeRangeMessage()
                    range.start = start
                    range.end = end
                    // On success index 0 holds the range. Any Throwable replaces the whole list
                    // with the error wrapping from RangeApiErrors.
                    result.add(0, range)
                } catch (e: Throwable) {
                    result = RangeApiErrors.wrapError(e)
                }
                reply.reply(result)
            }
            17 -> {
                val handler = target as SessionHandler
                var result: ArrayList<Any?> = ArrayList()
                val event = (message as ArrayList<*>)[0] as ChannelEvent
                try {
                    handler.handle(event)
                    // A null at index 0 signals success with no value.
                    result.add(0, null)
                } catch (e: Throwable) {
                    result = SessionApiErrors.wrapError(e)
                }
                reply.reply(result)
            }
            27 -> {
                val proxy = target as ApiProxy
                val args = message as List<Any?>
                // Message layout is identifier, aspect ratio, then fallback rule. The created
                // object is registered under that identifier in the instance manager.
                val identifier = args[0] as Long
                val aspectRatio = args[1] as AspectRatioApi
                val fallbackRule = args[2] as AspectRatioFallbackRuleApi
                val wrapped: List<Any?> = try {
                    proxy.registrar.instanceManager.add(proxy.create(aspectRatio, fallbackRule), identifier)
                    listOf(null)
                } catch (e: Throwable) {
                    // A CameraXError keeps its own code, description and details. Any other
                    // Throwable becomes its class name, its toString, and a cause-plus-stack-trace
                    // string, so the error reply always has three elements.
                    if (e is CameraXError) {
                        listOf(e.code, e.description, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}"
                        )
                    }
                }
                reply.reply(wrapped)
            }
            28 -> {
                val proxy = target as ApiProxy
                val args = message as List<Any?>
                val identifier = args[0] as Long
                val options = args[1] as DetectorOptions?
                val wrapped: List<Any?> = try {
                    val registry = proxy.registrar.instanceManager
                    val detector: FaceDetectorClient
                    // A null options argument falls back to FaceDetectorClient.DEFAULT_OPTIONS.
                    // Both paths take the DetectorFactory from the VisionContext singleton.
                    if (options == null) {
                        val factory = VisionContext.getInstance().get(DetectorFactory::class.java) as DetectorFactory
                        detector = factory.create(FaceDetectorClient.DEFAULT_OPTIONS)
                    } else {
                        detector = (VisionContext.getInstance().get(DetectorFactory::class.java) as DetectorFactory).create(options)
                    }
                    // The client is wrapped in a DetectorHandle before it is registered under the
                    // identifier.
                    registry.add(DetectorHandle(detector), identifier)
                    listOf(null)
                } catch (e: Throwable) {
                    if (e is CameraXError) {
                        listOf(e.code, e.description, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}"
                        )
                    }
                }
                reply.reply(wrapped)
            }
            else -> {
                val proxy = target as CameraApiProxy
                val args = message as List<Any?>
                val identifier = args[0] as Long
                // enabled, values and analyzerOptions may each be null and are passed to create
                // unchanged.
                val enabled = args[1] as Boolean?
                val values = args[2] as List<Any?>?
                val analyzerOptions = args[3] as AnalyzerOptions?
                val wrapped: List<Any?> = try {
                    proxy.registrar.instanceManager.add(proxy.create(enabled, values, analyzerOptions), identifier)
                    listOf(null)
                } catch (e: Throwable) {
                    if (e is CameraXError) {
                        listOf(e.code, e.description, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}"
                        )
                    }
                }
                reply.reply(wrapped)
            }
        }
    }

    // The closed check and the queueing both run while forwarder.lock is held, so no other code
    // holding that lock can interleave between them. Once closed, frames are neither acquired nor
    // queued.
    override fun onImageAvailable(reader: ImageReaderHandle) {
        val forwarder = target as ImageForwarder
        synchronized(forwarder.lock) {
            if (!forwarder.closed) {
                // Only the latest image is taken; a null handle or a null image skips this frame.
                val handle = reader.acquireLatest()
                if (handle != null) {
                    val image = handle.image()
                    if (image != null) {
                        if (forwarder.overrideTimestamp) {
                            val timestamp = forwarder.timestamp
                            // A stored timestamp of -1 skips the override, so the image keeps its
                            // own timestamp even when overriding is enabled.
                            if (timestamp != -1L) {
                                image.setTimestamp(timestamp)
                            }
                        }
                        forwarder.imageWriter.queueInputImage(image)
                    }
                }
            }
        }
    }

    // Interprets a channel reply. A list of more than one element is an error triple of code,
    // message and details, and a list of size 0 or 1 means success. Anything that is not a list
    // becomes a channel-error failure for the removeStrongReference channel.
    override fun reply(response: Any?) {
        val isList = response is List<*>
        val callback = target as ReferenceCallback
        if (isList) {
            val list = response as List<*>
            if (list.size > 1) {
                val code = list[0] as String
                val errorMessage = list[1] as String
                val details = list[2] as String?
                callback.invoke(Result.failure<Unit>(CameraXError(code, errorMessage, details)))
                return
            }
            callback.invoke(Result.success(Unit))
            return
        }
        callback.invoke(
            Result.failure<Unit>(
                CameraXError(
                    "channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.PigeonInternalInstanceManager.removeStrongReference'.",
                    ""
                )
            )
        )
    }

    // Kind 12 closes the face detector client and kind 21 passes the intent to C_2.b. Kind 22
    // calls d(null) on the b field of E_2, and any other kind cancels the scheduled future without
    // interrupting it. The task's outcome is not inspected.
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            12 -> (target as FaceDetectorClient).close()
            21 -> C_2.b(target as Intent)
            22 -> (target as E_2).b.d(null)
            else -> (target as ScheduledFuture<*>).cancel(false)
        }
    }

    // Both branches pass the localized message, or toString when it is null, so the callback never
    // receives null. Kind 9 goes through ErrorReportingTask.onError, and every other kind calls
    // the target directly.
    override fun onFailure(e: Exception) {
        when (kind) {
            9 -> {
                val onError = (target as ErrorReportingTask).onError
                val localizedMessage = e.localizedMessage
                onError.invoke(localizedMessage ?: e.toString())
            }
            else -> {
                val localizedMessage = e.localizedMessage
                val text = localizedMessage ?: e.toString()
                (target as ErrorCallback).invoke(text)
            }
        }
    }

    // Kind 8 forwards the result to a SuccessCallback. Every other kind passes it to a
    // TransformFunction and discards that function's return value.
    override fun onSuccess(result: Any?) {
        when (kind) {
            8 -> (target as SuccessCallback).invoke(result)
            else -> (target as TransformFunction).invoke(result)
        }
    }

    // Maps a messaging response bundle to a string or an IOException, checking registration_id,
    // then unregistered, then error. A bundle holding both registration_id and error returns the
    // registration id. An error of RST becomes INSTANCE_ID_RESET, other errors are thrown as their
    // text, and a null or unrecognized bundle gives SERVICE_NOT_AVAILABLE.
    @Throws(IOException::class)
    override fun then(task: Task<Any?>): Any? {
        val bundle: BaseBundle? = task.l() as Bundle?
        if (bundle == null) {
            throw IOException("SERVICE_NOT_AVAILABLE")
        }
        val registrationId = bundle.getString("registration_id")
        if (registrationId != null) {
            return registrationId
        }
        val unregistered = bundle.getString("unregistered")
        if (unregistered != null) {
            return unregistered
        }
        val error = bundle.getString("error")
        if ("RST" == error) {
            throw IOException("INSTANCE_ID_RESET")
        }
        if (error != null) {
            throw IOException(error)
        }
        // A new Throwable is logged only to capture the current stack trace.
        Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
        throw IOException("SERVICE_NOT_AVAILABLE")
    }

    // Returns true when the view is an instance of any class in the target array, subclasses
    // included; an empty array returns false. With [TextView] an EditText matches but a plain View
    // does not.
    override fun matches(view: View): Boolean {
        var i = 0
        while (true) {
            val types = target as Array<Class<*>>
            if (i >= types.size) {
                return false
            }
            if (types[i].isInstance(view)) {
                return true
            }
            i++
        }
    }
}
