/*
 * Shows the balance screen for the current line. On view creation it first renders the last server
 * reply cached for the phone number, then posts a balance request and renders again from the new
 * reply. parseServerResponse takes the reply's line type and either fills a header with one
 * message row per line balance or shows a data-usage gauge, then passes the parsed Balance to an
 * expandable-list adapter. parseSolde separately stores the dashboard-flagged messages through
 * Utils. The cached reply and last-update time are kept in preferences keyed by phone number, and
 * the host activity must be a MenuActivity because it is cast to one throughout.
 */
package com.orange.meditel.mediteletmoi.fragments;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.BalanceAdapter;
import com.orange.meditel.mediteletmoi.bo.Balance;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonSoldeFragment extends BaseFragment {

    /**
     * Log tag shared by every Log.d call in this class.
     */
    private static final String TAG = "SuiviConsoFragment";


    /**
     * Static, so a single timer is shared by every instance of this fragment. Only
     * startRefreshTimer creates it and only onPause cancels it and sets it back to null.
     */
    private static Timer mRefreshChecker;
    private ExpandableListView mExpandableListView;


    private TextView mLastUpdateLabel;
    /**
     * The repeating task scheduled on mRefreshChecker. onPause stops the timer only when both this
     * field and the timer are non-null.
     */
    private TimerTask mRefreshCheckerTask;
    /**
     * Set once in onCreate and used as the MenuActivity for loading, toasts, preferences and
     * inflation. Callbacks check isAdded before using it.
     */
    private FragmentActivity mContext;
    private ImageView mImageTypeLine;
    /**
     * A header_solde view added as the list header. parseServerResponse clears its
     * contentPrincipalbalance container and refills it on every render.
     */
    private View principalBalance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taking the activity here lets onViewCreated and later callbacks use it without calling
        // getActivity each time.
        mContext = getActivity();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Analytics bundle for the "mon_solde" view; "Langue" is "Ar" for an Arabic locale and
        // "Fr" for every other locale.
        Bundle s = new Bundle();
        String language = "";
        if (Utils.loadLocale((MenuActivity) mContext).equals("ar"))
            language = "Ar";
        else
            language = "Fr";
        s.putString("Langue",language + "");
        Utils.trackView(mContext,"mon_solde",s);

        ((MenuActivity) mContext).disableMenu();
        ((MenuActivity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The root view must be focusable and hold focus, or the key listener below receives no
        // back-key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // The back key is handled on release only. Returning true
                // consumes every key event reaching this view, including the down event of back.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handleBack();
                }
                return true;
            }
        });





    }
    /**
     * Both the hardware back key and the header's back image lead here, and both return to the
     * dashboard.
     */
    private void handleBack() {

        Utils.backToDashboard(getActivity(),false);

    }


    @Override
    public void onPause() {

        // Cancelling both the task and the timer and then nulling them lets startRefreshTimer
        // build a new pair later. When the timer was never started, this block is skipped.
        if (mRefreshChecker != null && mRefreshCheckerTask != null) {

            Log.d(TAG, "Pausing Things");
            mRefreshCheckerTask.cancel();
            mRefreshCheckerTask = null;
            mRefreshChecker.cancel();

            mRefreshChecker = null;

        }

        super.onPause();


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in mView, which onViewCreated and parseServerResponse use for every findViewById
        // outside the list header.
        mView = inflater.inflate(R.layout.fragment_mon_solde, container, false);
        return mView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Tracking failures are swallowed so they cannot stop the screen from being built.
        try {
            MenuActivity.myNewTracker.trackView("MonCompte/MonSolde");
        } catch (Exception ignored) {
        }
        Utils.setStatusBarColorBlack(mContext);
        mLastUpdateLabel = (TextView) view.findViewById(R.id.suivi_conso_last_update);
        mImageTypeLine = (ImageView) view.findViewById(R.id.image_header_choose_mode_paiement);
        // Inflated with a null parent because it becomes a list header rather than part of the
        // layout.
        principalBalance = mContext.getLayoutInflater().inflate(R.layout.header_solde, null);

        // The header icon follows the cached line type. A type other than data, voice or fixe
        // leaves the layout's default image.
        if ("data".equals(ClientMeditel.sharedInstance().getmLineType())) {

            mImageTypeLine.setImageResource(R.drawable.mon_offre_data_drawable_states);

        } else if ("voice".equals(ClientMeditel.sharedInstance().getmLineType())) {

            mImageTypeLine.setImageResource(R.drawable.mon_offre_drawable_states);

        } else if ("fixe".equals(ClientMeditel.sharedInstance().getmLineType())) {

            mImageTypeLine.setImageResource(R.drawable.mon_offre_fix_drawable_states);

        }

        // The offer title uses the Arabic field only for the "ar" locale; any other locale uses
        // the default field.
        if (Utils.loadLocale(mContext).equals("ar")) {
            TextView et = (TextView) mView.findViewById(R.id.title_frame);
            et.setText(ClientMeditel.sharedInstance().getmTypeOffreAr());
        } else {
            TextView et = (TextView) mView.findViewById(R.id.title_frame);
            et.setText(ClientMeditel.sharedInstance().getmTypeOffre());
        }

        TextView et = (TextView) mView.findViewById(R.id.numero_header_frame);
        et.setText(ClientMeditel.sharedInstance().getmNumTel());

        mExpandableListView = (ExpandableListView) view.findViewById(R.id.suiviConsoExpandableListView);

        // The header is attached here, before parseServerResponse sets any adapter on this list.
        mExpandableListView.addHeaderView(principalBalance);


        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {
                return;
            }
        });


        // The cached reply is drawn first so the screen has content while the network request
        // runs; an empty or missing cache skips this.
        String response = getServerResponse();

        if (response != null && !response.equals("")) {
            mLastUpdateLabel.setText(" " + getLastUpdate() + " ");
            parseServerResponse(response);

        }

        mView.findViewById(R.id.menuImageViewback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });




        // Always issued after the cached render, so a successful reply replaces what was drawn
        // from the cache.
        getConsoUpdates();
        super.onViewCreated(view, savedInstanceState);
        setTextHead(getString(R.string.dash_monsolde));
    }

    private void getConsoUpdates() {

        // check if network is available
        if (Utils.isNetworkAvailable(mContext)) {

            // Two checks: Utils.isNetworkAvailable failing opens an InfoDialog, and
            // WSManager.isOnline failing shows only a short toast.
            ConnectivityManager connectivityManager = (ConnectivityManager) ((MenuActivity) mContext).getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isOnline = WSManager.isOnline(connectivityManager);
            if (!isOnline) {
                Toast.makeText((MenuActivity) mContext, getString(R.string.conection_requise), Toast.LENGTH_SHORT).show();

                return;
            }


            // Returns before the loading indicator is shown, so a detached fragment never leaves
            // it visible.
            if(!isAdded()) {
                return;
            }

            ((MenuActivity) mContext).showLoading();

            Log.d(TAG, "Starting Updating conso");


            RequestParams params = new RequestParams();

            String language = "fr";

            if (Utils.loadLocale((MenuActivity) mContext).equals("ar"))
                language = "ar";

            // The request sends the client's UDID as "token" and "culture" as "ar" or "fr",
            // following the same locale check as onResume.
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            params.put("culture", language);

            com.loopj.android.http.AsyncHttpClient client = HttpClient.getClient(mContext);
            // 120000 ms, which is two minutes, before the client gives up.
            client.setTimeout(120000);

            client.post("https://apps.operator.example/selfcare/api/backend/v7.8/account/get-solde", params, new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


                    // The reply can arrive after the fragment is detached, and the code below
                    // needs its views and resources.
                    if(!isAdded()) {
                        return;
                    }

                    // When Services.TraitDisconnect returns true, the rest is skipped: nothing is
                    // cached, parsed or hidden here.
                    if(Services.TraitDisconnect((MenuActivity)mContext, new String(responseBody))) return;

                    ((MenuActivity) mContext).hideLoading();

                    // The time is saved before the reply so that getLastUpdate, read just below,
                    // already shows the new time. Caching the raw reply lets the next
                    // onViewCreated render it before any network call.
                    saveLastUpdate();
                    setServerResponse(new String(responseBody));
                    parseServerResponse(new String(responseBody));
                    mLastUpdateLabel.setText(" " + getLastUpdate());

                    try {
                        JSONObject jsondata = new JSONObject(new String(responseBody));
                        // Parsed a second time to read header.code. A missing header or code
                        // throws JSONException, which the catch only logs, so parseSolde is then
                        // skipped.
                        String codeStatus = jsondata.getJSONObject("header").getString("code");

                        JSONObject mainJson = new JSONObject(new String(responseBody));
                        // Code "331" marks the session as expired: the server message goes into
                        // Data and the app is disconnected. Any other code falls through to
                        // parseSolde.
                        if (codeStatus.equals("331")) {

                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = mainJson.getJSONObject("header").getString("message");
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();
                            return;

                        } else {
                            // optJSONObject returns null when a key is missing, so each step checks
                            // for null, since this catch does not handle NullPointerException.
                            // parseSolde itself returns early on a null array.
                            JSONObject objmainJson = mainJson.optJSONObject("response");
                            JSONObject objSolde = objmainJson != null ? objmainJson.optJSONObject("Solde") : null;
                            JSONArray mArrayLineBalance = objSolde != null ? objSolde.optJSONArray("line_balance") : null;

                            parseSolde(mArrayLineBalance);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] resposeBody, Throwable throwable) {
                     // Failures only hide the loading indicator; the cached content stays on
                     // screen and no message is shown.
                     if(!isAdded()) {
                        return;
                    }

                    ((MenuActivity) mContext).hideLoading();
                    return;


                }
            });

        } else {

            // The offline path opens a dialog instead of the toast used when only
            // WSManager.isOnline fails.
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }



    }


    /**
     * Joins the "message" and "message_ar" of each entry whose view_dashboard is "1" and stores
     * them as the solde texts. It always clears both dashboard solde values.
     */
    private void parseSolde(JSONArray jsonarray){

        if (jsonarray == null)
            return;

        String messageFr = "";
        String messageAr = "";

        try {
            for (int i = 0; i < jsonarray.length(); i++) {

                // Entries whose flag is missing or not "1" are skipped; optString gives an empty
                // string for a missing key.
                if (jsonarray.getJSONObject(i).optString("view_dashboard").equals("1")) {
                    messageFr += jsonarray.getJSONObject(i).optString("message") + "<br/><br/>";
                    messageAr += jsonarray.getJSONObject(i).optString("message_ar") + "<br/><br/>";
                }
            }


            // Removes the last "<br/><br/>", which is 10 characters long. For flagged entries "A"
            // and "B" the text "A<br/><br/>B<br/><br/>" becomes "A<br/><br/>B".
            if (messageFr.length() > 10)
                messageFr = messageFr.substring(0, messageFr.length() - 10);

            if (messageAr.length() > 10)
                messageAr = messageAr.substring(0, messageAr.length() - 10);

            Utils.setClientMeditelSolde(mContext, messageFr);
            Utils.setClientMeditelSoldeAr(mContext, messageAr);

            Utils.setClientMeditelSoldeDashboard(mContext, "");
            Utils.setClientMeditelSoldeDashboardAr(mContext, "");

        }catch (JSONException e) {
            e.printStackTrace();

        }

    }

    /**
     * Renders a reply string, either cached or fresh, into the gauge or header rows and the list
     * adapter. A JSONException at any point only logs and leaves the views as they were.
     */
    private void parseServerResponse(String response) {

        if (response == null)
            return;

        try {

            JSONObject mainJson = new JSONObject(response);

            // Only checks the code when the header has one; a reply with no header object throws
            // and is dropped by the outer catch.
            if (mainJson.getJSONObject("header").has("code")) {

                String codeStatus = mainJson.getJSONObject("header").getString("code");
                if (codeStatus.equals("331")) {


                    Data.SessionExpired = true;
                    Data.SessionExpiredMessage = mainJson.getJSONObject("header").getString("message");

                    // Unlike the session check in onSuccess, this one also sets
                    // Data.isPupDeconnexion.
                    Data.isPupDeconnexion = true;

                    Services.DisconnectApp(mContext);
                    return;

                }

            }

            LinearLayout contentPrincipalBalance = (LinearLayout) principalBalance.findViewById(R.id.contentPrincipalbalance);
            // Clearing first stops rows from piling up when the cached reply and then the fresh
            // reply are rendered one after the other.
            contentPrincipalBalance.removeAllViews();

            FragmentActivity activity = mContext;
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);

            Balance balance = null;
            // A "data" line shows the usage gauge and stores the Solde JSON. Any other line type
            // hides the gauge and lists one message row per line balance.
            if (mainJson.getJSONObject("response").getString("line_type").equalsIgnoreCase("data")) {
                RelativeLayout layout = (RelativeLayout) mView.findViewById(R.id.view_data_content);
                layout.setVisibility(View.VISIBLE);


                 balance = Balance.parseBalanceData(mainJson.getJSONObject("response").getJSONObject("Solde"));
                Utils.setClientMeditelSuiviConso(mContext, mainJson.getJSONObject("response").getJSONObject("Solde").toString());
                ProgressBar progressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);

                if (Utils.loadLocale((MenuActivity) mContext).equals("ar")) {

                    OrangeTextView et = (OrangeTextView) mView.findViewById(R.id.textView0);
                    et.setText(balance.getmLineBalanceData().getmDataMessageAr());
                } else {
                    OrangeTextView et = (OrangeTextView) mView.findViewById(R.id.textView0);
                    et.setText(balance.getmLineBalanceData().getmDataMessage());
                }


                int progress;

                // The gauge uses the ClientMeditel threshold and consumption, not the parsed
                // Balance. It is the remaining percent: a threshold of 1000 with 800 consumed
                // gives 200*100/1000 = 20. A zero threshold gives 0.
                if (ClientMeditel.sharedInstance().getmDataThreshold() != 0) {
                    progress = (int) ((ClientMeditel.sharedInstance().getmDataThreshold() - ClientMeditel.sharedInstance().getmDataConsumption()) * 100 / ClientMeditel.sharedInstance().getmDataThreshold());
                } else {
                    progress = 0;
                }

                // Up to 25 percent is red, 26 to 50 uses the middle colour set, and anything above
                // 50 is green. That includes the 0 used for a zero threshold.
                if (progress <= 25) {
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.rbt_progress_bar_color_red));
                } else {
                    if (progress > 25 && progress <= 50) {
                        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.rbt_progress_bar_colors));
                    } else {
                        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.rbt_progress_bar_color_green));
                    }
                }

                progressBar.setProgress(progress);

                TextView tv = (TextView) mView.findViewById(R.id.data);
                tv.setText(calculerConsommation(balance.getmLineBalanceData().getConsumption(), balance.getmLineBalanceData().getThreshold()));
                // The maximum label is set only for a positive threshold; otherwise it keeps
                // whatever text it had before.
                if (balance.getmLineBalanceData().getThreshold() > 0) {
                    TextView tvMax = (TextView) mView.findViewById(R.id.max_data);
                    tvMax.setText(calculerMaxData(balance.getmLineBalanceData().getThreshold()));

                }

            } else {
                RelativeLayout layout = (RelativeLayout) mView.findViewById(R.id.view_data_content);
                layout.setVisibility(View.GONE);
                balance = Balance.parseBalance(mainJson.getJSONObject("response").getJSONObject("Solde"));

                for (int i = 0; i < balance.getLineOfBalances().size(); i++) {

                    View viewAdapter2 = vi.inflate(R.layout.adapter_ligne_solde_header, null);

                    if (Utils.loadLocale(mContext).equals("ar")) {
                      ((TextView) viewAdapter2.findViewById(R.id.mTextView)).setText(Html.fromHtml(balance.getLineOfBalances().get(i).getMessageAr()));
                    } else {
                        ((TextView) viewAdapter2.findViewById(R.id.mTextView)).setText(Html.fromHtml(balance.getLineOfBalances().get(i).getMessage()));
                    }

                    ((LinearLayout) principalBalance.findViewById(R.id.contentPrincipalbalance)).addView(viewAdapter2);

                }
            }


            BalanceAdapter adapter = null;

            adapter = new BalanceAdapter(balance);

            LayoutInflater wiflater = (LayoutInflater) mContext.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            adapter.setInflater(wiflater, mContext);


            mExpandableListView.setAdapter(adapter);


            try {

                // Only the first section is opened. The inner catch keeps a failure here from
                // stopping the render that has already been done.
                if (!balance.getSectionOfBalances().isEmpty()) {

                    mExpandableListView.expandGroup(0);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();


        }
    }

    /**
     * Sends a local broadcast with action "Show_Factures" and a "message" extra of "data" to
     * receivers registered in this process.
     */
    private void showRechrgerEcran() {

        Log.d(TAG, "showRechrgerEcran");
        Intent intent = new Intent("Show_Factures");
        intent.putExtra("message", "data");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }


    private void saveLastUpdate() {

        // The stored time uses "dd/MM/yyyy HH:mm" with the English locale, so the stored digits do
        // not depend on the device language.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH);
        Date cDate = new Date();

        String fDate = df.format(cDate);

        Log.d(TAG, "Current Date " + fDate);

        // The key has the phone number appended, so each line keeps its own last-update time.
        Utils.saveToDefaults(mContext, "SUIVI_CONSO_LAST_UPDATE_SOLDE" + ClientMeditel.sharedInstance().getmNumTel(), fDate);

    }

    private String getLastUpdate() {
        return Utils.getStringFromDefaults(mContext, "SUIVI_CONSO_LAST_UPDATE_SOLDE" + ClientMeditel.sharedInstance().getmNumTel());

    }


    /**
     * Starts the periodic refresh check by calling startRefreshTimer.
     */
    private void getConsoInfos() {

        startRefreshTimer();

    }


    private void startRefreshTimer() {

        // Every tick moves to the UI thread and compares the stored update time with now, taken
        // through Utils.stringFromDate and dateFromString. One minute or more between them
        // triggers getConsoUpdates.
        mRefreshCheckerTask = new TimerTask() {
            @Override
            public void run() {

                if (MonSoldeFragment.this.mContext != null) {

                    ((MenuActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            DateTime oldDate = new DateTime(Utils.dateFromString(getLastUpdate()));
                            DateTime nowDate = new DateTime(Utils.dateFromString(Utils.stringFromDate(new java.util.Date())));


                            int minutes = Minutes.minutesBetween(oldDate, nowDate).getMinutes();

                            if (minutes >= 1) {


                                ((MenuActivity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {


                                        getConsoUpdates();

                                    }
                                });

                            }

                        }
                    });
                }
            }
        };
        mRefreshChecker = new Timer();
        // First run right away, then every 10000 ms (ten seconds) until onPause cancels it.
        mRefreshChecker.schedule(mRefreshCheckerTask, 0, 10000);


    }

    private String getServerResponse() {
        // Holds the raw reply under a key built from the phone number. onViewCreated reads it
        // before any request, and onSuccess writes it.
        return Utils.getStringFromDefaults(mContext, "SUIVI_CONSO_LAST_RESPONSE_SOLDE" + ClientMeditel.sharedInstance().getmNumTel());

    }

    private void setServerResponse(String response) {
        Utils.saveToDefaults(mContext, "SUIVI_CONSO_LAST_RESPONSE_SOLDE" + ClientMeditel.sharedInstance().getmNumTel(), response);

    }


    /**
     * Formats threshold minus consumption, divided by 1024, as Ko, or as Mo or Go once the value
     * passes 900. The subtraction and first division are long arithmetic, so the remainder is
     * dropped. Example: 2000000 minus 500000 gives 1500000/1024 = 1464, which is above 900, so
     * 1464/1024 = 1.43 prints as "1,4 Mo".
     */
    private String calculerConsommation(long consumption, long threshold) {
        String uniteAff = "";
        double valueConso = (threshold - consumption) / 1024;

        DecimalFormatSymbols otherSymbols = DecimalFormatSymbols.getInstance(Locale.FRANCE);
        // The French symbols make the decimal separator a comma, and "#.#" keeps at most one
        // decimal and drops a trailing zero.
        DecimalFormat df = new DecimalFormat("#.#", otherSymbols);

        if (valueConso <= 900) {
            uniteAff = df.format(valueConso) + " Ko";

        } else {

            valueConso = valueConso / 1024;

            if (valueConso <= 900) {
                uniteAff = df.format(valueConso) + " Mo";

            } else {
                valueConso = valueConso / 1024;
                uniteAff = df.format(valueConso) + " Go";
            }

        }

        return uniteAff;
    }


    /**
     * Uses the same scaling as calculerConsommation, on the threshold alone. Example: 5368709120
     * /1024 = 5242880, then 5120, then 5, which prints as "5 Go".
     */
    private String calculerMaxData(long threshold) {
        String uniteAff = "";
        double valueConso = threshold / 1024;

        DecimalFormatSymbols otherSymbols = DecimalFormatSymbols.getInstance(Locale.FRANCE);
        DecimalFormat df = new DecimalFormat("#.#", otherSymbols);

        if (valueConso <= 900) {
            uniteAff = df.format(valueConso) + " Ko";

        } else {

            valueConso = valueConso / 1024;

            if (valueConso <= 900) {
                uniteAff = df.format(valueConso) + " Mo";

            } else {
                valueConso = valueConso / 1024;
                uniteAff = df.format(valueConso) + " Go";
            }

        }

        return uniteAff;
    }

    /**
     * Hides the loading indicator so it does not stay visible if the fragment leaves while a
     * request is still running.
     */
    public void onDetach() {
        super.onDetach();


        ((MenuActivity) mContext).hideLoading();
    }


}
