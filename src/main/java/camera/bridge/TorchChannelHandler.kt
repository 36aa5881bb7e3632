/*
 * Bridges torch-state messages to a TorchStateLiveData instance passed in each message: it reads
 * its current value, or attaches or detaches a TorchStateObserver. The branch is fixed by
 * caseIndex at construction, so each handler instance answers only one message kind. Every branch
 * wraps its work in a try and writes a single list to reply, using the same three-element error
 * layout. Argument casts happen before the try, so a malformed message throws out of handle with
 * no reply written.
 */
package camera.bridge

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import app.camerax.TorchStateApi
import app.camerax.TorchStateLiveData
import app.camerax.TorchStateObserver
import app.core.data.PlatformViewState
import messaging.ChannelHandler

// caseIndex picks the message: 0 reads the torch state, 1 adds an observer, any other value removes one.
class TorchChannelHandler(val torchApi: TorchStateApi, val caseIndex: Int): ChannelHandler {
    override fun handle(message: Any?, reply: PlatformViewState) {
        when (caseIndex) {
            0 -> {
                val args = message as List<*>
                val instanceArg = args[0] as TorchStateLiveData
                val channelReply = try {
                    // Maps the raw integer value to TorchState: 0 gives OFF, 1 gives ON, and an
                    // unset value gives the reply [null]. Any other number, such as 2, throws
                    // IllegalArgumentException, which the catch turns into
                    // ["IllegalArgumentException", its toString(), cause and stack trace].
                    val torchState = when (instanceArg.liveData.value) {
                        0 -> TorchState.OFF
                        1 -> TorchState.ON
                        null -> null
                        else -> throw IllegalArgumentException()
                    }
                    listOf(torchState)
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

            1 -> {
                val args = message as List<*>
                val instanceArg = args[0] as TorchStateLiveData
                val observerArg = args[1] as TorchStateObserver
                val channelReply = try {
                    // torchApi.owner.get() is cast to LifecycleOwner inside the try, so if it
                    // yields null or another type the cast throws and an error reply is sent
                    // instead of attaching the observer.
                    instanceArg.liveData.observe(torchApi.owner.get() as LifecycleOwner, observerArg)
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
                val instanceArg = args[0] as TorchStateLiveData
                val observerArg = args[1] as TorchStateObserver
                val channelReply = try {
                    // Detaching uses the same observer object that was attached and does not need
                    // the lifecycle owner.
                    instanceArg.liveData.removeObserver(observerArg)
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
        }
    }
}
