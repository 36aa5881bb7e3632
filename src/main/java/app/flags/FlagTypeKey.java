/*
 * Key for the FLAG type; equals accepts any FlagTypeKey, whatever enum it wraps, and hashCode is a
 * constant, so all instances act as one key and hash alike.
 */
package app.flags;

import app.keys.EnumKey;

public final class FlagTypeKey extends EnumKey {
   public static final FlagTypeKey DEFAULT;

   @Override
   public final String toString() {
      return "Flag";
   }

   @Override
   public final int hashCode() {
      return 1100033068;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         return other instanceof FlagTypeKey;
      }
   }

   static {
      FlagTypeKey key = new FlagTypeKey(FlagType.FLAG);
      DEFAULT = key;
   }

   public FlagTypeKey(Enum e) {
      super(e);
   }
}
