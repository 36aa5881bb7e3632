package app.flags;

import app.enums.EnumEntryList;
import app.enumutil.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FlagKind {
   FIXED("fixed"),
   /**
    * The JSON value is the singular "variant", not the constant's name.
    */
   VARIANTS("variant");

   @NotNull
   private final String jsonValue;
   private static final EnumEntryList $ENTRIES;

   public final String getJsonValue() {
      return this.jsonValue;
   }

   public static EnumEntryList getEntries() {
      return $ENTRIES;
   }

   static {
      $ENTRIES = EnumEntriesKt.enumEntries(values());
   }

   FlagKind(String jsonValue) {
      this.jsonValue = jsonValue;
   }
}
