/*
 * Gives app.access.Visibility ordinals case numbers: PUBLIC gets 1, PRIVATE gets 2, and any other
 * constant gets 0.
 */
package app.notifications;

// Ordinal-to-case table for switches over Visibility.
public abstract class VisibilitySwitchMap {
    public static final int[] $SwitchMap$app$access$Visibility;

    static {
        int[] ordinals = new int[app.access.Visibility.values().length];
        // A NoSuchFieldError leaves that entry at 0 rather than failing initialization.
        try {
            ordinals[app.access.Visibility.PUBLIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[app.access.Visibility.PRIVATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$access$Visibility = ordinals;
    }
}
