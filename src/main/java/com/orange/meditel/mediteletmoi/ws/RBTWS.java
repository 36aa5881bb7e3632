/*
 * Each public call fills a Uri.Builder with form fields, starting with the token and ending with
 * the culture, and hands it to post with its path under the RBT base address. The four Adhan and
 * Douaa calls share service, differing only by service name and action. post sends the fields as a
 * URL-encoded POST body with the inherited timeouts and a Basic authorization header, reads the
 * whole answer and parses it as one JSON object.
 */
package com.orange.meditel.mediteletmoi.ws;

import android.net.Uri;

import com.orange.meditel.mediteletmoi.utils.HttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ring back tone calls: catalogue, a category's pages, the client's album, buying a tone,
 * unsubscribing, and the Adhan and Douaa services. Each posts its form to the RBT backend and
 * returns the answer's JSON, or null on any JSON or I/O failure.
 */
public class RBTWS extends MeditelWS {

    public static final String TAG = RBTWS.class.getSimpleName();
    private static final String URL_RBT = "https://apps.operator.example/selfcare/api/backend/v7.8/rbt/";

    public JSONObject getRBTCatalogs(String token, String culture) {
        return post("catalog", new Uri.Builder().appendQueryParameter(PARAM_TOKEN, token)
                .appendQueryParameter(PARAM_CULTURE, culture));
    }

    public JSONObject getRBTCatalogsByCategories(String idCategory, String token, int page, String culture) {
        return post("category", new Uri.Builder().appendQueryParameter(PARAM_TOKEN, token)
                .appendQueryParameter("category", idCategory)
                .appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter(PARAM_CULTURE, culture));
    }

    public JSONObject getRBTMonAlbum(String token, String culture) {
        return post("my-album", new Uri.Builder().appendQueryParameter(PARAM_TOKEN, token)
                .appendQueryParameter(PARAM_CULTURE, culture));
    }

    public JSONObject buyRbtTone(String token, String toneCode, String toneId, String culture) {
        return post("buy", new Uri.Builder().appendQueryParameter(PARAM_TOKEN, token)
                .appendQueryParameter("code", toneCode)
                .appendQueryParameter("id", toneId)
                .appendQueryParameter(PARAM_CULTURE, culture));
    }

    public JSONObject unscribeRbt(String token, String culture) {
        return post("unsubscribe", new Uri.Builder().appendQueryParameter(PARAM_TOKEN, token)
                .appendQueryParameter(PARAM_CULTURE, culture));
    }

    public JSONObject adhanActivate(String token, String culture) {
        // Sends service=adhan and action=enable, between the token and culture fields.
        return service("adhan", "enable", token, culture);
    }

    public JSONObject douaaActivate(String token, String culture) {
        return service("douaa", "enable", token, culture);
    }

    public JSONObject adhanDesactivate(String token, String culture) {
        return service("adhan", "disable", token, culture);
    }

    public JSONObject douaaDesactivate(String token, String culture) {
        return service("douaa", "disable", token, culture);
    }

    private JSONObject service(String service, String action, String token, String culture) {
        return post("service", new Uri.Builder().appendQueryParameter(PARAM_TOKEN, token)
                .appendQueryParameter("service", service)
                .appendQueryParameter("action", action)
                .appendQueryParameter(PARAM_CULTURE, culture));
    }

    private JSONObject post(String path, Uri.Builder params) {
        try {
            // A new connection is opened for every call; nothing is kept between calls.
            HttpURLConnection conn = (HttpURLConnection) new URL(URL_RBT + path).openConnection();
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Authorization", HttpClient.getBasic());
            OutputStream os = conn.getOutputStream();
            // getEncodedQuery joins the fields as percent-encoded name=value pairs with "&", for
            // example token=abc&culture=fr, and the body is that text in UTF-8.
            os.write(params.build().getEncodedQuery().getBytes("UTF-8"));
            os.close();

            StringBuilder response = new StringBuilder();
            // For an HTTP error status getInputStream throws IOException, so such an answer also
            // ends in null.
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            // readLine drops line breaks, so lines are joined directly; JSON needs no newlines
            // between its tokens.
            while ((line = in.readLine()) != null) {
                response.append(line);
            }
            in.close();
            // The answer must be a single JSON object; an array or other text throws
            // JSONException, giving null.
            return new JSONObject(response.toString());
        } catch (JSONException | IOException e) {
            return null;
        }
    }
}
