package app.notifications;

import K7.y3_2;

public enum SubscribeAction {
    SUBSCRIBE, UNSUBSCRIBE;

    /**
     * Built once from values(), so it lists the constants in declaration order.
     */
    private static final df.a_2 $ENTRIES = y3_2.a(values());
}
