/*
 * Wires three Flutter message channels for pending-recording calls (withAudioEnabled,
 * asPersistentRecording, start), all sharing one codec. With an api, each channel gets a
 * PendingRecordingMessageHandler holding that api and an index of 0, 1 or 2. With a null api, the
 * same channel names are rebuilt only to remove their handlers.
 */
package app.interop

import camera.api.CameraHostApi as AspectRatioStrategyApi
import app.messaging.DefaultCodec
import app.messaging.PendingRecordingMessageHandler
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger

object PendingRecordingApi {
    fun setUp(binaryMessenger: BinaryMessenger, api: AspectRatioStrategyApi?) {
        // Uses the registrar's codec when both the api and its registrar are non-null, and
        // DefaultCodec otherwise, so the clearing path still has a codec to build channels with.
        val codec = api?.registrar?.codec() ?: DefaultCodec()
        run {
            // The trailing null is the task queue argument, so handlers run on the messenger's
            // default thread.
            val channel = BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.PendingRecording.withAudioEnabled",
                codec,
                null,
            )
            if (api != null) {
                // The index is the only difference between handler instances, so each one must
                // stay paired with its channel name.
                channel.setMessageHandler(PendingRecordingMessageHandler(api, 0))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel = BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.PendingRecording.asPersistentRecording",
                codec,
                null,
            )
            if (api != null) {
                channel.setMessageHandler(PendingRecordingMessageHandler(api, 1))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel = BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.PendingRecording.start",
                codec,
                null,
            )
            if (api != null) {
                channel.setMessageHandler(PendingRecordingMessageHandler(api, 2))
            } else {
                channel.setMessageHandler(null)
            }
        }
    }
}
