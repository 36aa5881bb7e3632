/*
 * Runs the sign-in screen. It wires up the identifier and password fields and keeps the connect
 * button enabled only while both have text. On a click it validates the input, saves or forgets
 * the remembered credentials, and posts them to the login endpoint. Three entry points feed their
 * JSON reply into handleConnexionRequest: password login, guest access, and the public
 * taskMobileConnectAuth. That handler then does one of four things: loads the account through
 * getInformations and switches to MonCompteFragment, opens a number picker whose choice goes to
 * callServiceMultipleNumber with the saved token, starts automatic registration, or shows the
 * server's message. Each request shows the loading overlay on the hosting MenuActivity first, and
 * the outcome paths and onDetach call hideLoading to remove it.
 */
package com.orange.meditel.mediteletmoi.fragments;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.dialogs.InformationAssistance;
import com.orange.meditel.dialogs.ListNumbersDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeCheckBox;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.fragments.credentials.forgotten.ForgottenEmailStep1;
import com.orange.meditel.mediteletmoi.fragments.credentials.forgotten.ForgottenPasswordStep1;
import com.orange.meditel.mediteletmoi.fragments.inscription.InscriptionAutomatiqueStep1Fragment;
import com.orange.meditel.mediteletmoi.fragments.inscription.InscriptionTypeLigneFragment;
import com.orange.meditel.mediteletmoi.model.OrangeInformation;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Service;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment is the single click listener for every tappable view bound in init, so onClick
 * tells them apart by view id. mContext is cast to MenuActivity throughout, so the fragment must
 * be hosted by that activity.
 */
