/*
 * Shows or hides the fragment's fab after each scroll by comparing the last visible row with the
 * adapter's last index.
 */
package app.chat2;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Watches the chat's list, by kind: 0 shows the scroll-down button while the newest message is
 * out of sight.
 */
public final class ScrollListener extends RecyclerView.OnScrollListener {
    public final ChatFragment fragment;
    public final int kind;

    public ScrollListener(ChatFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (fragment.messageLayoutManager == null || fragment.messageAdapter == null || fragment.fab == null) {
            return;
        }
        // With 20 items the last index is 19: a last visible row of 17 shows the fab and 19 hides
        // it; an empty list compares -1 with -1 and hides it.
        if (fragment.messageLayoutManager.findLastVisibleItemPosition() < fragment.messageAdapter.items.size() - 1) {
            fragment.fab.show();
        } else {
            fragment.fab.hide();
        }
    }
}
