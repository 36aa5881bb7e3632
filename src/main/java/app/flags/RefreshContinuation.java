/*
 * Lets a paused FlagManager.refresh call resume: invokeSuspend records the delivered value, sets
 * label's top bit and calls refresh again with null and this object, returning its outcome
 * unwrapped.
 */
package app.flags;

import app.continuations.ContinuationBase;

// Suspended state of FlagManager.refresh.
public final class RefreshContinuation extends ContinuationBase {
   public Object result;
   public int label;
   public final FlagManager store;

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return this.store.refresh(null, this);
   }

   public RefreshContinuation(FlagManager store, ContinuationBase completion) {
      super(completion);
      this.store = store;
   }
}
