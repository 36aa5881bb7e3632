/*
 * Gives each AttributeAction ordinal a case number; with the enum as declared, ADD goes from
 * ordinal 0 to 1, REMOVE from 1 to 2, and SET from 2 to 3.
 */
package app.notifications;

// Ordinal-to-case table for switches over AttributeAction.
public abstract class AttributeActionMap {
    public static final int[] $SwitchMap$app$notifications$AttributeAction;

    static {
        int[] ordinals = new int[AttributeAction.values().length];
        // A constant the loaded enum lacks leaves its entry at 0 instead of failing class
        // initialization.
        try {
            ordinals[AttributeAction.ADD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AttributeAction.REMOVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AttributeAction.SET.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$notifications$AttributeAction = ordinals;
    }
}
