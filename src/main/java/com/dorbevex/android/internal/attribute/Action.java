/*
 * Maps each attribute change kind to its wire text and back, with NONE as the fallback for
 * anything unrecognised.
 */
package com.dorbevex.android.internal.attribute;

/**
 * What an attribute change does; "action" is the string sent to the server and stored.
 */
public enum Action {
    /**
     * NONE carries empty text, so fromString("") also gives NONE.
     */
    NONE(""),
    SET_ADD("add"),
    SET_REMOVE("remove"),
    SET_EMPTY("empty");

    final String action;

    Action(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /** Unknown or null text gives NONE. */
    public static Action fromString(String text) {
        for (Action value : values()) {
            // Case-sensitive exact match; a null text never matches, so the loop ends and NONE is
            // returned.
            if (value.action.equals(text)) return value;
        }
        return NONE;
    }
}
