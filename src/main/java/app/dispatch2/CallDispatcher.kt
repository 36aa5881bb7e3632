/*
 * Turns one deferred action into a Runnable: the constructor stores three untyped values and an
 * integer kind, and run() casts those values to the types that kind expects and performs its
 * action. The actions include removing a request listener, installing an analyzer, rebuilding a
 * media-period queue, answering Firebase plugin calls through a TaskCompletion, forwarding webview
 * callbacks over a Flutter message channel, applying a dynamic range to a processor, opening a PDF
 * and configuring a video encoder session. Each branch reads the values in a fixed order, so a
 * kind paired with values of other types fails with ClassCastException at its first cast. Branches
 * that hold a TaskCompletion or ResolvableCompleter report their failures to it instead of
 * throwing.
 */
package app.dispatch2

import adapters.FutureAdapter
import analysis.Analyzer
import analyticsplugin.AnalyticsPlugin
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk
import androidx.fragment.app.D0_2
import androidx.fragment.app.I0_2
import androidx.fragment.app.w0_2
import androidx.lifecycle.P_2
import app.core.PagerController
import app.core.TimelinePeriod
import app.firebase.handlers.ResultCallback
import appcore.AppInstance
import callbacks.CallbackAdapter
import camera.AnalysisUseCase
import camera.CameraDetails
import camera.CaptureError
import camera.DynamicRangeSpec
import camera.SurfaceRequestInfo
import camerax.CameraInfoEntry
import camerax.CaptureRequestHolder
import camerax.TimebaseKind
import channel.Messenger
import channel.MethodInvocation
import channels.BasicChannel
import collect.ImmutableSequence
import collect.SequenceBuilder
import com.appsflyer.internal.AFa1ySDK
import com.appsflyer.internal.AFd1ySDK
import com.appsflyer.internal.AFi1cSDK
import com.appsflyer.internal.AFj1sSDK
import com.google.android.gms.internal.measurement.a0_2
import com.google.firebase.messaging.FirebaseMessaging
import com.urbanairship.webkit.AirshipWebView
import completion.TaskCompletion
import coreplugin.FirebaseCorePlugin
import coreplugin.InitializeAppResponse
import crashlyticsplugin.CrashlyticsPlugin
import encodercallbacks.SessionReleaseCallback
import encoderconfig.DefaultConfigSupplier
import encoderconfig.EncoderConfigResolver
import encoding.DataSpace
import encoding.VideoEncoderSettings
import encodingbuilder.VideoEncoderSettingsBuilder
import futurecallbacks.RecorderSessionCallback
import futures.AdapterFuture
import futures.ResolvableCompleter
import futureutils.FailedFuture
import futureutils.FutureOps
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import java.io.File
import java.io.FileOutputStream
import java.util.AbstractMap
import java.util.Collections
import java.util.Objects
import java.util.concurrent.Executor
import links.LinkWarning
import links.ShortLinkResult
import linksplugin.DynamicLinksPlugin
import listenable.PendingResult
import logging.CameraLog
import maps.CompactMap
import media.PeriodId
import outputs.OutputBinder
import pdfviewer.OpenDocument
import pdfviewer.PdfViewerPlugin
import player.PlayerListenerBridge
import processing.ProcessorWrapper
import quirks.DeviceQuirkRegistry
import recording.EncoderSession
import recording.MediaSettings
import recording.SessionResolver
import recording.SessionState
import recording.VideoRecorder
import resolvers.SessionConfigureResolver
import screens.ScreenController
import screens.ScreenItem
import screens.ScreenTask
import suppliers.ConfigSupplier
import tasks.TaskAwaiter
import tracking.PeriodQueueTracker
import video.OutputSurface
import video.SurfaceOutputNode
import webview.CallbackReply
import webview.WebViewClientProxy

/**
 * Runnable whose action is selected by [kind]; the three values carry the receiver
 * and the arguments of that action.
 */
