/*
 * Routes messages for camera objects that cross a message channel, and one integer, apiIndex,
 * picks which operation a router instance serves. handleMessage takes an argument list and runs
 * one call on an ImageProxy or MeteringPointFactory found in that list. It passes the outcome to
 * the supplied callback's reply, as a one-element list on success or as a three-element error list
 * built by wrapError. reply handles the opposite direction: it reads a reply list, turns it into a
 * Result and passes that to the function stored in handler. Both methods branch on apiIndex, so
 * the index given at construction fixes how every later call behaves.
 */
package camera.bridge

import app.core.data.PlatformViewState
import android.graphics.Rect
import android.util.Log
import androidx.camera.core.ImageProxy
import androidx.camera.core.MeteringPoint
import androidx.camera.core.MeteringPointFactory
import channel.ChannelHandler
import channel.MessageHandler
import com.google.crypto.tink.shaded.protobuf.W_2

/**
 * One router serves one apiIndex in both directions. Only reply reads handler, and it casts
 * handler to a function taking Result<Unit>; handleMessage never uses it and answers through its
 * callback argument instead. apiIndex is a JVM field, so Java code sees it as a plain public field
 * with no getter. Both fields are vals and nothing changes after construction, so calls on one
 * instance do not depend on each other's order.
 */
