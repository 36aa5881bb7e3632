package app.forms;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Direction of a move between steps. */
public enum NavigationDirection {
    /**
     * Declaration order sets the ordinals; NavigationDirectionMap maps them by name, so reordering
     * is safe there.
     */
    NEXT, BACK, FIRST;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    NavigationDirection() {}
}
