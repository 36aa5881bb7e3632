/*
 * Sets a ChatFragment's title badge from a count fixed at construction. As a Runnable it can run
 * later, when the badge may no longer exist, so a null badge makes run return without effect.
 */
package app.badges;

import app.chat2.ChatFragment;

import android.view.View;

/**
 * Shows a count on a chat screen, by kind: 1 is the unread messages of the other threads on the
 * title's badge.
 */
public final class UnreadCountUpdater implements Runnable {
    public final int count;
    public final int kind;
    public final ChatFragment fragment;

    public UnreadCountUpdater(int count, int kind, ChatFragment fragment) {
        this.count = count;
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.unreadBadge == null) {
            return;
        }
        // A count of 3 shows "3"; zero or a negative count hides the badge with GONE, which also
        // frees its layout space.
        if (count > 0) {
            fragment.unreadBadge.setText(String.valueOf(count));
            fragment.unreadBadge.setVisibility(View.VISIBLE);
        } else {
            fragment.unreadBadge.setVisibility(View.GONE);
        }
    }
}
