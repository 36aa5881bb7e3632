/*
 * Pays the invoices chosen on an earlier screen and asks for an email address, which is prefilled
 * from the shared client profile. The pay button checks that at least one invoice in the static
 * list is ticked and that the email is valid, logs an analytics event, then runs two background
 * tasks one after the other. TaskPayment writes the ticked invoice references and any advance into
 * the static Data holder. Its completion starts TaskPaymentFactu, which reads those values back
 * and sends them with the email to the payment web service. On success the email preference is
 * saved or cleared and the returned URL is opened; every failure shows an info dialog.
 */
package com.orange.meditel.mediteletmoi.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.dialogs.ValidatePayedSuspendedLineDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.bo.facture.Facture;
import com.orange.meditel.mediteletmoi.common.OrangeCheckBox;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.Service;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPaymentFragment extends Fragment {
    private View mView;
    private OrangeEditText mailEditText;
    private RelativeLayout rlEmail;
    /**
     * Both static fields are set by newInstance and shared by every instance, so a later
     * newInstance call replaces the context and the invoice list for any fragment already shown.
     */
    private static Context mContext;
    static ArrayList<Facture> factures;
    private TextView payerButton;
    /**
     * Written by TaskPayment from Data.factureContent; until a payment task has run, the click
     * handler sees 0 here.
     */
    private double amountAdvance = 0;


    /**
     * No arguments are set here, yet onViewCreated reads "numTelClient" from the fragment's
     * arguments, so they have to be attached to the returned fragment separately.
     */
    public static ConfirmPaymentFragment newInstance(Context context, ArrayList<Facture> list) {
        mContext = context;
        ConfirmPaymentFragment f = new ConfirmPaymentFragment();
        factures = list;
        return f;
    }

    private String numTelClient = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.confirm_payment_layout, container, false);
        payerButton = (TextView) mView.findViewById(R.id.payerButton);
        rlEmail = (RelativeLayout) mView.findViewById(R.id.rl_email);
        mailEditText = (OrangeEditText) mView.findViewById(R.id.emaileditText);
            // The field is prefilled only when the shared profile holds an email; otherwise it
            // keeps the layout's content.
            if (ClientMeditel.sharedInstance().getmEmail() != null) {
                mailEditText.setText(ClientMeditel.sharedInstance().getmEmail());
            }

        payerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean foundChecked = false;
                // A null list leaves foundChecked false, and the loop stops at the first ticked
                // invoice.
                for (int i = 0; factures != null && i < factures.size(); i++) {
                    if (factures.get(i).isChecked()) {
                        foundChecked = true;
                        break;
                    }
                }

                // If either condition fails the click does nothing, and no message is shown.
                if (foundChecked && Service.isMaileVali(mailEditText.getText().toString())) {
                    // A confirmation dialog comes first only when the advance is positive and the
                    // invoice list is null or empty; every other valid click starts payment at
                    // once.
                    if (amountAdvance>0 && (factures == null || factures.isEmpty())){
                        new ValidatePayedSuspendedLineDialog(mContext, R.style.FullHeightDialog, new ValidatePayedSuspendedLineDialog.ConfirmListener() {
                            @Override
                            public void confirm() {
                                Bundle bundle = new Bundle();
                                String langue = Utils.loadLocale(getActivity());
                                // The analytics label is "Ar" for an Arabic locale and "Fr" for
                                // any other locale.
                                bundle.putString("Langue", langue.equals("ar") ? "Ar":"Fr");
                                Utils.trackEvent(getActivity(), "payer_une_facture", bundle);

                                // In this branch the payment chain starts only after the user
                                // confirms in the dialog.
                                new TaskPayment(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            }
                        }).show();
                    } else {

                        Bundle bundle = new Bundle();
                        String langue = Utils.loadLocale(getActivity());
                        bundle.putString("Langue", langue.equals("ar") ? "Ar":"Fr");
                        Utils.trackEvent(getActivity(), "payer_une_facture", bundle);
                        new TaskPayment(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }



                }

            }
        });

        return mView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {

            // If there are no arguments, the exception is caught and numTelClient stays ""; if the
            // key is absent, getString gives null.
            numTelClient = getArguments().getString("numTelClient");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    // Collects the checked invoice references and the advance, then starts the payment request
    class TaskPayment extends AsyncTask<Void, Void, JSONObject> {
        boolean isOnline = false;
        String num;
        String numConnected;
        /**
         * ws and hostContext are taken from the fragment's activity when the task is built on the
         * UI thread, so the task must be created while the fragment is attached.
         */
        WSManager ws = WSManager.getInstance(getActivity());
        Context hostContext = getActivity();
        ProgressDialog progressDialog;


        public TaskPayment(Context context) {

        }

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            ConnectivityManager manager = (ConnectivityManager) hostContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            isOnline = WSManager.isOnline(manager);
            JSONObject profile = null;

            // When offline it returns at once and leaves Data.refFactures and Data.jsonObjAdvance
            // as they were; onPostExecute still starts TaskPaymentFactu, whose own check then
            // shows the connection message.
            if (!isOnline) {
                return profile;
            }
            hostContext.getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE);
            numConnected = ClientMeditel.sharedInstance().getmNumTel();
            JSONArray jsonArray = new JSONArray();
            // Each ticked invoice becomes {"referenceFacture": ref}; if a put fails, only that
            // invoice is skipped.
            for (int i = 0; i<factures.size(); i++) {
                if (factures.get(i).isChecked()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("referenceFacture", factures.get(i).getReferenceFacture());
                        jsonArray.put(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The value is also stored in the fragment's field, so the next click's advance check
            // sees it.
            amountAdvance = Data.factureContent.getAmountAdvance();
            if (amountAdvance>0) {
                try {
                    Data.jsonObjAdvance = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("referenceAdvance", Data.factureContent.getRefAdvance());
                    JSONObject jsonObjectAmount = new JSONObject();
                    // The amount is written as text wrapped in literal quote characters, so 50.0
                    // becomes "\"50.0\"". The advance array holds two separate objects,
                    // [{"referenceAdvance": ref}, {"montant": ...}].
                    jsonObjectAmount.put("montant", "\"" + amountAdvance+"\"");

                    Data.jsonObjAdvance.put(jsonObject);
                    Data.jsonObjAdvance.put(jsonObjectAmount);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // With no advance, the payment call receives null instead of an array.
                Data.jsonObjAdvance = null;
            }
            // The static Data fields hand these values to TaskPaymentFactu, which reads them in
            // its own background step.
            Data.refFactures = jsonArray;

            // The result here is always null, and onPostExecute ignores it.
            return profile;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // isAdded skips the second request if the fragment was detached meanwhile; the email
            // is read here on the UI thread and passed as strings[0].
            if (isAdded()) {
                new ConfirmPaymentFragment.TaskPaymentFactu(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mailEditText.getText().toString());
            }
        }
    }


    /**
     * Sends the payment request and shows its outcome; its single String parameter is the email
     * address.
     */
    class TaskPaymentFactu extends AsyncTask<String, Void, JSONObject> {
        boolean isOnline = false;
        String num;
        String numConnected;
        WSManager ws = WSManager.getInstance(getActivity());
        Context hostContext = getActivity();


        public TaskPaymentFactu(Context context) { }
        /**
         * mContext must be a MenuActivity; the loading indicator shown here is hidden again in
         * onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            ((MenuActivity) mContext).showLoading();



        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            ConnectivityManager manager = (ConnectivityManager) hostContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            isOnline = WSManager.isOnline(manager);
            JSONObject profile = null;

            if (!isOnline) {
                return profile;
            }

            numConnected = ClientMeditel.sharedInstance().getmNumTel();
            JSONArray refFactures = Data.refFactures;
            JSONArray jsonObjAdvance =Data.jsonObjAdvance;
            String langue = Utils.loadLocale(hostContext);
            // The service gets lowercase "ar" or "fr", unlike the capitalised analytics label.
            String lang = langue.equals("ar") ? "ar":"fr";
            // The arguments are the token from factureContent, the email, the number from the
            // fragment's arguments, the connected number, and the two arrays built by TaskPayment.
            profile = ws.paiementFactures(Data.factureContent.getToken(), strings[0], numTelClient, numConnected, refFactures, jsonObjAdvance, lang);
            return profile;

        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            ((MenuActivity) mContext).hideLoading();
            if (jsonObject != null) {
                // A missing "success" counts as failure; the server message has Java-style escape
                // sequences turned back into characters before it is shown.
                if (!jsonObject.optBoolean("success", false)) {
                    String message = org.apache.commons.lang3.StringEscapeUtils.unescapeJava(jsonObject.optString("message", ""));
                    InfoDialog errorLoadingdata = new InfoDialog(mContext, R.style.FullHeightDialog, message);
                    errorLoadingdata.show();

                } else {
                    // The checkbox decides whether the email is kept under "e_mail"; putting null
                    // removes the stored value.
                    OrangeCheckBox checkbox = (OrangeCheckBox) mView.findViewById(R.id.checkbox);
                    if (checkbox.isChecked()) {
                        SharedPreferences preferences = mContext.getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("e_mail", mailEditText.getText().toString());
                        editor.apply();
                    } else {
                        SharedPreferences preferences = mContext.getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("e_mail", null);
                        editor.apply();
                    }
                    try {
                        // If "urlMtc" is missing, the JSONException is caught, so nothing is
                        // opened and no message appears.
                        Data.urlMTC = jsonObject.getString("urlMtc");
                      Utils.handelExternalActions(mContext,Data.urlMTC,"");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (!isOnline) {
                InfoDialog errorLoadingdata = new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.conection_requise));
                errorLoadingdata.show();
            } else {
                InfoDialog errorLoadingdata = new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.error_data));
                errorLoadingdata.show();
            }
        }
    }


}
