/*
 * Second screen of the forgotten-password flow: it takes the verification code, typed by the user
 * or filled in from an intercepted SMS, checks it locally and posts it with the msisdn and a
 * culture to the backend. init, run from onCreateView, reads the msisdn and the isSendBySMS flag
 * from the fragment arguments. The SMS helper is started in onActivityCreated and feeds
 * attemptVerification. The Valider tap and the SMS path both go through doTreatment, which runs
 * validate and then callService. The JSON header code decides the outcome: "200" opens
 * ForgottenPasswordStep3 with the code and msisdn, "433" returns to the login screen, and any
 * other code shows the server's message.
 */
package com.orange.meditel.mediteletmoi.fragments.credentials.forgotten;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.dialogs.SimpleDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourUtils;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.fragments.ConnexionFragment;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.utils.jk.sms_verification.SmsVerificationHelper;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment qui permet de saisir le code de vérification reçu par SMS ou par email.
 */

public class ForgottenPasswordStep2 extends BaseFragment implements View.OnClickListener{

    protected static final String TAG = ForgottenPasswordStep2.class.toString();
    private OrangeEditText code;
    private ImageView cleanCode;
    private OrangeTextView valider;
    /**
     * Replaced in init by the "msisdn" argument; sent with the code and forwarded unchanged to
     * step 3.
     */
    private String msisdn = "";
    /**
     * The host activity, captured in onCreateView. It is cast to MenuActivity for the loading
     * indicator and the back stack, so the host must be a MenuActivity.
     */
    private FragmentActivity mContext;
    private IntentFilter filter;

    /**
     * Paramètre permet d'indique si le code de vérification est envoyé par SMS ou pas.
     */
    boolean isSendBySMS = false;
    /**
     * Built in onActivityCreated with this fragment and retrievalCallbacks; its results arrive
     * through those callbacks.
     */
    private SmsVerificationHelper smsVerificationHelper;

    ////////////////////////
    // SimpleDialogListener ///////////////////////
    // Ce listener permet de passer à l'étape suivante.
    ////////////////////////
    SimpleDialog.SimpleDialogListener mSimpleDialogCallBack = new SimpleDialog.SimpleDialogListener() {
        @Override
        public void confirm() {
            Fragment monCompte = MonCompteFragment.newInstance("false");

            Utils.switchFragment(mContext, monCompte,
                    MonCompteFragment.class.toString(),
                    R.id.content_frame, true, true, true);

        }

        @Override
        public void cancel() {
        }
    };



