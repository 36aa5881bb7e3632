/*
 * Keeps one page of chat messages ordered by date and mirrors each change into the MessagePager of
 * every registered MessageListUpdater. updateMessage is the main entry point: it finds an existing
 * message by uuid and replaces or moves it, or inserts a new one. computeInsertPosition chooses
 * the index, and notifyListeners picks the adapter notification from an operation code.
 * removeMessage updates the adapters directly and then calls saveToPreferences, which rebuilds the
 * page's JSON at most once every 30 seconds.
 */
package app.chat;

import app.interop.Logger2;

import app.chat2.ChatConfig2;

import app.prefs.PreferenceStore;

import app.messaging.MessageVisitor;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;

/**
 * Class which handles the adding of new Messages to the current message history and displays it in
 * the adapter. Responsible to handle the Pagination for Messages.
 */
public final class MessageStore {
    public final ChatConfig2 config;
    public final PreferenceStore storage;
    /**
     * Messages of this page, oldest first; positions here are page-local, and countMessagesBefore
     * turns them into adapter positions.
     */
    public final LinkedList messages;
    public final ArrayList listeners;
    /**
     * Milliseconds of the last JSON rebuild in saveToPreferences; zero until the first one.
     */
    public long lastUpdateTime;
    /**
     * Zero-based page number; the newest page is the one whose index equals the stored
     * "message_page_number" minus one.
     */
    public int pageIndex;

    public MessageStore(ChatConfig2 config, PreferenceStore storage, int pageIndex) {
        this.config = config;
        this.storage = storage;

        this.messages = new LinkedList();
        this.listeners = new ArrayList();
        this.pageIndex = pageIndex;
    }

    /**
     * Searches from the newest end and returns null when no uuid matches; every stored message
     * needs a non-null uuid.
     */
    public ChatMessage findMessage(String uuid) {
        for (int i = this.messages.size() - 1; i > -1; i--) {
            ChatMessage cm = (ChatMessage) this.messages.get(i);
            if (cm.uuid.equals(uuid)) {
                return cm;
            }
        }

        return null;
    }

    /**
     * Returns the index for newMessage in the date-ordered list. Example: with A10, B20, C30 and a
     * synced new message D at 25 with no replacing message, the scan returns 2, before C. When
     * newMessage's uuid is already in the list, that old copy still counts in the scan.
     */
    public int computeInsertPosition(ChatMessage newMessage, ChatMessage replacingMessage) {
        //non synced message is always on the last position
        if (!newMessage.syncedWithServer && newMessage.isUserSender()) return this.messages.size();

        int messagePosition = 0;
        ChatMessage previousMessage = null;
        Iterator it = this.messages.iterator();
        boolean foundReplacingMessage = false;
        while (it.hasNext()) {
            ChatMessage oldMessage = (ChatMessage) it.next();
            if (foundReplacingMessage) {
                // Once the old copy has been passed, the first later message marks the spot, or an
                // equal-dated one when nothing is being replaced.
                if (newMessage.date < oldMessage.date || (newMessage.date.equals(oldMessage.date) && replacingMessage == null)) {
                    return messagePosition;
                }
            } else {
                // is it a replacing message
                if (oldMessage.uuid.equals(newMessage.uuid)) {
                    // same date, or it follows the replaced message: it keeps its position
                    if (oldMessage.date.equals(newMessage.date) || replacingMessage != null && previousMessage != null && previousMessage.uuid.equals(replacingMessage.uuid))
                        return messagePosition;

                    foundReplacingMessage = true;
                } else {
                    // An equal-dated new message goes right after the message it replaces;
                    // otherwise it goes before the first message with a later date.
                    if (newMessage.date.equals(oldMessage.date) && replacingMessage != null && oldMessage.uuid.equals(replacingMessage.uuid)) {
                        return messagePosition + 1;
                    } else if (newMessage.date < oldMessage.date) {
                        return messagePosition;
                    }
                }
            }
            messagePosition++;
            previousMessage = oldMessage;
        }
        // The old copy was counted during the scan, so one is subtracted. Example: A10, B20, C30
        // with B updated to 40 scans to 3 and returns 2, the last slot once B is removed.
        if (foundReplacingMessage) messagePosition--;

        return messagePosition;
    }

