/*
 * Numbers LookupResult constants for switches in an order unlike their declaration: NOT_FOUND is 1
 * and FOUND 2, so slot 0, FOUND's ordinal, holds 2 and slot 1 holds 1.
 */
package app.flags;

// Maps LookupResult constants to switch case indices.
public abstract class LookupResultOrdinals {
   public static final int[] $SwitchMap$app$flags$LookupResult;

   static {
      int[] ordinals = new int[LookupResult.values().length];
      try {
         ordinals[LookupResult.NOT_FOUND.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[LookupResult.FOUND.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$app$flags$LookupResult = ordinals;
   }
}
