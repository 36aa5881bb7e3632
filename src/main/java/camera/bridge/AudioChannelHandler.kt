/*
 * Serves three audio calls on a message channel against the recording controller reached through
 * recordingApi.cameraControl, with caseIndex fixing the branch once per instance. Each branch
 * unpacks a positional argument list and does its work inside a try. It then writes exactly one
 * list to reply: a one-element list on success, or a three-element error list on failure. The
 * casts that unpack arguments run before the try, so a malformed message throws out of handle
 * without writing a reply.
 */
package camera.bridge

import android.util.Log
import androidx.camera.view.video.AudioConfig
import api.CameraHostApi
import app.core.data.PlatformViewState
import messaging.ChannelHandler

// caseIndex picks the message: 0 registers a new AudioConfig, 1 registers AUDIO_DISABLED,
// any other value reads whether audio is enabled.
class AudioChannelHandler(
    val recordingApi: CameraHostApi,
    val caseIndex: Int
) : ChannelHandler {
    override fun handle(message: Any?, reply: PlatformViewState) {
        when (caseIndex) {
            0 -> {
                // Example: the message [500L, true] becomes
                // setAudioConfig(AudioConfig.create(true), 500) and the reply [null].
                val args = message as List<*>
                val timeoutArg = args[0] as Long
                val audioEnabledArg = args[1] as Boolean
                val channelReply = try {
                    recordingApi.cameraControl.recordingController.setAudioConfig(AudioConfig.create(audioEnabledArg), timeoutArg)
                    listOf(null)
                } catch (error: Throwable) {
                    // Error replies are [code, message, details] when the error is a PigeonError,
                    // otherwise [class simple name, toString(), cause plus stack trace], so the
                    // receiver can read both kinds by position.
                    if (error is PigeonError) {
                        listOf(error.code, error.message, error.details)
                    } else {
                        listOf(
                            error.javaClass.simpleName,
                            error.toString(),
                            "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(
                                error
                            )
                        )
                    }

                }
                reply.writeMessage(channelReply)
            }

            1 -> {
                val args = message as List<*>
                val timeoutArg = args[0] as Long
                val channelReply = try {
                    // Only the timeout is read here; any second element in the message is ignored.
                    recordingApi.cameraControl.recordingController.setAudioConfig(AudioConfig.AUDIO_DISABLED, timeoutArg)
                    listOf(null)
                } catch (error: Throwable) {
                    if (error is PigeonError) {
                        listOf(error.code, error.message, error.details)
                    } else {
                        listOf(
                            error.javaClass.simpleName,
                            error.toString(),
                            "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(
                                error
                            )
                        )
                    }

                }
                reply.writeMessage(channelReply)
            }

            else -> {
                val args = message as List<*>
                val configArg = args[0] as AudioConfig
                val channelReply = try {
                    // Reads the flag from the AudioConfig passed in the message, not from the
                    // controller's current setting.
                    listOf(configArg.audioEnabled)
                } catch (error: Throwable) {
                    if (error is PigeonError) {
                        listOf(error.code, error.message, error.details)
                    } else {
                        listOf(
                            error.javaClass.simpleName,
                            error.toString(),
                            "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(
                                error
                            )
                        )
                    }

                }
                reply.writeMessage(channelReply)
            }
        }
    }
}
