/*
 * Volley passes the body bytes that parseNetworkResponse wraps with cache headers to
 * deliverResponse, which casts them to byte[].
 */
package app.gallery;

import app.network2.BaseRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * A GET request for raw bytes that are handed to the listener.
 */
public final class ImageRequest extends BaseRequest {
    public final Response.Listener listener;

    public ImageRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, errorListener);
        // With caching off, every download goes to the network even though cache headers are
        // parsed.
        setShouldCache(false);
        this.listener = listener;
    }

    @Override
    public final void deliverResponse(Object response) {
        this.listener.onResponse((byte[]) response);
    }

    @Override
    public final Map getParams() {
        // No form parameters are sent.
        return null;
    }

    @Override
    public final Response parseNetworkResponse(NetworkResponse networkResponse) {
        return Response.success(networkResponse.data, HttpHeaderParser.parseCacheHeaders(networkResponse));
    }
}
