/*
 * Gives each CaptureMode ordinal a case number: NONE gets 1, AUTO gets 2, and any other constant
 * gets 0.
 */
package app.camera;

import camera.bridge.CaptureMode;

// Ordinal-to-case table for switches over CaptureMode.
public abstract class CaptureModeSwitchMap {
    public static final int[] $SwitchMap$app$cameraconfig$CaptureMode;

    static {
        int[] ordinals = new int[CaptureMode.values().length];
        // Catching NoSuchFieldError leaves an entry at 0 when the loaded enum lacks that constant.
        try {
            ordinals[CaptureMode.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CaptureMode.AUTO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$cameraconfig$CaptureMode = ordinals;
    }
}
