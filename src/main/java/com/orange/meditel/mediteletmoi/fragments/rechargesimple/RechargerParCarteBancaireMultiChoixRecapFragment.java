/*
 * Shows a summary of several card-payment recharges chosen on an earlier screen, and sends them
 * all as one payment request. The arguments supply a map from recharge id to amount, a catalog
 * used to look up names, the target number and a flag for recharges made for someone else. One row
 * is built per selected entry, each with a remove button, and a total is shown below. The pay
 * button is enabled only while the email field holds a valid address. Paying runs TaskPayment,
 * which posts the same map to the web service and opens the returned payment URL on success. The
 * map is shared by the display and the request, so a removed row is also left out of the payment.
 */
package com.orange.meditel.mediteletmoi.fragments.rechargesimple;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MeditelFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeCheckBox;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.Recharge;
import com.orange.meditel.mediteletmoi.model.jk.recharge.catalog.Amount;
import com.orange.meditel.mediteletmoi.utils.Service;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargerParCarteBancaireMultiChoixRecapFragment extends MeditelFragment{

    private final String TAG = RechargerParCarteBancaireMultiChoixRecapFragment.class.getSimpleName();

    private ImageView headerBack;
    /**
     * Key is a recharge id and value its amount. Entries with a null value are skipped both when
     * rows are built and when the request is built.
     */
    private HashMap<Integer, Integer> hashMapSelectedRecharges;
    private boolean isPromotion = false;
    private int positionSelected = 0;
    private OrangeEditText mailEditText;
    private TextView payerButton, tvNumero, tvRechrageName, totalAmountsTextView;
    private String  numTelClient, nameRecharging;
    private boolean isProche;
    private OrangeCheckBox checkbox;
    private Amount selectedAmount;

    /**
     * Cast to MenuActivity to show and hide the loading overlay. It is set in onAttach, and filled
     * again in onCreate and onActivityCreated if still null.
     */
    private Context mContext;
    private LinearLayout layoutInflaterSelectedRecharges;
    /**
     * Number of rows currently shown. It is reset on every rebuild and decremented by each remove
     * click, and reaching zero leaves the screen.
     */
    int size = 0;

    /**
     * Catalog used only by getNameRechargeFromId to turn ids into display names.
     */
    private ArrayList<Recharge> values;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mContext = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mContext == null) {
            mContext = getActivity();
        }

        // Arguments are required: the try below guards only the two simple reads, while the two
        // serializable lookups after it use b directly.
        Bundle b = getArguments();

        try{
            isProche = b.getBoolean("isProche");
            numTelClient = b.getString("numTelClient");
        }
        catch (Exception e){
            android.util.Log.e(TAG,e.getMessage());
        }

        // Unchecked cast: the caller must store a HashMap<Integer, Integer> under this key, or a
        // ClassCastException is thrown here.
        hashMapSelectedRecharges = (HashMap<Integer, Integer>) b.getSerializable("hashMapSelectedRecharges");
        // Despite the key name, this holds an ArrayList of Recharge objects.
        values = (ArrayList<Recharge>) b.getSerializable("JsonObjectAllTypeRecharges");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_montant_carte_bancaire_choix_multiple_recap, container, false);
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // onViewCreated runs before onActivityCreated, so the views found here already exist when
        // init fills them.
        initViews(v);
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mContext == null) {
            mContext = getActivity();
        }

        init();
    }

    @Override
    public void onResume() {
        super.onResume();

        final Bundle params2 = new Bundle();

        // Any locale other than "ar" is reported as "Fr" in the analytics parameters.
        String lang = Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr";

        params2.putString("Langue", "" +  lang );

        // The screen name is picked in order: recharge for someone else first, then promotion,
        // then a plain card recharge.
        if(isProche){
            Utils.trackView(getActivity(), "montant_recharge_pour_proche", params2);
        }else {
            if(isPromotion){
                params2.putString("nom_promo","" + nameRecharging);
                Utils.trackView(getActivity(), "montant_promos_en_cours", params2);
            }else{
                Utils.trackView(getActivity(), "montant_recharge_par_CB", params2);
            }
        }


        // The root view must be focusable and hold focus for the key listener below to receive the
        // back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Down and up events both reach this listener; acting only on ACTION_UP handles
                // back once per press, and returning true consumes it.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }

    /**
     * Initialize Views of the screen
     * @param v
     */
    private void initViews(View v) {

        headerBack = (ImageView) v.findViewById(R.id.menuImageViewback);

        mailEditText = (OrangeEditText) v.findViewById(R.id.emaileditText);
        checkbox = (OrangeCheckBox) v.findViewById(R.id.checkbox);
        tvNumero = (TextView) v.findViewById(R.id.title_frame);
        tvRechrageName = (TextView) v.findViewById(R.id.tv_rechrage_name);
        payerButton = (TextView) v.findViewById(R.id.payerButton);
        layoutInflaterSelectedRecharges = (LinearLayout) v.findViewById(R.id.layout_inflater_selected_recharges);
        totalAmountsTextView = (TextView) v.findViewById(R.id.total_amounts);




        TextView tv = (TextView) v.findViewById(R.id.headTextView);
        tv.setText(getString(R.string.recharger_title_header));

        // After these lines the email field and checkbox are enabled and the pay button stays
        // disabled until togglePayButton sees a valid email.
        mailEditText.setEnabled(false);
        checkbox.setEnabled(false);
        payerButton.setEnabled(false);

        mailEditText.setEnabled(true);
        checkbox.setEnabled(true);



        payerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pay();   // the process of payment for the mail authentifier && numéro saisie
            }
        });

        headerBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Re-checks email validity after every edit so the pay button follows the field.
        mailEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                togglePayButton();
            }
        });

    }

    /**
     * init values of the screen
     */
    private void init() {

        // Guest mode, or a target number different from the connected one, counts as a recharge
        // for someone else. This runs before the null fallback below, so a missing target number
        // fails equals and takes the first branch.
        if(Utils.isGuestMode(mContext) || !ClientMeditel.sharedInstance().getmNumTel().equals(numTelClient)){
            try {
                MenuActivity.myNewTracker.trackView("MonCompte/Recharger/RechargerPourUnProche/SaisieNumero/RechargeParCarteBancaire/"
                        + nameRecharging + "/Montant");
            } catch (Exception e) {
                android.util.Log.e(TAG,e.getMessage());
            }
        }else{
            try {
                MenuActivity.myNewTracker.trackView("MonCompte/Recharger/RechargerPourMoi/" + nameRecharging
                        + "ParCarteBancaire/Montant");
            } catch (Exception e) {
                android.util.Log.e(TAG,e.getMessage());
            }
        }

        // With no number in the arguments, the connected user's own number is used for the title
        // and the request.
        if (numTelClient == null) {
            numTelClient = ClientMeditel.sharedInstance().getmNumTel();
        }

        // A saved email pre-fills the field and checks the checkbox, showing that it came from
        // preferences.
        String em = Utils.getFromSharedPreferences("e_mail", mContext);
        if (em != null && !Utils.isGuestMode(mContext)) {
            mailEditText.setText(em);
            checkbox.setChecked(true);
        }


        tvNumero.setText(getString(R.string.recharger_title_new, numTelClient));

        // The account email, when present, overwrites the saved one; the checkbox keeps the state
        // set above.
        String mail = ClientMeditel.sharedInstance().getmEmail();
        if(mail != null  && !Utils.isGuestMode(mContext)){
            mailEditText.setText(mail);
        }

        inflateViewsSelectedRecharges();

        togglePayButton();

    }

    private void inflateViewsSelectedRecharges() {
        // For example, {3=20, 7=50} gives two rows and a total of "70" followed by the currency
        // string.
        int totalAmounts = 0;

        size = 0;

        // Clears old rows so a rebuild after a removal does not duplicate them.
        layoutInflaterSelectedRecharges.removeAllViews();

        for(final Map.Entry<Integer, Integer> hmPair : hashMapSelectedRecharges.entrySet()) {

            if (hmPair.getValue() != null) {

                size++;
                totalAmounts = totalAmounts + (Integer.valueOf(hmPair.getValue().toString()));

                LayoutInflater inflater = LayoutInflater.from(mContext);
                View view = inflater.inflate(R.layout.view_item_recharges_selected, null);

                // Name comes from the catalog and is rendered as HTML; an id absent from the
                // catalog gives an empty description.
                String description = "" + getNameRechargeFromId(Integer.valueOf(hmPair.getKey().toString()));
                String amount = hmPair.getValue() + " " + getString(R.string.facture_dh);

                ((OrangeTextView) view.findViewById(R.id.recharge_description)).setText(Html.fromHtml(description));
                ((OrangeTextView) view.findViewById(R.id.recharge_amount)).setText(amount);

                /** handle click of button retirer*/
                ((OrangeTextView) view.findViewById(R.id.recharge_button_retirer)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        /** remove the recharges from selected list primary*/
                        hashMapSelectedRecharges.remove(hmPair.getKey());
                        size--;

                        // For example, with two rows, one removal leaves size 1 and rebuilds;
                        // removing the last one leaves 0 and goes back.
                        if(size == 0) { // no recharges left: go back

                            getActivity().onBackPressed();

                        } else { // if there are still other recharges

                            /** inflate updated linearlayout*/
                            inflateViewsSelectedRecharges();
                        }

                    }
                });

                layoutInflaterSelectedRecharges.addView(view);

            }

        }

        String totalAmount =  "" + totalAmounts + " " + getString(R.string.facture_dh);
        totalAmountsTextView.setText(totalAmount);
    }

    /**
     * the process of payment
     */
    private void pay() {
        // Validity is checked again here; with an invalid address the click does nothing and shows
        // no message.
        if (Service.isMaileVali(mailEditText.getText().toString())) {

            if(Utils.isGuestMode(mContext) || !ClientMeditel.sharedInstance().getmNumTel().equals(numTelClient)) {
                try {
                    MenuActivity.myNewTracker.trackView("MonCompte/Recharger/RechargerPourUnProche/SaisieNumero/RechargeParCarteBancaire/"
                            + nameRecharging + "/Montant/ActionPayer");
                } catch (Exception e) {
                    android.util.Log.e(TAG,e.getMessage());
                }
            }else {
                try {
                    MenuActivity.myNewTracker.trackView("MonCompte/Recharger/RechargerPourMoi/" + nameRecharging
                            + "ParCarteBancaire/Montant/ActionPayer");
                } catch (Exception e) {
                    android.util.Log.e(TAG,e.getMessage());
                }
            }

            try {
                // A new task is created for each click because an AsyncTask instance can run only
                // once.
                TaskPayment tp = new TaskPayment(getActivity());
                tp.execute();
            }
            catch (Exception e){
                android.util.Log.e(TAG,e.getMessage());
            }


        }
    }

    /**
     * Linear search that returns the first matching name, or an empty string when no item has this
     * id.
     */
    private String getNameRechargeFromId(Integer idRecharge) {
        String nomRecharge = "";

        for (Recharge item : values) {
            if(item.getId() == idRecharge.intValue()) {
                nomRecharge = item.getNom();
                break;
            }
        }

        return nomRecharge;
    }

    private void togglePayButton() {

        // Enabled exactly when the current text passes the email check.
        if (Service.isMaileVali(mailEditText.getText().toString())) {
            payerButton.setEnabled(true);
        } else {
            payerButton.setEnabled(false);
        }

    }

    /**
     * TAsk of the payment
     */
    class TaskPayment extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Read from the view in onPreExecute on the UI thread, so doInBackground never touches the
         * widgets.
         */
        String emailString;
        /**
         * Kept so onPostExecute can tell an offline null result from a failed request.
         */
        boolean isOnline = false;
        String num;
        String numConnected;
        WSManager ws = WSManager.getInstance(getActivity());


        public TaskPayment(Context c) {
        }

        @Override
        protected void onPreExecute() {
            ((MenuActivity) mContext).showLoading();
            emailString = mailEditText.getText().toString();
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            ConnectivityManager cm = (ConnectivityManager) getActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // When offline, returns null without calling the service, which leads to the
            // connection toast.
            isOnline = WSManager.isOnline(cm);
            if (!isOnline) {
                return null;
            }

            JSONObject js = null;
            numConnected = ClientMeditel.sharedInstance().getmNumTel();

            // The service gets a lowercase language code, while analytics uses "Ar"/"Fr".
            String lang = Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr";


            // Each item has the form {"id":"3","amount":"20"}, with both values sent as strings.
            JSONArray recharges = new JSONArray();

            try{
                for(Map.Entry<Integer, Integer> hmPair : hashMapSelectedRecharges.entrySet()) {
                    if (hmPair.getValue() != null) {
                        JSONObject recharge = new JSONObject();
                        recharge.put("id", hmPair.getKey().toString());
                        recharge.put("amount", hmPair.getValue().toString());
                        recharges.put(recharge);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Sends email, target number, connected number, the recharge array, language and
            // device id; a null reply leads to the generic data error toast.
            js = ws.demandeRechargeMultiple(emailString, numTelClient, numConnected, "", recharges, lang, ClientMeditel.sharedInstance().getmUdid());

            return js;
        }

        @Override
        protected void onPostExecute(JSONObject e) {
            ((MenuActivity) mContext).hideLoading();

            // The fragment may have been detached while the request ran; in that case the result
            // is dropped without touching any views.
            if (!isAdded()) {
                return;
            }
            if (e != null) {

                // The email preference is updated whenever the server answered, whether or not the
                // payment succeeded; unchecking the box clears it.
                if (checkbox.isChecked()) {
                    Utils.saveSharedPreferences("e_mail",
                            mailEditText.getText().toString(), mContext);
                } else {
                    Utils.saveSharedPreferences("e_mail",
                            null, mContext);
                }

                // A missing "success" field is treated as a failure.
                if (e.optBoolean("success", false)) {
                    try {
                        if (!isAdded()) {
                            return;
                        }

                        // A missing urlMtc throws here; the exception is caught and logged and
                        // nothing is opened. The URL is also stored in Data.urlMTC before it is
                        // opened.
                        String url = e.getString("urlMtc");
                        Data.urlMTC = url;
                        Utils.handelExternalActions(mContext, url, "");

                        Bundle params = new Bundle();


                        String lang = Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr";

                        params.putString("Langue", "" +  lang );
                        Utils.trackEvent(getActivity(), "demande_report_facture_pour_proche", params);

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    String msg = e.optString("message");
                    String code = e.optString("code", "");
                    msg = org.apache.commons.lang3.StringEscapeUtils.unescapeJava(msg);
                    // Code "331" marks the session as expired: the flag and message are stored,
                    // then the app is disconnected.
                    if (code.equals("331")) {
                        Data.SessionExpired = true;
                        Data.SessionExpiredMessage = msg;
                        Services.DisconnectApp(mContext);
                        ((MenuActivity) mContext).hideLoading();

                    } else {
                        // Any other failure code shows the server message in a dialog.
                        InfoDialog infoDialog = new InfoDialog(mContext,
                                R.style.FullHeightDialog, msg + "");
                        infoDialog.show();
                    }

                }
            } else if (!isOnline) {
                // Null reply with no connection at request time.
                Toast.makeText(getActivity(), R.string.conection_requise,
                        Toast.LENGTH_LONG).show();
            } else {
                // Null reply even though the device was online.
                Toast.makeText(getActivity(), R.string.error_data,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

}
