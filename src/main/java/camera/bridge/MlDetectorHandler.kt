/*
 * Answers a message whose list holds an ML Kit analyzer result and a detector wrapper by looking
 * up that detector's entry in the result and replying with a one-element list. The branch decides
 * which wrapper type the second argument is cast to, and whether the result's values or its
 * recorded throwable is read. Any throwable raised inside a try becomes a three-element error list
 * instead. The argument casts run before the try, so a wrong argument type is thrown from the
 * method rather than sent as an error reply.
 */
package camera.bridge

import Ce.b_2
import G3.e_2
import android.util.Log
import androidx.camera.mlkit.vision.MlKitAnalyzer
import barcode.BarcodeScannerWrapper
import app.codec.StackTraceUtils
import app.camerax.PigeonInstanceCreator
import face.FaceDetectorWrapper
import ml.Detector

/**
 * Answers queries on an [MlKitAnalyzer.Result]: [variant] 0 reads the barcode results,
 * 1 the face results and any other value the error of a generic detector.
 */
class MlDetectorHandler(
    val api: PigeonInstanceCreator,
    private val variant : Int,
) : b_2 {

    /**
     * Every branch calls reply.m exactly once and synchronously, with either a one-element success
     * list or a three-element error list.
     */
    override fun g(message: Any?, reply: e_2) {
        when(variant) {
            0 -> {
                val args = message as List<kotlin.Any?>
                val resultsWrapperArg = args[0] as MlKitAnalyzer.Result
                val detectorArg = args[1] as BarcodeScannerWrapper
                val wrapped: List<kotlin.Any?> = try {
                    val detectorKeyArg = detectorArg.detector
                    // The lookup is keyed by the detector object held in the wrapper. When there
                    // is no entry, getValue yields null, and the nullable cast lets it through as
                    // a list holding one null.
                    val detectorResults = resultsWrapperArg.getValue(detectorKeyArg) as List<*>?
                    listOf(detectorResults)
                } catch (exception: Throwable) {
                    // A PigeonError is forwarded field by field: its code, message and details, in
                    // that order.
                    if(exception is PigeonError) {
                        listOf<kotlin.Any?>(
                            exception.code,
                            exception.message,
                            exception.details,
                        )
                    } else {
                        // Any other throwable is flattened to strings. For example, an
                        // IllegalStateException with no cause gives its simple name, its toString
                        // text, and "Cause: null, Stacktrace: " followed by the trace.
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception),
                        )
                    }
                }
                // This runs after the try/catch, so success lists and error lists leave through
                // the same call.
                reply.m(wrapped)
            }
            1 -> {
                val args = message as List<kotlin.Any?>
                val resultsWrapperArg = args[0] as MlKitAnalyzer.Result
                // This follows the same flow as the barcode branch, but a barcode wrapper passed
                // here fails this cast before the try is reached.
                val detectorArg = args[1] as FaceDetectorWrapper
                val wrapped: List<kotlin.Any?> = try {
                    val detectorKeyArg = detectorArg.detector
                    val detectorResults = resultsWrapperArg.getValue(detectorKeyArg) as List<*>?
                    listOf(detectorResults)
                } catch (exception: Throwable) {
                    if(exception is PigeonError) {
                        listOf<kotlin.Any?>(
                            exception.code,
                            exception.message,
                            exception.details,
                        )
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception),
                        )
                    }
                }
                reply.m(wrapped)
            }
            else -> {
                val args = message as List<kotlin.Any?>
                val resultsWrapperArg = args[0] as MlKitAnalyzer.Result
                val detectorArg = args[1] as Detector
                val wrapped: List<kotlin.Any?> = try {
                    val detectorKeyArg = detectorArg.detector
                    // This reads the failure recorded for this detector instead of its values. A
                    // null result means no error was recorded and is replied as a single null;
                    // otherwise the throwable is passed through StackTraceUtils.describe.
                    val detectorErrors = resultsWrapperArg.getThrowable(detectorKeyArg)
                    listOf(detectorErrors?.let{
                        StackTraceUtils.describe(it)
                    })
                } catch (exception: Throwable) {
                    if(exception is PigeonError) {
                        listOf<kotlin.Any?>(
                            exception.code,
                            exception.message,
                            exception.details,
                        )
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception),
                        )
                    }
                }
                reply.m(wrapped)
            }
        }
    }
}
