/*
 * GET request that hands the raw response body bytes to the success listener, unparsed, with cache
 * metadata from the response headers.
 */
package app.network2;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public final class JsonBytesRequest extends BaseRequest {

    public final Response.Listener successListener;

    public JsonBytesRequest(String url, Response.Listener successListener, Response.ErrorListener errorListener) {
        // Method 0 is Volley's GET.
        super(0, url, errorListener);
        this.successListener = successListener;
    }

    @Override
    public final void deliverResponse(Object response) {
        this.successListener.onResponse((byte[]) response);
    }

    @Override
    public final Response parseNetworkResponse(NetworkResponse response) {

        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);

        // No parsing step, so this path never yields a parse error.
        return Response.success((byte[]) response.data, cacheEntry);

    }
}
