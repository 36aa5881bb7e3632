/*
 * Connects a CameraHostApi to three named Flutter message channels, so that messages arriving on
 * the BinaryMessenger are decoded, forwarded to the api and answered. All three channels share one
 * codec. Each handler reads a CameraInfo from the first element of the argument list and calls the
 * matching api method synchronously. It replies with a one-element list holding the return value.
 * Any Throwable raised inside the handler, a failed cast included, is answered through wrapError
 * instead.
 */
package app.codec

import androidx.camera.core.CameraInfo
import app.messaging.DefaultCodec
import camera.bridge.CameraHostApi
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

object Camera2CameraInfoApiSetUp {
  // Registers a handler on each channel, or clears it when no api is given.
  fun setUpCamera2CameraInfoApi(binaryMessenger: BinaryMessenger, api: CameraHostApi?) {
    // The fallback DefaultCodec(4) is used when the api or its registrar is null; since the
    // handlers cast args[0] to CameraInfo, whichever codec is chosen has to decode that type.
    val codec: MessageCodec<Any?> = api?.registrar?.codec() ?: DefaultCodec(4)
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.Camera2CameraInfoApi.from", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            // A null message, a message that is not a list, or an empty list throws here, and the
            // catch below turns that into the error reply.
            val args = message as List<Any?>
            val cameraInfoArg = args[0] as CameraInfo
            val wrapped = ArrayList<Any?>()
            wrapped.add(api.from(cameraInfoArg))
            reply.reply(wrapped)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.Camera2CameraInfoApi.getSensorInfoExposureTimeRange", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val cameraInfoArg = args[0] as CameraInfo
            val wrapped = ArrayList<Any?>()
            wrapped.add(api.getSensorInfoExposureTimeRange(cameraInfoArg))
            reply.reply(wrapped)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camerax_android.Camera2CameraInfoApi.getCameraId", codec, null)
      if (api != null) {
        channel.setMessageHandler({ message, reply ->
          try {
            val args = message as List<Any?>
            val cameraInfoArg = args[0] as CameraInfo
            val wrapped = ArrayList<Any?>()
            wrapped.add(api.getCameraId(cameraInfoArg))
            reply.reply(wrapped)
          } catch (exception: Throwable) {
            reply.reply(wrapError(exception))
          }
        })
      } else {
        channel.setMessageHandler(null)
      }
    }
  }
}
