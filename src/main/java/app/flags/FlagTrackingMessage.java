/*
 * Builds, only when invoked, the log text for an interaction that could not be tracked for one
 * flag: kind 0 means the flag is absent, 1 means it lacks reporting info, and any other kind gives
 * a general message.
 */
package app.flags;

import app.functions.FunctionBase;

import kotlin.jvm.functions.Function0;

public final class FlagTrackingMessage extends FunctionBase implements Function0 {
   public final int kind;
   public final FlagKey flagSource;

   @Override
   public final Object invoke() {
      switch(this.kind) {
         case 0:
            // The key is joined by string concatenation, so its toString appears in the text and a
            // null key prints as "null".
            return "Flag does not exist, unable to track interaction: " + this.flagSource;
         case 1:
            return "Flag missing reporting info, unable to track interaction: " + this.flagSource;
         default:
            return "Unable to track interaction: " + this.flagSource;
      }
   }

   public FlagTrackingMessage(FlagKey flagSource, int kind) {
      super(0);
      this.kind = kind;
      this.flagSource = flagSource;
   }
}
