/*
 * Serves one channel operation on CameraX FocusMeteringAction objects, chosen by the operation
 * number fixed at construction. Operation 0 builds an action through the creator's
 * pigeonDefaultConstructor and registers it in the instance manager under the identifier the
 * message supplies. The other operations take an action object as the first argument and send back
 * one of its values. Every branch answers through writeMessage with a list: one element on
 * success, or a three-element error description.
 */
package camera.bridge

import android.util.Log
import androidx.camera.core.FocusMeteringAction
import app.camerax.PigeonInstanceCreator
import app.core.data.PlatformViewState
import camera.enums.FocusMeteringActionData
import camera.enums.MeteringPointSettings
import channel.ChannelHandler

/**
 * The operation is read on every message but never changes, so one handler instance always runs
 * the same branch.
 */
class FocusMeteringHandler(
    val api: PigeonInstanceCreator,
    val operation: Int
) : ChannelHandler {
    override
    /**
     * Every branch casts message to a list and indexes it by position, so the sender must place
     * the arguments in exactly the order each branch reads them.
     */
    fun handleMessage(message: Any?, reply: PlatformViewState) {
        val hostApi = api
        // operation 0 creates an action; the others read properties of an existing one
        when (operation) {
            0 -> {
                // A wrong-typed or short message fails here, before the try, so the
                // ClassCastException or IndexOutOfBoundsException escapes handleMessage and
                // nothing is written to reply.
                val args = message as List<Any?>
                val pigeon_instanceArg = args[0] as Long
                val meteringDataArg = args[1] as FocusMeteringActionData
                // The last three arguments use nullable casts, so an absent value arrives as null
                // and is passed to the constructor unchanged. The list's element types are not
                // checked, because generics are erased at runtime.
                val afPointsArg = args[2] as List<Any?>?
                val fillRemainingArg = args[3] as Boolean?
                val settingsAeArg = args[4] as MeteringPointSettings?
                val wrapped: List<Any?> = try {
                    // The action is built before it is registered. If either the constructor or
                    // addDartCreatedInstance throws, the catch below builds the error reply
                    // instead.
                    hostApi.pigeonRegistrar.instanceManager.addDartCreatedInstance(
                        hostApi.pigeonDefaultConstructor(meteringDataArg, afPointsArg, fillRemainingArg, settingsAeArg),
                        pigeon_instanceArg
                    )
                    // A lone null marks success for a call that returns nothing.
                    listOf<Any?>(null)
                } catch (exception: Throwable) {
                    // Errors of type BridgeError carry their own code, message and details, which
                    // are passed through as they are. Any other Throwable is described by its
                    // simple class name, its toString, and its cause plus full stack trace.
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
                // The first argument must already be a FocusMeteringAction object rather than a
                // Long identifier, or this cast throws outside the try.
                val pigeon_identifierArg = args[0] as FocusMeteringAction
                val wrapped: List<Any?> = try {
                    // Reading the property inside the try means an exception from the getter
                    // becomes an error reply instead of escaping.
                    listOf<Any?>(pigeon_identifierArg.autoCancelDurationInMillis)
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
            2 -> {
                val args = message as List<Any?>
                val pigeon_identifierArg = args[0] as FocusMeteringAction
                val wrapped: List<Any?> = try {
                    // Replies with the action's auto-exposure metering points.
                    listOf<Any?>(pigeon_identifierArg.meteringPointsAe)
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
            3 -> {
                val args = message as List<Any?>
                val pigeon_identifierArg = args[0] as FocusMeteringAction
                val wrapped: List<Any?> = try {
                    // Replies with the action's autofocus metering points.
                    listOf<Any?>(pigeon_identifierArg.meteringPointsAf)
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
            4 -> {
                val args = message as List<Any?>
                val pigeon_identifierArg = args[0] as FocusMeteringAction
                val wrapped: List<Any?> = try {
                    // Replies with the action's auto-white-balance metering points.
                    listOf<Any?>(pigeon_identifierArg.meteringPointsAwb)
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
            else -> {
                val args = message as List<Any?>
                val pigeon_identifierArg = args[0] as FocusMeteringAction
                val wrapped: List<Any?> = try {
                    // Any operation number outside 0 to 4 lands here and reports whether the
                    // duration is positive. For example, 5000 gives true, while 0 or any negative
                    // value gives false.
                    listOf<Any?>(pigeon_identifierArg.autoCancelDurationInMillis > 0L)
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
        }
    }
}
