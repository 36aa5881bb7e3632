/*
 * Holds up to four untyped arguments and an integer selector, and when run it casts those
 * arguments to the types the selected case expects. It then forwards them to one of many targets:
 * camera capture, analytics, audio release, Firebase app setup, dynamic links, Flutter channels,
 * WebView client callbacks, transport scheduling, stats, surface cleanup, job running or work
 * rescheduling. The secondary constructors only place their parameters into the four argument
 * slots, so callers must put each object in the slot its case reads. A wrong type in a slot shows
 * up as a ClassCastException when run executes, not at construction. Most cases report their
 * outcome through a ResultSource, callback or consumer held in one of the slots.
 */
package app.events

import analytics.AnalyticsPlugin
import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.AudioTrack
import android.net.Uri
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Surface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.work.impl.WorkDatabase
import audio.AudioOutput
import audio.AudioTrackConfig
import callbacks.SwitchRunnable
import camera.CaptureListener
import camera.CaptureUseCase
import camera.FrameInfo
import camera.SurfaceTicket
import cct.CctBackend
import channels.Messenger
import checks.Checks
import com.appsflyer.internal.AFd1zSDK
import com.appsflyer.internal.AFj1sSDK
import com.google.android.gms.internal.measurement.X_2
import com.urbanairship.UALog
import com.urbanairship.UAirship
import com.urbanairship.webkit.AirshipWebView
import config.WorkSettings
import core.CorePlugin
import core.InitializeResponse
import core.OptionsMessage
import coroutines.DeferredJob
import dispatch.CaptureCallbackWrapper
import dispatch.TaskRunnable
import dynamiclinks.DynamicLinkSource
import dynamiclinks.LinkData
import firebase.AppInstance
import firebase.AppOptions
import futures.FutureHandle
import handlers.IndexedCallback
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicMarkableReference
import jobs.JobRequest
import jobs.JobResult
import jobs.ResultConsumer
import lambdas.PendingTask
import linkimpl.DynamicLinkClient
import linkimpl.GetLinkCall
import links.LinksPlugin
import listeners.AudioListener
import messages.BasicChannel
import messages.JobHandler
import messaging.BackgroundExecutor
import model.OutputOptions
import model.WorkId
import preview.TextureViewSurface
import replies.MessageResult
import reply.MainThreadResult
import scheduler.EventScheduler
import scheduling.ScheduleCallback
import schedulers.SchedulerUtil
import schedulers.WorkScheduler
import stats.StatsReporter
import stats.StatsSnapshot
import store.EventStore
import sync.TaskAwait
import tasks.ResultSource
import transport.TransportEvent
import transport.TransportTarget
import userdata.UserMetadata
import util.LinkMaps
import util.Logs
import util.MainExecutors
import webview.ClientProxy
import webview.ReplyAdapter
import webview.ReplyHandler

/**
 * Runnable that performs one of several deferred calls, chosen by [type].
 */
