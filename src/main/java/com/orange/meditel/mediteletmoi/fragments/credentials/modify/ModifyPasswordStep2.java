/*
 * Second step of the password change. It takes the code sent by SMS or by mail, posts it with the
 * passwords carried over from step 1 to the confirm service, and opens ModifyPasswordStep3 when
 * the header code is 200. init reads the arguments and chooses the description text.
 * onActivityCreated starts an SMS retriever whose callbacks fill in the code and submit it. Both
 * the submit button and a received SMS go through doTreatment, which runs validate and then
 * taskModifyPasswordStep2. The host activity is assumed to be MenuActivity, for the loading
 * overlay and back navigation.
 */
package com.orange.meditel.mediteletmoi.fragments.credentials.modify;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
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

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourUtils;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.utils.jk.sms_verification.SmsVerificationHelper;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordStep2 extends BaseFragment implements View.OnClickListener {

    protected static final String TAG = ModifyPasswordStep2.class.toString();
    /**
     * Defaults to false, which is also the value used when the argument is absent; it selects the
     * email description.
     */
    boolean isSendBySMS = false;
    private OrangeEditText code;
    /**
     * Passwords received from step 1, sent again unchanged with the code.
     */
    private String newPassword, confirmNewPassword;
    private OrangeTextView valider;
    private ImageView cleanCode;
    private FragmentActivity mContext;
    private SmsVerificationHelper smsVerificationHelper;
    /**
     * Callbacks given to the SMS helper. A received message is submitted directly; a timeout or a
     * failed start only shows a dialog, so the user can still type the code by hand.
     */
    private SmsVerificationHelper.RetrievalCallbacks retrievalCallbacks = new SmsVerificationHelper.RetrievalCallbacks() {
        @Override
        public void onVerificationSmsReceived(String sms) {
            Log.d(TAG, "Received verification sms");
            // The string delivered by the helper is used as the code exactly as received.
            attemptVerification(sms);
        }

        @Override
        public void onVerificationSmsRetrievalTimeout() {
            super.onVerificationSmsRetrievalTimeout();
            CarrefourUtils.showInfoDialog(ModifyPasswordStep2.this,
                    getResources().getString(R.string.verification_sms_timeout));
        }

        @Override
        public void onRetrievalStartFailed(Exception exception) {
            super.onRetrievalStartFailed(exception);
            CarrefourUtils.showInfoDialog(ModifyPasswordStep2.this,
                    getResources().getString(R.string.verification_sms_retrieval_failure));
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured before the view exists because init uses it for the back navigation, and later
        // code casts it to MenuActivity.
        mContext = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mView = inflater.inflate(R.layout.fragment_modify_password_step2, container, false);
        init(mView);
        return mView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The helper is created once the activity exists and is given this fragment and the
        // callbacks; retrieval starts at once so the code can arrive while the user is still on
        // this screen.
        smsVerificationHelper = new SmsVerificationHelper(getContext(), this, retrievalCallbacks);
        smsVerificationHelper.startSmsRetriever();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The submit button starts disabled while the code field is empty.
        if (code.getText().toString().length() == 0)
            valider.setEnabled(false);

        code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Non-empty text enables submit and shows the clear icon. Tapping the icon empties
                // the field, which also fires this watcher with empty text and hides the icon
                // again.
                if (s.length() > 0) {
                    valider.setEnabled(true);
                    cleanCode.setVisibility(View.VISIBLE);
                    cleanCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            code.setText("");
                            valider.setEnabled(false);
                        }
                    });
                } else {
                    cleanCode.setVisibility(View.GONE);
                    valider.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The clear icon is hidden when the field loses focus and reappears on the next text
        // change.
        code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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
        // Removes the loading overlay if the fragment is detached during a request.
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the submit button is registered with this listener; the clear icon and back button
        // have their own handlers.
        if (i == R.id.valider) {
            doTreatment();
        }
    }

    private void init(View view) {
        ((OrangeTextView) view.findViewById(com.orange.meditel.mediteletmoi.R.id.title)).setText(getString(R.string.modify_password_title_header));
        code = (OrangeEditText) view.findViewById(R.id.code);
        cleanCode = (ImageView) view.findViewById(R.id.clean_code);
        valider = (OrangeTextView) view.findViewById(R.id.valider);

        // Arguments are set by step 1 before this fragment is shown, so getArguments is expected
        // to be non-null here.
        newPassword = getArguments().getString("newPassword");
        confirmNewPassword = getArguments().getString("confirmNewPassword");

        // Reads the delivery channel and falls back to email (false) if reading it throws.
        try {
            isSendBySMS = getArguments().getBoolean("isSendBySMS", false);
        } catch (Exception e) {
            isSendBySMS = false;
        }

        // The description tells the user where to look for the code: SMS text when isSendBySMS is
        // true, email text otherwise.
        if (isSendBySMS) {
            ((TextView) view.findViewById(R.id.description)).setText(getString(R.string.modify_password_step2_description_sms));
        } else {
            ((TextView) view.findViewById(R.id.description)).setText(getString(R.string.modify_password_step2_description_email));
        }

        valider.setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity) mContext).getSupportFragmentManager()
                        .popBackStack();
            }
        });
    }

    // ============Validation==============
    private Boolean validate() {
        // An empty code shows a dialog. When offline, a short toast is shown instead of the dialog
        // used in step 1. Either failure stops the submission.
        if (code.getText() == null || code.getText().toString().equals("")) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.empty_login_code)).show();
            return false;
        }

        ConnectivityManager mgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!WSManager.isOnline(mgr)) {
            Toast.makeText(mContext, getString(R.string.conection_requise), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    // Webservice: Modify Password Step 2
    private void taskModifyPasswordStep2() {
        // Same flow as step 1: check the network, show the overlay, then post form parameters with
        // the culture set to "ar" or "fr".
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            com.loopj.android.http.AsyncHttpClient client = HttpClient.getClient(mContext);

            RequestParams params = new RequestParams();

            String mLang = "fr";

            if (Utils.loadLocale(mContext).equals("ar")) {
                mLang = "ar";
            }

            // The endpoint is the change-confirm service name appended to the same backend base
            // path.
            String ws_name = "account/password/change-confirm";
            String link_ws = "https://apps.telecom.example/selfcare/api/backend/v7.8/" + ws_name;

            params.put("msisdn", ClientMeditel.sharedInstance().getmNumTel());
            params.put("code", code.getText().toString());
            params.put("password", "" + newPassword);
            params.put("password_again", "" + confirmNewPassword);
            params.put("culture", mLang);

            client.post(link_ws, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    ((MenuActivity) mContext).hideLoading();
                    JSONObject response = null;
                    try {
                        response = new JSONObject(new String(responseBody));
                        // A code of 200 opens step 3 in content_frame. Any other code shows the
                        // server's header message so the user can correct the code and submit
                        // again.
                        if (response.getJSONObject("header").getString("code").equals("200")) {
                            Utils.switchFragment(mContext, new ModifyPasswordStep3(), ModifyPasswordStep3.class.toString(), R.id.content_frame, true, true, false);
                        } else
                            new InfoDialog(mContext, R.style.FullHeightDialog, response.getJSONObject("header").getString("message")).show();
                    } catch (JSONException e) {
                        // Parse errors are only logged. The overlay was already hidden at the
                        // start of onSuccess.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();
                    ((MenuActivity) mContext).hideLoading();
                }
            });
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }
    }

    /**
     * Called by the SMS callbacks. Setting the text fires the watcher, which enables submit, and
     * the code is then validated and submitted without a tap.
     */
    public void attemptVerification(String sms) {
        Log.d("ModifyPasswordStep2", "attemptVerification");
        code.setText(sms);
        doTreatment();
    }

    /**
     * Shared path for the button and for automatic submission. Nothing is sent unless validate
     * passes, and the keyboard is closed first.
     */
    private void doTreatment() {
        if (validate()) {
            Utils.hideKeyboard(mContext);
            taskModifyPasswordStep2();

        }
    }
}
