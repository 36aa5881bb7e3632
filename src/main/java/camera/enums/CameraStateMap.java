/*
 * Builds one table mapping each x_2 ordinal to a case number: PENDING_OPEN 1, OPENING 2, OPEN 3,
 * CLOSING 4, CLOSED 5, and 0 for any other ordinal.
 */
package camera.enums;

import F.x_2;

/** Ordinal lookup table for switching over camera state types. */
public abstract class CameraStateMap {
    public static final int[] $SwitchMap$F$x_2;

    static {
        int[] ordinals = new int[x_2.values().length];
        try {
            // Separate try blocks let a constant missing at run time be skipped without failing
            // class initialization.
            ordinals[x_2.PENDING_OPEN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[x_2.OPENING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[x_2.OPEN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[x_2.CLOSING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[x_2.CLOSED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$F$x_2 = ordinals;
    }
}
