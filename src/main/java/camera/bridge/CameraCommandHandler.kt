/*
 * Creates a camera instance for a platform-channel message, choosing the camera selector by the
 * caseId fixed at construction. Each branch reads a Long from the message's first slot and passes
 * it with a selector to api.bridge.control.addInstance. On success it replies with a one-element
 * list holding null; on any Throwable it replies with the three-element list from wrapError. Case
 * 0 resolves its selector from a CameraRef in the second slot, cases 1 and 2 use the default front
 * and back selectors, and every other caseId uses a lens-facing filter.
 */
package camera.bridge

import android.util.Log
import androidx.camera.core.CameraSelector
import app.core.ChannelHandler
import app.core.data.PlatformViewState

class CameraCommandHandler(
    private val api: CameraHostApi,
    private val caseId: Int
) : ChannelHandler {
    override fun handle(message: Any?, reply: PlatformViewState) {
        when (caseId) {
            0 -> {
                // The casts run before the try, so a malformed message throws out of handle
                // instead of being sent back as an error list.
                val args = message as List<*>
                val params = args[0] as Long
                // A null reference is passed through to resolveCamera unchanged.
                val cameraRef = args[1] as CameraRef?
                val res: List<Any?> = try {
                    api.bridge.control.addInstance(
                        api.resolveCamera(cameraRef),
                        params
                    )
                    // The one-element success reply tells the receiver apart from the
                    // three-element error reply.
                    listOf(null)
                } catch (e: Throwable) {
                    wrapError(e)
                }
                reply.send(res)
            }
            1 -> {
                val params = (message as List<*>)[0] as Long
                val res: List<Any?> = try {
                    api.bridge.control.addInstance(
                        CameraSelector.DEFAULT_FRONT_CAMERA,
                        params
                    )
                    listOf(null)
                } catch (e: Throwable) {
                    wrapError(e)
                }
                reply.send(res)
            }
            2 -> {
                val params = (message as List<*>)[0] as Long
                val res: List<Any?> = try {
                    api.bridge.control.addInstance(
                        CameraSelector.DEFAULT_BACK_CAMERA,
                        params
                    )
                    listOf(null)
                } catch (e: Throwable) {
                    wrapError(e)
                }
                reply.send(res)
            }
            else -> {
                val params = (message as List<*>)[0] as Long
                val res: List<Any?> = try {
                    api.bridge.control.addInstance(
                        // Lens facing value 2: external camera
                        CameraSelector.Builder().requireLensFacing(2).build(),
                        params
                    )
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
        // A CameraBridgeError supplies its own code, message and details, so the receiver gets
        // them as they are.
        listOf(exception.code, exception.message, exception.details)
    } else {
        // For any other Throwable, the class's simple name becomes the code and toString the
        // message, and the cause plus the full stack trace go into details.
        listOf(
            exception.javaClass.simpleName,
            exception.toString(),
            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
        )
    }
