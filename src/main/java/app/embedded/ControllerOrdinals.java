/*
 * Builds a table indexed by ViewType ordinal that gives each controller and story-indicator
 * constant a case number from 1 to 8, so code can switch over these view types. Any constant
 * absent when the class loads is skipped by its own catch, and its slot stays 0.
 */
package app.embedded;

import phone.ViewType;

/**
 * Ordinal lookup table for switches over ViewType.
 */
public abstract class ControllerOrdinals {
    public static final int[] $SwitchMap$phone$ViewType;

    static {
        // Sizing by values().length puts every ordinal in range; slots for view types not listed
        // here keep the default 0.
        int[] is = new int[ViewType.values().length];
        try {
            is[ViewType.FORM_CONTROLLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[ViewType.NPS_FORM_CONTROLLER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[ViewType.PAGER_CONTROLLER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[ViewType.CHECKBOX_CONTROLLER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[ViewType.RADIO_INPUT_CONTROLLER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            is[ViewType.SCORE_CONTROLLER.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            is[ViewType.STATE_CONTROLLER.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            is[ViewType.STORY_INDICATOR.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$phone$ViewType = is;
    }
}
