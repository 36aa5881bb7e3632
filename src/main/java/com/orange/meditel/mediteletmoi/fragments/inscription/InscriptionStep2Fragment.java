/*
 * Runs the second registration step, where the user enters the SMS code sent to the line being
 * registered. onCreateView and init build the view, onActivityCreated starts the SMS retriever,
 * and onResume loads msisdn and token from the arguments or from saved preferences and then wires
 * the focus, key and text listeners. A code typed in and confirmed with the validate button, or
 * one delivered by the retriever callbacks, goes through doTreatment, which validates it and posts
 * the activation request. On success the saved registration keys are cleared and the user moves to
 * step 3. The resend link posts a separate request that uses the same msisdn and token.
 */
package com.orange.meditel.mediteletmoi.fragments.inscription;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourUtils;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.fragments.ConnexionFragment;
import com.orange.meditel.mediteletmoi.model.OrangeInformation;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.utils.jk.sms_verification.SmsVerificationHelper;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import org.json.JSONException;
import org.json.JSONObject;

public class InscriptionStep2Fragment extends BaseFragment implements View.OnClickListener {

    protected static final String TAG = InscriptionStep2Fragment.class.toString();
    /**
     * msisdn and token start empty and are set in onResume; onClick only sends a resend request
     * once msisdn is non-empty.
     */
    private String msisdn = "", token = "", solde = "", soldeAr = "", mTypeLigne, mPhoneContact;
    private SmsVerificationHelper smsVerificationHelper;

    private FragmentActivity mContext;
    private FragmentManager fragmentManager;
    private OrangeEditText code;
    private OrangeTextView mTvSaisirCode, renvoyerCode, valider;
    private ImageView cleanCode;

    private IntentFilter filter;
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * Callbacks given to the SMS helper in onActivityCreated. A received code goes through the
     * same validation and request path as a manual entry, while a timeout or a failed start only
     * shows a dialog, so the user can still type the code by hand.
     */
    private SmsVerificationHelper.RetrievalCallbacks retrievalCallbacks = new SmsVerificationHelper.RetrievalCallbacks() {
        @Override
        public void onVerificationSmsReceived(String now) {
            // Log the reception without the verification code itself.
            Log.d(TAG, "Received verification sms");
            // Attempt to verify this with the server.
            attemptVerification(now);
        }

        @Override
        public void onVerificationSmsRetrievalTimeout() {
            super.onVerificationSmsRetrievalTimeout();
            CarrefourUtils.showInfoDialog(InscriptionStep2Fragment.this, getResources().getString(R.string.verification_sms_timeout));
        }

        @Override
        public void onRetrievalStartFailed(Exception ex) {
            super.onRetrievalStartFailed(ex);
            CarrefourUtils.showInfoDialog(InscriptionStep2Fragment.this, getResources().getString(R.string.verification_sms_retrieval_failure));
        }
    };


