/*
 * Lists where a flag comes from, deferred or static, each with its JSON string, here the
 * lower-case constant name; getEntries returns the list built once in the static block.
 */
package app.flags;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FlagSource {
   DEFERRED("deferred"),
   STATIC("static");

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

   FlagSource(String jsonValue) {
      this.jsonValue = jsonValue;
   }
}
