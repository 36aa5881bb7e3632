/*
 * Maps Direction ordinals to case numbers, with VERTICAL as 1 and HORIZONTAL as 2; a constant
 * missing at load time leaves its slot 0.
 */
package app.embedded;

import phone.Direction;

/**
 * Ordinal lookup table for switches over Direction.
 */
public abstract class OrientationOrdinals {
    public static final int[] $SwitchMap$phone$Direction;

    static {
        int[] is = new int[Direction.values().length];
        try {
            is[Direction.VERTICAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[Direction.HORIZONTAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$phone$Direction = is;
    }
}