    /**
     * Stores the inflated view in mView, which onResume uses later, and captures the activity as
     * mContext, which every dialog and network callback here relies on.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_inscription_step2, container, false);

        mContext = getActivity();
        Utils.setStatusBarColorBlack(mContext);

        init(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The helper is created here rather than in onCreateView because it needs the fragment's
        // context and the callbacks, and the retriever starts listening before the user presses
        // anything.
        super.onActivityCreated(savedInstanceState);

        // recherche manuel du SMS
        // Create SMS verification helper
        smsVerificationHelper = new SmsVerificationHelper(getContext(), this, retrievalCallbacks);
        // Start SMS listener
        smsVerificationHelper.startSmsRetriever();
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle b = new Bundle();
        // The analytics language tag is "Ar" for an Arabic locale and "Fr" for any other locale.
        String language = Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr";
        b.putString("Langue", "" + language);
        Utils.trackView(getActivity(), "Verif_Num_CodeSMS", b);

        /* Pan the window when the soft input shows */
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Posted 100 ms later so that the code field is attached and laid out before it takes
        // focus and asks for the soft keyboard.
        mView.findViewById(R.id.code).postDelayed(new Runnable() {
            public void run() {
                code.requestFocus();

                InputMethodManager imgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(code, InputMethodManager.SHOW_IMPLICIT);

                code.setFocusableInTouchMode(true);
                code.requestFocus();
                code.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        // Releasing the back key while the code field has focus returns to step 1,
                        // and returning true consumes the event.
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            Utils.switchFragment(mContext, new InscriptionStep1Fragment(), InscriptionStep1Fragment.class.toString(),
                                    R.id.content_frame, true, false, false);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
        }, 100);


        // Makes the resend link visible again on every resume, because a successful resend hides
        // it.
        renvoyerCode.setVisibility(View.VISIBLE);
        renvoyerCode.setOnClickListener(this);


        // The arguments are used only when they carry both msisdn and token, and they are saved so
        // that a later resume without them can read the same values back from preferences in the
        // else branch.
        if (getArguments() != null && getArguments().getString("msisdn") != null && getArguments().getString("token") != null) {
            msisdn = getArguments().getString("msisdn");
            token = getArguments().getString("token");

            Utils.saveSharedPreferences("msisdn", msisdn, mContext);
            Utils.saveSharedPreferences("token", token, mContext);

            mPhoneContact = getArguments().getString("phoneContact");

        } else {
            msisdn = Utils.getStringFromDefaults(mContext, "msisdn");
            token = Utils.getStringFromDefaults(mContext, "token");

            mPhoneContact = getArguments().getString("phoneContact");
        }

        fragmentManager = getFragmentManager();

        // Records that registration stands at step 2; a 200 or 433 activation reply clears this
        // key by saving null.
        Utils.saveSharedPreferences("inscription_step", "2", mContext);

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Releasing the back key while the root view has focus is swallowed, so only the on-screen
        // back control and the code field's own key handler lead back to step 1.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        // The validate button starts disabled while the field is empty; after that the text
        // watcher keeps its state in line with the field.
        if (code.getText().toString() == null || code.getText().toString().length() == 0) {
            disableButtunValidate();
        }

        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // With at least one character the clear icon shows and validate is enabled; with
                // zero characters both are turned off. The clear action empties the field and
                // disables validate.
                if (s.length() > 0) {
                    cleanCode.setVisibility(View.VISIBLE);
                    cleanCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            code.setText("");
                            disableButtunValidate();
                        }
                    });
                    enableButtunValidate();
                } else {
                    disableButtunValidate();
                    cleanCode.setVisibility(View.GONE);
                }
            }            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {            }

            @Override
            public void afterTextChanged(Editable s) {            }
        });
        code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the clear icon; it only comes back on the next text change.
                if (!hasFocus) {
                    cleanCode.setVisibility(View.GONE);
                }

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

    @Override
    public void onDetach() {
        // Dismisses any loading indicator left by a request that was still in flight when the
        // fragment detached.
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }

    /**
     * Validate runs the full check-and-submit path; resend is skipped while msisdn is empty.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.valider:
                doTreatment();

                break;

            case R.id.renvoyer_code:

                if (msisdn != null && !msisdn.equals("")) {
                    taskRenvoyerCode();
                }
                break;
        }
    }

    private void init(View view) {
        // The line type picks the title, compared without regard to case; a value other than
        // voice, data or fixe, or a missing one, leaves the layout's own title.
        mTypeLigne = getArguments().getString("typeLigne");

        OrangeTextView title_page = (OrangeTextView) view.findViewById(R.id.title);
        if ("voice".equalsIgnoreCase(mTypeLigne)) {
            title_page.setText(getString(R.string.inscription_title_header_mobile));
        } else if ("data".equalsIgnoreCase(mTypeLigne)) {
            title_page.setText(getString(R.string.inscription_title_header_data));
        } else if ("fixe".equalsIgnoreCase(mTypeLigne)) {
            title_page.setText(getString(R.string.inscription_title_header_fixe));
        }

        mTvSaisirCode = (OrangeTextView) view.findViewById(R.id.tv_saisir_code);
        code = (OrangeEditText) view.findViewById(R.id.code);
        renvoyerCode = (OrangeTextView) view.findViewById(R.id.renvoyer_code);
        cleanCode = (ImageView) view.findViewById(R.id.clean_code);
        valider = (OrangeTextView) view.findViewById(R.id.valider);

        if ("data".equalsIgnoreCase(mTypeLigne)) {
            if (mPhoneContact != null){
                mTvSaisirCode.setText(getString(R.string.inscription_message_information_step2) + " sur " + mPhoneContact);
            }
        }

        valider.setOnClickListener(this);
        renvoyerCode.setOnClickListener(this);

        // back
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.switchFragment(mContext, new InscriptionStep1Fragment(), InscriptionStep1Fragment.class.toString(),
                        R.id.content_frame, true, false, false);
            }
        });
    }


    private void enableButtunValidate() {
        valider.setEnabled(true);
    }

    private void disableButtunValidate() {
        valider.setEnabled(false);

    }


    /**
     * Returns false and shows a dialog when the field is empty or WSManager reports no connection;
     * otherwise returns true.
     */
    private Boolean validate() {
        if (code.getText() == null || code.getText().toString().equals("")) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.empty_login_code)).show();
            return false;
        } else {
            ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (!WSManager.isOnline(connMgr)) {
                new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Posts msisdn, the typed code and the culture ("ar" for an Arabic locale, "fr" otherwise),
     * and shows the loading indicator until a reply or failure arrives.
     */
    private void taskInscription() {

        if (Utils.isNetworkAvailable(mContext)) {

            ((MenuActivity) mContext).showLoading();

            com.loopj.android.http.AsyncHttpClient client = HttpClient.getClient(this.mContext);
            RequestParams params = new RequestParams();

            String langue = "fr";
            if (Utils.loadLocale(getActivity()).equals("ar")) {
                langue = "ar";
            }
            params.put("msisdn", msisdn);
            params.put("code", "" + code.getText().toString());
            params.put("culture", langue);

            client.post("https://api.example/api/backend/v7.8/account/activation", params, new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    ((MenuActivity) mContext).hideLoading();

                    String result = new String(bytes);
                    try {

                        JSONObject json = new JSONObject(result);

                        // This local code holds the reply's header code and hides the field of the
                        // same name inside this handler.
                        String code = json.getJSONObject("header").getString("code");
                        // A 200 reply only moves on when the response has a non-empty id and
                        // token; otherwise nothing visible happens beyond hiding the loading
                        // indicator.
                        if (code.equals("200")) {

                            if (json.getJSONObject("response").getString("id") != null &&
                                    !json.getJSONObject("response").getString("id").equals("") &&
                                    json.getJSONObject("response").getString("token") != null &&
                                    !json.getJSONObject("response").getString("token").equals("")) {

                                // Saved registration and credential keys are cleared before
                                // getInformation processes the new response and before the switch
                                // to step 3.
                                Utils.saveSharedPreferences("Client_Meditel_Num", null, mContext);
                                Utils.saveSharedPreferences("Client_Meditel_Code", null, mContext);
                                Utils.saveSharedPreferences("inscription_step", null, mContext);

                                Utils.saveSharedPreferences("msisdn", null, mContext);
                                Utils.saveSharedPreferences("id", null, mContext);
                                Utils.saveSharedPreferences("token", null, mContext);
                                Utils.saveSharedPreferences("password", null, mContext);

                                getInformation(json.getJSONObject("response"));
                                InscriptionStep3Fragment kalam = new InscriptionStep3Fragment();
                                Bundle b = new Bundle();
                                b.putString("typeLigne", mTypeLigne);
                                kalam.setArguments(b);
                                Utils.switchFragment(mContext, kalam, InscriptionStep3Fragment.class.toString(), R.id.content_frame, true, false, false);

                            }

                        } else if (code.equals("433")) {

                            Utils.saveSharedPreferences("inscription_step", null, mContext);

                            Utils.saveSharedPreferences("msisdn", null, mContext);
                            Utils.saveSharedPreferences("id", null, mContext);
                            Utils.saveSharedPreferences("token", null, mContext);
                            Utils.saveSharedPreferences("password", null, mContext);

                            new InfoDialog(mContext, R.style.FullHeightDialog, json.getJSONObject("header").getString("message")).show();

                            Utils.switchFragment(mContext, new ConnexionFragment(), ConnexionFragment.class.toString(), R.id.content_frame, true, false, false);
                        } else {
                            // Any other header code shows the server's message and leaves the user
                            // on this step to try again.
                            new InfoDialog(mContext, R.style.FullHeightDialog, json.getJSONObject("header").getString("message")).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                    // A transport or HTTP failure shows a generic error and hides the loading
                    // indicator.
                    new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();

                    ((MenuActivity) mContext).hideLoading();
                }
            });

        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }
    }

    /**
     * Posts msisdn, token and culture to request a new code. A 200 header hides the resend link
     * until the next onResume, and any other code shows the server's message.
     */
    private void taskRenvoyerCode() {
        if (Utils.isNetworkAvailable(mContext)) {

            ((MenuActivity) mContext).showLoading();

            com.loopj.android.http.AsyncHttpClient client = HttpClient.getClient(this.mContext);
            RequestParams params = new RequestParams();

            String langue = "fr";
            if (Utils.loadLocale(getActivity()).equals("ar")) {
                langue = "ar";
            }
            params.put("msisdn", msisdn);
            params.put("token", token);
            params.put("culture", langue);

            client.post("https://api.example/api/backend/v7.8/account/activation/resend-msisdn", params, new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                    ((MenuActivity) mContext).hideLoading();
                    String result = new String(bytes);
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getJSONObject("header").getString("code");
                        if (code.equals("200")) {

                            renvoyerCode.setVisibility(View.INVISIBLE);

                            new InfoDialog(mContext, R.style.FullHeightDialog, json.getJSONObject("header").getString("message")).show();

                        } else {
                            new InfoDialog(mContext, R.style.FullHeightDialog, json.getJSONObject("header").getString("message")).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                    new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();

                    ((MenuActivity) mContext).hideLoading();
                }
            });
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }
    }

    /**
     * Builds an info object from the activation response, lets it process that response, then
     * broadcasts a NOTIF_VISIBILITY_CHAN intent to any receiver registered for that action.
     */
    private void getInformation(JSONObject response) throws JSONException {

        OrangeInformation info = new OrangeInformation(mContext, response);
        info.getInformation();

        Intent intent = new Intent("NOTIF_VISIBILITY_CHAN");
        mContext.sendBroadcast(intent);
    }


    /**
     * Placing the received code in the field also fires the text watcher, which enables validate,
     * and the code is then submitted at once without a tap.
     */
    public void attemptVerification(String code) {
        Log.d("InscriptionStep2", "attemptVerification");
        this.code.setText(code);
        doTreatment();
    }

    /**
     * The tracking event is sent only after validation passes, so it counts real submissions and
     * not empty or offline attempts.
     */
    private void doTreatment() {
        if (validate()) {
            Bundle b = new Bundle();
            String language = Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr";
            b.putString("Langue", "" + language);
            Utils.trackEvent(mContext, "Valider_CodeSMS", b);

            taskInscription();
        }
    }

}
