/*
 * First step of recovering a forgotten account email: the user types a phone number, which is
 * checked locally and then posted to the backend. onCreateView inflates the layout, and init binds
 * the phone field, the clear icon and the validate button. onResume tracks the view, focuses the
 * field with the keyboard and keeps validate enabled only while the field has text. Pressing
 * validate runs validate and then callService, which posts msisdn and culture. On a header code of
 * "200" it opens ForgottenEmailStep2 with the number, and the loading indicator is hidden in both
 * callbacks and on detach.
 */
package com.orange.meditel.mediteletmoi.fragments.credentials.forgotten;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.net.ConnectivityManager;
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
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgottenEmailStep1 extends BaseFragment implements OnClickListener {
    protected static final String TAG = ForgottenEmailStep1.class.toString();
    private OrangeTextView valider;
    private OrangeEditText phone;
    private ImageView cleanNumber;
    /**
     * Host activity, captured in onCreateView. Callbacks and dialogs use it, and it is cast to
     * MenuActivity to show and hide loading.
     */
    private FragmentActivity mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_forgotten_email_step1, container, false);
        mContext = getActivity();
        Utils.setStatusBarColorBlack(mContext);

        init(mView);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MenuActivity) getActivity()).disableMenu();

        Bundle infoBugsense = new Bundle();
        // Only the "ar" locale maps to "Ar"; every other locale is reported as "Fr".
        infoBugsense.putString("Langue", Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr");
        Utils.trackView(getActivity(), "Email_oublie", infoBugsense);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The focus and keyboard request is posted to run 100 ms later through the view's queue
        // instead of running inline during onResume.
        mView.findViewById(R.id.phone_number).postDelayed(new Runnable() {
            @Override
            public void run() {
                phone.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(phone, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
        mView.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        // The watcher below reacts only to later edits, so the initial state is set here: an empty
        // field starts with validate disabled.
        if (phone.getText().toString().length() == 0)
            disableButtonValidate();
        phone.addTextChangedListener(new TextWatcher() {
                                         @Override
                                         public void onTextChanged(CharSequence s, int start, int before, int count) {
                                             // Runs on each edit. Any non-empty text enables
                                             // validate and shows the clear icon; empty text
                                             // disables validate and hides the icon.
                                             if (s.length() > 0) {
                                                 enableButtonValidate();
                                                 cleanNumber.setVisibility(View.VISIBLE);
                                                 cleanNumber.setOnClickListener(new OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {
                                                         // Setting empty text fires onTextChanged with length
                                                         // 0, which hides the icon; the explicit disable
                                                         // keeps the button off either way.
                                                         phone.setText("");
                                                         disableButtonValidate();
                                                     }
                                                 });
                                             } else {
                                                 disableButtonValidate();
                                                 cleanNumber.setVisibility(View.GONE);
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
                // The clear icon disappears when the field loses focus and comes back only on the
                // next edit.
                if (!hasFocus)
                    cleanNumber.setVisibility(View.GONE);

            }
        });
    }

    private void enableButtonValidate() {
        valider.setEnabled(true);
    }

    private void disableButtonValidate() {
        valider.setEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void init(View mView) {
        OrangeTextView title = (OrangeTextView) mView.findViewById(R.id.title);
        title.setText(getString(R.string.email_forgotten_title_header));

        phone = (OrangeEditText) mView.findViewById(R.id.phone_number);
        cleanNumber = (ImageView) mView.findViewById(R.id.clean_number);
        valider = (OrangeTextView) mView.findViewById(R.id.valider);
        valider.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.valider:
                // Tracking, hiding the keyboard and the request happen only when validate accepts
                // the input; when it refuses, it has already shown its own dialog.
                if (validate()) {
                    Bundle infoBugsense = new Bundle();
                    infoBugsense.putString("Langue", Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr");
                    Utils.trackEvent(getActivity(), "Recevoir_email_oublie", infoBugsense);
                    Utils.hideKeyboard(mContext);
                    callService();
                }
                break;
            default:
                break;
        }
    }

    private Boolean validate() {
        // The checks run in order and stop at the first failure, each with its own dialog: empty
        // field, then format, then connectivity.
        if (phone.getText() == null || phone.getText().toString().equals("")) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.champs_vide_tel)).show();
            return false;
        } else if (phone.getText().toString().length() != 10 || !phone.getText().toString().startsWith("0")) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.tel_incorrect)).show();
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!WSManager.isOnline(cm)) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
            return false;
        }

        return true;
    }

    private void callService() {

        // Connectivity is checked again here through a different helper. When offline, the
        // connection-required dialog is shown and no request is sent.
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();

            com.loopj.android.http.AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            String localeLang = Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr";
            // The number is sent exactly as typed, and culture follows the same ar/fr rule used
            // for tracking.
            params.put("msisdn", phone.getText().toString());
            params.put("culture", localeLang);

            client.post("https://backend.example/app/api/backend/v7.8/account/email/forgot", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    ((MenuActivity) mContext).hideLoading();
                    try {
                        // Success depends on the string header.code in the JSON body, not on the
                        // HTTP status. A 2xx reply whose code is not "200" shows header.message in
                        // a dialog instead.
                        JSONObject json_response = new JSONObject(new String(response));
                        if (json_response.getJSONObject("header").getString("code").equals("200")) {
                            ForgottenEmailStep2 forgottenEmailStep2 = new ForgottenEmailStep2();
                            Bundle bundle = new Bundle();
                            // The number is read from the field again at response time and passed
                            // to step 2 under "msisdn", where that screen displays it.
                            bundle.putString("msisdn", "" + phone.getText().toString());
                            forgottenEmailStep2.setArguments(bundle);
                            Utils.switchFragment(mContext, forgottenEmailStep2, ForgottenEmailStep2.class.toString(), R.id.content_frame, true, true, false);
                        } else {
                            new InfoDialog(mContext, R.style.FullHeightDialog, json_response.getJSONObject("header").getString("message")).show();
                        }
                    } catch (JSONException e1) {
                        // If the body is malformed or lacks header or code, only the stack trace
                        // is logged. Loading is already hidden and no dialog appears.
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // Every transport or non-2xx failure shows the same generic error message,
                    // whatever the status code or body.
                    new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();
                    ((MenuActivity) mContext).hideLoading();
                }

            });
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }
    }

    @Override
    public void onDetach() {
        // Hides loading when the fragment leaves, so the indicator does not stay up while a
        // request is still pending.
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }

}