class DispatchRunnable(
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val arg4: Any?,
    /** Chooses which call [run] makes.  */
    val type: Int,
) : Runnable {

    /**
     * Takes the third-slot value before the second and types arg2 as a String, then passes both on
     * in primary order. As a result, arg2 still lands in arg2 and arg3 in arg3; only the parameter
     * order differs.
     */
    constructor(arg1: Any?, arg3: Any?, arg2: String?, arg4: Any?, type: Int) : this(arg1, arg2, arg3, arg4, type)

    /**
     * Builds a RESCHEDULE_WORK runnable with workId in arg1, settings in arg2, database in arg3
     * and the scheduler list in arg4, matching the casts that case makes.
     */
    constructor(schedulers: List<*>?, workId: WorkId?, settings: WorkSettings?, database: WorkDatabase?) :
        this(workId, settings, database, schedulers, RESCHEDULE_WORK)

    /**
     * Constants 0 to 21 pick named cases. Any other value, including 22 or a negative number,
     * falls to the else branch and is handled as a capture failure.
     */
    override fun run() {
        when (type) {
            // Persists user data to the MetaDataStore held by the UserMetadata in arg1, using the
            // string in arg2 as the first argument of every write.
            PERSIST_USER_METADATA -> {
                val metadata = arg1 as UserMetadata
                val appId = (metadata.userId as AtomicMarkableReference<*>).reference as String?
                val request = arg2 as String?
                val store = metadata.metaDataStore as MetaDataStore
                // The user id is written only when the AtomicMarkableReference currently holds a
                // non-null value; the reference is read a second time for the write itself.
                if (appId != null) {
                    store.writeUserId(request, (metadata.userId as AtomicMarkableReference<*>).reference as String?)
                }
                val pathConfig = arg3 as Map<*, *>
                // An empty map in arg3 skips writeKeys entirely; otherwise the keys are written
                // with the flag false.
                if (!pathConfig.isEmpty()) {
                    store.writeKeys(request, pathConfig, false)
                }
                val experimentConfig = arg4 as List<*>
                // Rollouts from arg4 follow the same rule: an empty list leads to no write.
                if (!experimentConfig.isEmpty()) {
                    store.writeRollouts(request, experimentConfig)
                }
            }

            DISPATCH_WORK -> {
                val listener = arg2 as CaptureListener?
                val options = arg4 as OutputOptions?
                val useCase = arg1 as CaptureUseCase
                // myLooper returns null on a thread without a looper, which also differs from the
                // main looper, so such threads take the repost path too.
                val mainLooper = Looper.getMainLooper()
                val looper = Looper.myLooper()
                val executor = arg3 as ExecutorService?
                // Capturing has to start on the main thread.
                if (mainLooper != looper) {
                    // Reposts a new runnable with the same four values and type to the main-thread
                    // executor; when it runs there, the looper check passes and capture is called.
                    MainExecutors.mainThreadExecutor()
                        .execute(DispatchRunnable(useCase, listener, executor, options, DISPATCH_WORK))
                } else {
                    // Capture receives the executor, a null second argument, the output options
                    // and the listener.
                    useCase.capture(
                        executor,
                        null,
                        options,
                        listener
                    )
                }
            }

            DISPATCH_ANALYTICS -> {
                val plugin = arg1 as AnalyticsPlugin?
                val dispatchService = arg2 as String?
                val region = arg3 as String?
                val jsonNode = arg4 as ResultSource<Any?>?
                try {
                    // Any failure in this block, including a null plugin tripping the !! check, is
                    // caught and handed to the ResultSource as an exception instead of
                    // propagating.
                    val analytics = plugin!!.analytics
                    val measurement = analytics.a
                    // Builds an X_2 from the measurement object, null, the strings from arg2 and
                    // arg3, and false, and passes it to c. The ResultSource resolves with null
                    // only after c returns without throwing.
                    measurement.c(X_2(measurement, null, dispatchService, region, false))
                    jsonNode!!.setResult(null)
                } catch (e: Exception) {
                    jsonNode!!.setException(e)
                }
            }

            // Flushes and releases the AudioTrack in arg1. The finally block still runs the
            // notification and count update if flush or release throws.
            DISPATCH_MEDIA -> {
                val serviceType = arg2 as AudioListener?
                val profile = arg3 as Handler?
                val conversion = arg4 as AudioTrackConfig?
                try {
                    (arg1 as AudioTrack).flush()
                    (arg1 as AudioTrack).release()
                } finally {
                    if (serviceType != null) {
                        // The listener is notified through a SwitchRunnable posted to the handler
                        // in arg3. This happens only when a listener exists and the handler's
                        // looper thread is still alive, so nothing is posted to a finished thread.
                        if (profile!!.looper.thread.isAlive) {
                            profile.post(SwitchRunnable(25, serviceType, conversion))
                        }
                    }
                    // Decrements the shared pending-release count under AudioOutput.releaseLock;
                    // the release that brings it to zero shuts down and clears the shared
                    // executor. Example: with two releases pending, the first drops the count to 1
                    // and leaves the executor running, and the second drops it to 0 and shuts it
                    // down.
                    synchronized(AudioOutput.releaseLock) {
                        AudioOutput.pendingReleaseCount--
                        if (AudioOutput.pendingReleaseCount == 0) {
                            AudioOutput.releaseExecutor!!.shutdown()
                            AudioOutput.releaseExecutor = null
                        }
                    }
                }
            }

            // Initializes a Firebase app named by arg2 from the options message in arg3 and
            // reports success or failure through the ResultSource in arg4.
            INITIALIZE_APP -> {
                val builder = arg2 as String?
                val enabled = arg3 as OptionsMessage?
                val sender = arg4 as ResultSource<Any?>?
                val plugin = arg1 as CorePlugin
                var schemeRegistry: AppOptions? = null
                try {
                    val settingsProtocol = CorePlugin.customAuthDomains
                    val publicKey = enabled!!.apiKey
                    // The API key and application id are passed to checkNotEmpty with their
                    // messages; anything it throws is caught below and passed to the sender.
                    Checks.checkNotEmpty(publicKey, "ApiKey must be set.")
                    val defaultLanguage = enabled.appId
                    Checks.checkNotEmpty(defaultLanguage, "ApplicationId must be set.")
                    val msg = enabled.databaseUrl
                    val fileRefResults = enabled.messagingSenderId
                    val protocolFamily = enabled.projectId
                    val authResult = enabled.storageBucket
                    val extension = enabled.trackingId
                    // AppOptions takes the application id first, then API key, database URL,
                    // tracking id, sender id, storage bucket and project id, which is not the
                    // order the fields are read above.
                    schemeRegistry = AppOptions(
                        defaultLanguage,
                        publicKey,
                        msg,
                        extension,
                        fileRefResults,
                        authResult,
                        protocolFamily
                    )
                    // Looper.prepare throws if the thread already has a looper; the empty catch
                    // lets such a thread carry on with initialization.
                    try {
                        Looper.prepare()
                    } catch (_: Exception) {
                    }
                    val columnName = enabled.authDomain
                    // An auth domain, when present, is stored in the shared customAuthDomains map
                    // under the app name from arg2.
                    if (columnName != null) {
                        settingsProtocol[builder] = columnName
                    }
                    val certificateChain = plugin.context
                    val config =
                        AppInstance.initialize(certificateChain, builder, schemeRegistry)
                    // A second ResultSource collects what a TaskRunnable produces on the plugin's
                    // cached thread pool for the new app. Its task is awaited and the value cast
                    // to InitializeResponse before the sender is resolved.
                    val job = ResultSource<Any?>()
                    FlutterFirebasePlugin.cachedThreadPool.execute(
                        TaskRunnable(
                            plugin,
                            config,
                            job,
                            4
                        )
                    )
                    sender!!.setResult(TaskAwait.await(job.task) as InitializeResponse?)
                } catch (e: Exception) {
                    sender!!.setException(e)
                }
            }

            // Resolves a dynamic link and reports its map form, or null, through the ResultSource
            // in arg4.
            GET_INITIAL_LINK -> {
                val plugin = arg1 as LinksPlugin
                val result = arg4 as ResultSource<Any?>?
                val link = arg2 as String?
                val dynamicLinks = arg3 as DynamicLinkSource?
                try {
                    val data: LinkData?
                    if (link != null) {
                        // With an explicit link string in arg2, the string is parsed as a Uri and
                        // resolved through the client's api with a GetLinkCall, without touching
                        // the activity intent.
                        val appItem = Uri.parse(link)
                        val client = dynamicLinks as DynamicLinkClient
                        data = TaskAwait.await(
                            client.api.execute(1, GetLinkCall(client.analyticsProvider, appItem.toString()))
                        ) as LinkData?
                    } else {
                        val activity = plugin.activity
                        // Without a link string, the activity's intent is used at most once. The
                        // extra "flutterfire-used-link" is set to true before fetching, so a later
                        // call on the same intent takes the else branch. Example: the first call
                        // on a launch intent fetches its link, and a second call on that intent
                        // resolves null.
                        if (activity.get() != null && (activity.get() as Activity)
                                .intent != null && !(activity.get() as Activity).intent.getBooleanExtra(
                                "flutterfire-used-link",
                                false
                            )
                        ) {
                            (activity.get() as Activity).intent.putExtra("flutterfire-used-link", true)
                            data = TaskAwait.await(
                                dynamicLinks!!.getLink((activity.get() as Activity).intent)
                            ) as LinkData?
                        } else {
                            // Returning here skips the setResult below, so the ResultSource is
                            // resolved exactly once on this path.
                            result!!.setResult(null)
                            return
                        }
                    }
                    // LinkMaps.toMap converts the link data; the catch reports any failure from
                    // parsing, awaiting or conversion.
                    result!!.setResult(LinkMaps.toMap(data))
                } catch (e: Exception) {
                    result!!.setException(e)
                }
            }

            SEND_ERROR -> {
                // Forwards an error to the result held by the MainThreadResult in arg1, with arg2,
                // arg3 and arg4 as its three arguments; arg4 is passed without a cast.
                val result = (arg1 as MainThreadResult).result
                val message = arg3 as String?
                val details = arg4
                result.error(arg2 as String?, message, details)
            }

            CALL_BACKGROUND_MESSAGE_HANDLER -> {
                val channel = (arg1 as BackgroundExecutor).channel
                // With a channel, the payload in arg2 is sent as "onBackgroundMessage" and the
                // MessageResult in arg3 receives the reply. Without one, the DeferredJob in arg4
                // is completed with Unit and finished with null instead.
                if (channel != null) {
                    channel.invokeMethod(
                        "onBackgroundMessage",
                        arg2,
                        arg3 as MessageResult?
                    )
                } else {
                    val job = arg4 as DeferredJob
                    job.complete(Unit)
                    job.finish(null)
                }
            }

            // Passes the four slots to the static AirshipWebView.d, with arg1 cast to
            // AirshipWebView and the rest to String.
            AIRSHIP_WEB_VIEW -> AirshipWebView.d(
                arg1 as AirshipWebView?,
                arg2 as String?,
                arg3 as String?,
                arg4 as String?
            )

            // The four WebView client cases share one pattern: a fresh IndexedCallback, a
            // BasicChannel on the registrar's messenger and codec under a fixed Pigeon channel
            // name, and a list of the proxy plus three platform objects. They differ only in the
            // channel name and the reply wrapper with its number.
            FORM_RESUBMISSION -> {
                val callback = IndexedCallback(15)
                val proxy = arg1 as ClientProxy
                val viewInstance = arg2 as WebView
                val dontResendInstance = arg3 as Message
                val resendInstance = arg4 as Message
                val registrar = proxy.api.registrar
                run {
                    val codec = registrar.codec()
                    BasicChannel(
                        registrar.messenger as Messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission",
                        codec,
                        null
                    ).send(
                        listOf(
                            proxy,
                            viewInstance,
                            dontResendInstance,
                            resendInstance
                        ), ReplyHandler(callback, 0)
                    )
                }
            }

            // Follows the form-resubmission flow, sending the view, SslErrorHandler and SslError
            // on the onReceivedSslError channel with a ReplyHandler.
            SSL_ERROR -> {
                val callback = IndexedCallback(15)
                val proxy = arg1 as ClientProxy
                val viewInstance2 = arg2 as WebView
                val handlerInstance = arg3 as SslErrorHandler
                val errorInstance = arg4 as SslError
                val registrar = proxy.api.registrar
                run {
                    val codec = registrar.codec()
                    BasicChannel(
                        registrar.messenger as Messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError",
                        codec,
                        null
                    ).send(
                        listOf(
                            proxy,
                            viewInstance2,
                            handlerInstance,
                            errorInstance
                        ), ReplyHandler(callback, 1)
                    )
                }
            }

            // Sends request errors on onReceivedRequestError; replies go through a ReplyAdapter
            // rather than a ReplyHandler.
            RECEIVED_ERROR -> {
                val callback = IndexedCallback(15)
                val proxy = arg1 as ClientProxy
                val webViewInstanceId = arg2 as WebView
                val requestInstanceIdentifier = arg3 as WebResourceRequest
                val errorInstance2 = arg4 as WebResourceError
                val registrar = proxy.api.registrar
                run {
                    val codec = registrar.codec()
                    BasicChannel(
                        registrar.messenger as Messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError",
                        codec,
                        null
                    ).send(
                        listOf(
                            proxy,
                            webViewInstanceId,
                            requestInstanceIdentifier,
                            errorInstance2
                        ), ReplyAdapter(callback, 27)
                    )
                }
            }

            // HTTP errors send the WebResourceResponse, not a WebResourceError, as the fourth list
            // item.
            HTTP_ERROR -> {
                val callback = IndexedCallback(15)
                val proxy = arg1 as ClientProxy
                val viewId = arg2 as WebView
                val requestId = arg3 as WebResourceRequest
                val errorId = arg4 as WebResourceResponse
                val registrar = proxy.api.registrar
                run {
                    val codec = registrar.codec()
                    BasicChannel(
                        registrar.messenger as Messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError",
                        codec,
                        null
                    ).send(
                        listOf(proxy, viewId, requestId, errorId), ReplyAdapter(callback, 20)
                    )
                }
            }

            // Schedules a transport event and reports to the ScheduleCallback in arg3 exactly
            // once: null on success, an exception otherwise.
            LOG_EVENT -> {
                val target = arg2 as TransportTarget
                val backendName = target.backendName
                val callback = arg3 as ScheduleCallback
                val event = arg4 as TransportEvent?
                val scheduler = arg1 as EventScheduler

                val logger = EventScheduler.LOGGER
                try {
                    val backend = scheduler.backendRegistry.get(backendName)
                    // An unregistered backend is reported rather than thrown. Example: a target
                    // naming "foo" that is not registered gives the callback an
                    // IllegalArgumentException reading "Transport backend 'foo' is not
                    // registered", and the case stops.
                    if (backend == null) {
                        val exception =
                            java.lang.IllegalArgumentException("Transport backend '$backendName' is not registered")
                        logger.warning(exception.message)
                        callback.onScheduled(exception)
                        return
                    }
                    // The cast to CctBackend throws if a different backend type is registered
                    // under that name; the catch logs it and reports it to the callback.
                    val encoded = (backend as CctBackend).decorate(event)

                    (scheduler.guard as EventStore).runCriticalSection(PendingTask(scheduler, target, encoded, 5))
                    // Success is reported only after runCriticalSection returns without throwing.
                    callback.onScheduled(null)
                } catch (e: Exception) {
                    logger.warning("Error scheduling event " + e.message)
                    callback.onScheduled(e)
                }
            }

            // Passes the four slots to the static AFj1sSDK.a, with arg2 as a Context and arg3 as a
            // Runnable.
            NOTIFY_RUNNABLE -> AFj1sSDK.a(
                arg1 as AFj1sSDK?,
                arg2 as Context?,
                arg3 as Runnable?,
                arg4 as AFd1zSDK?
            )

            // The slots are reordered here: arg3 is passed second and arg2 third.
            BATCH_CALLBACK -> com.batch.android.q.f_2.b(
                arg1 as com.batch.android.q.f_2?,
                arg3 as com.batch.android.n1.c_2?,
                arg2 as String?,
                arg4 as List<*>?
            )

            REPORT_STATS -> {
                val interceptors = arg1 as StatsReporter
                // The snapshot's timestamp comes from the clock of the FrameInfo in arg3 at the
                // moment run executes, not when the runnable was built.
                val id = (arg3 as FrameInfo).clock.now()
                val configFields = arg2 as HashMap<*, *>?
                val extras = arg4 as HashMap<*, *>?
                val event = StatsSnapshot(configFields, id, extras)
                // The snapshot holds the two maps from arg2 and arg4 around the timestamp and goes
                // straight to the reporter's consumer.
                interceptors.consumer.accept(event)
            }

            SURFACE_RELEASED -> {
                val textureViewListener = arg1 as TextureViewSurface
                Logs.debug("TextureViewImpl", "Safe to release surface.")
                val safeToReleaseFuture =
                    textureViewListener.releaseTask
                // Completes and drops any pending release task before the Surface in arg2 is
                // released.
                if (safeToReleaseFuture != null) {
                    safeToReleaseFuture.complete()
                    textureViewListener.releaseTask = null
                }
                (arg2 as Surface).release()
                // Fields are cleared only when they still hold the same instances captured in arg3
                // and arg4, so a future or ticket assigned after this runnable was built is left
                // in place.
                if (textureViewListener.surfaceFuture === arg3 as FutureHandle?) {
                    textureViewListener.surfaceFuture = null
                }
                if (textureViewListener.surfaceTicket === arg4 as SurfaceTicket?) {
                    textureViewListener.surfaceTicket = null
                }
            }

            // Runs the handler's job for the UAirship in arg2 and the request in arg3. It logs the
            // request and result at verbose level, then passes the result, which may be null, to
            // the consumer in arg4.
            INTERNAL_RUNNER -> run {
                val handler = arg1 as JobHandler
                val request = arg3 as JobRequest?
                val result = handler.perform(arg2 as UAirship?, request) as JobResult?
                UALog.v(
                    "Finished: %s with result: %s",
                    *arrayOf<Any?>(
                        request,
                        result
                    )
                )
                (arg4 as ResultConsumer).accept(result)
            }

            RESCHEDULE_WORK -> run {
                val taskInfo =
                    arg4 as List<WorkScheduler>
                // Every scheduler in the list cancels the work spec id from arg1 before
                // SchedulerUtil schedules again with that same list. Example: with two schedulers,
                // both cancel before the schedule call is made.
                for (scheduler in taskInfo) {
                    scheduler.cancel((arg1 as WorkId).workSpecId)
                }
                SchedulerUtil.schedule(
                    arg2 as WorkSettings?,
                    arg3 as WorkDatabase?,
                    taskInfo
                )
            }

            // Forwards a completed capture to the wrapped camera2 CaptureCallback, passing the
            // session, request and total result from arg2 to arg4.
            ON_CAPTURE_COMPLETED -> ((arg1 as CaptureCallbackWrapper).callback as CameraCaptureSession.CaptureCallback)
                .onCaptureCompleted(
                    arg2 as CameraCaptureSession,
                    arg3 as CaptureRequest,
                    arg4 as TotalCaptureResult
                )

            // Forwards a partial result the same way, with arg4 cast to CaptureResult rather than
            // TotalCaptureResult.
            ON_CAPTURE_PROGRESSED -> ((arg1 as CaptureCallbackWrapper).callback as CameraCaptureSession.CaptureCallback)
                .onCaptureProgressed(
                    arg2 as CameraCaptureSession,
                    arg3 as CaptureRequest,
                    arg4 as CaptureResult
                )

            else -> ((arg1 as CaptureCallbackWrapper).callback as CameraCaptureSession.CaptureCallback)
                .onCaptureFailed(
                    arg2 as CameraCaptureSession,
                    arg3 as CaptureRequest,
                    arg4 as CaptureFailure
                )
        }
    }

    /**
     * Values 1, 2, 3 and 5 are public. The others are private, so a caller outside this class
     * passes the number itself, except for RESCHEDULE_WORK, which the four-argument constructor
     * supplies.
     */
    companion object {
        /** Statics to enumerate the types of runnables supported  */
        private const val PERSIST_USER_METADATA = 0
        const val DISPATCH_WORK: Int = 1
        const val DISPATCH_ANALYTICS: Int = 2
        const val DISPATCH_MEDIA: Int = 3
        private const val INITIALIZE_APP = 4
        const val GET_INITIAL_LINK: Int = 5
        private const val SEND_ERROR = 6
        private const val CALL_BACKGROUND_MESSAGE_HANDLER = 7
        private const val AIRSHIP_WEB_VIEW = 8
        private const val FORM_RESUBMISSION = 9
        private const val SSL_ERROR = 10
        private const val RECEIVED_ERROR = 11
        private const val HTTP_ERROR = 12
        private const val LOG_EVENT = 13
        private const val NOTIFY_RUNNABLE = 14
        private const val BATCH_CALLBACK = 15
        private const val REPORT_STATS = 16
        private const val SURFACE_RELEASED = 17
        private const val INTERNAL_RUNNER = 18
        private const val RESCHEDULE_WORK = 19
        private const val ON_CAPTURE_COMPLETED = 20
        private const val ON_CAPTURE_PROGRESSED = 21
    }
}
