/*
 * Runs one of many small, unrelated actions on target, chosen by the integer kind and casting
 * target to whatever type that kind expects. A target of the wrong type for its kind fails with a
 * ClassCastException when run is called. Kind 2 re-posts the manager's cleanupTask on its handler
 * after each pass, so reference draining repeats until the manager reports stopped. Several
 * branches hold the target's own lock (registry, coordinator, controller, permission handler, font
 * loader) so their reads and updates do not interleave with other users of that lock. Kind 12
 * loads an emoji font and reports either the result or the throwable to the loader's callback,
 * then cleans up.
 */
package app.runnable

import access.CameraAccessManager
import analytics.AnalyticsTask
import android.hardware.camera2.CameraDevice
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.widget.LinearLayout
import androidx.lifecycle.O_2
import androidx.lifecycle.m0_2
import androidx.recyclerview.widget.p_2
import androidx.work.CoroutineWorker
import api.InstanceManagerApi
import apis.ApiHolder
import bridge.StatusInfo
import channel.MessageChannel
import com.google.android.gms.internal.measurement.K1_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.N_2
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.firebase.messaging.t_2
import com.urbanairship.UALog
import com.urbanairship.analytics.data.AnalyticsDatabase_Impl
import com.urbanairship.iam.adapter.html.HtmlActivity
import completion.Completer
import controller.CameraController
import controller.PigeonError
import app.dispatch2.CallDispatcher
import disposal.Releasable
import emoji.EmojiFontLoader
import engine.EngineComponents
import data.events.ConnectionInfoBuilder
import data.events.DeleteSqlQuery
import futures.CancelledResult
import holders.AudioSourceHolder
import interop.ConfigSource
import interop.FontFileReader
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.platform.s_2
import java.lang.ref.WeakReference
import jobs.JobHolder
import listeners.ResultListener
import media.StyleConfig
import media.VideoOutput
import messaging.CallbackDispatcher
import app.messaging.CameraControlApi
import app.messaging.RemovalCallback
import registry.RegistryTask
import request.CameraRequest
import retry.RetryHolder
import scheduling.ScheduledAction
import session.CameraSession
import session.CaptureHolder
import session.PermissionType
import session.SessionCallback
import session.SessionState
import setup.SetupException
import setup.SetupTask
import sound.AudioSource
import sound.AudioState
import tasks.Task
import tracing.TraceNames
import typeface.TypefaceLoader
import util.CameraHelper
import video.AgentViewHolder
import video.Recorder
import video.ResultHolder
import video.TextViewHolder
import app.chat2.TaggedWrapper

/** Runnable that performs one of several small tasks on [target], selected by [kind]. */
class TaskRunnable(val target: Any, val kind: Int) : Runnable {

    /**
     * The flag argument is ignored, and every instance built this way gets kind 9, whose branch
     * only casts target to Task.
     */
    constructor(target: Task, flag: Boolean) : this(target, 9)

