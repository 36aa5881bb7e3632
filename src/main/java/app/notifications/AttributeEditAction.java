/*
 * Two attribute edit kinds; $ENTRIES lists them in declaration order.
 */
package app.notifications;

import kotlin.enums.EnumEntriesKt;

public enum AttributeEditAction {
    ADD, REMOVE;

    private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
