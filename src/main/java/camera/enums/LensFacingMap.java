/*
 * Builds one array mapping each LensFacingOption ordinal to a case number: UNKNOWN 1, FRONT 2,
 * BACK 3, EXTERNAL 4, and 0 for any other ordinal.
 */
package camera.enums;

import options.LensFacingOption;

/** Ordinal lookup table for switching over {@link LensFacingOption}. */
public abstract class LensFacingMap {
    public static final int[] $SwitchMap$options$LensFacingOption;

    static {
        int[] ordinals = new int[LensFacingOption.values().length];
        try {
            // The catch lets initialization finish if UNKNOWN no longer exists at run time,
            // leaving its slot at 0.
            ordinals[LensFacingOption.UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[LensFacingOption.FRONT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[LensFacingOption.BACK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[LensFacingOption.EXTERNAL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$options$LensFacingOption = ordinals;
    }
}
