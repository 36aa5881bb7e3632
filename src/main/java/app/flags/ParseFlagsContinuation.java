/*
 * Lets a paused ResponseFetchKt.fetchFirstResponse call resume: invokeSuspend records the
 * delivered value, sets label's top bit while keeping its lower bits, and calls the static
 * function again with this object.
 */
package app.flags;

import app.continuations.ContinuationBase;
import app.coroutines.Continuation;
import app.fetch.FetchDispatcher;
import app.fetch.FetchStrategy;
import app.support.ResponseFetchKt;

import java.util.Iterator;

// Suspended state of ResponseFetchKt.fetchFirstResponse.
public final class ParseFlagsContinuation extends ContinuationBase {
   public FetchDispatcher key;
   public FetchStrategy header;
   public Iterator iterator;
   public Object current;
   public long millis;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      // Every other argument is a null, false or 0L placeholder, and the outcome is returned
      // unwrapped, suspend marker or not.
      return ResponseFetchKt.fetchFirstResponse(null, false, null, 0L, null, this);
   }

   public ParseFlagsContinuation(Continuation completion) {
      super(completion);
   }
}
