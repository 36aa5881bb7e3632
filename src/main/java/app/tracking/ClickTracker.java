/*
 * Holds one static view while its click runs; a nested enter overwrites it, and any exit clears
 * it.
 */
package app.tracking;

import android.view.View;

/**
 * Stand-in for the monitoring agent's click hooks (the agent is not served): it keeps the view whose
 * click is running, between enter and exit.
 */
public final class ClickTracker {
    public static View current;

    public static void enter(View view) {
        current = view;
    }

    public static void exit() {
        current = null;
    }
}
