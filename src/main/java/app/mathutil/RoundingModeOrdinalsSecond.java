/*
 * Numbers the eight RoundingMode constants for switches as UNNECESSARY 1, DOWN 2, FLOOR 3, UP 4,
 * CEILING 5, HALF_DOWN 6, HALF_UP 7 and HALF_EVEN 8, matching RoundingModeOrdinalsAlt but not
 * RoundingModeOrdinals.
 */
package app.mathutil;

import java.math.RoundingMode;

// Maps RoundingMode constants to switch case indices.
public abstract class RoundingModeOrdinalsSecond {
    /**
     * Indexed by ordinal, so slot 2, for CEILING, holds 5 and slot 6, for HALF_EVEN, holds 8;
     * slots of constants missing at run time stay 0 because each NoSuchFieldError is caught.
     */
    public static final int[] $SwitchMap$java$math$RoundingMode = new int[RoundingMode.values().length];

    static {
        try {
            $SwitchMap$java$math$RoundingMode[RoundingMode.UNNECESSARY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$math$RoundingMode[RoundingMode.DOWN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$math$RoundingMode[RoundingMode.FLOOR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$math$RoundingMode[RoundingMode.UP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$math$RoundingMode[RoundingMode.CEILING.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$math$RoundingMode[RoundingMode.HALF_DOWN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$math$RoundingMode[RoundingMode.HALF_UP.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$math$RoundingMode[RoundingMode.HALF_EVEN.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
