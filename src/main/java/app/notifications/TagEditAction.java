/*
 * Two tag edit kinds; $ENTRIES lists them in declaration order.
 */
package app.notifications;

import kotlin.enums.EnumEntriesKt;

public enum TagEditAction {
    REMOVE, SET;

    private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
