/*
 * Serves one camera-state LiveData carried in the message, and caseId picks the operation. Case 0
 * returns the current state mapped by CameraStateMapper, case 1 attaches an observer under the
 * provider's lifecycle owner, and any other value detaches that observer. Replies use the same
 * shapes as the command handler: a one-element list with the result or null, or a three-element
 * error list.
 */
package camera.bridge

import android.util.Log
import app.core.ChannelHandler
import app.core.data.CameraStateMapper
import app.core.data.PlatformViewState
import app.messaging.CameraStateLiveData
import app.messaging.CameraStateObserver
import app.messaging.LifecycleOwnerProvider

class CameraStateHandler(
    private val api: LifecycleOwnerProvider,
    private val caseId: Int
) : ChannelHandler {
    override fun handle(message: Any?, reply: PlatformViewState) {
        when (caseId) {
            0 -> {
                val holder = message as List<*>
                val liveDataHolder = holder[0] as CameraStateLiveData
                val res: List<Any?> = try {
                    // Before any state is posted the value is null, so ?.run skips the mapping and
                    // the reply carries [null].
                    listOf(liveDataHolder.cameraState.value?.run(CameraStateMapper::map))
                } catch (e: Throwable) {
                    wrapError(e)
                }
                reply.send(res)
            }
            1 -> {
                val message = message as List<*>
                val liveDataHolder = message[0] as CameraStateLiveData
                val observer = message[1] as CameraStateObserver
                val res: List<Any?> = try {
                    // LiveData requires the main thread here and throws otherwise, and that
                    // exception is caught below. Delivery pauses while the owner is inactive, and
                    // the observer is dropped when the owner is destroyed.
                    liveDataHolder.cameraState.observe(api.lifecycleOwner, observer)
                    listOf(null)
                } catch (e: Throwable) {
                    wrapError(e)
                }
                reply.send(res)
            }
            else -> {
                val message = message as List<*>
                val liveDataHolder = message[0] as CameraStateLiveData
                val observer = message[1] as CameraStateObserver
                val res: List<Any?> = try {
                    // Removing an observer that was never registered is ignored by LiveData, so
                    // repeated detach messages still reply [null].
                    liveDataHolder.cameraState.removeObserver(observer)
                    listOf(null)
                } catch (e: Throwable) {
                    wrapError(e)
                }
                reply.send(res)
            }
        }
    }
}

// Encodes a failure as [code, message, details] for the reply.
private fun wrapError(exception: Throwable): List<Any?> =
    if (exception is CameraBridgeError) {
        // Error codes from CameraBridgeError are forwarded unchanged.
        listOf(exception.code, exception.message, exception.details)
    } else {
        // Unknown failures are reported by class name, with the cause and stack trace in details.
        listOf(
            exception.javaClass.simpleName,
            exception.toString(),
            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
        )
    }
