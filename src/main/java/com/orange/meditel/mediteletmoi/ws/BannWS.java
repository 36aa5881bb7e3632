/*
 * Downloads a JSON document for the given type through Service.getfromUrl, strips certain high
 * characters from the text and returns it parsed, or null on an I/O or JSON error.
 */
package com.orange.meditel.mediteletmoi.ws;

import com.orange.meditel.mediteletmoi.utils.Service;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BannWS extends MeditelWS {

    public static final String TAG = BannWS.class.getSimpleName();

    public JSONObject getBann(String param) {
        JSONObject obj = null;

        try {
            // param is concatenated into the query without URL encoding, so it must already be a
            // plain token.
            String text = Service.getfromUrl("https://apps.operator.example/monapp/api/backend/v7.8/frontoffice/services.php/api?class=trick&type=" + param);
            StringBuilder stringBuilder = new StringBuilder("");
            char[] listChar = text.toCharArray();

            // drop characters at or above U+FDE8
            for (int i = 0; i < listChar.length; i++) {
                if (listChar[i] < '\uFDE8') {
                    stringBuilder.append(listChar[i]);
                }
            }
            String str = stringBuilder.toString();

            // Throws JSONException, caught below, when the filtered text is not a JSON object.
            obj = new JSONObject(str);

        } catch (JSONException e) {
            // returns null
        } catch (IOException e) {
            // returns null
        }
        return obj;
    }
}
