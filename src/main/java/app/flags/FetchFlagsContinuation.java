/*
 * Lets a paused ProductViewHolder.fetchFlags call resume: invokeSuspend records the delivered
 * value, sets label's top bit while keeping its lower bits, and calls fetchFlags again with this
 * object.
 */
package app.flags;

import app.continuations.ContinuationBase;
import app.intrinsics.CoroutineSingletons;
import app.results.Result;

// Suspended state of ProductViewHolder.fetchFlags.
public final class FetchFlagsContinuation extends ContinuationBase {
   public Object value;
   public FlagRequest header;
   public FlagKey flagKey;
   public Object result;
   public int label;
   public final ProductViewHolder button;

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      // The other three arguments are null, so whatever fetchFlags needs after resuming has to
      // come from this object's fields.
      Object outcome = this.button.fetchFlags(null, null, null, this);
      // A suspend marker is returned as is; any other outcome is wrapped in a Result.
      return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
   }

   public FetchFlagsContinuation(ProductViewHolder button, ContinuationBase completion) {
      super(completion);
      this.button = button;
   }
}
