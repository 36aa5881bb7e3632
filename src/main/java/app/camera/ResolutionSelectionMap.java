/*
 * Gives each ResolutionSelection ordinal a case number from 1 to 5 in the order NONE,
 * CLOSEST_HIGHER_THEN_LOWER, CLOSEST_HIGHER, CLOSEST_LOWER_THEN_HIGHER, CLOSEST_LOWER; constants
 * not listed stay 0.
 */
package app.camera;

import camera.bridge.ResolutionSelection;

// Ordinal-to-case table for switches over ResolutionSelection.
public abstract class ResolutionSelectionMap {
    public static final int[] $SwitchMap$app$cameraconfig$ResolutionSelection;

    static {
        // The array is sized by values().length, so every ordinal has a slot, even for constants
        // not assigned below.
        int[] ordinals = new int[ResolutionSelection.values().length];
        // A NoSuchFieldError from one constant leaves only that entry at 0; the others are still
        // filled.
        try {
            ordinals[ResolutionSelection.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ResolutionSelection.CLOSEST_HIGHER_THEN_LOWER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ResolutionSelection.CLOSEST_HIGHER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ResolutionSelection.CLOSEST_LOWER_THEN_HIGHER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ResolutionSelection.CLOSEST_LOWER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$cameraconfig$ResolutionSelection = ordinals;
    }
}
