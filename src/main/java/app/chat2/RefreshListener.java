/*
 * owner must match the kind: a ChatFragment for 24 and a ThreadsFragment otherwise. Every kind but
 * 24 reloads the threads list with loadThreads(null).
 */
package app.chat2;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh, by kind: 24 loads a chat's older messages, 27 reloads a threads list.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final Object owner;
    public final int kind;

    public RefreshListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onRefresh() {
        switch (kind) {
            case 24: {
                ChatFragment fragment = (ChatFragment) owner;
                // The thread uuid is passed only when ChatConfig.loggingEnabled is set; otherwise
                // loadMoreMessages gets null.
                fragment.loadMoreMessages(ChatConfig.loggingEnabled ? fragment.threadUuid : null);
                break;
            }
            default:
                ((ThreadsFragment) owner).loadThreads(null);
                break;
        }
    }
}
