/*
 * Lists top-up amounts parsed from the JSON "balances" argument, lets the user pick one and enter
 * an email, then asks WSManager for a card payment and opens the returned payment URL.
 * onCreateView reads the arguments and calls init, which binds the views, wires the listeners and
 * fills the amount list. Tapping an amount hides the list and shows a recap panel; the toolbar
 * back arrow and the hardware back key first undo that swap before leaving the screen. The pay
 * button is enabled only while the email passes Service.isMaileVali. onClick logs analytics and
 * starts TaskPayment, whose result either opens the URL or shows a toast.
 */
package com.orange.meditel.mediteletmoi.fragments.rechargesimple;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MeditelFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.MontantDhAdapter;
import com.orange.meditel.mediteletmoi.common.OrangeCheckBox;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.Service;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor that takes a PromotionFragment supplies the fallback the back arrow uses when
 * this fragment is no longer attached.
 */
public class RechargerParCarteBancaire2Fragment extends MeditelFragment implements View.OnClickListener {
    /**
     * Null when the no-argument constructor is used; it is read only by the back-arrow handler
     * when isAdded() is false.
     */
    private PromotionFragment mPromotionFragment;
    private ListView mListView;
    private ScrollView recapRecharge;
    private ListView listRecharges;
    private OrangeEditText emailEditText;
    private TextView payerButton, numero, promotionName;
    private Context mContext;
    /**
     * JSON array text whose objects each carry an "amount" string. init parses it to fill the
     * list, and onClick parses it again to take the amount that is actually sent.
     */
    private String balances;
    private ArrayList<JSONObject> values;
    /**
     * isPromotion picks the analytics event names, while isPromo picks the tracker paths and, when
     * true, skips the screen tracking in init.
     */
    private boolean isPromotion = false ;
    private boolean isProche ;
    private String idPromotion ;
    private String nameRecharging ;
    private ArrayList<String> montantsArrayList ;
    private OrangeCheckBox checkBoxSave ;
    /**
     * Number being recharged. Comparing it with the connected number chooses between the
     * "RechargerPourMoi" and "RechargerPourUnProche" tracker paths.
     */
    private String numTelClient ;
    private boolean  isPromo ;

    public RechargerParCarteBancaire2Fragment() {
    }
    public RechargerParCarteBancaire2Fragment (PromotionFragment mPromotionFragment){
        this.mPromotionFragment = mPromotionFragment;
    }

    /**
     * Index into both montantsArrayList and the parsed balances array. It stays 0 until a row is
     * tapped.
     */
    private int positionSelected ;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        mView = inflater.inflate(R.layout.v4_fragment_montant_carte_bancaire2, container, false);
        handleClickBackButton();

        // Returning true consumes every touch that reaches the root view, so touches do not fall
        // through to views behind this fragment.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Assumes arguments were set. Missing booleans read as false and missing strings as null.
        Bundle bundle = getArguments();
        isPromotion = bundle.getBoolean("isPromotion");
        isProche  = bundle.getBoolean("isProche");
        idPromotion = bundle.getString("idPromotion");
        nameRecharging = bundle.getString("nameRecharging");

