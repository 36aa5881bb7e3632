/*
 * Routes one incoming channel message to a single camera controller action, picked by the
 * operation number fixed when the router is built. Each instance serves exactly one operation.
 * onMessage casts the message to a list, reads typed arguments by position, wraps the reply state
 * in a callback object, and launches the action in a new coroutine on the main dispatcher.
 * onMessage returns before the action runs, so the caller gets its answer only through that
 * callback. Operations 0 to 16 each map to one named action, and any other value falls to the
 * use-case setter.
 */
package camera.bridge

import androidx.camera.video.FileOutputOptions
import androidx.camera.video.QualitySelector
import androidx.camera.view.CameraController
import androidx.camera.view.video.AudioConfig
import app.core.data.PlatformViewState
import app.messaging.ChannelHandler
import app.webview.CameraControllerApi
import dev.zeekr.camerax_android.UseCaseApi
import dev.zeekr.camerax_android.common.IntRange
import dev.zeekr.camerax_android.common.VideoRecordEventConsumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * api is passed only to the recording action in operation 5; every other branch works from the
 * message contents alone.
 */
class CameraMessageRouter(
    val api: CameraControllerApi,
    val operation: Int,
) : ChannelHandler {
    // Arguments and the reply callback are resolved up front; the work itself runs on the main dispatcher.
    override fun onMessage(
        message: Any?,
        reply: PlatformViewState,
    ) {
        // A null message, or a list that is too short or holds the wrong types, throws here on the
        // caller's thread before any coroutine is launched, so the reply callback is never
        // created.
        when (operation) {
            // Element 0 is always the controller in every branch; the following elements depend on
            // the operation and must arrive in this exact order.
            0 ->
                (message as List<Any?>).let {
                    val controller = it[0] as CameraController
                    val qualitySelector = it[1] as QualitySelector
                    val callback = CompletionCallback(reply, 1)
                    // A fresh scope is built for each message and not kept, so this class does not
                    // track or cancel the jobs it launches.
                    CoroutineScope(Dispatchers.Main).launch { setVideoCaptureQualitySelector(controller, qualitySelector, callback) }
                }
            1 ->
                (message as List<Any?>).let {
                    val controller = it[0] as CameraController
                    // Only element 0 is read here, so any extra list elements are ignored.
                    val callback = CompletionCallback(reply, 12)
                    CoroutineScope(Dispatchers.Main).launch {
                        initializeController(controller, callback)
                    }
                }
            2 ->
                (message as List<Any?>).let {
                    val controller = it[0] as CameraController
                    // The explicit import of IntRange takes precedence over Kotlin's default
                    // kotlin.ranges.IntRange, so the sender must supply the imported type.
                    val targetFrameRate = it[1] as IntRange
                    val callback = CompletionCallback(reply, 4)
                    CoroutineScope(Dispatchers.Main).launch { setVideoCaptureTargetFrameRate(controller, targetFrameRate, callback) }
                }
            3 ->
                (message as List<Any?>).let {
                    val controller = it[0] as CameraController
                    val enabled = it[1] as Boolean
                    // This branch and operations 5, 6, 7, 9, 14, 15 and the fallback wrap the
                    // reply in ResultCallback. The other branches use CompletionCallback.
                    val callback = ResultCallback(reply, 24)
                    CoroutineScope(Dispatchers.Main).launch { setMirroredCoroutine(controller, enabled, callback) }
                }
            4 ->
                (message as List<Any?>).let {
                    val controller = it[0] as CameraController
                    val callback = CompletionCallback(reply, 6)
                    CoroutineScope(Dispatchers.Main).launch { getState(controller, callback) }
                }
            5 ->
                (message as List<Any?>).let {
                    val controller = it[0] as CameraController
                    // Operation 5 is the only one with four arguments: output options, audio
                    // config, then the event listener, in that list order.
                    val outputOptions = it[1] as FileOutputOptions
                    val audioConfig = it[2] as AudioConfig
                    val listener = it[3] as VideoRecordEventConsumer
                    val callback = ResultCallback(reply, 15)
                    CoroutineScope(Dispatchers.Main).launch {
                        // Only this call receives api along with the message arguments.
                        video(
                            api,
                            controller,
                            outputOptions,
                            audioConfig,
                            listener,
                            callback
                        )
                    }
                }
            6 ->
                (message as List<Any?>).let {
                    val controller = it[0] as CameraController
                    val callback = ResultCallback(reply, 7)
                    CoroutineScope(Dispatchers.Main).launch { queryState(controller, callback) }
                }
            7 ->
                (message as List<Any?>).let {
                    val controller = it[0] as CameraController
                    val callback = ResultCallback(reply, 27)
                    CoroutineScope(Dispatchers.Main).launch { queryResult(controller, callback) }
                }
            8 ->
                (message as List<Any?>).let {
                    val controller = it[0] as CameraController
                    val callback = CompletionCallback(reply, 13)
                    CoroutineScope(Dispatchers.Main).launch { releaseController(controller, callback) }
                }
            9 ->
                (message as List<Any?>).let {
                    val controller = it[0] as CameraController
                    // The flag must be a boxed Boolean; a number such as 0 or 1 fails the cast
                    // instead of converting.
                    val enabled = it[1] as Boolean
                    val callback = ResultCallback(reply, 8)
                    CoroutineScope(Dispatchers.Main).launch {
                        setAutoFocus(controller, enabled, callback)
                    }
                }
            10 ->
                (message as List<Any?>).let {
                    val controller = it[0] as CameraController
                    val callback = CompletionCallback(reply, 3)
                    CoroutineScope(Dispatchers.Main).launch { resetController(controller, callback) }
                }
            11 ->
                (message as List<Any?>).let {
                    val controller = it[0] as CameraController
                    // The ratio must arrive as a Double, so an Int or Float element, for example 2
                    // rather than 2.0, throws a ClassCastException instead of being widened.
                    val ratio = it[1] as Double
                    val callback = CompletionCallback(reply, 0)
                    CoroutineScope(Dispatchers.Main).launch { setZoomRatio(controller, ratio, callback) }
                }
            12 ->
                (message as List<Any?>).let {
                    val controller = it[0] as CameraController
                    val callback = CompletionCallback(reply, 7)
                    CoroutineScope(Dispatchers.Main).launch { getZoomRange(controller, callback) }
                }
            13 ->
                (message as List<Any?>).let {
                    val controller = it[0] as CameraController
                    // As in operations 3 and 9, the flag is read from element 1 and passed
                    // unchanged to the action.
                    val enabled = it[1] as Boolean
                    val callback = CompletionCallback(reply, 10)
                    CoroutineScope(Dispatchers.Main).launch { setEnabledCoroutine(controller, enabled, callback) }
                }
            14 ->
                (message as List<Any?>).let {
                    val controller = it[0] as CameraController
                    val callback = ResultCallback(reply, 28)
                    CoroutineScope(Dispatchers.Main).launch { toggleCamera(controller, callback) }
                }
            15 ->
                (message as List<Any?>).let {
                    val controller = it[0] as CameraController
                    val callback = ResultCallback(reply, 6)
                    CoroutineScope(Dispatchers.Main).launch { getPreviewSize(controller, callback) }
                }
            16 ->
                (message as List<Any?>).let {
                    val controller = it[0] as CameraController
                    val callback = CompletionCallback(reply, 8)
                    CoroutineScope(Dispatchers.Main).launch { getCameraInfo(controller, callback) }
                }
            else ->
                (message as List<Any?>).let {
                    // Any operation value not listed above, including negatives and anything from
                    // 17 up, ends up in this branch.
                    val controller = it[0] as CameraController
                    // Because of type erasure, this cast checks only that element 1 is a List, not
                    // what it holds. A list with elements of the wrong type gets past this line
                    // and fails later, when the action reads those elements.
                    val enabledUseCases = it[1] as List<UseCaseApi>
                    val callback = ResultCallback(reply, 3)
                    CoroutineScope(Dispatchers.Main).launch {
                        // As in the other branches, a failure inside the action is not seen by
                        // onMessage, which has already returned.
                        setCaptureModesAction(controller, enabledUseCases, callback)
                    }
                }
        }
    }
}
