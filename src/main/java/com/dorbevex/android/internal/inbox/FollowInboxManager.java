package com.dorbevex.android.internal.inbox;

import com.messaging.PushMessageHelper.Message;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.Hub;

import java.util.List;

/**
 * The <i>InboxManager</i> class handles the storage of data received by Dorbevex for the inbox.
 * <ul>
 *     <li>{@link #getPush()} Get all Present push messages.</li>
 *     <li>{@link #getInApp()} Get all Present InApp messages.</li>
 *     <li>{@link #get(String id)} Get a unique message by its id.</li>
 *     <li>{@link #markAsRead(String... ids)} Update a message as read.</li>
 *     <li>{@link #markAsUnread(String... ids)} Update a message as not read.</li>
 *     <li>{@link #delete(String... ids)} Delete unique or more messages by their ids.</li>
 * </ul>
 */
public class FollowInboxManager {
    /**
     * The read state is stored as an int, not a boolean: -1 means unread and 0 means read. Both
     * markAsRead and markAsUnread pass one of these values to the same database call.
     */
    public static final int STATE_UNREAD = -1;
    public static final int STATE_READ = 0;
    /**
     * These filter strings label stored rows, so getPush and getInApp only return messages that
     * save wrote under the same label. Renaming either one orphans the rows already stored.
     */
    private static final String FILTER_TYPE_IN_APP = "filter_in_app";
    private static final String FILTER_TYPE_NOTIFICATION = "filter_notification";

    public static List<Message> getPush() {
        return Hub.getDatabase().getFollowPushMessages(FILTER_TYPE_NOTIFICATION);
    }

    public static List<Message> getInApp() {
        return Hub.getDatabase().getFollowPushMessages(FILTER_TYPE_IN_APP);
    }

    public static FollowMessage get(String id) {
        return Hub.getDatabase().getFollowPushMessage(id);
    }

    public static void markAsRead(String... ids) {
        // An empty or null id list returns before the database is touched, so calling with no
        // arguments does nothing.
        if (ids == null || ids.length == 0) return;
        Hub.getDatabase().markAsRead(STATE_READ, ids);
    }

    public static void markAsUnread(String... ids) {
        if (ids == null || ids.length == 0) return;
        Hub.getDatabase().markAsRead(STATE_UNREAD, ids);
    }

    public static void delete(String... ids) {
        if (ids == null || ids.length == 0) return;
        Hub.getDatabase().deleteFollowMessage(ids);
    }

    /**
     * Push is checked first. A message flagged as both push and in-app is stored once, under the
     * notification filter, when push saving is on. If neither setting allows it, the message is
     * not stored.
     */
    public static void save(FollowMessage followMessage) {
        if (Configuration.shouldSaveMessagePush() && followMessage.isPush()) {
            Hub.getDatabase().save(followMessage, FILTER_TYPE_NOTIFICATION);
        } else if (Configuration.shouldSaveMessageInApp() && followMessage.isInApp()) {
            Hub.getDatabase().save(followMessage, FILTER_TYPE_IN_APP);
        }
    }
}
