/*
 * Adapts one target object to many unrelated callback interfaces. Each override casts target to
 * the type its tag implies and forwards the call, so one class serves camera shutdown, permission
 * results, subtitle cues, reflective construction, platform channel messages and replies, player
 * events, menu clicks and task continuations. The two fields are set once and there is no other
 * state, so behavior depends only on which interface method is called and on tag. A tag that does
 * not match the target's real type fails with ClassCastException at the cast.
 */
package firebase.installations

import accessibility.ViewCommand
import activity.ActivityResultHandler
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import camerax.ApiCallback
import camerax.ChannelError
import camerax.CompletionCallback
import camerax.IdentifierHandler
import camerax.InstanceManagerApi
import camerax.RemoveReferenceCallback
import cameraimpl.CameraHandle
import cameraimpl.ImageAvailableListener
import cameraimpl.ImageSource
import capture.RequestCompleteListener
import channel.MessageHandler
import channel.ReplyHandler
import collect.FrozenArrayList
import collect.FrozenListBuilder
import com.google.android.gms.tasks.Task
import com.urbanairship.UALog
import com.urbanairship.messagecenter.ui.MessageCenterListFragment
import com.urbanairship.messagecenter.ui.MessageCenterMessageFragment
import com.urbanairship.permission.PermissionsActivity
import common.AudioOptions
import common.HandledCallback
import common.MediaDetails
import common.PlaybackSettings
import common.PlayerListener
import compat.ActivityCompatHelper
import config.RuntimeConfig
import continuation.TaskContinuation
import core.CameraRuntime
import core.ImageTracker
import encoding.CueEncoder
import executors.CameraExecutors
import flow.ValueFlow
import futures.Completer
import futures.FutureAdapters
import futures.FutureWithListeners
import futures.ImmediateFutures
import futures.Resolver
import inbox.LoadedState
import json.InstanceConstructor
import json.UnsafeAllocator
import lambdas.CallbackLambda
import lambdas.ResolverLambda
import lambdas.RunnableLambda
import logging.CrashLogger
import media.Consumer
import media.ListenerEvent
import messagecenter.NoOpRefreshCallback
import messagecenter.StatusPresenter
import messages.InboxMessage
import org.json.JSONException
import org.json.JSONObject
import permission.PermissionStatus
import playback.PlayerCore
import reflect.ReflectionHelper
import subtitle.CueSink
import subtitle.EncodedCues
import subtitle.TimedCues
import supplier.ValueSupplier
import support.ReplyHolder
import tasks.TaskResults
import text.CueBatch
import widget.MenuItemClickListener
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.CountDownLatch

/**
 * Holds one target and, chosen by [tag], runs the callback that belongs to it.
 */
