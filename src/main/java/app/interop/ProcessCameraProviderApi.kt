/*
 * Wires six Flutter message channels for ProcessCameraProvider calls (getInstance,
 * getAvailableCameraInfos, bindToLifecycle, isBound, unbind, unbindAll), all sharing one codec.
 * With an api, each channel gets a ProcessCameraProviderMessageHandler holding that api and an
 * index from 0 to 5 in block order. With a null api, the same six names are rebuilt with
 * DefaultCodec only to remove their handlers. Repeated calls overwrite any handler previously set
 * on these names.
 */
package app.interop

import app.messaging.ProcessCameraProviderMessageHandler
import app.messaging.DefaultCodec
import camera.api.CameraHostApi as ProcessCameraProviderHolder
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger

object ProcessCameraProviderApi {
    fun setUp(binaryMessenger: BinaryMessenger, api: ProcessCameraProviderHolder?) {
        // Uses the registrar's codec when both the api and its registrar exist, and DefaultCodec
        // otherwise.
        val codec = api?.registrar?.codec() ?: DefaultCodec()
        run {
            // The final null is the task queue argument, leaving handling on the messenger's
            // default thread.
            val channel = BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.ProcessCameraProvider.getInstance",
                codec,
                null,
            )
            if (api != null) {
                // Handler instances differ only by this index, so getInstance stays bound to 0 and
                // each later name to the next number.
                channel.setMessageHandler(ProcessCameraProviderMessageHandler(api, 0))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel = BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.ProcessCameraProvider.getAvailableCameraInfos",
                codec,
                null,
            )
            if (api != null) {
                channel.setMessageHandler(ProcessCameraProviderMessageHandler(api, 1))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel = BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.ProcessCameraProvider.bindToLifecycle",
                codec,
                null,
            )
            if (api != null) {
                // bindToLifecycle takes index 2; inserting a new channel block means choosing a
                // new index rather than renumbering the ones after it.
                channel.setMessageHandler(ProcessCameraProviderMessageHandler(api, 2))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel = BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.ProcessCameraProvider.isBound",
                codec,
                null,
            )
            if (api != null) {
                channel.setMessageHandler(ProcessCameraProviderMessageHandler(api, 3))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel = BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.ProcessCameraProvider.unbind",
                codec,
                null,
            )
            if (api != null) {
                channel.setMessageHandler(ProcessCameraProviderMessageHandler(api, 4))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel = BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.ProcessCameraProvider.unbindAll",
                codec,
                null,
            )
            if (api != null) {
                // unbindAll closes the sequence at index 5.
                channel.setMessageHandler(ProcessCameraProviderMessageHandler(api, 5))
            } else {
                channel.setMessageHandler(null)
            }
        }
    }
}
