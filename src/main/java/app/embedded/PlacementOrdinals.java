/*
 * Maps PresentationType ordinals to case numbers, with BANNER 1, MODAL 2 and EMBEDDED 3.
 */
package app.embedded;

import phone.PresentationType;

/**
 * Ordinal lookup table for switches over PresentationType.
 */
public abstract class PlacementOrdinals {
    /**
     * The array is sized from values() before the static block fills it, so every slot not set
     * below stays 0.
     */
    public static final int[] $SwitchMap$phone$PresentationType = new int[PresentationType.values().length];

    static {
        try {
            $SwitchMap$phone$PresentationType[PresentationType.BANNER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$phone$PresentationType[PresentationType.MODAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$phone$PresentationType[PresentationType.EMBEDDED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