    override fun run() {
        // Any kind outside 0 to 28 falls through to the else branch, which treats target as a
        // CameraAccessManager.
        when (kind) {
            0 -> {
                val task = target as RegistryTask
                // The refresh happens before the registry lock is taken, so it runs outside the
                // synchronized section.
                task.refresh()
                val registry = task.registry as Registry
                val keys = task.selectedKeys as HashSet<RegistrationEntry>?
                synchronized(registry.lock) {
                    // A null selectedKeys means every registration is dispatched. The containsKey
                    // check skips selected keys that are no longer registered: with {a, b}
                    // selected and only a registered, only a is dispatched.
                    for (key in keys ?: registry.registrations.keys) {
                        if (registry.registrations.containsKey(key)) {
                            registry.dispatch(registry.registrations[key] as Registration)
                        }
                    }
                }
            }
            1 -> (target as HtmlActivity).l(0L)
            2 -> {
                val manager = target as CameraControlApi
                // Once stopped, the branch neither drains nor re-posts itself, which ends the
                // periodic cleanup.
                if (!manager.stopped) {
                    while (true) {
                        // Polls until the queue is empty, handling each cleared weak reference
                        // once.
                        val reference = manager.referenceQueue.poll() as WeakReference<*>? ?: break
                        val identifier = (manager.referenceIds as MutableMap<WeakReference<*>, Long>).remove(reference)
                        // A reference with no recorded identifier is not tracked, so it is dropped
                        // without notifying anyone.
                        if (identifier != null) {
                            manager.weakInstances.remove(identifier)
                            manager.strongInstances.remove(identifier)
                            val holder = manager.apiHolder as ApiHolder
                            val callback = RemovalCallback(2, identifier)
                            val api = holder.instanceManagerApi as InstanceManagerApi
                            // Asks the Dart side, over the pigeon channel, to drop its strong
                            // reference for this identifier; the reply goes to a TaggedWrapper
                            // around a RemovalCallback that carries the identifier.
                            MessageChannel(
                                api.messenger,
                                "dev.flutter.pigeon.camerax_android.PigeonInternalInstanceManager.removeStrongReference",
                                InstanceManagerApi.codec,
                                null
                            ).send(listOf(identifier), TaggedWrapper(callback, 26))
                        }
                    }
                    // Re-posting after cleanupDelay is what makes the drain periodic while the
                    // manager is running.
                    manager.handler.postDelayed(manager.cleanupTask as TaskRunnable, manager.cleanupDelay)
                }
            }
            3 -> {
                val retryState = (target as RetryHolder).state as p_2
                // Nothing is retried while retryState.b is set; otherwise the recorder's setup is
                // started again and logged with the counter in retryState.c.
                if (!retryState.b) {
                    ConfigSource.debug("Recorder", "Retry setupVideo #" + retryState.c)
                    val recorder = retryState.g as Recorder
                    val future = recorder.setupFuture()
                    val output = retryState.d as VideoOutput
                    val listener = retryState.e as ResultListener
                    // The CallDispatcher runs on the recorder's executor once the setup future
                    // completes, receiving the retry state, output and listener.
                    future.addListener(CallDispatcher(retryState, output, listener, 29), recorder.executor)
                }
            }
            4 -> (target as AgentViewHolder).refresh()
            5 -> (target as ResultHolder).completer.set(null)
            6 -> {
                val task = target as AnalyticsTask
                UALog.i { "Clearing analytics events" }
                val coordinator = task.coordinator
                // The entire delete runs under the coordinator lock, so no other holder of that
                // lock sees the table mid-transaction.
                synchronized(coordinator.lock) {
                    val dao = coordinator.eventDao as ConnectionInfoBuilder
                    val database = dao.database as AnalyticsDatabase_Impl
                    database.checkThread()
                    val query = dao.deleteQuery as DeleteSqlQuery
                    // The statement is released back to the query in the outer finally, even if
                    // beginTransaction or execute throws.
                    val statement = query.acquire()
                    try {
                        database.beginTransaction()
                        try {
                            statement.execute()
                            // markSuccessful is reached only when execute returns normally;
                            // endTransaction runs in either case.
                            database.markSuccessful()
                        } finally {
                            database.endTransaction()
                        }
                    } finally {
                        query.release(statement)
                    }
                }
            }
            7 -> (target as s_2).f(false)
            8 -> {
                val source = target as AudioSource
                // Branches on the position of the current state in AudioState.
                val ordinal = source.state.ordinal
                // Ordinal 1 moves the source back to CONFIGURED, ordinal 2 only logs a warning,
                // and any other ordinal, such as 0, does nothing.
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        ConfigSource.warn("AudioSource", "AudioSource is released. Calling stop() is a no-op.")
                    }
                } else {
                    source.changeState(AudioState.CONFIGURED)
                    source.updateStatus()
                }
            }
            // Nothing to run for this kind.
            9 -> target as Task
            10 -> {
                val source = (target as AudioSourceHolder).source as AudioSource
                // ready is set whatever the state; sending starts immediately only if the source
                // is already STARTED.
                source.ready = true
                if (source.state == AudioState.STARTED) {
                    source.startSending()
                }
            }
            11 -> (target as CarouselLayoutManager).q0()
            12 -> loadEmojiFont()
            13 -> (target as Releasable).release()
            14 -> (target as LinearLayout).performAccessibilityAction(64, null)
            15 -> {
                val ctrl = target as K1_2
                synchronized(ctrl.e) {
                    // The flag c makes the reset happen once: after the first run sets it, later
                    // runs under the same lock do nothing.
                    if (!ctrl.c) {
                        ConfigSource.debug("CameraController", "Tap-to-focus reset.")
                        (ctrl.d as O_2).i(PigeonError(0))
                        ctrl.c = true
                    }
                }
            }
            16 -> {
                val request = target as CameraRequest
                val controller = request.controller as CameraController
                // The active entry is cleared only when it is the very instance just removed
                // (reference equality), so a different active entry is left alone.
                val removed = controller.requests.remove(request) as TextViewHolder?
                if (removed != null && controller.active === removed) {
                    controller.active = null
                }
            }
            17 -> (target as Completer).complete()
            18 -> (target as ScheduledAction).perform()
            19 -> {
                val task = target as SetupTask
                try {
                    // If setUp throws a SetupException, retryRunnable is posted to the main looper
                    // to run again after 1000 ms; any other exception propagates out of run.
                    task.setUp()
                } catch (e: SetupException) {
                    val handler = Handler(Looper.getMainLooper())
                    val retry = task.retryRunnable
                    handler.removeCallbacks(retry)
                    handler.postDelayed(retry, 1000L)
                }
            }
            20 -> {
                val cb = target as CallbackDispatcher
                // Always passes a StatusInfo with an empty list.
                cb.accept(StatusInfo(emptyList()))
            }
            21 -> (((target as JobHolder).components as EngineComponents).flutterJni as FlutterJNI).prefetchDefaultFontManager()
            22 -> {
                val worker = target as CoroutineWorker
                // Acts only when the value read is a CancelledResult; otherwise the branch does
                // nothing.
                if (worker.g.b is CancelledResult) {
                    worker.f.a(null)
                }
            }
            23 -> (target as CameraDevice).close()
            24 -> {
                val req = target as m0_2
                if (!req.c) {
                    val session = req.e as CameraSession
                    val camera = session.camera
                    // The camera must be REOPENING or REOPENING_QUIRK; that boolean is passed to
                    // CameraHelper.checkState before any open attempt.
                    val isValidState = camera.state == SessionState.REOPENING || camera.state == SessionState.REOPENING_QUIRK
                    CameraHelper.checkState(null, isValidState)
                    // An available session uses tryOpen, otherwise tryForceOpen, both called with
                    // true.
                    if (session.isAvailable()) camera.tryOpen(true) else camera.tryForceOpen(true)
                }
            }
            25 -> (target as CaptureHolder).pendingWork.flush()
            26 -> (target as StyleConfig).clear()
            27 -> {
                val permHandler = target as PermissionType
                synchronized(permHandler.lock) {
                    // An empty pending set is skipped. Otherwise the batch is dispatched and
                    // cleared in a finally block, so it is cleared even when dispatch throws and
                    // is not delivered again.
                    if (!permHandler.pending.isEmpty()) {
                        try {
                            permHandler.dispatch(permHandler.pending)
                        } finally {
                            permHandler.pending.clear()
                        }
                    }
                }
            }
            28 -> {
                @Suppress("UNCHECKED_CAST")
                val callbacks = target as LinkedHashSet<SessionCallback>
                // Iterates the LinkedHashSet, so callbacks are handled in insertion order.
                for (cb in callbacks) {
                    cb.handle(cb)
                }
            }
            else -> (target as CameraAccessManager).callback.onCameraAccessPrioritiesChanged()
        }
    }

    /**
     * The method returns early when no load callback is registered, checking under the loader
     * lock. Any failure, including a non-zero result code, is reported through loadCallback.a
     * instead of escaping run.
     */
    private fun loadEmojiFont() {
        val loader = target as EmojiFontLoader
        synchronized(loader.lock) {
            if (loader.loadCallback == null) return
        }

        try {
            val fontInfo = loader.fetchFont()
            val resultCode = fontInfo.resultCode
            if (resultCode == 2) {
                synchronized(loader.lock) { }
            }
            if (resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
            }

            // The Trace sections are nested: buildTypeface encloses createFromFontInfo and
            // MetadataRepo.create, and each ends in a finally so begin and end calls stay balanced
            // on failure.
            val repo = try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                Trace.beginSection(TraceNames.sectionName("TypefaceCompat.createFromFontInfo"))
                val tf = try {
                    TypefaceLoader.impl.create(loader.context, arrayOf(fontInfo), 0)
                } finally {
                    Trace.endSection()
                }
                val buffer = FontFileReader.mapFile(loader.context, fontInfo.uri)
                // A missing mapped buffer or typeface is turned into an exception and reported
                // through the catch block.
                if (buffer == null || tf == null) {
                    throw RuntimeException("Unable to open file.")
                }
                Trace.beginSection("EmojiCompat.MetadataRepo.create")
                try {
                    t_2(tf, N_2.a(buffer))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }

            synchronized(loader.lock) {
                // The callback is read again under the lock, so a callback cleared in the meantime
                // is skipped. cleanUp runs afterwards, outside the lock.
                loader.loadCallback?.b(repo)
            }
            loader.cleanUp()
        } catch (t: Throwable) {
            // Receives every Throwable from the fetch and build steps; cleanUp runs on this path
            // too.
            synchronized(loader.lock) {
                loader.loadCallback?.a(t)
            }
            loader.cleanUp()
        }
    }
}
