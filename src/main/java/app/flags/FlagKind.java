/*
 * Lists the two flag kinds, each tied to the string used for it in JSON; getEntries returns an
 * entry list built once from values().
 */
package app.flags;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FlagKind {
   /**
    * The JSON text for VARIANTS is the singular "variant", not the constant name.
    */
   FIXED("fixed"),
   VARIANTS("variant");

   @NotNull
   private final String jsonValue;
   private static final EnumEntries $ENTRIES;

   public final String getJsonValue() {
      return this.jsonValue;
   }

   public static EnumEntries getEntries() {
      return $ENTRIES;
   }

   static {
      $ENTRIES = EnumEntriesKt.enumEntries(values());
   }

   FlagKind(String jsonValue) {
      this.jsonValue = jsonValue;
   }
}
