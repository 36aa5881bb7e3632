/*
 * Bridges calls between native code and the Flutter side, with each instance given one role by its
 * integer id. Incoming messages arrive at handleMessage, which casts the argument list, runs the
 * native work for that id and writes back a single list: one element for success, or three
 * elements describing an error. Replies to outgoing calls arrive at onReply, which turns the reply
 * list back into a Result<Unit> and hands it to the function stored as delegate. The two methods
 * share only the id field, and both follow the same list convention: one element means success,
 * more than one means an error of code, message and details.
 */
package camera.bridge

import android.util.Log
import androidx.camera.video.FileOutputOptions
import channel.ChannelHandler
import channel.MessageHandler
import com.google.mlkit.vision.face.Face
import app.core.data.PlatformViewState

/**
 * Implements both MessageHandler and ChannelHandler, so one instance can handle incoming messages
 * through handleMessage and also act as the reply callback for an outgoing call through onReply.
 * Nothing is stored between calls. Each call reads only its arguments and the two constructor
 * values, so an instance can serve any number of messages.
 */
class CameraXChannelHandler(
    private val delegate: Any?,
    @JvmField val id: Int
) : MessageHandler,
    ChannelHandler {
    /**
     * Expects paramAny to be a list holding the call arguments in order. On every path that gets
     * past the argument casts, it answers through reply once and then returns. The answer is
     * [value] on success, or a three-element list for any Throwable caught inside the try, which
     * is the shape onReply decodes.
     */
    override fun handleMessage(
        paramAny: Any?,
        reply: PlatformViewState
    ) {
        // Only two ids get their own branch here, while onReply distinguishes many more.
        when (id) {
            17 -> {
                // The argument casts run before the try. A list of the wrong shape or types, for
                // example one with no second element, therefore throws out of handleMessage and
                // never reaches reply as an error list.
                val args = paramAny as List<Any?>
                val faceArg = args[0] as Face
                val contourTypeArg = args[1] as FaceContourTypeApi
                // Only the enum mapping and the getContour call are guarded. Whatever they throw
                // becomes the error triple below instead of escaping.
                val result: List<Any?> = try {
                    // Maps the contour type to the ML Kit contour id.
                    val contourType = when (contourTypeArg) {
                        // For example, a FACE argument yields 1, so the branch calls
                        // getContour(1). The when is an expression over an enum with no else, so
                        // adding a constant to FaceContourTypeApi fails to compile until it is
                        // mapped here.
                        FaceContourTypeApi.FACE -> 1
                        FaceContourTypeApi.LEFT_CHEEK -> 14
                        FaceContourTypeApi.LEFT_EYE -> 6
                        FaceContourTypeApi.LEFT_EYEBROW_BOTTOM -> 3
                        FaceContourTypeApi.LEFT_EYEBROW_TOP -> 2
                        FaceContourTypeApi.LOWER_LIP_BOTTOM -> 11
                        FaceContourTypeApi.LOWER_LIP_TOP -> 10
                        FaceContourTypeApi.NOSE_BOTTOM -> 13
                        FaceContourTypeApi.NOSE_BRIDGE -> 12
                        FaceContourTypeApi.RIGHT_CHEEK -> 15
                        FaceContourTypeApi.RIGHT_EYE -> 7
                        FaceContourTypeApi.RIGHT_EYEBROW_BOTTOM -> 5
                        FaceContourTypeApi.RIGHT_EYEBROW_TOP -> 4
                        FaceContourTypeApi.UPPER_LIP_BOTTOM -> 9
                        FaceContourTypeApi.UPPER_LIP_TOP -> 8
                    }
                    // The result is wrapped even when getContour returns null. The reply is then
                    // still a one-element list, and the receiver reads it as success with a null
                    // value.
                    listOf(faceArg.getContour(contourType))
                } catch (exception: Throwable) {
                    // A FlutterError keeps its own code, message and details, so an error raised
                    // on purpose reaches the other side unchanged as three elements.
                    if (exception is FlutterError) {
                        listOf(exception.code, exception.message, exception.details)
                    } else {
                        // Any other Throwable is described by its simple class name, its toString
                        // text and a third string joining cause and stack trace. With no cause,
                        // the third element begins with "Cause: null", because string
                        // concatenation prints a null reference that way.
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception),
                        )
                    }
                }
                // Success and failure both leave the try as a list, so this single send covers
                // both outcomes.
                reply.writeMessage(result)
                return
            }

            // Same flow as id 17, except that the second argument is a landmark type and the
            // lookup is getLandmark.
            18 -> {
                val args = paramAny as List<Any?>
                val faceArg = args[0] as Face
                val landmarkTypeArg = args[1] as FaceLandmarkTypeApi
                val result: List<Any?> = try {
                    // Maps the landmark type to the ML Kit landmark id.
                    val landmarkType = when (landmarkTypeArg) {
                        // Ten enum values map to ten distinct ids, not in enum order; for
                        // instance, MOUTH_BOTTOM maps to 0 and MOUTH_RIGHT to 11. As in the
                        // contour branch, the when has no else, so this mapping must be extended
                        // whenever FaceLandmarkTypeApi gains a value.
                        FaceLandmarkTypeApi.LEFT_CHEEK -> 1
                        FaceLandmarkTypeApi.LEFT_EAR -> 3
                        FaceLandmarkTypeApi.LEFT_EYE -> 4
                        FaceLandmarkTypeApi.MOUTH_BOTTOM -> 0
                        FaceLandmarkTypeApi.MOUTH_LEFT -> 5
                        FaceLandmarkTypeApi.MOUTH_RIGHT -> 11
                        FaceLandmarkTypeApi.NOSE_BASE -> 6
                        FaceLandmarkTypeApi.RIGHT_CHEEK -> 7
                        FaceLandmarkTypeApi.RIGHT_EAR -> 9
                        FaceLandmarkTypeApi.RIGHT_EYE -> 10
                    }
                    // Like the contour result, the landmark result is sent as a single element,
                    // null included.
                    listOf(faceArg.getLandmark(landmarkType))
                } catch (exception: Throwable) {
                    if (exception is FlutterError) {
                        listOf(exception.code, exception.message, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception),
                        )
                    }
                }
                reply.writeMessage(result)
                return
            }

            else -> {
                // Reached for every id other than 17 and 18. The first argument must be a CameraX
                // FileOutputOptions, and any other type throws before the try.
                val args = paramAny as List<Any?>
                val fileOutputOptionsArg = args[0] as FileOutputOptions
                val result: List<Any?> = try {
                    // Replies with the path string of the File the options were built with.
                    // Reading that path is the only guarded step in this branch.
                    listOf(fileOutputOptionsArg.file.path)
                } catch (exception: Throwable) {
                    if (exception is FlutterError) {
                        listOf(exception.code, exception.message, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception),
                        )
                    }
                }
                reply.writeMessage(result)
                return
            }
        }
    }

    /**
     * Decodes the reply to this channel's outgoing call into success or failure and passes it to
     * the delegate. A missing or non-list reply is a connection failure naming the channel. A list
     * of more than one element is an error returned by the other side. Anything else counts as
     * success.
     */
    override fun onReply(reply: Any?) {
        // A delegate that is not a one-argument function, null included, makes this cast throw
        // before any decoding. Otherwise the function is called once with the Result chosen below.
        val callback = delegate as (Result<Unit>) -> Unit
        // Every branch decodes the reply the same way. The id only decides which channel name
        // appears in the connection error, so the branches differ in that string alone.
        callback(when (id) {
            // Id 0 names the Camera2CameraInfoApi pigeon_newInstance channel.
            0 -> {
                val listReply = reply as? List<Any?>
                // The safe cast turns both a null reply and a non-list reply into null. Both are
                // therefore reported as a channel-error with empty-string details instead of being
                // thrown.
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.Camera2CameraInfoApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    // The error list is read as code, message and nullable details at indices 0, 1
                    // and 2. For example, ["bad-arg", "no camera", null] becomes
                    // FlutterError("bad-arg", "no camera", null). These are the same three slots
                    // handleMessage fills when it catches an exception.
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    // An empty list, or a one-element list such as [null], counts as success. The
                    // element itself is ignored, since the result type is Unit.
                    Result.success(Unit)
                }
            }

            // Ids 1 through 16 repeat the id 0 branch and differ only in the API named in the
            // message, here CameraControlApi.
            1 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.CameraControlApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            2 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.CameraControllerApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            3 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.CameraInfoApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            4 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.CameraSelectorApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            5 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.CameraStateLiveDataApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            // Id 6 names the CameraStateObserverApi onChanged channel instead of a
            // pigeon_newInstance channel. The decoding of the reply is the same as in the other
            // branches.
            6 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.CameraStateObserverApi.onChanged'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            7 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.CaptureRequestOptionsApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            8 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.CloseableApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            9 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.ContactInfoApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            // Id 10 names DetectorApi. In a failed reply, this message text is the only thing that
            // tells the ids apart, so it is where a channel-error can be matched to its call.
            10 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.DetectorApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            11 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.DriverLicenseApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            12 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.DurationTupleApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            13 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.DynamicRangeApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            14 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.EmailApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            15 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.ExposureStateApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            // Id 16 is the last branch before a gap. Ids 17 and 18 have no branch here, so a reply
            // arriving on an instance with either id falls to else and names the analyze channel.
            16 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.FaceApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            // The numbering resumes at 19 with FaceContourApi, and the decoding is unchanged.
            19 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.FaceContourApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            20 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.FaceDetectorApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            21 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.FaceDetectorOptionsApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            22 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.FaceLandmarkApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            23 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.FallbackStrategyApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            // Id 24 names FileOutputOptionsApi. No branch exists for 25, so that id goes to else
            // like 17 and 18.
            24 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.FileOutputOptionsApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            // Id 26 names FocusMeteringActionApi. From here the ids run without gaps up to 28.
            26 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.FocusMeteringActionApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            27 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.FocusMeteringResultApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            // Id 28, GeoPointApi, is the highest id with its own branch.
            28 -> {
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.GeoPointApi.pigeon_newInstance'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }

            else -> {
                // Covers every id without a branch above, including 17, 18, 25, negative values
                // and anything from 29 up. Its connection error names the ImageAnalyzerApi analyze
                // channel.
                val listReply = reply as? List<Any?>
                if (listReply == null) {
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camerax_android.ImageAnalyzerApi.analyze'.",
                            "",
                        ),
                    )
                } else if (listReply.size > 1) {
                    // A call that failed on the other side comes back as the same three-slot error
                    // list, so it reaches the delegate as a failure carrying that code.
                    Result.failure<Unit>(
                        FlutterError(listReply[0] as String, listReply[1] as String, listReply[2] as String?),
                    )
                } else {
                    Result.success(Unit)
                }
            }
        })
    }
}
