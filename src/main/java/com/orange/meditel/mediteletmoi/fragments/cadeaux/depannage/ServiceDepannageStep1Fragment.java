/*
 * Shows three request panels on cards: call-me, top-up-me with a balance-transfer variant, and
 * credit. Each request is sent to a backend, and the fragment then moves to a second step that
 * shows the reply. onResume binds the views, wires the listeners and loads the remaining SMS
 * counters. Tapping a card hides the other panels, and text watchers enable each send button only
 * while its inputs are non-empty. A send click runs a validate method and then a request method
 * that posts through the shared mHTTPClient. A header code of 331 marks the session expired in
 * Data and disconnects; for the four requests any other code opens ServiceDepannageStep2Fragment.
 */
package com.orange.meditel.mediteletmoi.fragments.cadeaux.depannage;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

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
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Service;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosted by MenuActivity, since several methods cast the activity or mContext to it. It
 * is its own click listener for the four send buttons, which onClick routes to validation and
 * request methods.
 */
public class ServiceDepannageStep1Fragment extends BaseFragment implements View.OnClickListener {

    protected static final String TAG = ServiceDepannageStep1Fragment.class.toString();

    /**
     * Root view inflated in onCreateView; onResume rebinds every widget from it.
     */
    private View mView;
    /**
     * Host activity captured in onCreateView; the network checks, dialogs and HTTP client use it
     * as their Context.
     */
    private FragmentActivity mContext;

    /**
     * The three tappable cards; tapping one shows its panel and hides the other two.
     */
    private CardView mAppelleMoiCardView,
            mTransfereMoiCardView,
            mAvanceMoiCardView;

    /**
     * SMS counters filled by getRemainingSms, plus the four send buttons that share this
     * fragment's onClick.
     */
    private TextView mAppelleMoiNbrSms,
            mAppelleMoiEnvoyer,
            mTransferMoiNbrSms,
            mTransfereMoiRecevoirEnvoyer,
            mTransfereMoiTransfereEnvoyer,
            mAvanceMoiRecuperer;

    /**
     * Inputs read into the ToMSISDN and Amount request parameters; emptying them through their
     * watchers disables the matching send button.
     */
    private EditText mAppelleMoiPhone,
            mTransfereMoiRecevoirPhoneNumber,
            mTransfereMoiTransferePhoneNumber,
            mTransfereMoiTransfereCode;

    /**
     * Sub-options of the transfer card; the checked one is drawn orange and the other black.
     */
    private RadioButton mTransfereMoiRecevoirRadioButton,
            mTransfereMoiTransfereRadioButton;

    /**
     * Holds the two transfer sub-options; its change listener decides which transfer inputs are
     * visible.
     */
    private RadioGroup mTransfereMoiRadioGroup;

    /**
     * Created by getRemainingSms and reused by the other requests, which create it only if it is
     * still null.
     */
    private AsyncHttpClient mHTTPClient;

