/*
 * Numbers FlagKind constants by ordinal for switches, FIXED as 1 and VARIANTS as 2.
 */
package app.flags;

// Maps FlagKind constants to switch case indices.
public abstract class FlagKindOrdinals {
   public static final int[] $SwitchMap$app$flags$FlagKind;

   static {
      int[] ordinals = new int[FlagKind.values().length];
      // A constant missing at run time raises NoSuchFieldError, which is swallowed and leaves its
      // slot at 0.
      try {
         ordinals[FlagKind.FIXED.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[FlagKind.VARIANTS.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$app$flags$FlagKind = ordinals;
   }
}
