/*
 * Runs one Recorder method for a message from Dart, picked by the index fixed at construction.
 * Index 0 builds a Recorder, registers it under the identifier in args[0] and replies null.
 * Getters reply with Ints widened to Long, or with the selector. Any Throwable becomes the error
 * reply through wrapError.
 */
package app.messaging

import androidx.camera.video.FileOutputOptions
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import app.codec.wrapError
import camera.api.CameraHostApi
import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import io.flutter.plugin.common.BasicMessageChannel.Reply
import java.io.File

/**
 * Recorder's methods by index: 0 the constructor (aspect ratio, bit rate and quality selector,
 * each optional), 1 getAspectRatio, 2 getTargetVideoEncodingBitRate, 3 getQualitySelector,
 * 4 prepareRecording into a file. The reply is a one-element list, or the error reply.
 */
class RecorderHandler(val api: CameraHostApi, val index: Int) : MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: Reply<Any?>) {
        val args = message as List<Any?>
        val registrar = api.pigeonRegistrar
        val wrapped: List<Any?> = try {
            // Indices above 3 reply with a PendingRecording that writes to the file path in
            // args[1].
            when (index) {
                0 -> {
                    // Each option is set only when its argument is non-null, so a null keeps the
                    // builder's default.
                    val builder = Recorder.Builder()
                    (args[1] as Long?)?.let { builder.setAspectRatio(it.toInt()) }
                    (args[2] as Long?)?.let { builder.setTargetVideoEncodingBitRate(it.toInt()) }
                    (args[3] as QualitySelector?)?.let { builder.setQualitySelector(it) }
                    // The Recorder is stored on this side and reached later through this
                    // identifier.
                    registrar.instanceManager.addDartCreatedInstance(builder.build(), args[0] as Long)
                    listOf(null)
                }
                // Ints are widened to Long because Dart receives integers as Long.
                1 -> listOf((args[0] as Recorder).aspectRatio.toLong())
                2 -> listOf((args[0] as Recorder).targetVideoEncodingBitRate.toLong())
                3 -> listOf((args[0] as Recorder).qualitySelector)
                else -> listOf((args[0] as Recorder).prepareRecording(registrar.androidContext, FileOutputOptions.Builder(File(args[1] as String)).build()))
            }
        } catch (exception: Throwable) {
            wrapError(exception)
        }
        reply.reply(wrapped)
    }
}
