/*
 * Runs one of many small jobs chosen by id, casting target to the type that job needs. Ids cover
 * camera open and close, activity recreation, playback and audio session upkeep, text field and
 * side sheet UI updates, request queuing, writing user metadata to its store, resetting a network
 * bandwidth meter, ending the foreground state and starting a constraint-checked delegate worker.
 * Any id outside 0 to 28 refreshes a barcode view. The target must match the type its id expects,
 * or the cast throws ClassCastException. Id 21 is created by startDelegate itself, which registers
 * it as a listener for the TaskJob it obtains.
 */
package lifecycle

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import androidx.work.impl.workers.ConstraintTrackingWorker
import audio.AudioManagers
import bandwidth.NetworkTypeListener
import callbacks.CallbackRunnable
import camera.CompleterHolder
import capture.CaptureController
import capture.RequestProcessor
import capture.SurfaceTask
import channels.ChannelController
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.journeyapps.barcodescanner.BarcodeView
import com.urbanairship.permission.PermissionsActivity
import concurrent.CancellableFuture
import constraints.ConstraintsTracker
import device.CameraController
import device.CameraState
import device.StateCallback
import dropdown.ClearTextDelegate
import dropdown.DropdownMenuDelegate
import events.EventCall
import events.EventDispatcher
import executors.InlineExecutor
import futures.IndexedRunnable
import handlers.MessageHandler
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference
import jobs.TaskDispatcher
import jobs.TaskHandle
import jobs.TaskJob
import listening.ConstraintListening
import media.AudioSessionTask
import media.HandlerWrapper
import media.MediaUtil
import media.NetworkTypeCallback
import metadata.UserMetadata
import monitor.CameraWatcher
import permission.PermissionResult
import permission.ResultConsumer
import playback.AudioReceiver
import playback.Player
import preview.PreviewHolder
import recreate.ActivityRecreator
import recreate.LifecycleCheckCallbacks
import renderer.DecoderState
import renderer.PlaybackRenderer
import scanner.ScannerViews
import settable.CancelledMarker
import sheet.StateSettlingTracker
import shared.MultiHolder
import shared.PendingResult
import storage.KeyValueMap
import storage.MetadataFileStore
import sync.Refresher
import tasks.DelegateCompletion
import tasks.Pipeline
import text.StringCase
import ui.ViewState
import views.ViewUpdater
import work.FailureResult
import work.RetryResult
import work.WorkLogger
import work.WorkerCreator
import workers.WorkerTags
import workimpl.WorkRuntime

