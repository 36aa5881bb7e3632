/*
 * Routes a toolbar tap to the activity's onBackPressed, so closing runs the same handlers as the
 * back key.
 */
package app.chat2;

import android.app.Activity;
import android.view.View;

/** A toolbar button of the threads list, by kind: 3 closes the list as back does. */
public final class ToolbarClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int kind;

    public ToolbarClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
