/*
 * Runs one VideoCapture method for a message from Dart, picked by the index fixed at construction.
 * Any Throwable becomes the error reply through wrapError.
 */
package app.messaging

import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture
import app.codec.wrapError
import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import io.flutter.plugin.common.BasicMessageChannel.Reply

/**
 * VideoCapture's methods by index: 0 withOutput (a recorder), 1 getOutput, 2 setTargetRotation.
 * The reply is a one-element list, or the error reply.
 */
class VideoCaptureHandler(val api: VideoCaptureHost, val index: Int) : MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: Reply<Any?>) {
        val args = message as List<Any?>
        val wrapped: List<Any?> = try {
            when (index) {
                0 -> {
                    // A new VideoCapture wraps the recorder in args[1] and is registered under the
                    // identifier in args[0].
                    api.pigeonRegistrar.instanceManager.addDartCreatedInstance(VideoCapture.withOutput(args[1] as Recorder), args[0] as Long)
                    listOf(null)
                }
                // Any index above 1 sets the rotation in args[1], narrowed from Long to Int, and
                // replies null.
                1 -> listOf((args[0] as VideoCapture<*>).output)
                else -> {
                    (args[0] as VideoCapture<*>).targetRotation = (args[1] as Long).toInt()
                    listOf(null)
                }
            }
        } catch (exception: Throwable) {
            wrapError(exception)
        }
        reply.reply(wrapped)
    }
}
