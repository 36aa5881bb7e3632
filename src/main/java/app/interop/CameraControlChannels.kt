/*
 * Registers five CameraControl message channels on the given messenger, one for each pigeon
 * channel name, and all five share a single codec. When a host is supplied, each channel gets its
 * own CameraControlHandler built from that host and a fixed integer from 0 to 4 that differs per
 * channel. When the host is null, each channel is given a null handler instead.
 */
package app.interop

import app.channels.BasicMessageChannel
import app.messaging.CameraControlHandler
import app.messaging.DefaultCodec
import app.messaging.VideoCaptureHost
import app.platform.BinaryMessenger
import app.platform.MessageCodec
import app.registry.CodecSource

fun setUp(binaryMessenger: BinaryMessenger, videoCaptureHost: VideoCaptureHost?) {
    val codecSource: CodecSource? = videoCaptureHost?.codecSource
    // The codec comes from the host's codec source only when both exist; a null host or a null
    // codecSource falls back to a new DefaultCodec, so the codec is never null.
    val codec: MessageCodec = codecSource?.codec() ?: DefaultCodec()

    // Each channel name is paired with its own integer, in registration order: enableTorch uses 0,
    // and the later channels count up to 4 for setExposureCompensationIndex.
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.enableTorch", codec, null).let {
        if (videoCaptureHost != null) {
            it.setMessageHandler(CameraControlHandler(videoCaptureHost, 0))
        } else {
            // Without a host, the handler is explicitly set to null rather than left alone, both
            // here and on every other channel.
            it.setMessageHandler(null)
        }
    }
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.setZoomRatio", codec, null).let {
        if (videoCaptureHost != null) {
            it.setMessageHandler(CameraControlHandler(videoCaptureHost, 1))
        } else {
            it.setMessageHandler(null)
        }
    }
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.startFocusAndMetering", codec, null).let {
        if (videoCaptureHost != null) {
            it.setMessageHandler(CameraControlHandler(videoCaptureHost, 2))
        } else {
            it.setMessageHandler(null)
        }
    }
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.cancelFocusAndMetering", codec, null).let {
        if (videoCaptureHost != null) {
            it.setMessageHandler(CameraControlHandler(videoCaptureHost, 3))
        } else {
            it.setMessageHandler(null)
        }
    }
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.setExposureCompensationIndex", codec, null).let {
        if (videoCaptureHost != null) {
            it.setMessageHandler(CameraControlHandler(videoCaptureHost, 4))
        } else {
            it.setMessageHandler(null)
        }
    }
}
