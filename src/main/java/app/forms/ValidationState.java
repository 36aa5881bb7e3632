package app.forms;

import helpers.EnumSupport;
import kotlin.enums.EnumEntries;

/**
 * Validation progress states.
 */
public enum ValidationState {
    VALIDATING,
    VALID,
    INVALID;

    /**
     * Entry list built once from values().
     */
    private static final EnumEntries $ENTRIES = EnumSupport.enumEntries(values());
}
