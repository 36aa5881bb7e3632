/*
 * POST request that sends a JSON object as a UTF-8 body and delivers the reply parsed as a
 * JSONObject. The body string is fixed at construction. Volley calls getBody when sending and
 * parseNetworkResponse on a worker thread, then passes the parsed object to deliverResponse.
 */
package app.network2;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public class JsonRequest extends BaseRequest {

    public final Response.Listener successListener;
    public final String requestBody;

    public JsonRequest(String url, JSONObject jsonRequest, Response.Listener successListener, Response.ErrorListener errorListener) {
        // Method 1 is Volley's POST.
        super(1, url, errorListener);

        this.successListener = successListener;

        // Serialized once, so later changes to jsonRequest are not sent.
        this.requestBody = jsonRequest.toString();

    }

    @Override
    public final void deliverResponse(Object response) {
        this.successListener.onResponse(response);
    }

    @Override
    public byte[] getBody() {

        try {
            // If UTF-8 is unavailable, the failure is logged and null is returned, so the request
            // has no body.
            return this.requestBody == null ? null : this.requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            Log.wtf("Volley", String.format(Locale.US, "Unsupported Encoding while trying to get the bytes of %s using %s", this.requestBody, "utf-8"));
            return null;
        }

    }

    @Override
    public final String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public final Response parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the Content-Type header, or Volley's default when
            // none is given.
            String jsonString = new String((byte[]) response.data, HttpHeaderParser.parseCharset((Map) response.headers));
            // The reply must be a JSON object; an array or plain text throws JSONException.
            JSONObject jsonObject = new JSONObject(jsonString);

            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);

            return Response.success(jsonObject, cacheEntry);

        } catch (UnsupportedEncodingException e) {
            ParseError error = new ParseError(e);
            return Response.error(error);
        } catch (JSONException e) {
            ParseError error = new ParseError(e);
            return Response.error(error);
        }
    }
}
