/*
 * Wires three Flutter message channels for QualitySelector calls (from, fromOrderedList,
 * getResolution), all sharing one codec. With an api, each channel gets a
 * QualitySelectorMessageHandler built from the api and index 0, 1 or 2. With a null api, those
 * three names are rebuilt only so their handlers can be cleared.
 */
package app.interop

import app.messaging.QualitySelectorMessageHandler
import app.messaging.DefaultCodec
import camera.api.CameraHostApi as Camera2CameraInfoApi
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger

object QualitySelectorApi {
    fun setUp(binaryMessenger: BinaryMessenger, api: Camera2CameraInfoApi?) {
        // Uses the registrar's codec when both the api and its registrar are non-null, and
        // DefaultCodec otherwise.
        val codec = api?.registrar?.codec() ?: DefaultCodec()
        run {
            val channel = BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.QualitySelector.from",
                codec,
                null
            )
            if (api != null) {
                // The index pairs the handler with this channel; from is 0, fromOrderedList 1 and
                // getResolution 2.
                channel.setMessageHandler(QualitySelectorMessageHandler(api, 0))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel = BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.QualitySelector.fromOrderedList",
                codec,
                null
            )
            if (api != null) {
                channel.setMessageHandler(QualitySelectorMessageHandler(api, 1))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel = BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.QualitySelector.getResolution",
                codec,
                null
            )
            if (api != null) {
                channel.setMessageHandler(QualitySelectorMessageHandler(api, 2))
            } else {
                channel.setMessageHandler(null)
            }
        }
    }
}
