/*
 * Mirrors insertions from one message page into a MessagePager. insertItems converts a page-local
 * position to an adapter position with countMessagesBefore, inserts the items into recentPages
 * there, then reports the same range to each observer in updates.
 */
package app.chat;

import androidx.recyclerview.widget.RecyclerView;

import java.util.AbstractList;
import java.util.Iterator;

public final class MessageListUpdater {
    public final MessagePager adapter;

    public MessageListUpdater(MessagePager adapter) {
        this.adapter = adapter;
    }

    public void insertItems(AbstractList items, int pageNumber, int position) {
        MessagePager adapter = this.adapter;
        int countBefore = MessagePager.countMessagesBefore(adapter, position, pageNumber);
        adapter.recentPages.addAll(countBefore, items);
        int count = items.size();

        if (!adapter.updates.isEmpty()) {
            Iterator it = adapter.updates.iterator();
            while (it.hasNext()) {
                ((RecyclerView.AdapterDataObserver) it.next()).onItemRangeInserted(countBefore, count);
            }
        }
    }
}