public class ConnexionFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Preference key for the remember-me flag. The login and password keys below are read only in
     * init and are written or removed only in seSouvenirDeMoiHandle.
     */
    public static final String REMEMBER_ME = "RememberMe";
    private static final String LOGIN_REMEMBER_ME = "loginRememberMe";
    private static final String PASSWORD_REMEMBER_ME = "passwordRememberMe";
    protected static final String TAG = ConnexionFragment.class.toString();
    OrangeCheckBox souvenirDeMoi;
    private OrangeTextView connexion, forgetPassword, forgetEmail,
            inscription, mVisiteur;
    private TextView discoveryButton;
    private OrangeEditText identifiant;
    private EditText password;
    private ImageView showPassword;
    private RelativeLayout rlPassword;
    /**
     * Tracks whether the password is currently shown in clear text. Only the show_password case in
     * onClick flips it, and it starts false to match the masked transformation set in init.
     */
    private Boolean isShowPassword = false;
    /**
     * Replaced in init by the optional showBack argument; it stays true when that key is absent.
     */
    private Boolean showBack = true;
    private OrangeTextView messageError;
    /**
     * Cached in onCreate, which runs before onCreateView calls init, so the listeners and async
     * callbacks all share this one activity reference.
     */
    private FragmentActivity mContext;
    /**
     * Built and shown by the 422 branch of handleConnexionRequest, with mListNumbersDialogCallBack
     * receiving the user's choice.
     */
    public ListNumbersDialog mListNumbersDialog;
    /**
     * Empty until a 422 reply sets it. The list dialog callback later passes it to
     * callServiceMultipleNumber together with the chosen number.
     */
    public String token = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("fragment", "ConnexionFragment");
        // A failing tracker call is swallowed so it cannot stop the view from being inflated.
        try {
            MenuActivity.myNewTracker.trackView("PageAuthentification/Authentification");
        } catch (Exception e) {
        }
        mView =
                inflater.inflate(R.layout.fragment_connexion, container, false);
        Utils.setStatusBarColorBlue(mContext);
        MenuActivity.Updated = true;
        // init needs both the inflated view and mContext, so it runs after inflation.
        init(mView);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MenuActivity) mContext).disableMenu();

        // The analytics language label is Ar for an ar locale and Fr for every other locale.
        Bundle parms = new Bundle();
        String lang = "";
        if (Utils.loadLocale(mContext).equals("ar")) {
            lang = "Ar";
        } else {
            lang = "Fr";
        }
        parms.putString("Langue", lang + "");
        Utils.trackView(mContext, "choix_autres_factures", parms);

        // Pan mode moves the window to keep the focused field visible rather than resizing the
        // layout when the keyboard opens.
        mContext.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The root view must be focusable and focused to receive the back key through the listener
        // installed just below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to the release of the key, so the press itself is left unhandled.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back first closes an open drawer. Only when the drawer is already closed
                        // does it write the disconnect flags and finish the activity.
                        if (((MenuActivity) mContext).isMenuShowing()) {
                            ((MenuActivity) mContext).closeDrawer();
                        } else {
                            // PREF_IS_DISCONNECTED is always reset to false here. The guest flag
                            // records whether Utils.isGuestMode was true at the moment back was
                            // released.
                            Utils.saveSharedPreferences("PREF_IS_DISCONNECTED",
                                    "false", mContext);
                            if (Utils.isGuestMode(mContext)) {
                                Utils.saveSharedPreferences("PREF_IS_DISCONNECTED_GUEST",
                                        "true", mContext);
                            } else {
                                Utils.saveSharedPreferences("PREF_IS_DISCONNECTED_GUEST",
                                        "false", mContext);

                            }
                            mContext.finish();
                        }
                        // Returning true consumes the back release, so the default back handling
                        // does not also run.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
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
     * Binds the views and applies the locale font. It then restores remembered credentials and
     * installs the text, focus and editor listeners that keep the button and error styling
     * consistent. Finally it reads the showBack argument and shows any pending session-expired
     * message once.
     */
    private void init(View mView) {
        ((MenuActivity) mContext).disableMenu();
        messageError = (OrangeTextView) mView.findViewById(R.id.message_error);

        connexion = (OrangeTextView) mView.findViewById(R.id.connexion);
        forgetPassword =
                (OrangeTextView) mView.findViewById(R.id.forget_password);
        inscription = (OrangeTextView) mView.findViewById(R.id.inscription);
        mVisiteur = (OrangeTextView) mView.findViewById(R.id.visiteur);
        identifiant = (OrangeEditText) mView.findViewById(R.id.identifiant);
        password = (EditText) mView.findViewById(R.id.password);
        Typeface token_password;
        // Unlike the identifier, the password is a plain EditText, so its font is set here by
        // locale: DroidKufi for ar and Roboto for anything else. The show_password branch of
        // onClick repeats the same choice.
        if (Utils.loadLocale(mContext).equals("ar")) {
            token_password =
                    Typeface.createFromAsset(mContext.getAssets(), "fonts" +
                            "/DroidKufi" +
                            "-Regular" +
                            ".ttf");
            password.setTypeface(token_password);
        } else {
            token_password =
                    Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular" +
                            ".ttf");
            password.setTypeface(token_password);
        }

        // Starts masked, which matches the initial false value of isShowPassword.
        password.setTransformationMethod(new PasswordTransformationMethod());

        showPassword = (ImageView) mView.findViewById(R.id.show_password);
        rlPassword = (RelativeLayout) mView.findViewById(R.id.rl_password);

        forgetEmail = (OrangeTextView) mView.findViewById(R.id.forget_email);

        discoveryButton = (TextView) mView.findViewById(R.id.mobile_connect);

        souvenirDeMoi =
                (OrangeCheckBox) mView.findViewById(R.id.souvenir_de_moi);

        // identifiant is registered too, but onClick has no case for its id, so tapping it only
        // does the default focus handling.
        showPassword.setOnClickListener(this);
        connexion.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        inscription.setOnClickListener(this);
        identifiant.setOnClickListener(this);
        forgetEmail.setOnClickListener(this);
        mVisiteur.setOnClickListener(this);
        discoveryButton.setOnClickListener(this);

        // These setText calls run before the text watchers below are attached, so no watcher fires
        // for them. That is why the eye icon is made visible by hand here and the button state is
        // set just below.
        if (Utils.getFromSharedPreferencesRememberMeBoolean(REMEMBER_ME,
                mContext)) {

            souvenirDeMoi.setChecked(true);

            identifiant
                    .setText(Utils
                            .getFromSharedPreferencesRememberMe(LOGIN_REMEMBER_ME,
                                    mContext));
            password
                    .setText(Utils
                            .getFromSharedPreferencesRememberMe(PASSWORD_REMEMBER_ME,
                                    mContext));
            showPassword.setVisibility(View.VISIBLE);
        }

        // Sets the initial state: the button is disabled when either restored or empty field has
        // no text, otherwise it keeps its layout default.
        if ((identifiant.getText().toString().length() == 0)
                || (password.getText().toString().length() == 0)) {
            disableButtonConnexion();
        }
        identifiant.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i,
                                          int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i,
                                      int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-empty identifier removes the red styling left by showError and hides the
                // message. The button is enabled only if the password also has text, so the two
                // watchers together keep it enabled only while both fields are filled.
                if (identifiant.getText().toString().length() != 0) {
                    identifiant
                            .setBackgroundResource(R.drawable.orange_border_bottom_orange);
                    identifiant.setTextColor(getResources().getColor(R.color.darkGrayColor));
                    messageError.setVisibility(View.INVISIBLE);

                    if (password.getText().toString().length() != 0) {
                        enableButtonConnexion();
                    }
                } else {
                    disableButtonConnexion();
                }
            }
        });
        identifiant.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus always restores the orange underline and dark text, which also
                // clears any red error styling. Losing focus turns the underline white only when
                // the field is empty.
                if (hasFocus) {
                    identifiant
                            .setBackgroundResource(R.drawable.orange_border_bottom_orange);
                    identifiant.setTextColor(getResources().getColor(R.color.darkGrayColor));
                } else if (identifiant.getText().toString().length() == 0) {
                    identifiant
                            .setBackgroundResource(R.drawable.orange_border_bottom_white);
                }

            }
        });
        identifiant
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {


                    @Override
                    public boolean onEditorAction(TextView textView, int i,
                                                  KeyEvent keyEvent) {
                        // The keyboard's Next action moves focus to the password and is consumed;
                        // any other action falls through to default handling.
                        if (i == EditorInfo.IME_ACTION_NEXT) {
                            password.requestFocus();
                            return true;
                        }


                        return false;
                    }
                });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i,
                                          int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i,
                                      int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // An empty password hides the eye icon and disables the button. Otherwise the icon
                // returns, the red styling on the password row is cleared, and the button is
                // enabled if the identifier also has text.
                if (password.getText().toString().length() == 0) {
                    showPassword.setVisibility(View.GONE);
                    disableButtonConnexion();
                } else {
                    showPassword.setVisibility(View.VISIBLE);
                    messageError.setVisibility(View.INVISIBLE);
                    rlPassword
                            .setBackgroundResource(R.drawable.orange_border_bottom_orange);
                    password.setTextColor(getResources().getColor(R.color.darkGrayColor));

                    if (identifiant.getText().toString().length() != 0) {
                        enableButtonConnexion();
                    }

                }
            }
        });
        // Same focus styling as the identifier, except the underline is drawn on the surrounding
        // row, rlPassword, rather than on the EditText itself.
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rlPassword
                            .setBackgroundResource(R.drawable.orange_border_bottom_orange);
                    password.setTextColor(getResources().getColor(R.color.darkGrayColor));
                } else if (password.getText().toString().length() == 0) {
                    rlPassword
                            .setBackgroundResource(R.drawable.orange_border_bottom_white);
                }
            }
        });
        // getArguments returns null when no bundle was set, so both checks are needed before
        // reading the flag.
        if (getArguments() != null) {
            if (getArguments().containsKey("showBack")) {
                showBack = getArguments().getBoolean("showBack");
            }
        }
        // A pending session-expired message held in the shared Data state is shown once. The flag
        // is then cleared so that recreating this view does not show it again; the dialog's
        // buttons need no action.
        if (Data.SessionExpired && Data.SessionExpiredMessage.length() > 0) {
            new InformationAssistance(mContext,
                    false, R.style.FullHeightDialog, Data.SessionExpiredMessage,
                    true,
                    new InformationAssistance.InformationAssistanceListener() {
                        @Override
                        public void confirm() {

                        }

                        @Override
                        public void cancel() {
                        }

                    }).show();
            Data.SessionExpired = false;
        }

    }

    private void enableButtonConnexion() {
        connexion.setEnabled(true);
    }

    private void disableButtonConnexion() {
        connexion.setEnabled(false);
    }

    /**
     * Dispatches every registered click by view id; ids without a case are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.connexion:
                // Login proceeds only when validate passes. Remember-me is written from the
                // current field values before the request is sent, so it reflects what was
                // submitted whether or not the login then succeeds.
                if (validate()) {
                    MenuActivity.myNewTracker.trackView("PageAuthentification/SeConnecter");

                    Utils.hideKeyboard(mContext);
                    seSouvenirDeMoiHandle();
                    taskConnexion();
                }
                break;
            case R.id.forget_password:
                MenuActivity.myNewTracker.trackView("PageAuthentification/MotDePasseOublie");

                Bundle parms = new Bundle();
                parms.putString("Langue", "" + ((Utils.loadLocale((MenuActivity) mContext)
                        .equals("ar")) ? "Ar" : "Fr"));
                Utils.trackEvent(mContext, "MDP_oublie", parms);

                Utils.switchFragment(mContext, new ForgottenPasswordStep1(),
                        ForgottenPasswordStep1.class.toString(), R.id.content_frame, true,true, true);
                break;
            case R.id.inscription:
                Bundle params = new Bundle();
                params.putString("Langue", "" + ((Utils.loadLocale((MenuActivity) mContext)
                        .equals("ar")) ? "Ar" : "Fr"));
                Utils.trackEvent(mContext, "créer_un_compte", params);
                MenuActivity.myNewTracker.trackView("PageAuthentification/CreerMonCompte");
                InscriptionTypeLigneFragment inscriptionTypeLigneFragment =
                        new InscriptionTypeLigneFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromInscription",
                        true);
                inscriptionTypeLigneFragment.setArguments(bundle);
                Utils.switchFragment(mContext, inscriptionTypeLigneFragment,
                        InscriptionTypeLigneFragment.class.toString(),
                        R.id.content_frame, true, true, false);
                break;
            case R.id.show_password:
                // Each tap flips isShowPassword and changes the input type, the transformation and
                // the accessibility description together. For example, the first tap from the
                // default false state reveals the text and shows the active eye icon.
                if (!isShowPassword) {
                    isShowPassword = true;
                    showPassword
                            .setImageResource(R.drawable.orange_show_password_active);
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    password.setContentDescription(getResources().getString(R.string.show_password_content_description));
                } else {
                    showPassword.setImageResource(R.drawable.orange_show_password);
                    isShowPassword = false;
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    password.setContentDescription(getResources().getString(R.string.hide_password_content_description));
                }
                // setInputType can replace the field's typeface, so the same locale font chosen in
                // init is applied again afterwards.
                Typeface token_password;
                if (Utils.loadLocale(mContext).equals("ar")) {
                    token_password =
                            Typeface.createFromAsset(mContext.getAssets(), "fonts" +
                                    "/DroidKufi" +
                                    "-Regular" +
                                    ".ttf");
                    password.setTypeface(token_password);
                } else {
                    token_password =
                            Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular" +
                                    ".ttf");
                    password.setTypeface(token_password);
                }
                // Puts the cursor back at the end of the text after the input type and
                // transformation have changed.
                password.setSelection(password.getText().length());
                break;
            case R.id.forget_email:
                MenuActivity.myNewTracker.trackView("PageAuthentification/EmailOublie");

                // Reuses the parms variable declared in the forget_password case, because all
                // cases of a Java switch share one scope.
                parms = new Bundle();
                parms.putString("Langue", "" + ((Utils.loadLocale((MenuActivity) mContext)
                        .equals("ar")) ? "Ar" : "Fr"));
                Utils.trackEvent(mContext, "Email_oublie", parms);
                Utils.switchFragment(mContext, new ForgottenEmailStep1(),
                        ForgottenEmailStep1.class.toString(), R.id.content_frame, true, true, false);
                break;
            case R.id.mobile_connect:
                redirectToMobileConnect();
                break;
            // Guest access skips validate and the typed credentials entirely; taskAccesVisiteur
            // does its own network check.
            case R.id.visiteur:
                Bundle accesVisiteur = new Bundle();
                accesVisiteur.putString("Langue", "" + ((Utils.loadLocale(mContext)
                        .equals("ar")) ? "Ar" : "Fr"));
                Utils.trackEvent(mContext, "clic_acceder_mode_visiteur", accesVisiteur);
                taskAccesVisiteur();
                break;
        }
    }

    /**
     * Logs the click, then opens MobileConnectStep1, handing it this fragment instance.
     */
    private void redirectToMobileConnect() {
        Bundle parms = new Bundle();
        parms.putString("Langue", "" + ((Utils.loadLocale((MenuActivity) mContext)
                .equals("ar")) ? "Ar" : "Fr"));
        Utils.trackEvent(mContext, "clic_sur_mobile_connect", parms);
        Utils.switchFragment(mContext, new MobileConnectStep1(this),
                MobileConnectStep1.class.toString(), R.id.content_frame, true, true, true);
    }

    /**
     * Save remember me checkbox selected value into shared preferences
     */
    private void seSouvenirDeMoiHandle() {
        // When checked, it stores the flag plus the identifier and password exactly as typed, with
        // the identifier untrimmed even though the request trims it. When unchecked, all three
        // keys are removed, so any earlier saved pair is forgotten at this login attempt.
        if (souvenirDeMoi.isChecked()) {
            Utils.saveSharedPreferencesRememberMeBoolean(REMEMBER_ME, true,
                    mContext);
            Utils.saveSharedPreferencesRememberMe(LOGIN_REMEMBER_ME,
                    identifiant.getText().toString(), mContext);
            Utils.saveSharedPreferencesRememberMe(PASSWORD_REMEMBER_ME,
                    password.getText().toString(), mContext);

        } else {
            Utils.removeFromSharedPreferencesRememberMe(REMEMBER_ME, mContext);
            Utils.removeFromSharedPreferencesRememberMe(LOGIN_REMEMBER_ME,
                    mContext);
            Utils.removeFromSharedPreferencesRememberMe(PASSWORD_REMEMBER_ME,
                    mContext);

        }
    }

    /**
     * Runs its checks in order and stops at the first failure: identifier format, then password
     * presence, then connectivity. Each failure shows its own feedback, and true means the request
     * may be sent.
     */
    private Boolean validate() {

        if (identifiant.getText() == null
                && identifiant.getText().toString().length() == 0) {
            showError(true, getString(R.string.empty_email_password));
            return false;
        }
        // When Service.isNumber accepts the trimmed identifier, the length check uses the
        // untrimmed text. So an accepted ten-character value followed by a space has length 11 and
        // is rejected. Any other identifier must pass Service.isMaileVali on its trimmed text, and
        // both failures show the same invalid-identifier message.
        if (Service.isNumber(identifiant.getText().toString().trim())) {
            if (identifiant.getText().toString().length() != 10) {
                showError(true, getString(R.string.invalide_identifiant));
                return false;
            }
        } else {
            if (!Service.isMaileVali(
                    identifiant.getText().toString().trim())) {
                showError(true, getString(R.string.invalide_identifiant));
                return false;
            }

        }

        // An empty password passes false to showError, so the password row is marked red rather
        // than the identifier.
        if (password.getText() == null
                || password.getText().toString().length() == 0) {
            showError(false, getString(R.string.empty_email_password));
            return false;
        }
        // Connectivity is checked last, so format errors are still reported while offline.
        // taskConnexion checks the network again, through Utils.isNetworkAvailable, before
        // posting.
        ConnectivityManager conMgr =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (!WSManager.isOnline(conMgr)) {
            new InfoDialog(mContext, R.style.FullHeightDialog,
                    getString(R.string.conection_requise)).show();
            return false;
        }

        return true;
    }

    /**
     * Shows the message and turns one field red. That field's text watcher or focus listener
     * clears the red styling on the next edit or focus.
     */
    private void showError(Boolean isIdentifiant, String message) {
        messageError.setVisibility(View.VISIBLE);
        messageError.setText(message);
        if (isIdentifiant) {
            identifiant.setBackgroundResource(R.drawable.orange_border_bottom_red);
            identifiant.setTextColor(getResources().getColor(R.color.redColor));
        } else {
            rlPassword.setBackgroundResource(R.drawable.orange_border_bottom_red);
            password.setTextColor(getResources().getColor(R.color.redColor));
        }
    }

    /**
     * Posts a guest login carrying the locale culture and type=guest. On success the raw body goes
     * to handleConnexionRequest with guest=true, and that handler decides when the overlay is
     * hidden.
     */
    private void taskAccesVisiteur() {

        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            com.loopj.android.http.AsyncHttpClient mHttpClient = HttpClient.getClient(mContext);
            RequestParams mRequestParams =
                    new RequestParams();
            mRequestParams.put("culture", ((Utils.loadLocale(
                    (MenuActivity) mContext).equals("ar")) ? "ar" :
                    "fr"));
            mRequestParams.put("type", "guest");
            // Sets a 240000 ms timeout, which is four minutes.
            mHttpClient.setTimeout(240000);

            mHttpClient.post("https://apps.operator.example/app/api/backend/v7.8/sso/login-guest", mRequestParams,
                    new com.loopj.android.http.AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            // new String(bytes) decodes the body with the platform default
                            // charset.
                            String jsonString = new String(response);
                            handleConnexionRequest(jsonString, true);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] response, Throwable error) {

                            // UI work happens only while the fragment is attached; once it is
                            // detached, onDetach has already hidden the overlay.
                            if (isAdded()) {
                                ((MenuActivity) mContext).hideLoading();

                                new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getResources().getString(R.string.mes_avantages_msg_error)).show();
                            }
                        }

                    });
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog,
                    getString(R.string.conection_requise)).show();
        }
    }

    /**
     * Same flow as the guest request, except it sends the trimmed identifier as login and the
     * untrimmed password, and passes guest=false to the handler.
     */
    private void taskConnexion() {

        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            com.loopj.android.http.AsyncHttpClient mHttpClient = HttpClient.getClient(mContext);
            RequestParams mRequestParams =
                    new RequestParams();
            mRequestParams.put("login", (identifiant.getText().toString()
                    .trim()) + "");
            mRequestParams.put("password", password.getText().toString() + "");
            mRequestParams.put("culture", ((Utils.loadLocale(
                    (MenuActivity) mContext).equals("ar")) ? "ar" :
                    "fr"));
            mHttpClient.setTimeout(240000);

            mHttpClient.post("https://apps.operator.example/app/api/backend/v7.8/sso/login", mRequestParams,
                    new com.loopj.android.http.AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            String jsonString = new String(response);
                            handleConnexionRequest(jsonString, false);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] response, Throwable error) {
                            if (isAdded()) {
                                ((MenuActivity) mContext).hideLoading();

                                new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getResources().getString(R.string.mes_avantages_msg_error)).show();
                            }
                        }

                    });
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog,
                    getString(R.string.conection_requise)).show();
        }
    }

    /**
     * Public entry for the mobile-connect path. It posts authCode and errorCode as received, with
     * the same culture, timeout and failure dialog as the password login, and sends a successful
     * reply through handleConnexionRequest as a non-guest login.
     */
    public void taskMobileConnectAuth(String authcode, String errorCode) {

        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            com.loopj.android.http.AsyncHttpClient mHttpClient = HttpClient.getClient(mContext);
            RequestParams mRequestParams =
                    new RequestParams();
            mRequestParams.put("authCode",authcode);
            mRequestParams.put("errorCode", errorCode);
            mRequestParams.put("culture", ((Utils.loadLocale(
                    (MenuActivity) mContext).equals("ar")) ? "ar" :
                    "fr"));
            mHttpClient.setTimeout(240000);

            mHttpClient.post("https://apps.operator.example/app/api/backend/v7.8/sso/login-mc", mRequestParams,
                    new com.loopj.android.http.AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            String jsonString = new String(response);
                            handleConnexionRequest(jsonString, false);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] response, Throwable error) {
                            if (isAdded()) {
                                ((MenuActivity) mContext).hideLoading();
                                new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error)).show();
                            }
                        }

                    });
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog,
                    getString(R.string.conection_requise)).show();
        }
    }
