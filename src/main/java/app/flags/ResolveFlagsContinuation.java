/*
 * Lets a paused ProductViewHolder.resolveFlags call resume: invokeSuspend records the delivered
 * value, sets label's top bit while keeping its lower bits, and calls resolveFlags again with this
 * object as its continuation.
 */
package app.flags;

import app.continuations.ContinuationBase;
import app.fetch.FetchStrategy;
import app.intrinsics.CoroutineSingletons;
import app.results.Result;

import java.util.Iterator;
import java.util.List;

// Suspended state of ProductViewHolder.resolveFlags.
public final class ResolveFlagsContinuation extends ContinuationBase {
   public ProductViewHolder receiver;
   public String name;
   public List list;
   public FetchStrategy strategy;
   public Iterator iterator;
   public ImageClickListener header;
   public int index;
   public int total;
   public Object result;
   public int label;
   public final ProductViewHolder button;

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      // Both other arguments are null, so any list, iterator or counters resolveFlags uses after
      // resuming have to come from this object's fields.
      Object value = this.button.resolveFlags(null, null, this);
      // A suspend marker is returned as is; any other outcome is wrapped in a Result.
      return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
   }

   public ResolveFlagsContinuation(ProductViewHolder button, ContinuationBase completion) {
      super(completion);
      this.button = button;
   }
}
