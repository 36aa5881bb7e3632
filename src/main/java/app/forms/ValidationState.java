/*
 * Three ordered validation outcomes, VALIDATING, VALID and INVALID, with a cached entries list.
 */
package app.forms;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum ValidationState {
    VALIDATING,
    VALID,
    INVALID;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
