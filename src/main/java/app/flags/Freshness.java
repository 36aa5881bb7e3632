package app.flags;

import app.enums.EnumEntryList;
import app.enumutil.EnumEntriesKt;

/**
 * The declaration order fixes ordinals and the order of the entries list.
 */
public enum Freshness {
   UP_TO_DATE,
   STALE,
   OUT_OF_DATE;

   private static final EnumEntryList $ENTRIES = EnumEntriesKt.enumEntries(values());

   Freshness() {
   }
}
