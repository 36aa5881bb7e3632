/*
 * Sign-up first step. It resolves the line type from the arguments, or from the saved preference
 * when they are absent, and adapts the title and contact field to it. On the valider tap it
 * validates the form and posts it to the register endpoint. A 200 header code moves on to
 * InscriptionStep2Fragment with the reply's msisdn and token, the line type and the contact
 * number; any other code shows the server's message. onResume disables the activity's menu and
 * records step 1 as the current sign-up step.
 */
package com.orange.meditel.mediteletmoi.fragments.inscription;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of sign-up: the number of the line (for a data line, the one found by the scan or
 * typed with its PUK, and a mobile number to send the SMS to) and the password. The server sends
 * the SMS code; step 2 takes it with the msisdn and token of the reply.
 */
public class InscriptionStep1Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and used by the request callbacks for dialogs and the loading indicator.
     */
    private FragmentActivity mContext;
    private String mTypeLigne;
    private OrangeEditText phone, phoneContact;
    private EditText password, confirmPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_inscription_step1, container, false);
        mContext = getActivity();
        Utils.setStatusBarColorBlack(mContext);

        // step 2's back button comes here without arguments: the line type of the sign-up is kept
        Bundle args = getArguments();
        if (args != null && args.getString("typeLigne") != null) {
            mTypeLigne = args.getString("typeLigne");
            // Only a non-null typeLigne argument overwrites the saved value.
            Utils.saveSharedPreferences("typeLigne", mTypeLigne, mContext);
        } else {
            mTypeLigne = Utils.getStringFromDefaults(mContext, "typeLigne");
        }
        OrangeTextView title = (OrangeTextView) mView.findViewById(R.id.title);
        // Any other type leaves the layout's own title.
        if ("voice".equalsIgnoreCase(mTypeLigne)) {
            title.setText(getString(R.string.inscription_title_header_mobile));
        } else if ("data".equalsIgnoreCase(mTypeLigne)) {
            title.setText(getString(R.string.inscription_title_header_data));
        } else if ("fixe".equalsIgnoreCase(mTypeLigne)) {
            title.setText(getString(R.string.inscription_title_header_fixe));
        }
        phone = (OrangeEditText) mView.findViewById(R.id.phone_number);
        phoneContact = (OrangeEditText) mView.findViewById(R.id.phone_contact);
        password = (EditText) mView.findViewById(R.id.password);
        confirmPassword = (EditText) mView.findViewById(R.id.password_confirm);
        // Only for a data line is the contact field made visible and the number from
        // phoneNumberData prefilled.
        if (InscriptionTypeLigneFragment.DATA.equalsIgnoreCase(mTypeLigne)) {
            phoneContact.setVisibility(View.VISIBLE);
            if (args != null && args.getString("phoneNumberData") != null) {
                phone.setText(args.getString("phoneNumberData"));
            }
        }
        mView.findViewById(R.id.valider).setOnClickListener(this);
        mView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the fragment back stack instead of leaving sign-up.
                getFragmentManager().popBackStack();
            }
        });
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MenuActivity) mContext).disableMenu();
        // Rewritten on each resume so the saved step reads 1 while this screen is shown.
        Utils.saveSharedPreferences("inscription_step", "1", mContext);
    }

    @Override
    public void onClick(View v) {
        if (validate()) {
            Utils.hideKeyboard(mContext);
            taskInscription();
        }
    }

    private boolean isData() {
        return InscriptionTypeLigneFragment.DATA.equalsIgnoreCase(mTypeLigne);
    }

    private Boolean validate() {
        // Checks run in a fixed order and the first failure wins, so only one dialog appears. E.g.
        // an empty number with mismatched passwords reports only the empty-field error.
        String number = phone.getText().toString().trim();
        String contact = phoneContact.getText().toString().trim();
        int error = 0;
        // The contact number is required only for a data line.
        if (number.isEmpty() || (isData() && contact.isEmpty())) {
            error = R.string.champs_vide_tel;
        } else if (number.length() != 10 || (isData() && contact.length() != 10)) {
            error = R.string.tel_incorrect;
        } else if (password.getText().toString().isEmpty()) {
            error = R.string.champs_vide_password;
        } else if (confirmPassword.getText().toString().isEmpty()) {
            error = R.string.champs_vide_password_confirmation;
        } else if (!confirmPassword.getText().toString().equals(password.getText().toString())) {
            error = R.string.password_confirmation_invalide;
        } else if (!WSManager.isOnline((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))) {
            error = R.string.conection_requise;
        }
        if (error != 0) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(error)).show();
        }
        return error == 0;
    }

    private void taskInscription() {
        ((MenuActivity) mContext).showLoading();
        AsyncHttpClient client = HttpClient.getClient(mContext);
        RequestParams params = new RequestParams();
        // For any type other than data, the contact is the line's own number; for data it is the
        // separate mobile typed in the contact field.
        final String contact = isData() ? phoneContact.getText().toString().trim() : phone.getText().toString().trim();
        params.put("msisdn", phone.getText().toString().trim());
        params.put("type", mTypeLigne);
        params.put("contact", contact);
        params.put("password", password.getText().toString());
        params.put("password_again", confirmPassword.getText().toString());
        // Any locale other than ar is sent as fr.
        params.put("culture", Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr");

        client.post("https://api.example/api/backend/v7.8/account/register", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                ((MenuActivity) mContext).hideLoading();
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    // Only code "200" advances. The reply must then hold response.msisdn and
                    // response.token; otherwise the JSONException is only logged and the user
                    // stays on this screen.
                    if (json.getJSONObject("header").getString("code").equals("200")) {
                        JSONObject response = json.getJSONObject("response");
                        InscriptionStep2Fragment step2 = new InscriptionStep2Fragment();
                        Bundle b = new Bundle();
                        b.putString("msisdn", response.getString("msisdn"));
                        b.putString("token", response.getString("token"));
                        // The line type and the contact computed above travel with the server's
                        // msisdn and token.
                        b.putString("typeLigne", mTypeLigne);
                        b.putString("phoneContact", contact);
                        step2.setArguments(b);
                        Utils.switchFragment(mContext, step2, InscriptionStep2Fragment.class.toString(), R.id.content_frame, true, false, false);
                    } else {
                        // The server's own header message is shown, so its wording comes from the
                        // backend.
                        new InfoDialog(mContext, R.style.FullHeightDialog, json.getJSONObject("header").getString("message")).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                ((MenuActivity) mContext).hideLoading();
                // Any network or HTTP failure shows the same generic error, whatever the status
                // code.
                new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();
            }
        });
    }
}
