/*
 * Gives each ResolutionPriority ordinal a case number: PREFER_CAPTURE_RATE_OVER_HIGHER_RESOLUTION
 * gets 1, PREFER_HIGHER_RESOLUTION_OVER_CAPTURE_RATE gets 2, and any other constant gets 0.
 */
package app.camera;

import camera.bridge.ResolutionPriority;

// Ordinal-to-case table for switches over ResolutionPriority.
public abstract class ResolutionPriorityMap {
    public static final int[] $SwitchMap$app$cameraconfig$ResolutionPriority;

    static {
        int[] ordinals = new int[ResolutionPriority.values().length];
        // Each assignment sits in its own try, so a constant the loaded enum lacks skips only its
        // own entry.
        try {
            ordinals[ResolutionPriority.PREFER_CAPTURE_RATE_OVER_HIGHER_RESOLUTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ResolutionPriority.PREFER_HIGHER_RESOLUTION_OVER_CAPTURE_RATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$cameraconfig$ResolutionPriority = ordinals;
    }
}
