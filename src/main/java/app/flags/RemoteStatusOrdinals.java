/*
 * Numbers the constants of app.remote.Status for switches: UP_TO_DATE is 1, STALE 2 and
 * OUT_OF_DATE 3. A constant missing at run time throws NoSuchFieldError, which is caught, so only
 * its slot stays 0.
 */
package app.flags;

import app.remote.Status;

// Maps Status constants to switch case indices.
public abstract class RemoteStatusOrdinals {
   public static final int[] $SwitchMap$app$remote$Status;

   static {
      int[] ordinals = new int[Status.values().length];
      try {
         ordinals[Status.UP_TO_DATE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[Status.STALE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[Status.OUT_OF_DATE.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$app$remote$Status = ordinals;
   }
}
