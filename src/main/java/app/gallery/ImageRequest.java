package app.gallery;

import app.core.data.ChatPrefsHolder;
import ja.b_2;
import requests.BaseRequest;
import http.HeaderParser;
import F8.f_2;
import app.firebase.handlers.ResponseData;

import java.util.Map;

/**
 * A GET request (method 0) for raw bytes that are handed to the listener.
 */
public final class ImageRequest extends BaseRequest {
    public final ChatPrefsHolder listener;

    public ImageRequest(String str, ChatPrefsHolder chatPrefsHolder, b_2 errorListener) {
        super(0, str, errorListener);
        // Responses are not cached, so every run downloads again.
        this.shouldCache = false;
        this.listener = chatPrefsHolder;
    }

    @Override
    public final void deliverResponse(Object obj) {
        this.listener.onResponse((byte[]) obj);
    }

    @Override
    public final Map getParams() {
        // A GET sends no body parameters.
        return null;
    }

    @Override
    public final ResponseData parseNetworkResponse(f_2 networkResponse) {
        // Keeps the body bytes with cache headers parsed from the response.
        return new ResponseData((byte[]) networkResponse.d, HeaderParser.parseCacheHeaders(networkResponse));
    }
}
