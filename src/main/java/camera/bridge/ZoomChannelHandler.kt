/*
 * Bridges zoom-state messages to a ZoomStateLiveData instance carried in each message: it reads
 * its current value, or attaches and detaches a ZoomStateObserver, with caseIndex fixing the
 * branch for the handler's lifetime. Arguments are unpacked by position before the try. Each
 * branch then writes exactly one list to reply: a single result element on success, or a
 * three-element error list on failure. Observers are bound to the lifecycle owner that
 * zoomApi.owner supplies when the add message arrives.
 */
package camera.bridge

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import api.ZoomStateApi
import app.camerax.ZoomStateLiveData
import app.camerax.ZoomStateObserver
import app.core.data.PlatformViewState
import messaging.ChannelHandler

// caseIndex picks the message: 0 reads the zoom state, 1 adds an observer, any other value removes one.
class ZoomChannelHandler(val zoomApi: ZoomStateApi, val caseIndex: Int): ChannelHandler {

    override fun handle(message: Any?, reply: PlatformViewState) {
        when (caseIndex) {
            0 -> {
                val args = message as List<*>
                val instanceArg = args[0] as ZoomStateLiveData
                val channelReply = try {
                    // The value is returned as is with no conversion, unlike the torch state; when
                    // the live data holds no value the reply is [null].
                    val zoomState = instanceArg.liveData.value
                    listOf(zoomState)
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
                val instanceArg = args[0] as ZoomStateLiveData
                val observerArg = args[1] as ZoomStateObserver
                val channelReply = try {
                    // The owner is fetched and cast on each add, inside the try, so a null or
                    // non-LifecycleOwner result becomes an error reply rather than an exception
                    // out of handle.
                    instanceArg.liveData.observe(zoomApi.owner.get() as LifecycleOwner, observerArg)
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
                val instanceArg = args[0] as ZoomStateLiveData
                val observerArg = args[1] as ZoomStateObserver
                val channelReply = try {
                    // Takes the same two arguments as an add, but only the observer is used to
                    // detach; the success reply carries no value, just [null].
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
