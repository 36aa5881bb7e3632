/*
 * Builds the table once, at class load, from FieldStatus ordinals: EDIT gets 1, VALID gets 2 and
 * ERROR gets 3.
 */
package app.forms;

/** Switch table mapping FieldStatus constants to case indexes. */
public abstract class FormStateMap {
    public static final int[] $SwitchMap$app$forms$FieldStatus;

    static {
        int[] table = new int[FieldStatus.values().length];
        try {
            table[FieldStatus.EDIT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            table[FieldStatus.VALID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            table[FieldStatus.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$forms$FieldStatus = table;
    }
}
