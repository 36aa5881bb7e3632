/*
 * Turns Play services task completions, location updates and error codes into calls on a single
 * ResultCallback. Errors and locations are reported the same way whatever kind is; only task
 * completion depends on kind, which picks between passing the result through, reporting an error
 * with a plugin code, or sending a plain Boolean, and any kind without its own branch reports
 * isSuccessful as a success value.
 */
package app.firebase.handlers

import android.location.Location
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import errors.ErrorCallback
import errors.ErrorCode
import location.LocationListener
import mapping.LocationMapper
import plugincache.PluginInstanceCache

/**
 * Forwards completed tasks, location updates and errors to [callback].
 * [kind] selects how a completed task is reported.
 */
class TaskResultHandler(val callback: ResultCallback, val kind: Int) : OnCompleteListener<Any?>, ErrorCallback, LocationListener {

    /**
     * Both branches report the same way: the code's string as the error code, its description as
     * the message and no details.
     */
    override fun onError(errorCode: ErrorCode) {
        when (kind) {
            5 -> {
                callback.error(errorCode.toString(), errorCode.toDescription(), null)
            }
            else -> {
                callback.error(errorCode.toString(), errorCode.toDescription(), null)
            }
        }
    }

    override fun onLocationChanged(location: Location) {
        // The location is converted to a map before it is sent, so the callback never receives the
        // Location object itself.
        val locationMap = LocationMapper.toMap(location)
        callback.success(locationMap)
    }

    override fun onComplete(task: Task<Any?>) {
        // This text is used only when a failed task carries no exception.
        val defaultMessage = "An unknown error occurred"

        when (kind) {
            // Kinds 1 and 3 pass a successful result through unchanged and report failures under
            // the code "firebase_crashlytics".
            1 -> {
                if (task.isSuccessful) {
                    callback.success(task.result)
                } else {
                    val exception = task.exception

                    callback.error(
                        "firebase_crashlytics",
                        if (exception != null) exception.message else defaultMessage,
                        null
                    )
                }
            }
            // Kind 10 reports success with null whatever the task's outcome.
            10 -> callback.success(null)
            9 -> {
                // Kind 9 never reports an error; a failed task becomes success(false).
                if (task.isSuccessful) {
                    callback.success(true)
                } else {
                    callback.success(false)
                }
            }
            3 -> {
                val instances = PluginInstanceCache.instances

                if (task.isSuccessful) {
                    callback.success(task.result)
                } else {
                    val exception = task.exception

                    callback.error(
                        "firebase_crashlytics",
                        if (exception != null) exception.message else defaultMessage,
                        null
                    )
                }
            }
            2 -> {
                if (task.isSuccessful) {
                    callback.success(task.result)
                } else {
                    val exception = task.exception
                    // The details map always has code "unknown", while the error's message
                    // argument is null when the task has no exception.
                    val message = exception?.message
                    val errorMap = HashMap<String, Any?>()

                    errorMap["code"] = "unknown"
                    if (exception != null) {
                        errorMap["message"] = exception.message
                    } else {
                        errorMap["message"] = "An unknown error has occurred."
                    }

                    callback.error("firebase_dynamic_links", message, errorMap)
                }
            }
            else -> callback.success(task.isSuccessful)
        }
    }
}
