/*
 * Lets the user turn pay-as-you-go internet on or off with one switch. When the view is built,
 * init sends a consult request whose reply sets the switch's selected state and the description
 * text. A tap sends a configure request asking for the opposite of the switch's current state, and
 * flips the switch only when the server answers 200. Both requests handle the reply header the
 * same way: code 331 ends the session and any other non-200 code shows the server message. The
 * switch's selected state is the screen's only record of the service status. The back key and the
 * back arrow both return to the dashboard.
 */
package com.orange.meditel.mediteletmoi.fragments;

import cz.msebera.android.httpclient.Header;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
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
import com.orange.meditel.mediteletmoi.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAsYouGoFragment extends BaseFragment {
    /**
     * Root view inflated in onCreateView; init and handleClickBackButton look up their widgets in
     * it.
     */
    private View mView;
    /**
     * Its selected state stands for the service being enabled.
     */
    ImageButton mSwitcherPasAsYouGo;
    public static final String TAG = "PayAsYouGoFragment";
    private OrangeTextView mDescription;
    private FragmentActivity mContext;
    private FragmentActivity mFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is assigned before init because the consult request started there uses it.
        mView = inflater.inflate(R.layout.fragment_pay_as_you_go, container, false);
        mContext = getActivity();
        init();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle lBudle = new Bundle();
        // Analytics language is "Ar" for the Arabic locale and "Fr" for every other locale.
        lBudle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
        Utils.trackView(getActivity(), "affichage_page_pay_as_you_go", lBudle);
        ((MenuActivity) getActivity()).disableMenu();
        // The root view must be focusable and focused to receive the back key through the listener
        // below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release, so one back press triggers a single dashboard return;
                // other keys return false and are handled as usual.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.backToDashboard(PayAsYouGoFragment.this.getActivity(), false);
                    return true;
                }
                return false;
            }
        });
        // Rebinds the back arrow on each resume.
        handleClickBackButton();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void handleClickBackButton() {
        ImageView btnSwitcherOffre = (ImageView) mView.findViewById(R.id.menuImageViewback);

        btnSwitcherOffre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.backToDashboard(PayAsYouGoFragment.this.getActivity(), false);
            }
        });
    }


    private void init(){
        ((TextView) mView.findViewById(R.id.headTextView)).setText(getString(R.string.dash_internet_a_la_demande));
        mSwitcherPasAsYouGo = (ImageButton) mView.findViewById(R.id.switcher_pay_as_you_go);
        mDescription = (OrangeTextView) mView.findViewById(R.id.description_pay_as_go);
        // The consult request starts before the switch listener is attached, so the first status
        // comes from the server.
        callServiceConsultation();
        mSwitcherPasAsYouGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callServiceActivationDesactivation();

            }
        });

    }

    private void callServiceConsultation() {

        // Offline, only a dialog is shown and no request or loading indicator is started.
        if(Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            // The request culture is "ar" for the Arabic locale and "fr" otherwise.
            String culture ="fr";
            if( Utils.loadLocale(getActivity()).equals("ar")){
                culture = "ar";
            }
            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            ClientMeditel clientMeditel = ClientMeditel.sharedInstance();
            // initUser is called before the number and token are read from the shared client
            // below.
            ClientMeditel.initUser(mContext);
            params.put("msisdn", clientMeditel.getmNumTel());
            params.put("token", clientMeditel.getmUdid());
            params.put("culture", culture);

            client.post("https://apps.operator.example/selfcare/api/backend/v7.8/paygo/consult", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    ((MenuActivity) mContext).hideLoading();

                    try {
                        // A malformed body or a missing header or code only prints the stack
                        // trace; the loading indicator is already hidden above.
                        JSONObject reader = new JSONObject(new String(response));

                        JSONObject header = reader.getJSONObject("header");

                        String code = header.getString("code");

                        if (code.equals("200")) {
                            JSONObject content = reader.getJSONObject("response");
                            String status = content.getString("status");
                            // Only "disabled" (any case) turns the switch off; any other status,
                            // for example "active", turns it on.
                            if (status.equalsIgnoreCase("disabled")) {
                                mSwitcherPasAsYouGo.setSelected(false);
                            } else {
                                mSwitcherPasAsYouGo.setSelected(true);
                            }

                            // optString gives an empty description when "title" is missing instead
                            // of throwing.
                            mDescription.setText(content.optString("title"));

                        } else if (code.equals("331")) {
                            // Records that the session expired and its message for the disconnect
                            // flow, then logs the app out.
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = header.getString("message");
                            Data.isPupDeconnexion=true;
                            Services.DisconnectApp(getActivity());
                        } else {
                            // For any other code the server message is shown, and closing the
                            // dialog leaves the screen through the activity's back handling.
                            InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, header.getString("message"));
                            infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    getActivity().onBackPressed();
                                }
                            });
                            infoDialog.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // A network or HTTP failure shows a generic error but, unlike the error branch
                    // above, stays on the screen.
                    InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error));
                    infoDialog.show();


                    ((MenuActivity) mContext).hideLoading();
                }
            });
        }else{
            InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            dialog.show();
        }
    }

    private void callServiceActivationDesactivation() {

        if(Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            String culture ="fr";
            if( Utils.loadLocale(getActivity()).equals("ar")){
                culture = "ar";
            }

            AsyncHttpClient client = HttpClient.getClient(mContext);

            RequestParams params = new RequestParams();
            ClientMeditel clientMeditel = ClientMeditel.sharedInstance();
            ClientMeditel.initUser(mContext);
            // The current state is read before the request, and the requested action is its
            // opposite: selected sends "disable", not selected sends "enable".
            boolean isEnabled = mSwitcherPasAsYouGo.isSelected();
            params.put("msisdn", clientMeditel.getmNumTel());
            params.put("token", clientMeditel.getmUdid());
            params.put("culture", culture);
            params.put("configure", isEnabled?"disable":"enable");

            Bundle lBudle = new Bundle();
            lBudle.putString("Langue", ""+culture);
            // Analytics gets the same language and action as the request.
            lBudle.putString("action", isEnabled?"disable":"enable");
            Utils.trackEvent(getActivity(), "configurer_pay_as_you_go", lBudle);

            ((MenuActivity) getActivity()).disableMenu();
            client.post("https://apps.operator.example/selfcare/api/backend/v7.8/paygo/configure", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    ((MenuActivity) mContext).hideLoading();
                    try {
                        JSONObject reader = new JSONObject(new String(response));

                        JSONObject header = reader.getJSONObject("header");

                        String code = header.getString("code");

                        if (code.equals("200")) {

                            // On success the switch is flipped locally without a new consult;
                            // selected true, having sent "disable", becomes false.
                            mSwitcherPasAsYouGo.setSelected(!mSwitcherPasAsYouGo.isSelected());

                        } else if (code.equals("331")) {
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = header.getString("message");
                            Data.isPupDeconnexion=true;
                            Services.DisconnectApp(getActivity());
                        } else {
                            // On an error code the switch keeps its old state, so it still matches
                            // the last status the server confirmed.
                            InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, header.getString("message"));
                            infoDialog.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error));
                    infoDialog.show();
                    ((MenuActivity) mContext).hideLoading();
                }
            });
        }else{
            InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            dialog.show();
        }
    }

    @Override
    public void onDetach() {
        // Hides the loading indicator in case a request is still pending when the fragment
        // detaches.
        super.onDetach();
        ((MenuActivity)getActivity()).hideLoading();
    }
}
