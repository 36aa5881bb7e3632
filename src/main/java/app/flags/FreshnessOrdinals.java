/*
 * Numbers Freshness constants by ordinal for switches: UP_TO_DATE is 1, STALE 2 and OUT_OF_DATE 3.
 * Each store sits in its own try, so a constant missing at run time only leaves its own slot at 0.
 */
package app.flags;

// Maps Freshness constants to switch case indices.
public abstract class FreshnessOrdinals {
   public static final int[] $SwitchMap$app$flags$Freshness;

   static {
      int[] ordinals = new int[Freshness.values().length];
      try {
         ordinals[Freshness.UP_TO_DATE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[Freshness.STALE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[Freshness.OUT_OF_DATE.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$app$flags$Freshness = ordinals;
   }
}
