/*
 * Fills two ordinal-to-case-number tables at class initialization, one for CaptureModeOption and
 * one for FlashModeOption. Case numbers start at 1, so 0, the array default, is left for any
 * constant not listed.
 */
package camera.enums;

import options.CaptureModeOption;
import options.FlashModeOption;

/** Ordinal lookup tables for switching over capture modes and flash modes. */
public abstract class CaptureModeMap {
    public static final int[] $SwitchMap$options$CaptureModeOption;
    public static final int[] $SwitchMap$options$FlashModeOption;

    static {
        int[] ordinals = new int[CaptureModeOption.values().length];
        try {
            // A NoSuchFieldError from a constant absent at run time is caught for that entry
            // alone, so the remaining entries are still set.
            ordinals[CaptureModeOption.MAXIMIZE_QUALITY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CaptureModeOption.MINIMIZE_LATENCY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CaptureModeOption.ZERO_SHUTTER_LAG.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$options$CaptureModeOption = ordinals;
        // FlashModeOption gets AUTO 1, ON 2, OFF 3 and SCREEN 4, whatever order the enum declares
        // them in.
        int[] flashOrdinals = new int[FlashModeOption.values().length];
        try {
            flashOrdinals[FlashModeOption.AUTO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            flashOrdinals[FlashModeOption.ON.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            flashOrdinals[FlashModeOption.OFF.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            flashOrdinals[FlashModeOption.SCREEN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$options$FlashModeOption = flashOrdinals;
    }
}
