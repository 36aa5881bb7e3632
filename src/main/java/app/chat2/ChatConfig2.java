/*
 * Every request goes through api.enqueue with a ResponseHandler around a ParsingCallback. The
 * answer's messages are therefore parsed into pager before the caller's own callback runs. The
 * pager is built last in the constructor because its first page reads storageHolder from this
 * object.
 */
package app.chat2;

import android.content.Context;

import app.chat.AttachmentList;
import app.chat.ChatMessage;
import app.chat.Location2;
import app.chat.MessagePager;
import app.drafts.DraftStore;
import app.media.BitmapData;
import app.network2.JsonBytesRequest;
import app.network2.JsonRequest;
import app.prefs.PreferenceStore;
import app.util.PreferencesAccessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat's controller (the session manager of SdkAppInfo): the open conversation's messages
 * (pager), the server calls that fetch and send them (api), the drafts and the SDK's preferences.
 */
public final class ChatConfig2 {
    public final SdkAppInfo appInfo;
    public final PreferenceStore storageHolder;
    public final PreferencesAccessor accessor;
    public final DraftStore drafts;
    public final Settings settings = new Settings();
    public final SessionState session = new SessionState();
    public final MessageParser messageParser = new MessageParser();
    public final ThreadApi api;
    public final MessagePager pager;
    public String threadUuid;
    public boolean loaded;
    public boolean initialized;
    /**
     * The latest message date that parse has seen; refresh resets it to 0.
     */
    public long lastFetchTime;

    public ChatConfig2(Context context, SdkAppInfo appInfo) {
        this.appInfo = appInfo;
        this.storageHolder = new PreferenceStore(context);
        this.accessor = new PreferencesAccessor(storageHolder);
        this.drafts = new DraftStore(storageHolder);
        this.api = new ThreadApi(context);
        // Must stay after storageHolder: MessagePager's constructor loads its first page with
        // config.storageHolder, which would still be null if it were read earlier.
        this.pager = new MessagePager(this);
    }

    /** Paging state of the open conversation; placeholder is a local-only entry never saved. */
    public static final class Settings {
        public int offset;
        public ChatMessage placeholder;
    }

    /** The connection's listeners and the system message shown when the chat is empty. */
    public static final class SessionState {
        public Object systemMessage;
        public final ArrayList listeners = new ArrayList();
    }

    /** Reads a messages answer into the pager: new messages are added, known ones replaced. */
    public final class MessageParser {
        /**
         * A non-null messages array, even an empty one, marks the config loaded and initialized;
         * an answer without that array changes nothing.
         */
        public final void parse(JSONObject json) {
            JSONArray messages = json.optJSONArray("messages");
            if (messages == null) {
                return;
            }
            for (int i = 0; i < messages.length(); i++) {
                JSONObject o = messages.optJSONObject(i);
                ChatMessage message = new ChatMessage();
                message.uuid = o.optString("uuid");
                // Missing keys fall back to sender "agent", an empty user name and text, date 0, a
                // null thread uuid and local_is_read true, so server messages count as read unless
                // they say otherwise.
                message.sender = o.optString("sender", "agent");
                message.userName = o.optString("userName", "");
                message.text = o.optString("text", "");
                message.date = o.optLong("date");
                message.threadUuid = o.optString("threadUuid", null);
                message.threadClosed = o.optBoolean("threadClosed");
                message.attachments = new AttachmentList(0);
                JSONArray attachments = o.optJSONArray("attachments");
                if (attachments != null) {
                    message.attachments.addFromJson(attachments);
                    // True for any non-empty attachments array, whatever its entries are; left
                    // unset when the key is absent.
                    message.hasImageAttachment = attachments.length() > 0;
                }
                // Marked synced because it came from the server; addMessage replaces an entry with
                // the same uuid, so fetching a message again does not duplicate it.
                message.syncedWithServer = true;
                message.localIsRead = o.optBoolean("local_is_read", true);
                pager.addMessage(message);
                // Keeps the newest date: with lastFetchTime 180 and dates 100 then 250, it ends at
                // 250.
                lastFetchTime = Math.max(lastFetchTime, message.date);
            }
            initialized = true;
            loaded = true;
        }
    }

    /** Forgets the cached conversation, e.g. when the user or the server changes. */
    public final void refresh() {
        // Listeners come off the old pages before those pages are dropped, so a page still held
        // elsewhere cannot reach this pager; pages is then empty, so the new first page gets index
        // 0. initialized and threadUuid keep their values.
        api.reset();
        pager.removeListener();
        pager.pages.clear();
        pager.recentPages.clear();
        pager.loadInitialPages();
        lastFetchTime = 0;
        loaded = false;
    }

