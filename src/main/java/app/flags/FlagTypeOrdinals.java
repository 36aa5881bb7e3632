/*
 * Numbers FlagType constants by ordinal for switches, FLAG as 1 and VARIABLES as 2; a constant
 * missing at run time keeps slot 0 since the NoSuchFieldError is caught.
 */
package app.flags;

// Maps FlagType constants to switch case indices.
public abstract class FlagTypeOrdinals {
   public static final int[] $SwitchMap$app$flags$FlagType;

   static {
      int[] ordinals = new int[FlagType.values().length];
      try {
         ordinals[FlagType.FLAG.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[FlagType.VARIABLES.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$app$flags$FlagType = ordinals;
   }
}