class PigeonMessageRouter(
    private val handler: Any?,
    @JvmField val apiIndex: Int,
) : MessageHandler<Any?>, ChannelHandler {

    /**
     * Reads the message as a positional argument list. Every branch that gets past its argument
     * casts replies exactly once through callback.reply. The argument casts sit before each try
     * block, so a message of the wrong shape throws from this method instead of being sent back
     * through wrapError.
     */
    override fun handleMessage(message: Any?, callback: PlatformViewState) {

        // Only 2 and 3 have their own cases. Every other index, including 0, 1 and all values
        // above 3, takes the metering-point path in the else branch.
        when (apiIndex) {
            // Index 2 reads the image's crop rectangle and sends it back inside a single-element
            // list.
            2 -> {
                // message must be a List. A null or non-list message throws on this cast before
                // any reply is sent.
                val args = message as List<Any?>
                // The first argument must already be the ImageProxy object. An empty list throws
                // IndexOutOfBoundsException and an argument of another type throws
                // ClassCastException, both outside the try.
                val pigeonInstanceArg = args[0] as ImageProxy
                // Only the property read is guarded, so an exception from the image proxy becomes
                // an error reply instead of escaping.
                val wrapped: List<Any?> = try {
                    val cropRect: Rect = pigeonInstanceArg.cropRect
                    // A one-element list is the success shape. The error shape from wrapError
                    // always has three elements, so the two can be told apart by length.
                    listOf(cropRect)
                } catch (exception: Throwable) {
                    // Because the catch takes Throwable, errors as well as exceptions are turned
                    // into replies.
                    wrapError(exception)
                }
                // The reply comes after the try, so success and failure share one call site.
                callback.reply(wrapped)
            }

            // Index 3 writes the crop rectangle, and the reply carries no value.
            3 -> {
                val args = message as List<Any?>
                val pigeonInstanceArg = args[0] as ImageProxy
                // The second argument may be null and is passed straight to setCropRect. A list
                // with only one element throws on args[1] before the try.
                val rectArg = args[1] as Rect?
                val wrapped: List<Any?> = try {
                    pigeonInstanceArg.setCropRect(rectArg);
                    // The null still fills one slot, so a success with no value keeps the same
                    // one-element shape as the getter at index 2.
                    listOf(null)
                } catch (exception: Throwable) {
                    wrapError(exception)
                }
                callback.reply(wrapped)
            }

            else -> {
                // Every index except 2 and 3 lands here and expects four arguments: the factory,
                // x, y and an optional size.
                val args = message as List<Any?>
                // The factory comes first. If another object is in that slot, for example an
                // ImageProxy, the cast fails before the try.
                val pigeonInstanceArg = args[0] as MeteringPointFactory
                // Coordinates arrive as Double and must not be null. A null x or y throws on the
                // cast, which is not true of size.
                val xArg = args[1] as Double
                val yArg = args[2] as Double
                // Size is the only nullable argument. If the list has just three elements, args[3]
                // throws instead of yielding null, so callers must send an explicit null to get
                // the default.
                val sizeArg = args[3] as Double?
                val wrapped: List<Any?> = try {
                    // Without a size the point falls back to 0.15.
                    val point: MeteringPoint = if (sizeArg == null) {
                        // Each Double is narrowed to Float. x = 0.5 and y = 0.25 convert exactly,
                        // while 0.1 becomes the nearest float to 0.1, so some precision beyond
                        // float range is lost.
                        pigeonInstanceArg.createPoint(xArg.toFloat(), yArg.toFloat(), 0.15f)
                    } else {
                        // A size the caller gives is converted the same way; for example, size 0.3
                        // leads to createPoint(x, y, 0.3f).
                        pigeonInstanceArg.createPoint(
                            xArg.toFloat(),
                            yArg.toFloat(),
                            sizeArg.toFloat()
                        )
                    }
                    // The created point object itself goes into the reply list; it is not broken
                    // down into coordinates here.
                    listOf(point)
                } catch (exception: Throwable) {
                    // Any exception from createPoint comes back as the three-element error list,
                    // not as a thrown exception.
                    wrapError(exception)
                }
                callback.reply(wrapped)
            }
        }
    }

    /**
     * Builds the three-slot error reply in the order code, message, details, for both kinds of
     * Throwable.
     */
    private fun wrapError(exception: Throwable): List<Any?> {
        // A PigeonError already carries its own code, message and details, so they are copied out
        // as they are and no stack trace is added.
        return if (exception is PigeonError) {
            listOf(exception.code, exception.message, exception.details)
        } else {
            // Any other Throwable is described by its class's simple name, its toString text, and
            // a details string that joins the cause with the full stack trace. For example,
            // IllegalStateException("closed") with no cause gives ["IllegalStateException",
            // "java.lang.IllegalStateException: closed", "Cause: null, Stacktrace: ..."].
            listOf(
                exception.javaClass.simpleName,
                exception.toString(),
                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
            )
        }
    }

    // Every reply reaches the handler as a Result: success, the error sent back from Dart, or a
    // channel error.
    override fun reply(message: Any?) {
        // Because the Result<Unit> type argument is erased, the cast only checks that handler is a
        // function of one parameter. A null handler throws here before any branch runs.
        val callback = handler as (Result<Unit>) -> Unit

        // The cases differ only in the channel name passed into the channel-error failure; the
        // list handling is the same in all of them. So the index matters only when message is not
        // a list.
        when (apiIndex) {
            // Index 0 covers the ImageInfoApi instance channel, and every case below repeats this
            // structure.
            0 -> {
                // A list of zero or one element is the success shape and is reported as success.
                if (message is List<*>) {
                    // A list with more than one element is read as an error, in the same order
                    // wrapError writes: code, message, then details. For example, ["bad", "no
                    // camera", null] gives a PigeonError with code "bad", message "no camera" and
                    // null details.
                    if (message.size > 1) {
                        // The casts require code and message to be strings, while details may be
                        // null.
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        // An empty list or a single element counts as success, whatever that
                        // element is; its value is ignored.
                        callback(Result.success(Unit))
                    }
                } else {
                    // Anything that is not a list, null included, is a failure to reach the other
                    // side. W_2.C receives the full channel name, the literal text channelName,
                    // the code channel-error and a message quoting the channel.
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.ImageInfoApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.ImageInfoApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }

            // Index 1 handles replies on the ImageProxyApi instance channel. A reply of [null]
            // goes to the success branch below.
            1 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.ImageProxyApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.ImageProxyApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }

            // Index 4 follows 1 directly. Indices 2 and 3 have no case in this method, so a router
            // built with either of them takes the final else branch in reply.
            4 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.IntRangeApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.IntRangeApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }

            // Index 5 handles replies on the LifecycleCameraControllerApi instance channel, using
            // the same length test on the list.
            5 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.LifecycleCameraControllerApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.LifecycleCameraControllerApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }

            // Index 6 handles replies on the LocationApi instance channel; a non-list reply
            // reports that channel's name.
            6 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.LocationApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.LocationApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }

            // Index 7 handles replies on the LongRangeApi instance channel.
            7 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.LongRangeApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.LongRangeApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }

            // Index 8 handles replies on the MeteringPointApi instance channel, separate from the
            // point creation that handleMessage performs.
            8 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.MeteringPointApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.MeteringPointApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }

            // Index 9 handles replies on the MeteringPointFactoryApi instance channel.
            9 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.MeteringPointFactoryApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.MeteringPointFactoryApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }

            // Index 11 comes right after 9. Index 10 has no case and falls to the else branch,
            // which names the PreviewViewApi channel.
            11 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.MeteringPointTupleApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.MeteringPointTupleApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }

            // Index 12 handles replies on the MlKitAnalyzerApi instance channel.
            12 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.MlKitAnalyzerApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.MlKitAnalyzerApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }

            // Index 13 handles replies on the MlKitAnalyzerResultApi instance channel.
            13 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.MlKitAnalyzerResultApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.MlKitAnalyzerResultApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }

            // Index 14 names the accept method channel of MlKitAnalyzerResultConsumerApi, not an
            // instance channel, so the same success and error handling serves a method call as
            // well.
            14 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.MlKitAnalyzerResultConsumerApi.accept",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.MlKitAnalyzerResultConsumerApi.accept'.",
                        ""
                    )))

                }
            }

            // Indices 15 through 20 share the OnImageCapturedCallbackApi prefix. Index 15 names
            // its onCaptureStarted channel.
            15 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.OnImageCapturedCallbackApi.onCaptureStarted",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.OnImageCapturedCallbackApi.onCaptureStarted'.",
                        ""
                    )))

                }
            }

            // Index 16 names the onCaptureProcessProgressed channel; a reply such as [null] is
            // still just success with no value.
            16 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.OnImageCapturedCallbackApi.onCaptureProcessProgressed",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.OnImageCapturedCallbackApi.onCaptureProcessProgressed'.",
                        ""
                    )))

                }
            }

            // Index 17 names the onCaptureSuccess channel. An error reply here still needs string
            // code and message entries.
            17 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.OnImageCapturedCallbackApi.onCaptureSuccess",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.OnImageCapturedCallbackApi.onCaptureSuccess'.",
                        ""
                    )))

                }
            }

            // Index 18 names the onPostviewBitmapAvailable channel.
            18 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.OnImageCapturedCallbackApi.onPostviewBitmapAvailable",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.OnImageCapturedCallbackApi.onPostviewBitmapAvailable'.",
                        ""
                    )))

                }
            }

            // Index 19 is the OnImageCapturedCallbackApi instance channel. It sits among that
            // API's method channels instead of before them.
            19 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.OnImageCapturedCallbackApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.OnImageCapturedCallbackApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }

            // Index 20 names the onError channel, the last of the OnImageCapturedCallbackApi
            // cases.
            20 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.OnImageCapturedCallbackApi.onError",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.OnImageCapturedCallbackApi.onError'.",
                        ""
                    )))

                }
            }

            // Index 21 handles replies on the OutputOptionsApi instance channel.
            21 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.OutputOptionsApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.OutputOptionsApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }

            // Index 22 handles replies on the OutputResultsApi instance channel.
            22 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.OutputResultsApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.OutputResultsApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }

            // Index 23 handles replies on the PermissionManagerApi instance channel.
            23 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.PermissionManagerApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.PermissionManagerApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }

            // Index 24 handles replies on the PersonNameApi instance channel.
            24 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.PersonNameApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.PersonNameApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }

            // Index 25 handles replies on the PhoneApi instance channel.
            25 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.PhoneApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.PhoneApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }

            // Index 26 handles replies on the PlaneProxyApi instance channel.
            26 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.PlaneProxyApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.PlaneProxyApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }

            // Index 27 handles replies on the PointApi instance channel.
            27 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.PointApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.PointApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }

            // Index 28 is the highest explicit case and handles replies on the PointFApi instance
            // channel.
            28 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.PointFApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.PointFApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }

            else -> {

                // Indices 2, 3, 10 and any value outside 0 to 28, negatives included, all end
                // here, so their channel failures name the PreviewViewApi instance channel.
                if (message is List<*>) {
                    if (message.size > 1) {
                        callback(Result.failure(
                            PigeonError(
                                code = message[0] as String,
                                message = message[1] as String,
                                details = message[2] as String?
                            )
                        ))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    // A null or non-list reply reaching the else branch always reports the
                    // PreviewViewApi channel, whatever apiIndex the router holds.
                    callback(Result.failure(W_2.C(
                        "dev.flutter.pigeon.camerax_android.PreviewViewApi.pigeon_newInstance",
                        "channelName",
                        "channel-error",
                        "Unable to establish" +
                                " connection on channel:" +
                                " 'dev.flutter.pigeon.camerax_android.PreviewViewApi.pigeon_newInstance'.",
                        ""
                    )))

                }
            }
        }
    }
}
