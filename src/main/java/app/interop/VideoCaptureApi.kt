/*
 * Wires the three VideoCapture channels, withOutput, getOutput and setTargetRotation, to
 * VideoCaptureHandler instances over the given api. The codec is resolved once and shared. A null
 * api unregisters every one of these channel names.
 */
package app.interop

import app.messaging.DefaultCodec
import app.messaging.VideoCaptureHandler
import app.messaging.VideoCaptureHost
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger

fun setUp(binaryMessenger: BinaryMessenger, api: VideoCaptureHost?) {
    val codec = api?.codecSource?.codec() ?: DefaultCodec(0)
    run {
        val basicMessageChannel: BasicMessageChannel<Any?> = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.VideoCapture.withOutput", codec)
        if (api != null) {
            // The second argument differs per channel, 0, 1 or 2, while the api instance stays the
            // same.
            basicMessageChannel.setMessageHandler(VideoCaptureHandler(api, 0))
        } else {
            basicMessageChannel.setMessageHandler(null)
        }
    }
    run {
        val basicMessageChannel: BasicMessageChannel<Any?> = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.VideoCapture.getOutput", codec)
        if (api != null) {
            basicMessageChannel.setMessageHandler(VideoCaptureHandler(api, 1))
        } else {
            basicMessageChannel.setMessageHandler(null)
        }
    }
    run {
        val basicMessageChannel: BasicMessageChannel<Any?> = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.VideoCapture.setTargetRotation", codec)
        if (api != null) {
            basicMessageChannel.setMessageHandler(VideoCaptureHandler(api, 2))
        } else {
            // Without an api, a fresh channel object is still created just to clear its handler.
            basicMessageChannel.setMessageHandler(null)
        }
    }
}
