/*
 * Runs one of several unrelated small jobs, chosen by an integer kind, against two untyped
 * arguments that each branch casts to the types its job needs. A caller builds the runner with a
 * kind and the objects, then calls run(), which dispatches through one when expression. Most
 * branches hand the objects straight to another component, such as a store, sink, playback
 * session, executor or callback. A few hold more logic: mapping the active network to a type code,
 * tearing down a camera host, and reconciling a player's pending playback update. The runner keeps
 * no state beyond its three fields, so everything a branch changes lives in the objects passed in.
 */
package app.dispatch

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Handler
import android.telephony.TelephonyManager
import app.analytics.AnalyticsEvent
import app.analytics.MetricsListener
import app.audio.AudioEventTask
import app.audio.AudioSinkHolder
import app.audio.AudioTrackEvent
import app.audio.EventDispatcher
import app.callback.Callback
import app.camera.CameraCallback
import app.camera.CameraEvent
import app.camera.CameraExecutor
import app.camera.CameraHost
import app.camera.ImageFrame
import app.camera.Payload
import app.camera.Releasable
import app.capture.CaptureResultTask
import app.capture.StyleSpan
import app.checks.Checks
import app.messaging.Completer
import app.concurrent.Cancellation
import app.concurrent.SettableResult
import app.constraints.StateListener
import app.continuation.Dispatcher
import app.continuation.Resumable
import app.continuation.ResumableImpl
import app.core.Timeline
import app.delivery.DeliveryRuntime
import app.failure.CaptureFailure
import app.future.ListenableResult
import app.core4.CompositeHandler
import app.instance.AppInstance
import app.interop.ThreadAssert
import app.messaging.PendingCall
import app.messaging.Result
import app.metadata.MetadataStore
import app.pipeline.Sink
import app.player.Counters
import app.player.PlaybackInfo
import app.player.PlaybackInfoUpdate
import app.player.PlayerException
import app.player.PlayerImpl
import app.player.PlayerMessage
import app.player.PlaylistTimeline
import app.player.SourceHolder
import app.player.StateFunction
import app.priority.Priority
import app.registry.Registry
import app.reporting.FlagStore
import app.reporting.ReportSender
import app.reporting.ReportingCore
import app.result.Outcome
import app.source.PeriodId
import app.store.MetadataFileStore
import app.store.Sanitizer
import app.tasks.MetadataWriteTask
import app.trackers.StateTracker
import app.util.ChatTheme
import app.util.DataSource
import app.util.Log2
import app.util.LogTags
import app.util.NetworkReceiver
import app.util.NetworkTypeObserver
import app.util.Signal
import app.util.StateHolder
import app.util.StateUpdateTask
import app.work.WorkRunner
import com.google.android.gms.internal.measurement.K1_2
import java.util.Arrays
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicMarkableReference

/**
 * Runnable that performs one of several small tasks, selected by [kind],
 * on the objects held in [first] and [second].
 */
class TaskRunner : Runnable {
    /**
     * Chooses the branch taken by run(). Values 0 through 27 have their own branches, and any
     * other value falls through to the capture-failure branch at the end.
     */
    @JvmField
    val kind: Int
    /**
     * Holds an argument whose meaning depends on kind, as does second. Each branch casts them with
     * as, so a value of the wrong type makes run() throw ClassCastException rather than skip the
     * job.
     */
    @JvmField
    val first: Any?
    @JvmField
    val second: Any?

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Works like the primary constructor but takes the Context first. The Context is stored in
     * first, which is where the Context-based branches such as 0, 4 and 5 read it.
     */
    constructor(context: Context, kind: Int, second: Any?) {
        this.kind = kind
        this.second = second
        this.first = context
    }

    /**
     * Backs kind 24, where first must be an EventDispatcher and second a Counters. It sends an
     * event with code 1013 and an AnalyticsEvent built from 9 to the player's analytics collector.
     * The event is timed at the period the collector's tracker currently reports.
     */
    private fun reportError() {
        val `this$0` = first as EventDispatcher
        val counters = second as Counters
        synchronized(counters) {}
        val listener = `this$0`.listener
        val tag = LogTags.tag
        val collector = listener.player.analyticsCollector
        collector.sendEvent(
            collector.generateEventTime(collector.periodTracker.currentPeriodId as PeriodId),
            1013,
            AnalyticsEvent(9)
        )
    }

