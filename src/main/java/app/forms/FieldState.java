package app.forms;

import helpers.EnumSupport;
import kotlin.enums.EnumEntries;

/**
 * Display states of a field.
 */
public enum FieldState {
    EDIT,
    VALID,
    ERROR;

    /**
     * Entry list built once from values().
     */
    private static final EnumEntries $ENTRIES = EnumSupport.enumEntries(values());
}
