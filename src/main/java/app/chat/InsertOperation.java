/*
 * Applies a page's changes to a MessagePager's flattened recentPages and tells its adapter
 * observers. Positions arrive relative to their MessageStore and are turned into list positions
 * first. Instances built with the store constructor get kind 2, so they always take the replace
 * branch.
 */
package app.chat;

import androidx.recyclerview.widget.RecyclerView;

import app.messaging.MessageVisitor;

import java.util.ArrayList;

/**
 * Changes of a message page told to its listeners (MessageStore.notifyListeners).
 */
public final class InsertOperation {

    /**
     * Kind 0 moves a message from fromPosition to toPosition; otherwise the messages at
     * fromPosition changed.
     */
    public static final class MessageImageUpdate implements MessageVisitor {
        public final int kind;
        public MessageStore store;
        public ArrayList messages;
        public int fromPosition;
        public int toPosition;

        public MessageImageUpdate(int kind) {
            this.kind = kind;
        }

        public MessageImageUpdate(MessageStore store, ArrayList messages, int fromPosition) {
            this(2);
            this.store = store;
            this.messages = messages;
            this.fromPosition = fromPosition;
        }

        @Override
        public final void visit(MessageListUpdater listener) {
            MessagePager pager = listener.adapter;
            // Page position becomes list position: with store.pageIndex 1 and 5 messages in page
            // 0, fromPosition 2 becomes 7.
            int from = MessagePager.countMessagesBefore(pager, fromPosition, store.pageIndex);
            if (kind == 0) {
                int to = MessagePager.countMessagesBefore(pager, toPosition, store.pageIndex);
                // Removing first and then inserting shifts the later entries so the moved message
                // ends exactly at to; only the first entry of messages is moved.
                pager.recentPages.remove(from);
                pager.recentPages.add(to, messages.get(0));
                // Observers hear the move and then a change at the new place, so the moved row is
                // also rebound with its new content.
                for (Object observer : pager.updates) {
                    ((RecyclerView.AdapterDataObserver) observer).onItemRangeMoved(from, to, 1);
                    ((RecyclerView.AdapterDataObserver) observer).onItemRangeChanged(to, 1);
                }
            } else {
                // Each message overwrites the entry at from + i and the list size stays the same,
                // so recentPages must already hold that many entries from from onward.
                for (int i = 0; i < messages.size(); i++) {
                    pager.recentPages.set(from + i, messages.get(i));
                }
                for (Object observer : pager.updates) {
                    ((RecyclerView.AdapterDataObserver) observer).onItemRangeChanged(from, messages.size());
                }
            }
        }
    }
}