class CallDispatcher(val _receiver: Any?, val callback: Any?, val _chain: Any?, val kind: Int) : Runnable {

    /**
     * Builds the kind-14 action: run() gives dynamicRange to the node's processor and settles
     * completer with null or with the RuntimeException that call threw.
     */
    constructor(node: SurfaceOutputNode, dynamicRange: DynamicRangeSpec, completer: ResolvableCompleter) : this(node, dynamicRange, completer, 14) {
        val emptyMap: Map<*, *> = Collections.EMPTY_MAP
    }

    /**
     * Builds the kind-17 action, which does for a ProcessorWrapper what kind 14 does for a
     * SurfaceOutputNode.
     */
    constructor(wrapper: ProcessorWrapper, dynamicRange: DynamicRangeSpec, completer: ResolvableCompleter) : this(wrapper, dynamicRange, completer, 17) {
        val emptyMap: Map<*, *> = Collections.EMPTY_MAP
    }

    /**
     * The branch is fixed by kind when the dispatcher is built, so every run of one instance takes
     * the same path; any kind above 28 or below 0 lands in the final video-recorder branch.
     */
    override fun run() {
        when (kind) {
            0 -> {
                _receiver as PagerController
                callback as RequestListener
                _chain as AdapterFuture

                Log.d(
                    "RequestMonitor",
                    "RequestListener $callback done ${_receiver}"
                )

                (_receiver.requestListeners as MutableList<Any?>).remove(_chain)
            }
            1 -> {
                _receiver as AnalysisUseCase
                callback as Executor
                _chain as Analyzer

                // Only delegates, passing the executor first and the analyzer second, in the order
                // setAnalyzer takes them.
                _receiver.setAnalyzer(callback,_chain)
            }
            2 -> {
                _receiver as PlayerListenerBridge
                callback as SequenceBuilder
                _chain as PeriodId

                val executor = _receiver.collector.player
                val _builder = _receiver.collector.queueTracker
                // The builder's contents become the new queue; the first element is the playing
                // period and _chain becomes the reading period, so a built queue [p1, p2] with
                // _chain p2 gives playing p1 and reading p2.
                val code = callback.build()

                _builder.mediaPeriodQueue = ImmutableSequence.copyOf(code)

                // On an empty queue, the playing and reading periods keep the values they had
                // before this run.
                if (code.isNotEmpty()) {
                    _builder.playingMediaPeriod = code[0] as PeriodId
                    _builder.readingMediaPeriod = _chain
                }

                // The current player period is looked up only while it is null, so a value set
                // earlier survives the queue rebuild.
                if (_builder.currentPlayerMediaPeriod == null) _builder.currentPlayerMediaPeriod = PeriodQueueTracker.findCurrentPlayerMediaPeriodInQueue(
                    executor,
                    _builder.mediaPeriodQueue as ImmutableSequence,
                    _builder.playingMediaPeriod as PeriodId?,
                    _builder.period as TimelinePeriod,
                )

                // Timeline info is refreshed last, so it sees the new queue and the periods set
                // above.
                _builder.updateMediaPeriodTimelineInfo(executor.getCurrentTimeline())
            }
            3 -> {
                _receiver as AnalyticsPlugin
                callback as String
                _chain as TaskCompletion

                // The task is completed with null only after the call returns; any Exception it
                // throws goes to _chain instead.
                try {
                    val type = _receiver.analytics.a

                    type.c(a0_2(type, callback))

                    _chain.setResult(null)
                } catch (e:Exception) {
                    _chain.setException(e)
                }
            }
            4 -> {
                callback as AppInstance
                _chain as TaskCompletion

                val cachedApps = FirebaseCorePlugin.cachedApps
                try {
                    // checkNotDeleted runs again before options are read, so both the name and the
                    // options reads are preceded by the check.
                    callback.checkNotDeleted()

                    val name = callback.name
                    callback.checkNotDeleted()
                    val dbURL = FirebaseCorePlugin.optionsToMessage(callback.options)
                    val type = callback.isDataCollectionDefaultEnabled()
                    @Suppress("UNCHECKED_CAST")
                    val constantsMap = TaskAwaiter.await(FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(callback)) as Map<String, Any>?

                    val appMap = InitializeAppResponse()
                    // A null name or null constants throws IllegalStateException, which the catch
                    // below hands to _chain, so the caller gets an error and never a partly filled
                    // response.
                    if (name == null) {
                        throw IllegalStateException("Nonnull field \"name\" is null.")
                    }
                    appMap.name = name
                    appMap.options = dbURL
                    appMap.isAutomaticDataCollectionEnabled = type
                    if (constantsMap == null) {
                        throw IllegalStateException("Nonnull field \"pluginConstants\" is null.")
                    }
                    appMap.pluginConstants = constantsMap

                    // The response carries the name, the converted options, the data-collection
                    // flag and the constants map.
                    _chain.setResult(appMap)
                } catch (e:Exception) {
                    _chain.setException(e)
                }
            }
            5 -> {
                _receiver as CrashlyticsPlugin
                callback as TaskCompletion
                _chain as AppInstance

                try {
                    // The result map starts empty, and it stays empty for any app whose name is
                    // not "[DEFAULT]".
                    val dataCache: AbstractMap<Any?, Any?> = CompactMap(0)

                    _chain.checkNotDeleted()

                    if (_chain.name == "[DEFAULT]") {
                        // The flag is computed for AppInstance.getInstance(), not for the app
                        // passed in _chain.
                        dataCache["isCrashlyticsCollectionEnabled"] = CrashlyticsPlugin.isCrashlyticsCollectionEnabled(
                            _receiver,
                            AppInstance.getInstance()
                        )
                    }

                    callback.setResult(dataCache)
                } catch (e:Exception) {
                    callback.setException(e)
                }
            }
            6 -> {
                // A non-null error wins; the list in _chain is cast and delivered only when there
                // is no error.
                val error = _receiver as CaptureError?
                callback as CaptureRequestHolder

                if (error != null) {
                    callback.listener.onError(error)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    callback.listener.onCaptureSuccess(_chain as List<Any?>)
                }
            }
            7 -> {
                _receiver as ArrayList<*>
                callback as P_2
                _chain as String

                try {
                    // Picks the first entry whose camera id equals _chain; with no match nothing
                    // is observed, and an IllegalArgumentException raised here ends the branch
                    // without any report.
                    val user: CameraDetails? = _receiver.firstOrNull {
                        c1 -> (c1 as CameraInfoEntry).getCameraId() == _chain
                    } as CameraInfoEntry?

                    user?.getStateData()?.j(callback)

                    return
                } catch (e: IllegalArgumentException) { }
            }
            8 -> {
                @Suppress("UNCHECKED_CAST")
                callback as Map<String, Any>
                _chain as TaskCompletion

                try {
                    // The builder is made from the whole argument map; "longDynamicLink", when
                    // present, is parsed into a Uri and added under "dynamicLink" in its
                    // parameters.
                    val options = DynamicLinksPlugin.createBuilder(callback)
                    val url = callback.get("longDynamicLink") as String?

                    if (url != null) {
                        (options.parameters as Bundle).putParcelable(
                            "dynamicLink",
                            Uri.parse(url)
                        )
                    }

                    // Maps the incoming shortLinkType to the builder's code: 0 gives 1, 1 gives 2,
                    // and null or any other value gives 1.
                    val suffix = callback.get("shortLinkType") as Int?
                    val kind = when(suffix) {
                        0 -> 1
                        1 -> 2
                        else -> 1
                    }

                    val map = HashMap<String, Any>()
                    // The short link is awaited before the reply is built, so the result map is
                    // filled only after link creation has finished.
                    val shortDynamicLink = TaskAwaiter.await(options.buildShortDynamicLink(kind)) as ShortLinkResult
                    val links = ArrayList<Any?>()

                    @Suppress("UNCHECKED_CAST")
                    for (warning in shortDynamicLink.warnings as List<LinkWarning>) {
                        // Warnings are reduced to their message strings, kept in the order the
                        // result lists them.
                        links.add(warning.message)
                    }

                    val deepLink = shortDynamicLink.shortLink
                    val shortLink = shortDynamicLink.previewLink

                    // "url" comes from shortLink and "previewLink" from previewLink, each as its
                    // string form.
                    map["url"] = deepLink.toString()
                    map["warnings"] = links
                    map["previewLink"] = shortLink.toString()
                    _chain.setResult(map)
                } catch (e:Exception) {
                    _chain.setException(e)
                }
            }
            9 -> {
                @Suppress("UNCHECKED_CAST")
                callback as Map<String, Any?>
                _chain as TaskCompletion

                try {
                    val firebaseMessaging = FirebaseMessaging.getInstance()
                    val value = callback["enabled"]
                    // A missing "enabled" entry fails here and a non-Boolean value fails the cast
                    // below; both end in the catch and are sent to _chain.
                    Objects.requireNonNull(value)
                    firebaseMessaging.j(value as Boolean)
                    val inner: AbstractMap<Any?, Any?> = CompactMap(0)

                    // The reply carries the flag read back from the messaging instance after the
                    // change, not the value that was passed in.
                    inner["isAutoInitEnabled"] = firebaseMessaging.e.d()

                    _chain.setResult(inner)
                } catch (e:Exception) {
                    _chain.setException(e)
                }
            }
            10 -> {
                val host = (_receiver as ScreenTask).host
                val datum = callback as String

                val controller = host.controller as ScreenController
                // The current key is set before the entry is stored, and refresh runs whether or
                // not an entry was stored.
                controller.currentKey = datum

                _chain as ScreenItem
                val purchase = _chain.getEntry()

                val editor = controller.state
                // Only a non-null entry is stored under the item's id; only then is the state
                // marked dirty.
                if (purchase != null) {
                    editor.registry.entries.entriesById.put(_chain.getId(), purchase)
                    editor.dirty = true
                }

                editor.refresh()
            }
            11 -> {
                callback as String
                @Suppress("UNCHECKED_CAST")
                _chain as Map<String, Any?>?

                AirshipWebView.c(_receiver as AirshipWebView, callback, _chain)
            }
            12 -> {
                val x = CallbackAdapter(15)
                val y = arrayOfNulls<Any>(3)

                _receiver as WebViewClientProxy
                val w = _receiver.api

                // The list sent over the channel is proxy, WebView and certificate request, in
                // that order.
                y[0] = _receiver
                y[1] = callback as WebView
                y[2] = _chain as ClientCertRequest

                val registrar = w.registrar
                val codec = registrar.getCodec()

                // A new channel object is built on every run from the registrar's messenger and
                // codec; the reply goes to a CallbackReply with code 24 wrapping a CallbackAdapter
                // with code 15.
                BasicChannel(
                    registrar.messenger as Messenger,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest",
                    codec,
                    null,
                ).send(listOf(*y), CallbackReply(x, 24))
            }
            13 -> {
                val x = CallbackAdapter(15)
                val pairs = arrayOfNulls<Any>(3)

                _receiver as WebViewClientProxy
                val w = _receiver.api

                // Same layout as kind 12: proxy, WebView and resource request, in that order.
                pairs[0] = _receiver
                pairs[1] = callback as WebView
                pairs[2] = _chain as WebResourceRequest

                val registrar = w.registrar
                val codec = registrar.getCodec()

                // Uses the requestLoading channel, with a reply code of 25 instead of 24.
                BasicChannel(
                    registrar.messenger as Messenger,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading",
                    codec,
                    null,
                ).send(listOf(*pairs), CallbackReply(x, 25))
            }
            14 -> {
                callback as DynamicRangeSpec
                val emptyMap: Map<*, *> = Collections.EMPTY_MAP
                _chain as ResolvableCompleter
                _receiver as SurfaceOutputNode

                // Only a RuntimeException is turned into a failed completer; any other Throwable
                // leaves run() and the completer stays unset.
                try {
                    _receiver.processor.setDynamicRange(callback)

                    _chain.set(null)
                } catch (e:RuntimeException) {
                    _chain.setException(e)
                }
            }
            15 -> {
                // The released flag is read when the action runs, not when it is built, so
                // callback runs if the node was released in between, and _chain otherwise.
                if ((_receiver as SurfaceOutputNode).released) (callback as Runnable).run() else (_chain as Runnable).run()
            }
            16 -> {
                _receiver as OutputBinder
                callback as OutputSurface
                _chain as Map.Entry<*, *>

                // Only delegates; the Map.Entry in _chain is passed on unchanged.
                _receiver.bind(callback,_chain)
            }
            17 -> {
                callback as DynamicRangeSpec
                val emptyMap: Map<*, *> = Collections.EMPTY_MAP
                _chain as ResolvableCompleter
                _receiver as ProcessorWrapper

                try {
                    _receiver.processor.setDynamicRange(callback)
                    _chain.set(null)
                } catch (e:RuntimeException) {
                    _chain.setException(e)
                }
            }
            18 -> {
                // Same choice as kind 15, made on the ProcessorWrapper's released flag.
                if ((_receiver as ProcessorWrapper).released) (callback as Runnable).run() else (_chain as Runnable).run()
            }
            19 -> {
                _chain as ResultCallback
                _receiver as PdfViewerPlugin
                callback as MethodInvocation

                // All three arguments are read as nullable; a missing documentBytes becomes a
                // NullPointerException at the write below.
                val count = callback.argument("documentBytes") as ByteArray?
                val id = callback.argument("documentID") as String?
                val password = callback.argument("password") as String?

                try {
                    // Create a temporary file to store the PDF bytes
                    val android = File.createTempFile(
                        ".syncfusion",
                        ".pdf",
                        _receiver.context.cacheDir
                    )

                    // Write bytes to the temporary file
                    val output = FileOutputStream(android)

                    // use closes the stream even if write throws; a NullPointerException from !!
                    // is an Exception, so it is reported as PDF_RENDERER_ERROR with its message.
                    output.use { it.write(count!!) }

                    // Open the file as ParcelFileDescriptor
                    val document = ParcelFileDescriptor.open(
                        android,
                        ParcelFileDescriptor.MODE_READ_ONLY
                    )

                    // Create PdfRenderer
                    val pdfRenderer: PdfRenderer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && password != null) {
                        // The password path is taken only on API level 35 (VANILLA_ICE_CREAM) or
                        // later and only with a non-null password; otherwise the renderer is built
                        // without any password.
                        PdfViewerPlugin.openWithPassword(document, password)
                    } else {
                        PdfRenderer(document)
                    }

                    val openDocument = OpenDocument()
                    openDocument.renderer = pdfRenderer
                    openDocument.fileDescriptor = document
                    // The renderer and its descriptor are kept together under documentID, so both
                    // stay reachable after this branch returns.
                    _receiver.documents.put(id, openDocument)

                    val pages = pdfRenderer.pageCount

                    // The temporary file is deleted only after the descriptor and renderer have
                    // been opened from it.
                    android.delete()

                    // Success - return page count
                    _chain.success(pages.toString())
                } catch (e: SecurityException) {
                    // This catch must stay ahead of the general one, because SecurityException is
                    // itself an Exception and would otherwise be reported as PDF_RENDERER_ERROR.
                    _chain.error("PASSWORD_ERROR", "Incorrect password or document is encrypted", null)
                } catch (e: Exception) {
                    _chain.error("PDF_RENDERER_ERROR", e.message, null)
                }
            }
            20 -> {
                _receiver as ViewGroup
                callback as View
                _chain as androidx.fragment.app.e_2

                // The view transition is ended before the call on _chain is made.
                _receiver.endViewTransition(callback)

                _chain.c.a.c(_chain)
            }
            21 -> {
                _chain as androidx.fragment.app.o_2

                val op = (_receiver as I0_2).c
                val fallbackOp = (callback as I0_2).c
                val isPop = _chain.o
                val op1 = _chain.n
                val impl = w0_2.a

                // When _chain.o is true, the enter-transition callback is read from callback's
                // operation; otherwise it is read from _receiver's operation.
                if (isPop) fallbackOp.getEnterTransitionCallback() else op.getEnterTransitionCallback()
            }
            22 -> {
                callback as View
                _chain as Rect

                D0_2.j(callback,_chain)
            }
            23 -> {
                // Kinds 23 to 27 only pass their three values, in stored order, to a static helper
                // of the receiver's class.
                AFa1ySDK.h(_receiver as AFa1ySDK,callback as Context,_chain as Intent)
            }
            24 -> {
                AFd1ySDK.c(_receiver as AFd1ySDK,callback as Throwable,_chain as String)
            }
            25 -> {
                AFj1sSDK.d(_receiver as AFj1sSDK,callback as AFi1cSDK,_chain as Runnable)
            }
            26 -> {
                com.batch.android.q.f_2.a(_receiver as com.batch.android.q.f_2,callback as com.batch.android.n1.c_2,_chain as String)
            }
            27 -> {
                com.batch.android.s.a_2.c(_receiver as com.batch.android.s.a_2,callback as Context,_chain as com.batch.android.g1.c_2)
            }
            28 -> {
                callback as Intent
                _chain as TaskCompletion
                _receiver as com.google.firebase.messaging.f_2

                try {
                    // finally completes the task with null even when handleIntent throws; that
                    // exception still leaves run().
                    _receiver.handleIntent(callback)
                } finally {
                    _chain.setResult(null)
                }
            }
            else -> {
                _receiver as androidx.recyclerview.widget.p_2
                callback as SurfaceRequestInfo
                _chain as TimebaseKind

                // A request that is already serviced skips setup and goes straight to the warning
                // at the end.
                if (!callback.isServiced()) {
                    // A request already held by the current session may be skipped, depending on its state
                    val current = (_receiver.g as VideoRecorder).encoderSession
                    // States with ordinal 0, 2 or 4 never skip the request; ordinals 1 and 3 skip
                    // it only when the session already holds this same request object and no
                    // persistent recording is in progress; any other state throws.
                    val ignored = when (current.state.ordinal) {
                        0, 2, 4 -> false
                        1, 3 -> current.surfaceRequest === callback && !(_receiver.g as VideoRecorder).isPersistentRecordingInProgress()
                        else -> throw IllegalStateException("State " + current.state + " is not handled")
                    }

                    if (!ignored) {
                        // Create new VideoEncoderSession
                        val recorder = _receiver.g as VideoRecorder
                        // The new session reuses the recorder's encoder factory and both of its
                        // executors.
                        val session = EncoderSession(recorder.encoderFactory, recorder.sequentialExecutor, recorder.executor)

                        val inputTimebase = VideoRecorder.getObservableData((_receiver.g as VideoRecorder).mediaSpecSource) as MediaSettings
                        val dynamicRange = callback.dynamicRange
                        // Encoder info is resolved from the request's dynamic range, the current
                        // media settings and the recorder's encoder finder.
                        val videoEncoderInfoFinder = EncoderConfigResolver.resolve(dynamicRange, inputTimebase, (_receiver.g as VideoRecorder).encoderFinder)
                        val videoSettings = inputTimebase.videoSpec
                        val resolution = callback.resolution
                        val frameRate = callback.frameRate
                        val profile = videoEncoderInfoFinder.compatibleProfile

                        // With a compatible profile, the profile-aware supplier builds the
                        // settings; without one, the default supplier builds them from the same
                        // inputs minus the profile.
                        var config = (if (profile != null) {
                            ConfigSupplier(videoEncoderInfoFinder.mimeType, _chain, videoSettings, resolution, profile, dynamicRange, frameRate, 7).get()
                        } else {
                            DefaultConfigSupplier(videoEncoderInfoFinder.mimeType, _chain, videoSettings, resolution, dynamicRange, frameRate).get()
                        }) as VideoEncoderSettings

                        // Replace an unspecified data space when the device quirk asks for it
                        val surfaceRequest = (_receiver.g as VideoRecorder).dataSpaceWorkaroundEnabled
                        // Only an UNSPECIFIED data space is replaced, and only when the recorder's
                        // workaround flag is on and the quirk is registered; every other field is
                        // copied over unchanged.
                        if (config.dataSpace === DataSpace.UNSPECIFIED) {
                            val default = DeviceQuirkRegistry.deviceQuirks.get(MediaCodecDefaultDataSpaceQuirk::class.java) as MediaCodecDefaultDataSpaceQuirk?
                            if (surfaceRequest && default != null) {
                                val fallback = DataSpace.QUIRK_FALLBACK
                                val builder = VideoEncoderSettingsBuilder()
                                builder.mimeType = config.mimeType
                                builder.profile = config.profile
                                builder.inputTimebase = config.inputTimebase
                                builder.resolution = config.resolution
                                builder.colorFormat = config.colorFormat
                                builder.dataSpace = config.dataSpace
                                builder.frameRate = config.frameRate
                                builder.captureFrameRate = config.captureFrameRate
                                builder.iFrameInterval = config.iFrameInterval
                                builder.bitrate = config.bitrate
                                builder.dataSpace = fallback
                                config = builder.build()
                            }
                        }

                        (_receiver.g as VideoRecorder).videoEncoderConfig = config

                        // Configure the new session
                        val configureFuture: PendingResult
                        // configure is allowed only from the first state, ordinal 0; a session in
                        // any other state yields a future already failed with
                        // IllegalStateException.
                        if (session.state.ordinal != 0) {
                            val exception = IllegalStateException("configure() shouldn't be called in " + session.state)
                            configureFuture = FailedFuture(exception,1)
                        } else {
                            // The state is moved to INITIALIZING before any future is created, so
                            // a second configure on the same session takes the failed path.
                            session.state = SessionState.INITIALIZING
                            session.surfaceRequest = callback
                            CameraLog.debug("VideoEncoderSession", "Create VideoEncoderSession: $session")
                            // The release and ready futures are created before the configure
                            // future, so they exist by the time configure work starts.
                            session.releaseFuture = FutureAdapter.getFuture(SessionResolver(session, 0))
                            session.readyFuture = FutureAdapter.getFuture(SessionResolver(session, 1))
                            val future: AdapterFuture = FutureAdapter.getFuture(SessionConfigureResolver(session, callback, config, 16))
                            // The release callback is attached to the configure future and runs on
                            // the session's sequential executor.
                            FutureOps.addCallback(future, SessionReleaseCallback(session, 24), session.sequentialExecutor)
                            configureFuture = FutureOps.nonCancellationPropagating(future)
                        }

                        // Set the session and handle its completion
                        val owner = _receiver.g as VideoRecorder
                        // The recorder switches to the new session at once, even when configure
                        // has already failed; the outcome is handled later on the recorder's
                        // sequential executor.
                        owner.encoderSession = session
                        FutureOps.addCallback(configureFuture, RecorderSessionCallback(13, _receiver, session), owner.sequentialExecutor)
                        return
                    }
                }

                // Reached when the request is already serviced or when the current session's state
                // says to skip it.
                CameraLog.warn("Recorder", "Ignore the SurfaceRequest $callback " +
                        "isServiced: ${callback.isServiced()} " +
                        "VideoEncoderSession: ${(_receiver.g as VideoRecorder).encoderSession} " +
                        "has been configured with a persistent in-progress recording.")
            }
        }
    }
}
