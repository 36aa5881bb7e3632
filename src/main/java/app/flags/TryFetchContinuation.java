/*
 * Lets a paused FlagManager.tryFetch call resume: invokeSuspend records the delivered value, sets
 * label's top bit and calls tryFetch on store again with null and this object, returning its
 * outcome unwrapped.
 */
package app.flags;

import app.continuations.ContinuationBase;

// Suspended state of FlagManager.tryFetch.
public final class TryFetchContinuation extends ContinuationBase {
   public FlagManager button;
   public String name;
   public Object result;
   public int label;
   public final FlagManager store;

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return this.store.tryFetch(null, this);
   }

   public TryFetchContinuation(FlagManager store, ContinuationBase completion) {
      super(completion);
      this.store = store;
   }
}
