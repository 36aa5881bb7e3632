/*
 * Turns a view click into one of two actions, chosen by the action code. Codes 0 and 1 open the
 * StructuredMessage's url through MessageAdapter.openUrl. Any other code starts the stored Intent
 * from the stored Context. The Context/Intent constructor always sets code 2, while the adapter
 * constructor takes its code from the caller. Every path runs its work between ClickTracker.enter
 * and ClickTracker.exit.
 */
package app.chat2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.chat.StructuredMessage;

import app.tracking.ClickTracker;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. target and payload hold different types for each code, so the
     * casts there only succeed when the constructor used matches the code.
     */
    public final int action;
    public final Object target;
    public final Object payload;

    public ActionClickListener(MessageAdapter messageAdapter, StructuredMessage message, int codePoint) {
        this.target = messageAdapter;
        this.payload = message;
        this.action = codePoint;
    }

    @Override
    public final void onClick(View view) {
        int codePoint = this.action;
        ClickTracker.enter(view);
        switch (codePoint) {
            case 0:
                // exit also runs before the rethrow, so an exception from openUrl still leaves the
                // tracker balanced.
                try {
                    MessageAdapter.openUrl((MessageAdapter) this.target, ((StructuredMessage) this.payload).url);
                    ClickTracker.exit();
                    return;
                } catch (Throwable th) {
                    ClickTracker.exit();
                    throw th;
                }
            case 1:
                try {
                    MessageAdapter.openUrl((MessageAdapter) this.target, ((StructuredMessage) this.payload).url);
                    ClickTracker.exit();
                    return;
                } catch (Throwable th) {
                    ClickTracker.exit();
                    throw th;
                }
            default:
                try {
                    try {
                        ((Context) this.payload).startActivity((Intent) this.target);
                    } catch (ActivityNotFoundException activityNotFoundException) {
                        // A missing activity is logged and swallowed, so the click ends without
                        // crashing. Other throwables still reach the outer catch.
                        Log.e("DeferredLifecycleHelper", "Failed to start resolution intent", activityNotFoundException);
                        ClickTracker.exit();
                        return;
                    }
                    ClickTracker.exit();
                    return;
                } catch (Throwable th2) {
                    ClickTracker.exit();
                    throw th2;
                }
        }
    }

    public ActionClickListener(Context context, Intent intent) {
        this.action = 2;
        this.payload = context;
        this.target = intent;
    }
}
