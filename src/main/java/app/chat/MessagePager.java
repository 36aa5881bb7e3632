/*
 * Keeps the pages in order and recentPages as their concatenation. Each MessageStore page reports
 * its changes to the MessageListUpdater this pager registered on it; as InsertOperation shows,
 * that work maps page positions to list positions and notifies updates. The constructor always
 * creates page 0, and ChatConfig2.refresh loads a fresh page right after clearing pages, so
 * addMessage always has a newest page.
 */
package app.chat;

import androidx.recyclerview.widget.RecyclerView;

import app.chat2.ChatConfig2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The messages of the open conversation, kept in pages (MessageStore) and flattened in order into
 * recentPages, the list the chat's adapter shows; observers in updates hear of each change. It
 * also holds the threads list (olderPages).
 */
public final class MessagePager {
    public final ChatConfig2 config;
    public final ArrayList pages = new ArrayList();
    public final ArrayList recentPages = new ArrayList();
    public final ArrayList olderPages = new ArrayList();
    public final ArrayList updates = new ArrayList();
    public final ArrayList listeners = new ArrayList();
    public ChatMessage latestMessage;
    public int pageCursor;

    public MessagePager(ChatConfig2 config) {
        this.config = config;
        loadInitialPages();
    }

    /** Index in recentPages of the message at position of page pageNumber. */
    public static int countMessagesBefore(MessagePager pager, int position, int pageNumber) {
        int count = position;
        // Sums the sizes of the pages before pageNumber, capped at the pages that exist: with page
        // sizes 3 and 4, position 1 of page 2 gives 1 + 3 + 4 = 8.
        for (int i = 0; i < pageNumber && i < pager.pages.size(); i++) {
            count += ((MessageStore) pager.pages.get(i)).messages.size();
        }
        return count;
    }

    public final void loadInitialPages() {
        // The new page's index is pages.size(), so every page's index equals its place in pages;
        // it gets its own listener, which is also kept in listeners for later removal.
        MessageStore page = new MessageStore(config, config.storageHolder, pages.size());
        pages.add(page);
        MessageListUpdater listener = new MessageListUpdater(this);
        listeners.add(listener);
        page.addListener(listener);
    }

    public final void removeListener() {
        // Detaches every listener this pager registered from every page and then forgets them, so
        // the old pages stop reaching this pager.
        for (Object page : pages) {
            ((MessageStore) page).listeners.removeAll(listeners);
        }
        listeners.clear();
    }

    /** Adds the message, or replaces the one with its uuid, in the newest page. */
    public final void addMessage(ChatMessage message) {
        ((MessageStore) pages.get(pages.size() - 1)).updateMessage(message, null);
    }

    /**
     * Only reports the range as removed to every observer; recentPages is not changed here, so
     * callers must change it to match.
     */
    public final void sendUpdates(int positionStart, int itemCount) {
        Iterator it = updates.iterator();
        while (it.hasNext()) {
            ((RecyclerView.AdapterDataObserver) it.next()).onItemRangeRemoved(positionStart, itemCount);
        }
    }
}