    /**
     * Inflates the layout without attaching it, because the fragment manager attaches the returned
     * view itself. Widgets are looked up later in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_service_depannage, container, false);
        mContext = getActivity();
        Utils.setStatusBarColorBlack(mContext);
        return mView;
    }

    /**
     * Each resume logs a screen view with the language, blocks the side menu and rebuilds
     * listeners and counters. The counters are fetched again on every return to the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
        Utils.trackView(getActivity(), "Affichage_services_de_depannage", bundle);
        ((MenuActivity) getActivity()).disableMenu();
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the phone and amount fields
        // and their buttons stay reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // init must run before getRemainingSms, because the reply handler writes into
        // mAppelleMoiNbrSms and mTransferMoiNbrSms, which init binds.
        init(mView);
        handleClickButton();
        getRemainingSms();
    }

    /**
     * Wires the header back arrow to the activity's back handling.
     */
    private void handleClickButton() {
        ((ImageView) mView.findViewById(R.id.menuImageViewback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Guards against a click arriving after the fragment left its activity, when
                // getActivity() would return null.
                if (isAdded() && getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds every widget from the given root, installs the card, radio and text listeners and sets
     * the header title. The card listeners keep only one panel open at a time. The watchers tie
     * each send button's enabled state to its inputs, so the buttons cannot be used with empty
     * fields.
     */
    private void init(View view) {
        OrangeTextView headTextView = (OrangeTextView) view.findViewById(R.id.headTextView);
        headTextView.setText(getString(R.string.depannage_step1_title_header));

        mAppelleMoiCardView = (CardView) view.findViewById(R.id.appelle_moi_container);
        mTransfereMoiCardView = (CardView) view.findViewById(R.id.transfere_moi_container);
        mAvanceMoiCardView = (CardView) view.findViewById(R.id.avance_moi_container);

        // Call-me card: logs the tap, resets the transfer options to unchecked black text, closes
        // the other two panels and opens its own.
        mAppelleMoiCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
                Utils.trackEvent(getActivity(), "Clic_sur_demande_dappel", bundle);
                // clearCheck makes the group report checked id -1, which matches no case in the
                // change listener, so nothing else gets shown or hidden.
                mTransfereMoiRadioGroup.clearCheck();
                mTransfereMoiTransfereRadioButton.setTextColor(getResources().getColor(R.color.blackColor));
                mTransfereMoiRecevoirRadioButton.setTextColor(getResources().getColor(R.color.blackColor));
                // Hiding the transfer panel also empties its three fields; their watchers then
                // disable both transfer send buttons.
                hideContentOfTransfereMoi();
                hideContentOfAvanceMoi();
                showContentOfAppelleMoi();
            }
        });

        // Transfer card: only reveals the radio group. The phone, amount and send views appear
        // once a sub-option is checked.
        mTransfereMoiCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
                Utils.trackEvent(getActivity(), "Clic_sur_demande_de_transfert", bundle);
                hideContentOfAppelleMoi();
                hideContentOfAvanceMoi();
                showContentOfTransferMoi();
            }
        });

        // Credit card: same reset as the call-me card, but it opens the single button of the
        // credit panel, which needs no input.
        mAvanceMoiCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr"));
                Utils.trackEvent(getActivity(), "Clic_sur_avance_moi", bundle);
                mTransfereMoiRadioGroup.clearCheck();
                mTransfereMoiTransfereRadioButton.setTextColor(getResources().getColor(R.color.blackColor));
                mTransfereMoiRecevoirRadioButton.setTextColor(getResources().getColor(R.color.blackColor));
                hideContentOfAppelleMoi();
                hideContentOfTransfereMoi();
                showContentOfAvanceMoi();
            }
        });

        // Appelle moi
        mAppelleMoiNbrSms = (TextView) view.findViewById(R.id.appelle_moi_nbr_sms);
        mAppelleMoiPhone = (EditText) view.findViewById(R.id.appelle_moi_phone_number);
        mAppelleMoiEnvoyer = (TextView) view.findViewById(R.id.appelle_moi_envoyer);

        // Transfer moi
        mTransferMoiNbrSms = (TextView) view.findViewById(R.id.transfer_moi_nbr_sms);
        mTransfereMoiRadioGroup = (RadioGroup) view.findViewById(R.id.transfere_moi_radio_group);
        mTransfereMoiRecevoirRadioButton = (RadioButton) view.findViewById(R.id.transfere_moi_recevoir_radio_button);
        mTransfereMoiTransfereRadioButton = (RadioButton) view.findViewById(R.id.transfere_moi_transfere_radio_button);
        mTransfereMoiRecevoirPhoneNumber = (EditText) view.findViewById(R.id.transfere_moi_recevoir_phone_number);
        mTransfereMoiRecevoirEnvoyer = (TextView) view.findViewById(R.id.transfere_moi_recevoir_envoyer);
        mTransfereMoiTransferePhoneNumber = (EditText) view.findViewById(R.id.transfere_moi_transfere_phone_number);
        mTransfereMoiTransfereCode = (EditText) view.findViewById(R.id.transfere_moi_transfere_code);
        mTransfereMoiTransfereEnvoyer = (TextView) view.findViewById(R.id.transfere_moi_transfere_envoyer);

        // Avance moi
        mAvanceMoiRecuperer = (TextView) view.findViewById(R.id.avance_moi_recuperer);

        // All four send buttons point at this fragment's onClick, which tells them apart by view
        // id.
        mAppelleMoiEnvoyer.setOnClickListener(this);
        mTransfereMoiRecevoirEnvoyer.setOnClickListener(this);
        mTransfereMoiTransfereEnvoyer.setOnClickListener(this);
        mAvanceMoiRecuperer.setOnClickListener(this);

        // Switches the transfer panel between its two modes. Each case closes the call-me and
        // credit panels, recolours the pair so the chosen option is orange, and shows only the
        // inputs of that mode.
        mTransfereMoiRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // A cleared check arrives as -1 and falls through with no effect.
                switch (checkedId) {
                    case R.id.transfere_moi_recevoir_radio_button:
                        Bundle bundle = new Bundle();
                        bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
                        Utils.trackEvent(getActivity(), "Clic_sur_reception_solde", bundle);
                        hideContentOfAppelleMoi();
                        hideContentOfAvanceMoi();
                        mTransfereMoiTransfereRadioButton.setTextColor(getResources().getColor(R.color.blackColor));
                        mTransfereMoiRecevoirRadioButton.setTextColor(getResources().getColor(R.color.orange));
                        transfereMoiRecevoirRadioButtonClicked();
                        break;
                    case R.id.transfere_moi_transfere_radio_button:
                        bundle = new Bundle();
                        bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
                        Utils.trackEvent(getActivity(), "Clic_sur_transfert_solde", bundle);
                        hideContentOfAppelleMoi();
                        hideContentOfAvanceMoi();
                        mTransfereMoiRecevoirRadioButton.setTextColor(getResources().getColor(R.color.blackColor));
                        mTransfereMoiTransfereRadioButton.setTextColor(getResources().getColor(R.color.orange));
                        transfereMoiTransfereRadioButtonClicked();
                        break;
                }
            }
        });

        // Call-me send button is enabled while the phone field holds at least one character.
        // Typing "0" enables it and deleting that character disables it again.
        mAppelleMoiPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {
                if (s.length() > 0) {
                    enableButtonAppelleMoi();
                } else {
                    disableButtonAppelleMoi();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Same rule for the top-up phone field and its send button.
        mTransfereMoiRecevoirPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {
                if (s.length() > 0) {
                    enableButtonTransfereMoiRecevoir();
                } else {
                    disableButtonTransfereMoiRecevoir();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The transfer button needs both fields filled, so each of the two watchers also checks
        // the other field. With only a phone typed it stays disabled; typing "5" as the amount
        // enables it.
        mTransfereMoiTransferePhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {
                // The other field is read from the EditText directly, since this watcher only
                // receives its own text.
                if (s.length() > 0 && mTransfereMoiTransfereCode.getText().toString().length() > 0) {
                    enableButtonTransfereMoiTransferer();
                } else {
                    disableButtonTransfereMoiTransferer();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mTransfereMoiTransfereCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {
                // Mirror of the phone watcher: typing in the amount field also requires a
                // non-empty phone field.
                if (s.length() > 0 && mTransfereMoiTransferePhoneNumber.getText().toString().length() > 0) {
                    enableButtonTransfereMoiTransferer();
                } else {
                    disableButtonTransfereMoiTransferer();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * These six helpers only toggle the enabled state of a send button; the text watchers call
     * them.
     */
    private void enableButtonAppelleMoi() {
        mAppelleMoiEnvoyer.setEnabled(true);
    }

    private void disableButtonAppelleMoi() {
        mAppelleMoiEnvoyer.setEnabled(false);
    }

    private void enableButtonTransfereMoiRecevoir() {
        mTransfereMoiRecevoirEnvoyer.setEnabled(true);
    }

    private void disableButtonTransfereMoiRecevoir() {
        mTransfereMoiRecevoirEnvoyer.setEnabled(false);
    }

    private void enableButtonTransfereMoiTransferer() {
        mTransfereMoiTransfereEnvoyer.setEnabled(true);
    }

    private void disableButtonTransfereMoiTransferer() {
        mTransfereMoiTransfereEnvoyer.setEnabled(false);
    }

    /**
     * Shows the receive-mode phone field and send button and hides the three transfer-mode views,
     * without clearing what was typed in them.
     */
    private void transfereMoiRecevoirRadioButtonClicked() {
        mTransfereMoiTransferePhoneNumber.setVisibility(View.GONE);
        mTransfereMoiTransfereCode.setVisibility(View.GONE);
        mTransfereMoiTransfereEnvoyer.setVisibility(View.GONE);
        mTransfereMoiRecevoirPhoneNumber.setVisibility(View.VISIBLE);
        mTransfereMoiRecevoirEnvoyer.setVisibility(View.VISIBLE);
    }

    /**
     * Inverse of the receive mode: hides the receive views and shows the destination phone, the
     * amount field and their send button.
     */
    private void transfereMoiTransfereRadioButtonClicked() {
        mTransfereMoiRecevoirPhoneNumber.setVisibility(View.GONE);
        mTransfereMoiRecevoirEnvoyer.setVisibility(View.GONE);
        mTransfereMoiTransferePhoneNumber.setVisibility(View.VISIBLE);
        mTransfereMoiTransfereCode.setVisibility(View.VISIBLE);
        mTransfereMoiTransfereEnvoyer.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the call-me panel. Clearing the phone text also fires its watcher, which disables the
     * send button, so a reopened panel starts empty and disabled.
     */
    private void hideContentOfAppelleMoi() {
        mAppelleMoiPhone.setVisibility(View.GONE);
        mAppelleMoiEnvoyer.setVisibility(View.GONE);
        mAppelleMoiPhone.setText("");
    }

    private void showContentOfAppelleMoi() {
        mAppelleMoiPhone.setVisibility(View.VISIBLE);
        mAppelleMoiEnvoyer.setVisibility(View.VISIBLE);
    }

    /**
     * Only the group is shown; the fields under it stay hidden until a sub-option is checked.
     */
    private void showContentOfTransferMoi() {
        mTransfereMoiRadioGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the whole transfer panel and empties all three of its fields, so their watchers
     * disable both transfer send buttons.
     */
    private void hideContentOfTransfereMoi() {
        mTransfereMoiRecevoirPhoneNumber.setVisibility(View.GONE);
        mTransfereMoiRecevoirPhoneNumber.setText("");
        mTransfereMoiRecevoirEnvoyer.setVisibility(View.GONE);
        mTransfereMoiTransferePhoneNumber.setVisibility(View.GONE);
        mTransfereMoiTransferePhoneNumber.setText("");
        mTransfereMoiTransfereCode.setVisibility(View.GONE);
        mTransfereMoiTransfereCode.setText("");
        mTransfereMoiTransfereEnvoyer.setVisibility(View.GONE);
        mTransfereMoiRadioGroup.setVisibility(View.GONE);
    }

    /**
     * The credit panel has only its send button to show or hide.
     */
    private void hideContentOfAvanceMoi() {
        mAvanceMoiRecuperer.setVisibility(View.GONE);
    }

    private void showContentOfAvanceMoi() {
        mAvanceMoiRecuperer.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches the four send buttons. The three with inputs must pass their validate method
     * before any request is sent; credit is sent straight away, and its only precondition is the
     * network check inside credit.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.appelle_moi_envoyer:
                if (validateCallMe()) {
                    callMe();
                }
                break;
            case R.id.transfere_moi_recevoir_envoyer:
                if (validateTopUpMe()) {
                    topUpMe();
                }
                break;
            case R.id.transfere_moi_transfere_envoyer:
                if (validateTransferBalance()) {
                    transferBalance();
                }
                break;
            case R.id.avance_moi_recuperer:
                credit();
                break;
        }
    }

    /**
     * Opens the result step with the reply's header message and code as arguments under the keys
     * success_message_header and success_code. Every header code except 331 lands here, so the
     * next step receives error replies as well as successes.
     */
    private void switchToStep2(String messageHeader, String code) {
        ServiceDepannageStep2Fragment serviceDepannageStep2Fragment = new ServiceDepannageStep2Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("success_message_header", messageHeader);
        bundle.putString("success_code", code);
        serviceDepannageStep2Fragment.setArguments(bundle);
        Utils.switchFragment(getActivity(), serviceDepannageStep2Fragment,
                ServiceDepannageStep2Fragment.class.toString(), R.id.content_frame, true, true, false);
    }

    /**
     * Loads how many call-me and top-up-me SMS remain and writes them into the two counters. With
     * no network it shows the connection-required dialog and leaves the counters untouched.
     */
    private void getRemainingSms() {
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            // Any locale other than "ar" is sent as "fr"; for example "en" gives "fr".
            String isAr = (Utils.loadLocale(getActivity()).equals("ar")) ? "ar" : "fr";
            // Always replaces mHTTPClient here, so the later requests reuse the client made on the
            // last resume.
            mHTTPClient = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            // Every request identifies the caller by the number and token held in the
            // ClientMeditel singleton, not by anything typed on screen.
            params.put("msisdn", ClientMeditel.sharedInstance().getmNumTel());
            params.put("culture", isAr);
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            mHTTPClient.post("https://apps.operator.example/selfcare/api/backend/v7.8/emergency/help/remaining-sms", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // The body is parsed as JSON with a header object holding code and
                        // message; a missing key throws JSONException, which lands in the catch.
                        JSONObject jsonObject = new JSONObject(new String(response));
                        String headerCode = jsonObject.getJSONObject("header").getString("code");
                        // Code 331 stores the header message in Data as the expiry message, then
                        // disconnects. The finally block still runs after this return and calls
                        // hideLoading again if the fragment is attached.
                        if (headerCode.equals("331")) {
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = jsonObject.optJSONObject("header").optString("message");
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();
                            return;
                        }
                        // Both the 400 branch and the fallback branch show the header message in a
                        // dialog, so a 400 reply behaves like any other code that is not 200.
                        if (headerCode.equals("400")) {
                            InfoDialog errorDialog = new InfoDialog(mContext, R.style.FullHeightDialog, jsonObject.getJSONObject("header").getString("message"));
                            errorDialog.show();
                        } else if (headerCode.equals("200")) {
                            // getInt fails with JSONException if call-me or top-up-me is missing
                            // or not numeric. A reply with call-me = 3 shows "3 SMS restants".
                            String callMe = String.valueOf(jsonObject.getJSONObject("response").getInt("call-me"));
                            mAppelleMoiNbrSms.setText(callMe + " SMS restants");
                            String topUpMe = String.valueOf(jsonObject.getJSONObject("response").getInt("top-up-me"));
                            mTransferMoiNbrSms.setText(topUpMe + " SMS restants");
                        } else {
                            InfoDialog errorDialog = new InfoDialog(mContext, R.style.FullHeightDialog, jsonObject.getJSONObject("header").getString("message"));
                            errorDialog.show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged: the counters keep their previous text
                        // and the finally block clears the spinner.
                        e.printStackTrace();
                    } finally {
                        // Hides the spinner only while the fragment is still attached, because
                        // getActivity() is null after detaching.
                        if (getActivity() != null && isAdded())
                            ((MenuActivity) getActivity()).hideLoading();
                    }
                }

                // A transport or HTTP error just clears the spinner and shows no message.
                @Override
                public void onFailure(int i, Header[] headers, byte[] response, Throwable error) {
                    if (getActivity() != null && isAdded())
                        ((MenuActivity) mContext).hideLoading();
                }
            });
        } else {
            InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            infoDialog.show();
        }
    }

    /**
     * Sends a call-me request from the subscriber to the typed number. On any reply except 331 it
     * empties the field, which disables the button through its watcher, and opens step 2 with the
     * reply's message and code.
     */
    private void callMe() {
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            // The same "ar"/"fr" value goes both into the analytics bundle and into the culture
            // parameter.
            String isAr = "fr";
            if (Utils.loadLocale(getActivity()).equals("ar")) {
                isAr = "ar";
            }
            Bundle bundle = new Bundle();
            bundle.putString("Langue", "" + isAr);
            Utils.trackEvent(getActivity(), "Demande_dappel", bundle);
            RequestParams params = new RequestParams();
            params.put("FromMSISDN", ClientMeditel.sharedInstance().getmNumTel());
            // Sent as typed, without trimming; validateCallMe has already run.
            params.put("ToMSISDN", mAppelleMoiPhone.getText().toString());
            params.put("culture", isAr);
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            // Normally set by getRemainingSms in onResume; created here only if that never
            // happened.
            if (mHTTPClient == null) {
                mHTTPClient = HttpClient.getClient(mContext);
            }
            mHTTPClient.post("https://apps.operator.example/selfcare/api/backend/v7.8/emergency/help/call-me", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response));
                        String headerCode = jsonObject.getJSONObject("header").getString("code");
                        // Clears the typed number even when the session expired, so nothing is
                        // left behind after the disconnect.
                        if (headerCode.equals("331")) {
                            mAppelleMoiPhone.getText().clear();
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = jsonObject.optJSONObject("header").optString("message");
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();
                            return;
                        }
                        mAppelleMoiPhone.getText().clear();
                        // Any header code other than 331, including error codes, goes to step 2,
                        // which shows the header message.
                        switchToStep2(jsonObject.getJSONObject("header").getString("message"), headerCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (getActivity() != null && isAdded())
                            ((MenuActivity) getActivity()).hideLoading();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] response, Throwable error) {
                    if (getActivity() != null && isAdded())
                        ((MenuActivity) mContext).hideLoading();
                }
            });
        } else {
            InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            infoDialog.show();
        }
    }

    /**
     * Sends a top-up-me request to the number in the receive field. On a reply it clears the field
     * and the receive option, then opens step 2 with the header message and code.
     */
    private void topUpMe() {
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            Bundle bundle = new Bundle();
            String isAr = "fr";
            if (Utils.loadLocale(getActivity()).equals("ar")) {
                isAr = "ar";
            }
            bundle.putString("Langue", "" + isAr);
            // The event name is built with a unicode escape for the accented letter, so the logged
            // name holds "é".
            Utils.trackEvent(getActivity(), "valider_r\u00e9ception_solde", bundle);
            RequestParams params = new RequestParams();
            params.put("FromMSISDN", ClientMeditel.sharedInstance().getmNumTel());
            // Only the receive field is sent; the transfer-mode fields are not read here.
            params.put("ToMSISDN", mTransfereMoiRecevoirPhoneNumber.getText().toString());
            params.put("culture", isAr);
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            if (mHTTPClient == null) {
                mHTTPClient = HttpClient.getClient(mContext);
            }
            mHTTPClient.post("https://apps.operator.example/selfcare/api/backend/v7.8/emergency/help/top-up-me", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response));
                        String headerCode = jsonObject.getJSONObject("header").getString("code");
                        if (headerCode.equals("331")) {
                            // Field and option are reset in the 331 branch and in the normal path
                            // alike, so the panel never keeps stale input.
                            mTransfereMoiRecevoirPhoneNumber.getText().clear();
                            mTransfereMoiRecevoirRadioButton.setChecked(false);
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = jsonObject.optJSONObject("header").optString("message");
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();
                            return;
                        }
                        mTransfereMoiRecevoirPhoneNumber.getText().clear();
                        // Unchecking the receive button runs before switchToStep2 so that the
                        // panel does not show a checked option when the user comes back.
                        mTransfereMoiRecevoirRadioButton.setChecked(false);
                        switchToStep2(jsonObject.getJSONObject("header").getString("message"), headerCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (getActivity() != null && isAdded())
                            ((MenuActivity) getActivity()).hideLoading();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] response, Throwable error) {
                    if (getActivity() != null && isAdded())
                        ((MenuActivity) mContext).hideLoading();
                }
            });
        } else {
            InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            infoDialog.show();
        }
    }

    /**
     * Sends a balance transfer to the typed number with the typed amount. Like the other requests
     * it clears its inputs and opens step 2 on any code except 331.
     */
    private void transferBalance() {
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            Bundle bundle = new Bundle();
            String isAr = "fr";
            if (Utils.loadLocale(getActivity()).equals("ar")) {
                isAr = "ar";
            }
            bundle.putString("Langue", "" + isAr);
            Utils.trackEvent(getActivity(), "valider_transfert_solde", bundle);
            RequestParams params = new RequestParams();
            params.put("FromMSISDN", ClientMeditel.sharedInstance().getmNumTel());
            params.put("ToMSISDN", mTransfereMoiTransferePhoneNumber.getText().toString());
            // The amount is sent as the raw text of the field and is not parsed or range-checked
            // here; the transfer button is enabled only when it is non-empty.
            params.put("Amount", mTransfereMoiTransfereCode.getText().toString());
            params.put("culture", isAr);
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            // Same lazy creation as in callMe, for the case where getRemainingSms did not run.
            if (mHTTPClient == null) {
                mHTTPClient = HttpClient.getClient(mContext);
            }
            mHTTPClient.post("https://apps.operator.example/selfcare/api/backend/v7.8/emergency/help/transfer-balance", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response));
                        String headerCode = jsonObject.getJSONObject("header").getString("code");
                        if (headerCode.equals("331")) {
                            mTransfereMoiTransferePhoneNumber.getText().clear();
                            mTransfereMoiTransfereCode.getText().clear();
                            mTransfereMoiTransfereRadioButton.setChecked(false);
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = jsonObject.optJSONObject("header").optString("message");
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();
                            return;
                        }
                        // Clearing either field fires its watcher and disables the transfer button
                        // before the fragment switches.
                        mTransfereMoiTransfereCode.getText().clear();
                        mTransfereMoiTransferePhoneNumber.getText().clear();
                        mTransfereMoiTransfereRadioButton.setChecked(false);
                        switchToStep2(jsonObject.getJSONObject("header").getString("message"), headerCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (getActivity() != null && isAdded())
                            ((MenuActivity) getActivity()).hideLoading();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] response, Throwable error) {
                    if (getActivity() != null && isAdded())
                        ((MenuActivity) mContext).hideLoading();
                }
            });
        } else {
            InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            infoDialog.show();
        }
    }

    /**
     * Requests a credit for the subscriber's own number. It has no user input, so the only check
     * before sending is network availability.
     */
    private void credit() {
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            Bundle bundle = new Bundle();
            String isAr = "fr";
            if (Utils.loadLocale(getActivity()).equals("ar")) {
                isAr = "ar";
            }
            bundle.putString("Langue", "" + isAr);
            Utils.trackEvent(getActivity(), "valider_demande_avance", bundle);
            // Only the caller's number, culture and token are sent; no ToMSISDN goes with this
            // request.
            RequestParams params = new RequestParams();
            params.put("FromMSISDN", ClientMeditel.sharedInstance().getmNumTel());
            params.put("culture", isAr);
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            if (mHTTPClient == null) {
                mHTTPClient = HttpClient.getClient(mContext);
            }
            mHTTPClient.post("https://apps.operator.example/selfcare/api/backend/v7.8/emergency/help/credit", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response));
                        String headerCode = jsonObject.getJSONObject("header").getString("code");
                        if (headerCode.equals("331")) {
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = jsonObject.optJSONObject("header").optString("message");
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();
                            return;
                        }
                        // Nothing on screen needs clearing, so every code except 331 goes straight
                        // to step 2.
                        switchToStep2(jsonObject.getJSONObject("header").getString("message"), headerCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (getActivity() != null && isAdded())
                            ((MenuActivity) getActivity()).hideLoading();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] response, Throwable error) {
                    if (getActivity() != null && isAdded())
                        ((MenuActivity) mContext).hideLoading();
                }
            });
        } else {
            InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            infoDialog.show();
        }
    }

    /**
     * Shows the tel_incorrect dialog and returns false if the phone check rejects the field.
     * Otherwise it returns false with the connection dialog when WSManager reports no connection,
     * and true if online.
     */
    private Boolean validateCallMe() {
        if (Service.isNumber(mAppelleMoiPhone.getText()
                .toString().trim()) && mAppelleMoiPhone.getText().toString().length() != 10) {
            InfoDialog errorDialog = new InfoDialog(getActivity(), R.style.FullHeightDialog, getString(R.string.tel_incorrect));
            errorDialog.show();
            return false;
        }
        // This check goes through WSManager and the system ConnectivityManager; callMe then checks
        // again with Utils.isNetworkAvailable before sending.
        if (!WSManager.isOnline(((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)))) {
            InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            infoDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Same checks as validateCallMe, applied to the receive-mode phone field.
     */
    private Boolean validateTopUpMe() {
        if (Service.isNumber(mTransfereMoiRecevoirPhoneNumber.getText()
                .toString().trim()) && mTransfereMoiRecevoirPhoneNumber.getText().toString().length() != 10) {
            InfoDialog errorDialog = new InfoDialog(getActivity(), R.style.FullHeightDialog, getString(R.string.tel_incorrect));
            errorDialog.show();
            return false;
        }
        if (!WSManager.isOnline(((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)))) {
            InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            infoDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Same checks, applied to the transfer destination number only. The amount field is not
     * validated here, only required to be non-empty by the watchers.
     */
    private Boolean validateTransferBalance() {
        if (Service.isNumber(mTransfereMoiTransferePhoneNumber.getText()
                .toString().trim()) && mTransfereMoiTransferePhoneNumber.getText().toString().length() != 10) {
            InfoDialog errorDialog = new InfoDialog(getActivity(), R.style.FullHeightDialog, getString(R.string.tel_incorrect));
            errorDialog.show();
            return false;
        }
        if (!WSManager.isOnline(((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)))) {
            InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            infoDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Hides the host's spinner when the fragment detaches, so a request still in flight cannot
     * leave it on screen. This matters because the response handlers skip hideLoading once the
     * fragment is detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }
}
