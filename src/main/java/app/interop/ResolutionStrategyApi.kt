/*
 * Binds, or unbinds, the four ResolutionStrategy message channels on the given messenger. One
 * codec is chosen for all of them: the api's own codec when it supplies one, otherwise a
 * DefaultCodec. With an api, each channel name gets a ResolutionStrategyHandler built from that
 * api and a distinct integer from 0 to 3. With a null api, every channel has its handler cleared.
 */
package app.interop

import app.messaging.DefaultCodec
import app.messaging.ResolutionStrategyHandler
import camera.api.CameraHostApi as AspectRatioStrategyApi
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger

fun setUp(binaryMessenger: BinaryMessenger, api: AspectRatioStrategyApi?) {
    // Both a null api and an api without a codec source fall back to the default codec.
    val codec = api?.codecSource?.codec() ?: DefaultCodec(0)
    run {
        val basicMessageChannel: BasicMessageChannel<Any?> = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.ResolutionStrategy.pigeon_defaultConstructor", codec)
        if (api != null) {
            basicMessageChannel.setMessageHandler(ResolutionStrategyHandler(api, 0))
        } else {
            // Clearing the handler detaches whatever was registered earlier under this channel
            // name.
            basicMessageChannel.setMessageHandler(null)
        }
    }
    run {
        val basicMessageChannel: BasicMessageChannel<Any?> = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.ResolutionStrategy.highestAvailableStrategy", codec)
        if (api != null) {
            basicMessageChannel.setMessageHandler(ResolutionStrategyHandler(api, 1))
        } else {
            basicMessageChannel.setMessageHandler(null)
        }
    }
    run {
        val basicMessageChannel: BasicMessageChannel<Any?> = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.ResolutionStrategy.getBoundSize", codec)
        if (api != null) {
            basicMessageChannel.setMessageHandler(ResolutionStrategyHandler(api, 2))
        } else {
            basicMessageChannel.setMessageHandler(null)
        }
    }
    run {
        val basicMessageChannel: BasicMessageChannel<Any?> = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.ResolutionStrategy.getFallbackRule", codec)
        if (api != null) {
            basicMessageChannel.setMessageHandler(ResolutionStrategyHandler(api, 3))
        } else {
            basicMessageChannel.setMessageHandler(null)
        }
    }
}
