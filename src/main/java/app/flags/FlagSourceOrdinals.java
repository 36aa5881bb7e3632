/*
 * Numbers FlagSource constants by ordinal for switches, DEFERRED as 1 and STATIC as 2; a constant
 * missing at run time leaves its slot at 0 because the NoSuchFieldError is caught.
 */
package app.flags;

// Maps FlagSource constants to switch case indices.
public abstract class FlagSourceOrdinals {
   public static final int[] $SwitchMap$app$flags$FlagSource;

   static {
      int[] ordinals = new int[FlagSource.values().length];
      try {
         ordinals[FlagSource.DEFERRED.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[FlagSource.STATIC.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$app$flags$FlagSource = ordinals;
   }
}
