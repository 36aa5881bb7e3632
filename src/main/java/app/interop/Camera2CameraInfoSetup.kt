/*
 * Registers or clears handlers on three Flutter message channels for Camera2CameraInfo calls. When
 * api is present, each channel gets an ApiMethodHandler wrapping that api, with an index naming
 * the call. When api is null, every handler is removed. All three channels share one codec, chosen
 * once up front.
 */
package app.interop

import app.messaging.ApiMethodHandler
import app.messaging.Camera2CameraInfoApi
import app.messaging.DefaultCodec
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Registers handlers for the Camera2CameraInfo channels on [binaryMessenger]; clears them when [api] is null. */
public fun setUp(binaryMessenger: BinaryMessenger, api: Camera2CameraInfoApi?) {
  // Falls back to DefaultCodec(0) when api, its codecSource or its codec is null.
  val codec: MessageCodec<Any?> = api?.codecSource?.codec ?: DefaultCodec(0)
  run {
    val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.from", codec, null)
    if (api != null) {
      // The index tells the shared handler class which call this channel carries: 0 from, 1
      // getCameraId, 2 getCameraCharacteristic.
      channel.setMessageHandler(ApiMethodHandler(api, 0))
    } else {
      // A null handler unregisters this channel name.
      channel.setMessageHandler(null)
    }
  }
  run {
    val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.getCameraId", codec, null)
    if (api != null) {
      channel.setMessageHandler(ApiMethodHandler(api, 1))
    } else {
      channel.setMessageHandler(null)
    }
  }
  run {
    val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.getCameraCharacteristic", codec, null)
    if (api != null) {
      channel.setMessageHandler(ApiMethodHandler(api, 2))
    } else {
      channel.setMessageHandler(null)
    }
  }
}
