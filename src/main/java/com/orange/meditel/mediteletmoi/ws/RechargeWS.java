/*
 * Posts top-up requests to the backend with a basic Authorization header. There is a single
 * recharge with one amount and one promotion id, and a multiple recharge carrying a JSON array of
 * promotions and a token. Both methods append to the inherited mParams list and return the
 * MeditelWS result, which is true only for a non-empty JSON reply; exceptions are printed and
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
import org.json.JSONArray;
import org.json.JSONException;

public class RechargeWS extends MeditelWS {

    public static final String TAG = RechargeWS.class.getSimpleName();

    /**
     * Form key for the single promotion id, used only by demandeRecharge.
     */
    public static final String PARAM_ID_PROMOTION = "idPromotion";

    /**
     * mParams is not reset, so use a fresh instance for each request.
     */
    public boolean demandeRecharge(String emailClient, String numTelClient,
            String numTelConnected, String numTelContactClient, double montantRecharge,
            String idFidelioPromotion, String culture) {

        mParams.add(new BasicNameValuePair(PARAM_EMAIL_CLIENT, emailClient));
        mParams.add(new BasicNameValuePair(PARAM_NUM_TEL_CLIENT, numTelClient));
        mParams.add(new BasicNameValuePair(PARAM_NUM_TEL_CONTACT_CLIENT, numTelContactClient));
        mParams.add(new BasicNameValuePair(PARAM_NUM_TEL_CONNECTED, numTelConnected));
        // The amount is sent in Java's double text form: 50 becomes "50.0" and 12.5 stays "12.5".
        mParams.add(new BasicNameValuePair(PARAM_MONTANT_RECHARGE, String.valueOf(montantRecharge)));
        // idFidelioPromotion travels under idPromotion, and String.valueOf turns a null value into
        // the text "null".
        mParams.add(new BasicNameValuePair(PARAM_ID_PROMOTION, String.valueOf(idFidelioPromotion)));
        mParams.add(new BasicNameValuePair(PARAM_CULTURE, culture));

        Log.i(TAG, "URL : https://apps.operator.example/monapp/v7.8/backend/web/demandePromotion.php");
        // Only the number of parameters is logged, not their values.
        Log.i(TAG, "params : " + mParams.size());

        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mParams,
                    "UTF-8");
            HttpPost post = new HttpPost("https://apps.operator.example/monapp/v7.8/backend/web/demandePromotion.php");
            post.addHeader("Authorization", HttpClient.getBasic());
            post.setEntity(entity);

            // A reply without a '{' or with malformed JSON raises JSONException in executeSingle,
            // which is caught below and gives false.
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
     * Sends the token alongside the contact fields and has no amount or promotion-id field of its
     * own.
     */
    public boolean demandeRechargeMultiple(String emailClient, String numTelClient,
            String numTelConnected, String numTelContactClient, JSONArray listPromotions,
            String culture, String token) {

        mParams.add(new BasicNameValuePair(PARAM_EMAIL_CLIENT, emailClient));
        mParams.add(new BasicNameValuePair(PARAM_NUM_TEL_CLIENT, numTelClient));
        mParams.add(new BasicNameValuePair(PARAM_NUM_TEL_CONTACT_CLIENT, numTelContactClient));
        mParams.add(new BasicNameValuePair(PARAM_NUM_TEL_CONNECTED, numTelConnected));
        // The whole array is sent as one field of JSON text, such as [{"id":3}]. A null
        // listPromotions throws NullPointerException here, before the try, so it reaches the
        // caller.
        mParams.add(new BasicNameValuePair(PARAM_LIST_PROMOTIONS, listPromotions.toString()));
        mParams.add(new BasicNameValuePair(PARAM_TOKEN, token));
        mParams.add(new BasicNameValuePair(PARAM_CULTURE, culture));

        Log.i(TAG, "URL : https://apps.operator.example/monapp/v7.8/backend/web/demandeRechargePromotion.php");
        Log.i(TAG, "params : " + mParams.size());

        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mParams,
                    "UTF-8");
            HttpPost post = new HttpPost("https://apps.operator.example/monapp/v7.8/backend/web/demandeRechargePromotion.php");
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
}
