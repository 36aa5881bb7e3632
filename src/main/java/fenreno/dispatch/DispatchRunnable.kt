/*
 * Runs one of many unrelated actions, chosen by itineraryId, on two untyped payloads, casting
 * data1 and data2 to whatever types that branch needs. A caller builds it with payloads that match
 * the id and posts it to an executor or handler, and run does the work on that thread. The
 * branches wire renderer output surfaces and preview textures, finish queued or scheduled jobs,
 * forward values and events, answer scanner method-channel calls and move queue slots between a
 * scheduler's waiting and active sets. A payload of the wrong type for its id throws at the cast.
 */
package fenreno.dispatch

import actions.SwitchAction
import analysis.PendingScan
import analytics.CarouselViewHolder
import android.app.job.JobParameters
import android.content.Context
import android.graphics.SurfaceTexture
import android.view.Surface
import app.cache.EventRelay
import app.chat2.JobServiceContext
import app.firebase.handlers.MethodChannelResult
import app.messaging.TextureReleaseListener
import app.work.QueuedExecutor
import callback.ValueListener
import capture.PreviewRequest
import capture.SurfaceOutputEvent
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import dual.ClosableTask
import errors.CameraOpenException
import errors.NoCameraException
import errors.ScannerAlreadyStartedException
import events.EventEmitter
import gl.GlChecks
import network.NetworkWatcher
import queue.QueueSlot
import queue.SlotEntry
import queue.SlotScheduler
import queue.TaskQueue
import relay.ValueRelay
import scanner.ScannerEvents
import startup.CameraStartInfo
import tasks.SwitchTask
import theme.ChatTheme
import java.util.concurrent.atomic.AtomicReference

/**
 * data1 and data2 have no fixed type; their meaning depends only on itineraryId.
 */
