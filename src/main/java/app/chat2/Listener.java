/*
 * Adapts a thread-list request to a PlatformViewState. Start, error and completion are forwarded
 * one-to-one. A successful JSON response is turned into ConversationSummary objects, one per
 * element of its "threads" array, and handed to updateCueList.
 */
package app.chat2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat.ConversationSummary;
import app.core.data.PlatformViewState;

public final class Listener implements MessageCallback {
    public final PlatformViewState listener;

    public Listener(PlatformViewState listener) {
        this.listener = listener;
    }

    @Override
    public final void onStart() {
        listener.runAction();

    }

    @Override
    public final void onSuccess(Object result) {
        JSONObject json = (JSONObject) result;
        try {
            // If the array is missing or an element is not an object, the JSONException is
            // swallowed and updateCueList is never called, so the view state keeps its earlier
            // list.
            ArrayList threads = new ArrayList();
            for (int idx = 0; idx < json.getJSONArray("threads").length(); idx++) {
                ConversationSummary summary = new ConversationSummary(json.getJSONArray("threads").getJSONObject(idx));
                threads.add(summary);
            }

            listener.updateCueList(threads);
        } catch (JSONException ignored) {

        }
    }

    @Override
    public final void onError(ApiError error) {
        listener.onStateChanged(error);
    }

    @Override
    public final void onComplete() {
        listener.onFinished();
    }
}
