/*
 * Posts a RetryTask built around this instance onto a Handler after a fixed five-second delay. It
 * posts at most once per instance, and never once dismissed is set. The handler uses the
 * constructing thread's looper if that thread has one, otherwise the main looper.
 */
package app.gallery;

import app.retry.RetryTask;

import android.os.Handler;
import android.os.Looper;

public final class DelayedRunner {
    public final Runnable callback;
    public boolean dismissed;
    public final RetryTask dismissTask;
    public final long delayMillis;
    public final Handler handler;
    public boolean scheduled;

    public DelayedRunner(Runnable runnable) {
        this.dismissTask = new RetryTask(this, 7);
        Handler handler;
        try {
            handler = new Handler();
        } catch (RuntimeException unused) {
            // no looper on this thread
            handler = new Handler(Looper.getMainLooper());
        }
        this.handler = handler;
        this.scheduled = false;
        this.dismissed = false;
        this.callback = runnable;
        this.delayMillis = 5000L;
    }

    public final void schedule() {
        if (this.dismissed || this.scheduled) {
            return;
        }
        // The flag is set before posting so that a repeated call returns early instead of queuing
        // a second task.
        this.scheduled = true;
        this.handler.postDelayed(this.dismissTask, this.delayMillis);
    }
}
