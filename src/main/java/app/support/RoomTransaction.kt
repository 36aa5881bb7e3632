package app.support

import app.database.RoomDatabase
import app.database.TransactionElement
import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

suspend fun <R> RoomDatabase.performTransaction(block: suspend () -> R): R {
  val transactionBlock: suspend CoroutineScope.() -> R = { block() }
  val current = coroutineContext
  // A TransactionElement in the context means a transaction is already open, so the block joins it
  // on that dispatcher.
  val dispatcher = coroutineContext[TransactionElement]?.transactionDispatcher
  if (dispatcher != null) {
    return withContext(dispatcher, transactionBlock)
  }
  // No transaction is active yet: run the block on the database's transaction executor.
  return suspendCancellableCoroutine { continuation ->
    try {
      internalTransactionExecutor.execute(
        Runnable {
          // runBlocking keeps the caller's context except its dispatcher, so the block runs on this
          // executor thread, and runCatching passes a failure back to the suspended caller instead
          // of losing it on the executor thread.
          continuation.resumeWith(
            runCatching {
              runBlocking(current.minusKey(ContinuationInterceptor), transactionBlock)
            }
          )
        }
      )
    } catch (ex: RejectedExecutionException) {
      // A rejected task never runs, so the waiting coroutine is cancelled rather than left
      // suspended.
      continuation.cancel(
        IllegalStateException(
          "Unable to acquire a thread to perform the database transaction.",
          ex
        )
      )
    }
  }
}
