/*
 * Dispatches permission-manager messages. Registration stores PermissionManagerApi.key in the
 * native instance registry under an identifier taken from the message. A single-permission query
 * calls the host API synchronously. A multi-permission request starts a coroutine. The first two
 * branches reply at once with a one-element list or the three-element error list. The last branch
 * hands the reply to a MessageCallback and never calls reply.m itself.
 */
package camera.bridge

import Ce.b_2
import G3.e_2
import android.util.Log
import app.camerax.PermissionManagerApi
import common.RequestPermissionsAction
import host.CameraHostApi
import kotlinx.coroutines.launch

/**
 * Handles permission manager messages: [variant] 0 registers the shared manager under an
 * identifier, 1 queries a single permission and any other value requests a list of permissions.
 */
class PermissionRequestHandler(
    val api: CameraHostApi,
    private val variant : Int,
) : b_2 {

    override fun g(message: Any?, reply: e_2) {
        when(variant) {
            0 -> {
                val args = message as List<kotlin.Any?>
                // The identifier must arrive as a Long; a boxed Integer would fail this cast.
                val nativeInstanceIdentifierArg = args[0] as Long
                val wrapped: List<kotlin.Any?> = try {
                    // This registers PermissionManagerApi.key itself, not a newly built object,
                    // under the identifier from args[0]. listOf(null) then signals success with no
                    // value.
                    api.registrar.nativeInstanceRegistry.addDartCreatedInstance(PermissionManagerApi.key, nativeInstanceIdentifierArg)
                    listOf(null)
                } catch (exception: Throwable) {
                    // A PigeonError raised by the registry keeps its code, message and details.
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
                val permissionManagerArg = args[0] as PermissionManagerApi
                val permissionArg = args[1] as PermissionApi
                val wrapped: List<kotlin.Any?> = try {
                    // The API's return value becomes the single element. Anything it throws,
                    // including a PigeonError, is turned into the error list by the catch.
                    listOf(this.api.requestPermission(permissionManagerArg, permissionArg))
                } catch (exception: Throwable) {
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
            else -> {
                val args = message as List<kotlin.Any?>
                val permissionManagerArg = args[0] as PermissionManagerApi
                // The cast only checks that the argument is a List. Element types are not verified
                // here, because of type erasure.
                val permissionsArg = args[1] as List<PermissionApi>
                // This branch has no try/catch and does not call reply.m. Whether and how the
                // caller is answered depends on RequestPermissionsAction using this callback.
                val callback = MessageCallback(reply,22)
                // The request runs on the main dispatcher and answers through the callback.
                kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main).launch {
                    // The method returns before this runs, because launch only schedules the work
                    // on the main dispatcher.
                    RequestPermissionsAction(permissionsArg, callback)
                }
            }
        }
    }
}
