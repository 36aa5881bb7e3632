/*
 * Wraps the callback-based MeasurementManager calls as suspend functions. Each bridged method
 * suspends in suspendCancellableCoroutine and hands the manager a CallbackExecutor(0) and a
 * ContinuationCallback built on the continuation. The coroutine resumes when that callback fires.
 * Every method is open, so subclasses may replace any of them.
 */
package app.measurement

import android.adservices.measurement.MeasurementManager
import android.net.Uri
import android.view.InputEvent
import callbacks.ContinuationCallback
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class MeasurementApi(
    val measurementManager: MeasurementManager
) {
    public open suspend fun getMeasurementApiStatus(): Any? {
        // Resumes with the Int status that the manager passes to the callback, returned here as
        // Any?.
        return suspendCancellableCoroutine<Int> { continuation ->
            measurementManager.getMeasurementApiStatus(CallbackExecutor(0), ContinuationCallback(continuation))
        }
    }

    public open suspend fun registerWebTrigger(entry: WebTriggerEntry): Any? {
        return suspendCancellableCoroutine<Any?> {
            val manager = measurementManager
            // Always fails; the request is never handed to the manager.
            throw NullPointerException()
        }
    }

    public open suspend fun registerWebSource(adapter: MessageAdapter): Any? {
        return suspendCancellableCoroutine<Any?> {
            val manager = measurementManager
            // Always fails; the request is never handed to the manager.
            throw NullPointerException()
        }
    }

    public open suspend fun registerTrigger(uri: Uri): Any? {
        // The callback's result is dropped. Once the coroutine resumes, the method returns Unit.
        suspendCancellableCoroutine<Any> { continuation ->
            measurementManager.registerTrigger(uri, CallbackExecutor(0), ContinuationCallback(continuation))
        }
        return Unit
    }

    public open suspend fun runInScope(entry: ScopeEntry): Any? {
        coroutineScope {
            measurementManager
        }
        return Unit
    }

    public open suspend fun registerAppSource(entry: RegistrationEntry): Any? {
        return suspendCancellableCoroutine<Any?> {
            val manager = measurementManager
            // Always fails; the request is never handed to the manager.
            throw NullPointerException()
        }
    }

    public open suspend fun registerSource(uri: Uri, event: InputEvent?): Any? {
        // Works the same way as registerTrigger. A null event is passed to the manager as given.
        suspendCancellableCoroutine<Any> { continuation ->
            measurementManager.registerSource(uri, event, CallbackExecutor(0), ContinuationCallback(continuation))
        }
        return Unit
    }
}
