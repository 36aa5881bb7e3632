/*
 * Lets a paused ProductViewHolder.reportError call resume: invokeSuspend records the delivered
 * value, sets label's top bit while keeping its lower bits, and calls reportError again with this
 * object.
 */
package app.flags;

import app.continuations.ContinuationBase;
import app.intrinsics.CoroutineSingletons;
import app.results.Result;

// Suspended state of ProductViewHolder.reportError.
public final class ReportErrorContinuation extends ContinuationBase {
   public ProductViewHolder receiver;
   public String name;
   public ErrorReport report;
   public Throwable header;
   public Object result;
   public int label;
   public final ProductViewHolder button;

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      // The first argument is null, so whatever reportError needs after resuming has to come from
      // this object's fields.
      Object outcome = this.button.reportError(null, this);
      // A suspend marker is returned as is; any other outcome is wrapped in a Result.
      return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
   }

   public ReportErrorContinuation(ProductViewHolder button, ContinuationBase completion) {
      super(completion);
      this.button = button;
   }
}
