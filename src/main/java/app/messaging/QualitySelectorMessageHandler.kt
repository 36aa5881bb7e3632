/*
 * Runs one QualitySelector method for a message from Dart, picked by the index fixed at
 * construction. Indices 0 and 1 build a selector, register it under the identifier in args[0] and
 * reply null. Any higher index returns a quality's resolution. wrapError turns any Throwable into
 * the error reply.
 */
package app.messaging

import androidx.camera.core.CameraInfo
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import app.codec.wrapError
import camera.api.CameraHostApi
import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import io.flutter.plugin.common.BasicMessageChannel.Reply

/**
 * QualitySelector's methods by index: 0 from (a quality), 1 fromOrderedList (qualities in order
 * of preference), both with an optional fallback strategy, 2 getResolution of a quality on a
 * camera. The reply is a one-element list, or the error reply.
 */
class QualitySelectorMessageHandler(val api: CameraHostApi, val index: Int) : MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: Reply<Any?>) {
        val args = message as List<Any?>
        val wrapped: List<Any?> = try {
            // Any index above 1 replies with the Size for the quality on the given camera, which
            // may be null.
            when (index) {
                0, 1 -> {
                    // A null fallback picks the overload without one, so the library's default
                    // fallback applies.
                    val fallback = args[2] as FallbackStrategy?
                    val selector = if (index == 0) {
                        val quality = args[1] as Quality
                        if (fallback == null) QualitySelector.from(quality) else QualitySelector.from(quality, fallback)
                    } else {
                        // List order is preference order, and any element that is not a Quality
                        // throws ClassCastException.
                        val qualities = (args[1] as List<*>).map { it as Quality }
                        if (fallback == null) QualitySelector.fromOrderedList(qualities) else QualitySelector.fromOrderedList(qualities, fallback)
                    }
                    // The selector is stored on this side and is only reached later through this
                    // identifier.
                    api.pigeonRegistrar.instanceManager.addDartCreatedInstance(selector, args[0] as Long)
                    listOf(null)
                }
                else -> listOf(QualitySelector.getResolution(args[0] as CameraInfo, args[1] as Quality))
            }
        } catch (exception: Throwable) {
            wrapError(exception)
        }
        reply.reply(wrapped)
    }
}
