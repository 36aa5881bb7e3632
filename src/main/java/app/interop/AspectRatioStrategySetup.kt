/*
 * Builds five message channels on the given messenger, one per aspect-ratio strategy call, and
 * attaches an AspectRatioHandler to each, or detaches every handler when api is null. All five
 * channels share a single codec and the same api object. Each handler gets a distinct index from 0
 * to 4, and that index is the only thing that tells the shared handler type which channel it is
 * serving.
 */
package app.interop

import app.messaging.AspectRatioHandler
import app.messaging.DefaultCodec
import camera.api.CameraHostApi as AspectRatioStrategyApi
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Registers the Pigeon message handlers of the aspect ratio strategy API. */
object AspectRatioStrategySetup {
    /** Sets up an instance of `AspectRatioStrategyApi` to handle messages through the `binaryMessenger`; a null api removes the handlers. */
    fun setUp(binaryMessenger: BinaryMessenger, api: AspectRatioStrategyApi?) {
        // The codec comes from the api's codecSource when one exists. When api is null, or it has
        // no codecSource, DefaultCodec(0) is used, so unregistering still builds channels with a
        // valid codec.
        val codecq = api?.codecSource
        val codec: MessageCodec<Any?> = if (codecq != null) {
            codecq.codec
        } else {
            DefaultCodec(0)
        }
        // The same variable is reassigned for each channel, and only the registration side effect
        // on the messenger persists.
        var channel: BasicMessageChannel<Any?> = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_defaultConstructor", codec, null)
        if (api != null) {
            // Index 0 pairs with this channel name. Indexes and names must stay matched when
            // channels are added or reordered.
            channel.setMessageHandler(AspectRatioHandler(api, 0))
        } else {
            // A null handler clears any handler previously registered under this channel name.
            channel.setMessageHandler(null)
        }
        channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.ratio_16_9FallbackAutoStrategy", codec, null)
        if (api != null) {
            channel.setMessageHandler(AspectRatioHandler(api, 1))
        } else {
            channel.setMessageHandler(null)
        }
        channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.ratio_4_3FallbackAutoStrategy", codec, null)
        if (api != null) {
            channel.setMessageHandler(AspectRatioHandler(api, 2))
        } else {
            channel.setMessageHandler(null)
        }
        channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.getFallbackRule", codec, null)
        if (api != null) {
            channel.setMessageHandler(AspectRatioHandler(api, 3))
        } else {
            channel.setMessageHandler(null)
        }
        channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.getPreferredAspectRatio", codec, null)
        if (api != null) {
            channel.setMessageHandler(AspectRatioHandler(api, 4))
        } else {
            channel.setMessageHandler(null)
        }
    }
}
