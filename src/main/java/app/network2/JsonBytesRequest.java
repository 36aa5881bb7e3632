package app.network2;

import app.transport.NetworkResponse;

import app.firebase.handlers.ResponseData;

import app.netcore.CacheEntry;
import app.netcore.Listener;
import app.netcore.ResponseListener;

import app.nettools.HeaderParser;

/**
 * GET request whose success result is the raw response bytes, delivered as a byte[].
 */
public final class JsonBytesRequest extends BaseRequest {

    public final ResponseListener successListener;

    public JsonBytesRequest(String url, ResponseListener successListener, Listener errorListener) {
        super(0, url, errorListener);
        this.successListener = successListener;
    }

    @Override
    public final void deliverResponse(Object response) {
        this.successListener.onResponse((byte[]) response);
    }

    @Override
    public final ResponseData parseNetworkResponse(NetworkResponse response) {

        // Cache metadata comes from the response headers, so the byte result can be cached like
        // any other request.
        CacheEntry cacheEntry = HeaderParser.parseCacheHeaders(response);

        return new ResponseData((byte[]) response.data, cacheEntry);

    }
}
