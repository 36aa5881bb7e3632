/*
 * Registers or clears the message handlers for four Recording channels (close, pause, resume and
 * stop) on a BinaryMessenger. With a non-null api, each channel gets a RecordingHandler made from
 * the api and an index from 0 to 3, in that order. With a null api, each handler is set to null.
 * All four channels share the api's codec, or DefaultCodec(0) when there is no api.
 */
package app.interop

import app.messaging.RecordingHandler
import app.messaging.DefaultCodec
import camera.api.CameraHostApi as SystemServicesHost
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

object RecordingChannels {
    fun setUp(messenger: BinaryMessenger, api: SystemServicesHost?) {
        // The codec is chosen once and shared, so all four channels encode messages the same way.
        val codec: MessageCodec<Any?> = if (api != null) api.codecSource.codec else DefaultCodec(0)
        fun basicMessageChannel(name: String): BasicMessageChannel<Any?> {
            return BasicMessageChannel(messenger, name, codec)
        }
        val channel = basicMessageChannel("dev.flutter.pigeon.camera_android_camerax.Recording.close")
        if (api != null) {
            // Index 0 is paired with close, so keep each name with its index if these blocks are
            // moved.
            channel.setMessageHandler(RecordingHandler(api, 0))
        } else {
            channel.setMessageHandler(null)
        }
        val channel2 = basicMessageChannel("dev.flutter.pigeon.camera_android_camerax.Recording.pause")
        if (api != null) {
            channel2.setMessageHandler(RecordingHandler(api, 1))
        } else {
            channel2.setMessageHandler(null)
        }
        val channel3 = basicMessageChannel("dev.flutter.pigeon.camera_android_camerax.Recording.resume")
        if (api != null) {
            channel3.setMessageHandler(RecordingHandler(api, 2))
        } else {
            channel3.setMessageHandler(null)
        }
        val channel4 = basicMessageChannel("dev.flutter.pigeon.camera_android_camerax.Recording.stop")
        if (api != null) {
            channel4.setMessageHandler(RecordingHandler(api, 3))
        } else {
            channel4.setMessageHandler(null)
        }
    }
}
