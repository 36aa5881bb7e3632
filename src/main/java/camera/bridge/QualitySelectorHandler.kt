/*
 * Answers Flutter basic message channel calls that create CameraX FallbackStrategy objects for
 * video quality selection. Each message carries an identifier and a Quality. The fixed operation
 * number picks one of four FallbackStrategy factories, and the result is registered in the
 * instance manager under that identifier. The reply is sent synchronously through Reply.reply: a
 * one-element null list on success, or a three-element error list when creation or registration
 * throws.
 */
package camera.bridge

import android.util.Log
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.Quality
import camera.bridge.ApiException as BridgeError
import camera.api.CameraHostApi
import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import io.flutter.plugin.common.BasicMessageChannel.Reply

/**
 * Implements Flutter's MessageHandler, so onMessage runs for each message arriving on the channel
 * this handler is set on.
 */
class QualitySelectorHandler(
    val api: CameraHostApi,
    val operation: Int
) : MessageHandler<Any?> {
    override
    fun onMessage(message: Any?, reply: Reply<Any?>) {
        val hostApi = api
        // operation selects the fallback rule of the strategy registered under the given identifier
        when (operation) {
            0 -> {
                // These casts run outside the try, so a malformed message throws out of
                // onMessage and no reply is written.
                val args = message as List<Any?>
                val pigeon_instanceArg = args[0] as Long
                // The quality must arrive as a CameraX Quality object; anything else makes this
                // cast fail outside the try.
                val qualityArg = args[1] as Quality
                val wrapped: List<Any?> = try {
                    val instanceManager = hostApi.pigeonRegistrar.instanceManager
                    // higherQualityOrLowerThan prefers the supported quality closest above the
                    // given one and, if none exists, the closest below. For example, with FHD
                    // unsupported on a device offering UHD and HD, it picks UHD.
                    instanceManager.addDartCreatedInstance(FallbackStrategy.higherQualityOrLowerThan(qualityArg), pigeon_instanceArg)
                    // Success carries no payload, so the list holds only null.
                    listOf<Any?>(null)
                } catch (exception: Throwable) {
                    // A BridgeError, here the aliased ApiException, supplies its own code, message
                    // and details. Anything else is reported by class name, toString, and cause
                    // with stack trace.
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
                reply.reply(wrapped)
            }
            1 -> {
                val args = message as List<Any?>
                val pigeon_instanceArg = args[0] as Long
                val qualityArg = args[1] as Quality
                val wrapped: List<Any?> = try {
                    val instanceManager = hostApi.pigeonRegistrar.instanceManager
                    // higherQualityThan searches upward only. With FHD requested and only HD and
                    // SD supported, no higher quality exists, so this rule offers no fallback.
                    instanceManager.addDartCreatedInstance(FallbackStrategy.higherQualityThan(qualityArg), pigeon_instanceArg)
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
                reply.reply(wrapped)
            }
            2 -> {
                val args = message as List<Any?>
                val pigeon_instanceArg = args[0] as Long
                val qualityArg = args[1] as Quality
                val wrapped: List<Any?> = try {
                    val instanceManager = hostApi.pigeonRegistrar.instanceManager
                    // lowerQualityOrHigherThan mirrors operation 0: nearest below first, then
                    // nearest above. With FHD requested and UHD and HD supported, it picks HD.
                    instanceManager.addDartCreatedInstance(FallbackStrategy.lowerQualityOrHigherThan(qualityArg), pigeon_instanceArg)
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
                reply.reply(wrapped)
            }
            else -> {
                val args = message as List<Any?>
                val pigeon_instanceArg = args[0] as Long
                val qualityArg = args[1] as Quality
                val wrapped: List<Any?> = try {
                    val instanceManager = hostApi.pigeonRegistrar.instanceManager
                    // Any operation number outside 0 to 2 reaches this branch and uses
                    // lowerQualityThan, which searches downward only. For example, with FHD
                    // requested and HD and SD supported, it picks HD.
                    instanceManager.addDartCreatedInstance(FallbackStrategy.lowerQualityThan(qualityArg), pigeon_instanceArg)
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
                reply.reply(wrapped)
            }
        }
    }
}
