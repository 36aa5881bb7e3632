/*
 * Base for the app's Volley requests: a header map is filled with default language, JSON and
 * client headers at construction and returned to Volley as the request headers.
 */
package app.network2;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.Response;

public abstract class BaseRequest extends Request {

    public HashMap headers = new HashMap();

    public BaseRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
        // Sends the default locale's language code.
        addHeader("Accept-Language", Locale.getDefault().getLanguage().replace("_", "-"));

        addHeader("Accept", "application/json");
        addHeader("Accept-Charset", "utf-8");
        addHeader("Content-Type", "application/json");
        addHeader("X-Mitanix-Platform", "android");
        addHeader("X-Mitanix-Version", "2.1.0");

    }

    @Override
    final public Map getHeaders() {
        // Rebuilds the map if it was set to null, so Volley never receives null headers.
        if (headers == null) {
            headers = new HashMap();
        }
        return headers;
    }

    public final void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap();
        }
        // A repeated key overwrites the earlier value.
        headers.put(key, value);
    }

}
