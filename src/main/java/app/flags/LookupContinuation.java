/*
 * Lets a paused FlagStore.lookup call resume: invokeSuspend records the delivered value, sets
 * label's top bit while keeping its lower bits, and calls lookup on store again with this object.
 */
package app.flags;

import app.config.FlagConfig;
import app.continuations.ContinuationBase;
import app.intrinsics.CoroutineSingletons;
import app.results.Result;

// Suspended state of FlagStore.lookup.
public final class LookupContinuation extends ContinuationBase {
   public FlagStore receiver;
   public FlagConfig config;
   public String name;
   public ImageClickListener button;
   public boolean enabled;
   public Object result;
   public int label;
   public final FlagStore store;

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      // The four arguments are placeholders, three nulls and false, so lookup has to take what it
      // needs after resuming from this object's fields.
      Object outcome = this.store.lookup(null, null, null, false, this);
      // A suspend marker is returned as is; any other outcome is wrapped in a Result.
      return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
   }

   public LookupContinuation(FlagStore store, ContinuationBase completion) {
      super(completion);
      this.store = store;
   }
}
