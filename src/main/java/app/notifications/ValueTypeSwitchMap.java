/*
 * Builds two lookup tables in one static block, one per enum; case numbers follow the assignment
 * order, not declaration order.
 */
package app.notifications;

// Ordinal-to-case tables for switches over AttributeValueType and TagEditAction.
public abstract class ValueTypeSwitchMap {
    public static final int[] $SwitchMap$app$notifications$AttributeValueType;
    public static final int[] $SwitchMap$app$notifications$TagEditAction;

    static {
        // DATE is assigned first, so STRING (ordinal 0) gets 2, NUMBER (1) gets 3, DATE (2) gets
        // 1, and JSON (3) gets 4.
        int[] valueTypes = new int[AttributeValueType.values().length];
        try {
            valueTypes[AttributeValueType.DATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            valueTypes[AttributeValueType.STRING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            valueTypes[AttributeValueType.NUMBER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            valueTypes[AttributeValueType.JSON.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$notifications$AttributeValueType = valueTypes;
        // In the TagEditAction table, REMOVE (ordinal 0) gets 1 and SET (ordinal 1) gets 2; a
        // constant the loaded enum lacks stays 0 in either table.
        int[] editActions = new int[TagEditAction.values().length];
        try {
            editActions[TagEditAction.REMOVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            editActions[TagEditAction.SET.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$notifications$TagEditAction = editActions;
    }
}
