/*
 * Holds its own SubscribeAction table with the same entries as SubscribeActionMap: SUBSCRIBE
 * (ordinal 0) gets 1 and UNSUBSCRIBE (ordinal 1) gets 2.
 */
package app.notifications;

// Ordinal-to-case table for switches over SubscribeAction.
public abstract class SubscribeActionMapCopy {
    public static final int[] $SwitchMap$app$notifications$SubscribeAction;

    static {
        int[] ordinals = new int[SubscribeAction.values().length];
        // Each catch keeps a lacking constant's slot at 0 without stopping the rest.
        try {
            ordinals[SubscribeAction.SUBSCRIBE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[SubscribeAction.UNSUBSCRIBE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$notifications$SubscribeAction = ordinals;
    }
}
