/*
 * Click handler that asks the owner of the given MessageListAdapter to open the thread at the
 * stored position, with ClickTracker enter and exit around the call even when it throws.
 */
package app.chat2;

import android.view.View;

import app.tracking.ClickTracker;

public final class ItemClickListener
    implements View.OnClickListener
{
    public final int position;
    public final MessageListAdapter holder;

    public ItemClickListener(MessageListAdapter holder, int p) {
        this.holder = holder;
        position = p;
    }

    @Override
    public final void onClick(View v) {
        ClickTracker.enter(v);
        try {
            holder.owner.openThreadAt(position);
        } finally {
            ClickTracker.exit();
        }
    }
}
