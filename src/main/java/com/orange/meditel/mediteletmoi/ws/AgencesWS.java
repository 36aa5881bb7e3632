/*
 * Fetches the list of sales points from the backend and turns its JSON entries into Agences
 * objects. getAgenceServer sends a form-encoded POST over HttpURLConnection with a basic
 * Authorization header and returns the parsed JSON reply, or null on any network or parse failure.
 * It uses none of the inherited MeditelWS request machinery or result fields. getAgences is a
 * static converter that a caller can apply to a JSONArray taken from that reply.
 */
package com.orange.meditel.mediteletmoi.ws;

import android.net.Uri;

import com.orange.meditel.mediteletmoi.OrangeApp;
import com.orange.meditel.mediteletmoi.bo.Agences;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgencesWS extends MeditelWS {

    public static final String TAG = AuthenticationWS.class.getSimpleName();

    public JSONObject getAgenceServer() {
        String line;
        JSONObject jsonObject = null;
        URL url;

        try {
            url = new URL("https://apps.operator.example/monapp/api/backend/v7.8/frontoffice/point/index");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            // Both limits are 60 seconds, longer than the 20 s connect and 70 s socket limits used
            // by MeditelWS.executeSingle.
            conn.setReadTimeout(60000);
            conn.setConnectTimeout(60000);
            conn.setRequestMethod("POST");

            // Output must be enabled before getOutputStream is called, otherwise the form body
            // cannot be written.
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Authorization", HttpClient.getBasic());

            Uri.Builder builder = new Uri.Builder();
            // Builds only the query part: with token "abc" and culture "fr" the encoded query is
            // token=abc&os=Android&culture=fr, which is written as the POST body rather than
            // appended to the URL.
            builder.appendQueryParameter("token", ClientMeditel.sharedInstance()
                    .getmUdid())
                    .appendQueryParameter("os", "Android")
                    .appendQueryParameter("culture", Utils.loadLocale(OrangeApp.getInstance().getContext()));

            String query = builder.build().getEncodedQuery();

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();

            // read the response
            conn.getResponseCode();

            // Lines are concatenated with their line breaks dropped. getInputStream throws
            // IOException for an error status, which ends in a null return.
            String response = "";
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            while (((line = in.readLine()) != null)) {
                response += line;
            }
            // Throws JSONException if the body is empty or is not a JSON object, including a
            // top-level array; either failure leaves jsonObject null.
            jsonObject = new JSONObject(response);

        } catch (JSONException e) {
            // returns null
        } catch (IOException e) {
            // returns null
        }

        // Null means the request or the parsing failed, so callers must check before use.
        return jsonObject;
    }

    /**
     * Each element is converted inside its own try block, so one element with a missing required
     * key is logged and skipped while the rest are kept. An empty array gives an empty list.
     */
    public static ArrayList<Agences> getAgences(JSONArray jArray) {
        ArrayList<Agences> agences = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            try {
                JSONObject oneObject = jArray.getJSONObject(i);
                // Pulling items from the array
                Agences agencesObj = new Agences();
                // getString throws JSONException when the key is absent, which drops the whole
                // element.
                agencesObj.setId(oneObject.getString("id"));
                agencesObj.setRegion(oneObject.getString("region"));
                agencesObj.setPoint_vente(oneObject.getString("point_vente"));
                agencesObj.setAdresse(oneObject.getString("adresse"));
                agencesObj.setQuartier(oneObject.getString("quartier"));
                agencesObj.setVille(oneObject.getString("ville"));
                agencesObj.setTel1(oneObject.getString("tel1"));
                agencesObj.setTel2(oneObject.getString("tel2"));
                agencesObj.setSav(oneObject.getString("sav"));
                agencesObj.setLon(oneObject.getString("lat"));
                agencesObj.setLat(oneObject.getString("lon"));
                agencesObj.setHoraire(oneObject.getString("horaire"));
                // The Arabic fields use optString, so a missing key yields an empty string instead
                // of dropping the element.
                agencesObj.setRegionAr(oneObject.optString("region_ar"));
                agencesObj.setPointVenteAr(oneObject.optString("point_vente_ar"));
                agencesObj.setAdresseAr(oneObject.optString("adresse_ar"));
                agencesObj.setQuartierAr(oneObject.optString("quartier_ar"));
                agencesObj.setVilleAr(oneObject.optString("ville_ar"));
                agences.add(agencesObj);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return agences;
    }
}
