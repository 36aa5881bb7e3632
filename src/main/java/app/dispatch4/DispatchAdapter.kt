/*
 * Bundles many unrelated callbacks into one class: each instance holds an integer type and two
 * untyped payloads, first and second, and every override casts them to the types it expects.
 * Overrides that only one interface declares use the payloads directly. attachCompleter, apply,
 * onComplete and then instead switch on type, and their else branch takes every type not listed.
 * The creator must pair the type with payloads of the right classes, or the cast fails with a
 * ClassCastException when the callback runs. The adapter keeps no state beyond its three
 * constructor fields: shared state lives in the payload objects, and several branches lock on
 * them.
 */
package app.dispatch4

import actions.ActionHandler
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.util.Log
import android.view.Surface
import android.view.View
import android.widget.Toast
import apierrors.ResolvableError
import arraymaps.KeyedMap
import async.ListenableResult
import callbacks.ResultConsumer
import cameracore.CaptureSequence
import cameracore.CaptureSettings
import cameracore.DeferredSurface
import cameracore.SessionSetup
import cameracore.SurfaceClosedError
import cameracore.TagBundle
import camerahost.CameraHost
import camerasession.CaptureSessionBase
import camerasession.ControlSession
import camerasession.FocusController
import camerasession.ScreenFlashHandler
import camerasurface.CameraSurfaceRequest
import camerasurface.CaptureStep
import camerasurface.FocusAction
import camerasurface.SurfaceRequestListener
import camerautil.CameraLog
import camerautil.ExecutorProvider
import capturestage.ImageStage
import capturestage.StageRequest
import changes.ChangeEvent
import changes.ChangeListener
import channel.ChannelResult
import com.google.android.gms.internal.mlkit_vision_face_bundled.t4_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.crypto.tink.shaded.protobuf.W_2
import com.google.firebase.FirebaseCommonRegistrar
import com.urbanairship.android.framework.proxy.CustomMessageActivity
import com.urbanairship.messagecenter.ui.MessageCenterMessageFragment
import components.ComponentCreator
import components.ComponentLookup
import concurrent.AsyncTransform
import concurrent.FailedFuture
import concurrent.FutureUtil
import concurrent.TimeoutTask
import events.EventBuilder
import events.EventContext
import featureevents.FeatureEvent
import features.FeatureEventListener
import futureadapter.FutureAdapter
import guard.GuardedSection
import inbox.MessageDeleteListener
import inbox.MessageViewBase
import inboxdata.InboxMessage
import io.flutter.plugins.googlemaps.v0_2
import io.flutter.plugins.googlemaps.z0_2
import io.flutter.plugins.googlemaps.z_2
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.util.Date
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import listeners.ListenerEvent
import logging.DebugLog
import menus.MenuAction
import pairs.CompleterEntry
import pending.PendingValueHolder
import preferences.PreferenceHolder
import previewview.CompleterCallback
import previewview.TextureRenderer
import priorities.EventPriority
import rcerrors.FetchThrottledError
import rcerrors.RealtimeServerError
import rconfig.ConfigCache
import rconfig.ConfigContainer
import rconfig.ConfigMetadata
import rconfig.FetchHandler
import rconfig.RealtimeClient
import reasons.DropReason
import refs.HostRef
import replies.ChannelReply
import resolver.FutureCompleter
import resolver.FutureResolver
import resolver.TimedFuture
import rum.DataFeature
import rum.EventEmitter
import rumevents.RequestEventBuilder
import scanner.ScannerCamera
import smartauth.SmartAuthHandler
import storage.DatabaseFunction
import storage.EventStore
import storage.MetadataEntry
import storage.StoredEvent
import support.ErrorFactory
import taskflow.TaskContinuation
import taskflow.TaskSuccessContinuation
import util.TaskResults
import util.UrlSanitizer
import versioning.VersionExtractor
import versions.LibraryVersionInfo
import videocapture.DeferredRunnable
import videocapture.SurfaceUpdateCallback
import viewactions.ViewActionListener
import webrequest.ConnectionStreams
import webrequest.RequestTiming
import webrequest.TrackedRequest

