/*
 * Lets the user pick the kind of line to register or add. The mobile and fixed choices move
 * straight to the next screen, while the internet choice opens a radio group offering 3G/4G or
 * another connection. The 3G/4G choice asks a scan endpoint for the number, and the other choice
 * sends a typed number and PUK code to be checked. Both then either continue registration with
 * that number or, when adding a line to a logged-in account, call the add endpoint, reselect the
 * account number, load account information and open the account screen. The isFromInscription
 * argument, read in init on each resume, decides which flow every step follows. Each network call
 * runs asynchronously and shows or hides the loading indicator of the host MenuActivity.
 */
package com.orange.meditel.mediteletmoi.fragments.inscription;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;
import com.orange.meditel.mediteletmoi.fragments.inscription.addline.AddNewLineStep1Fragment;
import com.orange.meditel.mediteletmoi.fragments.inscription.addline.AddNewLineStep3Fragment;
import com.orange.meditel.mediteletmoi.model.OrangeInformation;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Service;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every cast of mContext to MenuActivity below assumes the host activity is a MenuActivity, so
 * this fragment can only be shown inside that activity.
 */
public class InscriptionTypeLigneFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = InscriptionTypeLigneFragment.class.getSimpleName();
    /**
     * These three values are passed on as the "typeLigne" argument to the next screen, and DATA is
     * also sent as the "type" field when adding a line.
     */
    public static final String MOBILE = "voice";
    public static final String FIXE = "fixe";
    public static final String DATA = "data";
    private View mView;
    /**
     * Captured in onCreate and used as the Context for dialogs, requests and navigation, so it is
     * only valid while the fragment is attached.
     */
    private FragmentActivity mContext;
    private String solde = "";
    private String soldeAr = "";
    private TextView mTitleHeader;
    private RelativeLayout mMobileLayout;
    private RelativeLayout mInternetLayout;
    private RelativeLayout mAdslFibreOptiqueLayout;
    private View mViewSeparator;
    private RadioGroup mRadioGroupTypeInternet;
    private RadioButton mRadioButton3G4G;
    private RadioButton mRadioButtonOthers;
    private EditText mPhoneNumber;
    private EditText mCodePuk;
    private LinearLayout mInternetAutre;
    private TextView mValider;
    /**
     * Filled from the header message of a successful add response in callServiceDataStep2, then
     * read in getInformation and handed to the account screen.
     */
    private String mMessage;
    /**
     * Read from the arguments in init. It selects between the registration flow (true) and the
     * add-a-line flow for an existing account (false).
     */
    private boolean isFromInscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The views are only looked up later, in init, which runs from onResume, so mView must
        // already hold this inflated layout by then.
        mView = inflater.inflate(R.layout.fragment_inscription_type_ligne, container, false);
        Utils.setStatusBarColorBlack(mContext);

        // The on-screen back arrow and the hardware back key (see onResume) share the same
        // handler, so both simply pop the back stack.
        mView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickButtonAndBackPressed();
            }
        });

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adjust-resize mode makes the window shrink when the keyboard opens, so the phone and
        // PUK fields stay reachable instead of being hidden behind it.
        mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ((MenuActivity) mContext).disableMenu();
        // The root view must be focusable and focused, otherwise the key listener below never
        // receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Reacts only to the release of the back key, so one press triggers a single pop rather
        // than one on the press and another on the release.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handleClickButtonAndBackPressed();

                }
                // Returns true for every key, so any key event reaching this view is consumed here
                // and never handled by the activity.
                return true;
            }
        });

        init();
    }

    /**
     * Pops the top entry of the activity's fragment back stack, returning to whatever screen
     * pushed this one.
     */
    private void handleClickButtonAndBackPressed() {
        ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
    }

    /**
     * Runs on every onResume, so each time the screen comes back the fields are cleared and the
     * listeners are set again. It expects an arguments Bundle. A missing "isFromInscription" key
     * reads as false, which means the add-a-line flow.
     */
    private void init() {

        // getArguments() must not be null here, otherwise this line throws before any view is
        // bound.
        isFromInscription = getArguments().getBoolean("isFromInscription");

        mTitleHeader = (TextView) mView.findViewById(R.id.title);

        if (isFromInscription) {
            mTitleHeader.setText(getString(R.string.inscription_title_header));
        } else {
            mTitleHeader.setText(getString(R.string.add_new_line_title_header));
        }

        mMobileLayout = (RelativeLayout) mView.findViewById(R.id.mobile_layout);
        mInternetLayout = (RelativeLayout) mView.findViewById(R.id.internet_layout);
        mAdslFibreOptiqueLayout = (RelativeLayout) mView.findViewById(R.id.adsl_fibre_optique_layout);
        mRadioGroupTypeInternet = (RadioGroup) mView.findViewById(R.id.radio_group_internet);
        mRadioButton3G4G = (RadioButton) mView.findViewById(R.id.radio_3g_4g);
        mRadioButtonOthers = (RadioButton) mView.findViewById(R.id.radio_autre);
        mInternetAutre = (LinearLayout) mView.findViewById(R.id.internet_autre);
        mViewSeparator = mView.findViewById(R.id.view_separator_internet);
        mPhoneNumber = (EditText) mView.findViewById(R.id.phone_number);
        mCodePuk = (EditText) mView.findViewById(R.id.code_puk);
        mValider = (TextView) mView.findViewById(R.id.valider);

        // Resets the selection and empties both text fields before any listener is attached, so
        // clearing them does not fire the text watchers added below.
        clearAllSelected();

        mMobileLayout.setOnClickListener(this);
        mInternetLayout.setOnClickListener(this);
        mAdslFibreOptiqueLayout.setOnClickListener(this);
        mValider.setOnClickListener(this);

        // The 3G/4G choice starts a scan request at once, while "other" only reveals the
        // mInternetAutre block, where the number and PUK are typed and confirmed with the valider
        // button.
        mRadioGroupTypeInternet.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_3g_4g:
                        mInternetAutre.setVisibility(View.GONE);
                        mRadioButtonOthers.setTextColor(getResources().getColor(R.color.blackColor));
                        mRadioButton3G4G.setTextColor(getResources().getColor(R.color.orange));
                        // Requests the number of the current connection. The result then drives
                        // either registration or the add-line call, depending on
                        // isFromInscription.
                        checkLineData();
                        // Clearing the check calls this listener again with checkedId -1, which
                        // falls into the default branch and does nothing. This unchecks the 3G/4G
                        // button so the user can tap it again later.
                        mRadioGroupTypeInternet.clearCheck();
                        break;
                    // "Other" makes no request. It only shows the manual entry block and
                    // highlights its label.
                    case R.id.radio_autre:
                        mInternetAutre.setVisibility(View.VISIBLE);
                        mRadioButton3G4G.setTextColor(getResources().getColor(R.color.blackColor));
                        mRadioButtonOthers.setTextColor(getResources().getColor(R.color.orange));
                        break;
                    default:
                        break;
                }
            }
        });

        // clearAllSelected has just emptied both fields, so this check always disables the button
        // when init runs.
        if (mPhoneNumber.getText().toString().length() == 0 || mCodePuk.getText().toString().length() == 0) {
            mValider.setEnabled(false);
        }
        // This watcher and the PUK watcher below use the same rule: valider is enabled only when
        // both the phone field and the PUK field hold at least one character. For example, with a
        // phone of "0612345678" and an empty PUK, the button stays disabled.
        mPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && mCodePuk.getText().toString().length() > 0) {
                    mValider.setEnabled(true);
                } else {
                    mValider.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        // Mirrors the phone watcher: s is the new PUK text and is checked together with the
        // current phone text.
        mCodePuk.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

                if (s.length() > 0 && mPhoneNumber.getText().toString().length() > 0) {
                    mValider.setEnabled(true);
                } else {
                    mValider.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

    }

    @Override
    public void onClick(View view) {

        // The mobile and fixed rows navigate right away, the internet row only expands its
        // options, and valider sends the typed number and PUK once validate passes.
        switch (view.getId()) {
            case R.id.mobile_layout:
                selectMobile();
                break;
            case R.id.internet_layout:
                selectInternet();
                break;
            case R.id.adsl_fibre_optique_layout:
                selectAdslFibreOptique();
                break;
            case R.id.valider:
                // validate shows its own dialog on failure, so nothing more is needed here when it
                // returns false.
                Boolean isValidate = validate();
                if (isValidate) {
                    callWSVerificationCodePuk();
                }
                break;

        }
    }

    /**
     * Posts the typed number and PUK code for checking. On a "200" header code it continues like
     * the 3G/4G scan: registration goes on with the typed number, and the add flow calls
     * callServiceDataStep2. The code "331" goes to Services.TraitDisconnect, and any other code
     * shows the header message in a dialog.
     */
    private void callWSVerificationCodePuk() {

        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            AsyncHttpClient client = HttpClient.getClient(mContext);

            RequestParams params = new RequestParams();
            // Any saved locale other than "ar" is sent as "fr", so the server only ever receives
            // one of these two culture values.
            String lang = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";
            params.put("msisdn", mPhoneNumber.getText().toString());
            params.put("codePuk", mCodePuk.getText().toString());
            params.put("culture", lang);

            // This request waits up to 120000 ms (two minutes), which is longer than the 90000 ms
            // used by the scan and select calls.
            client.setTimeout(120000);
            client.post("https://apps.operator.example/selfcare/api/backend/v7.8/code-puk/check", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                    ((MenuActivity) mContext).hideLoading();

                    try {

                        // The body is parsed as JSON without a charset, and the result code is
                        // read from the "header" object, not from the HTTP status.
                        JSONObject jsonObject = new JSONObject(new String(binaryData));
                        JSONObject jsonObjectHeader = jsonObject.optJSONObject("header");

                        String responseCode = jsonObjectHeader.optString("code");

                        if (responseCode.equals("200")) {

                            mRadioGroupTypeInternet.clearCheck();

                            // In the add flow the network is checked again before the second
                            // request, because callServiceDataStep2 performs no connectivity check
                            // of its own.
                            if (!isFromInscription) {
                                if (Utils.isNetworkAvailable(mContext)) {
                                    callServiceDataStep2();
                                } else {
                                    InfoDialog mCustomDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
                                    mCustomDialog.show();
                                }
                            } else {
                                // The one-argument proced puts the number still typed in
                                // mPhoneNumber into the next screen's arguments.
                                proced(DATA);
                            }
                        } else if (responseCode.equals("331")) {
                            // The loader was already hidden at the start of onSuccess, so this
                            // call only has an effect if TraitDisconnect showed it again.
                            boolean isSession = Services.TraitDisconnect(mContext, new String(binaryData));
                            if (isSession) {
                                ((MenuActivity) mContext).hideLoading();
                            }
                        } else {
                            // Any code other than 200 or 331 shows the server's header message to
                            // the user.
                            InfoDialog mCustomDialog = new InfoDialog(mContext, R.style.FullHeightDialog, jsonObject.getJSONObject("header").getString("message"));
                            mCustomDialog.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    // A transport failure or HTTP error shows a generic error string, not a server
                    // message.
                    InfoDialog mCustomDialog = new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error));
                    mCustomDialog.show();
                    ((MenuActivity) mContext).hideLoading();
                }
            });
        } else {
            // Without a network no request is sent and the loader is never shown.
            InfoDialog mCustomDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            mCustomDialog.show();
        }
    }

    /**
     * In the registration flow this opens InscriptionStep1Fragment with the line type, and for
     * DATA it also passes the typed phone number as "phoneNumberData". In the add flow it opens
     * AddNewLineStep1Fragment with only the line type, through the menu's content switcher.
     */
    private void proced(String typeLigne) {
        if (isFromInscription) {
            InscriptionStep1Fragment mFragment = new InscriptionStep1Fragment();
            Bundle args = new Bundle();
            args.putString("typeLigne", typeLigne);
            if (typeLigne.equalsIgnoreCase(DATA)) {
                args.putString("phoneNumberData", mPhoneNumber.getText().toString());
            }
            mFragment.setArguments(args);
            Utils.switchFragment(mContext, mFragment, InscriptionStep1Fragment.class.toString(), R.id.content_frame, true, true, false);
        } else {
            AddNewLineStep1Fragment mFragment = new AddNewLineStep1Fragment();
            Bundle args = new Bundle();
            args.putString("typeLigne", typeLigne);
            mFragment.setArguments(args);
            ((MenuActivity) mContext).switchContentMenu(mFragment, "addnewline");
        }
    }

    /**
     * Same as the one-argument proced, except that for DATA the number comes from the data
     * parameter, which holds the scanned number, instead of the phone field.
     */
    private void proced(String typeLigne, String data) {
        if (isFromInscription) {
            InscriptionStep1Fragment mFragment = new InscriptionStep1Fragment();
            Bundle args = new Bundle();
            args.putString("typeLigne", typeLigne);
            if (typeLigne.equalsIgnoreCase(DATA)) {
                args.putString("phoneNumberData", data);
            }
            mFragment.setArguments(args);
            Utils.switchFragment(mContext, mFragment, InscriptionStep1Fragment.class.toString(), R.id.content_frame, true, true, false);
        } else {
            AddNewLineStep1Fragment mFragment = new AddNewLineStep1Fragment();
            Bundle args = new Bundle();
            args.putString("typeLigne", typeLigne);
            mFragment.setArguments(args);
            ((MenuActivity) mContext).switchContentMenu(mFragment, "addnewline");
        }
    }

    /**
     * Mobile and fixed rows skip any verification and go straight to the next step with their line
     * type.
     */
    private void selectMobile() {
        proced(MOBILE);
    }

    private void selectAdslFibreOptique() {
        proced(FIXE);
    }

    /**
     * The internet row is marked selected and the other two rows are deselected. Its radio group
     * is shown unchecked, with both labels reset to black and the manual block hidden, so no
     * choice carries over from before.
     */
    private void selectInternet() {
        mMobileLayout.setSelected(false);
        mAdslFibreOptiqueLayout.setSelected(false);
        mInternetLayout.setSelected(true);
        mViewSeparator.setVisibility(View.VISIBLE);
        mRadioGroupTypeInternet.setVisibility(View.VISIBLE);
        // Because this fires the radio listener with -1, it also lands in the default branch, and
        // no request starts.
        mRadioGroupTypeInternet.clearCheck();
        mInternetAutre.setVisibility(View.GONE);
        mRadioButtonOthers.setTextColor(getResources().getColor(R.color.blackColor));
        mRadioButton3G4G.setTextColor(getResources().getColor(R.color.blackColor));
    }

    /**
     * Restores the initial state: no row selected, internet options hidden and both inputs empty.
     */
    private void clearAllSelected() {
        mMobileLayout.setSelected(false);
        mAdslFibreOptiqueLayout.setSelected(false);
        mInternetLayout.setSelected(false);
        mRadioGroupTypeInternet.setVisibility(View.GONE);
        mInternetAutre.setVisibility(View.GONE);
        // Emptying the fields here also fires the watchers if they are already attached, which
        // disables valider.
        mPhoneNumber.setText("");
        mCodePuk.setText("");
    }

    /**
     * Asks the scan endpoint for the number of the current connection. "331" marks the session as
     * expired and disconnects, "400" and other codes show the header message, and "200" reads
     * response.msisdn. In the add flow that number is written into mPhoneNumber for
     * callServiceDataStep2 to read. In registration it is passed directly to proced(DATA, number).
     */
    private void checkLineData() {

        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            AsyncHttpClient client = HttpClient.getClient(mContext);

            String lang = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";
            // The query is built by hand as a plain string, with only the culture value appended,
            // for example "...?culture=fr".
            StringBuilder params = new StringBuilder();
            params.append("http://operator.example/club/scan?action=https://apps.operator.example/selfcare/api/backend/v7.8/account/register/scan-msisdn");
            params.append("?culture=");
            params.append(lang);
            // 90000 ms gives the scan request a 90-second limit.
            client.setTimeout(90000);

            client.get(params.toString(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(binaryData));
                        JSONObject jsonObjectHeader = jsonObject.getJSONObject("header");

                        String responseCode = jsonObjectHeader.getString("code");

                        // A "331" sets the shared Data session flags before Services.DisconnectApp
                        // is called, so whatever handles the disconnect can show
                        // SessionExpiredMessage.
                        if (responseCode.equals("331")) {
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = jsonObject.optJSONObject("header").optString("message");
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();
                        } else if (responseCode.equals("400")) {
                            InfoDialog mCustomDialog = new InfoDialog(mContext, R.style.FullHeightDialog, jsonObject.getJSONObject("header").getString("message"));
                            mCustomDialog.show();
                        } else if (responseCode.equals("200")) {

                            // The add flow checks connectivity again before chaining into the add
                            // request.
                            if (!isFromInscription) {
                                if (Utils.isNetworkAvailable(mContext)) {
                                    // The number must be in the field before callServiceDataStep2
                                    // runs, because that method reads the msisdn to add from
                                    // mPhoneNumber.
                                    mPhoneNumber.setText(jsonObject.getJSONObject("response").getString("msisdn"));
                                    callServiceDataStep2();
                                } else {
                                    InfoDialog mCustomDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
                                    mCustomDialog.show();
                                }
                            } else {
                                // The registration flow uses the scanned number directly and does
                                // not write it into the phone field.
                                JSONObject jsonObjectResponse = jsonObject.getJSONObject("response");
                                String data = jsonObjectResponse.getString("msisdn");
                                proced(DATA, data);
                            }
                        } else {
                            InfoDialog mCustomDialog = new InfoDialog(mContext, R.style.FullHeightDialog, jsonObject.getJSONObject("header").getString("message"));
                            mCustomDialog.show();
                        }
                    } catch (JSONException e) {
                        // A malformed body or a missing key is only logged, and the finally block
                        // still hides the loader.
                        e.printStackTrace();
                    } finally {
                        ((MenuActivity) mContext).hideLoading();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
                                      Throwable error) {

                    ((MenuActivity) mContext).hideLoading();
                    InfoDialog mCustomDialog = new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error));
                    mCustomDialog.show();
                }
            });
        } else {
            InfoDialog mCustomDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            mCustomDialog.show();
        }
    }

    /**
     * This adds the number in the phone field (typed, or set from the scan) to the logged-in
     * account as a data line, identified by the stored udid token. initUser runs before the
     * request is built.
     */
    private void callServiceDataStep2() {
        ((MenuActivity) mContext).showLoading();
        // Any saved locale other than "ar" is sent as "fr".
        String lang = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";
        AsyncHttpClient client = HttpClient.getClient(mContext);

        RequestParams params = new RequestParams();
        ClientMeditel mClientMeditel = ClientMeditel.sharedInstance();
        ClientMeditel.initUser(mContext);
        // Read from the phone field, which holds either the typed number or the number written
        // there by checkLineData.
        params.put("msisdn", mPhoneNumber.getText().toString());
        params.put("token", mClientMeditel.getmUdid());
        params.put("type", DATA);
        params.put("culture", lang);

        // This request sets no timeout of its own, so it runs with whatever timeout the client
        // from HttpClient.getClient already has.
        client.post("https://apps.operator.example/selfcare/api/backend/v7.8/account/msisdn/add", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                ((MenuActivity) mContext).hideLoading();

                JSONObject jsonObject;
                try {
                    JSONObject mJson = new JSONObject(new String(binaryData));
                    String code = mJson.getJSONObject("header").getString("code");
                    // The message is stored before the code is checked, so on success it is ready
                    // for getInformation to pass on.
                    mMessage = mJson.getJSONObject("header").getString("message");
                    // On success the account's number is selected again, and that leads to the
                    // information refresh and the account screen.
                    if (code.equals("200")) {
                        selectMSISDN();
                    } else if (code.equals("331")) {
                        // Besides the session flags, isPupDeconnexion is also set before
                        // disconnecting.
                        Data.SessionExpired = true;
                        Data.SessionExpiredMessage = mJson.getJSONObject("header").getString("message");
                        Data.isPupDeconnexion = true;
                        Services.DisconnectApp(mContext);
                    } else {
                        jsonObject = new JSONObject(new String(binaryData));
                        InfoDialog mCustomDialog = new InfoDialog(mContext, R.style.FullHeightDialog, jsonObject.getJSONObject("header").getString("message"));
                        mCustomDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                ((MenuActivity) mContext).hideLoading();
                InfoDialog mCustomDialog = new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error));
                mCustomDialog.show();
            }
        });
    }

    /**
     * Reselects the number stored on the shared ClientMeditel (getmNumTel), not the number just
     * added, with isnew "0". A "200" hands the response to getInformation. A "331" expires the
     * session and disconnects. Other codes, parse errors and failures only hide the loader and
     * show no dialog.
     */
    private void selectMSISDN() {
        if (Utils.isNetworkAvailable(mContext)) {
            String lang = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";
            AsyncHttpClient client = HttpClient.getClient(mContext);

            RequestParams params = new RequestParams();
            ClientMeditel mClientMeditel = ClientMeditel.sharedInstance();
            params.put("token", mClientMeditel.getmUdid());
            // The number comes from the shared client state, not from mPhoneNumber.
            params.put("msisdn", mClientMeditel.getmNumTel());
            params.put("isnew", "0");
            // Both branches give the same value as lang, so this is either "ar" or "fr".
            params.put("culture", Utils.loadLocale(mContext).equals("ar") ? "ar" : lang);

            client.setTimeout(90000);
            client.post("https://apps.operator.example/selfcare/api/backend/v7.8/account/msisdn/select", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(binaryData));
                        String code = jsonObject.getJSONObject("header").getString("code");
                        // The loader stays visible on this path until getInformation hides it
                        // after loading the account information.
                        if (code.equals("200")) {
                            getInformation(jsonObject.getJSONObject("response"));
                        } else if (code.equals("331")) {
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = jsonObject.getJSONObject("header").getString("message");
                            Data.isPupDeconnexion = true;
                            ((MenuActivity) mContext).hideLoading();
                            Services.DisconnectApp(mContext);
                        } else {
                            ((MenuActivity) mContext).hideLoading();
                        }
                    } catch (JSONException e) {
                        ((MenuActivity) mContext).hideLoading();
                        e.printStackTrace();
                    }
                }

                // A failed select shows no message. The user is left on this screen with the
                // loader hidden.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    ((MenuActivity) mContext).hideLoading();
                }
            });
        } else {
            InfoDialog mCustomDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            mCustomDialog.show();
        }
    }

    /**
     * Builds the information model from the select response and calls its getInformation method
     * before any navigation. A JSONException from this work goes back to the select callback,
     * which hides the loader.
     */
    private void getInformation(JSONObject response) throws JSONException {
        OrangeInformation orangeInformation = new OrangeInformation(mContext, response);
        orangeInformation.getInformation();
        ((MenuActivity) mContext).hideLoading();
        AddNewLineStep3Fragment mFragment = new AddNewLineStep3Fragment();
        Bundle args = new Bundle();
        args.putString("typeLigne", DATA);
        mFragment.setArguments(args);
        // The account screen is opened from newInstance("false"), and that method must have set an
        // arguments Bundle, since putString on a null Bundle would throw.
        Fragment mMonCompteFragment = MonCompteFragment.newInstance("false");
        Bundle args1 = mMonCompteFragment.getArguments();
        // Passes on the message from the add response, so the account screen receives the text the
        // server returned when the line was added.
        args1.putString("messageAddNewLineData", mMessage);
        mMonCompteFragment.setArguments(args1);
        // The final flag differs from the other switchFragment calls in this file, which pass
        // false.
        Utils.switchFragment(mContext, mMonCompteFragment, MonCompteFragment.class.toString(), R.id.content_frame, true, true, true);
    }

    /**
     * This is checked before the PUK request and returns false after showing the first failing
     * dialog. A number is rejected only when Service.isNumber accepts the trimmed text and the
     * untrimmed length is not 10, so "061234" fails while "0612345678" passes.
     */
    private Boolean validate() {
        if (Service.isNumber(mPhoneNumber.getText().toString().trim()) && mPhoneNumber.getText().toString().length() != 10) {
            InfoDialog mCustomDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.tel_incorrect));
            mCustomDialog.show();
            return false;
        }
        // Connectivity is checked here through WSManager, and callWSVerificationCodePuk checks it
        // again through Utils.
        if (!WSManager.isOnline((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))) {
            InfoDialog mCustomDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            mCustomDialog.show();
            return false;
        }

        return true;
    }

    /**
     * Hiding the loader on detach keeps a pending request's indicator from staying on screen after
     * this fragment has left.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        ((MenuActivity) mContext).hideLoading();
    }

}
