/*
 * Callback for an API call whose success payload is a JSON object. On success, it marks each
 * message in the list given at construction as locally read and then passes the JSON to the
 * owner's messageParser. The error, start and finish callbacks do nothing. The constructor used
 * sets kind to 0 or 1.
 */
package app.chat2;

import java.util.ArrayList;
import java.util.ListIterator;

import app.api.ApiRequest;
import app.chat.ChatMessage;
import app.chat.MessagePager;

import org.json.JSONObject;

public final class JsonResponseHandler implements MessageCallback {

    public JsonResponseHandler(ChatConfig2 chatconfig, ApiRequest request, ArrayList<ChatMessage> list) {
        kind = 0;

        owner = chatconfig;
        items = list;
    }

    public final ChatConfig2 owner;
    public final ArrayList<ChatMessage> items;

    @Override
    public final void onError(ApiError apiError) {
    }

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onSuccess(Object ja) {
        // The payload must be a JSONObject; any other type throws ClassCastException.
        JSONObject jo = (JSONObject) ja;
        MessagePager messagePager = this.owner.pager;
        ArrayList<ChatMessage> items = this.items;
        // Throws NullPointerException when the owner has no pager, before any message is changed.
        messagePager.getClass();
        // Every message is flagged before parsing starts; with an empty list, only the parse runs.
        ListIterator<ChatMessage> listIterator = items.listIterator();
        while (listIterator.hasNext()) {
            ChatMessage chatMessage = listIterator.next();
            chatMessage.localIsRead = true;
        }
        Session.getInstance().getClass();
        this.owner.messageParser.parse(jo);
    }

    @Override
    public final void onFinished() {
    }

    private final void handleFailure(ApiError apiError) {
    }

    private final void handleRetry(ApiError apiError) {
    }

    private final void handleTimeout() {
    }

    private final void handleDone() {
    }

    private final void handleCancel() {
    }

    private final void handleReset() {
    }

    public final int kind;

    /**
     * Unlike the other constructor, this one takes no request and sets kind to 1.
     */
    public JsonResponseHandler(ChatConfig2 chatconfig, ArrayList<ChatMessage> list) {
        kind = 1;

        owner = chatconfig;
        items = list;
    }
}