    /**
     * visitor.visit is called once for each listener, in registration order.
     */
    public void forEachListener(MessageVisitor visitor) {
        if (!this.listeners.isEmpty()) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                MessageListUpdater listener = (MessageListUpdater) it.next();
                visitor.visit(listener);
            }
        }
    }

    /**
     * Logs the whole message as JSON, so each insert serializes the message once more.
     */
    public int insertMessage(ChatMessage message, ChatMessage replacingMessage) {
        int pos = computeInsertPosition(message, replacingMessage);
        messages.add(pos, message);
        Logger2.log("mMessages: add: pos: " + pos + " and " + message.toJson());
        return pos;
    }

    /**
     * A new listener is brought up to date by receiving the whole page as an insert at position 0.
     */
    public void addListener(MessageListUpdater listener) {
        this.listeners.add(listener);
        if (!messages.isEmpty()) {
            listener.insertItems(messages, this.pageIndex, 0);
        }
    }

    /**
     * Operation 1 inserts messages at fromPosition in each adapter. Operation 0 hands fromPosition
     * and toPosition to a MessageImageUpdate for a move. Any other code, such as the 2 that
     * updateMessage uses for an in-place replace, uses the three-argument MessageImageUpdate.
     */
    public void notifyListeners(ArrayList messages, int fromPosition, int toPosition, int operation) {

        if (operation == 1) {
            if (!this.listeners.isEmpty()) {
                Iterator it = this.listeners.iterator();
                while (it.hasNext()) {
                    MessageListUpdater listener = (MessageListUpdater) it.next();
                    listener.insertItems(messages, this.pageIndex, fromPosition);
                }
            }
        } else if (operation == 0) {
            InsertOperation.MessageImageUpdate update = new InsertOperation.MessageImageUpdate(0);
            update.store = this;
            update.messages = messages;
            update.fromPosition = fromPosition;
            update.toPosition = toPosition;
            forEachListener(update);
        } else {
            forEachListener(new InsertOperation.MessageImageUpdate(this, messages, fromPosition));
        }
    }

    public boolean removeMessage(ChatMessage message) {
        int i;
        String uuid = message.uuid;
        int size = this.messages.size();
        for (i = 0; i < size; i++) {
            if (((ChatMessage) this.messages.get(i)).uuid.equals(uuid)) {
                break;
            }
        }
        // A loop that ends without a match leaves i equal to size, which becomes -1 for not found.
        if (i >= size) {
            i = -1;
        }

        if (i != -1) {
            this.messages.remove(i);
            ArrayList list = new ArrayList(1);
            list.add(message);
            if (!this.listeners.isEmpty()) {
                Iterator it = this.listeners.iterator();
                while (it.hasNext()) {
                    MessageListUpdater listener = (MessageListUpdater) it.next();

                    int pageIndex = this.pageIndex;
                    MessagePager adapter = listener.adapter;

                    int messageSize = list.size();
                    // Adapter position of the removed entry; one entry is taken out of
                    // recentPages, and sendUpdates reports a single-item change there.
                    int countBefore = MessagePager.countMessagesBefore(adapter, i, pageIndex);

                    adapter.recentPages.remove(countBefore);
                    adapter.sendUpdates(countBefore, messageSize);
                }
            }

            // Not forced, so the rebuild happens only when more than 30 seconds have passed since
            // the last one.
            saveToPreferences(false);
            Logger2.log("Size: " + this.messages.size() + " remove to position: " + i);
            return true;
        }
        return false;
    }

    /**
     * Builds a JSONArray of the page, newest first, and skips the shared placeholder message by
     * identity. Unless forced, it runs only after more than 30 seconds; lastUpdateTime starts at
     * 0, so the first call always runs.
     */
    public void saveToPreferences(boolean force) {
        if (force || (System.currentTimeMillis() - this.lastUpdateTime) / 1000L > 30) {
            this.lastUpdateTime = System.currentTimeMillis();
            JSONArray messagesJson = new JSONArray();
            for (int i = this.messages.size() - 1; i > -1; i--) {
                if (this.messages.get(i) != this.config.settings.placeholder) {
                    messagesJson.put(((ChatMessage) this.messages.get(i)).toJson());
                }
            }
            messagesJson.toString();
        }
    }

    /**
     * Returns false only when a moved message would land on the last slot of a page that is not
     * the newest, which leaves the list unchanged; otherwise returns true.
     */
    public boolean updateMessage(ChatMessage newMessage, ChatMessage replacingMessage) {

        int position;
        int i;
        int opertaion;
        //check if the new message is on the current visible chat page
        String uuid = newMessage.uuid;

        int size = this.messages.size();
        for (i = 0; i < size; i++) {
            if (((ChatMessage) this.messages.get(i)).uuid.equals(uuid)) {
                break;
            }
        }
        if (i >= size) {
            i = -1;
        }

        if (i != -1) {
            ChatMessage oldMessage = (ChatMessage) this.messages.get(i);

            //in case of a new image message we need to use the file path of the old
            if (newMessage.hasImageAttachment) {
                // Copies local paths by index over the old message's attachments, so newMessage
                // must have at least as many attachments as the old one.
                for (int k = 0; k < oldMessage.attachments.items.size(); k++) {
                    ((Attachment) newMessage.attachments.items.get(k)).localImagePath = ((Attachment) oldMessage.attachments.items.get(k)).localImagePath;
                }
            }

            //in case of a sync message do we not send any notifications
            if (oldMessage.syncedWithServer && !oldMessage.pending) {
                // Setting i to -1 suppresses the notification below, and the stored copy stays as
                // it is; newMessage is not put into the list.
                i = -1;

                opertaion = 1;
            } else {
                // newMessage inherits the read state and the first attachment's image bytes and is
                // marked synced, which also makes computeInsertPosition place it by date instead
                // of at the end.
                newMessage.localIsRead = oldMessage.localIsRead;
                newMessage.syncedWithServer = true;

                if (oldMessage.hasImageAttachment) {
                    ((Attachment) newMessage.attachments.items.get(0)).thumbnail = ((Attachment) oldMessage.attachments.items.get(0)).thumbnail;
                    ((Attachment) newMessage.attachments.items.get(0)).data = ((Attachment) oldMessage.attachments.items.get(0)).data;
                }

                position = computeInsertPosition(newMessage, replacingMessage);
                // Same index: replace in place and report operation 2.
                if (position == i) {
                    this.messages.set(i, newMessage);

                    opertaion = 2;
                } else {
                    //moving the message to the end of this page is only done when this is the newest stored page
                    if (position != this.messages.size() - 1
                            || ((SharedPreferences) this.storage.preferences).getInt("message_page_number", 1) - 1 == this.pageIndex) {

                        // The old copy is removed first so insertMessage recomputes the index
                        // without it; the move is reported as operation 0 with the old and new
                        // index and skips the notification below.
                        this.messages.remove(i);
                        position = insertMessage(newMessage, replacingMessage);
                        ArrayList tmpList = new ArrayList();
                        tmpList.add(newMessage);
                        notifyListeners(tmpList, i, position, 0);
                        i = position;
                        opertaion = 0;
                    } else {
                        return false;
                    }
                }
            }
        } else {
            // Not on this page: insert by date and report operation 1.
            i = insertMessage(newMessage, replacingMessage);
            opertaion = 1;
        }

        Logger2.log("Page Size: " + this.messages.size() + "message: " + newMessage.text + " operation: " + opertaion + " to position: " + i);
        //notify recyclerview
        if (i != -1 && opertaion != 0) {
            // Operation 0 was already reported, and i of -1 marks the synced case with nothing to
            // report.
            ArrayList tmpList = new ArrayList();
            tmpList.add(newMessage);
            notifyListeners(tmpList, i, 0, opertaion);
        }

        return true;
    }


}
