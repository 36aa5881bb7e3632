/*
 * Runs the second step of adding a line: a verification code, typed by the user or filled in by
 * the SMS retriever, is checked and then posted with the number taken from the fragment arguments.
 * If the activate request's JSON header code is "200", selectMSISDN posts a select request; if
 * that also succeeds, getInformation parses the response and opens AddNewLineStep3Fragment with
 * the same line type. MenuActivity's loading indicator is shown before the first request and
 * hidden when a request fails or before navigating. A text watcher enables the validate button
 * only while the code field has text. Errors appear in one text view, which each new attempt
 * hides.
 */
package com.orange.meditel.mediteletmoi.fragments.inscription.addline;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourUtils;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.OrangeInformation;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.utils.jk.sms_verification.SmsVerificationHelper;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewLineStep2Fragment extends BaseFragment implements OnClickListener {

    protected static final String TAG = AddNewLineStep2Fragment.class.toString();
    /**
     * Host activity; it is cast to MenuActivity for the loading indicator and the back stack.
     */
    private FragmentActivity mContext;
    private OrangeTextView errorMessage;
    private ImageView cleanCode;
    private OrangeEditText code;
    private OrangeTextView valider;
    private IntentFilter filter;

    /**
     * Stays empty only if reading the arguments throws; it is shown in the voice-line message and
     * sent as the number to activate.
     */
    private String msisdn = "";
    /**
     * One of "voice", "data" or "fixe" (matched ignoring case); it picks the title and is
     * forwarded unchanged to step 3.
     */
    private String mTypeLigne;

    /**
     * Created in onActivityCreated rather than here, once the host activity exists.
     */
    private SmsVerificationHelper smsVerificationHelper;
    /**
     * Bridges SMS retrieval to the normal validation path; the two failure callbacks only show a
     * dialog, so the user can still type the code by hand.
     */
    private SmsVerificationHelper.RetrievalCallbacks retrievalCallbacks = new SmsVerificationHelper.RetrievalCallbacks() {

        @Override
        public void onVerificationSmsReceived(String data) {
            Log.d(TAG, "Received verification sms: " + data);
            // Passes the received text straight on, so a retrieved code goes through the same
            // checks and request as a pressed validate button.
            attemptVerification(data);
        }

        @Override
        public void onVerificationSmsRetrievalTimeout() {
            super.onVerificationSmsRetrievalTimeout();
            CarrefourUtils.showInfoDialog(AddNewLineStep2Fragment.this,
                    getResources().getString(R.string.verification_sms_timeout));
        }

        @Override
        public void onRetrievalStartFailed(Exception exception) {
            super.onRetrievalStartFailed(exception);
            CarrefourUtils.showInfoDialog(AddNewLineStep2Fragment.this,
                    getResources().getString(R.string.verification_sms_retrieval_failure));
        }
    };

    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("fragment", "AddNewLineStep2Fragment");
        // Stored in the inherited mView, which onResume later uses to post the focus request.
        mView = inflater.inflate(R.layout.fragment_add_new_line_step2, container, false);
        mContext = getActivity();
        Utils.setStatusBarColorBlack(mContext);

        // Reads the fragment arguments and wires the views, so it must run before onResume touches
        // code, cleanCode or valider.
        init(mView);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        smsVerificationHelper = new SmsVerificationHelper(getContext(), this, retrievalCallbacks);
        // Retrieval starts at once, so an SMS that arrives while this screen is open can fill the
        // code.
        smsVerificationHelper.startSmsRetriever();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Resize mode makes the layout shrink when the keyboard opens, so the validate button is
        // not covered.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The 100 ms delay gives the view time to be attached before focus is requested and the
        // keyboard shown; without it showSoftInput can be ignored.
        mView.findViewById(R.id.code).postDelayed(new Runnable() {
            @Override
            public void run() {
                code.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(code, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
        // Sets the button state for the current text: an empty field disables it, and a field that
        // still holds a code keeps its state.
        if (code.getText().length() == 0)
            disableButtonValidate();
        code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any non-empty text enables validation and shows the clear icon. Clearing through
                // the icon empties the field, which also runs the else branch and hides the icon.
                if (s.length() > 0) {
                    enableButtonValidate();
                    cleanCode.setVisibility(View.VISIBLE);
                    cleanCode.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            code.setText("");
                            disableButtonValidate();
                        }
                    });
                } else {

                    cleanCode.setVisibility(View.GONE);
                    disableButtonValidate();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The clear icon is hidden when focus leaves the field; the next text change shows it
        // again.
        code.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    cleanCode.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDetach() {

        // Hiding the loading indicator here keeps one started by a request still in flight from
        // outliving this screen.
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }

    @Override
    public void onClick(View v) {
        // Only the validate button uses this listener; the back arrow has its own listener in
        // init.
        switch (v.getId()) {
            case R.id.valider:
                doTreatment();
                break;
            default:
                break;
        }
    }

    /**
     * @param vue Vue
     *            Initialisation
     */
    private void init(View vue) {
        OrangeTextView title = ((OrangeTextView) vue.findViewById(R.id.title));
        // getArguments() must be non-null here, because this call sits outside the try block
        // below.
        mTypeLigne = getArguments().getString("typeLigne");

        // Any other line type leaves the title set by the layout.
        if ("voice".equalsIgnoreCase(mTypeLigne)) {
            title.setText(getString(R.string.add_new_line_title_header_mobile));
        } else if ("data".equalsIgnoreCase(mTypeLigne)) {
            title.setText(getString(R.string.add_new_line_title_header_data));
        } else if ("fixe".equalsIgnoreCase(mTypeLigne)) {
            title.setText(getString(R.string.add_new_line_title_header_fixe));
        }

        errorMessage = ((OrangeTextView) vue.findViewById(R.id.tv_error_message));
        // If reading the arguments throws, msisdn keeps its empty default instead of crashing the
        // screen.
        try {
            msisdn = getArguments().getString("msisdn");
        } catch (Exception e) {

        }
        code = (OrangeEditText) vue.findViewById(R.id.code);
        cleanCode = (ImageView) vue.findViewById(R.id.clean_code);
        valider = (OrangeTextView) vue.findViewById(R.id.valider);

        // Only voice lines append the number to the waiting message; data and fixe lines keep the
        // layout text.
        if ("voice".equalsIgnoreCase(mTypeLigne)) {
            OrangeTextView textWaitingTitle = ((OrangeTextView) vue.findViewById(R.id.text));
            textWaitingTitle.setText(
                    getResources().getString(R.string.add_new_line_step2_message_information) + " " + msisdn);
        }

        valider.setOnClickListener(this);

        // Back pops this fragment off the host's back stack.
        vue.findViewById(R.id.back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();

            }
        });
    }

    private void enableButtonValidate() {

        valider.setEnabled(true);
    }

    private void disableButtonValidate() {

        valider.setEnabled(false);
    }

    /**
     * Checks are ordered: the empty code is reported first, then missing connectivity. Only the
     * first failing message is shown, and false stops doTreatment before any request.
     */
    private Boolean validate() {
        if (code.getText() == null || code.getText().toString().equals("")) {
            errorMessage.setText(getString(R.string.empty_login_code));
            errorMessage.setVisibility(TextView.VISIBLE);
            return false;
        }

        if (!(WSManager
                .isOnline((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)))) {
            errorMessage.setText(getString(R.string.conection_requise));
            errorMessage.setVisibility(TextView.VISIBLE);
            return false;
        }

        return true;
    }

    private void callService() {
        // A second connectivity check, run just before sending; on failure it shows a dialog
        // instead of the inline error.
        if (Utils.isNetworkAvailable(mContext)) {

            // Culture is "fr" unless the saved locale is exactly "ar"; for example, "en" still
            // sends "fr".
            String language = "fr";
            if (Utils.loadLocale(getActivity()).equals("ar"))
                language = "ar";
            ((MenuActivity) mContext).showLoading();
            AsyncHttpClient client = HttpClient.getClient(mContext);

            String subUrl = "backend/v7.8/account/msisdn/activate";
            RequestParams params = new RequestParams();
            // The token is the value from ClientMeditel's getmUdid, paired with the number and the
            // typed code.
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            params.put("msisdn", msisdn);
            params.put("code", "" + code.getText().toString());
            params.put("culture", language);

            // 90 * 1000 gives a 90 000 ms timeout for this slow activation call.
            client.setTimeout(90 * 1000);
            client.post("https://apps.operator.example/selfcare/api/" + subUrl, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int code, Header[] headers, byte[] arg2) {
                            try {
                                JSONObject result = new JSONObject(new String(arg2));
                                // Success is read from the JSON body's header code, not from the
                                // HTTP status; an HTTP 200 whose header code is, say, "400" shows
                                // the header message.
                                if (result.getJSONObject("header").getString("code").equals("200")) {
                                    // The loading indicator stays visible, because the chained
                                    // select request hides it when it finishes.
                                    selectMSISDN();

                                } else {
                                    ((MenuActivity) mContext).hideLoading();
                                    errorMessage.setText(result.getJSONObject("header").getString("message"));
                                    errorMessage.setVisibility(TextView.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] error, Throwable e) {
                            // Transport failures show a generic message, not the server's header
                            // message.
                            errorMessage.setText(mContext.getString(R.string.mes_avantages_msg_error));
                            errorMessage.setVisibility(TextView.VISIBLE);
                            ((MenuActivity) mContext).hideLoading();
                        }
                    });
        } else {
            // Offline at send time: a full-height info dialog asks for a connection.
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise))
                    .show();
        }
    }

    /**
     * Chained after a successful activation. It sends the number held by ClientMeditel's
     * getmNumTel with isnew set to "0", and a "200" result leads on to step 3.
     */
    private void selectMSISDN() {
        String language = "fr";
        if (Utils.loadLocale(getActivity()).equals("ar"))
            language = "ar";

        AsyncHttpClient client = HttpClient.getClient(mContext);

        String subUrl = "backend/v7.8/account/msisdn/select";
        RequestParams params = new RequestParams();
        ClientMeditel client_meditlel = ClientMeditel.sharedInstance();
        params.put("token", client_meditlel.getmUdid());
        params.put("msisdn", client_meditlel.getmNumTel());
        params.put("isnew", "0");
        // Both branches give the same result as language: "ar" for an Arabic locale, otherwise
        // "fr".
        params.put("culture", Utils.loadLocale(getActivity()).equals("ar") ? "ar" : language);

        client.setTimeout(90 * 1000);
        client.post("https://apps.operator.example/selfcare/api/" + subUrl, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, Header[] headers, byte[] arg2) {
                        try {
                            JSONObject result = new JSONObject(new String(arg2));

                            // The header code is compared as a string; "200", "331" and any other
                            // value each take their own branch.
                            String code_http = result.getJSONObject("header").getString("code");
                            if (code_http.equals("200")) {
                                getInformation(result.getJSONObject("response"));
                            } else {

                                // "331" is treated as an expired session: the Data flags and
                                // header message are stored, the loader is hidden and
                                // Services.DisconnectApp is called.
                                if (code_http.equals("331")) {
                                    Data.SessionExpired = true;
                                    Data.SessionExpiredMessage = result.getJSONObject("header").getString("message");
                                    Data.isPupDeconnexion = true;
                                    ((MenuActivity) getActivity()).hideLoading();
                                    Services.DisconnectApp(getActivity());

                                } else {
                                    ((MenuActivity) mContext).hideLoading();
                                    // Any other header code shows the server's message inline and
                                    // leaves the user on this step.
                                    errorMessage.setText(result.getJSONObject("header").getString("message"));
                                    errorMessage.setVisibility(TextView.VISIBLE);
                                }
                            }

                        } catch (JSONException e) {
                            ((MenuActivity) mContext).hideLoading();

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] error, Throwable e) {
                        ((MenuActivity) mContext).hideLoading();
                        errorMessage.setText(mContext.getString(R.string.mes_avantages_msg_error));
                        errorMessage.setVisibility(TextView.VISIBLE);
                    }
                });
    }

    /**
     * Turns the select response into account data, then moves to step 3. A JSONException thrown
     * here goes to the caller's catch, which hides the loader.
     */
    private void getInformation(JSONObject result) throws JSONException {

        OrangeInformation infos = new OrangeInformation(mContext, result);
        // Must run before navigation, so step 3 opens after the new line's information has been
        // handled.
        infos.getInformation();

        ((MenuActivity) mContext).hideLoading();
        AddNewLineStep3Fragment ad = new AddNewLineStep3Fragment();
        Bundle arguments = new Bundle();
        // Only the line type is forwarded; step 3 gets no number or code in its arguments.
        arguments.putString("typeLigne", mTypeLigne);
        ad.setArguments(arguments);
        // Replaces the content of content_frame with step 3, using the flags given to
        // Utils.switchFragment.
        Utils.switchFragment(mContext, ad, AddNewLineStep3Fragment.class.toString(),
                R.id.content_frame, true, true, false);
    }

    /**
     * Public entry point used by the SMS callback: it writes the code into the field, which fires
     * the text watcher and enables the button, and then validates.
     */
    public void attemptVerification(String code_) {
        Log.d("AddNewLineStep2", "attemptVerification");
        code.setText(code_);
        doTreatment();
    }

    private void doTreatment() {
        // Clears any earlier error so only the result of this attempt is shown.
        errorMessage.setVisibility(View.GONE);
        if (validate()) {
            // The keyboard is hidden only once validation passes; on failure it stays open so the
            // user can correct the code.
            Utils.hideKeyboard(mContext);
            callService();
        }
    }
}