    /**
     * Callback de réception et traitement automatique du SMS reçu
     */
    private SmsVerificationHelper.RetrievalCallbacks retrievalCallbacks = new SmsVerificationHelper.RetrievalCallbacks() {
        @Override
        public void onVerificationSmsReceived(String verificationCode) {
            Log.d(TAG, "Received verification sms: " + verificationCode);
            // attemptVerification writes the code into the field, which fires the text watcher and
            // enables Valider, then runs the same checks and request as a manual tap.
            attemptVerification(verificationCode);
        }

        @Override
        public void onVerificationSmsRetrievalTimeout() {
            super.onVerificationSmsRetrievalTimeout();
            // On timeout or start failure only an info dialog is shown; the field stays editable,
            // so the user can still type the code.
            CarrefourUtils.showInfoDialog(ForgottenPasswordStep2.this,
                    getResources().getString(R.string.verification_sms_timeout));
        }

        @Override
        public void onRetrievalStartFailed(Exception e) {
            super.onRetrievalStartFailed(e);
            CarrefourUtils.showInfoDialog(ForgottenPasswordStep2.this,
                    getResources().getString(R.string.verification_sms_retrieval_failure));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_forgotten_password_step2, container, false);

        // Set before init so that listeners created there, such as the back button, already have
        // an activity to cast.
        mContext = getActivity();
        Utils.setStatusBarColorBlack(mContext);

        init(mView);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Started here, once the activity is attached, because the helper is given getActivity().
        smsVerificationHelper = new SmsVerificationHelper(getActivity(), this, retrievalCallbacks);
        smsVerificationHelper.startSmsRetriever();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Valider starts disabled while the field is empty. If the field already holds text when
        // the screen resumes, the button's state is left as it was.
        if (code.getText().toString().length() == 0) {
            disableButtonValidate();
        }

        // Keeps Valider and the clear icon in step with the field: any non-empty text enables the
        // button and shows the icon, and empty text disables the button and hides the icon.
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (s.length() > 0) {

                    enableButtonValidate();

                    cleanCode.setVisibility(View.VISIBLE);

                    // The clear listener is set again on each non-empty change. Setting the text
                    // to "" also fires this watcher's empty branch, which hides the icon.
                    cleanCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            code.setText("");
                            disableButtonValidate();
                        }
                    });


                } else {
                    disableButtonValidate();
                    cleanCode.setVisibility(View.GONE);

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The icon is hidden when focus is lost and only reappears on the next text change, not on
        // refocus.
        code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    cleanCode.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }

    @Override
    public void onClick(View view) {
        // Only the Valider view is registered with this listener, in init.
        switch (view.getId()) {
            case R.id.valider:
                doTreatment();
                break;
        }
    }

    private void init(View v) {

        OrangeTextView titrePage = (OrangeTextView) v.findViewById(R.id.title);
        titrePage.setText(getString(R.string.password_forgotten_title_header));

        code = (OrangeEditText) v.findViewById(R.id.code);
        cleanCode = (ImageView) v.findViewById(R.id.clean_code);
        valider = (OrangeTextView) v.findViewById(R.id.valider);
        // getArguments() must be non-null and should carry "msisdn"; otherwise the request is sent
        // with a null msisdn.
        msisdn = getArguments().getString("msisdn");

        // If reading the flag throws any exception, the screen falls back to the email wording.
        try {

            /**
             * Detecter si le code est envoyé par SMS ou Email.
             */
            isSendBySMS = getArguments().getBoolean("isSendBySMS", false);

        } catch (Exception e) {
            isSendBySMS = false;
        }

        /**
         * Changeement du taxte du message affiché de cette page selon l'envoie par sms ou email
         */
        if (isSendBySMS) {
            TextView description = (TextView) v.findViewById(R.id.description);
            description.setText(getString(R.string.password_forgotten_message_information_step2_by_sms));

        } else {
            TextView description = (TextView) v.findViewById(R.id.description);
            description.setText(getString(R.string.password_forgotten_message_information_step2_by_email));

        }


        valider.setOnClickListener(this);

        View back = v.findViewById(R.id.back);
        // Back pops the activity's back stack to return to the previous step.
        back.setOnClickListener(new View.OnClickListener() {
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
     * Stops at the first failing check and gives feedback for it: an empty code shows an info
     * dialog, and no connection shows a toast.
     */
    private Boolean validate() {

        if (code.getText() == null || code.getText().toString().equals("")) {
            InfoDialog infoPopup = new InfoDialog(mContext, R.style.FullHeightDialog,
                    getString(R.string.empty_login_code));
            infoPopup.show();
            return false;
        }

        //Validation de connexion
        if (!WSManager.isOnline((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))) {
            Toast.makeText(mContext, getString(R.string.conection_requise), Toast.LENGTH_SHORT).show();
            return false;
        }


        return true;
    }

    private void callService() {

        // A second connectivity check, made with a different helper. When it fails, a dialog is
        // shown instead of the toast used in validate.
        if (Utils.isNetworkAvailable(mContext)) {

            ((MenuActivity) mContext).showLoading();

            // Only a saved locale of "ar" sends "ar"; any other value, for example "en", sends
            // "fr".
            String culture = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";

            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            // The code is read from the field when the request is sent, so an SMS-filled code and
            // a typed code are handled the same way.
            params.put("code", code.getText().toString());
            params.put("msisdn", msisdn);
            params.put("culture", culture);

            client.post("https://api.example/selfcare/api/backend/v7.8/account/password/change-confirm", params,
                    new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    ((MenuActivity) mContext).hideLoading();

                    try {

                        // The body must be JSON with a "header" object that holds a string "code".
                        // Anything else throws a JSONException, which is only printed, so the user
                        // sees no message.
                        JSONObject obj = new JSONObject(new String(responseBody));
                        String actionStatut = obj.getJSONObject("header").
                                getString("code");

                        // The outcome comes from the JSON header code, not from the HTTP status.
                        // For example, HTTP 200 with header code "433" takes the login-screen
                        // branch.
                        if (actionStatut.equals("200")) {
                            ForgottenPasswordStep3 f2 = new ForgottenPasswordStep3();
                            Bundle bundle = new Bundle();
                            // The code is passed on because step 3 sends it again with the new
                            // password.
                            bundle.putString("code", code.getText().toString());
                            bundle.putString("msisdn", msisdn);

                            f2.setArguments(bundle);
                            Utils.switchFragment(mContext, f2,
                                    ForgottenPasswordStep3.class.toString(),
                                    R.id.content_frame, true, true, false);
                        } else if (actionStatut.equals("433")) {

                            // The server's message is shown as a toast, and the user is then sent
                            // to the login screen.
                            String message = obj.getJSONObject("header").
                                    getString("message");
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                            Utils.switchFragment(mContext, new ConnexionFragment(),
                                    ConnexionFragment.class.toString(),
                                    R.id.content_frame, true, true, true);
                        } else {
                            // Any other header code, for example "400", shows the server's header
                            // message in a dialog and leaves the user on this screen.
                            new InfoDialog(mContext, R.style.FullHeightDialog,

                                    obj.getJSONObject("header").getString("message")).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    // A transport or HTTP failure shows a generic error dialog and ends the
                    // loading state.
                    new InfoDialog(mContext, R.style.FullHeightDialog,
                            mContext.getString(R.string.mes_avantages_msg_error)).show();
                    ((MenuActivity) mContext).hideLoading();

                }
            });

        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog,
                    getString(R.string.conection_requise)).show();
        }


    }

    /**
     * Public so the SMS callback can call it. It replaces whatever the user had typed.
     */
    public void attemptVerification(String codeReceived) {

        Log.d("ForgottenPassword2", "attemptVerification");

        // met à jour le champ code et effectue le traitement
        code.setText(codeReceived);
        doTreatment();
    }

    /**
     * The single path from both triggers: the keyboard is hidden and the request sent only when
     * validate passes.
     */
    private void doTreatment(){
        if (validate()) {
            Utils.hideKeyboard(mContext);
            callService();
        }
    }
}
