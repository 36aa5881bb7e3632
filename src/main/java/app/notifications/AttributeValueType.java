/*
 * Four attribute value kinds; $ENTRIES lists them in declaration order.
 */
package app.notifications;

import kotlin.enums.EnumEntriesKt;

public enum AttributeValueType {
    STRING, NUMBER, DATE, JSON;

    private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
