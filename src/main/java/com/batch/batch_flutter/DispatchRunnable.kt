/*
 * Runs one of many unrelated small actions, chosen by the integer type, after casting the untyped
 * target and argument to the classes that action expects. An instance carries only its type code
 * and the two objects, and a run keeps no state of its own. Any state it changes lives in the
 * targets themselves. The actions cover promise callbacks, player video size and format updates,
 * recorder and audio source state changes, encoder bookkeeping, a wallet URL fetch, a map tile
 * request over a message channel and lazy preferences setup. A type code paired with objects of
 * other classes throws during the cast instead of being ignored.
 */
package com.batch.batch_flutter

import activity.BackDispatcher
import activity.LifecycleActivity
import analytics.AnalyticsEvent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Surface
import androidx.fragment.app.N_2
import audio.AudioSource
import audio.AudioSourceException
import audio.AudioSourceState
import audio.StreamTask
import biometric.AuthHelper
import callbacks.ReplyHandler
import camera.CameraConfig
import com.google.firebase.messaging.h_2
import com.google.firebase.messaging.o_2
import com.google.firebase.perf.metrics.AppStartTrace
import com.urbanairship.UALog
import com.urbanairship.UAirship
import com.urbanairship.actions.WalletLoadingActivity
import common.ObjectPair
import consumers.ErrorConsumer
import core.SessionConfigBuilder
import encoder.BufferProvider
import encoder.Encoder
import encoder.EncoderCallback
import encoder.OutputBuffer
import events.EventInvocation
import executor.SerialExecutor
import futures.Completer
import http.Request
import http.RequestException
import id.flutter.flutter_background_service.BackgroundService
import io.flutter.plugins.googlemaps.D_2
import io.flutter.plugins.googlemaps.H0_2
import io.flutter.plugins.googlemaps.r0_2
import io.flutter.plugins.localauth.a_2
import logging.Logger
import maps.TileProviderController
import media.Format
import media.VideoSize
import messaging.MessageChannel
import observers.DispatchObserver
import perf.DeviceCache
import perfmetrics.ProcessState
import perfmetrics.TraceMetric
import perfmetrics.TraceMetricBuilder
import player.PlayerHolder
import playerview.PlayerController
import playback.DecoderCounters
import playback.ReuseEvaluation
import playback.VideoSizeEvent
import plugin.Messenger
import processing.SettableSurface
import renderer.MessageAdapter
import runnables.CallbackTask
import session.Session
import source.MediaPeriodId
import tasks.ResultSink
import video.OutputSurfaceListener
import video.Recorder
import video.RecordingRecord
import video.StreamCallback
import video.VideoCapture
import video.VideoRecordEvent
import video.VideoSourceState
import work.TaskTracker
import java.util.ArrayList
import java.util.Arrays
import java.util.HashSet
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * Runnable shared by several call sites: [type] selects the action that is
 * run with [target] and [argument].
 */
class DispatchRunnable(@JvmField val type: Int, @JvmField val target: Any?, @JvmField val argument: Any?) : Runnable {

    /**
     * Builds a type 6 runnable, so running it stores format on the adapter's player and reports
     * analytics event 1017.
     */
    constructor(adapter: MessageAdapter?, format: Format?, evaluation: ReuseEvaluation?) : this(6, adapter, format)

