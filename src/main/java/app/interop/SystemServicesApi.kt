/*
 * Registers the three SystemServicesManager channels, for the default constructor, requesting
 * camera permissions and getting a temporary file path. They share one codec, taken from the api
 * when available and otherwise a DefaultCodec. Passing null removes the handlers from all three
 * names.
 */
package app.interop

import app.messaging.DefaultCodec
import app.messaging.SystemServicesHandler
import app.messaging.SystemServicesHost
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger

fun setUp(binaryMessenger: BinaryMessenger, api: SystemServicesHost?) {
    val codec = api?.codecSource?.codec() ?: DefaultCodec(0)
    run {
        val basicMessageChannel: BasicMessageChannel<Any?> = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.SystemServicesManager.pigeon_defaultConstructor", codec)
        if (api != null) {
            // Each handler wraps the same api, and the integer 0, 1 or 2 is unique per channel.
            basicMessageChannel.setMessageHandler(SystemServicesHandler(api, 0))
        } else {
            basicMessageChannel.setMessageHandler(null)
        }
    }
    run {
        val basicMessageChannel: BasicMessageChannel<Any?> = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.SystemServicesManager.requestCameraPermissions", codec)
        if (api != null) {
            basicMessageChannel.setMessageHandler(SystemServicesHandler(api, 1))
        } else {
            // Only the handler is removed; the channel name is reused by a later call with a
            // non-null api.
            basicMessageChannel.setMessageHandler(null)
        }
    }
    run {
        val basicMessageChannel: BasicMessageChannel<Any?> = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.SystemServicesManager.getTempFilePath", codec)
        if (api != null) {
            basicMessageChannel.setMessageHandler(SystemServicesHandler(api, 2))
        } else {
            basicMessageChannel.setMessageHandler(null)
        }
    }
}
