package app.notifications;

import K7.y3_2;

public enum TagEditAction {
    /**
     * Declared REMOVE then SET; switches use ValueTypeSwitchMap, not these ordinals.
     */
    REMOVE, SET;

    private static final df.a_2 $ENTRIES = y3_2.a(values());
}