    override fun run() {
        when (this.kind) {
            0 -> {
                // Kind 0: the AudioManager, which is null if the service is unavailable, is stored
                // in the shared holder before the signal is opened, so the holder is already set
                // when open() runs.
                val audioManager = (first as Context).getSystemService("audio") as AudioManager?
                AudioManagerHolder.audioManager = audioManager
                (second as Signal).open()
            }
            // Kind 1: records false under the key given in second.
            1 -> (first as FlagStore).put(second as String?, false)
            2 -> {
                val core = first as ReportingCore
                val userId = second as String?
                val metadata = core.controller.userMetadata
                // Kind 2: the sanitized id, not the raw one, is what gets compared and stored
                // below.
                val sanitized = Sanitizer.sanitize(1024, userId)
                val lock = metadata.userId as AtomicMarkableReference<String?>
                // Reading and replacing the id under the reference's monitor keeps the compare and
                // the set together for any caller that locks the same object.
                synchronized(lock) {
                    val current = (metadata.userId as AtomicMarkableReference<String?>).reference
                    // This return leaves run() entirely, so an unchanged id queues no disk write.
                    // A changed id is stored with its mark set to true, and a MetadataWriteTask of
                    // kind 2 is submitted to the disk-write worker after the lock is released.
                    if (sanitized == current) {
                        return
                    }
                    (metadata.userId as AtomicMarkableReference<String?>).set(sanitized, true)
                }
                (metadata.worker as WorkerGroup).diskWrite.submit(MetadataWriteTask(metadata, 2))
            }
            3 -> {
                val holder = first as StateHolder
                val previous = holder.state
                // Kind 3: the function maps the previous state to the new one. The new state is
                // stored on the holder before the callback is built, so the holder already shows
                // it when the posted StateUpdateTask runs.
                val updated = (second as StateFunction).apply(previous)
                holder.state = updated
                val callback = StateUpdateTask(holder, updated, 1)
                val chatTheme = holder.handler as ChatTheme
                // Post only while the handler's thread is still running.
                if (chatTheme.handler.looper.thread.isAlive) {
                    chatTheme.post(callback)
                }
            }
            4 -> {
                // Kind 4: registers a NetworkReceiver built from the observer for
                // connectivity-change broadcasts on the given Context. The registration is not
                // undone in this class.
                val observer = second as NetworkTypeObserver
                val filter = IntentFilter()
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                val receiver = NetworkReceiver(observer, 0)
                (first as Context).registerReceiver(receiver, filter)
            }
            5 -> {
                // Kind 5: second is the receiver, and its owner is the observer that receives the
                // computed type.
                val observer = (second as NetworkReceiver).owner as NetworkTypeObserver
                val context = first as Context
                val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager?
                // Maps the active network to a network type code.
                val networkType = run {
                    // Falls back to 0 when there is no ConnectivityManager or when reading the
                    // active network throws SecurityException. Falls back to 1 when there is no
                    // active network or it is not connected.
                    if (connectivityManager == null) {
                        return@run 0
                    }
                    val activeNetworkInfo: NetworkInfo? = try {
                        connectivityManager.activeNetworkInfo
                    } catch (e: SecurityException) {
                        return@run 0
                    }
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
                        return@run 1
                    }
                    // Further codes come from the network's type and, for types 0, 4 and 5, from
                    // its subtype. For example, type 0 with subtype 13 gives 5, and subtype 20
                    // gives 9 on API 29 and later but 0 before. An unlisted subtype gives 6, and
                    // an unlisted type gives 8.
                    when (activeNetworkInfo.type) {
                        1 -> 2
                        0, 4, 5 -> when (activeNetworkInfo.subtype) {
                            1, 2 -> 3
                            3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
                            13 -> 5
                            18 -> 2
                            20 -> if (Build.VERSION.SDK_INT >= 29) 9 else 0
                            else -> 6
                        }
                        6 -> 5
                        9 -> 7
                        else -> 8
                    }
                }
                // On API 31+ a mobile connection is refined through a telephony callback.
                if (Build.VERSION.SDK_INT >= 31 && networkType == 5) {
                    // The callback is registered and then unregistered straight away. This branch
                    // calls updateNetworkType itself only if either call throws a
                    // RuntimeException, and then it reports 5.
                    try {
                        val telephonyManager = context.getSystemService("phone") as TelephonyManager
                        val telephonyCallback = DataSource(observer)
                        telephonyManager.registerTelephonyCallback(observer.executor as Executor, telephonyCallback)
                        telephonyManager.unregisterTelephonyCallback(telephonyCallback)
                    } catch (e: RuntimeException) {
                        observer.updateNetworkType(5)
                    }
                } else {
                    // Every other case, including all API levels below 31, reports the mapped code
                    // directly.
                    observer.updateNetworkType(networkType)
                }
            }
            6 -> {
                // Kind 6: writes the list from second under the store's key.
                val store = first as MetadataStore
                (store.fileStore as MetadataFileStore).write(store.key as String?, second as List<*>?)
            }
            // Kind 7: resumes the continuation with Unit on the given dispatcher.
            7 -> (first as Resumable as ResumableImpl).resumeOn(second as Dispatcher?, Unit)
            8 -> {
                val listeners = first as List<*>
                val tracker = second as StateTracker
                for (listener in listeners as List<StateListener>) {
                    // Kind 8: currentState is read again for each listener, so a change during the
                    // loop can reach later listeners with a different value.
                    listener.onStateChanged(tracker.currentState)
                }
            }
            9 -> {
                // Kinds 9 and 12 both submit first to the sink in second; only the cast type of
                // the item differs.
                val item = first as K1_2
                (second as Sink).submit(item)
            }
            10 -> {
                val host = first as CameraHost
                val completer = second as Completer
                val repository = host.repository
                val registry = repository.stateRegistry
                // Kind 10: the host's state registry is emptied and its count zeroed under the
                // registry lock, and then the tracker is reset.
                synchronized(registry.lock) {
                    registry.registered.clear()
                    registry.active.clear()
                    registry.pending.clear()
                    registry.closing.clear()
                    registry.count = 0
                }
                repository.tracker.reset()
                // Thread teardown happens only when the host has a handler thread. The executor
                // service is shut down only if it is a CameraExecutor and not already shut down,
                // checked under its lock so that shutdown is requested once.
                if (host.handlerThread != null) {
                    val executor = host.executor
                    if (executor is CameraExecutor) {
                        synchronized(executor.lock) {
                            if (!executor.executorService.isShutdown) {
                                executor.executorService.shutdown()
                            }
                        }
                    }
                    host.handlerThread.quit()
                }
                // The completer is set last, so whoever waits on it is released only after the
                // registry is cleared and the thread has been told to quit.
                completer.set(null)
            }
            11 -> {
                (first as Releasable).release()
                // Kind 11: first is always released, and second is released only when it is not
                // null.
                val next = second as Releasable?
                if (next != null) {
                    next.release()
                }
            }
            12 -> {
                val payload = first as Payload
                (second as Sink).submit(payload)
            }
            // Kind 13: forwards the event, which may be null, to the camera callback.
            13 -> (first as CameraCallback).onEvent(second as CameraEvent?)
            14 -> {
                val player = first as PlayerImpl
                val update = second as PlaybackInfoUpdate
                // Kind 14: each update carries a number of operation acknowledgements that are
                // subtracted from the player's pending count. For example, with 3 pending, an
                // update carrying 2 leaves 1 and only records its discontinuity. The next update
                // carrying 1 brings the count to 0 and is applied.
                player.pendingOperationAcks -= update.operationAcks
                val pendingAcks = player.pendingOperationAcks
                // A discontinuity is remembered on the player even when its update is not applied,
                // so it carries over to the update that finally brings the count to 0.
                if (update.positionDiscontinuity) {
                    player.pendingDiscontinuityReason = update.discontinuityReason
                    player.pendingDiscontinuity = true
                }
                if (pendingAcks == 0) {
                    val newTimeline = (update.playbackInfo as PlaybackInfo).timeline
                    // Going from a non-empty to an empty timeline resets the masking window index
                    // to -1 and its position to 0.
                    if (!player.playbackInfo.timeline.isEmpty() && newTimeline.isEmpty()) {
                        player.maskingWindowIndex = -1
                        player.maskingWindowPositionMs = 0L
                    }
                    if (!newTimeline.isEmpty()) {
                        val timelines = Arrays.asList(*(newTimeline as PlaylistTimeline).timelines)
                        // The playlist timeline must hold one child timeline per media source
                        // holder, and each holder then gets the child at its own index.
                        Log2.checkState(timelines.size == player.mediaSourceHolders.size)
                        for (i in timelines.indices) {
                            (player.mediaSourceHolders[i] as SourceHolder).timeline = timelines[i] as Timeline
                        }
                    }
                    val hadPendingDiscontinuity = player.pendingDiscontinuity
                    var positionDiscontinuity = true
                    // -9223372036854775807L marks an unset position.
                    var discontinuityPositionUs = -9223372036854775807L
                    if (hadPendingDiscontinuity) {
                        // When the new info points at the same period and its requested position
                        // equals the player's current position, the pending discontinuity is
                        // dropped.
                        if ((update.playbackInfo as PlaybackInfo).periodId.equals(player.playbackInfo.periodId) &&
                            (update.playbackInfo as PlaybackInfo).requestedPositionUs == player.playbackInfo.positionUs
                        ) {
                            positionDiscontinuity = false
                        }
                        if (positionDiscontinuity) {
                            // For a non-ad period in a non-empty timeline, the period's offset in
                            // its window is added. For example, a requested position of 2,000,000
                            // us in a period starting 500,000 us into its window gives 2,500,000
                            // us. Ads and empty timelines use the requested position as is.
                            if (!newTimeline.isEmpty() && !(update.playbackInfo as PlaybackInfo).periodId.isAd()) {
                                val info = update.playbackInfo as PlaybackInfo
                                val periodId = info.periodId
                                val requestedPositionUs = info.requestedPositionUs
                                val periodUid = periodId.periodUid
                                val period = player.period
                                newTimeline.getPeriodByUid(periodUid, period)
                                discontinuityPositionUs = requestedPositionUs + period.positionInWindowUs
                            } else {
                                discontinuityPositionUs = (update.playbackInfo as PlaybackInfo).requestedPositionUs
                            }
                        }
                    } else {
                        // Without a pending discontinuity, the position stays unset and no
                        // discontinuity is reported.
                        discontinuityPositionUs = -9223372036854775807L
                        positionDiscontinuity = false
                    }
                    // The flag is cleared before updatePlaybackInfo, so the next batch of updates
                    // starts without it. The stored reason is passed on unchanged.
                    player.pendingDiscontinuity = false
                    player.updatePlaybackInfo(
                        update.playbackInfo as PlaybackInfo,
                        1,
                        positionDiscontinuity,
                        player.pendingDiscontinuityReason,
                        discontinuityPositionUs,
                        -1
                    )
                }
            }
            15 -> {
                // Kind 15: the message is marked processed in the finally block whether or not its
                // target's handleMessage throws.
                val message = second as PlayerMessage
                try {
                    synchronized(message) {}
                    try {
                        message.target.handleMessage(message.type, message.payload)
                    } finally {
                        message.markAsProcessed(true)
                    }
                } catch (e: PlayerException) {
                    // A PlayerException from the target is logged and then rethrown wrapped in a
                    // RuntimeException, so it escapes run().
                    Log2.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    throw RuntimeException(e)
                }
            }
            16 -> {
                val runner = first as WorkRunner
                val result = second as SettableResult
                // Kind 16: work is started only if the runner's future does not hold a
                // Cancellation, and the result is then set to the future that startWork returns.
                // Otherwise the result is cancelled with true.
                if (runner.future.value !is Cancellation) {
                    result.setFuture(runner.worker.startWork())
                } else {
                    result.cancel(true)
                }
            }
            17 -> {
                val future = first as ListenableResult
                val call = second as PendingCall
                try {
                    // Kind 17: get() blocks until the future finishes, and its value completes the
                    // pending call. An interruption or an execution failure completes the call
                    // with that exception instead.
                    Result.completeWithValue(future.get() as Outcome?, call)
                } catch (e: InterruptedException) {
                    Result.completeWithError(e, call)
                } catch (e: ExecutionException) {
                    Result.completeWithError(e, call)
                }
            }
            // Kinds 18 through 22 each hand one event or metrics object to the listener's playback
            // session; the cast of second decides which report method is called.
            18 -> (first as MetricsListener).playbackSession.reportTrackChangeEvent(second as TrackChangeEvent)
            19 -> (first as MetricsListener).playbackSession.reportNetworkEvent(second as NetworkEvent)
            20 -> (first as MetricsListener).playbackSession.reportPlaybackErrorEvent(second as PlaybackErrorEvent)
            21 -> (first as MetricsListener).playbackSession.reportPlaybackMetrics(second as PlaybackMetrics)
            22 -> (first as MetricsListener).playbackSession.reportPlaybackStateEvent(second as PlaybackStateEvent)
            23 -> {
                val sender = first as ReportSender
                try {
                    val handle = sender.transport
                    val priority = Priority.HIGHEST
                    // Kind 23: the upload runs with the transport context raised to the highest
                    // priority, and any exception from it is swallowed. The latch is counted down
                    // outside the try, so a waiting thread is released whether or not the upload
                    // succeeded.
                    val context = handle.context.withPriority(priority)
                    DeliveryRuntime.getInstance().uploader.upload(context, 1)
                } catch (unused: Exception) {
                }
                (second as CountDownLatch).countDown()
            }
            24 -> reportError()
            25 -> {
                val event = second as AudioTrackEvent
                // Kind 25: the event is posted to the dispatcher's handler as an AudioEventTask of
                // kind 9. When there is no handler, the event is dropped.
                val dispatcher = ((first as CompositeHandler).target as AudioSinkHolder).eventDispatcher
                val handler: Handler? = dispatcher.handler
                if (handler != null) {
                    handler.post(AudioEventTask(dispatcher, event, 9))
                }
            }
            26 -> {
                val name = first as String?
                val callback = second as Callback<Any?>
                val instances = Registry.instances
                try {
                    // Kind 26: looking up the instance by name and deleting it counts as success.
                    // An IllegalStateException from delete is ignored and still reports success,
                    // while any other exception thrown in the outer block goes to onError.
                    val instance = AppInstance.getInstance(name)
                    try {
                        instance.delete()
                    } catch (e: IllegalStateException) {
                    }
                    callback.onSuccess(null)
                } catch (e2: Exception) {
                    callback.onError(e2)
                }
            }
            27 -> {
                val captureCallback = (first as StyleSpan).callback
                // Kind 27 must run on the main thread. If the capture was aborted, the frame is
                // closed here, since nothing else receives it. Otherwise the frame is handed to a
                // CaptureResultTask of kind 3 on the request's executor.
                ThreadAssert.checkMainThread()
                val aborted = captureCallback.aborted
                val image: AutoCloseable = second as ImageFrame
                if (aborted) {
                    image.close()
                } else {
                    // checkState fails with the given message if the capture state's future is not
                    // done. markComplete runs before the task is queued.
                    Checks.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        captureCallback.captureState.future.isDone
                    )
                    captureCallback.markComplete()
                    val request = captureCallback.request
                    val task = CaptureResultTask(3, request, image)
                    request.executor.execute(task)
                }
            }
            else -> {
                // Any other kind delivers a capture failure, again on the main thread. When the
                // capture is not aborted, the same state check and markComplete run, and second
                // goes to a CaptureResultTask of kind 5 on the request's executor. An aborted
                // capture drops the failure.
                val captureCallback = (first as StyleSpan).callback
                ThreadAssert.checkMainThread()
                if (!captureCallback.aborted) {
                    Checks.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        captureCallback.captureState.future.isDone
                    )
                    captureCallback.markComplete()
                    val request = captureCallback.request
                    val task = CaptureResultTask(5, request, second as CaptureFailure)
                    request.executor.execute(task)
                }
            }
        }
    }
}
