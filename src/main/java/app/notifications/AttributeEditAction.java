package app.notifications;

import K7.y3_2;

public enum AttributeEditAction {
    ADD, REMOVE;

    private static final df.a_2 $ENTRIES = y3_2.a(values());
}
