/*
 * Builds two ordinal-to-case-number tables in one static initializer, one for MeteringModeOption
 * and one for DurationUnit. Each array is sized by values().length, so every ordinal has a slot,
 * and slots for constants not listed keep Java's default 0.
 */
package camera.enums;

import options.DurationUnit;
import options.MeteringModeOption;

/** Ordinal lookup tables for switching over metering modes and duration units. */
public abstract class AutoControlMap {
    public static final int[] $SwitchMap$options$MeteringModeOption;
    public static final int[] $SwitchMap$options$DurationUnit;

    static {
        // Sizing from values() keeps every ordinal in bounds; for example, if AWB had ordinal 2,
        // ordinals[2] would become 3.
        int[] ordinals = new int[MeteringModeOption.values().length];
        try {
            // Each assignment has its own try, so a constant missing at run time
            // (NoSuchFieldError) skips only its own entry.
            ordinals[MeteringModeOption.AF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[MeteringModeOption.AE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[MeteringModeOption.AWB.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$options$MeteringModeOption = ordinals;
        // Numbers run from 1 for NANOSECONDS to 7 for DAYS, whatever ordinals the units themselves
        // have.
        int[] unitOrdinals = new int[DurationUnit.values().length];
        try {
            unitOrdinals[DurationUnit.NANOSECONDS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            unitOrdinals[DurationUnit.MICROSECONDS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            unitOrdinals[DurationUnit.MILLISECONDS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            unitOrdinals[DurationUnit.SECONDS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            unitOrdinals[DurationUnit.MINUTES.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            unitOrdinals[DurationUnit.HOURS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            unitOrdinals[DurationUnit.DAYS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$options$DurationUnit = unitOrdinals;
    }
}
