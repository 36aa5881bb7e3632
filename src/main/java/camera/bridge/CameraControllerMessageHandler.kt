/*
 * Bridges channel messages to CameraX CameraController calls, with each handler instance bound to
 * one operation by the messageType given at construction. onMessage unpacks a List whose first
 * element is the controller and, for setters and actions, whose second element is the argument,
 * then runs the matching getter, setter or method. Except for initialization, every branch
 * launches a coroutine on Dispatchers.Main, wraps the call in runCatching and hands the resulting
 * Result to a callback built around reply, so the reply is produced after onMessage has returned.
 * The api object supplies the registrar whose context yields the main executor used by the future
 * listener, picture capture and image analysis.
 */
package camera.bridge

import androidx.camera.core.CameraSelector
import androidx.camera.core.DynamicRange
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.view.CameraController
import androidx.core.content.ContextCompat
import app.core.data.PlatformViewState
import app.webview.CameraControllerApi
import channel.ChannelHandler
import concurrent.FutureListener
import futures.FutureResultAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * messageType never changes after construction, so every message this instance receives is routed
 * to the same branch of onMessage.
 */
class CameraControllerMessageHandler(
    val api: CameraControllerApi,
    val messageType: Int,
) : ChannelHandler {
    /**
     * All casts of message and its elements run before any runCatching, so a message of the wrong
     * shape, such as a non-list, a list too short or an element of another type, throws out of
     * onMessage instead of being reported through reply.
     */
    override fun onMessage(
        message: Any?,
        reply: PlatformViewState,
    ) {
        // Values 0 through 28 each select one operation; any other value, negative numbers
        // included, falls through to the tap-to-focus read in the else branch.
        when (messageType) {
            0 -> {
                val cameraController = (message as List<*>)[0] as CameraController
                val callback = ReplyCallback(reply, 13)
                // Unlike the other branches, this one replies when the controller's initialization
                // future completes rather than from a coroutine.
                val future = cameraController.initializationFuture
                // The cast assumes the api's registrar is a ProxyApiRegistrar; the main executor
                // taken from its context makes the listener run on the main thread.
                val executor = ContextCompat.getMainExecutor((api.pigeonRegistrar as ProxyApiRegistrar).context)
                val futureCallback = FutureResultAdapter(callback, 26)
                // The listener is attached now and runs on the executor once initialization
                // finishes, or as soon as the executor schedules it if the future is already done.
                future.addListener(FutureListener(0, future, futureCallback), executor)
            }
            1 -> {
                val cameraController = (message as List<*>)[0] as CameraController
                val callback = ReplyForwarder(reply, 19)
                // CameraX expects CameraController to be used on the main thread; Dispatchers.Main
                // queues the block even when onMessage is already on that thread, so the read
                // happens after onMessage returns. Each message creates a new scope, and nothing
                // here keeps or cancels it.
                CoroutineScope(Dispatchers.Main).launch {
                    // runCatching turns any exception thrown by the getter into a failed Result,
                    // so the error reaches reply instead of escaping the coroutine.
                    callback(runCatching { cameraController.cameraSelector })
                }
            }
            2 -> {
                val list = message as List<*>
                val cameraController = list[0] as CameraController
                val cameraSelector = list[1] as CameraSelector
                val callback = ReplyCallback(reply, 11)
                CoroutineScope(Dispatchers.Main).launch {
                    // An assignment inside runCatching yields Result<Unit> on success, so setter
                    // replies carry no value, only success or the caught exception.
                    callback(runCatching { cameraController.cameraSelector = cameraSelector })
                }
            }
            3 -> {
                val list = message as List<*>
                val cameraController = list[0] as CameraController
                // The nullable cast lets a null second element through, and that null is then
                // assigned to the controller property.
                val resolutionSelector = list[1] as ResolutionSelector?
                val callback = ReplyCallback(reply, 9)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(runCatching { cameraController.previewResolutionSelector = resolutionSelector })
                }
            }
            4 -> {
                val cameraController = (message as List<*>)[0] as CameraController
                val callback = ReplyCallback(reply, 25)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(runCatching { cameraController.previewResolutionSelector })
                }
            }
            5 -> {
                val list = message as List<*>
                val cameraController = list[0] as CameraController
                val resolutionSelector = list[1] as ResolutionSelector?
                val callback = ReplyForwarder(reply, 9)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(runCatching { cameraController.imageCaptureResolutionSelector = resolutionSelector })
                }
            }
            6 -> {
                val cameraController = (message as List<*>)[0] as CameraController
                val callback = ReplyCallback(reply, 20)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(runCatching { cameraController.imageCaptureResolutionSelector })
                }
            }
            7 -> {
                val list = message as List<*>
                val cameraController = list[0] as CameraController
                // Only the wrapper's value property is passed to the controller; the wrapper
                // object itself is not kept.
                val captureMode = list[1] as CaptureModeApi
                val callback = ReplyForwarder(reply, 18)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(runCatching { cameraController.imageCaptureMode = captureMode.value })
                }
            }
            8 -> {
                val cameraController = (message as List<*>)[0] as CameraController
                val callback = ReplyCallback(reply, 26)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(runCatching { cameraController.imageCaptureMode })
                }
            }
            9 -> {
                val list = message as List<*>
                val cameraController = list[0] as CameraController
                val flashMode = list[1] as FlashModeApi
                val callback = ReplyCallback(reply, 12)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(runCatching { cameraController.imageCaptureFlashMode = flashMode.value })
                }
            }
            10 -> {
                val list = message as List<*>
                val cameraController = list[0] as CameraController
                // The captured-image callback comes from the message, so the caller, not this
                // handler, receives the image or the capture error.
                val capturedCallback = list[1] as ImageCapture.OnImageCapturedCallback
                val callback = ReplyForwarder(reply, 5)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(
                        runCatching {
                            val executor =
                                ContextCompat.getMainExecutor((api.pigeonRegistrar as ProxyApiRegistrar).context)
                            // takePicture returns as soon as the request is queued, and the
                            // outcome is delivered later to capturedCallback on the main executor,
                            // so this Result only shows whether the call itself threw.
                            cameraController.takePicture(executor, capturedCallback)
                        },
                    )
                }
            }
            11 -> {
                val list = message as List<*>
                val cameraController = list[0] as CameraController
                // Numbers arrive as Double and are narrowed with toFloat, so 1.1 is sent to the
                // controller as the nearest Float, about 1.10000002.
                val zoomRatio = list[1] as Double
                val callback = ReplyCallback(reply, 5)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(runCatching { cameraController.setZoomRatio(zoomRatio.toFloat()) })
                }
            }
            12 -> {
                val cameraController = (message as List<*>)[0] as CameraController
                val callback = ReplyCallback(reply, 21)
                CoroutineScope(Dispatchers.Main).launch {
                    // zoomState is LiveData, whose value stays null until the camera has published
                    // a zoom state, and such a null is replied as a successful result.
                    callback(runCatching { cameraController.zoomState.value })
                }
            }
            13 -> {
                val list = message as List<*>
                val cameraController = list[0] as CameraController
                val resolutionSelector = list[1] as ResolutionSelector?
                val callback = ReplyForwarder(reply, 15)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(runCatching { cameraController.imageAnalysisResolutionSelector = resolutionSelector })
                }
            }
            14 -> {
                val cameraController = (message as List<*>)[0] as CameraController
                val callback = ReplyForwarder(reply, 17)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(runCatching { cameraController.imageAnalysisResolutionSelector })
                }
            }
            15 -> {
                val cameraController = (message as List<*>)[0] as CameraController
                val callback = ReplyCallback(reply, 4)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(runCatching { cameraController.imageAnalysisBackpressureStrategy })
                }
            }
            16 -> {
                val list = message as List<*>
                val cameraController = list[0] as CameraController
                val strategy = list[1] as BackpressureStrategyApi
                val callback = ReplyCallback(reply, 16)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(runCatching { cameraController.imageAnalysisBackpressureStrategy = strategy.value })
                }
            }
            17 -> {
                val cameraController = (message as List<*>)[0] as CameraController
                val callback = ReplyForwarder(reply, 14)
                CoroutineScope(Dispatchers.Main).launch {
                    // The read reflects the controller's setting at the moment the coroutine runs,
                    // which may differ from the moment the message arrived if other queued
                    // messages ran first.
                    callback(runCatching { cameraController.imageAnalysisImageQueueDepth })
                }
            }
            18 -> {
                val list = message as List<*>
                val cameraController = list[0] as CameraController
                // Integers arrive as Long; toInt keeps only the low 32 bits, so 4294967297 becomes
                // 1 and 2147483648 becomes -2147483648 before reaching the controller.
                val queueDepth = list[1] as Long
                val callback = ReplyForwarder(reply, 16)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(runCatching { cameraController.imageAnalysisImageQueueDepth = queueDepth.toInt() })
                }
            }
            19 -> {
                val cameraController = (message as List<*>)[0] as CameraController
                val callback = ReplyCallback(reply, 19)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(runCatching { cameraController.imageAnalysisOutputImageFormat })
                }
            }
            20 -> {
                val list = message as List<*>
                val cameraController = list[0] as CameraController
                val imageAnalysisOutputImageFormat = list[1] as ImageFormatApi
                val callback = ReplyCallback(reply, 23)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(
                        runCatching {
                            cameraController.imageAnalysisOutputImageFormat = imageAnalysisOutputImageFormat.value
                        },
                    )
                }
            }
            21 -> {
                val list = message as List<*>
                val cameraController = list[0] as CameraController
                // The analyzer object comes from the message and is handed directly to the
                // controller, which keeps it until it is replaced or cleared.
                val analyzer = list[1] as ImageAnalysis.Analyzer
                val callback = ReplyCallback(reply, 2)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(
                        runCatching {
                            val executor =
                                ContextCompat.getMainExecutor((api.pigeonRegistrar as ProxyApiRegistrar).context)
                            // The main executor means each analyzed frame is delivered to the
                            // analyzer on the main thread, the same thread that runs these queued
                            // messages.
                            cameraController.setImageAnalysisAnalyzer(executor, analyzer)
                        },
                    )
                }
            }
            22 -> {
                val cameraController = (message as List<*>)[0] as CameraController
                val callback = ReplyCallback(reply, 18)
                CoroutineScope(Dispatchers.Main).launch {
                    // Clearing detaches whatever analyzer was set earlier through message type 21;
                    // the Result reports only whether this call threw.
                    callback(runCatching { cameraController.clearImageAnalysisAnalyzer() })
                }
            }
            23 -> {
                val cameraController = (message as List<*>)[0] as CameraController
                val callback = ReplyCallback(reply, 10)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(runCatching { cameraController.videoCaptureDynamicRange })
                }
            }
            24 -> {
                val cameraController = (message as List<*>)[0] as CameraController
                val callback = ReplyForwarder(reply, 11)
                CoroutineScope(Dispatchers.Main).launch {
                    // The recording flag is read when the coroutine runs, so a recording started
                    // or stopped in between is already reflected in the reply.
                    callback(runCatching { cameraController.isRecording })
                }
            }
            25 -> {
                val list = message as List<*>
                val cameraController = list[0] as CameraController
                val dynamicRange = list[1] as DynamicRange
                val callback = ReplyCallback(reply, 29)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(runCatching { cameraController.videoCaptureDynamicRange = dynamicRange })
                }
            }
            26 -> {
                val list = message as List<*>
                val cameraController = list[0] as CameraController
                // The selector is only passed to hasCamera here and is not assigned to the
                // controller, unlike the selector in message type 2.
                val cameraSelector = list[1] as CameraSelector
                val callback = ReplyCallback(reply, 14)
                CoroutineScope(Dispatchers.Main).launch {
                    // The Boolean from hasCamera becomes the success value of the Result passed to
                    // the callback.
                    callback(runCatching { cameraController.hasCamera(cameraSelector) })
                }
            }
            27 -> {
                val cameraController = (message as List<*>)[0] as CameraController
                val callback = ReplyForwarder(reply, 2)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(runCatching { cameraController.videoCaptureMirrorMode })
                }
            }
            28 -> {
                val list = message as List<*>
                val cameraController = list[0] as CameraController
                // As with the other enum-like arguments, the controller receives the wrapper's
                // value property rather than the wrapper.
                val mirrorMode = list[1] as MirrorModeApi
                val callback = ReplyCallback(reply, 22)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(runCatching { cameraController.videoCaptureMirrorMode = mirrorMode.value })
                }
            }
            else -> {
                // Reached for every messageType outside 0 through 28, so a handler built with any
                // unexpected type still expects a controller as the first element and replies with
                // the tap-to-focus flag.
                val cameraController = (message as List<*>)[0] as CameraController
                val callback = ReplyCallback(reply, 17)
                CoroutineScope(Dispatchers.Main).launch {
                    callback(runCatching { cameraController.isTapToFocusEnabled })
                }
            }
        }
    }
}
