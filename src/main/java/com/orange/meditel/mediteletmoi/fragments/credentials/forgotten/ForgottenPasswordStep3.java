/*
 * Final screen of the forgotten-password flow: the user enters a new password twice, and it is
 * posted together with the verification code and msisdn that step 2 put in the fragment arguments.
 * Two text watchers enable Valider only while both fields are non-empty. Each eye icon toggles its
 * own field between masked and plain text, tracked by isShowPassword and isShowConfirmPassword. On
 * a "200" header code, the "response" object is handed to OrangeInformation, MonCompteFragment is
 * opened and the completion dialog is shown. "433" returns to the login screen, and other codes
 * show the server's message.
 */
package com.orange.meditel.mediteletmoi.fragments.credentials.forgotten;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.ForgottenPasswordDialog;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.dialogs.SimpleDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.fragments.ConnexionFragment;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;
import com.orange.meditel.mediteletmoi.model.OrangeInformation;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgottenPasswordStep3 extends BaseFragment implements View.OnClickListener{

    protected static final String TAG = ForgottenPasswordStep3.class.toString();
    private OrangeTextView valider;
    private String msisdn = "";
    /**
     * The verification code from step 2's arguments, read in init and sent without change.
     */
    private String code = "";
    private EditText password;
    private EditText confirmPassword;
    private ImageView showPassword;
    private ImageView showConfirmPassword;
    /**
     * Set in onCreate, before onCreateView, because init already uses it for the locale and the
     * font assets.
     */
    private FragmentActivity mContext;
    /**
     * false means the field is masked. Each flag follows one field's eye icon and is flipped only
     * in onClick.
     */
    private Boolean isShowPassword = false;
    private Boolean isShowConfirmPassword = false;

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_forgotten_password_step3, container, false);

        // Relies on mContext having been set in onCreate.
        Utils.setStatusBarColorBlack(mContext);

        init(mView);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Valider is disabled on resume if either field is empty. If both already hold text, the
        // button's state is left as it was.
        if (password.getText().length() == 0 || confirmPassword.getText().length() == 0) {
            disableButtonValidate();
        }

        // Valider is enabled only when the other field is also non-empty. For example, with
        // password "a" and confirm empty the button stays disabled, and typing "b" into confirm
        // enables it. Clearing either field disables it.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {

                    showPassword.setVisibility(View.VISIBLE);

                    if (confirmPassword.getText().length() != 0) {
                        enableButtonValidate();
                    }


                } else {
                    showPassword.setVisibility(View.GONE);
                    disableButtonValidate();

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Mirror of the password watcher, with the roles of the two fields swapped.
        confirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {

                    showConfirmPassword.setVisibility(View.VISIBLE);

                    if (password.getText().length() != 0) {
                        enableButtonValidate();
                    }


                } else {
                    showConfirmPassword.setVisibility(View.GONE);
                    disableButtonValidate();

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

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

    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }

    private void init(View v) {

        /*
         * Init Titre
         */
        OrangeTextView titrePage = (OrangeTextView) v.findViewById(R.id.title);
        titrePage.setText(getString(R.string.password_forgotten_title_header));


        password = (EditText) v.findViewById(R.id.password);

        confirmPassword = (EditText) v.findViewById(R.id.password_confirm);


        // The font follows the saved locale: Droid Kufi for "ar" and Roboto otherwise. It is
        // applied again after every visibility toggle.
        if (Utils.loadLocale(mContext).equals("ar")) {
            password.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Regular.ttf"));
            confirmPassword.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Regular.ttf"));
        } else {
            password.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf"));
            confirmPassword.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf"));
        }

        // Both fields start masked, which matches the two flags starting at false.
        password.setTransformationMethod(new PasswordTransformationMethod());
        confirmPassword.setTransformationMethod(new PasswordTransformationMethod());


        valider = (OrangeTextView) v.findViewById(R.id.valider);
        showPassword = (ImageView) v.findViewById(R.id.show_password);
        showConfirmPassword = (ImageView) v.findViewById(R.id.show_confirm_password);

        //get msisdn
        msisdn = getArguments().getString("msisdn");
        code = getArguments().getString("code");


        // This fragment's onClick handles three ids: Valider and the two eye icons.
        valider.setOnClickListener(this);

        showPassword.setOnClickListener(this);
        showConfirmPassword.setOnClickListener(this);

        View back = v.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.valider:
                // The analytics event is sent only after validation passes, with Langue set to
                // "Ar" for an "ar" locale and "Fr" for any other.
                if (validate()) {

                    Bundle params = new Bundle();
                    params.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));

                    Utils.trackEvent(mContext, "Valider_Changement_MDP", params);



                    Utils.hideKeyboard(mContext);
                    taskUpdatePasswordAndAuthenticate();
                }
                break;

            case R.id.show_password:

                // Showing switches to plain text input with HideReturnsTransformationMethod, so
                // the characters are visible. Hiding restores PasswordTransformationMethod, which
                // masks them again.
                if (!isShowPassword) {
                    isShowPassword = true;

                    /**
                     * Ajout du nouveau icon oeil ouvert
                     */
                    showPassword.setImageResource(R.drawable.orange_show_password_active);


                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {

                    /**
                     * Ajout du nouveau icon oeil fermé
                     */
                    showPassword.setImageResource(R.drawable.orange_show_password);
                    isShowPassword = false;
                    // TYPE_TEXT_VARIATION_PASSWORD is set on its own here, without TYPE_CLASS_TEXT,
                    // the same as the confirm field below.
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // Changing the input type can replace the field's typeface, so the locale font is
                // set again after each toggle.
                if (Utils.loadLocale(mContext).equals("ar")) {
                    password.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Regular.ttf"));
                } else {
                    password.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf"));
                }

                // Puts the cursor back at the end of the text after the input-type change. For
                // example, an 8-character password gets selection 8.
                password.setSelection(password.getText().length());

                break;

            case R.id.show_confirm_password:

                // Same toggle as for the password field, but driven by isShowConfirmPassword and
                // the confirm field's icon.
                if (!isShowConfirmPassword) {

                    isShowConfirmPassword = true;
                    /**
                     * Ajout du nouveau icon oeil ouvert
                     */
                    showConfirmPassword.setImageResource(R.drawable.orange_show_password_active);


                    confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    confirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    /**
                     * Ajout du nouveau icon oeil fermé
                     */
                    showConfirmPassword.setImageResource(R.drawable.orange_show_password);
                    isShowConfirmPassword = false;
                    confirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                if (Utils.loadLocale(mContext).equals("ar")) {
                    confirmPassword.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Regular.ttf"));
                } else {
                    confirmPassword.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf"));
                }

                confirmPassword.setSelection(confirmPassword.getText().length());

                break;
        }
    }

    /**
     * Shown after the switch to the account screen has been requested.
     */
    private void showTerminerDialog() {

        ForgottenPasswordDialog forgottenPasswordDialog = new ForgottenPasswordDialog(mContext, R.style.FullHeightDialog);
        forgottenPasswordDialog.show();
    }

    /**
     * Checks run in this order, and the first failure shows its dialog and stops: empty password,
     * empty confirmation, mismatch, offline. The comparison is exact and case-sensitive, so "abc"
     * against "abd" or "Abc" gives the mismatch dialog.
     */
    private Boolean validate() {
        if (password.getText() == null || password.getText().toString().equals("")) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.champs_vide_password)).show();
            return false;
        }

        if (confirmPassword.getText() == null || confirmPassword.getText().toString().equals("")) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.champs_vide_password_confirmation)).show();
            return false;
        }

        if (!confirmPassword.getText().toString().equals(password.getText().toString())) {
            new InfoDialog(mContext, R.style.FullHeightDialog,
                    getString(R.string.password_confirmation_invalide)).show();
            return false;
        }

        //Validation de connexion
        if (!WSManager.isOnline((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))) {
            new InfoDialog(mContext, R.style.FullHeightDialog,
                    getString(R.string.conection_requise)).show();
            return false;
        }

        return true;
    }

    private void taskUpdatePasswordAndAuthenticate() {

        // A second connectivity check. When offline, the same dialog as in validate is shown.
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();

            // Only an "ar" locale sends "ar"; any other locale sends "fr".
            String culture = Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr";

            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            // The server receives the code, the msisdn, both password fields and the culture.
            params.put("code", code);
            params.put("msisdn", msisdn);
            params.put("password", password.getText().toString());
            params.put("password_again", confirmPassword.getText().toString());
            params.put("culture", culture);

            client.post("https://api.example/selfcare/api/backend/v7.8/account/password/change-confirm", params,
                    new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    ((MenuActivity) mContext).hideLoading();

                    try {

                        // A body without a "header" object holding a "code" throws a
                        // JSONException, which is only printed, so the user sees no message.
                        JSONObject obj = new JSONObject(new String(responseBody));
                        String actionStatut = obj.getJSONObject("header").
                                getString("code");

                        // The outcome comes from the JSON header code, not from the HTTP status.
                        if (actionStatut.equals("200")) {

                            // Runs before navigation. If "response" is missing or getInformation
                            // throws, the catch is reached and neither the switch nor the dialog
                            // happens.
                            getInformation(obj.getJSONObject("response"));

                            Fragment monCompte = MonCompteFragment.newInstance("false");

                            Utils.switchFragment(mContext, monCompte,
                                    MonCompteFragment.class.toString(),
                                    R.id.content_frame, true, true, true);

                            showTerminerDialog();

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
                            // Any other header code shows the server's message in a dialog and
                            // leaves both fields filled for another try.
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
     * Passes the "response" object to OrangeInformation. A JSONException propagates to the
     * caller's catch, which skips the navigation.
     */
    private void getInformation(JSONObject obj) throws JSONException {
        new OrangeInformation(mContext, obj).getInformation();
    }
}
