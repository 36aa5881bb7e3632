/*
 * Collects a new password and its confirmation, checks them locally, posts a change request to the
 * backend and, when the response header code is 200, opens ModifyPasswordStep2 with both passwords
 * and the delivery channel in its arguments. init binds the views and listeners. onResume adds
 * text watchers that keep the submit button enabled only while both fields hold text. onClick
 * sends a submit through validate and then taskModifyPasswordStep1, and toggles plain-text display
 * per field. The host activity is cast to MenuActivity throughout, and its loading overlay is
 * hidden in both response callbacks and on detach.
 */
package com.orange.meditel.mediteletmoi.fragments.credentials.modify;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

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
import com.orange.meditel.mediteletmoi.utils.MarshmallowUtils;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordStep1 extends BaseFragment implements View.OnClickListener {

    protected static final String TAG = ModifyPasswordStep1.class.toString();
    private EditText newPassword;
    private EditText confirmNewPassword;
    private OrangeTextView valider;
    /**
     * Boxed flags recording whether each field currently shows its text in clear; both start false
     * to match the masked fields set up in init, and onClick flips them to choose the icon and
     * transformation.
     */
    private Boolean isShowPassword = false, isShowConfirmPassword = false;
    private ImageView showNewPassword, showConfirmNewPassword;
    /**
     * Host activity, captured in onCreate; every later use casts it to MenuActivity for the menu,
     * the loading overlay and the back stack, so this fragment assumes that host.
     */
    private FragmentActivity mContext;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here, before onCreateView, because init already reads the locale and font
        // assets through mContext.
        mContext = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Not attached to the container (false) because the fragment manager attaches the returned
        // view; it is kept in the inherited mView.
        mView = inflater.inflate(R.layout.fragment_modify_password_step1, container, false);
        init(mView);
        // Runs after init so that the views exist before a permission dialog can appear over the
        // screen.
        requestPermSMS();
        return mView;
    }

    /**
     * to request the SMS permission
     */
    private void requestPermSMS() {
        // Runtime permission requests exist only from API 23 (M); older devices get the permission
        // at install time, so nothing is asked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 104 is the value checked in onRequestPermissionsResult to recognise the
            // answer to this request.
            if (!MarshmallowUtils
                    .areGranted(mContext, MarshmallowUtils.SEND_SMS_PERMISSIONS)) {
                /* request permission with method requestPermissions */
                MarshmallowUtils
                        .requestPermissions(this, MarshmallowUtils.SEND_SMS_PERMISSIONS, 104,
                                "We need this", false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Reacts only to answers for request code 104 that carry at least one result; an empty
        // array, which is given when the request is interrupted, is ignored.
        if (requestCode == 104 && grantResults.length > 0) {
            /* check each permission */
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
        }
    }


    /**
     * The side menu is disabled while this screen is showing. The button starts disabled if either
     * field is empty, for example when the screen is resumed with only the first field filled.
     */
    public void onResume() {
        super.onResume();
        ((MenuActivity) mContext).disableMenu();
        if (newPassword.getText().toString().length() == 0 || confirmNewPassword.getText().toString().length() == 0)
            valider.setEnabled(false);

        newPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Submit is enabled only when both fields hold text. Typing "a" here while the
                // confirmation is empty leaves it disabled, and clearing this field disables it
                // whatever the other field holds. The eye icon is visible only while this field
                // has text.
                if (s.length() > 0) {
                    showNewPassword.setVisibility(View.VISIBLE);
                    if (confirmNewPassword.getText().toString().length() != 0)
                        valider.setEnabled(true);
                } else {
                    showNewPassword.setVisibility(View.GONE);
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

        confirmNewPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Mirror of the first watcher. The eye icon follows this field's own content, and
                // submit is enabled only if the new-password field is also non-empty.
                if (s.length() > 0) {
                    showConfirmNewPassword.setVisibility(View.VISIBLE);
                    if (newPassword.getText().toString().length() != 0)
                        valider.setEnabled(true);
                } else {
                    showConfirmNewPassword.setVisibility(View.GONE);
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
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void init(View view) {
        ((OrangeTextView) view.findViewById(com.orange.meditel.mediteletmoi.R.id.title)).setText(getString(R.string.modify_password_title_header));
        newPassword = view.findViewById(R.id.password);
        confirmNewPassword = view.findViewById(R.id.password_confirm);
        valider = (OrangeTextView) view.findViewById(R.id.valider);
        showNewPassword = view.findViewById(R.id.show_password);
        showConfirmNewPassword = view.findViewById(R.id.show_confirm_password);

        // The Arabic locale uses the Kufi font asset and every other locale uses Roboto. onClick
        // repeats the same choice after each input-type change, because setInputType can replace
        // the typeface.
        if (Utils.loadLocale(mContext).equals("ar")) {
            newPassword.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Regular.ttf"));
            confirmNewPassword.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Regular.ttf"));
        } else {
            newPassword.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf"));
            confirmNewPassword.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf"));
        }
        // Both fields start masked, consistent with isShowPassword and isShowConfirmPassword being
        // false.
        newPassword.setTransformationMethod(new PasswordTransformationMethod());
        confirmNewPassword.setTransformationMethod(new PasswordTransformationMethod());
        valider.setOnClickListener(this);
        showNewPassword.setOnClickListener(this);
        showConfirmNewPassword.setOnClickListener(this);
        // Back pops the host's fragment back stack and returns to the previous screen without
        // sending anything.
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity) mContext).getSupportFragmentManager()
                        .popBackStack();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.valider:
                // validate shows its own dialog when it fails, so this branch only has to stop. On
                // success the keyboard is closed before the request starts.
                if (validate()) {
                    Utils.hideKeyboard(mContext);
                    taskModifyPasswordStep1();
                }
                break;
            case R.id.show_password:
                // Each tap alternates the state. The first tap sets the flag, shows the active
                // icon and reveals the characters; the second tap restores the plain icon and
                // masks them again.
                if (!isShowPassword) {
                    isShowPassword = true;
                    showNewPassword.setImageResource(R.drawable.orange_show_password_active);
                    // Plain text class combined with HideReturnsTransformationMethod displays the
                    // characters unmasked.
                    newPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                } else {
                    showNewPassword.setImageResource(R.drawable.orange_show_password);
                    isShowPassword = false;
                    newPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                if (Utils.loadLocale(mContext).equals("ar"))
                    newPassword.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Regular.ttf"));
                else
                    newPassword.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf"));
                // Moves the caret back to the end of the text after the type and transformation
                // changes, so further typing appends rather than inserts.
                newPassword.setSelection(newPassword.getText().length());
                break;
            case R.id.show_confirm_password:
                if (!isShowConfirmPassword) {
                    isShowConfirmPassword = true;
                    showConfirmNewPassword.setImageResource(R.drawable.orange_show_password_active);
                    confirmNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    confirmNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                } else {
                    showConfirmNewPassword.setImageResource(R.drawable.orange_show_password);
                    isShowConfirmPassword = false;
                    confirmNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                if (Utils.loadLocale(mContext).equals("ar"))
                    confirmNewPassword.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Regular.ttf"));
                else
                    confirmNewPassword.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf"));
                confirmNewPassword.setSelection(confirmNewPassword.getText().length());
                break;
            default:
                break;
        }
    }

    // ============Validation==============
    private Boolean validate() {
        // Checks run in a fixed order: empty password, empty confirmation, mismatch, then
        // connectivity. The first failing check shows its dialog and returns false. For example,
        // "abc" against "abd" passes the first two checks and stops at the mismatch.
        if (newPassword.getText() == null || newPassword.getText().toString().equals("")) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.champs_vide_password)).show();
            return false;
        }

        if (confirmNewPassword.getText() == null || confirmNewPassword.getText().toString().equals("")) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.champs_vide_password_confirmation)).show();
            return false;
        }

        // The comparison uses String.equals, so it is exact and case-sensitive: "Abc" and "abc"
        // are reported as different.
        if (!confirmNewPassword.getText().toString().equals(newPassword.getText().toString())) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.password_confirmation_invalide)).show();
            return false;
        }

        ConnectivityManager mgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!WSManager.isOnline(mgr)) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
            return false;
        }
        return true;
    }

    // Webservice: Modify Password Step 1
    private void taskModifyPasswordStep1() {
        // A second network check, through Utils. When it fails, the same connection-required
        // dialog is shown and nothing is posted.
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            com.loopj.android.http.AsyncHttpClient client = HttpClient.getClient(mContext);

            RequestParams params = new RequestParams();

            // The culture sent is "ar" only for the Arabic locale and "fr" for any other, so an
            // "en" locale also sends "fr".
            String mLang = "fr";

            if (Utils.loadLocale(mContext).equals("ar")) {
                mLang = "ar";
            }

            String ws_name = "account/password/change-request";
            // The endpoint is the change-request service name appended to the backend base path.
            String link_ws = "https://apps.telecom.example/selfcare/api/backend/v7.8/" + ws_name;

            // The request is posted as form parameters: the subscriber number from the shared
            // client instance, the culture and both password fields exactly as typed.
            params.put("msisdn", ClientMeditel.sharedInstance().getmNumTel());
            params.put("culture", mLang);
            params.put("password", newPassword.getText().toString());
            params.put("password_again", confirmNewPassword.getText().toString());

            client.post(link_ws, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    ((MenuActivity) mContext).hideLoading();
                    JSONObject response = null;
                    try {
                        // The body is parsed as JSON. Its "header" object carries the result code,
                        // the message and, on success, the delivery mode.
                        response = new JSONObject(new String(responseBody));
                        // "331": the session has expired
                        if (response.getJSONObject("header").getString("code").equals("331")) {
                            // Records the expiry and its server message in global Data fields
                            // before disconnecting, so that later screens can report why the
                            // session ended.
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = response.optJSONObject("header").optString("message");
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();
                        } else {

                            // A code of 200 moves to step 2. Any other code shows the header
                            // message returned by the server in a dialog and keeps the user on
                            // this screen.
                            if (response.getJSONObject("header").getString("code").equals("200")) {
                                ModifyPasswordStep2 step2 = new ModifyPasswordStep2();
                                Bundle arguments = new Bundle();
                                // Both passwords are handed on because step 2 sends them again
                                // together with the received code.
                                arguments.putString("newPassword", newPassword.getText().toString() + "");
                                arguments.putString("confirmNewPassword", confirmNewPassword.getText().toString() + "");
                                // A mode_send of "mail" marks delivery by email; any other value,
                                // for example "sms", sets isSendBySMS to true.
                                if (response.getJSONObject("header").getString("mode_send") != null && response.getJSONObject("header").getString("mode_send").equals("mail"))
                                    arguments.putBoolean("isSendBySMS", false);
                                else
                                    arguments.putBoolean("isSendBySMS", true);
                                step2.setArguments(arguments);
                                // Replaces the content of content_frame with step 2, tagged with
                                // its class name.
                                Utils.switchFragment(mContext, step2, ModifyPasswordStep2.class.toString(), R.id.content_frame, true, true, false);
                            } else
                                new InfoDialog(mContext, R.style.FullHeightDialog, response.getJSONObject("header").getString("message")).show();

                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged. The loading overlay was already hidden at
                        // the top of onSuccess, so it does not stay on screen.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Covers transport errors and non-2xx statuses: a generic error dialog is
                    // shown and the overlay is removed.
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
        ((MenuActivity) mContext).hideLoading();
    }
}
