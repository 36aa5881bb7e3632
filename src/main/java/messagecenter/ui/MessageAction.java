/*
 * Two actions that can be applied to messages; ENTRIES holds both constants in declaration order.
 */
package messagecenter.ui;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum MessageAction {
    MARK_READ,
    DELETE;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
