/*
 * Lets a paused ProductViewHolder.getFlagName call resume: invokeSuspend records the delivered
 * value, sets label's top bit while keeping its lower bits, and calls getFlagName again with this
 * object.
 */
package app.flags;

import app.continuations.ContinuationBase;
import app.intrinsics.CoroutineSingletons;
import app.results.Result;

// Suspended state of ProductViewHolder.getFlagName.
public final class GetFlagNameContinuation extends ContinuationBase {
   public ProductViewHolder header;
   public String name;
   public Object result;
   public int label;
   public final ProductViewHolder button;

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      // The name argument is null here, so anything getFlagName needs after resuming has to be
      // read from this object's fields.
      Object outcome = this.button.getFlagName(null, this);
      return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
   }

   public GetFlagNameContinuation(ProductViewHolder button, ContinuationBase completion) {
      super(completion);
      this.button = button;
   }
}
