/*
 * Sends the Carrefour feature's backend requests and hands each response to the UI, mostly through
 * one LiveData per kind of result. Every request method builds a POST on the client from
 * HttpClient.getClient with a 60 second timeout. Each sends the device token from ClientMeditel
 * and the app locale as culture, and parses the JSON body into a model class with the shared Gson.
 * On success the parsed object is posted; a parse error or HTTP failure gives null, so observers
 * must read null as failure. The scan, degraded ticket and ticket help requests also report to a
 * callback the caller passes, and replies from separate requests arrive in no fixed order.
 */
package com.orange.meditel.mediteletmoi.carrefour.viewmodels;

import cz.msebera.android.httpclient.Header;

import android.app.Application;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orange.meditel.mediteletmoi.carrefour.callbacks.DegradedTicketCallback;
import com.orange.meditel.mediteletmoi.carrefour.callbacks.ScanCallback;
import com.orange.meditel.mediteletmoi.carrefour.callbacks.ViewModelCallback;
import com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket.DegradedTicketResult;
import com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket_help.TicketHelp;
import com.orange.meditel.mediteletmoi.carrefour.models.form_submission.FormSubmission;
import com.orange.meditel.mediteletmoi.carrefour.models.index.CarrefourIndex;
import com.orange.meditel.mediteletmoi.carrefour.models.qr_scan.ScanResult;
import com.orange.meditel.mediteletmoi.carrefour.models.stores.Stores;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class CarrefourVM extends AndroidViewModel {

    private final String TAG = CarrefourVM.class.getSimpleName();
    /**
     * POST parameter keys shared by the request methods below, so each request spells token,
     * culture and tag the same way.
     */
    private final String PARAM_TOKEN = "token";
    private final String PARAM_CULTURE = "culture";
    private final String PARAM_TAG = "tag";
    /**
     * Receives requestIndex results; null means the request failed or its body could not be
     * parsed.
     */
    private MutableLiveData<CarrefourIndex> indexLiveData;
    private MutableLiveData<FormSubmission> formLiveData;
    private MutableLiveData<Stores> storesLiveData;
    private MutableLiveData<ScanResult> scanLiveData;
    private MutableLiveData<DegradedTicketResult> degradedTicketLiveData;
    /**
     * Filled only by requestIndexForTuto, kept apart from indexLiveData so loading the tutorial
     * never overwrites the index that indexLiveData observers hold.
     */
    private MutableLiveData<CarrefourIndex> tutoIndexLiveData;
    private MutableLiveData<FormSubmission> formIndexLiveData;
    private MutableLiveData<TicketHelp> ticketHelpLiveData;
    /**
     * Filled only by checkSessionTimeout, so a session check leaves indexLiveData untouched.
     */
    private MutableLiveData<CarrefourIndex> sessionTimeoutLiveData;
    /**
     * One Gson instance serves every response handler; serializeNulls only changes how JSON is
     * written, so the parsing done here behaves as with a default Gson.
     */
    private Gson gson = new GsonBuilder().serializeNulls().create();
    private Fragment resumedFragment;
    private DegradedTicketCallback degradedTicketCallback;
    private ScanCallback scanCallback;

    /**
     * All LiveData holders are created here, before any request, so every getter returns a usable
     * object even if no request has run yet.
     */
    public CarrefourVM(Application application) {
        super(application);
        initLiveDatas();
    }

    private void initLiveDatas() {
        indexLiveData = new MutableLiveData<>();
        formLiveData = new MutableLiveData<>();
        storesLiveData = new MutableLiveData<>();
        scanLiveData = new MutableLiveData<>();
        degradedTicketLiveData = new MutableLiveData<>();
        tutoIndexLiveData = new MutableLiveData<>();
        formIndexLiveData = new MutableLiveData<>();
        ticketHelpLiveData = new MutableLiveData<>();
        sessionTimeoutLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<CarrefourIndex> getIndexLiveData() {
        return indexLiveData;
    }

    public MutableLiveData<FormSubmission> getFormLiveData() {
        return formLiveData;
    }

    public MutableLiveData<Stores> getStoresLiveData() {
        return storesLiveData;
    }

    public MutableLiveData<ScanResult> getScanLiveData() {
        return scanLiveData;
    }

    public MutableLiveData<DegradedTicketResult> getDegradedTicketLiveData() {
        return degradedTicketLiveData;
    }

    public MutableLiveData<CarrefourIndex> getTutoIndexLiveData() {
        return tutoIndexLiveData;
    }

    public MutableLiveData<TicketHelp> getTicketHelpLiveData() {
        return ticketHelpLiveData;
    }

    public MutableLiveData<CarrefourIndex> getSessionTimeoutLiveData() {
        return sessionTimeoutLiveData;
    }

    /**
     * Posts the current index value again so observers are notified once more. getValue may be
     * null before the first response or after a failure, and that null is posted as is. Any
     * exception is only logged.
     */
    @Deprecated
    public void repostIndexLiveData() {
        try {
            indexLiveData.postValue(indexLiveData.getValue());
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    public Fragment getResumedFragment() {
        return resumedFragment;
    }

    public void setResumedFragment(Fragment resumedFragment) {
        this.resumedFragment = resumedFragment;
    }

    /**
     * Fetches the index data and posts the parsed CarrefourIndex to indexLiveData, or null on
     * failure. A null tag leaves the tag parameter out: requestIndex(null) sends only token and
     * culture, while requestIndex("x") also sends tag=x. Setup errors, such as a failure reading
     * the token, are not caught here and reach the caller.
     */
    public void requestIndex(String tag) {
        AsyncHttpClient client = HttpClient.getClient(getApplication());
        // 60 * 1000 milliseconds, so a request with no reply after 60 seconds ends in onFailure.
        client.setTimeout(60 * 1000);
        RequestParams params = new RequestParams();
        params.put(PARAM_TOKEN, ClientMeditel.sharedInstance().getmUdid());
        // The index requests lowercase the locale, so a loaded value of "FR" goes out as "fr"; the
        // form, stores, scan, ticket and help requests send it unchanged.
        params.put(PARAM_CULTURE, Utils.loadLocale(getApplication()).toLowerCase());
        if (tag != null) {
            params.put(PARAM_TAG, tag);
        }
        Log.d(TAG, String.format("carrefour index url: %s", "https://apps.operator.example/selfcare/api/backend/v7.8/carrefour/index"));
        client.post("https://apps.operator.example/selfcare/api/backend/v7.8/carrefour/index", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String jsonString = new String(responseBody);
                    CarrefourIndex data = gson.fromJson(jsonString, CarrefourIndex.class);
                    indexLiveData.postValue(data);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                    indexLiveData.postValue(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                indexLiveData.postValue(null);
            }
        });
    }

    /**
     * Sends the three profile answers as gender, family_situation and age_range, and posts the
     * parsed FormSubmission to formLiveData, or null on any failure.
     */
    public void submitForm(String gender, String familySituation, String ageRange) {
        // This outer try covers only building and queuing the request, for example reading the
        // token or locale; if that throws, null is posted so observers still get an answer.
        try {
            AsyncHttpClient client = HttpClient.getClient(getApplication());
            client.setTimeout(60 * 1000);
            RequestParams params = new RequestParams();
            params.put(PARAM_TOKEN, ClientMeditel.sharedInstance().getmUdid());
            params.put(PARAM_CULTURE, Utils.loadLocale(getApplication()));
            params.put("gender", gender);
            params.put("family_situation", familySituation);
            params.put("age_range", ageRange);

            client.post("https://apps.operator.example/selfcare/api/backend/v7.8/carrefour/form/submit", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The parse has its own try; the outer catch does not cover the callback
                    // because it runs later.
                    try {
                        Log.d(TAG, new String(responseBody));
                        FormSubmission formSubmission = gson.fromJson(new String(responseBody), FormSubmission.class);
                        formLiveData.postValue(formSubmission);
                    } catch (Exception e) {
                        Log.d(TAG, "form parse error", e);
                        formLiveData.postValue(null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    formLiveData.postValue(null);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            formLiveData.postValue(null);
        }
    }

    /**
     * Fetches the store list for the current token and locale and posts a Stores model to
     * storesLiveData, or null if setup, the request or parsing fails.
     */
    public void loadStores() {
        try {
            AsyncHttpClient client = HttpClient.getClient(getApplication());
            client.setTimeout(60 * 1000);
            RequestParams params = new RequestParams();
            params.put(PARAM_TOKEN, ClientMeditel.sharedInstance().getmUdid());
            params.put(PARAM_CULTURE, Utils.loadLocale(getApplication()));

            client.post("https://apps.operator.example/selfcare/api/backend/v7.8/carrefour/stores", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The raw body is logged before parsing, so a parse failure can be matched
                        // to the exact text that caused it.
                        Log.d(TAG, "STORES: " + new String(responseBody));
                        Stores stores = gson.fromJson(new String(responseBody), Stores.class);
                        storesLiveData.postValue(stores);
                    } catch (Exception e) {
                        Log.d(TAG, "stores parse error", e);
                        storesLiveData.postValue(null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    storesLiveData.postValue(null);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            storesLiveData.postValue(null);
        }
    }

    /**
     * Sends the scanned QR text with its source and reports the outcome twice, to scanLiveData and
     * to the scanCallback parameter. postValue hands the value to the main thread later, so the
     * callback can run before LiveData observers see the same result.
     */
    public void sendScanData(String qrContent, String source, final ScanCallback scanCallback) {
        try {
            AsyncHttpClient client = HttpClient.getClient(getApplication());
            client.setTimeout(60 * 1000);
            RequestParams params = new RequestParams();
            params.put(PARAM_TOKEN, ClientMeditel.sharedInstance().getmUdid());
            params.put(PARAM_CULTURE, Utils.loadLocale(getApplication()));
            params.put("qr_content", qrContent);
            params.put("source", source);

            client.post("https://apps.operator.example/selfcare/api/backend/v7.8/carrefour/scan", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // result is set in both branches, so the post and the callback below run
                    // exactly once whether or not parsing succeeds.
                    ScanResult result;
                    try {
                        result = gson.fromJson(new String(responseBody), ScanResult.class);
                    } catch (Exception e) {
                        Log.d(TAG, "scan parse error", e);
                        result = null;
                    }
                    scanLiveData.postValue(result);
                    // scanCallback must not be null: it is called on success, on HTTP failure and
                    // from the outer catch, and a null callback would throw in each of these
                    // paths.
                    scanCallback.onScanSent(result);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    scanLiveData.postValue(null);
                    scanCallback.onScanSent(null);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            scanLiveData.postValue(null);
            scanCallback.onScanSent(null);
        }
    }

    /**
     * Submits a ticket id together with the code and name of its store. The result goes to
     * degradedTicketLiveData and to the callback, and is null on a parse error, an HTTP failure or
     * a setup exception.
     */
    public void sendDegradedTicketData(String ticketId, String storeCode, String storeName, final DegradedTicketCallback degradedTicketCallback) {
        // Keeps the most recent callback in a field; each later call replaces it.
        this.degradedTicketCallback = degradedTicketCallback;
        try {
            AsyncHttpClient client = HttpClient.getClient(getApplication());
            client.setTimeout(60 * 1000);
            RequestParams params = new RequestParams();
            params.put(PARAM_TOKEN, ClientMeditel.sharedInstance().getmUdid());
            params.put(PARAM_CULTURE, Utils.loadLocale(getApplication()));
            params.put("ticket_id", ticketId);
            params.put("store_code", storeCode);
            params.put("store_name", storeName);

            client.post("https://apps.operator.example/selfcare/api/backend/v7.8/carrefour/degradedTicket", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Declared outside the try so that both the parsed result and the null from
                    // the catch reach the post and the callback below.
                    DegradedTicketResult result;
                    try {
                        Log.d(TAG, "DEGRADED_TICKET: " + new String(responseBody));
                        result = gson.fromJson(new String(responseBody), DegradedTicketResult.class);
                    } catch (Exception e) {
                        Log.d(TAG, "degraded ticket parse error", e);
                        result = null;
                    }
                    degradedTicketLiveData.postValue(result);
                    // The callback is invoked in all three outcomes, so the caller must pass a
                    // non-null one.
                    degradedTicketCallback.onDegradedTicketSent(result);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    degradedTicketLiveData.postValue(null);
                    degradedTicketCallback.onDegradedTicketSent(null);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            degradedTicketLiveData.postValue(null);
            degradedTicketCallback.onDegradedTicketSent(null);
        }
    }

    /**
     * Sends the same index request as requestIndex, with tag fixed to "tutorial", and posts the
     * result to tutoIndexLiveData. As in requestIndex, setup exceptions are not caught and reach
     * the caller.
     */
    public void requestIndexForTuto() {
        AsyncHttpClient client = HttpClient.getClient(getApplication());
        client.setTimeout(60 * 1000);
        RequestParams params = new RequestParams();
        params.put(PARAM_TOKEN, ClientMeditel.sharedInstance().getmUdid());
        params.put(PARAM_CULTURE, Utils.loadLocale(getApplication()).toLowerCase());
        params.put(PARAM_TAG, "tutorial");
        client.post("https://apps.operator.example/selfcare/api/backend/v7.8/carrefour/index", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String jsonString = new String(responseBody);
                    Log.d(TAG, jsonString);
                    CarrefourIndex data = gson.fromJson(jsonString, CarrefourIndex.class);
                    tutoIndexLiveData.postValue(data);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                    tutoIndexLiveData.postValue(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                tutoIndexLiveData.postValue(null);
            }
        });
    }

    /**
     * Loads the help description for the degraded ticket screen from the HTML description service,
     * tagged carrefour_degraded_ticket. The parsed TicketHelp reaches the caller through
     * viewModelCallback alone, with null on any failure, and the callback is called in every
     * outcome, so it must not be null.
     */
    public void getDegradedTicketHelp(final ViewModelCallback viewModelCallback) {
        try {
            AsyncHttpClient client = HttpClient.getClient(getApplication());
            client.setTimeout(60 * 1000);
            RequestParams params = new RequestParams();
            params.put(PARAM_TOKEN, ClientMeditel.sharedInstance().getmUdid());
            params.put(PARAM_CULTURE, Utils.loadLocale(getApplication()));
            params.put(PARAM_TAG, "carrefour_degraded_ticket");

            client.post("https://apps.operator.example/selfcare/api/backend/v7.8/htmlDescription", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // help gets a value on both paths, so the callback below always receives
                    // either the parsed object or null.
                    TicketHelp help;
                    try {
                        Log.d(TAG, "DEGRADED_HELP: " + new String(responseBody));
                        help = gson.fromJson(new String(responseBody), TicketHelp.class);
                    } catch (Exception e) {
                        Log.d(TAG, "help parse error", e);
                        help = null;
                    }
                    viewModelCallback.onTicketHelpReady(help);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    viewModelCallback.onTicketHelpReady(null);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            viewModelCallback.onTicketHelpReady(null);
        }
    }

    /**
     * Requests the index again without a tag and posts the result to sessionTimeoutLiveData, so
     * the check never replaces what indexLiveData holds. null means the request or the parse
     * failed; anything else is the CarrefourIndex the server returned.
     */
    public void checkSessionTimeout() {
        Log.d(TAG, "Checking for session timeout, ViewModel::checkSessionTimeout()");
        AsyncHttpClient client = HttpClient.getClient(getApplication());
        client.setTimeout(60 * 1000);
        RequestParams params = new RequestParams();
        params.put(PARAM_TOKEN, ClientMeditel.sharedInstance().getmUdid());
        params.put(PARAM_CULTURE, Utils.loadLocale(getApplication()).toLowerCase());
        client.post("https://apps.operator.example/selfcare/api/backend/v7.8/carrefour/index", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String jsonString = new String(responseBody);
                    Log.d(TAG, String.format("session timeout response: %s", jsonString));
                    // A body Gson cannot parse lands in the catch below; an empty body makes
                    // fromJson return null, and that null is posted as well.
                    CarrefourIndex data = gson.fromJson(jsonString, CarrefourIndex.class);
                    sessionTimeoutLiveData.postValue(data);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                    sessionTimeoutLiveData.postValue(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any error status or timeout posts null, the same value as a parse failure.
                sessionTimeoutLiveData.postValue(null);
            }
        });
    }

}
