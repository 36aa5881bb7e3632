/*
 * Builds the table once, at class load, from ValidationResult ordinals: VALID gets 1, INVALID gets
 * 2 and ERROR gets 3.
 */
package app.forms;

import app.state.ValidationResult;

/** Switch table mapping ValidationResult constants to case indexes. */
public abstract class ProbeResultMap {
    public static final int[] $SwitchMap$app$state$ValidationResult;

    static {
        int[] table = new int[ValidationResult.values().length];
        // A constant missing at run time leaves its slot at 0, so a switch using this table
        // matches none of the three cases for it.
        try {
            table[ValidationResult.VALID.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            table[ValidationResult.INVALID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            table[ValidationResult.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$state$ValidationResult = table;
    }
}
