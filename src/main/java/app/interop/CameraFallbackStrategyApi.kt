/*
 * Binds four named message channels on a BinaryMessenger to one host API object, or unbinds them
 * when that object is null. All four channels share a single codec. Each channel gets its own
 * handler instance, which differs only in the integer passed alongside the API: 0 through 3, in
 * registration order.
 */
package app.interop

import app.messaging.DefaultCodec
import camera.api.CameraHostApi as FallbackStrategyApi
import camera.bridge.QualitySelectorHandler as FallbackStrategyHandler
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

abstract class CameraFallbackStrategyApi private constructor() {
  companion object {
    @JvmStatic
    fun setUpFallbackStrategy(binaryMessenger: BinaryMessenger, api: FallbackStrategyApi?) {
      // Falls back to DefaultCodec(0) when the API is null or has no codec source, so the channels
      // can still be built when clearing handlers.
      val codec: MessageCodec<Any?> = api?.codecSource?.codec() ?: DefaultCodec(0)
      BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.higherQualityOrLowerThan", codec, null).let {
        if (api != null) {
          // Index 0 pairs this handler with the higherQualityOrLowerThan channel, and the later
          // channels use 1, 2 and 3. When editing, keep each channel name and its index together.
          it.setMessageHandler(FallbackStrategyHandler(api, 0))
        } else {
          // A null API removes any handler registered earlier on this channel name.
          it.setMessageHandler(null)
        }
      }
      BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.higherQualityThan", codec, null).let {
        if (api != null) {
          it.setMessageHandler(FallbackStrategyHandler(api, 1))
        } else {
          it.setMessageHandler(null)
        }
      }
      BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.lowerQualityOrHigherThan", codec, null).let {
        if (api != null) {
          it.setMessageHandler(FallbackStrategyHandler(api, 2))
        } else {
          it.setMessageHandler(null)
        }
      }
      BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.lowerQualityThan", codec, null).let {
        if (api != null) {
          it.setMessageHandler(FallbackStrategyHandler(api, 3))
        } else {
          it.setMessageHandler(null)
        }
      }
    }
  }
}