    public final void selectThread(String uuid) {
        threadUuid = uuid;
    }

    public final void startThread(String uuid) {
        refresh();
        selectThread(uuid);
    }

    /** Fetches up to limit messages of the thread, newer than since and older than before. */
    public final void fetchMessages(int limit, long since, long before, String threadId, MessageCallback callback) {
        // With limit 20, since 0, before 500 and threadId "t1", the query after the /messages url
        // is ?limit=20&since=0&before=500&thread=t1; a null threadId leaves out the thread
        // parameter.
        StringBuilder url = new StringBuilder(api.buildUrl("/messages")).append("?limit=").append(limit)
                .append("&since=").append(since).append("&before=").append(before);
        if (threadId != null) {
            url.append("&thread=").append(threadId);
        }
        // The one handler fills both handler places of the request, and its callback field is
        // passed to enqueue as well.
        ThreadApi.ResponseHandler handler = new ThreadApi.ResponseHandler(new ParsingCallback(callback));
        api.enqueue(new JsonBytesRequest(url.toString(), handler, handler), handler.callback);
    }

    /**
     * Shows the new message at once (not yet synced) and posts it; the answer holds the message as
     * stored and the replies that follow it. A refused post leaves it pending, with its retry.
     */
    public final ChatMessage sendMessage(String text, String payload, String itemId, BitmapData image, String imagePath, Location2 location, String threadId, MessageCallback callback) {
        // The message is added to the pager before the post, so the list shows it while the
        // request runs; nothing here removes it, whether the post succeeds or fails.
        ChatMessage message = new ChatMessage(threadId, text, image, imagePath, location);
        pager.addMessage(message);
        JSONObject body = message.toJson();
        try {
            // payload and itemId go into the body only when they are non-null.
            if (payload != null) {
                body.put("payload", payload);
            }
            if (itemId != null) {
                body.put("itemId", itemId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ThreadApi.ResponseHandler handler = new ThreadApi.ResponseHandler(new ParsingCallback(callback, message));
        api.enqueue(new JsonRequest(api.buildUrl("/messages"), body, handler, handler), handler.callback);
        return message;
    }

    /** Posts again a message whose sending failed; it keeps its place in the list. */
    public final void resend(ChatMessage message, MessageCallback callback) {
        // pending is cleared before the post, and ParsingCallback sets it again if this attempt
        // also fails.
        message.pending = false;
        sendThreadMessage(message, callback);
    }

    /** Posts a message already shown in the list (a reply from a notification, in threads mode). */
    public final void sendThreadMessage(ChatMessage message, MessageCallback callback) {
        // Unlike sendMessage, this does not add the message to the pager first, and the body
        // carries no payload or itemId.
        ThreadApi.ResponseHandler handler = new ThreadApi.ResponseHandler(new ParsingCallback(callback, message));
        api.enqueue(new JsonRequest(api.buildUrl("/messages"), message.toJson(), handler, handler), handler.callback);
    }

    /** Parses the messages of an answer into the pager before the caller's callback sees it. */
    public final class ParsingCallback implements MessageCallback {
        public final MessageCallback callback;
        /** The message this call posts, if any: pending (to retry) when the post fails. */
        public final ChatMessage sent;

        public ParsingCallback(MessageCallback callback) {
            this(callback, null);
        }

        public ParsingCallback(MessageCallback callback, ChatMessage sent) {
            this.callback = callback;
            this.sent = sent;
        }

        @Override
        public final void onError(ApiError error) {
            // The failed message is marked pending and passed through addMessage again, which
            // replaces the entry with its uuid, so the list holds the pending copy.
            if (sent != null) {
                sent.pending = true;
                pager.addMessage(sent);
            }
            if (callback != null) callback.onError(error);
        }

        @Override
        public final void onStart() {
            if (callback != null) callback.onStart();
        }

        @Override
        public final void onSuccess(Object result) {
            // The result must be a JSONObject; the pager is updated before the caller's onSuccess,
            // so the caller already sees the parsed messages.
            messageParser.parse((JSONObject) result);
            if (callback != null) callback.onSuccess(result);
        }

        @Override
        public final void onComplete() {
            if (callback != null) callback.onComplete();
        }
    }
}