    override fun run() {
        // Codes 0 through 28 each have a branch; any other value, negative ones included, falls to
        // the last branch, which removes argument from the encoder's pendingCompleters.
        when (type) {
            0 -> Promise.runThen(target as Promise.ThenRunnable<*>?, argument)
            // Argument is narrowed to Exception, so a throwable that is not an Exception fails the
            // cast before runCatch is reached.
            1 -> Promise.runCatch(target as Promise.CatchRunnable?, argument as Exception?)
            // The !! makes a null session throw NullPointerException, while a null intent is
            // passed on to handleIntent.
            2 -> (target as Session?)!!.handleIntent(argument as Intent?)
            3 -> {
                val sink = argument as ResultSink?
                val source = target as o_2?
                try {
                    // Any Exception from a(), including the NullPointerException of a null source,
                    // goes to setException; a null sink throws again from the catch block and
                    // escapes run.
                    sink!!.setResult(source!!.a())
                } catch (e: Exception) {
                    sink!!.setException(e)
                }
            }
            // The holder's player must be a PlayerController or the cast fails.
            4 -> ((target as PlayerHolder).player as PlayerController).videoListener
                .onVideoSizeChanged(argument as VideoSize?)
            5 -> {
                val adapter = target as MessageAdapter
                val engine = adapter.listener.player
                val videoSize = argument as VideoSize?
                engine.videoSize = videoSize
                // The size is stored on the player before event 25 is sent, so the field already
                // holds it when listeners are notified; the event also carries the size.
                engine.listeners.sendEvent(25, VideoSizeEvent(videoSize))
            }
            6 -> {
                val adapter = target as MessageAdapter
                val engine = adapter.listener.player
                engine.videoFormat = argument as Format?
                val analytics = engine.analytics
                // The format is stored before event 1017 is reported, stamped with
                // readingEventTime and built with AnalyticsEvent(11).
                analytics.reportEvent(analytics.readingEventTime(), 1017, AnalyticsEvent(11))
            }
            7 -> {
                val adapter = target as MessageAdapter
                val counters = argument as DecoderCounters
                // Synchronizes with writers of the counters before they are passed on
                synchronized(counters) {}
                val engine = adapter.listener.player
                val analytics = engine.analytics
                // Event time is taken for the period now playing in the period queue, and that
                // same time goes both to reportEvent and into the EventInvocation with code 27.
                val eventTime = analytics.eventTimeFor(analytics.periodQueue.playingPeriod as MediaPeriodId?)
                analytics.reportEvent(eventTime, 1020, EventInvocation(eventTime, counters, 27))
                // Clears the stored format after the counters are reported, the reverse of type 6,
                // which sets it.
                engine.videoFormat = null
            }
            8 -> {
                val activity: LifecycleActivity = target as N_2
                val destination = argument as BackDispatcher?
                activity.lifecycle.a(DispatchObserver(1, destination, activity))
            }

            9 -> {
                val monitorSet = HashSet<Any?>()
                val config = target as CameraConfig?
                if (config != null) {
                    monitorSet.addAll(config.items)
                }
            }
            10 -> {
                val url = argument as Uri?
                val liveData = (target as WalletLoadingActivity).i
                // Only RequestException is caught, so each request failure still produces a
                // WalletLoadResult, while any other exception escapes run without one.
                try {
                    UALog.d("Runner starting")
                    val session = UAirship.i().q.b
                    val response = session.execute(
                        Request(url, "GET", null, null, emptyMap<String, String>(), false),
                        h_2(16)
                    ).result
                    // Only a non-null result is cast to String and parsed as a URI; null yields a
                    // result with neither URI nor error.
                    if (response != null) {
                        val uri = Uri.parse(response as String)
                        liveData.i(WalletLoadResult(uri, null))
                    } else {
                        UALog.w("No result found for Wallet URL, finishing action.")
                        liveData.i(WalletLoadResult(null, null))
                    }
                } catch (e: RequestException) {
                    // The error is posted through the same holder as a success, so its observer
                    // sees request failures as well.
                    liveData.i(WalletLoadResult(null, e))
                }
            }
            11 -> {
                val recorder = target as Recorder
                // previousState is read before the field is overwritten, so a repeat of the same
                // state only logs.
                val previousState = recorder.videoSourceState
                val state = argument as VideoSourceState?
                recorder.videoSourceState = state
                if (previousState != state) {
                    Logger.debug("Recorder", "Video source has transitioned to state: $state")
                    // With no active recording, INACTIVE cancels any pending source timeout and
                    // resets video; with one, it marks a pending stop and finalizes the
                    // in-progress recording.
                    if (state == VideoSourceState.INACTIVE) {
                        if (recorder.activeRecording == null) {
                            val timeout = recorder.sourceTimeout
                            if (timeout != null) {
                                if (!timeout.b) {
                                    timeout.b = true
                                    // cancel(false) does not interrupt a task already running; f
                                    // is cleared afterwards, and sourceTimeout is dropped whether
                                    // or not b was already set.
                                    val future: Future<*>? = timeout.f as ScheduledFuture<*>?
                                    if (future != null) {
                                        future.cancel(false)
                                        timeout.f = null
                                    }
                                }
                                recorder.sourceTimeout = null
                            }
                            // resetVideo(false) runs only after the timeout has been dropped.
                            recorder.resetVideo(false)
                        } else {
                            recorder.pendingStop = true
                            val recording = recorder.inProgressRecording
                            // Finalization uses code 4 and no cause, and a recording already
                            // finalized is left alone.
                            if (recording != null && !recording.finalized) {
                                recorder.finalizeRecording(recording, 4, null)
                            }
                        }
                    } else if (state == VideoSourceState.ACTIVE_NON_STREAMING) {
                        val stopFuture = recorder.sourceStopFuture
                        // The encoder is released only when a stop future exists and cancel
                        // succeeds; a future that already completed or was cancelled returns false
                        // and leaves the encoder in place.
                        if (stopFuture != null && stopFuture.cancel(false)) {
                            val encoder = recorder.videoEncoder
                            if (encoder != null) {
                                Recorder.releaseEncoder(encoder)
                            }
                        }
                    }
                } else {
                    // Any other new state only updates the field and logs.
                    Logger.debug("Recorder", "Video source transitions to the same state: $state")
                }
            }
            // Queues the argument runnable on the serial executor instead of running it on this
            // thread.
            12 -> (target as SerialExecutor).execute(argument as Runnable?)
            13 -> (target as RecordingRecord).eventListener.accept(argument as VideoRecordEvent?)
            14 -> {
                val videoCapture = target as VideoCapture
                val surface = videoCapture.deferrableSurface
                // Identity comparison: the pipeline is reset only when the given surface is the
                // very object the capture now defers to, so any other surface does nothing.
                if (argument as SettableSurface? === surface) {
                    videoCapture.resetPipeline()
                }
            }
            15 -> {
                val callback = target as StreamCallback
                val builder = argument as SessionConfigBuilder
                @Suppress("UNCHECKED_CAST")
                val callbacks = builder.captureBuilder.callbacks as ArrayList<Any?>
                callbacks.remove(callback)
                builder.stateCallbacks.remove(callback)
            }
            16 -> {
                val output = (target as OutputSurfaceListener).videoOutput
                val surface = argument as Surface?
                output.surfaceTarget.setSurface(surface)
            }
            17 -> {
                val cache = target as DeviceCache
                val context = argument as Context?
                if (cache.preferences == null && context != null) {
                    cache.preferences = context.getSharedPreferences("FirebasePerfSharedPrefs", 0)
                }
            }
            18 -> BackgroundService.a(target as BackgroundService?, argument as JSONObject?)
            19 -> {
                val tileRequest = target as H0_2
                val controller = tileRequest.f as TileProviderController
                val api = controller.callbackApi as ObjectPair
                val tileIndex: Long = tileRequest.c.toLong()
                // The channel name is the fixed getTileOverlayTile prefix with the pair's first
                // element appended; a null first element appends the text null.
                val channelName =
                    "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile" +
                        (api.first as String?)
                val codec = D_2.d
                val messenger = api.second as Messenger
                val channel = MessageChannel(messenger, channelName, codec, null)
                val tile = argument as r0_2?
                val arguments = Arrays.asList<Any?>(controller.providerId as String?, tile, tileIndex)
                channel.send(ArrayList<Any?>(arguments), ReplyHandler(11, tileRequest, channelName))
            }
            20 -> {
                val state = (target as a_2).e
                (argument as AuthHelper).attach(state)
            }
            21 -> {
                val task = argument as Runnable?
                val tracker = target as TaskTracker?
                try {
                    // The finally block informs the tracker even when the task throws, and the
                    // task's exception still propagates; a null tracker throws from finally and
                    // replaces that exception.
                    task!!.run()
                } finally {
                    tracker!!.onTaskFinished()
                }
            }
            22 -> {
                val errorHolder = target as ObjectPair
                val error = argument as Throwable?
                Logger.error("Recorder", "Error occurred after audio source started.", error)
                // Every error is logged, but only an AudioSourceException reaches the consumer
                // held as the pair's first element.
                if (error is AudioSourceException) {
                    (errorHolder.first as ErrorConsumer).accept(error)
                }
            }
            23 -> {
                val audioSource = target as AudioSource
                val ordinal = audioSource.state.ordinal
                // Ordinals 0 and 1 allow swapping the buffer provider, ordinal 2 throws, and any
                // higher ordinal does nothing.
                if (ordinal != 0 && ordinal != 1) {
                    if (ordinal == 2) {
                        throw AssertionError("AudioSource is released")
                    }
                } else {
                    val current = audioSource.bufferProvider
                    val provider = argument as BufferProvider?
                    if (current !== provider) {
                        audioSource.setBufferProvider(provider)
                    }
                }
            }
            24 -> {
                val completer = argument as Completer?
                val audioSource = target as AudioSource
                try {
                    val ordinal = audioSource.state.ordinal
                    // Any state other than ordinals 0 and 1 skips the release steps, yet the
                    // completer is still set to null, so a second release completes normally.
                    if (ordinal == 0 || ordinal == 1) {
                        audioSource.setBufferProvider(null)
                        (audioSource.streamGuard.flag as AtomicBoolean).getAndSet(true)
                        val stream = audioSource.audioStream
                        // getAndSet lets only the first release queue the StreamTask with code 3
                        // on the stream's executor, even if this runs again.
                        if (!stream.released.getAndSet(true)) {
                            val task = StreamTask(stream, 3)
                            stream.executor.execute(task)
                        }
                        audioSource.stopStream()
                        // The state becomes RELEASED only after the stream is stopped.
                        audioSource.setState(AudioSourceState.RELEASED)
                    }
                    completer!!.set(null)
                } catch (e: Throwable) {
                    // Any throwable from the try, a failed cast included, goes to the completer; a
                    // null completer throws again from here.
                    completer!!.setException(e)
                }
            }
            25 -> {
                // Copies the source's current amplitude to the recorder held as the pair's second
                // element.
                val amplitude = (target as AudioSource).audioAmplitude
                ((argument as ObjectPair).second as Recorder).audioAmplitude = amplitude
            }
            26 -> {
                val trace = target as AppStartTrace
                // The metric is built when this runs, not when the runnable is created, and is
                // passed with the FOREGROUND_BACKGROUND process state.
                val metric = (argument as TraceMetricBuilder).build() as TraceMetric
                val state = ProcessState.FOREGROUND_BACKGROUND
                trace.c.c(metric, state)
            }
            // Drops the given buffer from the encoder's outputBuffers.
            27 -> (target as Encoder).outputBuffers.remove(argument as OutputBuffer?)
            28 -> {
                val callback = argument as EncoderCallback
                (target as SerialExecutor).execute(CallbackTask(callback, 13))
            }
            else -> (target as Encoder).pendingCompleters.remove(argument as Completer?)
        }
    }
}
