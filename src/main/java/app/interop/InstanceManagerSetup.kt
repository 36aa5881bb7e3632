package app.interop

import app.codec.InstanceManager
import app.messaging.CacheClearHandler
import app.messaging.DefaultCodec
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Registers the Pigeon message handlers of the internal instance manager. */
object InstanceManagerSetup {
    /** Sets up an instance of `InstanceManager` to handle messages through the `binaryMessenger`; a null api removes the handlers. */
    fun setUp(binaryMessenger: BinaryMessenger, api: InstanceManager?) {
        // Both channels use the shared default codec, whether or not an api is given.
        val codecq: MessageCodec<Any?> = DefaultCodec(0)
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
