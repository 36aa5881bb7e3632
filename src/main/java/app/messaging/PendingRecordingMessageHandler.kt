/*
 * Runs one PendingRecording method for a message from Dart, picked by the index fixed at
 * construction. Every branch takes the pending recording from args[0]. The result goes back as a
 * one-element list, and wrapError turns any Throwable into the error reply.
 */
package app.messaging

import androidx.camera.video.PendingRecording
import androidx.camera.video.VideoRecordEvent
import androidx.core.util.Consumer
import app.codec.wrapError
import camera.api.CameraHostApi
import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import io.flutter.plugin.common.BasicMessageChannel.Reply

/**
 * PendingRecording's methods by index: 0 withAudioEnabled (muted at first or not),
 * 1 asPersistentRecording, 2 start with an event listener. The reply is a one-element list, or the
 * error reply.
 */
class PendingRecordingMessageHandler(val api: CameraHostApi, val index: Int) : MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: Reply<Any?>) {
        // This cast sits outside the try, so a message that is not a list throws and gets no
        // reply.
        val args = message as List<Any?>
        val wrapped: List<Any?> = try {
            val pending = args[0] as PendingRecording
            // For index 2 and above, events reach the listener in args[1] on the app context's
            // main executor, and the reply carries the started Recording.
            when (index) {
                // The reply carries the PendingRecording that the call returns.
                0 -> listOf(pending.withAudioEnabled(args[1] as Boolean))
                1 -> listOf(pending.asPersistentRecording())
                else -> listOf(pending.start(api.pigeonRegistrar.androidContext.mainExecutor, args[1] as Consumer<VideoRecordEvent>))
            }
        } catch (exception: Throwable) {
            wrapError(exception)
        }
        reply.reply(wrapped)
    }
}