        // Only overwritten when the key is present; otherwise isPromo keeps its default of false.
        if (bundle.containsKey("isPromo"))
            isPromo = bundle.getBoolean("isPromo");
        init();
        return mView;
    }

    /**
     * Takes over the activity's toolbar back arrow. From the recap it returns to the amount list;
     * from the list it leaves the screen.
     */
    private void handleClickBackButton() {
        ImageView buttonBack = (ImageView) getActivity().findViewById(R.id.menuImageViewback);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("menuImageViewback","V4CarteBancaire2Fragment clicked");
                if (listRecharges.getVisibility() == View.GONE) {
                    recapRecharge.setVisibility(View.GONE);
                    listRecharges.setVisibility(View.VISIBLE);
                } else {
                    // While attached, the activity's back handling runs. Once detached,
                    // mPromotionFragment.backPressed() is used instead.
                    if (isAdded())
                        getActivity().onBackPressed();
                    else
                        mPromotionFragment.backPressed();
                }

            }
        });

    }


    private void init() {

        // With no "numTelClient" argument the connected number is used, so the recharge counts as
        // one for the user's own line.
        numTelClient = getArguments().getString("numTelClient");
        if (numTelClient == null)
            numTelClient = ClientMeditel.sharedInstance().getmNumTel();

        // The try/catch blocks let a tracker failure pass without stopping the screen setup.
        if (!isPromo) {
            if (ClientMeditel.sharedInstance().getmNumTel().equals(numTelClient)) {
                try {
                    MenuActivity.myNewTracker.trackView("MonCompte/Recharger/RechargerPourMoi/" + nameRecharging + "ParCarteBancaire/Montant");
                } catch (Exception e) {

                }
            } else {
                try {
                    MenuActivity.myNewTracker.trackView("MonCompte/Recharger/RechargerPourUnProche/SaisieNumero/RechargeParCarteBancaire/" + nameRecharging + "/Montant");
                } catch (Exception e) {

                }

            }
        }

        mContext = getActivity();
        balances = getArguments().getString("balances");
        listRecharges = (ListView) mView.findViewById(R.id.list_recharges);
        payerButton = (TextView) mView.findViewById(R.id.payerButton);
        emailEditText = (OrangeEditText) mView.findViewById(R.id.emaileditText);
        checkBoxSave = (OrangeCheckBox) mView.findViewById(R.id.checkbox);
        recapRecharge = (ScrollView) mView.findViewById(R.id.recap_recharge);
        numero = (TextView) mView.findViewById(R.id.tv_numero);
        promotionName = (TextView) mView.findViewById(R.id.tv_promotion_name);
        numero.setText(ClientMeditel.sharedInstance().getmNumTel());
        payerButton.setOnClickListener(this);
        // A remembered email prefills the field and ticks the checkbox. The profile email set just
        // below overwrites it when ClientMeditel has one, so the profile email wins.
        String email=  Utils.getFromSharedPreferences("e_mail",mContext);
        if(email !=null){
            emailEditText.setText(email);
            checkBoxSave.setChecked(true) ;


        }
        // Both controls start disabled. The checkbox is re-enabled after the list is filled, and
        // the pay button follows setPayerActivation.
        checkBoxSave.setEnabled(false);
        payerButton.setEnabled(false);

        if (ClientMeditel.sharedInstance().getmEmail() != null)
            emailEditText.setText(ClientMeditel.sharedInstance().getmEmail());


        // Saves the tapped position and builds the recap label. For example, with nameRecharging
        // "X" and amount "50", French gives "X - 50 " plus facture_dh, while Arabic puts
        // facture_dh before the 50.
        listRecharges.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listRecharges.setVisibility(View.GONE);
                recapRecharge.setVisibility(View.VISIBLE);
                positionSelected = position;

                if (Utils.loadLocale(getActivity()).equals("ar")) {
                    promotionName.setText(nameRecharging + " - " + getString(R.string.facture_dh) + " " + montantsArrayList.get(positionSelected));
                } else
                    promotionName.setText(nameRecharging + " - " + montantsArrayList.get(positionSelected) + " " + getString(R.string.facture_dh));
            }
        });

        // Each edit re-runs the email check, so the pay button tracks the field as the user types.
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setPayerActivation();
            }
        });


        // Each element's "amount" is added in order. If a JSONException is thrown, the list keeps
        // the amounts parsed before the bad element.
        montantsArrayList = new ArrayList<>();
        montantsArrayList.clear();
        try {
            JSONArray jsonArray = new JSONArray(balances);
            for (int i = 0; i < jsonArray.length(); i++) {
                montantsArrayList.add(jsonArray.getJSONObject(i).getString("amount"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final MontantDhAdapter adapter = new MontantDhAdapter(getActivity(), montantsArrayList);
        listRecharges.setAdapter(adapter);
        checkBoxSave.setEnabled(true);
        setPayerActivation();

    }

    /**
     * Enables the pay button only when Service.isMaileVali accepts the current email text.
     */
    private void setPayerActivation() {
        if (Service.isMaileVali(emailEditText.getText().toString()))
            payerButton.setEnabled(true);
        else
            payerButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payerButton:

                // Email validity is checked again at click time; with an invalid email the click
                // does nothing.
                if (Service.isMaileVali(emailEditText.getText().toString())) {

                    if (!isPromo) {
                        if (ClientMeditel.sharedInstance().getmNumTel().equals(numTelClient))
                            try {
                                MenuActivity.myNewTracker.trackView("MonCompte/Recharger/RechargerPourMoi/" + nameRecharging + "ParCarteBancaire/Montant/ActionPayer");
                            } catch (Exception e) {

                            }
                        else
                            try {
                                MenuActivity.myNewTracker.trackView("MonCompte/Recharger/RechargerPourUnProche/SaisieNumero/RechargeParCarteBancaire/" + nameRecharging + "/Montant/ActionPayer");
                            } catch (Exception e) {

                            }
                    } else {
                        try {
                            MenuActivity.myNewTracker.trackView("MonCompte/PromotionsEnCours/" + nameRecharging + "/RechargeParCarteBancaire/choixMontant");
                        } catch (Exception e) {

                        }
                        try {
                            MenuActivity.myNewTracker.trackView("MonCompte/PromotionsEnCours/" + nameRecharging + "/RechargeParCarteBancaire/choixMontant/email");
                        } catch (Exception e) {

                        }
                    }

                    // The same bundle is reused for every event. When isProche is true,
                    // "payer_recharger_pour_proche" is logged and then one more event, which also
                    // carries the montant_CB (or nom_promo) key set so far.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("Langue", "" + ((Utils.loadLocale(getActivity()).equals("ar")) ? "Ar" : "Fr"));
                        if (isProche) {
                            bundle.putString("montant_CB", "" + montantsArrayList.get(positionSelected));
                            Utils.trackEvent(getActivity(), "payer_recharger_pour_proche", bundle);
                        }
                        if (isPromotion) {
                            bundle.putString("nom_promo", "" + nameRecharging);
                            Utils.trackEvent(getActivity(), "payer_promo_en_cours", bundle);
                        } else {
                            bundle.putString("montant_CB", "" + montantsArrayList.get(positionSelected));
                            Utils.trackEvent(getActivity(), "payer_pour_recharger_par_CB", bundle);
                        }
                        // Re-parses balances to read the amount at positionSelected. A
                        // JSONException here is only printed, and no payment task starts.
                        JSONArray jsonArray = new JSONArray(balances);
                        new TaskPayment(getActivity(), jsonArray.getJSONObject(positionSelected).getString("amount")).execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    /**
     * Screen tracking gives isProche priority over isPromotion; otherwise the plain card-recharge
     * view is logged.
     */
    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        bundle.putString("Langue", "" + ((Utils.loadLocale(getActivity()).equals("ar")) ? "Ar" : "Fr"));
        if (isProche) {
            Utils.trackView(getActivity(), "montant_recharge_pour_proche", bundle);
        } else if (isPromotion) {
            bundle.putString("nom_promo", "" + nameRecharging);
            Utils.trackView(getActivity(), "montant_promos_en_cours", bundle);
        } else {
            Utils.trackView(getActivity(), "montant_recharge_par_CB", bundle);
        }
        // The root view takes focus so its key listener receives the hardware back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on ACTION_UP of the back key. Returning false from the list view lets
                // the activity perform its normal back navigation.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listRecharges.getVisibility() == View.GONE) {
                        recapRecharge.setVisibility(View.GONE);
                        listRecharges.setVisibility(View.VISIBLE);

                    } else {
                        return false;
                    }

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
    public void onDetach() {
        // Hides any loading indicator TaskPayment left shown if the fragment is detached
        // mid-request.
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();

    }

    /**
     * Runs the payment request off the UI thread. onPreExecute shows the loading indicator, and
     * onPostExecute always hides it before handling the result.
     */
    class TaskPayment extends AsyncTask<Void, Void, JSONObject> {
        private String montant;
        boolean isOnline = false;
        /**
         * The WSManager instance is taken from the activity attached when the task is created.
         */
        WSManager ws = WSManager.getInstance(getActivity());
        String num, numConnected;

        /**
         * The amount string is later parsed as a double; for example "50" is sent as 50.0.
         */
        public TaskPayment(Context context, String montant) {
            this.montant = montant;
        }

        @Override
        protected void onPreExecute() {
            ((MenuActivity) mContext).showLoading();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // When offline it returns null with isOnline false, so onPostExecute can tell a
            // missing connection from a failed call.
            ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            isOnline = WSManager.isOnline(connec);
            if (!isOnline)
                return null;
            numConnected = ClientMeditel.sharedInstance().getmNumTel();

            String lang = (Utils.loadLocale(getActivity()).equals("ar")) ? "ar" : "fr";

            // Sends the email, target number, connected number, an empty fourth argument, the
            // amount, the promotion id (null outside promotions unless passed) and "ar" or "fr".
            JSONObject paymentResult = ws.demandeRecharge(emailEditText.getText().toString(), numTelClient, numConnected, "", Double.parseDouble(montant), idPromotion, lang);
            return paymentResult;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            ((MenuActivity) mContext).hideLoading();
            // The loading indicator is hidden before the isAdded check, so it does not stay up
            // when the fragment has left.
            if (!isAdded())
                return ;
            // The email is saved or cleared for any non-null response, according to the checkbox,
            // even when "success" is false.
            if (result != null) {
                if (checkBoxSave.isChecked())
                    Utils.saveSharedPreferences("e_mail",emailEditText.getText().toString(),mContext);

                else
                    Utils.saveSharedPreferences("e_mail",null,mContext);

                // On success the "urlMtc" value is stored in Data.urlMTC and handed to
                // Utils.handelExternalActions. A missing key throws JSONException, which is only
                // printed.
                if (result.optBoolean("success", false)) {
                    try {
                        if (isAdded()) {
                            Data.urlMTC = result.getString("urlMtc");
                            String URL_MTC = result.getString("urlMtc");
                            Bundle bundle = new Bundle();
                            bundle.putString("Langue", "" + ((Utils.loadLocale(getActivity()).equals("ar")) ? "Ar" : "Fr"));
                            Utils.trackEvent(getActivity(), "demande_report_facture_pour_proche", bundle);
                            Utils.handelExternalActions(mContext, URL_MTC, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // The server message has its Java escape sequences turned into real
                        // characters before being shown as a long toast.
                        String msg = StringEscapeUtils.unescapeJava(result.getString("message"));
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // A null result shows the connection-required message when offline, and the
                // generic data error otherwise.
                if (!isOnline)
                    Toast.makeText(getActivity(), R.string.conection_requise, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getActivity(), R.string.error_data, Toast.LENGTH_LONG).show();
            }
        }
    }


}
