/*
 * Runs a deferred chat screen step picked by kind: kind 4 swaps an ImageView's drawable, and any
 * other kind runs a Runnable against a ChatFragment. The second constructor always uses kind 0, so
 * it always takes the fragment branch.
 */
package app.ui;

import android.widget.ImageView;

import app.chat2.ChatFragment;
import app.interop.DrawableUtils;

/**
 * Ends a step of the chat screen on the main thread, by kind: 4 shows the send button's plain
 * icon once it is disabled; a Finisher built with a step runs it on the list, which follows the
 * newest message only when asked.
 */
public final class Finisher implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object value;
    public final boolean scroll;

    public Finisher(int kind, Object owner, Object value, boolean flag) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
        this.scroll = flag;
    }

    public Finisher(ChatFragment fragment, boolean scroll, Runnable step) {
        this(0, fragment, step, scroll);
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4: {
                ImageView icon = (ImageView) value;
                // owner and scroll are not used on this path; value must be the ImageView.
                icon.setImageDrawable(DrawableUtils.getDrawable(icon.getContext(), 2131230890));
                break;
            }
            default: {
                ChatFragment fragment = (ChatFragment) owner;
                // The step is dropped, not retried, when the fragment is unavailable or its
                // message list is gone.
                if (ChatFragment.isUnavailable(fragment) || fragment.messageList == null) {
                    return;
                }
                // A step posted without scroll keeps the list where it is on the next refresh.
                fragment.skipAutoScroll = !scroll;
                ((Runnable) value).run();
                break;
            }
        }
    }
}
