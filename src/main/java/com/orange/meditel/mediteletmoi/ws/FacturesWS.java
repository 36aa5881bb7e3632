/*
 * Requests invoice lists from the backend through several endpoint variants. Each method appends
 * its form fields to the inherited mParams list, logs them, posts them form-encoded with a basic
 * Authorization header and hands the request to MeditelWS. It returns true only when the reply
 * parses to a non-empty JSON object, which the caller then reads through getResponseJsonObject.
 * Because mParams accumulates, each instance should serve a single call; a second method on the
 * same instance would also send the first method's fields. Every checked exception is printed and
 * reported as false.
 */
package com.orange.meditel.mediteletmoi.ws;

import android.util.Log;

import com.orange.meditel.mediteletmoi.utils.HttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import org.json.JSONException;

public class FacturesWS extends MeditelWS {

    public static final String TAG = FacturesWS.class.getSimpleName();

    /**
     * Targets the getListFactures.php script. String.valueOf turns a null phone number or payment
     * code into the literal text "null" rather than leaving the field out; culture is passed as
     * is.
     */
    public boolean getListFactures(String codePaiement, String numTelClient,
            String numTelConnected, String culture) {

        mParams.add(new BasicNameValuePair(PARAM_CODE_PAIEMENT, String.valueOf(codePaiement)));
        mParams.add(new BasicNameValuePair(PARAM_NUM_TEL_CLIENT, String.valueOf(numTelClient)));
        mParams.add(new BasicNameValuePair(PARAM_NUM_TEL_CONNECTED, String.valueOf(numTelConnected)));
        mParams.add(new BasicNameValuePair(PARAM_CULTURE, culture));

        Log.d("PREDEV", "FacturesWS getListFactures params : " + mParams.toString());
        Log.d("PREDEV", "FacturesWS getListFactures url : https://apps.operator.example/monapp/v7.8/backend/web/getListFactures.php");

        try {
            // UnsupportedEncodingException cannot occur for UTF-8, but it must be caught because
            // the constructor declares it.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mParams,
                    "UTF-8");
            HttpPost post = new HttpPost("https://apps.operator.example/monapp/v7.8/backend/web/getListFactures.php");
            post.addHeader("Authorization", HttpClient.getBasic());
            post.setEntity(entity);

            // A reply that has no '{' or is malformed raises JSONException inside executeSingle,
            // which lands in the catch below and yields false.
            return execute(post);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after an exception; a normal response returns from inside the try block.
        return false;
    }

    /**
     * Same fields as getListFactures with the token added first, sent to the facture/consult API
     * instead of the .php script.
     */
    public boolean getListFacturesNewWS(String token, String codePaiement, String numTelClient,
                                     String numTelConnected, String culture) {

        // The token goes through String.valueOf, so a null token is sent as "null";
        // getListFacturesMobile passes its token unchanged instead.
        mParams.add(new BasicNameValuePair(PARAM_TOKEN, String.valueOf(token)));
        mParams.add(new BasicNameValuePair(PARAM_CODE_PAIEMENT, String.valueOf(codePaiement)));
        mParams.add(new BasicNameValuePair(PARAM_NUM_TEL_CLIENT, String.valueOf(numTelClient)));
        mParams.add(new BasicNameValuePair(PARAM_NUM_TEL_CONNECTED, String.valueOf(numTelConnected)));
        mParams.add(new BasicNameValuePair(PARAM_CULTURE, culture));

        Log.d("PREDEV", "FacturesWS getListFactures params : " + mParams.toString());
        Log.d("PREDEV", "FacturesWS getListFactures url : https://apps.operator.example/monapp/api/backend/v7.8/facture/consult");

        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mParams,
                    "UTF-8");
            HttpPost post = new HttpPost("https://apps.operator.example/monapp/api/backend/v7.8/facture/consult");
            post.addHeader("Authorization", HttpClient.getBasic());
            post.setEntity(entity);

            return execute(post);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Mobile variant that identifies the client only by token and culture.
     */
    public boolean getListFacturesMobile(String token, String culture) {

        mParams.add(new BasicNameValuePair(PARAM_TOKEN, token));
        mParams.add(new BasicNameValuePair(PARAM_CULTURE, culture));

        Log.d("PREDEV", "FacturesWS getListFacturesMobile token : " + mParams.toString());
        Log.d("PREDEV", "FacturesWS getListFacturesMobile url : https://apps.operator.example/monapp/v7.8/backend/web/getListFacturesMobile.php");

        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mParams,
                    "UTF-8");
            HttpPost post = new HttpPost("https://apps.operator.example/monapp/v7.8/backend/web/getListFacturesMobile.php");
            post.addHeader("Authorization", HttpClient.getBasic());
            post.setEntity(entity);

            return execute(post);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sends the client number under msisdn_client and calls executeSingle directly with no cookie
     * store, which is what execute(post) does too, so the outcome matches the other methods.
     */
    public boolean getListFacturesMobileNewWS(String token, String msisdnClient, String culture) {

        mParams.add(new BasicNameValuePair(PARAM_TOKEN, token));
        mParams.add(new BasicNameValuePair(PARAM_NUM, msisdnClient));
        mParams.add(new BasicNameValuePair(PARAM_CULTURE, culture));

        // Logs under the tag "FacturesWS" rather than "PREDEV", so filtering logcat by PREDEV does
        // not show this call.
        Log.d("FacturesWS", "FacturesWS getListFacturesMobile token : " + mParams.toString());
        Log.d("FacturesWS", "FacturesWS getListFacturesMobile url : https://apps.operator.example/monapp/api/backend/v7.8/facture/consult");

        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mParams,
                    "UTF-8");
            HttpPost post = new HttpPost("https://apps.operator.example/monapp/api/backend/v7.8/facture/consult");
            post.addHeader("Authorization", HttpClient.getBasic());
            post.setEntity(entity);

            return executeSingle(post, null);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Extends getListFacturesMobileNewWS with the client's payment code, sent under the key held
     * in PARAM_NUM_CODE_PAYMENT.
     */
    public boolean getListFacturesMobileNewWSAutre(String token, String msisdnClient,String codePaiementClient, String culture) {

        mParams.add(new BasicNameValuePair(PARAM_TOKEN, token));
        mParams.add(new BasicNameValuePair(PARAM_NUM, msisdnClient));
        mParams.add(new BasicNameValuePair(PARAM_NUM_CODE_PAYMENT, codePaiementClient));
        mParams.add(new BasicNameValuePair(PARAM_CULTURE, culture));

        Log.d("PREDEV", "FacturesWS getListFacturesMobile token : " + mParams.toString());
        Log.d("PREDEV", "FacturesWS getListFacturesMobile url : https://apps.operator.example/monapp/api/backend/v7.8/facture/consult");

        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mParams,
                    "UTF-8");
            HttpPost post = new HttpPost("https://apps.operator.example/monapp/api/backend/v7.8/facture/consult");
            post.addHeader("Authorization", HttpClient.getBasic());
            post.setEntity(entity);

            // On false, getmResultCode and getmMessageError hold the HTTP status and reason phrase
            // if a response arrived.
            return execute(post);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
}
