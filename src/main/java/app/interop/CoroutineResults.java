/*
 * Runs a coroutine block directly on the calling thread and turns its outcome into a return value
 * or a thrown exception. The block is invoked with forceDismiss and undoStackExecutor; a throwable
 * from it becomes a FailedState result, while a DispatchFailure instead marks the coroutine
 * completing and rethrows its wrapped cause. A result other than the suspension marker goes
 * through completeOnce, and a failed final state is rethrown, except for the timeout case; any
 * other final state is unboxed and returned.
 */
package app.interop;

import coroutines.DispatchFailure;
import coroutines.FailedState;
import coroutines.JobStates;
import coroutines.TimeoutFailure;
import dispatch.ScopedCoroutine;
import intrinsics.CoroutineFactory;
import intrinsics.SuspendState;
import kotlin.jvm.functions.Function2;

public abstract class CoroutineResults {
   public static final Object runUndispatched(ScopedCoroutine undoStackExecutor, boolean rethrowAlways, ScopedCoroutine forceDismiss, Function2 forceUpdate) {
      try {
         Object result;
         try {
            // lets the dispatch failure type be caught below
            if (false) {
               throw (DispatchFailure) null;
            }

            if (forceUpdate == null) {
               result = CoroutineFactory.invokeWithReceiver(forceUpdate, forceDismiss, undoStackExecutor);
            } else {
               result = forceUpdate.invoke(forceDismiss, undoStackExecutor);
            }
         } catch (DispatchFailure dispatchFailure) {
            Throwable cause = dispatchFailure.failure;
            // The coroutine records the unwrapped cause as a failed completing state before the
            // cause propagates.
            undoStackExecutor.markCompleting(new FailedState(cause, false));
            throw cause;
         } catch (Throwable e) {
            // Ordinary failures are not thrown here; they flow into completeOnce like any other
            // result.
            result = new FailedState(e, false);
         }

         SuspendState suspended = SuspendState.COROUTINE_SUSPENDED;
         if (result != suspended) {
            Object state = undoStackExecutor.completeOnce(result);
            // WAITING_STATE, like a suspended block, ends with the suspension marker being
            // returned.
            if (state != JobStates.WAITING_STATE) {
               undoStackExecutor.afterUndispatchedCompletion();
               if (state instanceof FailedState) {
                  // a timeout of this very coroutine hands back the block's own result
                  if (!rethrowAlways) {
                     Throwable cause = ((FailedState) state).cause;
                     if (cause instanceof TimeoutFailure && ((TimeoutFailure) cause).coroutine == undoStackExecutor) {
                        // For example, with rethrowAlways false and a TimeoutFailure naming this
                        // coroutine, a plain result is returned, and a FailedState result rethrows
                        // the block's own cause.
                        if (result instanceof FailedState) {
                           throw ((FailedState) result).cause;
                        }

                        return result;
                     }
                  }

                  throw ((FailedState) state).cause;
               }

               return JobStates.unbox(state);
            }
         }

         return suspended;
      } catch (Throwable thrown) {
         // Checked throwables leave without being declared.
         throw sneakyThrow(thrown);
      }
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
