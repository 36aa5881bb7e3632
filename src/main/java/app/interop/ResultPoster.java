/*
 * A Runnable that carries a kind, a target, a value and a flag, and acts on the target when run.
 * Kinds other than 4 and 6 do nothing.
 */
package app.interop;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import app.chat2.ChatFragment;
import app.chat2.ThreadsFragment;

/**
 * Posts a result to a screen, by kind: 4 tints a chat's send button once it is enabled, 6 shows
 * the loaded threads in a ThreadsFragment.
 */
public final class ResultPoster implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object value;
    public final boolean flag;

    public ResultPoster(int kind, Object owner, Object value, boolean flag) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4:
                ChatFragment.tintSendButton((ChatFragment) owner, (ImageView) value);
                break;
            case 6: {
                ThreadsFragment fragment = (ThreadsFragment) owner;
                ArrayList items = (ArrayList) value;
                // With no adapter the list is dropped, and the empty and loading views stay as
                // they were.
                if (fragment.threadsAdapter == null) {
                    return;
                }
                fragment.threadsAdapter.items = items;
                // Swapping the whole list needs a full refresh, since no row-level change is
                // known.
                fragment.threadsAdapter.notifyDataSetChanged();
                if (fragment.emptyView != null) {
                    // An empty list shows the empty view, and any other list hides it.
                    fragment.emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                }
                if (fragment.loadingView != null) {
                    // The loading view is hidden once any list arrives, empty or not.
                    fragment.loadingView.setVisibility(View.GONE);
                }
                break;
            }
        }
    }
}