class DispatchRunnable(val itineraryId: Int, val data1: Any?, val data2: Any?)
    :Runnable
{
    override fun run() {
        when(itineraryId){
            0 -> (data1 as CancelableTask).pendingEntries.add(data2 as RegistrationEntry);
            1 -> {
                val cancelable = (data1 as CancelableTask)
                val registrar = cancelable.executor
                val message = (data2 as OutputSurfaceHandle)
                // The SwitchAction with id 2 becomes the callback for this handle. Whatever
                // obtainSurface returns is registered with the renderer and stored under the
                // handle, replacing any earlier value for the same handle.
                val disposable = message.obtainSurface(registrar, SwitchAction(2, cancelable, message))
                cancelable.renderer.registerOutputSurface(disposable);
                cancelable.outputSurfaces[message] = disposable
            }
            2 -> {
                val cancelable = data1 as CancelableTask
                // inputCount is raised first. Then the GL checks require an initialized renderer
                // and a call on its owner thread before a SurfaceTexture is made from its
                // textureId.
                cancelable.inputCount += 1
                val video = cancelable.renderer
                GlChecks.checkInitialized(video.initialized, true)
                GlChecks.checkThread(video.ownerThread)
                val textureId = video.textureId;
                var surfaceTexture = SurfaceTexture(textureId);
                val preview = data2 as PreviewRequest
                val size = preview.resolution
                surfaceTexture.setDefaultBufferSize(size.width, size.height)
                val surface = Surface(surfaceTexture)
                // The cancellation listener (SwitchTask 26) is attached before the surface is
                // provided. The release callback gets the same texture and surface this branch
                // created.
                preview.addCancellationListener(cancelable.executor, SwitchTask(26, cancelable, preview))
                preview.provideSurface(surface, cancelable.executor, SurfaceReleaseCallback(cancelable, preview, surfaceTexture, surface, 0))
                surfaceTexture.setOnFrameAvailableListener(cancelable, cancelable.handler)
            }
            3 -> {
                // The listener is read from the AtomicReference when this runs, not when it was
                // posted, so whichever listener is set at that moment gets the event; a null value
                // throws at the cast.
                val handle = data1 as OutputSurfaceHandle
                ((data2 as AtomicReference<*>).get() as ValueListener).accept(SurfaceOutputEvent(handle))
            }
            4 -> {
                val task = data1 as ClosableTask
                task.inputCount += 1
                val preview = data2 as PreviewRequest
                val video = task.renderer
                GlChecks.checkInitialized(video.initialized, true)
                GlChecks.checkThread(video.ownerThread)

                val isPreview = preview.isPreview;
                // Preview requests use the renderer's preview texture and all others its second
                // texture, so isPreview=false selects otherTextureId.
                val textureId = if (isPreview) video.previewTextureId else video.otherTextureId;

                val surfaceTexture = SurfaceTexture(textureId);
                val size = preview.resolution
                surfaceTexture.setDefaultBufferSize(size.width, size.height)
                val surface = Surface(surfaceTexture)
                val disposable =
                    TextureReleaseListener(task, surfaceTexture, surface)
                preview.provideSurface(surface, task.executor, disposable)
                // Only the non-preview texture gets a frame listener on the task's handler; the
                // preview texture is just stored on the task.
                if(isPreview){
                    task.previewTexture = surfaceTexture;
                }else{
                    task.otherTexture = surfaceTexture;
                    surfaceTexture.setOnFrameAvailableListener(task, task.handler);
                }
            }
            5 -> {
                val waiting = data1 as ClosableTask
                val registrar = waiting.executor
                val message = data2 as OutputSurfaceHandle
                val disposable = message.obtainSurface(
                    registrar,
                    SwitchAction(
                        3,
                        waiting,
                        message
                    )
                )
                waiting.renderer.registerOutputSurface(disposable)
                waiting.outputSurfaces[message] = disposable
            }
            6 -> {
                val work = data1 as Runnable
                val executor = data2 as QueuedExecutor
                // drainNext sits in finally so the executor moves to its next queued item even
                // when work throws; the exception still propagates afterwards.
                try{
                    work.run();
                }finally {
                    executor.drainNext()
                }
            }
            // Passing false to jobFinished tells the job scheduler not to reschedule this job.
            7 -> {
                (data1 as JobInfoSchedulerService).jobFinished(data2 as JobParameters, false)
            }
            8 -> (data1 as NetworkWatcher)
                .listener.onUpdate(data2 as ArrayList<*>)
            9 -> (data1 as ValueRelay)
                .accept(data2)
            10 -> (data1 as CarouselViewHolder)
                .bindTheme(data2 as ChatTheme)
            11 -> com.batch.android.u.c_2.b(data1 as com.batch.android.u.c_2, data2 as com.batch.android.t.b_2)
            12 -> {
                val queueEdge = data1 as QueueSlot
                val entry = data2 as SlotEntry
                // startAction runs before the entry becomes current, so onChanged fires only after
                // it has started; if startAction throws, the slot keeps its old entry.
                entry.startAction.run()
                queueEdge.currentEntry = entry;
                queueEdge.onChanged.run()
            }
            13 -> {
                val bridge = data1 as SlotScheduler
                val queueEdge = data2 as QueueSlot
                synchronized(bridge){
                    // Snapshot of the slots active before this one is added, taken under the
                    // scheduler's lock.
                    val prev = HashSet(bridge.active)
                    bridge.waiting.remove(queueEdge)
                    bridge.active.add(queueEdge)

                    val current = queueEdge.currentEntry
                    val binding = current?.binding
                    // The key is dropped when the entry has no binding or its TaskQueue is not
                    // running. With no current entry, or a null key, nothing is removed.
                    if (current == null || binding == null || !(binding.target as TaskQueue).isRunning()) {
                        if (queueEdge.currentEntry?.key() != null) {
                            val entry = bridge.entriesByKey as HashMap<Any?, Any?>;
                            entry.remove(queueEdge.currentEntry?.key());
                        }
                    }

                    // queueEdge is refreshed first, then every previously active slot; a slot that
                    // was already active is in the snapshot and is refreshed twice.
                    bridge.refresh(queueEdge)
                    prev.forEach({ slot -> bridge.refresh(slot as QueueSlot)})
                }
            }
            // With no eventEmitter set, neither this event nor the error in the next branch is
            // sent.
            14 -> (data1 as ScannerEvents)
                .eventEmitter?.emit(data2)
            15 -> (data1 as ScannerEvents)
                .eventEmitter?.emitError("MOBILE_SCANNER_BARCODE_ERROR", data2 as String, null)
            16 -> {
                // Replies with a nested map: textureId 3 and a 1280x720 size give {textureId=3,
                // size={width=1280, height=720}, currentTorchState=…, numberOfCameras=…}.
                val resolved = data2 as CameraStartInfo
                (data1 as MethodChannelResult).success(
                     mapOf(
                        "textureId" to resolved.textureId,
                        "size" to mapOf(
                            "width" to resolved.width,
                            "height" to resolved.height
                        ),
                        "currentTorchState" to resolved.torchState,
                        "numberOfCameras" to resolved.cameraCount
                    )
                )
            }
            17 -> {
                val thrown = data1 as Exception;
                val pending = data2 as MethodChannelResult
                // Types are tested in this order; an exception of none of the three types gets the
                // generic code.
                if (thrown is ScannerAlreadyStartedException) {
                    pending.error(
                        "MOBILE_SCANNER_ALREADY_STARTED_ERROR",
                        "The scanner was already started.",
                        null
                    )
                } else if (thrown is CameraOpenException) {
                    pending.error(
                        "MOBILE_SCANNER_CAMERA_ERROR",
                        "An error occurred when opening the camera.",
                        null
                    )
                } else if (thrown is NoCameraException) {
                    pending.error(
                        "MOBILE_SCANNER_NO_CAMERA_ERROR",
                        "No cameras available.",
                        null
                    )
                } else {
                    pending.error(
                        "MOBILE_SCANNER_GENERIC_ERROR",
                        "An unknown error occurred.",
                        null
                    )
                }
            }
            18 -> {
                val boss = data1 as PendingScan;
                // If no call is pending, the barcode list is dropped. Either way pendingResult is
                // cleared, so one call is answered at most once.
                val caller = boss.pendingResult as MethodChannelResult?
                caller?.success(
                    mapOf(
                        "name" to "barcode",
                        "data" to data2 as List<*>
                    )
                )
                boss.pendingResult = null
            }
            19 -> {
                val boss = data1 as PendingScan;
                val caller = boss.pendingResult as MethodChannelResult?
                caller?.error(
                    "MOBILE_SCANNER_BARCODE_ERROR",
                    data2 as String,
                    null
                )
                boss.pendingResult = null
            }
            20 -> {
                val source = (data1 as EventRelay)
                val sink = source.connection as JobServiceContext?;
                if(sink != null){
                    ((sink.emitter as EventEmitter).emit(data2 as LinkedHashMap<*,*>))
                }
            }
            // These branches only cast both payloads and forward them to a static method. The else
            // branch takes every id not listed, including ids above 28 and negative ones.
            21 -> com.batch.android.e.w_2.b(data1 as Context, data2 as com.batch.android.j1.e_2)
            22 -> com.batch.android.s.a_2
                .a(data1 as com.batch.android.s.a_2, data2 as Context)
            23 -> com.batch.android.t0.a_2
                .a(data1 as com.batch.android.t0.a_2, data2 as Context)
            24 -> com.batch.android.v0.d_2
                .i(data1 as com.batch.android.v0.d_2, data2 as Context)
            25 -> com.batch.android.v0.f_2
                .i(data1 as com.batch.android.v0.f_2, data2 as Context)
            26 -> com.batch.android.v0.f_2
                .k(data1 as com.batch.android.v0.f_2, data2 as com.batch.android.x.d_2)
            27 -> com.batch.android.v0.i_2
                .i(data1 as com.batch.android.v0.i_2, data2 as Context)
            28 -> com.batch.android.v0.k
                .m(data1 as com.batch.android.v0.k, data2 as ArrayList<*>)
            else -> com.batch.android.v0.k
                .p(data1 as com.batch.android.v0.k, data2 as Context)
        }
    }
}
