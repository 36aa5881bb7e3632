package app.notifications;

import K7.y3_2;

public enum AttributeValueType {
    STRING, NUMBER, DATE, JSON;

    /**
     * Kept in declaration order: STRING, NUMBER, DATE, JSON.
     */
    private static final df.a_2 $ENTRIES = y3_2.a(values());
}
