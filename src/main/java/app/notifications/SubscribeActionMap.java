/*
 * Gives SubscribeAction ordinals case numbers: SUBSCRIBE (ordinal 0) gets 1 and UNSUBSCRIBE
 * (ordinal 1) gets 2.
 */
package app.notifications;

// Ordinal-to-case table for switches over SubscribeAction.
public abstract class SubscribeActionMap {
    public static final int[] $SwitchMap$app$notifications$SubscribeAction;

    static {
        int[] ordinals = new int[SubscribeAction.values().length];
        // If the loaded enum lacks a constant, its slot stays 0 and the table still builds.
        try {
            ordinals[SubscribeAction.SUBSCRIBE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[SubscribeAction.UNSUBSCRIBE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$notifications$SubscribeAction = ordinals;
    }
}
