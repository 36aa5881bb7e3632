package app.notifications;

import K7.y3_2;

public enum AttributeAction {
    ADD, REMOVE, SET;

    /**
     * Built from values(), so entries follow declaration order: ADD, REMOVE, SET.
     */
    private static final df.a_2 $ENTRIES = y3_2.a(values());
}
