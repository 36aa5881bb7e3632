/*
 * Lets a paused call to FlagStore.cache resume: invokeSuspend records the delivered value, sets
 * the top bit of label and calls cache again with this object as its continuation.
 */
package app.flags;

import app.continuations.ContinuationBase;
import app.intrinsics.CoroutineSingletons;
import app.results.Result;

// Suspended state of FlagStore.cache.
public final class CacheContinuation extends ContinuationBase {
   public Object result;
   public int label;
   public final FlagStore button;

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      Object outcome = this.button.cache(null, null, this);
      // The suspend marker passes through untouched; any other outcome is wrapped in a Result.
      return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
   }

   public CacheContinuation(FlagStore button, ContinuationBase completion) {
      super(completion);
      this.button = button;
   }
}
