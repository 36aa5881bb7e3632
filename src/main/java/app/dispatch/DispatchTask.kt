/*
 * Packs one integer and one target object into a Runnable so that a single class can carry many
 * different deferred callbacks. The kind fixed at construction selects a branch in run. That
 * branch casts target to the type it expects and passes argument to it, either straight to a
 * listener or through a short series of state checks and updates. Each task reads only its own
 * three fields, and a target of the wrong type for its kind fails with a cast exception only when
 * run executes.
 */
package app.dispatch

import Ce.r_2
import media.Checks
import media.HandlerHolder
import media.LogTags
import playback.IndexedEvent
import playback.MessageViewHolder
import playback.Registration
import app.audio.EventDispatcher
import app.core.data.Dispatcher
import app.interop.ConfigSource
import app.messaging.ListenerEvent
import app.tasks2.CaptureProgressRelay
import audiostream.AudioStreamBuffer
import camera.bridge.ProgressCallback
import camera.bridge.ReplyAdapter
import capture.SurfaceSession
import com.google.android.material.sidesheet.SideSheetBehavior
import control.ControlUpdate
import dc.s_2
import encoding.FrameInput
import progress.ProgressTracker
import surfaces.Disposable
import surfaces.IndexCallback
import android.os.Looper
import android.view.View

class DispatchTask : Runnable {
    /**
     * Integer handed to the selected branch; its meaning depends on kind, for example a progress
     * value, a requested buffer size, a controller value or a flag mask.
     */
    val argument: Int
    val target: Any?
    val kind: Int

    constructor(x: MessageViewHolder, paramX: Int, mSkipStateCloak: Boolean) {
        kind = 2
        this.target = x
        this.argument = paramX
    }

    /**
     * Parameter order is margin, kind, target, and margin becomes argument, so callers must not
     * swap the two leading ints.
     */
    constructor(margin: Int, kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
        this.argument = margin
    }

    override fun run() {
        // Kinds 0 to 10 each expect their own target type; any other kind falls to the last
        // branch, which treats target as a set of surface sessions.
        when(kind) {
            0 -> (target as FocusChangeRelay).listener.onAudioFocusChange(argument)
            1 -> (target as SideSheetBehavior<*>).let {
                (it.p.get() as View?)?.let { sheet -> it.x(sheet, argument, false) } }
            2 -> { (target as MessageViewHolder).let {
                    // the registration is looked up but its id is not used for the event
                    val parentRegistrationId = (it.entries[argument].registration as Registration).id
                    val events = it.events
                    // The event is sent with code 1033 and a new ListenerEvent, stamped with the
                    // time taken from the same events object.
                    events.sendEvent(events.eventTime(), 1033, ListenerEvent(21)) }
            }
            3 -> (target as EventDispatcher).let {
                val tag = LogTags.TAG
                val registrationId = it.owner.core.registrationScope
                val event = IndexedEvent(argument, 2)
                // Run must execute on the looper thread of the scope's handler; this is checked
                // before the pending count changes.
                Checks.checkState(Looper.myLooper() == (registrationId.handlerHolder as HandlerHolder).handler.looper)
                // The pending count is raised before the task is enqueued, so the count already
                // includes the new entry when it is queued.
                registrationId.pendingCount++
                registrationId.enqueue(PendingTask(3, registrationId, event))
                val current = registrationId.current as Int?
                registrationId.dispatch(argument) }
            4 -> (target as CaptureProgressRelay).let {
                // Progress is forwarded only while no completion is recorded and a callback proxy
                // exists; otherwise the call is dropped.
                if ((it.completed == null)) {
                    it.callbackProxy?.let { instance ->
                        val callback = ProgressCallback(28)
                        val registrar = instance.api.registrar
                        val codec = registrar.codec()
                        val channel = s_2(registrar.messenger,
                            "dev.flutter.pigeon.camerax_android.OnImageCapturedCallbackApi.onCaptureProcessProgressed",
                            codec, null)
                        // The instance and the argument widened to Long are sent as one argument
                        // list, and the reply goes to an adapter wrapping a new ProgressCallback.
                        channel.A(kotlin.collections.s_2.g(arrayOf<Any?>(instance, argument.toLong())),
                            ReplyAdapter(callback, 16))
                    }
                } }
            5 -> (target as ProgressTracker).onProgress(argument)
            6 -> (target as io.flutter.plugin.platform.d_2).let {
                // Only the bit with value 4 is tested: when it is clear true is sent, otherwise
                // false; for example argument 6 has that bit set, so false is sent.
                if ((argument and 4) == 0) {
                    ((it.b.dispatcher as Dispatcher).channel as r_2).a("SystemChrome.systemUIChange",
                        java.util.Arrays.asList(true), null)
                } else {
                    ((it.b.dispatcher as Dispatcher).channel as r_2).a("SystemChrome.systemUIChange",
                        java.util.Arrays.asList(false), null)
                } }
            7 -> (target as AudioStreamBuffer).let {
                val frameSize = it.frameSize
                val oldSize = it.bufferSize
                if (oldSize != argument) {
                    // The new size is rounded down to whole frames: with frameSize 256 and
                    // argument 1000, integer division gives 3, so bufferSize becomes 768.
                    it.bufferSize = frameSize * (argument / frameSize)
                    ConfigSource.debug(
                        "BufferedAudioStream",
                        "Update buffer size from $oldSize to ${it.bufferSize}")
                } }
            8 -> (target as FrameInput).let {
                val engine = it.engine
                // After a codec reset, incoming frames are only logged and dropped.
                if (it.codecReset) {
                    ConfigSource.warn(engine.tag, "Receives input frame after codec is reset.") }
                else {
                    // State ordinals 0, 7 and 8 ignore the frame, ordinals 1 to 6 queue it and
                    // start processing, and any other ordinal throws.
                    when (engine.state.ordinal) {
                        0, 7, 8 -> {}
                        1, 2, 3, 4, 5, 6 -> {
                            engine.frames.offer(argument)
                            engine.processFrames()
                        }
                        else -> throw IllegalStateException("Unknown state: " + engine.state)
                    }
                }
            }
            9 -> (target as ControlUpdate).let {
                // Nothing happens unless the update is still active; the primary is checked and
                // refreshed before the target value is set, the secondary after it.
                if (it.active.get()) {
                    val controller = it.owner.controller
                    controller.value = argument
                    val primary = controller.primary
                    if (primary.accepts(argument)) { primary.refresh() }
                    controller.target.setValue(argument)
                    val secondary = controller.secondary
                    if (secondary.accepts(argument)) { secondary.refresh() } }
            }
            10 -> (target as IndexCallback).onIndex(argument)
            else -> {
                (target as LinkedHashSet<SurfaceSession>).forEach { surface ->
                    if (argument == 5) {
                        // The session lock is held across the open check and the disposal, so
                        // another thread taking the same lock cannot change the state between
                        // them.
                        synchronized(surface.lock) {
                            if (surface.isOpen() && surface.deferredSurfaces != null) {
                                surface.log("Close DeferrableSurfaces for CameraDevice error.")
                                for (mDetachedSurface in surface.deferredSurfaces as ArrayList<Disposable>) {
                                    mDetachedSurface.dispose()
                                } } }
                    }
                }
            }
        }
    }


}
