/*
 * Implements InAppInfo with a display type fixed to o_2.IN_APP_DISPLAY at construction, and with
 * no data.
 */
package inapp.display;

import hc.o_2;

import td.f_2;

public final class InAppDisplayInfo implements InAppInfo {
    public final o_2 displayType;

    public InAppDisplayInfo() {
        o_2 type = o_2.IN_APP_DISPLAY;
        this.displayType = type;
    }

    @Override
    public final o_2 getDisplayType() {
        return this.displayType;
    }

    @Override
    public final f_2 getData() {
        // Always null, so callers must handle a missing value.
        return null;
    }
}
