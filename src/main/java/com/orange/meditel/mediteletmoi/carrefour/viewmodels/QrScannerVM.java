/*
 * Wraps four backend calls for a QR scan flow: loading the store list, sending scanned QR content,
 * sending a ticket entered by hand with its store, and fetching terms text. Each method builds
 * request parameters, starts an asynchronous call and returns at once. The response body is later
 * parsed with Gson and posted to the LiveData for that request. Observers subscribe through the
 * getters and receive either a parsed object or null, and null stands for every kind of failure.
 * The Gson instance and the request parameter names are shared by all four calls.
 */
package com.orange.meditel.mediteletmoi.carrefour.viewmodels;

import cz.msebera.android.httpclient.Header;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orange.meditel.mediteletmoi.carrefour.models.cgu.CguResult;
import com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket.DegradedTicketResult;
import com.orange.meditel.mediteletmoi.carrefour.models.qr_scan.ScanResult;
import com.orange.meditel.mediteletmoi.carrefour.models.stores.Stores;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

@Deprecated
public class QrScannerVM extends AndroidViewModel {

    /**
     * Log tag shared by the request methods and their response callbacks.
     */
    private final String TAG = QrScannerVM.class.getSimpleName();

    /**
     * Parameter names shared by the token-bearing POST requests; the GET for terms reuses only the
     * culture name.
     */
    private final String PARAM_TOKEN = "token";
    private final String PARAM_CULTURE = "culture";

    /**
     * Each LiveData keeps the latest outcome of one request type. A null value means the request
     * failed to build, failed in transport or returned a body that could not be parsed.
     */
    private MutableLiveData<Stores> storesLiveData;
    private MutableLiveData<ScanResult> scanLiveData;
    private MutableLiveData<DegradedTicketResult> degradedTicketLiveData;
    private MutableLiveData<CguResult> cguLiveData;

    private Gson gson;

    /**
     * All LiveData objects are created here, so the getters never return null and observers can
     * attach before any request is started.
     */
    public QrScannerVM(Application application) {
        super(application);
        this.storesLiveData = new MutableLiveData<>();
        this.scanLiveData = new MutableLiveData<>();
        this.degradedTicketLiveData = new MutableLiveData<>();
        this.cguLiveData = new MutableLiveData<>();
        // One Gson instance is reused by every response callback below.
        this.gson = new GsonBuilder().serializeNulls().create();

    }

    /**
     * The getters return the mutable instance itself, not a read-only view.
     */
    public MutableLiveData<Stores> getStoresLiveData() {
        return storesLiveData;
    }

    public MutableLiveData<ScanResult> getScanLiveData() {
        return scanLiveData;
    }

    public MutableLiveData<DegradedTicketResult> getDegradedTicketLiveData() {
        return degradedTicketLiveData;
    }

    public MutableLiveData<CguResult> getCguLiveData() {
        return cguLiveData;
    }

