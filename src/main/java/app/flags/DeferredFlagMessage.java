/*
 * Supplies flag-handling values through four shared no-argument functions, one per kind from 0 to
 * 3. Each value is built only when invoke is called: an empty fetch result, or one of three fixed
 * log messages.
 */
package app.flags;

import app.fetch.FlagFetchResult;
import app.fetch.FlagFetchState;
import app.functions.FunctionBase;

import kotlin.jvm.functions.Function0;

public final class DeferredFlagMessage extends FunctionBase implements Function0 {
   static {
      // Kinds are fixed here: 0 is UNTRACKED, 1 DISABLED_MESSAGE, 2 RESOLVED_PARSE_ERROR and 3
      // CACHED_PARSE_ERROR; the arity of 0 matches Function0.
      DeferredFlagMessage message = new DeferredFlagMessage(0, 0);
      UNTRACKED = message;
      message = new DeferredFlagMessage(0, 1);
      DISABLED_MESSAGE = message;
      message = new DeferredFlagMessage(0, 2);
      RESOLVED_PARSE_ERROR = message;
      message = new DeferredFlagMessage(0, 3);
      CACHED_PARSE_ERROR = message;
   }

   public static final DeferredFlagMessage UNTRACKED;
   public static final DeferredFlagMessage DISABLED_MESSAGE;
   public static final DeferredFlagMessage RESOLVED_PARSE_ERROR;
   public static final DeferredFlagMessage CACHED_PARSE_ERROR;
   public final int kind;

   @Override
   public final Object invoke() {
      switch(this.kind) {
         case 0:
            return new FlagFetchResult(new FlagFetchState(null));
         case 1:
            return "Feature flags are disabled, unable to track interaction";
         case 2:
            return "Failed to parse resolved deferred flag info!";
         // Any kind other than 0, 1 or 2, not only 3, yields the cached-flag text.
         default:
            return "Failed to parse cached deferred flag!";
      }
   }

   public DeferredFlagMessage(int arity, int kind) {
      super(arity);
      this.kind = kind;
   }
}
