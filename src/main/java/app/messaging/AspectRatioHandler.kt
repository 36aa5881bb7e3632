/*
 * Runs one AspectRatioStrategy method for a message from Dart; the index is fixed when the handler
 * is built. Construction branches register the new or shared strategy in the instance manager
 * under the identifier in args[0] and reply null. Getters reply with the Int value widened to
 * Long. wrapError turns any Throwable into the error reply.
 */
package app.messaging

import androidx.camera.core.resolutionselector.AspectRatioStrategy
import app.codec.wrapError
import camera.api.CameraHostApi
import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import io.flutter.plugin.common.BasicMessageChannel.Reply

/**
 * AspectRatioStrategy's methods by index: 0 the constructor, 1 and 2 the 16:9 and 4:3 strategies
 * with automatic fallback, 3 the fallback rule, 4 the preferred ratio. The reply is a one-element
 * list, or the error reply.
 */
class AspectRatioHandler(val api: CameraHostApi, val index: Int) : MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: Reply<Any?>) {
        // This cast sits outside the try, so a message that is not a list throws here and gets no
        // reply.
        val args = message as List<Any?>
        val instances = api.pigeonRegistrar.instanceManager
        val wrapped: List<Any?> = try {
            when (index) {
                0 -> {
                    // Dart sends integers as Long, so the ratio and rule are narrowed to Int;
                    // args[0] is the identifier Dart uses for this instance.
                    instances.addDartCreatedInstance(AspectRatioStrategy((args[1] as Long).toInt(), (args[2] as Long).toInt()), args[0] as Long)
                    listOf(null)
                }
                1 -> {
                    // The shared constant instances are registered under the caller's identifier;
                    // no new strategy is built.
                    instances.addDartCreatedInstance(AspectRatioStrategy.RATIO_16_9_FALLBACK_AUTO_STRATEGY, args[0] as Long)
                    listOf(null)
                }
                2 -> {
                    instances.addDartCreatedInstance(AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY, args[0] as Long)
                    listOf(null)
                }
                // The Int rule is widened to Long for the Dart side; any index above 3 reads the
                // preferred ratio.
                3 -> listOf((args[0] as AspectRatioStrategy).fallbackRule.toLong())
                else -> listOf((args[0] as AspectRatioStrategy).preferredAspectRatio.toLong())
            }
        } catch (exception: Throwable) {
            wrapError(exception)
        }
        reply.reply(wrapped)
    }
}