/** Multi-purpose callback; [type] selects which behaviour a shared callback method runs. */
class DispatchAdapter(
    @JvmField val type: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : GuardedSection, ListenerEvent, DatabaseFunction, AsyncTransform, SurfaceRequestListener, com.batch.android.s.a_2.b_2, com.batch.android.j1.c_2, com.batch.android.j1.h_2, OnCompleteListener<Any?>, TaskContinuation, FutureResolver, ViewActionListener, MessageDeleteListener, ComponentCreator, EventEmitter, TaskSuccessContinuation, ChangeListener, ChannelReply {
    /**
     * Saves the outcome of a fetch task into the handler's metadata preferences and returns the
     * same task, so it can sit inside a task chain. A success writes status -1 and the timestamp
     * taken from second. A FetchThrottledError writes 2, any other exception writes 1, and a
     * failed task with no exception writes nothing.
     */
    private fun recordFetchStatus(task: Task<*>): Any {
        val fetchHandler = this.first as FetchHandler
        val date = this.second as Date

        if (task.isSuccessful) {
            val metadata = fetchHandler.metadata

            // Each edit is made while holding metadata.lock, so it is ordered against other code
            // that synchronizes on the same lock.
            synchronized(metadata.lock) {
                metadata.prefs.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply()
                return task
            }
        }

        val exception = task.exception

        // A task that failed without an exception, such as a cancelled one, leaves the stored
        // status as it was.
        if (exception == null) {
            return task
        }

        if (exception is FetchThrottledError) {
            val metadata = fetchHandler.metadata
            synchronized(metadata.lock) {
                metadata.prefs.edit().putInt("last_fetch_status", 2).apply()
                return task
            }
        } else {
            val metadata = fetchHandler.metadata
            synchronized(metadata.lock) {
                metadata.prefs.edit().putInt("last_fetch_status", 1).apply()
                return task
            }
        }
    }

    /**
     * Connects a future completer to the operation that type selects and returns a text tag that
     * describes the future. Types 14, 15, 25 and 10 have their own branches, and every other type
     * starts focus and metering.
     */
    override fun attachCompleter(completer: FutureCompleter): Any {
        when (type) {
            14 -> {
                val holder = this.first as PendingValueHolder
                // At most one completer waits on a holder: an earlier pending entry is cancelled
                // before the new entry replaces it.
                val previous = holder.current as CompleterEntry?
                if (previous != null) {
                    val previousCompleter = previous.completer as FutureCompleter
                    Objects.requireNonNull(previousCompleter)
                    previousCompleter.setCancelled()
                }
                val oldValue = this.second
                // The new completer is stored together with the value in second, and that same
                // value is put into the returned tag.
                holder.current = CompleterEntry(completer, oldValue)
                return W_2.l(oldValue, "PendingValue ")
            }

            15 -> {
                val renderer = this.first as TextureRenderer
                CameraLog.debug("TextureViewImpl", "Surface set on Preview.")
                val surfaceRequest = renderer.surfaceRequest

                // The direct executor runs the result callback on whatever thread the surface
                // request reports from, without switching threads.
                val executor = ExecutorProvider.direct()
                val callback = CompleterCallback(0, completer)
                val surface = this.second as Surface
                surfaceRequest.provideSurface(surface, executor, callback)
                return "provideSurface[request=" + renderer.surfaceRequest + " surface=" + surface + "]"
            }

            25 -> {
                val flashHandler = this.first as ScreenFlashHandler
                val reference = this.second as AtomicReference<*>
                // The screen-flash work is posted to the main thread and the completer goes to
                // that runnable, so this method returns before that work runs.
                ExecutorProvider.mainThread().execute(
                    DeferredRunnable(flashHandler, reference, completer, 18)
                )
                return "OnScreenFlashStart"
            }

            10 -> {
                // The completer's identity hash is put into the tag map under the stream-update
                // key and reused in the returned tag, so both name the same future. For example, a
                // hash of 255 formats as androidx.camera.video.VideoCapture.streamUpdate[0xff].
                val hashCode = completer.hashCode()
                val sessionSetup = this.second as SessionSetup
                val tagBundle = sessionSetup.captureSetup.tags as TagBundle
                tagBundle.tagMap.put("androidx.camera.video.VideoCapture.streamUpdate", hashCode)
                // The update callback and the cancellation runnable share this flag, and both get
                // the same session setup and completer.
                val atomicBoolean = AtomicBoolean(false)
                val updateCallback = SurfaceUpdateCallback(atomicBoolean, completer, sessionSetup)
                completer.addCancellationListener(
                    DeferredRunnable(atomicBoolean, sessionSetup, updateCallback, 0),
                    ExecutorProvider.direct()
                )
                // The callback is attached only after the cancellation listener is in place, so a
                // cancel that comes after attachment reaches the runnable.
                sessionSetup.captureSetup.addCallback(updateCallback)
                return java.lang.String.format(
                    "%s[0x%x]",
                    "androidx.camera.video.VideoCapture.streamUpdate",
                    Integer.valueOf(completer.hashCode())
                )
            }

            else -> {
                // Focus and metering run on the controller's own executor; this branch only queues
                // the work.
                val focusController = this.first as FocusController
                val runnable = DeferredRunnable(focusController, completer, this.second as FocusAction, 19)
                focusController.executor.execute(runnable)
                return "startFocusAndMetering"
            }
        }
    }

    /**
     * Forwards the result to a static helper, together with both payloads cast to their types.
     */
    override fun a(result: com.batch.android.j1.b_2?) {
        val handler = this.first as com.batch.android.v0.i_2
        val context = this.second as Context

        com.batch.android.v0.i_2.j(handler, context, result)
    }

    /**
     * Called once per listener. Every listener gets the same event id, callback and shared
     * preference holder.
     */
    override fun accept(listener: Any) {
        val featureListener = listener as FeatureEventListener
        val event = this.first as FeatureEvent
        val feature_id = event.id
        val startupCallback = event.callback
        val globalPreferenceHolder = this.second as PreferenceHolder
        featureListener.onFeatureEvent(feature_id, startupCallback, globalPreferenceHolder)
    }

    /**
     * Loads up to batchSize events at the context's priority first, fills the remaining slots from
     * the other priorities in enum order, then attaches each event's stored metadata rows.
     * Example: with batchSize 10 and 6 events at the context priority, 4 slots are left for the
     * next priority, and the loop stops once remaining reaches 0.
     */
    override fun applyToDatabase(db: Any?): Any? {
        val database = db as SQLiteDatabase
        val store = this.first as EventStore
        val config = store.config
        val batchSize = config.batchSize
        val context = this.second as EventContext
        val list = store.loadEvents(database, context, batchSize)
        // Fill the remaining batch with events of the other priorities
        for (priority in EventPriority.values()) {
            // The context's own priority was already loaded above, so it is skipped here.
            if (priority != context.priority) {
                val size = list.size
                val remaining = config.batchSize - size
                if (remaining <= 0) {
                    break
                }
                list.addAll(store.loadEvents(database, context.withPriority(priority), remaining))
            }
        }
        val map = HashMap<Long, MutableSet<MetadataEntry>>()
        // Builds the IN clause from numeric ids, for example ids 3, 7 and 9 give event_id IN
        // (3,7,9), with a comma after every id except the last.
        val builder = StringBuilder("event_id IN (")
        for (i in 0 until list.size) {
            builder.append((list[i] as StoredEvent).id)
            if (i < list.size - 1) {
                builder.append(',')
            }
        }
        builder.append(')')
        val cursor = database.query(
            "event_metadata", arrayOf("event_id", "name", "value"), builder.toString(),
            null, null, null, null
        )
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                // Groups metadata rows by event id and creates each set the first time its id
                // appears.
                var set = map[eventId]
                if (set == null) {
                    set = HashSet()
                    map[eventId] = set
                }
                set.add(MetadataEntry(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            // The cursor is closed in finally, so it is released even if reading a row throws.
            cursor.close()
        }
        // Events are replaced in place through the list iterator, which keeps the loading order;
        // events with no metadata rows stay exactly as loaded.
        val iterator = list.listIterator()
        while (iterator.hasNext()) {
            val stored = iterator.next() as StoredEvent
            if (!map.containsKey(stored.id)) {
                continue
            }
            // The metadata is added through the event's builder, and the rebuilt event is wrapped
            // again with its original id and context.
            val eventBuilder = stored.event.toBuilder()
            val id = stored.id
            for (entry in map[id]!!) {
                eventBuilder.addMetadata(entry.name, entry.value)
            }
            val event = eventBuilder.build()
            iterator.set(StoredEvent(id, stored.context, event))
        }
        return list
    }

    /**
     * Produces the next future in an async chain. Types 3, 24 and 26 ignore input and start their
     * own step, while every other type checks input as a list of resolved surfaces.
     */
    override fun apply(input: Any?): ListenableResult {
        when (type) {
            3 -> {
                val sequence = this.first as CaptureSequence

                val list = this.second as ArrayList<*>

                // JPEG quality and rotation are read from the first capture settings only, with
                // defaults of 100 and 0 when an option is not set.
                val jpegQuality = (list.get(0) as CaptureSettings).options.retrieve(CaptureSettings.JPEG_QUALITY, 100) as Int?
                Objects.requireNonNull(jpegQuality)
                val jpegQualityValue = jpegQuality as Int
                val rotation = (list.get(0) as CaptureSettings).options.retrieve(CaptureSettings.ROTATION, 0) as Int?
                Objects.requireNonNull(rotation)
                val rotationValue = rotation as Int
                val pipeline = ((sequence.hostRef as HostRef).host as CameraHost).pipeline
                val result: ListenableResult
                // When there is no pipeline, the step returns an already-failed future instead of
                // waiting.
                if (pipeline != null) {
                    val imageStage = pipeline.imageStage as ImageStage
                    result = FutureUtil.nonCancelling(FutureAdapter.getFuture(StageRequest(jpegQualityValue, rotationValue, imageStage)))
                } else {
                    val exception = Exception("Failed to take picture: pipeline is not ready.")
                    result = FailedFuture(exception, 1)
                }
                return result
            }

            24 -> {
                val controlSession = this.first as ControlSession
                // The order matters: prepare comes first, then the capture step runs, and then
                // submitPending, whose future is the result.
                controlSession.prepare()

                (this.second as CaptureStep).execute()
                return controlSession.submitPending()
            }

            26 -> {
                val flashHandler = this.first as ScreenFlashHandler
                // The flash future gets a 3000 ms timeout, run on the flash handler's scheduler.
                val timeoutMillis = TimeUnit.SECONDS.toMillis(3)
                val future = this.second as TimedFuture
                val scheduledExecutorService = flashHandler.scheduler
                return FutureAdapter.getFuture(TimeoutTask(future, scheduledExecutorService, timeoutMillis, 1))
            }

            else -> {
                val list_ = input as List<*>
                val session = this.first as CaptureSessionBase
                CameraLog.debug(
                    "SyncCaptureSessionBase",
                    "[" + session + "] getSurface done with results: " + list_
                )
                // A session cannot open with no surfaces, so an empty list fails at once.
                if (list_.isEmpty()) {
                    return FailedFuture(IllegalArgumentException("Unable to open capture session without surfaces"), 1)
                }
                // A null entry means a surface that resolved to nothing. Its index points into the
                // DeferredSurface list in second, so the two lists must line up by position; for
                // example, [s0, null] reports the second deferred surface as closed.
                if (list_.contains(null)) {
                    val indexOf = list_.indexOf(null)
                    val deferredSurface = (this.second as ArrayList<*>).get(indexOf) as DeferredSurface
                    return FailedFuture(SurfaceClosedError("Surface closed", deferredSurface), 1)
                }

                // Every surface resolved, so the list is passed on unchanged as an
                // already-completed future.
                return FutureUtil.immediate(list_)
            }
        }
    }

    /**
     * Builds one request event from a tracked request and its timing, then reports it. Nothing is
     * reported if the session's privacy settings block the event API, if the request cannot be
     * tracked, or if building the event returns null.
     */
    override fun emit(builder: EventBuilder) {
        val timing = this.first as RequestTiming
        val session = timing.session
        val privacy = session.privacy
        val feature = DataFeature.EVENT_API
        if (!privacy.isAllowed(feature)) {
            DebugLog.debug(
                "dtxEventGeneration",
                "auto web request event shouldn't be collected, because of data collection level: " + feature
            )
            return
        }
        val request = this.second as TrackedRequest
        if (request.isTrackable()) {
            val sanitized = UrlSanitizer.sanitize(request.url().toString())
            val eventBuilder = RequestEventBuilder("auto")
            eventBuilder.traceId = null
            eventBuilder.spanId = null
            eventBuilder.parentId = null
            // The event stores the sanitized URL instead of the raw one.
            eventBuilder.url = sanitized.value as String
            eventBuilder.method = request.method
            eventBuilder.protocol = request.url().protocol
            eventBuilder.statusCode = request.responseCode()
            eventBuilder.bytesSent = request.bytesSent
            eventBuilder.bytesReceived = request.bytesReceived
            eventBuilder.traceId = timing.traceId
            eventBuilder.spanId = timing.spanId
            eventBuilder.parentId = timing.parentId
            val json = eventBuilder.build()
            DebugLog.debug("dtxEventGeneration", "auto web request event is generated: " + json)
            if (json == null) {
                DebugLog.debug("dtxEventGeneration", "invalid RUM Request event for url " + request.url().toString())
                return
            }
            val start = timing.startTime
            // The reported time is the session start plus the request's start offset, and the
            // duration is end minus start. For example, a session start of 1000, a start of 200
            // and an end of 450 give time 1200 and duration 250.
            builder.report(json, session.startTime + start, timing.endTime - start, t4_2.a(session), false, null)
            return
        }
        DebugLog.debug("dtxEventGeneration", "auto web request event not supported by: " + request.javaClass.name)
    }

    /**
     * Calls the handler with the menu action in second and returns true every time.
     */
    override fun onAction(view: View): Boolean {
        val handler = this.first as ActionHandler
        val action = this.second as MenuAction

        handler.invoke(action)
        return true
    }

    /**
     * Passes each change to both listeners, first before second.
     */
    override fun onChange(event: ChangeEvent?) {
        (this.first as ChangeListener).onChange(event)
        (this.second as ChangeListener).onChange(event)
    }

    /**
     * Records each entry of the map in second as a dropped event in the uploader's store: the key
     * becomes the payload string, and the Int value, widened to Long, is the first argument. It
     * returns null because the call is only needed for its side effect.
     */
    override fun execute(): Any? {
        val uploader = this.first as EventUploader
        for ((key, value) in this.second as HashMap<*, *>) {
            val l = (value as Int).toLong()
            val reason = DropReason.INVALID_PAYLOD
            val payload = key as String
            val eventStore = uploader.eventStore as EventStore
            eventStore.recordDropped(l, reason, payload)
        }
        return null
    }

    /**
     * Deletes the message through the fragment, shows a short toast with a quantity string for a
     * count of 1, and then finishes the activity.
     */
    override fun onDeleteRequested(message: InboxMessage) {
        val g = com.urbanairship.android.framework.proxy.CustomMessageActivity.g

        val fragment: MessageViewBase = this.first as MessageCenterMessageFragment
        val activity = this.second as CustomMessageActivity
        fragment.deleteMessage(message)
        val resources = activity.getResources()
        val quantityString = resources.getQuantityString(2131755009, 1, 1)
        Toast.makeText(activity, quantityString, 0).show()
        activity.finish()
    }

    /**
     * Creates a version info entry named by first. The value depends on the extractor's kind: 13
     * gives the target SDK, 14 the minimum SDK, 15 the device form factor, and any other kind the
     * installer package after it goes through a helper. A value that cannot be found becomes the
     * empty string.
     */
    override fun create(lookup: ComponentLookup): Any {
        val context = lookup.get(Context::class.java) as Context

        val string: String
        when ((this.second as VersionExtractor).kind) {
            13 -> {
                val applicationInfo = context.getApplicationInfo()
                string = if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
            }

            14 -> {
                val applicationInfo = context.getApplicationInfo()
                string = if (applicationInfo != null) applicationInfo.minSdkVersion.toString() else ""
            }

            15 -> {
                val sdkInt = Build.VERSION.SDK_INT
                // Features are checked in a fixed order and the first match wins, so a device that
                // reports both television and watch gives "tv". The embedded check runs only on
                // API 26 or higher.
                string = if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                    "tv"
                } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                    "watch"
                } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                    "auto"
                } else if (sdkInt >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                    "embedded"
                } else {
                    ""
                }
            }

            else -> {
                val installerPackageName =
                    context.getPackageManager().getInstallerPackageName(context.getPackageName())
                string = if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
            }
        }

        return LibraryVersionInfo(this.first as String, string)
    }

    /**
     * A list reply with more than one element is read as an error with code, message and details.
     * A one-element list carries the success value, and a null value there is reported as
     * null-error. A reply that is not a list is reported as a connection error naming the channel
     * in second.
     */
    override fun onReply(reply: Any?) {
        val callback = this.first as z0_2

        if (reply is List<*>) {
            val list_ = reply
            if (list_.size > 1) {
                val code = list_.get(0) as String?
                val message = list_.get(1) as String?
                val details = list_.get(2)
                callback.c(z_2(details, code, message))
                return
            }
            if (list_.get(0) == null) {
                callback.c(z_2("", "null-error", "Flutter api returned null value for non-null return value."))
                return
            }

            callback.success(list_.get(0) as v0_2)
            return
        }
        val channelName = this.second as String
        callback.c(ErrorFactory.connectionError(channelName))
    }

    /**
     * Type 8 passes the intent in second to the messaging object and ignores the task's outcome.
     * Every other type turns the task's outcome into a boolean on the channel result.
     */
    override fun onComplete(task: Task<Any?>) {
        when (type) {
            8 -> {
                val messagingTask = this.first as com.google.firebase.messaging.f_2
                val intent = this.second as Intent

                messagingTask.a(intent)
            }

            else -> {
                val isSuccessful = task.isSuccessful
                val result = this.first as ChannelResult
                if (isSuccessful) {
                    result.success(true)
                } else {
                    val exception = task.exception
                    if (exception is ResolvableError) {
                        // Resolution starts only for a resolvable error with status code 6 while
                        // the handler still has an activity. The result is stored on the handler
                        // before starting, so it stays open for request code 11102, and this path
                        // returns without answering.
                        if (exception.status.code == 6) {
                            val handler = this.second as SmartAuthHandler
                            val activity = handler.activity

                            if (activity != null) {
                                try {
                                    handler.pendingResult = result
                                    exception.startResolution(activity, 11102)
                                    return
                                } catch (e: IntentSender.SendIntentException) {
                                    // If the resolution cannot be sent, the error is logged and
                                    // the code falls through to answer false.
                                    Log.e("Pinput/SmartAuth", "Failed to send resolution.", e)
                                }
                            }
                        }
                    }
                    result.success(false)
                }
            }
        }
    }

    /**
     * Continues a task according to type. Types 9 and 20 return the incoming task unchanged after
     * a side effect, type 21 starts a fetch, and every other type handles the result of opening a
     * realtime connection.
     */
    override fun then(task: Task<*>): Any? {
        when (type) {
            9 -> {
                val deduplicator = this.first as com.google.firebase.messaging.i_2
                val key = this.second as String
                // The key is removed while holding the lock on the deduplicator, which is the same
                // object whose map holds the key.
                synchronized(deduplicator) {
                    (deduplicator.b as KeyedMap<*, *>).remove(key)
                }
                return task
            }

            20 -> {
                recordFetchStatus(task)
                return task
            }

            21 -> {
                val headers = this.second as HashMap<String, String>
                // Starts fetchIfNeeded with 0 and the headers in second, and its task becomes the
                // result of this continuation.
                return (this.first as FetchHandler).fetchIfNeeded(task, 0L, headers)
            }

            else -> {
                // Reads the connection task in second. When the response status is 200, it resets
                // the retry budget and clears the backoff, then starts auto fetch. In every case
                // it closes the streams and decides between reporting a server error and
                // scheduling a retry.
                val connectionTask = this.second as Task<*>
                val client = this.first as RealtimeClient
                var connectionFailed = true
                var stream: InputStream? = null
                var errorStream: InputStream? = null
                var statusCode: Int? = null
                try {
                    try {
                        if (!connectionTask.isSuccessful) {
                            // A failed connection task is turned into an IOException, so a single
                            // catch block handles both that case and stream errors.
                            throw IOException(connectionTask.exception)
                        }
                        client.connection = connectionTask.result as HttpURLConnection
                        stream = ConnectionStreams.inputStream(client.connection)
                        errorStream = ConnectionStreams.errorStream(client.connection)
                        val responseCode = ConnectionStreams.responseCode(client.connection)
                        statusCode = responseCode
                        // A 200 response sets the retry budget back to 8 under the client lock and
                        // clears the backoff before auto fetch starts listening.
                        if (responseCode == 200) {
                            synchronized(client) {
                                client.retriesRemaining = 8
                            }
                            client.backoffMetadata.setBackoff(0, ConfigMetadata.NO_BACKOFF)
                            client.startAutoFetch(client.connection).also { client.autoFetch = it }.listen()
                        }
                    } catch (e: IOException) {
                        // In the background, a connection error resets the retry budget instead of
                        // being logged.
                        if (client.inBackground) {
                            synchronized(client) {
                                client.retriesRemaining = 8
                            }
                        } else {
                            Log.d(
                                "FirebaseRemoteConfig",
                                "Exception connecting to real-time RC backend. Retrying the connection...",
                                e
                            )
                        }
                    }
                } finally {
                    // Closing the streams and clearing requestInFlight happen in finally, so they
                    // run whether or not the connection worked.
                    client.closeStreams(stream, errorStream)
                    synchronized(client) {
                        client.requestInFlight = false
                    }
                    // Example: an IOException in the foreground leaves statusCode null and
                    // connectionFailed true, so the failure time is recorded and a retry is
                    // scheduled.
                    if (client.inBackground || statusCode != null && !RealtimeClient.isRetryable(statusCode)) {
                        connectionFailed = false
                    }
                    if (connectionFailed) {
                        client.recordFailedConnection(Date(System.currentTimeMillis()))
                    }
                    // Reached only when the response did not count as a failed connection: either
                    // the client is in the background or the status was non-retryable. A null
                    // statusCode, left by an IOException while in the background, schedules a
                    // retry instead.
                    if (!connectionFailed && statusCode != null && statusCode != 200) {
                        val s = String.format(
                            "Unable to connect to the server. Try again in a few minutes. HTTP status code: %d",
                            statusCode
                        )
                        // For a 403 response the message is read from the error stream; any other
                        // status uses the generic text with the code filled in.
                        val message = if (statusCode == 403) RealtimeClient.parseForbiddenMessage(ConnectionStreams.errorStream(client.connection)) else s
                        client.reportServerError(RealtimeServerError(statusCode, 0, message))
                    } else {
                        client.retryLater()
                    }
                }
                // The connection and auto-fetch references are cleared only after the finally
                // block has run.
                client.connection = null
                client.autoFetch = null
                return TaskResults.forValue(null)
            }
        }
    }

    /**
     * Stores an already-completed task holding the container as the cache's task while holding the
     * cache lock, then returns a new completed task with the same container; the incoming result
     * is ignored.
     */
    override fun then(result: Any?): Task<*> {
        val cache = this.first as ConfigCache
        val container = this.second as ConfigContainer
        synchronized(cache) {
            cache.cachedTask = TaskResults.forValue(container)
        }
        return TaskResults.forValue(container)
    }

    /**
     * Forwards the result to a static helper, together with the j_2 instance and the atomic
     * reference from the payloads.
     */
    override fun a(result: com.batch.android.j1.g_2?) {
        com.batch.android.v0.j_2.l(this.first as com.batch.android.v0.j_2, this.second as AtomicReference<*>, result)
    }

    /**
     * Forwards the result to a static helper, together with the f_2 instance and the value in
     * second.
     */
    override fun a(result: com.batch.android.t.b_2?) {
        com.batch.android.v0.f_2.j(this.first as com.batch.android.v0.f_2, this.second as com.batch.android.t.b_2, result)
    }

    /**
     * Answers a surface request by sizing the scanner's texture to the requested resolution and
     * providing a Surface built on it. It does nothing when neither a scan callback nor an error
     * callback is set.
     */
    override fun onSurfaceRequested(request: CameraSurfaceRequest) {
        val scanner = this.first as ScannerCamera

        if (scanner.scanCallback == null && scanner.errorCallback == null) {
            return
        }

        // The non-null assertion means textureEntry must be set whenever either callback is set,
        // or this line throws.
        val surfaceTextureEntry = scanner.textureEntry!!
        val surfaceTexture = surfaceTextureEntry.surfaceTexture()

        val width = request.resolution.width
        val height = request.resolution.height

        // The buffer size is set before the Surface is created, so the producer's buffers have the
        // requested size, for example 1280x720.
        surfaceTexture.setDefaultBufferSize(width, height)

        val surface = Surface(surfaceTexture)

        val resultConsumer = ResultConsumer(4)
        // The surface result is delivered on the executor in second.
        val serialExecutor: Executor = this.second as Executor

        request.provideSurface(
            surface,
            serialExecutor,
            resultConsumer
        )
    }
}
