/*
 * Handles preview view messages. The creation branch builds a PreviewView for the current activity
 * in COMPATIBLE mode, registers it under the identifier from the message and replies at once. The
 * get controller, set controller, unbind and scale type branches each wrap the reply in a
 * MessageCallback and launch the matching action on a new main-dispatcher scope, so their answers
 * arrive asynchronously. Only the creation branch catches errors into the three-element error
 * list; the other branches rely on their action and callback for every reply.
 */
package camera.bridge

import Ce.b_2
import G3.e_2
import android.util.Log
import androidx.camera.view.PreviewView
import app.camerax.TorchStateApi
import kotlinx.coroutines.launch
import app.camera2.GetControllerAction
import app.camera2.PreviewViewScaleTypeBinding
import app.camera2.PreviewViewUnbinding
import app.camera2.SetControllerAction

/**
 * Handles preview view messages: [variant] 0 creates and registers a view, the other values
 * run the controller and scale type operations on the main dispatcher.
 */
class PreviewViewHandler(
    val api: TorchStateApi,
    private val variant : Int,
) : b_2 {

    override fun g(message: Any?, reply: e_2) {
        when(variant) {
            0 -> {
                val args = message as List<kotlin.Any?>
                // The identifier must be a Long for this cast to succeed.
                val cameraControlInstanceIdentifierArg = args[0] as Long
                val wrapped: List<kotlin.Any?> = try {
                    // The registry is reached through api.cameraControl, and the new view is
                    // stored in it below.
                    val dispatcher = api.cameraControl.nativeInstanceRegistry
                    val activity = api.activityProvider.getCurrentActivity()
                    // Whatever activity the provider returns at this moment becomes the view's
                    // context.
                    val controllerView = PreviewView(activity)
                    // COMPATIBLE makes PreviewView display through a TextureView instead of
                    // choosing a SurfaceView. It is set before registration, so the view is
                    // already configured when it is stored.
                    controllerView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE)
                    // The view is stored under the identifier from args[0], and the reply then
                    // carries null as its single element.
                    dispatcher.addDartCreatedInstance(controllerView, cameraControlInstanceIdentifierArg)
                    listOf(null)
                } catch (exception: Throwable) {
                    // Failures in creation or registration become the error list here, with a
                    // PigeonError kept field by field.
                    if(exception is PigeonError) {
                        listOf<kotlin.Any?>(
                            exception.code,
                            exception.message,
                            exception.details,
                        )
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception),
                        )
                    }
                }
                reply.m(wrapped)
            }
            1 -> {
                val args = message as List<kotlin.Any?>
                val previewViewArg = args[0] as PreviewView
                val callback = MessageCallback(reply,24)
                // Each message builds its own scope on the main dispatcher, so the view is only
                // touched on the main thread. This method returns before the action runs.
                val scope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main)
                scope.launch {
                    GetControllerAction(previewViewArg, callback)
                }
            }
            2 -> {
                val args = message as List<kotlin.Any?>
                val previewViewArg = args[0] as PreviewView
                // The nullable cast accepts a null controller, which is passed to the action
                // unchanged.
                val controllerArg = args[1] as q0.c_2?
                val callback = MessageCallback(reply,26)
                val scope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main)
                scope.launch {
                    SetControllerAction(previewViewArg, controllerArg, callback)
                }
            }
            3 -> {
                val args = message as List<kotlin.Any?>
                val previewViewArg = args[0] as PreviewView
                // Unbinding needs only the view, so the message carries no second argument.
                val callback = MessageCallback(reply,23)
                val scope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main)
                scope.launch {
                    PreviewViewUnbinding(previewViewArg, callback)
                }
            }
            else -> {
                val args = message as List<kotlin.Any?>
                val previewViewArg = args[0] as PreviewView
                // The scale type arrives as a ScaleTypeApi value and is passed to the binding
                // without conversion.
                val scaleTypeArg = args[1] as ScaleTypeApi
                val callback = MessageCallback(reply,25)
                val scope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main)
                scope.launch {
                    // As in the other asynchronous branches, reply.m is not called here; the
                    // callback is the only route back to the caller.
                    PreviewViewScaleTypeBinding(previewViewArg, scaleTypeArg, callback)
                }
            }
        }
    }
}
