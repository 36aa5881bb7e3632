/*
 * Replies to a message whose first argument is an output options object with one field of its
 * nested a member: b for variant 0, a for variant 1 and c for any other value. The value is placed
 * in a one-element list without any conversion, and null values are included. Any throwable raised
 * while reading the field becomes a three-element error list. Only args[0] is used, and extra list
 * entries are ignored.
 */
package camera.bridge

import Ce.b_2
import G3.e_2
import android.util.Log
import app.camerax.PigeonInstanceCreator
import g0.p_2

/** Reads one of the three stored values of the output options; [variant] selects which. */
class OutputOptionsHandler(
    val api: PigeonInstanceCreator,
    private val variant : Int,
) : b_2 {

    /**
     * All three branches share the same shape and differ only in the field they read.
     */
    override fun g(message: Any?, reply: e_2) {
        when(variant) {
            0 -> {
                val args = message as List<kotlin.Any?>
                // This cast sits outside the try. A first element of another type throws from this
                // method instead of producing an error reply.
                val outputOptionsWrapperArg = args[0] as p_2
                val wrapped: List<kotlin.Any?> = try {
                    // A null field still counts as success and is replied as a list holding one
                    // null.
                    listOf(outputOptionsWrapperArg.a.b)
                } catch (exception: Throwable) {
                    // PigeonError keeps its own code, message and details as the three elements.
                    if(exception is PigeonError) {
                        listOf<kotlin.Any?>(
                            exception.code,
                            exception.message,
                            exception.details,
                        )
                    } else {
                        // Other throwables become strings: the simple class name, the toString
                        // text, and the cause followed by Log.getStackTraceString output.
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception),
                        )
                    }
                }
                // reply.m receives whichever list the try/catch produced.
                reply.m(wrapped)
            }
            1 -> {
                val args = message as List<kotlin.Any?>
                val outputOptionsWrapperArg = args[0] as p_2
                val wrapped: List<kotlin.Any?> = try {
                    // This is the same read as the branch above, one field over.
                    listOf(outputOptionsWrapperArg.a.a)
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
                val outputOptionsWrapperArg = args[0] as p_2
                val wrapped: List<kotlin.Any?> = try {
                    // The value is read through the same nested a member as the other branches.
                    listOf(
                        outputOptionsWrapperArg.a.c
                    )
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
                // This branch, like the others, calls reply.m once per message.
                reply.m(wrapped)
            }
        }
    }
}
