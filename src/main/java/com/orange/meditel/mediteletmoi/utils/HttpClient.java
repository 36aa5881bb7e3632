/*
 * Builds an AsyncHttpClient that sends HTTP Basic authentication with its requests, and also
 * returns the same header value for callers that set it themselves.
 */
package com.orange.meditel.mediteletmoi.utils;

import android.content.Context;
import android.util.Base64;

import com.loopj.android.http.AsyncHttpClient;

public class HttpClient {

    public static String basic ;

    public static AsyncHttpClient getClient(Context mContext) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);

        // Both methods rebuild and overwrite the shared static field: user and password are joined
        // with a colon and Base64-encoded without line breaks.
        basic = "Basic "
                + Base64.encodeToString(("YOUR_USERNAME"+":"+
                        "YOUR_PASSWORD").getBytes(), Base64.NO_WRAP);
        client.addHeader("Authorization",
                basic);
        return client;
    }



    public static String getBasic() {
        basic = "Basic "
                + Base64.encodeToString(("YOUR_USERNAME"+":"+
                "YOUR_PASSWORD").getBytes(), Base64.NO_WRAP);
        return basic;

    }


}
