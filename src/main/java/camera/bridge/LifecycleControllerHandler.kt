/*
 * Serves one channel operation on a CameraX LifecycleCameraController, picked by the fixed
 * operation number. Operation 0 creates a controller with the registrar's Android context,
 * registers it under the given identifier and answers at once. Operation 1, and every other
 * number, hands an existing controller to a task along with a CompletionCallback. Those replies
 * are therefore written later, not before handleMessage returns.
 */
package camera.bridge

import android.util.Log
import androidx.camera.view.LifecycleCameraController
import app.camera2.ReleaseSessionAction
import app.camera2.SetLifecycleOwnerCoroutine
import app.camerax.LifecycleOwnerProvider
import app.core.data.PlatformViewState
import channel.ChannelHandler

class LifecycleControllerHandler(
    val api: LifecycleOwnerProvider,
    val operation: Int
) : ChannelHandler {
    override
    fun handleMessage(message: Any?, reply: PlatformViewState) {
        val hostApi = api
        when (operation) {
            0 -> {
                val args = message as List<Any?>
                val pigeon_instanceArg = args[0] as Long
                val wrapped: List<Any?> = try {
                    // Construction needs the context from proxyRegistrar. A throw while building
                    // or registering becomes the three-element error list.
                    hostApi.pigeonRegistrar.instanceManager.addDartCreatedInstance(
                        LifecycleCameraController(hostApi.proxyRegistrar.context),
                        pigeon_instanceArg
                    )
                    listOf<Any?>(null)
                } catch (exception: Throwable) {
                    if (exception is BridgeError) {
                        listOf(exception.code, exception.message, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: ${exception.cause}, Stacktrace: ${Log.getStackTraceString(exception)}"
                        )
                    }
                }
                reply.writeMessage(wrapped)
            }
            1 -> {
                val args = message as List<Any?>
                // Unlike operation 0, these branches have no try, so a bad cast here throws out of
                // handleMessage before the callback exists, and nothing ever answers reply.
                val activeRecordingArg = args[0] as LifecycleCameraController
                // From here on the callback holds reply; the number it is given differs between
                // this branch and the next.
                val callback = CompletionCallback(reply, 20)
                val dispatcher: Cf.f_2 = uf.L_2.a
                // the reply is sent by the callback once the coroutine completes
                uf.C_2.t(uf.C_2.a(Af.o_2.a), null, null, SetLifecycleOwnerCoroutine(hostApi, activeRecordingArg, callback, null), 3)
            }
            else -> {
                val args = message as List<Any?>
                val stateArg = args[0] as LifecycleCameraController
                val callback = CompletionCallback(reply, 21)
                val dispatcher: Cf.f_2 = uf.L_2.a
                // Any operation other than 0 or 1 runs ReleaseSessionAction on the controller,
                // with its own callback carrying 21 instead of 20.
                uf.C_2.t(uf.C_2.a(Af.o_2.a), null, null, ReleaseSessionAction(stateArg, callback, null), 3)
            }
        }
    }
}
