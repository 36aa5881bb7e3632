/*
 * Gives AttributeEditAction ordinals case numbers: ADD (ordinal 0) gets 1 and REMOVE (ordinal 1)
 * gets 2.
 */
package app.notifications;

// Ordinal-to-case table for switches over AttributeEditAction.
public abstract class AttributeEditActionMap {
    public static final int[] $SwitchMap$app$notifications$AttributeEditAction;

    static {
        int[] ordinals = new int[AttributeEditAction.values().length];
        // A NoSuchFieldError for either constant leaves that slot at 0 rather than aborting
        // initialization.
        try {
            ordinals[AttributeEditAction.ADD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AttributeEditAction.REMOVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$notifications$AttributeEditAction = ordinals;
    }
}
