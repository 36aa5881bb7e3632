/*
 * Loads the Gold loyalty program for the current user and shows it in one of two views: an HTML
 * program description, or an eligibility status panel. onCreateView wires the views and then calls
 * callService, which POSTs the session token and language and waits for a JSON reply. On success
 * the parsed reply is kept in the object field and fills the WebView, labels and two buttons. The
 * back button, the eligibility button and the WebView client all read that stored reply later. The
 * isClicked flag tracks which of the two views is showing, and back uses it to decide whether to
 * return to the description or leave the screen.
 */
package com.orange.meditel.mediteletmoi.fragments.cadeaux;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;

import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.fragments.rechargesimple.RechargerFragment;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the Gold program description and the user's Gold eligibility status.
 */
public class MonProgrammeGoldFragment extends BaseFragment {
    /**
     * Host activity captured in onCreate; every cast to MenuActivity below assumes the fragment is
     * hosted by that activity.
     */
    private FragmentActivity mContext;
    private WebView mWebView;
    private OrangeTextView mButton;
    private OrangeTextView mButton2;
    /**
     * Last parsed consult response, assigned in onSuccess; the back handler, the eligibility
     * button and onPageFinished read it afterwards, so they only find data once a reply has been
     * parsed.
     */
    JSONObject object;
    private OrangeTextView tvdescription;
    private OrangeTextView tvSuccess;
    ImageView ivEffet ;
    LinearLayout  statusContainer;

    ImageView headerBack;
    ImageView ivPhone ;
    private boolean isArabic = false;
    private OrangeTextView tvActionBar;
    private OrangeTextView tvMainTitle;
    /**
     * True while the status panel replaces the description; set by the eligibility button, cleared
     * by the back handler.
     */
    boolean isClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView must be inflated first because handleClickBackButton looks up the back image
        // through it.
        mView = inflater.inflate(R.layout.fragment_mon_programme_gold, container, false);
        Utils.setStatusBarColorBlack(mContext);
        // init runs before callService so the views and WebView client exist before the reply
        // writes into them.
        init(mView);
        handleClickBackButton();
        callService();


