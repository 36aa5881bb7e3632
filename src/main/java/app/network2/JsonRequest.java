package app.network2;

import app.transport.NetworkResponse;

import app.firebase.handlers.ResponseData;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.netcore.CacheEntry;
import app.netcore.Listener;
import app.netcore.LogFormat;
import app.netcore.ParseError;
import app.netcore.ResponseListener;

import app.nettools.HeaderParser;

/**
 * POST request sending a JSON object body and delivering the parsed JSONObject on success.
 */
public class JsonRequest extends BaseRequest {

    public final ResponseListener successListener;
    public final String requestBody;

    public JsonRequest(String url, JSONObject jsonRequest, ResponseListener successListener, Listener errorListener) {
        super(1, url, errorListener);

        this.successListener = successListener;

        // Serialized once at construction, so later changes to jsonRequest are not sent; a null
        // jsonRequest throws here.
        this.requestBody = jsonRequest.toString();

    }

    @Override
    public final void deliverResponse(Object response) {
        this.successListener.onResponse(response);
    }

    @Override
    public byte[] getBody() {

        try {
            // Encoded as UTF-8 to match the charset declared in getBodyContentType.
            return this.requestBody == null ? null : this.requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            // UTF-8 is always supported on Java platforms, so this branch is not expected to run;
            // the request then has no body.
            Log.wtf("Volley", LogFormat.format("Unsupported Encoding while trying to get the bytes of %s using %s", new Object[]{this.requestBody, "utf-8"}));
            return null;
        }

    }

    @Override
    public final String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public final ResponseData parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers, not from the request's UTF-8 setting.
            String jsonString = new String((byte[]) response.data, HeaderParser.parseCharset((Map) response.headers));
            JSONObject jsonObject = new JSONObject(jsonString);

            CacheEntry cacheEntry = HeaderParser.parseCacheHeaders(response);

            return new ResponseData(jsonObject, cacheEntry);

        } catch (UnsupportedEncodingException e) {
            ParseError error = new ParseError(e);
            return new ResponseData(error);
        } catch (JSONException e) {
            ParseError error = new ParseError(e);
            return new ResponseData(error);
        }
    }
}
