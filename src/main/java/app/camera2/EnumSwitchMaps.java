/*
 * Builds two static lookup tables, one for each scale type enum, that turn a constant's ordinal
 * into a case number from 1 to 6 so that switch code can branch on a plain int. Both tables are
 * filled once in the static initializer and are not reassigned afterwards.
 */
package app.camera2;

import camera.bridge.ScaleTypeApi;

import cameraview.ScaleType;

// Ordinal lookup tables used by switches over the two scale type enums.
public abstract class EnumSwitchMaps {
    public static final int[] $SwitchMap$camera$bridge$ScaleTypeApi;
    public static final int[] $SwitchMap$cameraview$ScaleType;

    static {
        // Sized by the enum's constant count at run time. Any slot not set below stays 0, which
        // matches no case. For example, FIT_CENTER's slot holds 5 whatever its ordinal happens to
        // be.
        int[] iArr = new int[ScaleTypeApi.values().length];
        // Each store has its own try, so a constant missing from the enum at run time leaves only
        // its own slot at 0 and class initialization still succeeds.
        try {
            iArr[ScaleTypeApi.FILL_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[ScaleTypeApi.FILL_CENTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[ScaleTypeApi.FILL_END.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[ScaleTypeApi.FIT_START.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[ScaleTypeApi.FIT_CENTER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[ScaleTypeApi.FIT_END.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$camera$bridge$ScaleTypeApi = iArr;
        // Uses the same numbering as the first table, so one case number names the matching
        // constant in both enums.
        int[] iArr2 = new int[ScaleType.values().length];
        try {
            iArr2[ScaleType.FILL_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr2[ScaleType.FILL_CENTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr2[ScaleType.FILL_END.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr2[ScaleType.FIT_START.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iArr2[ScaleType.FIT_CENTER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            iArr2[ScaleType.FIT_END.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$cameraview$ScaleType = iArr2;
    }
}