        return mView;
    }

    private void init(View view) {
        mWebView = (WebView) view.findViewById(R.id.mWebView);
        mButton = (OrangeTextView) view.findViewById(R.id.mBtn);
        mButton2 = (OrangeTextView) view.findViewById(R.id.mBtn2);
        tvdescription = (OrangeTextView) view.findViewById(R.id.description_text);
        tvSuccess = (OrangeTextView) view.findViewById(R.id.success_header_message);
        tvActionBar = (OrangeTextView) view.findViewById(R.id.headTextView);
        tvMainTitle = (OrangeTextView) view.findViewById(R.id.title_frame);
        statusContainer = (LinearLayout) view.findViewById(R.id.statusContainer);
        ivPhone = (ImageView) view.findViewById(R.id.ivphone);
        ivEffet=(ImageView)view.findViewById(R.id.effet);
        // Creating this client shows the loading overlay; it is hidden again in onPageFinished
        // once the description HTML has loaded.
        mWebView.setWebViewClient(new AppWebViewClients());
        // Scripts embedded in the server-supplied description HTML need JavaScript enabled to run.
        mWebView.getSettings().setJavaScriptEnabled(true);


    }

    /**
     * Installs the header back listener, which either closes the status panel or leaves the
     * screen.
     */
    private void handleClickBackButton() {
        Log.e("MonProgrammeGoldFragmen","backbutton");

        headerBack = (ImageView) mView.findViewById(R.id.menuImageViewback);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("MesCadeauxVendredi", "handleClickBackButton Clicked");

                // When the status view is shown, go back to the program description first
                if(isClicked) {
                    mWebView.setVisibility(View.VISIBLE);
                    mButton.setVisibility(View.VISIBLE);
                    statusContainer.setVisibility(View.GONE);
                    // Restores the button label from the stored reply, undoing what the
                    // eligibility button hid.
                    mButton.setText(object.optJSONObject("response").optString("text_button_eligibility"));
                    mButton.setEnabled(true);
                    ivEffet.setVisibility(View.GONE);
                    isClicked=false;
                } else{
                    Log.i("BackStack","=0");
                    // With back stack entries the previous screen is popped; with none,
                    // FidelisationFragment is shown in place of this one.
                    if (((MenuActivity) mContext).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        Log.i("BackStack",">0");
                        ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
                    } else {
                        Log.i("BackStack","=0");
                        ((MenuActivity) mContext).switchContent(new FidelisationFragment());
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive hardware key events through the
        // listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Acting only on ACTION_UP runs the handler once per press, and routing
                    // through headerBack makes the system back key behave like the header arrow.
                    headerBack.performClick();
                }
                // Returning true consumes every key event reaching this view, not only back.
                return true;
            }
        });

        Bundle bundleLog = new Bundle();
        // Analytics tag "Ar" for an Arabic locale and "Fr" for any other; the phone number is
        // added only outside guest mode.
        bundleLog.putString("Langue", "" + (Utils.loadLocale(mContext).equals("ar") ? "Ar" : "Fr"));
        bundleLog.putString("plan_tarifaire", "" + ClientMeditel.sharedInstance().getmTypeOffre());
        if (!Utils.isGuestMode(mContext))
            bundleLog.putString("MSISDN", "" + ClientMeditel.sharedInstance().getmNumTel());
        Utils.trackView(mContext, "affichage_rubrique_gold", bundleLog);
    }

    private void callService() {
        // Without a network no request is sent and the loading overlay is never shown; only a
        // dialog appears.
        if (Utils.isNetworkAvailable(mContext)) {
            if (isAdded())
                ((MenuActivity) mContext).showLoading();
            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            ClientMeditel medetelSharedInstance = ClientMeditel.sharedInstance();
            String lang = "fr";

            if (Utils.loadLocale(mContext).equals("ar")) {
                lang = "ar";
                isArabic = true;
            }
            // The backend identifies the session by the shared client's udid; culture is "ar" for
            // an Arabic locale, otherwise "fr".
            params.put("token", medetelSharedInstance.getmUdid());
            params.put("culture",lang);
            // 120000 ms gives the request up to two minutes before onFailure is called.
            client.setTimeout(120000);
            client.post("https://apps.orange.ma/orangeetmoi/api/backend/v7.8/gold/consult", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (mContext != null) {
                        try {
                             object = new JSONObject(new String(responseBody));
                            String code = object.getJSONObject("header").getString("code");
                            // Throws when the header carries no message
                            object.getJSONObject("header").getString("message");
                            // Code "331" sets the global session-expired flag and message, then
                            // disconnects the app; returning stops any rendering.
                            if (code.equals("331")) {
                                Data.SessionExpired = true;
                                Data.SessionExpiredMessage = object.optJSONObject("header").optString("message");
                                Services.DisconnectApp(mContext);
                                if (isAdded())
                                    ((MenuActivity) mContext).hideLoading();
                                return;
                            }
                            if (code.equals("200")) {
                                String status = object.optJSONObject("header").optString("status");
                                String program_description = object.optJSONObject("response").optString("program_description");
                                // The description is raw HTML with no base URL; when it finishes
                                // loading, AppWebViewClients.onPageFinished sets the titles and
                                // reveals the button.
                                mWebView.loadDataWithBaseURL(null, program_description, "text/html", "utf-8", null);
                                tvSuccess.setText(object.optJSONObject("response").optString("label_header_gold"));
                                tvdescription.setText(object.optJSONObject("response").optString("description_gold"));
                                String buttonText = object.optJSONObject("response").optString("text_button_gold");
                                // The trimmed label "Terminer" selects the green header and smile2
                                // image; any other label selects the red header with white text
                                // and the smile image.
                                if (buttonText.trim().equals("Terminer")){
                                    ivPhone.setImageResource(R.drawable.smile2);
                                    tvSuccess.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_green));
                                } else {
                                    ivPhone.setImageResource(R.drawable.smile);
                                    tvSuccess.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_red));
                                    tvSuccess.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                                }
                                mButton2.setText(buttonText);
                                mButton.setText(object.optJSONObject("response").optString("text_button_eligibility"));
                                mButton.setEnabled(true);

                                // status is captured per response: "success" goes back, any other
                                // value opens the recharge screen.
                                mButton2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (status.equals("success")) {
                                            mContext.onBackPressed();
                                        } else {
                                            ((MenuActivity) mContext).switchContent(new RechargerFragment());

                                        }
                                    }
                                });

                                // Switches to the status panel, logs a view and a click event, and
                                // sets isClicked so back returns to the description.
                                mButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bundleLog = new Bundle();
                                        bundleLog.putString("Langue", "" + (Utils.loadLocale(mContext).equals("ar") ? "Ar" : "Fr"));
                                        bundleLog.putString("plan_tarifaire", "" + ClientMeditel.sharedInstance().getmTypeOffre());
                                        if (!Utils.isGuestMode(mContext))
                                            bundleLog.putString("MSISDN", "" + ClientMeditel.sharedInstance().getmNumTel());
                                        Utils.trackView(mContext, "affichage_statut_gold", bundleLog);
                                        mWebView.setVisibility(View.GONE);
                                        mButton.setVisibility(View.GONE);
                                        statusContainer.setVisibility(View.VISIBLE);
                                        // The effect image appears only for a "success" status.
                                        if (status.equals("success")) {
                                            ivEffet.setVisibility(View.VISIBLE);
                                        } else {
                                            ivEffet.setVisibility(View.GONE);
                                        }
                                        isClicked=true;
                                        Bundle bundleEvent = new Bundle();
                                        bundleEvent.putString("Langue", "" + (Utils.loadLocale(mContext).equals("ar") ? "Ar" : "Fr"));
                                        Utils.trackEvent(mContext, "clic_verifier_egilibility_gold", bundleEvent);
                                    }
                                });

                            } else {
                                // Any code other than 200 or 331 shows the server message and pops
                                // this screen.
                                InfoDialog infodialog = new InfoDialog(mContext, R.style.FullHeightDialog, object.getJSONObject("header").getString("message"));
                                infodialog.show();
                                if (isAdded())
                                    getFragmentManager().popBackStack();
                            }

                        } catch (JSONException e) {
                            // Parse errors are only logged; the views keep whatever they already
                            // showed.
                            Log.e("error catched", "exception", e);
                        }
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The body may be null on failure, so it is converted only when present.
                    Log.e("MonProgGoldFrag", "failure: " + (responseBody != null ? new String(responseBody) : null));

                    // Dialogs need a live activity, and the back stack pop needs the fragment
                    // attached.
                    if (mContext != null && !mContext.isFinishing()) {
                        if (isAdded()) {
                            InfoDialog infodialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error));
                            infodialog.show();

                            getFragmentManager().popBackStack();
                        }
                    }
                    // The overlay is hidden whenever the fragment is still attached, even when no
                    // dialog was shown.
                    if (isAdded())
                        ((MenuActivity) mContext).hideLoading();
                }
            });
        } else {
            InfoDialog infodialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            infodialog.show();
        }
    }

    @Override
    public void onDetach() {
        // Hides the overlay so a pending request or page load cannot leave it on screen after the
        // fragment goes away.
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }


    /**
     * WebView client that ties the loading overlay to the description page and keeps link
     * navigation inside the WebView.
     */
    public class AppWebViewClients extends WebViewClient {
        public AppWebViewClients() {
            // Shown only when attached, since the overlay belongs to the host MenuActivity.
            if (isAdded())
                ((MenuActivity) mContext).showLoading();
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Never load content over a connection with an invalid certificate
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps followed links inside this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                // Both the main title and the action bar take the header's label_header; if it is
                // absent, only a log entry is written.
                tvMainTitle.setText(object.getJSONObject("header").getString("label_header"));
                tvActionBar.setText(object.getJSONObject("header").getString("label_header"));
            } catch (JSONException e) {
                Log.e("error catched ", "label_header does not found in header" + e.getMessage());
            }
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The Handler is built on the UI thread inside runOnUiThread, so after 500 ms
                    // the button is revealed and the overlay hidden on that thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mButton.setVisibility(View.VISIBLE);
                            if (isAdded())
                                ((MenuActivity) mContext).hideLoading();

                        }
                    }, 500);
                }
            });
        }
    }
}
