/*
 * Base class for the backend request helpers: subclasses fill mParams, build an HttpRequestBase
 * and call execute, which runs it on a fresh DefaultHttpClient with fixed timeouts. executeSingle
 * stores the HTTP status code and reason phrase, reads the body, trims anything before the first
 * brace and parses the rest into mResponseJsonObject, which callers fetch afterwards through
 * getResponseJsonObject. The boolean result is true only for a non-empty JSON object. The result
 * fields are plain instance state with no synchronization, so one instance serves one request on
 * one thread.
 */
package com.orange.meditel.mediteletmoi.ws;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class MeditelWS {

    public static final String TAG = MeditelWS.class.getSimpleName();

    /**
     * Milliseconds: 20 s to connect and 70 s of socket inactivity while waiting for data.
     */
    protected static final int CONNECTION_TIMEOUT = 20 * 1000;
    protected static final int SOCKET_TIMEOUT = 70 * 1000;

    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_DEVICE_TYPE = "device";
    public static final String PARAM_CULTURE = "culture";
    public static final String PARAM_NUM_TEL_CONNECTED = "numTelConnected";
    public static final String PARAM_NUM_TEL_CLIENT = "numTelClient";
    public static final String PARAM_EMAIL_CLIENT = "emailClient";
    public static final String PARAM_MONTANT_RECHARGE = "montantRecharge";
    public static final String PARAM_LIST_PROMOTIONS = "listPromotions";
    public static final String PARAM_REFERENCE_FACTURES = "referenceFactures";
    public static final String PARAM_REFERENCE_ADVANCE = "referenceAdvance";
    public static final String PARAM_CODE_PAIEMENT = "codePaiement";
    public static final String PARAM_CODE_ACTIVATION = "codeActivation";
    public static final String PARAM_CODE_FIDELIO = "codeFidelio";
    public static final String PARAM_NUM_TEL_CONTACT_CLIENT = "numTelContactClient";
    public static final String PARAM_NUM = "msisdn_client";
    public static final String PARAM_NUM_CODE_PAYMENT = "codePaiment_client";


    /**
     * Char buffer size for stringFromStream, also used as its fallback StringBuilder capacity.
     */
    private static final int READ_BUFFER_SIZE = 4096;
    protected int mResultCode;

    protected String mMessageError;
    protected String mResponseBody;
    protected JSONObject mResponseJsonObject;

    /**
     * Request form fields; they are never cleared here, so they accumulate across calls on the
     * same instance.
     */
    protected List<NameValuePair> mParams = new ArrayList<NameValuePair>();
    protected List<NameValuePair> mParamsUrl = new ArrayList<NameValuePair>();

    /**
     * Builds a query string with a leading '?': [(a,"x y"),(b,"1")] gives "?a=x+y&b=1", and an
     * empty list gives "?". URLEncoder.encode without a charset uses the platform default
     * encoding, and a null name or value throws NullPointerException.
     */
    public static String urlEncodeParams(List<NameValuePair> params) {
        StringBuilder res = new StringBuilder();
        res.append("?");
        for (int i = 0, c = params.size(); i < c; i++) {
            NameValuePair param = params.get(i);
            if (i > 0) {
                res.append('&');
            }
            res.append(URLEncoder.encode(param.getName()));
            res.append('=');
            res.append(URLEncoder.encode(param.getValue()));
        }
        return res.toString();
    }

    private String stringFromStream(InputStream stream, long streamLength) throws IOException {
        // Decodes with the platform default charset, not the charset the response declares.
        InputStreamReader isr = new InputStreamReader(stream);

        // A known length of 1000 bytes gives a starting capacity of 500 chars, and an unknown
        // length of -1 falls back to 4096. This only sizes the builder; the loop still reads the
        // whole stream.
        int capacity = (streamLength < 0) ? READ_BUFFER_SIZE : (int) (streamLength / 2);
        StringBuilder sb = new StringBuilder(capacity);

        char[] buffer = new char[READ_BUFFER_SIZE];
        int read = -1;

        while ((read = isr.read(buffer, 0, READ_BUFFER_SIZE)) != -1) {
            sb.append(buffer, 0, read);
        }
        return sb.toString();

    }

    protected boolean execute(HttpRequestBase request) throws ClientProtocolException,
            IOException, JSONException {

        return execute(request, null);
    }

    protected boolean execute(HttpRequestBase request, CookieStore cookieStore)
            throws ClientProtocolException, IOException, JSONException {

        return executeSingle(request, cookieStore);
    }

    protected boolean executeSingle(HttpRequestBase request, CookieStore cookieStore)
            throws ClientProtocolException, IOException, JSONException {

        boolean res = false;

        // A new client per call means no connection reuse and no cookies carried between requests
        // unless a CookieStore is passed in.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        if (cookieStore != null) {
            httpClient.setCookieStore(cookieStore);
        }

        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);

        httpClient.setParams(params);

        try {
            HttpResponse response = httpClient.execute(request);
            StatusLine statusLine = response.getStatusLine();
            mResultCode = statusLine.getStatusCode();
            mMessageError = statusLine.getReasonPhrase();

            HttpEntity entity = response.getEntity();

            mResponseBody = stringFromStream(entity.getContent(),
                    entity.getContentLength());

            // An empty body returns false and leaves mResponseJsonObject as it was after any
            // earlier call.
            if (mResponseBody != null && mResponseBody.length() > 0) {

                // Skips any prefix before the first '{': "xx{\"a\":1}" becomes "{\"a\":1}". With
                // no brace, indexOf gives -1, the body is left whole and the JSONObject
                // constructor throws JSONException to the caller, because only IOException is
                // caught here.
                int start = mResponseBody.indexOf("{");

                if (start != 0 && start > 0) {
                    mResponseBody = mResponseBody.substring(start);
                }

                setResponseJsonObject(new JSONObject(mResponseBody));
                // The raw body is cleared after a successful parse, so getmResponseBody then
                // returns null; it stays set only when parsing threw.
                mResponseBody = null;

                if (mResponseJsonObject.length() > 0) {
                    res = true;
                }

            }


        } catch (IOException e) {
            // I/O failures during the request or the read are printed and give false; mResultCode
            // keeps its previous value if no response arrived.
            e.printStackTrace();
        }
        return res;
    }

    public int getmResultCode() {
        return mResultCode;
    }

    public void setResultCode(int mResultCode) {
        this.mResultCode = mResultCode;
    }

    public String getmMessageError() {
        return mMessageError;
    }

    public void setMessageError(String mMessageError) {
        this.mMessageError = mMessageError;
    }

    public String getmResponseBody() {
        return mResponseBody;
    }

    public void setResponseBody(String mResponseBody) {
        this.mResponseBody = mResponseBody;
    }

    public JSONObject getResponseJsonObject() {
        return mResponseJsonObject;
    }

    public void setResponseJsonObject(JSONObject mResponseJsonObject) {
        this.mResponseJsonObject = mResponseJsonObject;
    }

}
