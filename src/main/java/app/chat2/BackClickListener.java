/*
 * One listener class serves several buttons, chosen by kind. owner must match the kind, a
 * ThreadsFragment for 4 and an Activity otherwise, or the cast throws.
 */
package app.chat2;

import android.app.Activity;
import android.view.View;

/**
 * The chat screens' back and compose buttons, by kind: 0 and 1 go back from an activity (the
 * attachment viewer, the chat), 4 starts a new conversation from a ThreadsFragment.
 */
public final class BackClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public BackClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 4:
                ((ThreadsFragment) owner).createNewThread(true, true);
                break;
            // Every kind other than 4, not only 0 and 1, goes back through the Activity's
            // onBackPressed.
            default:
                ((Activity) owner).onBackPressed();
                break;
        }
    }
}
