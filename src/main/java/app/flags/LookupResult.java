/*
 * Two lookup outcomes with their JSON strings, "found" and "not_found"; the static block builds
 * the entry list, then creates the shared Companion instance.
 */
package app.flags;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LookupResult {
   FOUND("found"),
   NOT_FOUND("not_found");

   private static final EnumEntries $ENTRIES;
   @NotNull
   public static final LookupResultCompanion Companion;
   @NotNull
   private final String jsonValue;

   public final String getJsonValue() {
      return this.jsonValue;
   }

   public static EnumEntries getEntries() {
      return $ENTRIES;
   }

   static {
      $ENTRIES = EnumEntriesKt.enumEntries(values());
      Companion = new LookupResultCompanion();
   }

   LookupResult(String jsonValue) {
      this.jsonValue = jsonValue;
   }
}
