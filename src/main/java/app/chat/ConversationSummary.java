/*
 * A summary is either filled field by field after the empty constructor or read from one thread
 * object of the JSON answer. optString, optInt and optBoolean fall back to empty text, 0 and
 * false, so a missing key never throws.
 */
package app.chat;

import org.json.JSONObject;

/**
 * One row of the threads list: a conversation as the server lists it ("threads" of the threads
 * answer), or as ThreadsFragment builds it when the user starts a new one.
 */
public final class ConversationSummary {
    public String uuid;
    public String agentName;
    public String lastMessageSender;
    public String lastMessageText;
    public Long lastMessageAt;
    public int unreadCount;
    public boolean closed;

    public ConversationSummary() {
    }

    public ConversationSummary(JSONObject json) {
        uuid = json.optString("uuid");
        agentName = json.optString("agent_name", "");
        lastMessageSender = json.optString("last_message_sender", "");
        lastMessageText = json.optString("last_message_text", "");
        // optLong gives 0 for a missing key, so lastMessageAt is null only on a summary built with
        // the empty constructor.
        lastMessageAt = json.optLong("last_message_at");
        unreadCount = json.optInt("unread_count");
        closed = json.optBoolean("closed");
    }
}
