/*
 * First step of a password reset: the user types a phone number, which is validated locally and
 * posted to the backend as a change request. onCreateView tracks the page, inflates the layout,
 * binds the views through init and, on Android 6 and later, asks for SMS permission. onResume
 * tracks the view, focuses the field with the keyboard and enables validate only while there is
 * text. validate and then callService send msisdn and culture. A header code of "200" opens
 * ForgottenPasswordStep2 with the number and whether the backend reports delivery by SMS. Loading
 * is shown before the request and hidden in both callbacks and on detach.
 */
package com.orange.meditel.mediteletmoi.fragments.credentials.forgotten;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.MarshmallowUtils;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgottenPasswordStep1 extends BaseFragment implements OnClickListener {
    protected static final String TAG = ForgottenPasswordStep1.class.toString();
    private OrangeTextView valider;
    private OrangeEditText phone;
    private FragmentActivity mContext;
    /**
     * Clear icon shown beside the phone field while it has text and focus.
     */
    private ImageView cleanPhone;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from the tracker is caught and ignored, so a tracking problem cannot stop
        // the screen from being built.
        try {
            MenuActivity.myNewTracker.trackView("PageAuthentification/PageDefinirNouveauMotDePasse");
        } catch (Exception e) {

        }
        mView = inflater.inflate(R.layout.fragment_forgotten_password_step1, container, false);
        mContext = getActivity();

        Utils.setStatusBarColorBlack(mContext);
        init(mView);
        // Runs after init has bound the views. The permission request is asynchronous, so the view
        // is returned right away.
        requestPermSMS();
        return mView;

    }

    private void requestPermSMS() {
        // Marshmallow
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!MarshmallowUtils.areGranted(getActivity(), MarshmallowUtils.SEND_SMS_PERMISSIONS)) {
                // The request is made only when MarshmallowUtils reports the SMS permissions as
                // not granted. 104 is the request code that onRequestPermissionsResult matches.
                MarshmallowUtils.requestPermissions(this, MarshmallowUtils.SEND_SMS_PERMISSIONS, 104, "We need this", false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 104){
            if(grantResults.length > 0){
                    for (int result : grantResults){
                        if(result == PackageManager.PERMISSION_GRANTED)
                            return;
                    }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        ((MenuActivity) getActivity()).disableMenu();

        Bundle infoBugsense = new Bundle();
        infoBugsense.putString("Langue", Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr");
        // Only the "ar" locale maps to "Ar"; any other locale is tracked as "Fr".
        Utils.trackView(getActivity(), "Changement_MDP", infoBugsense);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The focus and keyboard request is posted to run 100 ms later through the view's queue
        // rather than running inline during onResume.
        mView.findViewById(R.id.phone).postDelayed(new Runnable() {
            @Override
            public void run() {
                phone.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(phone, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
        // The watcher reacts only to later edits, so an empty field starts with validate disabled
        // here.
        if (phone.getText().toString().length() == 0)
            disableButtunValidate();
        phone.addTextChangedListener(new TextWatcher() {
                                         @Override
                                         public void onTextChanged(CharSequence s, int start, int before, int count) {
                                             // Runs on each edit. Non-empty text enables validate
                                             // and shows the clear icon; empty text disables
                                             // validate and hides the icon.
                                             if (s.length() > 0) {
                                                 enableButtunValidate();
                                                 cleanPhone.setVisibility(View.VISIBLE);
                                                 cleanPhone.setOnClickListener(new OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {
                                                         // Setting empty text fires onTextChanged with length
                                                         // 0, which hides the icon; the explicit disable
                                                         // keeps validate off.
                                                         phone.setText("");
                                                         disableButtunValidate();
                                                     }
                                                 });
                                             } else {
                                                 disableButtunValidate();
                                                 cleanPhone.setVisibility(View.GONE);
                                             }
                                         }

                                         @Override
                                         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                         }

                                         @Override
                                         public void afterTextChanged(Editable s) {

                                         }
                                     }
        );
        phone.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon is hidden when focus leaves the field and reappears only on the
                // next edit.
                if (!hasFocus)
                    cleanPhone.setVisibility(View.GONE);
            }
        });

    }

    private void enableButtunValidate() {
        valider.setEnabled(true);
    }

    private void disableButtunValidate() {
        valider.setEnabled(false);
    }


    private void init(View mView) {
        OrangeTextView title = (OrangeTextView) mView.findViewById(R.id.title);
        title.setText(getString(R.string.password_forgotten_title_header));

        phone = (OrangeEditText) mView.findViewById(R.id.phone);
        valider = (OrangeTextView) mView.findViewById(R.id.valider);
        cleanPhone = (ImageView) mView.findViewById(R.id.clean_phone);
        valider.setOnClickListener(this);
        mView.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.valider:
                // The keyboard is hidden and the request sent only when validate accepts;
                // otherwise validate has already shown a dialog. Unlike the email flow, no event
                // is tracked on submit.
                if (validate()) {
                    Utils.hideKeyboard(mContext);
                    callService();
                }
                break;
            default:
                break;
        }
    }

    private Boolean validate() {
        // The checks stop at the first failure, each with its own dialog: empty field, then
        // format, then connectivity.
        if (phone.getText() == null || phone.getText().toString().equals("")) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.champs_vide_tel)).show();
            return false;
        } else if (phone.getText().toString().length() != 10 || !phone.getText().toString().startsWith("0")) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.tel_incorrect)).show();
            return false;
        }
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!WSManager.isOnline(cm)) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
            return false;
        }

        return true;

    }

    private void callService() {

        // Connectivity is checked again here through another helper. When offline, a dialog
        // appears and nothing is sent.
        if(Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            String localeLang = Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr";
            com.loopj.android.http.AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            params.put("msisdn", phone.getText().toString());
            params.put("culture", localeLang);
            client.post("https://backend.example/app/api/backend/v7.8/account/password/change-request", params, new AsyncHttpResponseHandler() {


                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    ((MenuActivity) mContext).hideLoading();
                    try {
                        JSONObject json_response = new JSONObject(new String(response));
                        // Success depends on the string header.code in the body, not on the HTTP
                        // status. Any other code shows header.message in a dialog.
                        if (json_response.getJSONObject("header").getString("code").equals("200")) {
                            // header.mode_send decides isSendBySMS. For example,
                            // {"code":"200","mode_send":"sms"} gives true, while "email" or a
                            // missing mode_send gives false.
                            String jsonOBjGeneric = json_response.optJSONObject("header").optString("mode_send");
                            boolean isSendBySMS = jsonOBjGeneric != null && jsonOBjGeneric.equals("sms");
                            ForgottenPasswordStep2 forgottenEmailStep2 = new ForgottenPasswordStep2();
                            Bundle bundle = new Bundle();
                            // Step 2 receives the number as typed under "msisdn" and the delivery
                            // flag under "isSendBySMS".
                            bundle.putString("msisdn", "" + phone.getText().toString());
                            bundle.putBoolean("isSendBySMS", isSendBySMS);
                            forgottenEmailStep2.setArguments(bundle);
                            Utils.switchFragment(mContext, forgottenEmailStep2, ForgottenPasswordStep2.class.toString(), R.id.content_frame, true, true, false);
                        } else {
                            new InfoDialog(mContext, R.style.FullHeightDialog, json_response.getJSONObject("header").getString("message")).show();
                        }
                    } catch (JSONException e1) {
                        // If the JSON is malformed or lacks header or code, only the trace is
                        // logged. Loading is already hidden and no dialog is shown.
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // Every transport or non-2xx failure shows the same generic error message and
                    // hides loading.
                    new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();
                    ((MenuActivity) mContext).hideLoading();
                }

            });
        }
        else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }
    }

    @Override
    public void onDetach() {
        // Hides loading through the activity captured in onCreateView, so an indicator from a
        // pending request does not remain after this screen leaves.
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();


    }
}
