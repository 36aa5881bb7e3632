/*
 * Lets a paused ProductViewHolder.isEnabled call resume: invokeSuspend records the delivered
 * value, sets label's top bit while keeping its lower bits, and calls isEnabled again with this
 * object.
 */
package app.flags;

import app.continuations.ContinuationBase;
import app.intrinsics.CoroutineSingletons;
import app.results.Result;

// Suspended state of ProductViewHolder.isEnabled.
public final class IsEnabledContinuation extends ContinuationBase {
   public Object value;
   public String name;
   public boolean header;
   public Object result;
   public int label;
   public final ProductViewHolder button;

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      // Both arguments are placeholders, null and false, so state needed after resuming has to
      // come from this object's fields.
      Object outcome = this.button.isEnabled(null, false, this);
      return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
   }

   public IsEnabledContinuation(ProductViewHolder button, ContinuationBase completion) {
      super(completion);
      this.button = button;
   }
}