class TaggedDelegate(@JvmField val target: Any?, @JvmField val tag: Int) : TaskContinuation,
    MenuItemClickListener,
    ReplyHandler,
    Resolver,
    Consumer,
    ValueSupplier,
    ViewCommand,
    ImageAvailableListener,
    InstanceConstructor,
    ActivityResultHandler,
    ListenerEvent,
    MessageHandler {

    /**
     * Function targets get tag 12; perform ignores tag and only needs target to be a Function0.
     */
    constructor(function: Function0<*>) : this(function, 12)

    /**
     * Tag 5 stores completer on a RequestCompleteListener. Any other tag treats target as a
     * CameraRuntime and shuts it down, handing completer with runtime to a CallbackLambda that
     * runs once the deinit future completes. The returned string only labels the operation.
     */
    override fun attachCompleter(completer: Completer): Any? {
        when (tag) {
            5 -> {
                val listener = target as RequestCompleteListener
                listener.completer = completer
                return "RequestCompleteListener[$listener]"
            }
            else -> {
                val runtime = target as CameraRuntime
                // Scheduled work is cancelled before any camera is released.
                runtime.scheduler.cancelAll()
                val registry = runtime.cameraRegistry
                // The lock makes checking cameras and reading or creating deinitFuture one step,
                // so concurrent shutdowns see the same future.
                val deinitFuture: FutureWithListeners = synchronized(registry.lock) {
                    if (registry.cameras.isEmpty()) {
                        // With no cameras left, a future stored by an earlier shutdown is returned
                        // so this call waits on it; otherwise ImmediateFutures.nullFuture is used.
                        registry.deinitFuture ?: ImmediateFutures.nullFuture
                    } else {
                        var pending = registry.deinitFuture
                        // Created at most once while stored; a second shutdown during release
                        // reuses it instead of making another.
                        if (pending == null) {
                            pending = FutureAdapters.getFuture(ResolverLambda(registry, 6))
                            registry.deinitFuture = pending
                        }
                        // releasingCameras is filled before any release starts, and cameras is
                        // cleared only after the loop because the loop iterates cameras.values;
                        // each release listener is attached with CameraExecutors.directExecutor().
                        registry.releasingCameras.addAll(registry.cameras.values)
                        for (camera in registry.cameras.values as Collection<CameraHandle>) {
                            camera.release().addListener(RunnableLambda(9, registry, camera), CameraExecutors.directExecutor())
                        }
                        registry.cameras.clear()
                        pending
                    }
                }
                // The completion callback runs on runtime.executor, not on whichever thread
                // finished the deinit future.
                deinitFuture.addListener(CallbackLambda(10, runtime, completer), runtime.executor)
                return "CameraX shutdownInternal"
            }
        }
    }

    /**
     * Result is a Boolean grant flag. The pending request in activity.i is taken and cleared
     * first, so a result with no pending request is dropped and a repeated result is not delivered
     * twice.
     */
    override fun onActivityResult(result: Any?) {
        val granted = result as Boolean
        val activity = target as PermissionsActivity
        val request = activity.i ?: return
        activity.i = null
        val permission = request.permission
        val rationaleAfter = ActivityCompatHelper.shouldShowRationale(activity, permission)
        // Milliseconds from the request to this result, used for the silent-denial check below.
        val elapsed = System.currentTimeMillis() - request.requestTime
        val rationaleBefore = request.rationaleBefore
        UALog.v(
            "Received permission result: permission %s, shouldShowRequestPermissionRationale before: %s, shouldShowRequestPermissionRationale after: %s, granted: %s, time: %s",
            permission, rationaleBefore, rationaleAfter, granted, elapsed
        )
        val bundle = Bundle()
        if (granted) {
            bundle.putString("PERMISSION_STATUS", PermissionStatus.GRANTED.name)
        } else {
            bundle.putString("PERMISSION_STATUS", PermissionStatus.DENIED.name)
            // A denial counts as silent when it arrives within 2000 ms and rationale was false
            // both before and after; e.g. a denial after 800 ms with both false sets
            // SILENTLY_DENIED, while the same after 2500 ms, or with rationale true either time,
            // sends only DENIED.
            if (elapsed <= 2000L && !rationaleAfter && !rationaleBefore) {
                bundle.putBoolean("SILENTLY_DENIED", true)
            }
        }
        // -1 is the Activity.RESULT_OK value; the status travels in the bundle, so the code is the
        // same for grant and denial.
        request.resultReceiver.send(-1, bundle)
        activity.k()
    }

    /**
     * Tag 6 encodes the cues and queues them on a CueSink; any other tag just appends the
     * TimedCues to a FrozenListBuilder.
     */
    override fun accept(value: Any?) {
        val cues = value as TimedCues
        when (tag) {
            6 -> {
                val sink = target as CueSink
                val startTimeUs = cues.startTimeUs
                val cueList = cues.cues
                val bytes = CueEncoder.encode(cues.durationUs, cueList)
                val encoded = EncodedCues(bytes, startTimeUs)
                // Every encoded batch is queued, even when it is not emitted now.
                sink.pendingCues.add(encoded)
                val outputStartTimeUs = sink.outputStartTimeUs
                // Emits at once when outputStartTimeUs holds -9223372036854775807 or the cues end
                // at or after it; e.g. with outputStartTimeUs 5000000, cues ending at 4000000 are
                // only queued while cues ending at 5000000 are emitted.
                if (outputStartTimeUs == -9223372036854775807L || cues.endTimeUs >= outputStartTimeUs) {
                    sink.emit(encoded)
                }
            }
            else -> (target as FrozenListBuilder).add(cues)
        }
    }

    /**
     * Runs the stored function for any view, including null, and always reports the command as
     * handled.
     */
    override fun perform(view: View?): Boolean {
        (target as Function0<*>).invoke()
        return true
    }

    /**
     * Tag 15 calls a no-argument Constructor; any other tag passes a Class to
     * UnsafeAllocator.instance. Each failure is rethrown as RuntimeException with a message naming
     * the constructor or type.
     */
    override fun construct(): Any? {
        when (tag) {
            15 -> {
                val constructor = target as Constructor<*>
                try {
                    return constructor.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
                        e
                    )
                } catch (e: InvocationTargetException) {
                    // The exception thrown inside the constructor becomes the cause, not the
                    // reflection wrapper.
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
                        e.cause
                    )
                } catch (e: IllegalAccessException) {
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.12.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e
                    )
                }
            }
            else -> {
                val type = target as Class<*>
                try {
                    // Any Exception from the allocator is wrapped; Errors are not caught here and
                    // pass through unchanged.
                    return UnsafeAllocator.instance.newInstance(type)
                } catch (e: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of $type. Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                        e
                    )
                }
            }
        }
    }

    /**
     * The first message element must be a Long identifier, handed with an ApiCallback to the
     * registrar's manager. The reply is always a list: [null] on success, [code, message, details]
     * for a ChannelError, or [simple class name, toString, cause plus stack trace] for any other
     * Throwable; reply() decodes that shape, where more than one element means failure.
     */
    override fun onMessage(message: Any?, reply: ReplyHolder) {
        val api = target as InstanceManagerApi
        val args = message as List<Any?>
        val identifier = args[0] as Long
        val wrapped: List<Any?> = try {
            (api.registrar.manager as IdentifierHandler).handle(ApiCallback(api, 0), identifier)
            listOf(null)
        } catch (e: Throwable) {
            // Throwable is caught, so Errors from the handler are also sent back over the channel
            // instead of propagating.
            if (e is ChannelError) {
                listOf<Any?>(e.code, e.errorMessage, e.details)
            } else {
                listOf<Any?>(
                    e.javaClass.simpleName,
                    e.toString(),
                    "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e)
                )
            }
        }
        reply.reply(wrapped)
    }

    /**
     * Returns null when the current config has no remote settings; the config is read anew on
     * every call.
     */
    override fun get(): Any? {
        val runtimeConfig = target as RuntimeConfig
        val settings = runtimeConfig.configProvider.currentConfig().remoteSettings
        if (settings != null) {
            return settings.value
        }
        return null
    }

    override fun onImageAvailable(source: ImageSource) {
        val tracker = target as ImageTracker
        // Only the counter update is locked; onImageArrived runs after the lock is released.
        synchronized(tracker.lock) {
            tracker.imageCount++
        }
        tracker.onImageArrived(source)
    }

    /**
     * Tag picks which listener callback receives target; any tag outside 18 to 22 treats target as
     * a FrozenArrayList for onCueList.
     */
    override fun invoke(listener: Any?) {
        val playerListener = listener as PlayerListener
        when (tag) {
            18 -> playerListener.onPlaybackSettingsChanged(target as PlaybackSettings)
            19 -> playerListener.onAudioOptionsChanged(target as AudioOptions)
            20 -> playerListener.onCueBatch(target as CueBatch)
            // Settings are read from the player's playback state when the event is dispatched, not
            // when the delegate was made.
            21 -> playerListener.onPlaybackSettingsChanged((target as PlayerCore).playbackState.playbackSettings)
            22 -> playerListener.onMediaDetailsChanged(target as MediaDetails)
            else -> playerListener.onCueList(target as FrozenArrayList)
        }
    }

    /**
     * Tag 4 reads a key-event handled flag; tags 26, 28 and every other tag decode a channel reply
     * into a Result for their callback.
     */
    override fun reply(response: Any?) {
        when (tag) {
            4 -> {
                // Stays false for a null response or a JSON object without a readable boolean
                // handled; onHandled is called in every case.
                var handled = false
                if (response != null) {
                    try {
                        handled = (response as JSONObject).getBoolean("handled")
                    } catch (e: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
                    }
                }
                ((target as io.flutter.plugins.googlemaps.i_2).c as HandledCallback).onHandled(handled)
            }
            26 -> {
                val callback = target as RemoveReferenceCallback
                // A list of more than one element is an error [code, message, details]; a
                // one-element list is success; anything else, null included, means the channel
                // could not be reached and yields a channel-error naming the channel.
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val message = response[1] as String
                        val details = response[2] as String?
                        callback.invoke(Result.failure<Unit>(ChannelError(code, message, details)))
                    } else {
                        callback.invoke(Result.success(Unit))
                    }
                } else {
                    callback.invoke(
                        Result.failure<Unit>(
                            ChannelError(
                                "channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.",
                                ""
                            )
                        )
                    )
                }
            }
            28 -> {
                val callback = target as CompletionCallback
                // Same decoding as tag 26, naming the AspectRatioStrategy instance channel.
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val message = response[1] as String
                        val details = response[2] as String?
                        callback.invoke(Result.failure<Unit>(ChannelError(code, message, details)))
                    } else {
                        callback.invoke(Result.success(Unit))
                    }
                } else {
                    callback.invoke(
                        Result.failure<Unit>(
                            ChannelError(
                                "channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_newInstance'.",
                                ""
                            )
                        )
                    )
                }
            }
            else -> {
                val callback = target as CompletionCallback
                // Default case, same decoding, naming the Camera instance channel.
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val message = response[1] as String
                        val details = response[2] as String?
                        callback.invoke(Result.failure<Unit>(ChannelError(code, message, details)))
                    } else {
                        callback.invoke(Result.success(Unit))
                    }
                } else {
                    callback.invoke(
                        Result.failure<Unit>(
                            ChannelError(
                                "channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera.pigeon_newInstance'.",
                                ""
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Tag 2 handles the message list menu, any other tag the single message menu. Item ids are
     * fixed resource ids; each matched id returns true and any other id returns false, leaving the
     * click unhandled.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (tag) {
            2 -> {
                val fragment = target as MessageCenterListFragment
                val itemId = item.itemId
                var handled = true
                if (itemId == 2131296550) {
                    fragment.C(true)
                } else if (itemId == 2131296645) {
                    fragment.C(false)
                } else {
                    // Mark-read and delete act only when the view model's current UI state is a
                    // LoadedState; otherwise nothing happens, yet the click still returns true.
                    var state: LoadedState? = null
                    if (itemId == 2131296666) {
                        val value = (fragment.A().uiState.flow as ValueFlow).value
                        if (value is LoadedState) {
                            state = value
                        }
                        if (state != null) {
                            // Only messages with read false are marked and counted; e.g. 5 loaded
                            // messages with 3 unread pass 3 to markRead and to getQuantityString
                            // as both quantity and format argument.
                            val unread = ArrayList<Any?>()
                            for (message in state.messages as Iterable<*>) {
                                if (!(message as InboxMessage).read) {
                                    unread.add(message)
                                }
                            }
                            fragment.A().markRead(unread)
                            // The status text is shown only when fragment.D is set.
                            val holder = fragment.D
                            if (holder != null) {
                                val size = unread.size
                                val resources = (holder.secondary as MessageCenterListFragment).resources
                                val quantityString = resources.getQuantityString(2131755010, size, size)
                                (holder.primary as StatusPresenter).showStatus(quantityString)
                            }
                        }
                    } else if (itemId == 2131296495) {
                        val value = (fragment.A().uiState.flow as ValueFlow).value
                        if (value is LoadedState) {
                            state = value
                        }
                        if (state != null) {
                            val viewModel = fragment.A()
                            val messages = state.messages
                            // Deletes every loaded message, read or not, and the count shown is
                            // the full list size.
                            viewModel.delete(messages)
                            val holder = fragment.D
                            if (holder != null) {
                                val size = messages.size
                                val resources = (holder.secondary as MessageCenterListFragment).resources
                                val quantityString = resources.getQuantityString(2131755009, size, size)
                                (holder.primary as StatusPresenter).showStatus(quantityString)
                            }
                        }
                    } else if (itemId == 2131296846) {
                        // Refresh starts with a callback that ignores its outcome.
                        fragment.A().refresh(NoOpRefreshCallback.INSTANCE)
                    } else {
                        handled = false
                    }
                }
                return handled
            }
            else -> {
                val fragment = target as MessageCenterMessageFragment
                val handled: Boolean
                // Deleting notifies fragment.H, if set, before fragment.A(message); with no
                // current message nothing is deleted, yet the item still returns true.
                if (item.itemId == 2131296494) {
                    val message = fragment.B().currentMessage()
                    if (message != null) {
                        val deleteListener = fragment.H
                        if (deleteListener != null) {
                            deleteListener.onDelete(message)
                        }
                        fragment.A(message)
                    }
                    handled = true
                } else {
                    handled = false
                }
                return handled
            }
        }
    }

    /**
     * Tag 0 handles a report-send task and returns whether it was enqueued; tag 1 releases a
     * latch; tag 8 returns the task from DeferredTask.call(); any other tag runs a Runnable and
     * returns TaskResults.forResult(null).
     */
    override fun then(task: Task<*>): Any? {
        when (tag) {
            0 -> {
                val enqueued: Boolean
                // When task.o() is true, task.k() is cast to ReportWithSession and true is
                // returned even if the file delete fails, which is only logged. Otherwise the
                // warning carries task.j() as its throwable and false is returned.
                if (task.o()) {
                    val report = task.k() as ReportWithSession
                    val logger = CrashLogger.instance
                    logger.debug("Crashlytics report successfully enqueued to DataTransport: " + report.sessionId)
                    val reportFile = report.reportFile
                    if (reportFile.delete()) {
                        logger.debug("Deleted report file: " + reportFile.path)
                    } else {
                        logger.warn("Crashlytics could not delete report file: " + reportFile.path, null)
                    }
                    enqueued = true
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.j())
                    enqueued = false
                }
                return enqueued
            }
            1 -> {
                val countDownLatch = target as CountDownLatch
                // Returns null once the count is lowered, so a thread waiting on the latch can go
                // on.
                countDownLatch.countDown()
                return null
            }
            8 -> {
                val deferredTask = target as DeferredTask
                // The task from call() itself becomes the result, not a value taken from it.
                return deferredTask.call() as Task<*>
            }
            else -> {
                (target as Runnable).run()
                return TaskResults.forResult(null)
            }
        }
    }
}
