/*
 * Runs a bonus screen in two network steps. When the view is created, it asks the backend whether
 * the user is eligible. Code 200 enables the validate button and fills the description, code 400
 * also offers a recharge dialog, and any other code leaves for the account screen. Clicking
 * validate posts an activation request, and a 200 answer swaps the form panel for the success
 * panel. The host activity captured in onCreate and the views bound in init are shared by every
 * callback, so both must be set before a request starts, and each request shows a loading
 * indicator that its callbacks hide.
 */
package com.orange.meditel.mediteletmoi.fragments.cadeaux;

import cz.msebera.android.httpclient.Header;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.BonusCCMDialog;
import com.orange.meditel.dialogs.EffectuerRechargeDialog;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Service;
import com.orange.meditel.mediteletmoi.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MonBonusFragment extends BaseFragment {
    protected static final String TAG = MonBonusFragment.class.toString();
    /**
     * Host activity captured once in onCreate. Callbacks use it instead of getActivity() and cast
     * it to MenuActivity for loading and navigation, so the fragment assumes a MenuActivity host.
     */
    private FragmentActivity mContext;
    /**
     * Form panel, hidden by showSuccessDialog when activation succeeds.
     */
    private LinearLayout obtenirMonBonus;
    /**
     * Success panel, made visible in place of the form panel after activation.
     */
    private LinearLayout obtenirMonBonusSuccess;
    private TextView ccm;
    /**
     * Activation button, enabled only when the eligibility check answers with code 200.
     */
    private TextView validate;
    private TextView validateSuccess;
    private OrangeTextView description;
    private OrangeTextView successMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mView comes from BaseFragment, and init and the listeners look up views in it, so it
        // must be inflated first.
        mView = inflater.inflate(R.layout.fragment_mon_bonus, container, false);
        // Views must be bound before taskElligible, because its response handler writes to
        // description and validate.
        init();

        // The request is asynchronous, so the screen first appears with validate disabled and no
        // description until the answer arrives.
        taskElligible();

        ImageView menuImageViewback = (ImageView) mView.findViewById(R.id.menuImageViewback);
        menuImageViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickBackButton();
            }
        });

        return mView;
    }

    private void handleClickBackButton() {
        // Both the back arrow and the hardware back key end here, returning to the dashboard
        // instead of the previous fragment.
        Utils.backToDashboard(getActivity(),false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MenuActivity) getActivity()).disableMenu();
        Bundle bundle = new Bundle();
        // Analytics language tag is "Ar" when the saved locale is "ar" and "Fr" for any other
        // locale.
        bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar")?"Ar":"Fr"));
        Utils.trackView(getActivity(), "Mon_bonus",bundle);
        // The root view must be focusable and focused to receive key events, and this is redone on
        // every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Action value 1 is KeyEvent.ACTION_UP, so this fires once per press on release.
                // Returning true consumes the key so the activity's own back handling does not
                // also run.
                if (event.getAction() == 1 && keyCode == KeyEvent.KEYCODE_BACK) {
                    handleClickBackButton();
                    return true;
                }
                return false;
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


    private void init() {
        OrangeTextView title = (OrangeTextView) mView.findViewById(R.id.headTextView);
        title.setText(getString(R.string.mon_bonus_title_header));
        ccm = (OrangeTextView) mView.findViewById(R.id.ccm);
        validate = (OrangeTextView) mView.findViewById(R.id.validate_bonus);
        description = (OrangeTextView) mView.findViewById(R.id.description);
        successMessage = (OrangeTextView) mView.findViewById(R.id.message_success);
        validateSuccess = (OrangeTextView) mView.findViewById(R.id.validate_success);
        obtenirMonBonus = (LinearLayout) mView.findViewById(R.id.obtenir_mon_bonus);
        obtenirMonBonusSuccess = (LinearLayout) mView.findViewById(R.id.obtenir_mon_bonus_success);

        ccm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar")?"Ar":"Fr"));
                Utils.trackEvent(mContext, "Clic_sur_comment_ca_marche_mon_bonus", bundle);
                // Picks the Arabic HTML asset for the "ar" locale and the default asset otherwise,
                // then passes its text to the dialog.
                String cgu = "";
                if (Utils.loadLocale(mContext).equals("ar")) {
                    cgu = Service.getStringFromassets("data/cgu_mon_bonus_ar.html",mContext);
                } else {
                    cgu = Service.getStringFromassets("data/cgu_mon_bonus.html",mContext);
                }
                BonusCCMDialog bonusCCMDialog = new BonusCCMDialog(mContext, R.style.FullHeightDialog,cgu);
                bonusCCMDialog.show();
            }
        });

        // Stays disabled until the eligibility check succeeds
        validate.setEnabled(false);
        // Each click tracks an event and sends its own activation request.
        validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar")?"Ar":"Fr"));
                Utils.trackEvent(mContext, "Obtenir_mon_bonus", bundle);
                taskEnableOption();
            }
        });

        validateSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The success panel's button goes through the activity's back handling, not to the
                // dashboard.
                getActivity().onBackPressed();
            }
        });

    }

    /**
     * Shows no dialog: it logs an event, puts the server message in the success panel and swaps
     * the panels.
     */
    protected void showSuccessDialog(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar")?"Ar":"Fr"));
        Utils.trackEvent(mContext, "mon_bonus_active", bundle);
        successMessage.setText(message);
        obtenirMonBonus.setVisibility(View.GONE);
        obtenirMonBonusSuccess.setVisibility(View.VISIBLE);
    }

    protected void showEffectuerRechargeDialog(String description) {
        // The dialog uses a fixed title from resources and the server message as its body.
        EffectuerRechargeDialog effectuerRechargeDialog = new EffectuerRechargeDialog(mContext, R.style.FullHeightDialog, getString(R.string.mon_bonus_popup_effectuer_recharge_title), description);
        effectuerRechargeDialog.show();
    }

    private void taskElligible(){
        // When offline, only a dialog is shown, no request is sent, and validate stays disabled.
        if(Utils.isNetworkAvailable(mContext)){
            ((MenuActivity) mContext).showLoading();
            String culture = "";
            if (Utils.loadLocale(getActivity()).equals("ar")) {
                culture = "ar";
            }else{
                culture = "fr";
            }
            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            params.put("culture",culture);
            // Timeout is 120 seconds, given in milliseconds (120 * 1000).
            client.setTimeout(120 * 1000);
            client.post("https://apps.carrier.example/mobileapp/v7.8/backend/web/monbonus/check.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.d("MONBONUS", "SUCESS " + new String(responseBody));
                    ((MenuActivity) mContext).hideLoading();
                    try {
                        Log.i("responseResponse", new String(responseBody));
                        JSONObject res = new JSONObject(new String(responseBody));
                        // The check response nests code and message under "header", and the intro
                        // text under "response".
                        String code = res.optJSONObject("header").optString("code");
                        // Code "331" takes the session-expiry path. The flag and message are
                        // stored on Data before DisconnectApp is called.
                        if (code == null || code.equals("331")){
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = res.optJSONObject("header").optString("message");
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();
                        }else if (code.equals("200")) {
                            validate.setEnabled(true);
                            description.setText(res.optJSONObject("response").optString("texte_intro"));
                        } else if (code.equals("400")) {
                            validate.setEnabled(false);
                            description.setText(res.optJSONObject("response").optString("texte_intro"));
                            showEffectuerRechargeDialog(res.optJSONObject("header").optString("message"));
                        } else {
                            validate.setEnabled(false);
                            // getJSONObject and getString throw JSONException when the key is
                            // absent, so a reply without a header message falls into the catch
                            // below.
                            InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, res.getJSONObject("header").getString("message"));
                            infoDialog.show();
                            ((MenuActivity)mContext).switchContentMenuWithoutToggle(MonCompteFragment.newInstance("false"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, "Erreur");
                        infoDialog.show();
                        ((MenuActivity)mContext).switchContentMenuWithoutToggle(MonCompteFragment.newInstance("false"));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Transport errors and, in this library, non-2xx statuses arrive here. The
                    // user is sent to the account fragment.
                    InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error));
                    infoDialog.show();
                    ((MenuActivity)mContext).switchContentMenuWithoutToggle(MonCompteFragment.newInstance("false"));
                    ((MenuActivity) mContext).hideLoading();
                }
            });
        }else {
            InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            infoDialog.show();
        }
    }

    private void taskEnableOption(){
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            // Same culture rule as the eligibility check: "ar" for the Arabic locale and "fr" for
            // any other.
            String culture = (Utils.loadLocale(getActivity()).equals("ar")) ? "ar" : "fr";
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            // The same fixed code is sent with every activation request, together with the device
            // token and culture.
            params.put("code", "PR_72");
            params.put("culture", culture);
            client.setTimeout(120 * 1000);
            client.post("https://apps.carrier.example/mobileapp/v7.8/backend/web/enablePass.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.d("MONBONUS", "SUCESS " + new String(responseBody));
                    ((MenuActivity) mContext).hideLoading();
                    try {
                        Log.i("responseResponse", new String(responseBody));
                        JSONObject res = new JSONObject(new String(responseBody));
                        // Unlike the check response, this one is flat, with code and message at
                        // the top level.
                        String code = res.optString("code");
                        if (code == null || code.equals("331")) {
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = res.optString("message");
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();
                        } else {
                            if (code.equals("200")) {
                                showSuccessDialog(res.optString("message"));
                            } else {
                                InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, res.optString("message"));
                                infoDialog.show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On failure the fragment stays on the form, unlike the eligibility failure,
                    // which navigates away.
                    InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error));
                    infoDialog.show();
                    ((MenuActivity) mContext).hideLoading();
                }
            });
        }else {
            InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            infoDialog.show();
        }
    }

    @Override
    public void onDetach() {
        // Hides the loading indicator in case the fragment is detached while a request is still
        // pending.
        super.onDetach();
        ((MenuActivity)mContext).hideLoading();
    }
}
