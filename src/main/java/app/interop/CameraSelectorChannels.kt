/*
 * Registers four CameraSelector message channels on the given messenger: the default constructor,
 * defaultBackCamera, defaultFrontCamera and filter. Each channel gets a CameraSelectorHandler
 * holding the api object and a per-channel integer from 0 to 3, or a null handler when the api
 * object is null. All four channels share one codec.
 */
package app.interop

import app.channels.BasicMessageChannel
import app.messaging.AspectRatioStrategyApi
import app.messaging.CameraSelectorHandler
import app.messaging.DefaultCodec
import app.platform.BinaryMessenger
import app.platform.MessageCodec

fun setUp(binaryMessenger: BinaryMessenger, aspectRatioStrategyApi: AspectRatioStrategyApi?) {
    // Either the api object or its codecSource may be null, and both cases yield a fresh
    // DefaultCodec.
    val codec: MessageCodec = aspectRatioStrategyApi?.codecSource?.codec() ?: DefaultCodec()

    // The integers follow the order of the registrations below, from 0 here up to 3 for filter.
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraSelector.pigeon_defaultConstructor", codec, null).let {
        if (aspectRatioStrategyApi != null) {
            it.setMessageHandler(CameraSelectorHandler(aspectRatioStrategyApi, 0))
        } else {
            it.setMessageHandler(null)
        }
    }
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraSelector.defaultBackCamera", codec, null).let {
        if (aspectRatioStrategyApi != null) {
            it.setMessageHandler(CameraSelectorHandler(aspectRatioStrategyApi, 1))
        } else {
            it.setMessageHandler(null)
        }
    }
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraSelector.defaultFrontCamera", codec, null).let {
        if (aspectRatioStrategyApi != null) {
            it.setMessageHandler(CameraSelectorHandler(aspectRatioStrategyApi, 2))
        } else {
            it.setMessageHandler(null)
        }
    }
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraSelector.filter", codec, null).let {
        if (aspectRatioStrategyApi != null) {
            it.setMessageHandler(CameraSelectorHandler(aspectRatioStrategyApi, 3))
        } else {
            it.setMessageHandler(null)
        }
    }
}
