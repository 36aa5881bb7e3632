/*
 * Runs a cinema-day promo screen. It either shows a code saved earlier or fetches a list of
 * cities, lets the user pick one, then requests a code for that city and displays it. onCreateView
 * calls init, which shows the cached code when offline or calls callService when online. A "200"
 * reply reaches setStep1, whose city dialog sets position and pos and enables valider; valider
 * then calls callServiceGetCode, which feeds setStep2 and caches the reply for later offline use.
 * The static isEmailVerified flag, refreshed in onResume, gates both the city picker and the code
 * request, while the visibility of layoutCgu decides what back does.
 */
package com.orange.meditel.mediteletmoi.fragments.cadeaux;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.CGUDialog;
import com.orange.meditel.dialogs.CineDayDialog;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.dialogs.VerifyEmailDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.fragments.ConnexionFragment;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Service;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CineDayFragment extends BaseFragment {

    protected static final String TAG = CineDayFragment.class.toString();
    private View mView;
    ImageView ivCinemaEditChoiceCheck;
    private ImageView image, fleche;
    private TextView txtHead, code;
    private FragmentActivity mContext;
    private OrangeTextView text, text2, text4, cine, cgu, valider, msgError, msg_error, textHtml, commencer, plusTard;
    private TextView text3;
    ImageView headerBack;
    private RelativeLayout rlCine, step1, rlError, rlError2;
    private ScrollView step2, scrollStep1;
    /**
     * position stays empty until a city is confirmed, and the valider handler treats empty as
     * "nothing picked"; pos is the initial selection handed to CineDayDialog, "-2" before any
     * choice.
     */
    private String position = "", pos = "-2";
    private WebView mWebViewCGU;
    /**
     * Holds the "response" object of the last successful city-list call.
     */
    private JSONObject response1;
    /**
     * Static, so its value is shared by every instance of this fragment and outlives any one
     * screen; onResume only recomputes it while it is false.
     */
    public static boolean isEmailVerified = false;


    CGUDialog.CguListener cguDialogCallBack = new CGUDialog.CguListener() {
        @Override
        public void cancel() {

        }

        @Override
        public void confirm() {

        }
    };
    /**
     * Its visibility doubles as navigation state: handleBack closes this panel first instead of
     * leaving the screen.
     */
    RelativeLayout layoutCgu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the network callbacks and cast to MenuActivity in several places, so the host
        // activity must be a MenuActivity.
        mContext = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreate(savedInstanceState);
        Log.e("fragment", "CineDayFragment");

        // Tracking failures are swallowed so that an analytics error cannot stop the screen from
        // opening.
        try {
            MenuActivity.myNewTracker.trackView("Cinéday/Cinéday");
        } catch (Exception e) {
        }

        // init needs the inflated view and also starts the network call, so it must run before any
        // view is used; the back button is wired after it, from mView.
        mView = inflater.inflate(R.layout.fragment_cine_day, container, false);
        Utils.setStatusBarColorBlack(getActivity());
        init(mView);
        handleClickBackButton();
        return mView;
    }

    private void handleClickBackButton() {
        headerBack = mView.findViewById(R.id.menuImageViewback);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
    }

    /**
     * Two-level back: if the terms panel is open it is swapped back for the first step, otherwise
     * the app returns to the dashboard.
     */
    private void handleBack() {
        Log.i("CinedayPush", "handleClickBackButton Clicked");

        if (layoutCgu.getVisibility() == View.VISIBLE) {
            layoutCgu.setVisibility(View.GONE);
            scrollStep1.setVisibility(View.VISIBLE);
        } else {
            Utils.backToDashboard(getActivity(), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle b = new Bundle();
        b.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
        Utils.trackView(getActivity(), "Cineday", b);

        // Only re-evaluated while false: a null status or "email_not_valid" keeps it false, any
        // other status sets it true. Once true, it stays true on later resumes even if the status
        // changes.
        if(isEmailVerified==false) {

            if (ClientMeditel.sharedInstance().getmStatusEmail() != null && !ClientMeditel.sharedInstance().getmStatusEmail().equals("email_not_valid"))
                isEmailVerified = true;
            else
                isEmailVerified = false;
        }
        // Disabled on every resume, even though position may still hold an earlier choice; only
        // confirming a city in the dialog enables it again.
        valider.setEnabled(false);
        LinearLayout layout_verification_compte = (LinearLayout) mView.findViewById(R.id.layout_verification_compte);
        layout_verification_compte.setVisibility(View.GONE);
        cgu.setVisibility(View.VISIBLE);
        Log.i("CinedayPush", "getView");
        // The root view must be focusable and focused to receive key events; checking ACTION_UP
        // makes one back press run handleBack once rather than on both down and up.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    handleBack();
                    return true;
                }
                return false;
            }
        });
        // Re-binds the header back button, the same listener onCreateView set.
        handleClickBackButton();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void init(View v) {
        layoutCgu = v.findViewById(R.id.layout_cgu);
        image = v.findViewById(R.id.image);
        txtHead = v.findViewById(R.id.headTextView);
        text = v.findViewById(R.id.text);
        text2 = v.findViewById(R.id.text2);
        text4 = v.findViewById(R.id.text4);
        text3 = v.findViewById(R.id.text3);
        cine = v.findViewById(R.id.cine);
        cgu = v.findViewById(R.id.cgu);
        valider = v.findViewById(R.id.valider);
        code = v.findViewById(R.id.code);
        txtHead = v.findViewById(R.id.headTextView);
        rlCine = v.findViewById(R.id.rl_cine);
        step1 = v.findViewById(R.id.rl_step1);
        step2 = v.findViewById(R.id.rl_step2);
        scrollStep1 = v.findViewById(R.id.scoll_step_1);
        rlError = v.findViewById(R.id.rl_error);
        rlError2 = v.findViewById(R.id.rl_error2);
        msg_error = v.findViewById(R.id.msg_error);
        textHtml = v.findViewById(R.id.text_html);
        commencer = v.findViewById(R.id.commencer);
        plusTard = v.findViewById(R.id.plus_tard);
        mWebViewCGU = v.findViewById(R.id.webView_cgu);
        // File access is turned off for the terms WebView; the two file-URL settings are applied
        // only on API levels above 16.
        mWebViewCGU.getSettings().setAllowFileAccess(false);
        final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion > 16) {
            mWebViewCGU.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebViewCGU.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        mWebViewCGU.setWebViewClient(new WebClient());
        ivCinemaEditChoiceCheck = v.findViewById(R.id.iv_cinema_edit_choice_check);
        // The string resource holds HTML markup, so it is rendered through Html.fromHtml rather
        // than shown raw.
        textHtml.setText(Html.fromHtml(getResources().getString(R.string.pour_passe_au_nouvau)));

        // Opens the login screen without its back button, replacing content_frame.
        commencer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ConnexionFragment fragment = new ConnexionFragment();
                Bundle args = new Bundle();
                args.putBoolean("showBack", false);
                fragment.setArguments(args);
                Utils.switchFragment(mContext,
                        fragment,
                        ConnexionFragment.class.toString(), R.id.content_frame, true, true, true);

            }
        });

        // Goes to the account screen with the argument "false".
        plusTard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragment(mContext, MonCompteFragment.newInstance("false"), MonCompteFragment.class.toString(), R.id.content_frame, true, true, true);

            }
        });
        txtHead.setText(getString(R.string.cine));
        cgu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Picks the Arabic or French terms asset from the saved locale; anything other
                // than "ar" gets the French file.
                String cgu = "";
                if (Utils.loadLocale(getActivity()).equals("ar"))
                    cgu = Service.getStringFromassets("data/cgu_cinedays_ar.html", getActivity());
                else
                    cgu = Service.getStringFromassets("data/cgu_cinedays.html", getActivity());


                // loadData needs encoded content. URLEncoder turns spaces into '+', and replaceAll
                // turns them back into spaces so the text reads normally, e.g. "a b" becomes "a+b"
                // and then "a b". A literal '+' in the HTML is first encoded as %2B, so it is not
                // affected.
                mWebViewCGU.loadData(URLEncoder.encode(cgu).replaceAll("\\+", " "), "text/html; charset=UTF-8", null);
                // On API levels above HONEYCOMB the WebView is switched to software rendering
                // before it is shown.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    mWebViewCGU.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                // Swaps the first step for the terms panel; handleBack performs the reverse swap.
                layoutCgu.setVisibility(View.VISIBLE);
                scrollStep1.setVisibility(View.GONE);

            }
        });

        // Offline: the cached JSON is the last code reply saved by callService ("404") or
        // callServiceGetCode ("200"). It is shown only while compareDate says its date_end is
        // still ahead. Missing, empty, expired or unparsable data shows rlError instead.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!WSManager.isOnline(cm)) {
            // Offline: show the last saved code while it is still valid
            if (Utils.getStringFromDefaults(mContext, "meditel_preferences_cine_day_code") != null
                    && !Utils.getStringFromDefaults(mContext, "meditel_preferences_cine_day_code").equals("")) {
                try {
                    if (compareDate(new JSONObject(Utils.getStringFromDefaults(mContext, "meditel_preferences_cine_day_code")))) {

                        scrollStep1.setVisibility(View.GONE);
                        step1.setVisibility(View.GONE);
                        step2.setVisibility(View.VISIBLE);
                        // The stored string is parsed a second time here; it is the same
                        // preference value checked just above.
                        setStep2(new JSONObject(Utils.getStringFromDefaults(mContext, "meditel_preferences_cine_day_code")));

                    } else {
                        rlError.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    step2.setVisibility(View.GONE);
                    rlError.setVisibility(View.VISIBLE);

                }


            } else
                rlError.setVisibility(View.VISIBLE);
        } else {
            callService();
        }
    }

    private void showPopupVerifyEmail() {
        VerifyEmailDialog verifyEmailDialog = new VerifyEmailDialog(getActivity(), R.style.FullHeightDialog, getString(R.string.message_popup_verify_email_cineday));
        verifyEmailDialog.show();
    }

    private void callService() {

        // A second connectivity check via Utils; if it fails, an info dialog asks for a connection
        // and no request is sent.
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();

            // The backend receives "ar" or "fr" only, mirroring the locale test used elsewhere.
            String loccale = Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr";

            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            params.add("culture", loccale);
            // 120 * 1000 ms gives a two-minute timeout for the city-list request.
            client.setTimeout(120 * 1000);
            client.post("https://backend.example/app/v7.8/backend/web/cinydays/cityList.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    ((MenuActivity) mContext).hideLoading();
                    try {
                            // Branches on header.code. "200" shows the city picker from response.
                            // "404" means the reply already carries a code, so step two is shown
                            // and the reply is cached for offline use. "331" flags the session as
                            // expired with the server message and disconnects. Any other code
                            // shows rlError2. Malformed JSON is only logged, leaving the screen
                            // blank apart from the hidden loader.
                            JSONObject obj = new JSONObject(new String(bytes));
                        if (obj.getJSONObject("header").getString("code").equals("200")) {
                            response1 = obj.getJSONObject("response");
                            scrollStep1.setVisibility(View.VISIBLE);
                            step1.setVisibility(View.VISIBLE);
                            setStep1(response1);
                        } else if (obj.getJSONObject("header").getString("code").equals("404")) {
                            step2.setVisibility(View.VISIBLE);
                            setStep2(obj.getJSONObject("response"));
                            Utils.saveSharedPreferences("meditel_preferences_cine_day_code", obj.getJSONObject("response").toString(), mContext);
                        } else if (obj.getJSONObject("header").getString("code").equals("331")) {

                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = obj.getJSONObject("header").getString("message");
                            Services.DisconnectApp(mContext);

                        } else {
                            rlError2.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }


                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Network or HTTP failure: the loader is hidden and a generic error dialog is
                    // shown.
                    Log.i("onFailure", throwable.toString());
                    ((MenuActivity) mContext).hideLoading();
                    InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error));
                    dialog.show();

                }
            });
        } else {
            InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            dialog.show();
        }
    }

    /**
     * Fills the header text and image, then wires the two taps. The listeners capture this
     * response, so later city lookups use the same citys array.
     */
    private void setStep1(JSONObject response) {
        try {
            text.setText(response.getString("header_text"));
            Glide.with(image.getContext()).load(response.getString("header_img")).into(image);

            valider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.i("EmailVerified","" + isEmailVerified);
                    // Email verification is checked before the city choice; an unverified user
                    // only gets the verification popup.
                    if (!isEmailVerified) {
                        showPopupVerifyEmail();
                    }
                    else if (!position.equals("")) {
                        try {
                            Bundle b = new Bundle();
                            b.putString("Langue", "" + (Utils.loadLocale(mContext).equals("ar") ? "Ar" : "Fr"));
                            Utils.trackEvent(getActivity(), "Obtenir_code_cineday", b);
                            MenuActivity.myNewTracker.trackView("Cinéday/ObtenirMonCode");
                            // position is the chosen index as a string, e.g. "3" reads citys[3]
                            // and sends its "id" field. A non-numeric or out-of-range index is
                            // caught and only logged.
                            callServiceGetCode(response.getJSONArray("citys").getJSONObject(Integer.parseInt(position)).getString("id"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.select_cine), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            rlCine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same email gate as valider, so an unverified user never reaches the city
                    // dialog.
                    if (!isEmailVerified) {
                        showPopupVerifyEmail();
                    }
                    else {
                        try {
                            // The check icon is hidden when the dialog opens and shown again only
                            // in confirm, so dismissing the dialog without a choice leaves it
                            // hidden.
                            ivCinemaEditChoiceCheck.setVisibility(View.GONE);
                            CineDayDialog dialog = new CineDayDialog(mContext, R.style.FullHeightDialog, response.getJSONArray("citys"), pos, new CineDayDialog.ConfirmListener() {
                            @Override
                            public void confirm(String pos) {
                                try {
                                    // confirm's pos parameter shadows the field, hence the
                                    // explicit CineDayFragment.this.pos. Both fields get the same
                                    // index: position drives valider, pos preselects the next
                                    // dialog.
                                    valider.setEnabled(true);
                                    position = pos;
                                    CineDayFragment.this.pos = pos;
                                    cine.setText(response.getJSONArray("citys").getJSONObject(Integer.parseInt(pos)).getString("name"));
                                    // text_select is HTML, flattened to plain text by toString, so
                                    // its formatting is dropped.
                                    text.setText(Html.fromHtml(response.getJSONArray("citys").getJSONObject(Integer.parseInt(pos)).getString("text_select")).toString());
                                    MenuActivity.myNewTracker.trackView("Cinéday/SelectionnerUneVille");
                                    ivCinemaEditChoiceCheck.setVisibility(View.VISIBLE);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    }
                }
            } );

        } catch(JSONException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Receives the chosen city's "id" and posts it as "city" together with the token and locale.
     * No timeout is set here, unlike callService.
     */
    private void callServiceGetCode(String cityName) {
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            String loccale = Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr";

            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            params.put("city", cityName);
            params.add("culture", loccale);
            client.post("https://backend.example/app/v7.8/backend/web/cinydays/userRequestCinedaysCode.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    ((MenuActivity) mContext).hideLoading();
                    try {
                        JSONObject obj = new JSONObject(new String(bytes));

                        // On "200" the first step is hidden, the code is shown, and the reply is
                        // cached under the same key the offline branch of init reads. Any other
                        // code shows the server's header message in a toast and leaves the city
                        // step in place.
                        if (obj.getJSONObject("header").getString("code").equals("200")) {
                            scrollStep1.setVisibility(View.GONE);
                            step1.setVisibility(View.GONE);
                            step2.setVisibility(View.VISIBLE);
                            setStep2(obj.getJSONObject("response"));
                            Utils.saveSharedPreferences("meditel_preferences_cine_day_code", obj.getJSONObject("response").toString(), mContext);
                        } else {
                           Toast.makeText(mContext, obj.getJSONObject("header").getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A failed request only hides the loader; the user gets no message.
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    ((MenuActivity) mContext).hideLoading();
                }
            });
        } else {
            InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            dialog.show();
        }
    }

    /**
     * header_text is flattened to a plain string, while footer_text keeps its Spanned formatting.
     * All three reads share one try, so a missing key stops the remaining fields, e.g. no
     * code_promo leaves the footer unchanged.
     */
    private void setStep2(JSONObject response) {
        try {
            text2.setText(Html.fromHtml(response.getString("header_text")).toString());
            code.setText(response.getString("code_promo"));
            text4.setText(Html.fromHtml(response.getString("footer_text")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses date_end with the device's default time zone and returns true only when it lies
     * strictly after now; equal to now counts as expired. A missing key or a bad format also
     * returns false, which init treats as expired.
     */
    private Boolean compareDate(JSONObject obj) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentDate = new Date();
        try {
            Date startDate = sdf.parse(obj.getString("date_end"));
            if (startDate.compareTo(currentDate) > 0) {
                return true;
            }
            return false;
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Hides the loader when the fragment detaches, so it cannot outlive a request that completes
     * after the user leaves.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }


    /**
     * WebView client attached to the terms WebView in init; the page start and finish callbacks
     * only defer to the base class.
     */
    public class WebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("Invalide");
            builder.setPositiveButton("Continuer", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

}
