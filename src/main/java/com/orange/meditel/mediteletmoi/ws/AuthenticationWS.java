/*
 * Sends the activation login request: it adds the phone number, activation code, device type,
 * token and app version to the inherited parameter list, posts them form-encoded and reports
 * whether the backend answered with a non-empty JSON object.
 */
package com.orange.meditel.mediteletmoi.ws;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import org.json.JSONException;

public class AuthenticationWS extends MeditelWS {

    public static final String TAG = AuthenticationWS.class.getSimpleName();

    /**
     * Unlike FacturesWS and RechargeWS, no Authorization header is added. mParams is never
     * cleared, so calling this twice on one instance sends both sets of parameters; use a new
     * instance per login. Any exception is printed and turned into false.
     */
    public boolean login(String numTel, String codeActivation, String token, String appVersion) {

        mParams.add(new BasicNameValuePair(PARAM_NUM_TEL_CLIENT, numTel));
        mParams.add(new BasicNameValuePair(PARAM_CODE_ACTIVATION, codeActivation));
        mParams.add(new BasicNameValuePair(PARAM_DEVICE_TYPE, "Android"));
        mParams.add(new BasicNameValuePair(PARAM_TOKEN, token));
        mParams.add(new BasicNameValuePair("appVersion", appVersion));
        Log.i("url", "https://apps.operator.example/monapp/v7.8/backend/web/login.php");

        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mParams, "UTF-8");
            HttpPost post = new HttpPost("https://apps.operator.example/monapp/v7.8/backend/web/login.php");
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
