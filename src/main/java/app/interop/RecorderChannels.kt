/*
 * Registers or clears the message handlers for five Recorder channels on a BinaryMessenger. With a
 * non-null api, each channel gets a RecorderHandler built from that api and an index from 0 to 4,
 * assigned in the order the channels are created. With a null api, every handler is set to null,
 * which detaches the channels. All five channels share one codec, taken from the api or, without
 * one, a DefaultCodec(0).
 */
package app.interop

import camera.api.CameraHostApi as AspectRatioStrategyApi
import app.messaging.DefaultCodec
import app.messaging.RecorderHandler
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

object RecorderChannels {
    fun setUp(messenger: BinaryMessenger, api: AspectRatioStrategyApi?) {
        // The codec must match the one the other side of the channel uses, or messages won't
        // decode. DefaultCodec(0) is used only when there is no api.
        val codec: MessageCodec<Any?> = if (api != null) api.codecSource.codec else DefaultCodec(0)
        fun basicMessageChannel(name: String): BasicMessageChannel<Any?> {
            return BasicMessageChannel(messenger, name, codec)
        }
        val channel = basicMessageChannel("dev.flutter.pigeon.camera_android_camerax.Recorder.pigeon_defaultConstructor")
        if (api != null) {
            // Indexes follow channel order, so if these blocks are reordered, each channel name
            // must stay paired with its index.
            channel.setMessageHandler(RecorderHandler(api, 0))
        } else {
            channel.setMessageHandler(null)
        }
        val channel2 = basicMessageChannel("dev.flutter.pigeon.camera_android_camerax.Recorder.getAspectRatio")
        if (api != null) {
            channel2.setMessageHandler(RecorderHandler(api, 1))
        } else {
            channel2.setMessageHandler(null)
        }
        val channel3 = basicMessageChannel("dev.flutter.pigeon.camera_android_camerax.Recorder.getTargetVideoEncodingBitRate")
        if (api != null) {
            channel3.setMessageHandler(RecorderHandler(api, 2))
        } else {
            channel3.setMessageHandler(null)
        }
        val channel4 = basicMessageChannel("dev.flutter.pigeon.camera_android_camerax.Recorder.getQualitySelector")
        if (api != null) {
            channel4.setMessageHandler(RecorderHandler(api, 3))
        } else {
            channel4.setMessageHandler(null)
        }
        val channel5 = basicMessageChannel("dev.flutter.pigeon.camera_android_camerax.Recorder.prepareRecording")
        if (api != null) {
            channel5.setMessageHandler(RecorderHandler(api, 4))
        } else {
            channel5.setMessageHandler(null)
        }
    }
}
