/*
 * getFAQ fetches the template's FAQ for one number and keeps only the answer's "response" object;
 * its boolean is the only sign that getResponseJsonObject holds this call's result, so read that
 * only after getFAQ returned true.
 */
package com.orange.meditel.mediteletmoi.ws;

import com.orange.meditel.mediteletmoi.utils.Service;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** The FAQ of a line, by template: getFAQ tells whether it came, getResponseJsonObject gives it. */
public class FAQWS extends MeditelWS {

    private JSONObject responseJsonObject;

    public boolean getFAQ(String msisdn, String template) {
        try {
            // optJSONObject yields null when "response" is absent or not an object, so the call
            // then returns false.
            responseJsonObject = new JSONObject(Service.getfromUrl(
                    "https://apps.operator.example/monapp/api/backend/v7.8/frontoffice/assistance/faq/template?msisdn="
                            + msisdn + "&template=" + template)).optJSONObject("response");
            return responseJsonObject != null;
        } catch (JSONException | IOException e) {
            return false;
        }
    }

    public JSONObject getResponseJsonObject() {
        return responseJsonObject;
    }
}
