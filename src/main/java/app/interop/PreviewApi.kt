/*
 * Wires six Flutter message channels for Preview calls (pigeon_defaultConstructor,
 * setSurfaceProvider, releaseSurfaceProvider, getResolutionInfo, setTargetRotation,
 * surfaceProducerHandlesCropAndRotation), all sharing one codec. With a ChatPrefsHolder api, each
 * channel gets a PreviewMessageHandler built from that api and its position, 0 through 5. With a
 * null api, every one of those channel names has its handler removed instead. Calling setUp again
 * replaces whatever handlers were set before.
 */
package app.interop

import app.messaging.PreviewMessageHandler
import app.messaging.DefaultCodec
import app.core.data.ChatPrefsHolder
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger

object PreviewApi {
    fun setUp(binaryMessenger: BinaryMessenger, api: ChatPrefsHolder?) {
        // The codec comes from api.owner when both are non-null and falls back to DefaultCodec, so
        // a null api still yields channels that can be cleared.
        val codec = api?.owner?.codec() ?: DefaultCodec()
        run {
            // The trailing null leaves the task queue unset, so messages are handled on the
            // messenger's default thread.
            val channel = BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.Preview.pigeon_defaultConstructor",
                codec,
                null,
            )
            if (api != null) {
                // Index 0 marks the constructor channel. Indices 0 to 5 follow the order of the
                // run blocks, and reordering a block without its index would pair a name with a
                // different handler.
                channel.setMessageHandler(PreviewMessageHandler(api, 0))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel = BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.Preview.setSurfaceProvider",
                codec,
                null,
            )
            if (api != null) {
                channel.setMessageHandler(PreviewMessageHandler(api, 1))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel = BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.Preview.releaseSurfaceProvider",
                codec,
                null,
            )
            if (api != null) {
                channel.setMessageHandler(PreviewMessageHandler(api, 2))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel = BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.Preview.getResolutionInfo",
                codec,
                null,
            )
            if (api != null) {
                // getResolutionInfo is paired with index 3. Removing a block would leave a gap in
                // the index sequence rather than shifting the later indices.
                channel.setMessageHandler(PreviewMessageHandler(api, 3))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel = BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.Preview.setTargetRotation",
                codec,
                null,
            )
            if (api != null) {
                channel.setMessageHandler(PreviewMessageHandler(api, 4))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel = BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.Preview.surfaceProducerHandlesCropAndRotation",
                codec,
                null,
            )
            if (api != null) {
                // The last channel takes index 5, the highest the handlers receive in this file.
                channel.setMessageHandler(PreviewMessageHandler(api, 5))
            } else {
                channel.setMessageHandler(null)
            }
        }
    }
}
