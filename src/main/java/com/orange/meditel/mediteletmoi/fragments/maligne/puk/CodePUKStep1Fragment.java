/*
 * Collects the account password for a PUK-code request and posts it to the backend with the
 * subscriber's number, device token and locale, then hands the outcome to the step-two screen.
 * init wires the password field, the reveal toggle and the submit button when the view is created.
 * onResume then arms the keyboard, ties the submit button's enabled state to the text length, and
 * routes both the header arrow and the hardware back key through handleActionBack. Tapping submit
 * logs an analytics event, hides the keyboard and calls callService, whose response handler either
 * disconnects the session, switches to CodePUKStep2Fragment with a success or failure bundle, or
 * shows an info dialog. The loading overlay on the hosting MenuActivity is shown before the
 * request and hidden when the response arrives, when the request fails, and on detach.
 */
package com.orange.meditel.mediteletmoi.fragments.maligne.puk;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CodePUKStep1Fragment extends BaseFragment implements View.OnClickListener {

    protected static final String TAG = CodePUKStep1Fragment.class.toString();
    private OrangeEditText password;
    private OrangeTextView valider;
    private ImageView showPassword;
    /**
     * Reveal state for the password field; it starts false (masked) and onClick flips it on each
     * tap of the eye icon.
     */
    private Boolean isShowPassword = false;
    /**
     * Host activity captured in onCreate and cast to MenuActivity throughout, so this fragment
     * only works inside a MenuActivity.
     */
    private FragmentActivity mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here, before onCreateView runs, because onCreateView uses it for the status bar
        // colour and the async callbacks use it long after creation.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("fragment", "CodePUKStep1Fragment");
        // mView is inherited from BaseFragment; onResume later looks up the password field and the
        // header back arrow inside it.
        mView = inflater.inflate(R.layout.fragment_code_puk_step1, container, false);
        Utils.setStatusBarColorBlack(mContext);
        init(mView);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MenuActivity) getActivity()).disableMenu();
        // The analytics bundle carries only the language: "Ar" when the saved locale is "ar", "Fr"
        // for any other value.
        Bundle bundle = new Bundle();
        if (Utils.loadLocale(getActivity()).equals("ar"))
            bundle.putString("Langue", "" + "Ar");
        else
            bundle.putString("Langue", "" + "Fr");

        Utils.trackView(getActivity(), "Acces_code_puk", bundle);

        // The window is resized, rather than panned, when the soft keyboard opens over this form.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Focusing the field and showing the keyboard are posted 100 ms later on the field's
        // queue, so they run after the current resume pass has finished.
        mView.findViewById(R.id.password).postDelayed(new Runnable() {
            @Override
            public void run() {
                password.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(password, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);

        mView.findViewById(R.id.menuImageViewback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleActionBack();
            }
        });

        // On first display the field is empty, so submit starts disabled and the eye icon hidden;
        // if text survived a pause, this block is skipped and the watcher below keeps both in step
        // as the user types.
        if (password.getText().toString().length() == 0) {
            disableButtonValidate();
            showPassword.setVisibility(View.GONE);
        }

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Any non-empty text, even a single character, enables submit; no length or format
                // check is made before the request is sent.
                if (charSequence.length() > 0) {
                    enableButtonValidate();
                    showPassword.setVisibility(View.VISIBLE);
                } else {
                    disableButtonValidate();
                    showPassword.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The root view must be focusable and focused to receive key events; only the ACTION_UP of
        // BACK is consumed, so one press triggers handleActionBack exactly once.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handleActionBack();
                    return true;
                }
                return false;
            }
        } );


    }

    /**
     * Re-enables the side menu that onResume disabled, then returns to the dashboard.
     */
    private void handleActionBack() {
        ((MenuActivity) mContext).enableMenu();
        Utils.backToDashboard(getActivity(), false);
    }

    /**
     * Called from the text watcher whenever the field becomes non-empty; disableButtonValidate is
     * its counterpart for an empty field.
     */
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

    /**
     * Must run before onResume, which dereferences password and showPassword; both the eye icon
     * and submit share this fragment as click listener and onClick separates them by view id.
     */
    private void init(View v) {
        ((OrangeTextView) v.findViewById(R.id.headTextView)).setText(getString(R.string.recuperer_code_puk_header_title));
        password = (OrangeEditText) v.findViewById(R.id.password);
        showPassword = (ImageView) v.findViewById(R.id.show_password);
        valider = (OrangeTextView) v.findViewById(R.id.valider);
        valider.setOnClickListener(this);
        showPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_password:
                // Revealing sets a plain text class with HideReturnsTransformationMethod so
                // characters show; hiding restores the password variation with
                // PasswordTransformationMethod so they are masked.
                if (!isShowPassword) {
                    isShowPassword = true;
                    showPassword.setImageResource(R.drawable.orange_show_password_active);
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPassword.setImageResource(R.drawable.orange_show_password);
                    isShowPassword = false;
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // Changing the input type can replace the field's typeface, so the locale font is
                // reapplied: DroidKufi for Arabic, Roboto for every other locale.
                if (Utils.loadLocale(mContext).equals("ar")) {
                    Typeface myFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Regular.ttf");
                    password.setTypeface(myFont);
                } else {
                    Typeface myFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
                    password.setTypeface(myFont);
                }

                // Puts the caret back after the last character once the input type has changed.
                password.setSelection(password.getText().length());
                break;
            case R.id.valider:

                // Event bundle adds the subscription segment from the shared client singleton to
                // the language used for the view event.
                Bundle bundle = new Bundle();
                bundle.putString("Segment", "" + ClientMeditel.sharedInstance().getmAbonnement());
                if (Utils.loadLocale(getActivity()).equals("ar"))
                    bundle.putString("Langue", "" + "Ar");
                else
                    bundle.putString("Langue", "" + "Fr");
                Utils.trackEvent(getActivity(), "Demande_code_puk", bundle);

                Utils.hideKeyboard(mContext);

                callService();
                break;
        }
    }

    /**
     * Without network only the connection-required dialog appears and nothing is sent; otherwise a
     * form POST carries msisdn, password, token and culture.
     */
    private void callService() {
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            ClientMeditel clientMeditel = ClientMeditel.sharedInstance();
            // Culture is "ar" for an Arabic locale and "fr" for any other value, matching the two
            // languages the screen supports.
            final String culture = Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr";
            params.put("msisdn", clientMeditel.getmNumTel());
            params.put("password", password.getText().toString());
            params.put("token", clientMeditel.getmUdid());
            params.put("culture", culture);
            // 120000 ms gives the request a two-minute timeout.
            client.setTimeout(120000);
            client.post("https://backend.example/api/backend/v7.8/code-puk", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    ((MenuActivity) mContext).hideLoading();

                    try {
                        JSONObject json = new JSONObject(new String(responseBody));
                        // The header code selects the outcome: "331" ends the session, "200" and
                        // "332" open step two, and any other code shows the server's message in a
                        // dialog.
                        String code = json.getJSONObject("header").getString("code");
                        if (code.equals("331")) {
                            // Marks the session as expired globally with the server's message
                            // before disconnecting, so the disconnect flow can show that message.
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = json.optJSONObject("header").optString("message");
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();
                        } else {
                            // Success bundle: isSuccess true, the header message and
                            // response.codePuk, which step two displays and lets the user share.
                            if (code.equals("200")) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isSuccess", true);
                                bundle.putString("message", json.getJSONObject("header").getString("message"));
                                JSONObject response = json.getJSONObject("response");
                                bundle.putString("codePUK", response.getString("codePuk"));
                                CodePUKStep2Fragment codePUKStep2Fragment = new CodePUKStep2Fragment();
                                codePUKStep2Fragment.setArguments(bundle);
                                Utils.switchFragment(mContext, codePUKStep2Fragment, CodePUKStep2Fragment.class.toString(), R.id.content_frame, true, true, false);
                            } else if (code.equals("332")) {
                                // Failure bundle: isSuccess false with an empty code, so step two
                                // shows its failure layout with the server message.
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isSuccess", false);
                                bundle.putString("message", json.getJSONObject("header").getString("message"));
                                bundle.putString("codePUK", "");
                                CodePUKStep2Fragment codePUKStep2Fragment = new CodePUKStep2Fragment();
                                codePUKStep2Fragment.setArguments(bundle);
                                Utils.switchFragment(mContext, codePUKStep2Fragment, CodePUKStep2Fragment.class.toString(), R.id.content_frame, true, true, false);
                            } else {
                                // For unrecognised codes the user stays on this screen with the
                                // typed password intact and sees the server's message.
                                new InfoDialog(mContext, R.style.FullHeightDialog, json.getJSONObject("header").getString("message")).show();
                            }
                        }

                    } catch (JSONException e) {
                        // A malformed body or a missing key ends here; the overlay was already
                        // hidden at the top of onSuccess, so the screen simply stays as it was.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Transport errors and non-2xx statuses show a generic error message instead
                    // of any server text.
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
        // Hides the overlay if the fragment leaves while a request is still running, so the
        // spinner does not outlive the screen.
        super.onDetach();
        ((MenuActivity)getActivity()).hideLoading();
    }
}
