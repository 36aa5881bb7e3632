/*
 * Three ordered field states, EDIT, VALID and ERROR, with a cached entries list built from
 * values().
 */
package app.forms;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum FieldState {
    EDIT,
    VALID,
    ERROR;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
