/*
 * Runs one deferred chat action picked by kind, casting owner to the type that kind expects. Kinds
 * other than 3, 5 and 7 do nothing.
 */
package app.retry;

import app.chat2.ChoiceClickListener;
import app.gallery.DelayedRunner;

/**
 * Delayed step of the chat, chosen by kind: 3 runs a chat list's scroll again, 5 sends the choice
 * a ChoiceClickListener highlighted, 7 is a DelayedRunner's one-time task.
 */
public final class RetryTask implements Runnable {
    public final Object owner;
    public final int kind;

    public RetryTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                ((Runnable) owner).run();
                break;
            case 5: {
                ChoiceClickListener listener = (ChoiceClickListener) owner;
                listener.owner.host.sendStructuredItem(listener.item);
                break;
            }
            case 7: {
                DelayedRunner runner = (DelayedRunner) owner;
                // Both flags change before the callback runs, so the callback already sees the
                // runner as not scheduled and dismissed.
                runner.scheduled = false;
                runner.dismissed = true;
                runner.callback.run();
                break;
            }
        }
    }
}
