/*
 * Creates a coroutine from a two-argument block with projectId and completionTracker, intercepts
 * it, and resumes it with Unit to start it. If anything throws, completionTracker is resumed with
 * a failure result carrying the cause, unwrapped from a DispatchFailure, and that cause is
 * rethrown unchecked.
 */
package app.interop;

import continuations.Resumable;
import coroutines.DispatchFailure;
import coroutines.ResumableCoroutine;
import dispatch.DispatchedResume;
import failures.FailureResults;
import intrinsics.CoroutineFactory;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class SuspendRunner {
   public static final void start(Function2 foldable, ResumableCoroutine projectId, ResumableCoroutine completionTracker) {
      try {
         Resumable continuation = CoroutineFactory.intercept(CoroutineFactory.create(foldable, projectId, completionTracker));
         DispatchedResume.resume(continuation, Unit.INSTANCE);
      } catch (Throwable e) {
         // a dispatch failure is reported with the failure it wraps
         Throwable failure = e;
         if (failure instanceof DispatchFailure) {
            failure = ((DispatchFailure) failure).failure;
         }

         completionTracker.resumeWith(FailureResults.of(failure));
         // The caller still receives the failure after completionTracker has been given it.
         throw sneakyThrow(failure);
      }
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
