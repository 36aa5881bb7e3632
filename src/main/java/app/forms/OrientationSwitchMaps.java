/*
 * Maps Orientation ordinals to case numbers. Only HORIZONTAL gets 1; every other constant stays 0
 * and falls to a switch's default.
 */
package app.forms;

import model.Orientation;

public abstract class OrientationSwitchMaps {
    public static final int[] $SwitchMap$model$Orientation;

    static {
        int[] iArr = new int[Orientation.values().length];
        try {
            iArr[Orientation.HORIZONTAL.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$model$Orientation = iArr;
    }
}
