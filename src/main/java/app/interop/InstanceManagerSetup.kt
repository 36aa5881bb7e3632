package app.interop

import Ce.BinaryMessenger
import Ce.MessageCodec
import app.messaging.CacheClearHandler
import app.messaging.CameraControlApi
import app.messaging.MessengerHolder
import dc.BasicMessageChannel

/** Registers the Pigeon message handlers of the internal instance manager. */
object InstanceManagerSetup {
    /** Sets up an instance of `CameraControlApi` to handle messages through the `binaryMessenger`; a null api removes the handlers. */
    fun setUp(binaryMessenger: BinaryMessenger, api: CameraControlApi?) {
        // Both channels use the shared default codec, whether or not an api is given.
        val codecq: MessageCodec<Any?> = MessengerHolder.lazyDefault.value
        var channel: BasicMessageChannel<Any?> = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference", codecq, null)
        // A null api clears the handler, so messages on this channel are no longer answered.
        if (api != null) {
            // The same handler class serves both channels. Only the second argument differs: 0
            // here and 1 below.
            channel.setMessageHandler(CacheClearHandler(api, 0))
        } else {
            channel.setMessageHandler(null);
        }
        channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.clear", codecq, null)
        if (api != null) {
            channel.setMessageHandler(CacheClearHandler(api, 1));
        } else {
            channel.setMessageHandler(null);
        }
    }
}
