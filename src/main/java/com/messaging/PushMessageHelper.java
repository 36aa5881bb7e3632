/*
 * A static facade in which each call goes straight to DorbeVex or to FollowInboxManager, with no
 * logic of its own. The attributes field is null until init runs, because it is read from DorbeVex
 * only after DorbeVex.init. The two Inbox instances differ only in the list that getAll returns;
 * lookups, read state and deletion make the same manager calls for both.
 */
package com.messaging;

import android.content.Context;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.attribute.AttributeManager;
import com.dorbevex.android.internal.inbox.FollowInboxManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Public entry point of the push SDK, as the app and the SDK's own classes call it: it hands on to
 * {@link DorbeVex} and to the inbox, and names the types they share.
 */
public class PushMessageHelper {

    /** The user's attributes, sent to the server; set by {@link #init(Context)}. */
    public static AttributeManager attributes;

    /** The in-app messages of the inbox. */
    public static final Inbox inAppMessages = new Inbox(false);

    /** The push messages of the inbox. */
    public static final Inbox pushMessages = new Inbox(true);

    /**
     * DorbeVex is initialised before its attribute manager is read; calling init again replaces
     * attributes with whatever DorbeVex returns at that time.
     */
    public static void init(Context context) {
        DorbeVex.init(context);
        attributes = DorbeVex.getAttributeManager();
    }

    public static boolean isDorbeVexMessage(String message) {
        return DorbeVex.isFollowAnalyticsPushData(message);
    }

    public static String getUserId() {
        return DorbeVex.getCurrentIdentifier();
    }

    public static String getDeviceId() {
        return DorbeVex.getDeviceId();
    }

    public static void logEvent(String eventName) {
        DorbeVex.logEvent(eventName);
    }

    public static void logEvent(String eventName, String details) {
        DorbeVex.logEvent(eventName, details);
    }

    public static void logError(String name) {
        DorbeVex.logError(name);
    }

    public static void logError(String name, String details) {
        DorbeVex.logError(name, details);
    }

    /** A message received by the SDK, as the inbox keeps it. */
    public interface Message {
        String getId();

        String getCampaignId();

        String getMessageType();

        JSONObject getRawData();

        String getTitle();

        String getBody();

        String getDeepLinkUrl();

        Map<String, String> getParams();

        String getUrl();

        String getLayout();

        boolean isInApp();

        boolean isPush();
    }

    /**
     * Each gender carries a fixed code from 1 to 3 through getValue, not its ordinal:
     * FEMALE.getValue() is 2 where ordinal() is 1, so reordering the constants leaves the codes
     * unchanged.
     */
    public enum Gender {
        MALE(1), FEMALE(2), OTHER(3);

        private final int value;

        Gender(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** One box of the inbox (push or in-app messages). */
    public static class Inbox {
        /**
         * Picks the list that getAll reads: true for pushMessages, false for inAppMessages.
         */
        private final boolean push;

        /**
         * Package-private, so code outside com.messaging cannot create boxes beyond the two above.
         */
        Inbox(boolean push) {
            this.push = push;
        }

        public List<Message> getAll() {
            return push ? FollowInboxManager.getPush() : FollowInboxManager.getInApp();
        }

        /**
         * get, markAsRead, markAsUnread and delete ignore push: either box reaches any message by
         * its id, so a push message can also be changed through inAppMessages.
         */
        public Message get(String id) {
            return FollowInboxManager.get(id);
        }

        public void markAsRead(String... ids) {
            FollowInboxManager.markAsRead(ids);
        }

        public void markAsUnread(String... ids) {
            FollowInboxManager.markAsUnread(ids);
        }

        public void delete(String... ids) {
            FollowInboxManager.delete(ids);
        }
    }
}
