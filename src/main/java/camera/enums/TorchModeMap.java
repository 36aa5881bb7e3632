/*
 * Builds one array mapping each MirrorModeOption ordinal to a case number: OFF 1, ON 2,
 * ON_FRONT_ONLY 3, and 0 for any other constant.
 */
package camera.enums;

import options.MirrorModeOption;

/** Ordinal lookup table for switching over {@link MirrorModeOption}. */
public abstract class TorchModeMap {
    public static final int[] $SwitchMap$options$MirrorModeOption;

    static {
        // The length comes from values(), so every ordinal indexes inside the array.
        int[] ordinals = new int[MirrorModeOption.values().length];
        try {
            ordinals[MirrorModeOption.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[MirrorModeOption.ON.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[MirrorModeOption.ON_FRONT_ONLY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$options$MirrorModeOption = ordinals;
    }
}