/**
 * Parses the reply and branches on header.code. 200 loads the account, 422 offers a choice of
 * numbers, 455 starts automatic registration, and any other code shows header.message. A null body
 * becomes an empty string, which JSONObject rejects with a JSONException caught at the end.
 */
private void handleConnexionRequest(String responseString, boolean guest) {

    String jsonString = "";
    if (responseString == null) {
        jsonString = "";
    } else {
        jsonString = responseString;
    }
    JSONObject jsonObj = null;
    try {

        jsonObj = new JSONObject(jsonString);

        // On 200 the dashboard view counter is reset through Utils.nbrVueDashboardRAZ, then the
        // optional response object and the caller's guest flag are handed to getInformations
        // unchanged.
        if (jsonObj.getJSONObject("header").getString("code").equals("200")) {
            Utils.nbrVueDashboardRAZ(mContext);
            getInformations(jsonObj.optJSONObject("response"), guest, "handleConnexionRequest");
        } else if (jsonObj.getJSONObject("header").getString("code").equals("422")) {
            ((MenuActivity) mContext).hideLoading();
            // Before the picker opens, the two saved client keys are set to null and the whole
            // private preferences file opened here is cleared. apply writes that change
            // asynchronously.
            Utils.saveSharedPreferences("Client_Meditel_Num", null, mContext);
            Utils.saveSharedPreferences("Client_Meditel_Code", null, mContext);
            SharedPreferences meditelPreferences = mContext.getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = meditelPreferences.edit();
            editor.clear();
            editor.apply();

            // The token is kept on the fragment because the picker callback supplies only the
            // chosen msisdn. If the response has no token or list_msisdn, getString or
            // getJSONArray throws and the dialog is never shown.
            token=jsonObj.getJSONObject("response").getString("token");
            mListNumbersDialog =
                    new ListNumbersDialog(mContext, R.style.FullHeightDialog,
                            jsonObj.getJSONObject("response").getJSONArray("list_msisdn"),
                            mListNumbersDialogCallBack);
            mListNumbersDialog.show();
            // After a 100 ms delay the identifier takes focus, and both fields get back-key
            // handlers. These finish the activity directly, without the drawer check or disconnect
            // flags of the root-view handler installed in onResume.
            mView.findViewById(R.id.identifiant).postDelayed(new Runnable() {
                @Override
                public void run() {
                    identifiant.requestFocus();

                    identifiant.setFocusableInTouchMode(true);
                    identifiant.requestFocus();
                    identifiant.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    mContext.finish();
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                    password.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    mContext.finish();
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                }
            }, 100);


        } else if (jsonObj.getJSONObject("header").getString("code").equals("455")) {
            //////inscription
            ((MenuActivity) mContext).hideLoading();
            // optString yields an empty string for any missing key, so the registration fragment
            // always receives all three arguments.
            InscriptionAutomatiqueStep1Fragment inscriptionAutomatiqueStep1Fragment = new InscriptionAutomatiqueStep1Fragment();
            Bundle bundle = new Bundle();
            bundle.putString("msisdn", jsonObj.optJSONObject("response").optString("msisdn"));
            bundle.putString("token", jsonObj.optJSONObject("response").optString("token"));
            bundle.putString("id", jsonObj.optJSONObject("response").optString("id"));
            inscriptionAutomatiqueStep1Fragment.setArguments(bundle);

            Utils.switchFragment(mContext, inscriptionAutomatiqueStep1Fragment, InscriptionAutomatiqueStep1Fragment.class.toString(),
                    R.id.content_frame, true, true, false);
        } else {
            ((MenuActivity) mContext).hideLoading();
            // For any other code the overlay is hidden first, and header.message is shown only
            // while the fragment is still attached.
            if (isAdded()) {
                new InfoDialog(mContext, R.style.FullHeightDialog, jsonObj.getJSONObject("header").getString("message")).show();
            }
        }
    } catch (JSONException e) {
        // A malformed body or a missing header field ends here: the trace is printed and the
        // overlay hidden, but no message is shown.
        e.printStackTrace();
        ((MenuActivity) mContext).hideLoading();
    }
}
    /**
     * ListNumbersDialog calls this with the chosen number, which is paired with the token saved by
     * the 422 branch.
     */
    public ListNumbersDialog.ListNumbersListener mListNumbersDialogCallBack = new ListNumbersDialog.ListNumbersListener() {
        @Override
        public void confirm(String msisdn) {
            callServiceMultipleNumber(msisdn,token);
        }

    };


    /**
     * Sends the chosen msisdn with the token and isnew=1, using a 120000 ms (two-minute) timeout.
     * A 200 reply continues through getInformations as a non-guest login; any other code shows
     * header.message.
     */
    public void callServiceMultipleNumber(String msisdn, String token) {
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            com.loopj.android.http.AsyncHttpClient mHttpClient = HttpClient.getClient(mContext);
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.put("msisdn", msisdn);
            mRequestParams.put("token", token);
            mRequestParams.put("isnew", "1");
            mRequestParams.put("culture", ((Utils.loadLocale((MenuActivity) mContext).equals("ar")) ? "ar" : "fr"));
            mHttpClient.setTimeout(120000);

            mHttpClient.post("https://apps.operator.example/app/api/backend/v7.8/account/msisdn/select", mRequestParams, new com.loopj.android.http.AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                    ((MenuActivity) mContext).hideLoading();
                    String jsonString = new String(response);
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(jsonString);

                        if (jsonObj.getJSONObject("header").getString("code").equals("200")) {
                            getInformations(jsonObj.optJSONObject("response"), false, "callServiceMultipleNumber");
                        } else {

                            new InfoDialog(mContext, R.style.FullHeightDialog, jsonObj.getJSONObject("header").getString("message")).show();


                        }

                    } catch (JSONException e) {
                        // A malformed reply is only logged, since the overlay was already hidden
                        // at the start of onSuccess.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                    // Like the login failures, the error dialog and overlay handling run only
                    // while the fragment is attached.
                    if (isAdded()) {
                        ((MenuActivity) mContext).hideLoading();


                        new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error)).show();
                    }
                }

            });

        } else {

            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }

    }
    /**
     * With a non-null response it builds the information object with the guest flag and calls
     * getInformation. It then broadcasts the NOTIF_VISIBILITY_CHAN action and nulls the two saved
     * client keys. Finally it hides the overlay and opens MonCompteFragment from
     * newInstance("true"). A null response does nothing, not even hiding the overlay.
     */
    public void getInformations(JSONObject response, boolean guest, String whichCall) throws JSONException {

        if (response != null) {

            OrangeInformation orangeInfo = new OrangeInformation(mContext,
                    response,
                    guest);
            orangeInfo.getInformation();
            Intent intent = new Intent("NOTIF_VISIBILITY_CHAN");
            // The broadcast is sent only after getInformation returns, using a bare action with no
            // extras.
            mContext.sendBroadcast(intent);
            Utils.saveSharedPreferences("Client_Meditel_Num", null, mContext);
            Utils.saveSharedPreferences("Client_Meditel_Code", null, mContext);
            ((MenuActivity) mContext).hideLoading();
            MonCompteFragment monCompte = MonCompteFragment.newInstance("true");
            Utils.switchFragment(mContext, monCompte,
                    MonCompteFragment.class.toString(), R.id.content_frame, true, true, true);
        }

    }
    /**
     * Hides the overlay when the fragment detaches, because the failure callbacks above skip their
     * UI work once isAdded is false.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }
}
