/*
 * Runs one Recording method for a message from Dart, picked by the index fixed at construction.
 * The recording comes from args[0]. Any index above 2 stops it.
 */
package app.messaging

import androidx.camera.video.Recording
import app.codec.wrapError
import camera.api.CameraHostApi
import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import io.flutter.plugin.common.BasicMessageChannel.Reply

/** Recording's methods by index: 0 close, 1 pause, 2 resume, 3 stop. The reply is [null], or the error reply. */
class RecordingHandler(val api: CameraHostApi, val index: Int) : MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: Reply<Any?>) {
        val args = message as List<Any?>
        val wrapped: List<Any?> = try {
            val recording = args[0] as Recording
            when (index) {
                0 -> recording.close()
                1 -> recording.pause()
                2 -> recording.resume()
                else -> recording.stop()
            }
            // Every index replies null once the call returns; any Throwable becomes the error
            // reply instead.
            listOf(null)
        } catch (exception: Throwable) {
            wrapError(exception)
        }
        reply.reply(wrapped)
    }
}