    /**
     * POSTs the token and culture parameters and posts the parsed Stores, or null, to
     * storesLiveData. The call is asynchronous, so the value arrives some time after this method
     * returns.
     */
    public void loadStores() {
        try {
            com.loopj.android.http.AsyncHttpClient asyncHttpClient = HttpClient.getClient(getApplication());
            // 60000 ms is a 60-second timeout, set on the client object returned by
            // HttpClient.getClient before each request.
            asyncHttpClient.setTimeout(60000);
            RequestParams requestParams = new RequestParams();
            // The token value is read from getmUdid at the moment of the call.
            requestParams.put(PARAM_TOKEN, ClientMeditel.sharedInstance().getmUdid());
            requestParams.put(PARAM_CULTURE, Utils.loadLocale(getApplication()));
            asyncHttpClient.post("https://api.operator.example/app/api/backend/v7.8/carrefour/stores", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The body bytes are decoded with the platform default charset, once for
                        // the log and again for parsing.
                        Log.d(TAG, "STORES: " + new String(responseBody));
                        Stores responseStores = gson.fromJson(new String(responseBody), Stores.class);
                        // A body that fails to parse throws inside the callback. That throw is
                        // caught here, so null is posted in that case.
                        storesLiveData.postValue(responseStores);
                    } catch (Exception e) {
                        Log.e(TAG, "STORES", e);
                        storesLiveData.postValue(null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Any failure the HTTP library reports, such as an error status or a network
                    // error, is turned into the same null that a parse failure gives.
                    storesLiveData.postValue(null);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            this.storesLiveData.postValue(null);
        }
    }

    /**
     * Sends the scanned content as qr_content and the caller's tag as source, along with the token
     * and culture. The parsed ScanResult, or null, goes to scanLiveData.
     */
    public void sendScanData(String scanData, String tag) {
        try {
            com.loopj.android.http.AsyncHttpClient asyncHttpClient = HttpClient.getClient(getApplication());
            asyncHttpClient.setTimeout(60000);
            RequestParams requestParams = new RequestParams();
            requestParams.put(PARAM_TOKEN, ClientMeditel.sharedInstance().getmUdid());
            requestParams.put(PARAM_CULTURE, Utils.loadLocale(getApplication()));
            requestParams.put("qr_content", scanData);
            requestParams.put("source", tag);

            asyncHttpClient.post("https://api.operator.example/app/api/backend/v7.8/carrefour/scan", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        Log.d(TAG, "SCAN: " + new String(responseBody));
                        ScanResult scanResult = gson.fromJson(new String(responseBody), ScanResult.class);
                        scanLiveData.postValue(scanResult);
                    } catch (Exception e) {
                        Log.e(TAG, "SCAN", e);
                        scanLiveData.postValue(null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    scanLiveData.postValue(null);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            this.scanLiveData.postValue(null);
        }
    }

    /**
     * Sends the luhn argument as ticket_id together with the store code and store name. The
     * result, or null, goes to degradedTicketLiveData.
     */
    public void sendDegradedTicketData(String luhn, String storeCode, String storeName) {
        try {
            com.loopj.android.http.AsyncHttpClient asyncHttpClient = HttpClient.getClient(getApplication());
            asyncHttpClient.setTimeout(60000);
            RequestParams requestParams = new RequestParams();
            requestParams.put(PARAM_TOKEN, ClientMeditel.sharedInstance().getmUdid());
            requestParams.put(PARAM_CULTURE, Utils.loadLocale(getApplication()));
            requestParams.put("ticket_id", luhn);
            requestParams.put("store_code", storeCode);
            requestParams.put("store_name", storeName);

            asyncHttpClient.post("https://api.operator.example/app/api/backend/v7.8/carrefour/degradedTicket", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        Log.d(TAG, "DEGRADED_TICKET: " + new String(responseBody));
                        DegradedTicketResult result = gson.fromJson(new String(responseBody), DegradedTicketResult.class);
                        degradedTicketLiveData.postValue(result);
                    } catch (Exception e) {
                        Log.e(TAG, "DEGRADED_TICKET", e);
                        degradedTicketLiveData.postValue(null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    degradedTicketLiveData.postValue(null);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            this.degradedTicketLiveData.postValue(null);
        }
    }

    /**
     * Unlike the other three calls, this one is a GET and sends no token, only a fixed tag value
     * and the culture. The HTTP library places these in the URL query string.
     */
    public void requestCgu() {
        try {
            com.loopj.android.http.AsyncHttpClient asyncHttpClient = HttpClient.getClient(getApplication());
            asyncHttpClient.setTimeout(60000);
            RequestParams requestParams = new RequestParams();
            requestParams.put("tag", "carrefour");
            requestParams.put(PARAM_CULTURE, Utils.loadLocale(getApplication()));

            asyncHttpClient.get("https://api.operator.example/app/api/backend/v7.8/cgu", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Unlike the other callbacks, this one parses without logging the raw body
                        // first.
                        CguResult result = gson.fromJson(new String(responseBody), CguResult.class);
                        cguLiveData.postValue(result);
                    } catch (Exception e) {
                        Log.e(TAG, "CGU", e);
                        cguLiveData.postValue(null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    cguLiveData.postValue(null);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            this.cguLiveData.postValue(null);
        }
    }

    public void requestTicketHelp() {

    }
}
