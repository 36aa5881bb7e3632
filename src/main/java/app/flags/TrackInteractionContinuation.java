/*
 * Lets a paused ProductViewHolder.trackInteraction call resume: invokeSuspend records the
 * delivered value, sets label's top bit while keeping its lower bits, and calls trackInteraction
 * again with this object.
 */
package app.flags;

import app.continuations.ContinuationBase;
import app.intrinsics.CoroutineSingletons;
import app.json.JsonObject;
import app.results.Result;

// Suspended state of ProductViewHolder.trackInteraction.
public final class TrackInteractionContinuation extends ContinuationBase {
   public Object input;
   public Object source;
   public Object payload;
   public JsonObject header;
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
      Object outcome = this.button.trackInteraction(null, false, null, null, this);
      // A suspend marker is returned as is; any other outcome is wrapped in a Result.
      return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
   }

   public TrackInteractionContinuation(ProductViewHolder button, ContinuationBase completion) {
      super(completion);
      this.button = button;
   }
}
