/*
 * Three freshness levels, from up to date through stale to out of date, with no data of their own.
 */
package app.flags;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Freshness {
   UP_TO_DATE,
   STALE,
   OUT_OF_DATE;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   Freshness() {
   }
}
