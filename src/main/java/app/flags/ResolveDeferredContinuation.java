/*
 * Lets a paused ProductViewHolder.resolveDeferred call resume: invokeSuspend records the delivered
 * value, sets label's top bit while keeping its lower bits, and calls resolveDeferred again with
 * this object.
 */
package app.flags;

import app.continuations.ContinuationBase;
import app.intrinsics.CoroutineSingletons;
import app.results.Result;

// Suspended state of ProductViewHolder.resolveDeferred.
public final class ResolveDeferredContinuation extends ContinuationBase {
   public Object header;
   public Object input;
   public Object source;
   public Object payload;
   public Object entry;
   public boolean enabled;
   public Object result;
   public int label;
   public final ProductViewHolder button;

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      // The arguments are placeholders, null, false and two nulls, so state needed after resuming
      // has to come from this object's fields.
      Object outcome = this.button.resolveDeferred(null, false, null, null, this);
      // A suspend marker is returned as is; any other outcome is wrapped in a Result.
      return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
   }

   public ResolveDeferredContinuation(ProductViewHolder button, ContinuationBase completion) {
      super(completion);
      this.button = button;
   }
}
