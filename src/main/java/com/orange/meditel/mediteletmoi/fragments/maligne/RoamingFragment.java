/*
 * Shows a subscriber's roaming voice and data settings from a backend, and lets the user turn each
 * one on or off when the account allows it. onCreateView inflates the layout, init wires the views
 * and hides the content, and getDataFromServer posts to the consult endpoint. On a response,
 * parseRoaming fills the shared roaming field, and displayRoaming or displayError then renders it.
 * The switches call onChangeStatusRoaming, which reuses the mHTTPClient assigned by
 * getDataFromServer; the switches act only once roaming is set, and that happens only after that
 * client has been created. The other buttons open the pass options screen, an external detail URL,
 * or a phone call that first needs the CALL_PHONE permission.
 */
package com.orange.meditel.mediteletmoi.fragments.maligne;

import cz.msebera.android.httpclient.Header;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.fragments.passes.MesOptionsFragments2;
import com.orange.meditel.mediteletmoi.model.Roaming;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the two card containers, the pass button, the rate button and the
 * call link; the two switches get their own anonymous listeners in init.
 */
public class RoamingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Captured from getActivity in onCreate and used for the network check, the HTTP client and
     * the dialogs shown before or outside a response.
     */
    private Context mContext;
    /**
     * Null until a consult response with code 200 or 404 is parsed; the switch listeners, the rate
     * button and the call link all check it before reading its fields.
     */
    private Roaming roaming;
    private OrangeTextView mRoamingVoixTitle;
    private OrangeTextView mRoamingVoixDescription;
    private OrangeTextView mRoamingInternetTitle;
    private OrangeTextView mRoamingInternetDescription;

    private OrangeTextView mActiverPassButton;
    private OrangeTextView mTarifButton;
    private OrangeTextView mTextView1;
    private OrangeTextView mTextView2;
    /**
     * Filled with the header message of a 404 consult response and shown inside mErrorContainer.
     */
    private OrangeTextView mError;
    private OrangeTextView mCall;

    private CardView mRoamingVoixContainer;
    private CardView mRoamingInternetContainer;
    private CardView mErrorContainer;
    private ImageButton mRoamingVoixSwitch;
    private ImageButton mRoamingInternetSwitch;
    /**
     * Assigned only in getDataFromServer and then reused by onChangeStatusRoaming for the
     * configure request.
     */
    private AsyncHttpClient mHTTPClient;
    private TextView titleHeader;

    /**
     * Both flags start false, so the first tap on a card calls its show method, and every later
     * tap alternates between hide and show.
     */
    private boolean isRoamingInternetExpanded;
    private boolean isRoamingVoixExpanded;
    /**
     * These status rows replace the switches when the account cannot configure roaming: a colored
     * dot plus an active or inactive label.
     */
    private RelativeLayout mVoiceStatusRL;
    private RelativeLayout mInternetStatusRL;
    private ImageView mImageStatusVoice;
    private ImageView mImageStatusInternet;
    private OrangeTextView mTextImageStatusVoice;
    private OrangeTextView mTextImageStatusInternet;

    /**
     * Consult endpoint used by getDataFromServer; the configure endpoint is written inline in
     * onChangeStatusRoaming.
     */
    private String url = "https://apps.carrier.example/selfcare/api/backend/v7.8/roaming/consult";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // mView has to be assigned before init and handleClickBackButton, since both look up their
        // views through it.
        mView = inflater.inflate(R.layout.fragment_roaming, container, false);

        Utils.setStatusBarColorBlack(getActivity());
        init();

        // The fetch is started on every onCreateView, so a recreated view loads the roaming state
        // again.
        getDataFromServer();
        return mView;
    }

    /**
     * Looks up every view, installs the listeners and hides all content, so that nothing is
     * visible until a server response decides what to show.
     */
    private void init() {
        mRoamingVoixTitle = (OrangeTextView) mView.findViewById(R.id.roaming_voix_title);
        mRoamingVoixDescription = (OrangeTextView) mView.findViewById(R.id.roaming_voix_description);
        mRoamingInternetTitle = (OrangeTextView) mView.findViewById(R.id.roaming_internet_title);
        mRoamingInternetDescription = (OrangeTextView) mView.findViewById(R.id.roaming_internet_description);
        mActiverPassButton = (OrangeTextView) mView.findViewById(R.id.activer_pass_button);
        mTarifButton = (OrangeTextView) mView.findViewById(R.id.tarif_button);
        mTextView1 = (OrangeTextView) mView.findViewById(R.id.textView1);
        mTextView2 = (OrangeTextView) mView.findViewById(R.id.textView2);
        mError = (OrangeTextView) mView.findViewById(R.id.error);
        mCall = (OrangeTextView) mView.findViewById(R.id.call);

        mRoamingVoixSwitch = (ImageButton) mView.findViewById(R.id.roaming_voix_switch);
        mRoamingInternetSwitch = (ImageButton) mView.findViewById(R.id.roaming_internet_switch);

        mRoamingVoixContainer = (CardView) mView.findViewById(R.id.roaming_voix_container);
        mRoamingInternetContainer = (CardView) mView.findViewById(R.id.roaming_internet_container);
        mErrorContainer = (CardView) mView.findViewById(R.id.error_container);
        titleHeader = (TextView) mView.findViewById(R.id.headTextView);

        mVoiceStatusRL = (RelativeLayout) mView.findViewById(R.id.roaming_voice_status_layout);
        mInternetStatusRL = (RelativeLayout) mView.findViewById(R.id.roaming_internet_status_layout);
        mImageStatusVoice = (ImageView) mView.findViewById(R.id.roaming_voice_ic_status);
        mImageStatusInternet = (ImageView) mView.findViewById(R.id.roaming_internet_ic_status);
        mTextImageStatusVoice = (OrangeTextView) mView.findViewById(R.id.roaming_voice_status);
        mTextImageStatusInternet = (OrangeTextView) mView.findViewById(R.id.roaming_internet_status);

        // The whole main layout stays gone until the finally block of the consult response makes
        // it visible.
        RelativeLayout main_ll = (RelativeLayout) mView.findViewById(R.id.main_ll);
        main_ll.setVisibility(View.GONE);

        // The selected state of the switch mirrors the current data roaming status: a selected
        // switch sends "disable" and an unselected one sends "enable"; the third argument is only
        // used for analytics.
        mRoamingInternetSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roaming != null) {
                    // When can_configure is false, displayRoaming has already hidden the switch,
                    // and this check also ignores any tap on it.
                    if (roaming.isCan_configure()) {
                        if (mRoamingInternetSwitch.isSelected()) {
                            onChangeStatusRoaming("roaming_data", "disable", "désactiver");
                        } else {
                            onChangeStatusRoaming("roaming_data", "enable", "activer");
                        }
                    }
                }
            }
        });

        mRoamingVoixSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roaming != null) {
                    if (roaming.isCan_configure()) {
                        if (mRoamingVoixSwitch.isSelected()) {
                            // The type "roamin_voice" must be written exactly like this, because
                            // onChangeStatusRoaming compares it with the same string to decide
                            // which switch to flip; any other type flips the data switch.
                            onChangeStatusRoaming("roamin_voice", "disable", "désactiver");
                        } else {
                            onChangeStatusRoaming("roamin_voice", "enable", "activer");
                        }
                    }
                }
            }
        });

        // Every content block starts hidden; displayRoaming reveals the two cards and displayError
        // reveals the error card.
        mRoamingVoixContainer.setVisibility(View.GONE);
        mRoamingInternetContainer.setVisibility(View.GONE);
        mTextView1.setVisibility(View.GONE);
        mTextView2.setVisibility(View.GONE);
        mErrorContainer.setVisibility(View.GONE);

        // These views all go to this fragment's onClick, which tells them apart by view id.
        mRoamingInternetContainer.setOnClickListener(this);
        mRoamingVoixContainer.setOnClickListener(this);
        mActiverPassButton.setOnClickListener(this);
        mTarifButton.setOnClickListener(this);
        mCall.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // titleHeader was found by init during onCreateView, which runs before onViewCreated, so
        // it is already set here.
        titleHeader.setText(getString(R.string.dash_roaming));
    }

    /**
     * Shows the loader and posts the culture, the token, the phone number and the subscription id
     * to the consult endpoint, then branches on the code in the JSON header, not on the HTTP
     * status.
     */
    private void getDataFromServer() {
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) getContext()).showLoading();
            // Any saved locale other than "ar" is sent as "fr".
            String locale = Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr";

            mHTTPClient = HttpClient.getClient(mContext);
            RequestParams requestParams = new RequestParams();
            requestParams.put("culture", locale);
            // All three identifying values come from the ClientMeditel singleton, so it must be
            // filled before this screen opens.
            requestParams.put("token", ClientMeditel.sharedInstance().getmUdid());
            requestParams.put("msisdn", ClientMeditel.sharedInstance().getmNumTel());
            requestParams.put("productTypeId", ClientMeditel.sharedInstance().getmAbonnementId());

            // The timeout is 120000 ms, which is two minutes.
            mHTTPClient.setTimeout(120000);
            mHTTPClient.post(url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {

                        // The body is decoded with the platform default charset before it is
                        // parsed as JSON.
                        JSONObject jsonResponse = new JSONObject(new String(response));

                        // A body without a header object or code throws JSONException; the catch
                        // only logs it, and the finally block still reveals the layout.
                        String responseCode = jsonResponse.getJSONObject("header").getString("code");

                        // Code "331" marks the session as expired, keeps the header message for
                        // display and disconnects; the return still runs the finally block, so
                        // hideLoading is reached a second time there.
                        if (responseCode.equals("331")) {
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = jsonResponse.optJSONObject("header").optString("message");
                            Services.DisconnectApp(getContext());
                            ((MenuActivity) getContext()).hideLoading();
                            return;
                        }

                        if (responseCode.equals("200")) {

                            // parseRoaming always assigns a new Roaming before it reads the data,
                            // so roaming is non-null after this call even if "response" is
                            // missing.
                            parseRoaming(jsonResponse.optJSONObject("response"));

                            if (roaming != null) {
                                displayRoaming();
                            }

                        } else if (responseCode.equals("404")) {
                            // A 404 response is still parsed, because displayError needs
                            // show_button_pass to decide whether the pass button is enabled.
                            parseRoaming(jsonResponse.optJSONObject("response"));
                            String message = jsonResponse.getJSONObject("header").getString("message");
                            mError.setText(message);
                            displayError();
                        } else { // Display service Error Message
                            // Any other code only shows the header message in a dialog; the
                            // roaming cards and the error card stay hidden.
                            InfoDialog infoDialog = new InfoDialog(getContext(),
                                    R.style.FullHeightDialog
                                    , jsonResponse.getJSONObject("header").getString("message"));
                            infoDialog.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after every success path, including JSON errors, so the main layout
                        // becomes visible even when none of its cards are shown.
                        RelativeLayout main_ll = (RelativeLayout) mView.findViewById(R.id.main_ll);
                        main_ll.setVisibility(View.VISIBLE);
                        if (isAdded() && getActivity() != null) {
                            ((MenuActivity) getActivity()).hideLoading();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // A transport failure only hides the loader: no message is shown, and the main
                    // layout stays gone.
                    if (isAdded() && getActivity() != null) {
                        ((MenuActivity) getActivity()).hideLoading();
                    }
                }
            });
        } else {
            // Without a network, only a dialog is shown; no request is sent and the loader is
            // never started.
            InfoDialog infoDialog = new InfoDialog(mContext,
                    R.style.FullHeightDialog
                    , getString(R.string.conection_requise));
            infoDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The analytics "Langue" value is "Ar" for Arabic and "Fr" for every other locale.
        Bundle bundle2 = new Bundle();
        bundle2.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
        Utils.trackView(getActivity(), "affichage_page_roaming", bundle2);

        ((MenuActivity) getActivity()).disableMenu();
        // The root view has to hold focus for its key listener to receive the hardware back key;
        // the back key is handled on ACTION_UP and consumed by returning true.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.backToDashboard(getActivity(), false);
                    return true;
                }
                return false;
            }
        });
        // The on-screen back arrow leads to the same dashboard as the hardware back key.
        handleClickBackButton();
    }

    /**
     * Unlike displayRoaming, this always shows the pass button: show_button_pass equal to 1 makes
     * it enabled and orange, and any other value leaves it visible but disabled and gray.
     */
    private void displayError() {
        mErrorContainer.setVisibility(View.VISIBLE);
        mActiverPassButton.setVisibility(View.VISIBLE);
        if (roaming.getShow_button_pass() == 1) {
            mActiverPassButton.setEnabled(true);
            mActiverPassButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.orange));
        } else {
            mActiverPassButton.setEnabled(false);
            mActiverPassButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_disabled));

        }
    }

    /**
     * Renders both cards from the JSON strings inside roaming; the pass button is shown and
     * enabled only when show_button_pass is 1, and is otherwise removed from the layout.
     */
    private void displayRoaming() {
        if (roaming.getShow_button_pass() == 1) {
            mActiverPassButton.setEnabled(true);
            mActiverPassButton.setVisibility(View.VISIBLE);
        } else {
            mActiverPassButton.setEnabled(false);
            mActiverPassButton.setVisibility(View.GONE);
        }
        try {
            // Both strings are parsed before any view changes, so a missing or invalid string
            // throws into the catch and leaves both cards hidden.
            JSONObject roamingDataJson = new JSONObject(roaming.getRoaming_data());
            JSONObject roamingVoiceJson = new JSONObject(roaming.getRoaming_voice());
            mRoamingVoixContainer.setVisibility(View.VISIBLE);
            // optString returns the text "null" for a JSON null value; in that case the layout's
            // existing text is kept, while a missing key sets an empty title.
            if (!roamingVoiceJson.optString("title").equals("null")) {
                mRoamingVoixTitle.setText(roamingVoiceJson.optString("title"));
            }
            if (!roamingVoiceJson.optString("description").equals("null")) {
                mRoamingVoixDescription.setText(roamingVoiceJson.optString("description"));
            }

            // can_configure chooses between an interactive switch whose selected state equals the
            // status, and a read-only row that is green with the active label when the status is
            // true, otherwise red with the inactive label.
            if (roaming.isCan_configure()) {
                mRoamingVoixSwitch.setVisibility(View.VISIBLE);
                mVoiceStatusRL.setVisibility(View.GONE);
                // optBoolean gives false when "status" is missing, so a missing status shows as
                // inactive.
                mRoamingVoixSwitch.setSelected(roamingVoiceJson.optBoolean("status"));
            } else {
                mRoamingVoixSwitch.setVisibility(View.GONE);
                mVoiceStatusRL.setVisibility(View.VISIBLE);
                if (roamingVoiceJson.optBoolean("status")) {
                    mImageStatusVoice.setBackgroundResource(R.drawable.orange_fill_circle_green);
                    mTextImageStatusVoice.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                    mTextImageStatusVoice.setText(getString(R.string.roaming_active));
                } else {
                    mImageStatusVoice.setBackgroundResource(R.drawable.orange_fill_circle_red);
                    mTextImageStatusVoice.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_red));
                    mTextImageStatusVoice.setText(getString(R.string.roaming_desactive));
                }
            }
            mRoamingInternetContainer.setVisibility(View.VISIBLE);
            if (!roamingDataJson.optString("title").equals("null")) {
                mRoamingInternetTitle.setText(roamingDataJson.optString("title"));
            }
            if (!roamingDataJson.optString("description").equals("null")) {
                mRoamingInternetDescription.setText(roamingDataJson.optString("description"));
            }
            // The data card follows the same can_configure rule as the voice card above, using the
            // status from the data JSON.
            if (roaming.isCan_configure()) {
                mRoamingInternetSwitch.setVisibility(View.VISIBLE);
                mInternetStatusRL.setVisibility(View.GONE);
                mRoamingInternetSwitch.setSelected(roamingDataJson.optBoolean("status"));
            } else {
                mRoamingInternetSwitch.setVisibility(View.GONE);
                mInternetStatusRL.setVisibility(View.VISIBLE);
                if (roamingDataJson.optBoolean("status")) {
                    mImageStatusInternet.setBackgroundResource(R.drawable.orange_fill_circle_green);
                    mTextImageStatusInternet.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                    mTextImageStatusInternet.setText(getString(R.string.roaming_active));
                } else {
                    mImageStatusInternet.setBackgroundResource(R.drawable.orange_fill_circle_red);
                    mTextImageStatusInternet.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_red));
                    mTextImageStatusInternet.setText(getString(R.string.roaming_desactive));
                }
            }
            // The general roaming description is shown in mTextView1 under the two cards.
            if (roaming.getDescription() != null) {
                mTextView1.setVisibility(View.VISIBLE);
                mTextView1.setText(roaming.getDescription());
            } else {
                mTextView1.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reinstalled on each onResume; the arrow image is looked up in mView on every call.
     */
    public void handleClickBackButton() {
        ImageView imageViewBack = (ImageView) mView.findViewById(R.id.menuImageViewback);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.backToDashboard(getActivity(), false);
            }
        });
    }

    /**
     * Replaces any earlier Roaming object; missing keys fall back to optX defaults (false, "", 0,
     * 0). With a null data object, the first call throws, the catch logs it, and a default Roaming
     * remains.
     */
    private void parseRoaming(JSONObject data) {
        roaming = new Roaming();
        try {
            roaming.setCan_configure(data.optBoolean("can_configure"));
            roaming.setUrl_detail(data.optString("url_detail"));
            roaming.setContact_num(data.optLong("contact_num"));
            roaming.setDescription(data.optString("description"));
            roaming.setRoaming_voice(data.optString("roaming_voice"));
            roaming.setRoaming_data(data.optString("roaming_data"));
            roaming.setShow_button_pass(data.optInt("show_button_pass"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.roaming_voix_container:
                // Example: the first tap finds the flag false, shows the description and sets the
                // flag true; the second tap hides it again.
                if (isRoamingVoixExpanded) {
                    hideRoamingVoixDescription();
                    isRoamingVoixExpanded = false;

                } else {
                    showRoamingVoixDescription();
                    isRoamingVoixExpanded = true;
                }
                break;

            case R.id.roaming_internet_container:
                if (isRoamingInternetExpanded) {
                    hideRoamingInternetDescription();
                    isRoamingInternetExpanded = false;

                } else {
                    showRoamingInternetDescription();
                    isRoamingInternetExpanded = true;
                }
                break;

            case R.id.activer_pass_button:
                goToPass();
                break;

            case R.id.tarif_button:
                // The rate button and the call link read fields of roaming, so they do nothing
                // before a response; the pass button has no such need.
                if (roaming != null) {
                    startIntentMoreDetail();
                }
                break;

            case R.id.call:
                if (roaming != null) {
                    onCall();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Acts only when url_detail is non-null: it logs an analytics event, then passes the URL and
     * the third argument, as written, to Utils.handelExternalActions.
     */
    private void startIntentMoreDetail() {

        if (roaming.getUrl_detail() != null) {

            Bundle bundle2 = new Bundle();
            bundle2.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
            Utils.trackEvent(getActivity(), "clic_sur_plus_de_detail_roaming", bundle2);

            Utils.handelExternalActions(mContext, roaming.getUrl_detail(), "è");
        }
    }

    /**
     * Without CALL_PHONE it only requests the permission, using request code 123, and
     * onRequestPermissionsResult calls this method again once it is granted. With the permission,
     * it dials "tel:" plus contact_num, so a missing number gives "tel:0".
     */
    public void onCall() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE},
                    123);
        } else {

            Bundle bundle2 = new Bundle();
            bundle2.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
            Utils.trackEvent(getActivity(), "clic_sur_appeler_CRC", bundle2);

            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + roaming.getContact_num()));
            startActivity(intent);
        }
    }

    /**
     * Logs the language and the subscription segment, then replaces this screen with
     * MesOptionsFragments2, passing isPass true as an argument.
     */
    private void goToPass() {

        Bundle bundle2 = new Bundle();
        bundle2.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
        bundle2.putString("Segment", "" + ClientMeditel.sharedInstance().getmAbonnement());
        Utils.trackEvent(getActivity(), "clic_sur_activer_pass_roaming", bundle2);

        MesOptionsFragments2 mesOptionsFragment = new MesOptionsFragments2();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPass", true);
        mesOptionsFragment.setArguments(bundle);

        ((MenuActivity) getActivity()).switchContent(mesOptionsFragment);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // 123 must match the request code used in onCall; only the first result is checked because
        // exactly one permission was requested, and a denial is only logged.
        if (requestCode == 123) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onCall();
            } else {
                Log.d("TAG", "Call Permission Not Granted");
            }
        }
    }

    /**
     * These four helpers change only the visibility of the descriptions; the titles and the
     * switches stay as they are.
     */
    private void hideRoamingVoixDescription() {
        mRoamingVoixDescription.setVisibility(View.GONE);
    }

    private void showRoamingVoixDescription() {
        mRoamingVoixDescription.setVisibility(View.VISIBLE);
    }

    private void hideRoamingInternetDescription() {
        mRoamingInternetDescription.setVisibility(View.GONE);
    }

    private void showRoamingInternetDescription() {
        mRoamingInternetDescription.setVisibility(View.VISIBLE);
    }

    /**
     * Sends one enable or disable action for the given roaming type. type selects which switch is
     * flipped on success, action goes to the server, and status is only used for analytics.
     */
    private void onChangeStatusRoaming(final String type, final String action, final String status) {

        if (Utils.isNetworkAvailable(mContext)) {

            Bundle bundle2 = new Bundle();
            bundle2.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
            bundle2.putString("status", "" + status);
            Utils.trackEvent(getActivity(), "activer_desactiver_roaming", bundle2);

            ((MenuActivity) getContext()).showLoading();
            String locale = Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr";

            // Unlike the consult request, this one sends no phone number or subscription id, only
            // the culture, the token, the type and the action.
            RequestParams requestParams = new RequestParams();
            requestParams.put("culture", locale);
            requestParams.put("token", ClientMeditel.sharedInstance().getmUdid());
            requestParams.put("type", type);
            requestParams.put("action", action);

            mHTTPClient.setTimeout(120000);
            mHTTPClient.post("https://apps.carrier.example/selfcare/api/backend/v7.8/roaming/configure", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // If the fragment is detached, the handler returns before doing anything, so
                    // neither hideLoading nor any view update runs.
                    if (getActivity() == null) return;
                    ((MenuActivity) getActivity()).hideLoading();
                    try {
                        JSONObject jsonResponse = new JSONObject(new String(response));
                        String responseCode = jsonResponse.getJSONObject("header").getString("code");
                        // On success the switch is flipped locally instead of fetching again.
                        // Example: a selected data switch sends "disable", and code 200 unselects
                        // it.
                        if (responseCode.equals("200")) {
                            if (type.equalsIgnoreCase("roamin_voice"))
                                mRoamingVoixSwitch.setSelected(!mRoamingVoixSwitch.isSelected());
                            else
                                mRoamingInternetSwitch.setSelected(!mRoamingInternetSwitch.isSelected());
                        } else {
                            // Besides the flags set by the consult path, this path also sets
                            // Data.isPupDeconnexion before it disconnects.
                            if (responseCode.equals("331")) {
                                Data.SessionExpired = true;
                                Data.SessionExpiredMessage = jsonResponse.getJSONObject("header").optString("message");
                                Data.isPupDeconnexion = true;
                                Services.DisconnectApp(getActivity());
                            } else {
                                InfoDialog infodialog = new InfoDialog(getActivity(), R.style.FullHeightDialog, jsonResponse.getJSONObject("header").optString("message"));
                                infodialog.show();
                            }
                        }
                    } catch (JSONException e) {
                        // After a JSON error the loader is already hidden, and the switch keeps
                        // its previous state.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // A transport failure shows a generic error dialog and leaves the switch
                    // unchanged.
                    if (getActivity() == null) return;
                    InfoDialog infoDialog = new InfoDialog(getActivity(),
                            R.style.FullHeightDialog
                            , getString(R.string.mes_avantages_msg_error));
                    infoDialog.show();
                    ((MenuActivity) getActivity()).hideLoading();

                }
            });
        } else {
            // Offline, only the connection-required dialog is shown, and the switch keeps its
            // state.
            InfoDialog infoDialog = new InfoDialog(mContext,
                    R.style.FullHeightDialog
                    , getString(R.string.conection_requise));
            infoDialog.show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }
}
