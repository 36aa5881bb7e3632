/*
 * Runs one ResolutionStrategy method for a message from Dart, picked by the index fixed at
 * construction. Indices 0 and 1 register a strategy under the identifier in args[0] and reply
 * null. The getters reply with the bound size or with the fallback rule widened to Long.
 */
package app.messaging

import android.util.Size
import androidx.camera.core.resolutionselector.ResolutionStrategy
import app.codec.wrapError
import camera.api.CameraHostApi
import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import io.flutter.plugin.common.BasicMessageChannel.Reply

/**
 * ResolutionStrategy's methods by index: 0 the constructor (bound size, fallback rule), 1 the
 * highest available strategy, 2 the bound size, 3 the fallback rule. The reply is a one-element
 * list, or the error reply.
 */
class ResolutionStrategyHandler(val api: CameraHostApi, val index: Int) : MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: Reply<Any?>) {
        val args = message as List<Any?>
        val instances = api.pigeonRegistrar.instanceManager
        val wrapped: List<Any?> = try {
            when (index) {
                0 -> {
                    // The rule arrives as Long and is narrowed to Int.
                    instances.addDartCreatedInstance(ResolutionStrategy(args[1] as Size, (args[2] as Long).toInt()), args[0] as Long)
                    listOf(null)
                }
                1 -> {
                    // Registers the shared constant under the caller's identifier; no new strategy
                    // is built.
                    instances.addDartCreatedInstance(ResolutionStrategy.HIGHEST_AVAILABLE_STRATEGY, args[0] as Long)
                    listOf(null)
                }
                // The highest-available strategy has no bound size, so the reply may be null.
                2 -> listOf((args[0] as ResolutionStrategy).boundSize)
                else -> listOf((args[0] as ResolutionStrategy).fallbackRule.toLong())
            }
        } catch (exception: Throwable) {
            wrapError(exception)
        }
        reply.reply(wrapped)
    }
}
