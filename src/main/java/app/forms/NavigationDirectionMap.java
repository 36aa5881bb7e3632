/*
 * Builds the table once, at class load, in an order that differs from the enum's declaration
 * order.
 */
package app.forms;

/** Switch table mapping NavigationDirection constants to case indexes. */
public abstract class NavigationDirectionMap {
    public static final int[] $SwitchMap$app$forms$NavigationDirection;

    static {
        int[] table = new int[NavigationDirection.values().length];
        try {
            table[NavigationDirection.NEXT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // With the constants declared as NEXT, BACK, FIRST, the table ends up as [1, 3, 2].
            // FIRST, at ordinal 2, gets 2, and BACK, at ordinal 1, gets 3.
            table[NavigationDirection.FIRST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            table[NavigationDirection.BACK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$forms$NavigationDirection = table;
    }
}