class RunnableTask(
    val target: Any,
    val id: Int
) : Runnable {
    override fun run() {
        when (id) {
            28 -> (target as MessageHandler).sendEmptyMessage(1)
            27 -> (target as ChannelController).status.update(2)
            26 -> (target as ViewUpdater).update()
            25 -> (target as PendingResult).notImplemented()
            24 -> (target as CancellableFuture).cancel(true)
            23 -> {
                val watcher = target as CameraWatcher
                // Closes the camera only when it is fully opened; every other state is left alone.
                if ((watcher.controller as CameraController).state == CameraState.OPENED) {
                    (watcher.controller as CameraController).closeCamera()
                }
            }
            22 -> {
                val callback = target as StateCallback
                val camera = callback.controller
                // Reopens only while the controller is pending open or opening with an error;
                // other states are left as they are.
                if (camera.state == CameraState.PENDING_OPEN ||
                    callback.controller.state == CameraState.OPENING_WITH_ERROR
                ) {
                    callback.controller.openCamera(false)
                }
            }
            21 -> {
                // The target is cast to TaskJob but used through TaskHandle, and cancel receives
                // null.
                val job: TaskHandle = target as TaskJob
                job.cancel(null)
            }
            20 -> startDelegate()
            19 -> {
                val activity = target as Activity
                // A finishing activity is never recreated.
                if (!activity.isFinishing) {
                    // From API 28 on, the platform recreate() is used directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        ActivityRecreator.activityThreadClass
                        activity.recreate()
                    } else {
                        ActivityRecreator.activityThreadClass
                        // API 26 and 27 relaunch through the activity thread instead of recreate()
                        val useFallback = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ||
                                Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1
                        val relaunchMethod = ActivityRecreator.requestRelaunchMethod

                        var recreated = false
                        // The reflective path runs only when a stop method was found and, on API
                        // 26 and 27, a relaunch method as well. In every other case the code falls
                        // through to the plain recreate() below.
                        if ((!useFallback || relaunchMethod != null) &&
                            (ActivityRecreator.performStopLegacyMethod != null ||
                                    ActivityRecreator.performStopMethod != null)
                        ) {
                            try {
                                // Both the activity's token and its main thread must be readable.
                                // If either is null, the reflective path is skipped and recreated
                                // stays false.
                                val token = ActivityRecreator.tokenField.get(activity)
                                val mainThread = if (token != null) ActivityRecreator.mainThreadField.get(activity) else null
                                if (token != null && mainThread != null) {
                                    val application = activity.application
                                    // The callbacks are registered before the relaunch so they can
                                    // observe the events it causes. The same object is handed to
                                    // both posted messages.
                                    val lifecycleCallbacks = LifecycleCheckCallbacks(activity)

                                    application.registerActivityLifecycleCallbacks(lifecycleCallbacks)

                                    val handler = ActivityRecreator.mainHandler
                                    // This message is queued before the relaunch call. The
                                    // CallbackRunnable is queued in finally, so it is posted even
                                    // when the relaunch throws.
                                    handler.post(
                                        IndexedRunnable(2, lifecycleCallbacks, token)
                                    )

                                    try {
                                        if (useFallback) {
                                            // The relaunch is invoked on the main thread object
                                            // with the token and fixed null, zero and false
                                            // arguments.
                                            relaunchMethod.invoke(
                                                mainThread,
                                                token,
                                                null,
                                                null,
                                                0,
                                                false,
                                                null,
                                                null,
                                                false,
                                                false
                                            )
                                        } else {
                                            activity.recreate()
                                        }
                                    } finally {
                                        handler.post(
                                            CallbackRunnable(
                                                3,
                                                application,
                                                lifecycleCallbacks
                                            )
                                        )
                                    }

                                    recreated = true
                                }
                            } catch (ignored: Throwable) {
                                // Any failure, including reflection errors, leaves recreated
                                // false, so the plain recreate() below still runs.
                                recreated = false
                            }
                        }

                        if (!recreated) {
                            activity.recreate()
                        }
                    }
                }
            }
            18 -> {
                val task = target as SurfaceTask
                // A missing pipeline ends the run early; otherwise its queue is drained.
                val pipeline = (task.state as ViewState).pipeline as Pipeline?
                    ?: return
                pipeline.queue.drain()
            }
            17 -> {
                val renderer = target as PlaybackRenderer
                // Once elapsedSinceReset reaches 300000, the decoder is marked for reset and the
                // counter restarts from 0. Below that threshold nothing changes.
                if (renderer.elapsedSinceReset >= 300000L) {
                    (renderer.output.decoder as DecoderState).resetPending = true
                    renderer.elapsedSinceReset = 0L
                }
            }
            16 -> (target as TextInputLayout).e.requestLayout()
            15 -> {
                val menuDelegate = target as DropdownMenuDelegate
                // The end icon's checked state and popupWasShowing both follow whether the popup
                // is showing at this moment.
                val show = menuDelegate.autoCompleteView.isPopupShowing
                menuDelegate.setEndIconChecked(show)
                menuDelegate.popupWasShowing = show
            }
            14 -> (target as ClearTextDelegate).animateIcon(true)
            13 -> {
                val dispatcher = target as EventDispatcher
                // Sends event 1028 stamped with a fresh event time, and only then releases the
                // dispatcher's listeners.
                dispatcher.sendEvent(dispatcher.createEventTime(), 1028, EventCall(1))
                dispatcher.listeners.release()
            }
            12 -> (target as Refresher).refresh()
            11 -> {
                val player = target as Player
                MediaUtil.deviceInfo

                // A new session id is generated and stored on audioState before the task is built,
                // so the stored id changes even if the post below is skipped.
                val sessionId = AudioManagers.get(player.context)
                    .generateAudioSessionId()
                player.audioState.audioSessionId = sessionId

                val message = AudioSessionTask(
                    player.audioState,
                    sessionId,
                    0
                )

                val helper = player.audioState.eventHandler as HandlerWrapper
                val thread = helper.handler.looper.thread

                // The AudioSessionTask is posted only while the handler's looper thread is alive;
                // otherwise it is dropped.
                if (thread.isAlive) {
                    helper.post(message)
                }
            }
            10 -> {
                val receiver = target as AudioReceiver
                // The player is updated only while the receiver state is active.
                if (receiver.state.active) {
                    receiver.listener.player.update(3, false)
                }
            }
            9 -> {
                val holder = target as MultiHolder
                (holder.primary as Context).unregisterReceiver(holder.secondary as AudioReceiver)
            }
            8 -> {
                PermissionsActivity.l
                val result = PermissionResult.create()
                val consumer = target as ResultConsumer
                consumer.accept(result)
            }
            7 -> {
                val settlingTracker = target as StateSettlingTracker
                // settling is cleared first. While the drag helper reports more movement,
                // continueSettling is called again with the same targetState.
                settlingTracker.settling = false
                val sheetBehavior = settlingTracker.behavior as SideSheetBehavior<*>
                val dragHelper = sheetBehavior.i
                if (dragHelper != null && dragHelper.continueSettling()) {
                    settlingTracker.continueSettling(settlingTracker.targetState)
                } else if (sheetBehavior.h == 2) {
                    sheetBehavior.v(settlingTracker.targetState)
                }
            }
            6 -> (target as CaptureController).restart()
            5 -> {
                val processor = target as RequestProcessor

                // The active slot is freed and any pending request is taken while holding
                // processor.lock.
                synchronized(processor.lock) {
                    processor.activeRequest = null

                    if (processor.pendingRequest != null) {
                        val pending = processor.pendingRequest
                        // pendingRequest is cleared before submit, so at most one queued request
                        // is moved per run.
                        processor.pendingRequest = null
                        processor.submit(pending)
                    }
                }
            }
            4 -> {
                val holder = target as CompleterHolder

                val completer = holder.completer
                // The completer is completed with null once and then dropped, so a second run does
                // nothing.
                if (completer != null) {
                    completer.set(null)
                    holder.completer = null
                }
            }
            3 -> {
                val wrapper = target as MultiHolder
                (wrapper.secondary as AtomicReference<Any?>).set(null)

                // tracked stays null unless the map was marked as changed, and in that case
                // nothing is written.
                var tracked: Map<*, *>? = null

                // Locks the wrapper and then the map. The entries are copied under the map's own
                // lock into an unmodifiable snapshot. The mark is then cleared while keeping the
                // same reference, so a later change must set it again.
                synchronized(wrapper) {
                    val markedRef = wrapper.primary as AtomicMarkableReference<KeyValueMap>
                    if (markedRef.isMarked) {
                        val reference = markedRef.reference
                        synchronized(reference) {
                            tracked = Collections.unmodifiableMap(HashMap(reference.entries))
                        }
                        val pendingRef = wrapper.primary as AtomicMarkableReference<KeyValueMap>
                        pendingRef.set(pendingRef.reference, false)
                    }
                }

                // The store write uses the snapshot and happens after both locks are released.
                val snapshot = tracked
                if (snapshot != null) {
                    val receiver = wrapper.owner as UserMetadata

                    (receiver.store as MetadataFileStore).writeKeyData(
                        receiver.sessionId as String,
                        snapshot,
                        wrapper.option
                    )
                }
            }
            2 -> {
                val sender = target as UserMetadata
                val userIdRef = sender.userId as AtomicMarkableReference<String?>
                var key: String? = null
                var changed = true

                // The mark is read and cleared under the reference's lock. The value, which may be
                // null, is kept so it can be written.
                synchronized(userIdRef) {
                    if (userIdRef.isMarked) {
                        key = userIdRef.reference
                        userIdRef.set(key, false)
                    } else {
                        changed = false
                    }
                }

                // Writes only when the reference was marked; an unmarked reference skips the
                // store.
                if (changed) {
                    (sender.store as MetadataFileStore).writeUserId(sender.sessionId as String, key)
                }
            }
            1 -> {
                val reporter = target as NetworkTypeCallback
                // When the reference yields null, nothing happens.
                val ref = reporter.listenerRef.get() as NetworkTypeListener?

                if (ref != null) {
                    val active = reporter.monitor.getNetworkType()

                    synchronized(ref.meter) {
                        // Returns without changes in two cases: the meter already has a non-zero
                        // type and is not set to reset on type changes, or the type is unchanged
                        // and the country is known. Example: a meter with type 0 and no country,
                        // seeing type 4, gets past both checks.
                        if ((ref.meter.networkType != 0 && !ref.meter.resetOnNetworkTypeChange) ||
                            (ref.meter.networkType == active && ref.meter.countryIso != null)
                        ) {
                            return@synchronized
                        }

                        // The new type is stored before the 0, 1 and 8 check, so those types are
                        // recorded but cause no estimate reset.
                        ref.meter.networkType = active

                        if (active == 1 || active == 0 || active == 8) {
                            return@synchronized
                        }

                        // The country is resolved at most once per meter. It is the telephony
                        // network country in upper case when the context and manager exist and
                        // that value is not empty; otherwise it is the default locale's country in
                        // upper case.
                        if (ref.meter.countryIso == null) {
                            val context = ref.meter.context
                            MediaUtil.deviceInfo

                            val telephonyManager = context?.getSystemService(
                                "phone"
                            ) as TelephonyManager?

                            val countryIso = telephonyManager?.networkCountryIso

                            val resolvedCountryIso =
                                if (context != null) {
                                    if (telephonyManager != null && !TextUtils.isEmpty(countryIso)) {
                                        StringCase.toUpper(countryIso)
                                    } else {
                                        StringCase.toUpper(
                                            Locale.getDefault().country
                                        )
                                    }
                                } else {
                                    StringCase.toUpper(
                                        Locale.getDefault().country
                                    )
                                }

                            ref.meter.countryIso = resolvedCountryIso
                        }

                        // The estimate is reset from initialEstimate for the new type. It is then
                        // reported together with the bytes and time of the sample in progress.
                        ref.meter.bitrateEstimate = ref.meter.initialEstimate(active)

                        val now = SystemClock.elapsedRealtime()

                        // Elapsed time counts only while streams are active; with streamCount 0
                        // the reported duration is 0. Example: a sample started at 1000, now 1500,
                        // with one stream, reports 500.
                        val duration =
                            if (ref.meter.streamCount > 0) {
                                (now - ref.meter.sampleStartTimeMs).toInt()
                            } else {
                                0
                            }.toLong()

                        ref.meter.notifyBandwidthSample(
                            duration.toInt(),
                            ref.meter.sampleBytes,
                            ref.meter.bitrateEstimate
                        )

                        // After the report, the sample clock restarts at now and every byte and
                        // time counter returns to zero. The sampler's samples, order, index and
                        // weight are also cleared, so the next estimate starts without samples.
                        ref.meter.sampleStartTimeMs = now
                        ref.meter.sampleBytes = 0L
                        ref.meter.totalElapsedMs = 0L
                        ref.meter.totalBytes = 0L

                        val modelManager = ref.meter.sampler

                        modelManager.samples.clear()
                        modelManager.sortOrder = -1
                        modelManager.nextIndex = 0
                        modelManager.totalWeight = 0
                    }
                }
            }
            0 -> {
                val tracker = target as ForegroundTracker
                // Clears the foreground state and reports finish with stopRequestedAt, the due
                // time stored when the stop was scheduled, rather than the current time.
                tracker.foreground = false
                tracker.repository.setValue(null, false)
                tracker.timerListener.onFinish(tracker.stopRequestedAt)
            }
            else -> ScannerViews.refresh((target as PreviewHolder).view as BarcodeView)
        }
    }

    /**
     * Resolves a constraint-tracking worker by starting its delegate or ending early. Each early
     * exit stores a FailureResult or RetryResult and returns. Only a delegate that is created, has
     * a work spec and has its constraints met gets startWork called.
     */
    private fun startDelegate() {
        val worker = target as ConstraintTrackingWorker

        // When a cancelled marker is already present, no outcome is stored and nothing is started.
        if (worker.i.value is CancelledMarker) {
            return
        }

        val delegateClassName = worker.c.b
            .getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")

        val logger = WorkLogger.get()

        // A missing or empty class-name argument fails the work at once.
        if (delegateClassName == null || delegateClassName.length == 0) {
            logger.error(
                WorkerTags.TAG,
                "No worker to delegate to."
            )

            worker.i.set(FailureResult())
            return
        }

        worker.j =
            WorkerCreator.create(
                worker.b,
                delegateClassName,
                worker.f
            )

        // When creation returns null, the work fails as well.
        if (worker.j == null) {
            logger.debug(
                WorkerTags.TAG,
                "No worker to delegate to."
            )

            worker.i.set(FailureResult())
            return
        }

        val runtime = WorkRuntime.getInstance(worker.b)

        val workSpec = runtime.database.workSpecDao().getWorkSpec(
            worker.c.a.toString()
        )

        // Without a stored work spec there is nothing to check constraints against, so the work
        // fails.
        if (workSpec == null) {
            WorkerTags.TAG
            worker.i.set(FailureResult())
            return
        }

        val controller = ConstraintsTracker(runtime.trackers)

        val constraints = runtime.taskExecutor.dispatcher as TaskDispatcher

        val delegate = ConstraintListening.listen(
            controller,
            workSpec,
            constraints,
            worker
        )

        // Id 21 wraps the value returned by listen, and that branch cancels it as a TaskJob.
        worker.i.addListener(
            RunnableTask(delegate, 21),
            InlineExecutor(2)
        )

        // Unmet constraints at start request a retry instead of starting the delegate.
        if (!controller.isSatisfied(workSpec)) {
            logger.debug(
                WorkerTags.TAG,
                "Constraints not met for delegate $delegateClassName. " +
                        "Requesting retry."
            )

            worker.i.set(RetryResult())
            return
        }

        logger.debug(
            WorkerTags.TAG,
            "Constraints met for delegate $delegateClassName"
        )

        try {
            val delegateWorker = worker.j!!

            // DelegateCompletion is attached to the future returned by startWork and handles its
            // outcome.
            val startResult = delegateWorker.startWork()
            startResult.addListener(
                DelegateCompletion(6, worker, startResult),
                worker.c.d
            )
        } catch (throwable: Throwable) {
            val tag = WorkerTags.TAG

            val message = "Delegated worker $delegateClassName threw exception " +
                    "in startWork."

            // The stack trace is logged only when the log level is 3 or lower.
            if (logger.logLevel <= 3) {
                Log.d(tag, message, throwable)
            }

            // Under the worker.g lock, worker.h decides the outcome: true gives a retry and false
            // gives a failure.
            synchronized(worker.g) {
                if (worker.h) {
                    logger.debug(tag, "Constraints were unmet, Retrying.")
                    worker.i.set(RetryResult())
                } else {
                    worker.i.set(FailureResult())
                }
            }
        }
    }
}
