/*
 * Lets a paused FlagStore.resolve call resume: invokeSuspend records the delivered value, sets
 * label's top bit while keeping its lower bits, and calls resolve again with this object.
 */
package app.flags;

import app.continuations.ContinuationBase;
import app.intrinsics.CoroutineSingletons;
import app.results.Result;

// Suspended state of FlagStore.resolve.
public final class ResolveContinuation extends ContinuationBase {
   public Object header;
   public Object input;
   public Object source;
   public String name;
   public Object result;
   public int label;
   public final FlagStore button;

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      // resolve is static, so the target FlagStore goes in as the first argument, and the three
      // nulls leave resumed state to this object's fields.
      Object outcome = FlagStore.resolve(this.button, null, null, null, this);
      return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
   }

   public ResolveContinuation(FlagStore button, ContinuationBase completion) {
      super(completion);
      this.button = button;
   }
}
