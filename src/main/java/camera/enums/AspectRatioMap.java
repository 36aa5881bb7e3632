/*
 * Builds, once at class initialization, an array mapping each AspectRatioOption ordinal to a case
 * number: RATIO_DEFAULT 1, RATIO4_3 2, RATIO16_9 3, any other ordinal 0.
 */
package camera.enums;

import options.AspectRatioOption;

/** Ordinal lookup table for switching over {@link AspectRatioOption}. */
public abstract class AspectRatioMap {
    public static final int[] $SwitchMap$options$AspectRatioOption;

    static {
        int[] ordinals = new int[AspectRatioOption.values().length];
        try {
            // A constant that is absent at run time throws NoSuchFieldError, and catching it
            // leaves that slot at 0.
            ordinals[AspectRatioOption.RATIO_DEFAULT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AspectRatioOption.RATIO4_3.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AspectRatioOption.RATIO16_9.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$options$AspectRatioOption = ordinals;
    }
}
