/*
 * Subscription direction; $ENTRIES lists both constants in declaration order.
 */
package app.notifications;

import kotlin.enums.EnumEntriesKt;

public enum SubscribeAction {
    SUBSCRIBE, UNSUBSCRIBE;

    private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
