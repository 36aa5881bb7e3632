/*
 * Makes the chat server's HTTP calls. URLs are built from ChatConfig's host, and requests go on a
 * JwtRequest queue with a disk cache in the app's cache directory. Answers reach a MessageCallback
 * through ResponseHandler in the order onStart, then onSuccess or onError, then onComplete; when
 * offline, fetch plays that same order at once.
 */
package app.chat2;

import android.content.Context;

import app.network2.JwtRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat server's calls: URLs on the configured host, queued on Volley with the session's JWT.
 */
public final class ThreadApi {
    /** Whether the device is online (ConnectionChangeReceiver); offline calls fail at once. */
    public static boolean connected = true;

    public final JwtRequest queue;

    public ThreadApi(Context context) {
        queue = new JwtRequest(new DiskBasedCache(new File(context.getCacheDir(), "mitanix")), new BasicNetwork(new HurlStack()), ChatConfig.instance);
        // The queue's dispatch threads start here; requests added before start would wait unsent.
        queue.start();
    }

    /** The offline path: the call named name can't be made, its callback hears so. */
    public static void fetch(MessageCallback callback, String name) {
        callback.onStart();
        callback.onError(new ApiError(0, "No connection: " + name));
        callback.onComplete();
    }

    public final String buildUrl(String path) {
        ChatConfig config = ChatConfig.getInstance();
        // A null or empty hostName falls back to domainName plus a fixed suffix. path follows
        // "/1.0", so "/threads" ends the URL as /1.0/threads.
        String host = config.hostName != null && !config.hostName.isEmpty() ? config.hostName : config.domainName + ".example";
        return "https://" + host + "/1.0" + path;
    }

    public final void enqueue(Request request, MessageCallback callback) {
        // onStart fires before the request is queued, so it precedes any answer.
        callback.onStart();
        queue.add(request);
    }

    /** Drops the calls still queued, e.g. when another conversation opens. */
    public final void reset() {
        // The filter accepts every request. Volley delivers no response for a cancelled request,
        // so its callback gets neither onError nor onComplete.
        queue.cancelAll(request -> true);
    }

    /** Hands a Volley answer (JSON or its bytes) or error to a MessageCallback. */
    public static final class ResponseHandler implements Response.Listener, Response.ErrorListener {
        public final MessageCallback callback;

        public ResponseHandler(MessageCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onResponse(Object response) {
            try {
                // A byte[] must hold a UTF-8 JSON object. The bytes of an array such as [1] make
                // JSONObject throw, and the error goes out with code 0. A JSONException thrown by
                // onSuccess itself lands in the same place.
                callback.onSuccess(response instanceof byte[]
                        ? new JSONObject(new String((byte[]) response, StandardCharsets.UTF_8)) : response);
            } catch (JSONException e) {
                callback.onError(new ApiError(0, e.getMessage()));
            }
            callback.onComplete();
        }

        @Override
        public final void onErrorResponse(VolleyError error) {
            callback.onError(ApiError.fromResponse(error));
            callback.onComplete();
        }
    }
}
