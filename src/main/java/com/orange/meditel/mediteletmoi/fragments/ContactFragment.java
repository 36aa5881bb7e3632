/*
 * Builds a contact screen with dial shortcuts to support numbers and a message form that is sent
 * to a backend over HTTP GET. onCreateView inflates the layout and wires the dial buttons and the
 * send button. It also pre-fills the form from the shared client record through defaultData and
 * hides sections according to the client type. onActivityCreated later wires the request-type
 * picker, which keeps the chosen index in position and shows its label in the type field. A valid
 * send runs RegisterMail, which reads the fields, calls the service off the main thread, then
 * shows the result and clears the form on success. The activity's loading indicator is shown
 * before the request and hidden after it, on cancel and on detach.
 */
package com.orange.meditel.mediteletmoi.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.orange.meditel.dialogs.ContactUsTypeDemandeDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.Contact;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.utils.Service;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactFragment extends BaseFragment {

    private static final String TAG = "Contact";
    OrangeTextView b_spinner;
    OrangeEditText champs_name, champs_email, champs_tel, champs_com, champs_raison_sociale;
    TextView txt_form, appel_crc, appel_cf, appel_sr, bas_cf, bas_sr, txt_spinner, bContacter;
    OrangeTextView champs_type;
    Spinner spinner1;
    Fragment mFragment;
    View creButton, centre_fidelisation, centre_relation_client;
    String currentButtonName;
    /**
     * Index of the chosen request type, or -1 before any choice. It is handed to the picker dialog
     * each time and replaced when the user confirms a choice.
     */
    int position = -1;
    private static final String KEY_CONTENT = "TestFragment:Content";
    private Context context;
    OrangeTextView cout_appel;

    /**
     * Keeps "???" unless onCreate finds a saved string under KEY_CONTENT.
     */
    private String mContent = "???";

    public ContactFragment() {
    }

    public static Contact newInstance() {
        return new Contact();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks are needed: a fresh start has no bundle, and a restored bundle may lack the
        // key.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e("fragment", "ContactFragment");


        mView = inflater.inflate(R.layout.v4_fragment_contact, container, false);
        mFragment = this;
        Utils.setStatusBarColorBlack(getActivity());

        // Returning true consumes every touch that reaches the root view, so touches don't fall
        // through to whatever lies below this fragment's layout.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
  // Any exception from the tracker, including a null static tracker, is swallowed so that
  // analytics can't stop the screen from building.
  try {
            MenuActivity.myNewTracker.trackView("ContactezNous/ContactezNous");
      } catch (Exception e) {
      }

        // Must be set before the client-type check below and before defaultData, which both read
        // it; call and the preference lookup use it later.
        ContactFragment.this.context = getActivity().getBaseContext();
        centre_relation_client = mView.findViewById(R.id.crc);
        centre_fidelisation = mView.findViewById(R.id.cf);
        cout_appel = (OrangeTextView) mView.findViewById(R.id.lblcarteGraterTextView);
        // Business clients see the free-call wording instead of the layout's default cost label;
        // the type match ignores case.
        if(Utils.getClientMeditelType(context).equalsIgnoreCase("Entreprise")){
            cout_appel.setText(getResources().getString(R.string.contactez_nous_appel_gratuit));
        }

        creButton = mView.findViewById(R.id.creRL);
        // Each dial shortcut stores its button label, hides the keyboard using the name field's
        // window token, then dials its number. champs_name is assigned further down, but clicks
        // can only arrive after onCreateView has returned.
        creButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentButtonName = getString(R.string.cre);

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(champs_name.getWindowToken(), 0);
                call(context, "178");

            }
        });

        centre_relation_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentButtonName = getString(R.string.crc);

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(champs_name.getWindowToken(), 0);
                call(context, "121");

            }
        });

        centre_fidelisation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentButtonName = getString(R.string.cf);

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(champs_name.getWindowToken(), 0);
                call(context, "131");
            }
        });

        // These lookups must come before defaultData, which writes into the fields.
        champs_name = (OrangeEditText) mView.findViewById(R.id.edit_name);
        champs_email = (OrangeEditText) mView.findViewById(R.id.edit_email);
        champs_com = (OrangeEditText) mView.findViewById(R.id.edit_com);
        champs_tel = (OrangeEditText) mView.findViewById(R.id.edit_tel);
        champs_type = (OrangeTextView) mView.findViewById(R.id.b_spinner);
        champs_raison_sociale = (OrangeEditText) mView.findViewById(R.id.raisonSocialEditText);

        // Pre-fills name, phone and email for eligible logged-in clients; see defaultData.
        defaultData();

        bContacter = (TextView) mView.findViewById(R.id.btn_envoyer);
        bContacter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String nameCheck = champs_name.getText().toString();
                String emailCheck = champs_email.getText().toString();
                String telCheck = champs_tel.getText().toString();
                String comCheck = champs_com.getText().toString();
                String typeCheck = champs_type.getText().toString();

                // A request is sent only when every field passes: a non-empty name, an email
                // accepted by Service.isMaileVali, a phone of exactly 10 characters starting with
                // "0" (for example "0612345678"), a non-empty message, and a request type other
                // than the placeholder "Type de demande" or the localized hint. That placeholder is
                // the same literal that onPostExecute writes back after a send.
                if (nameCheck.length() > 0 && Service.isMaileVali(emailCheck) && (telCheck.length() == 10 && telCheck.startsWith("0"))
                        && comCheck.length() > 0
                        && !typeCheck.equals("Type de demande")
                        && !typeCheck.equals(getString(R.string.hint_spinner_contact))
                        ) {

                    // Business clients also need a company name. If that name is empty, neither
                    // branch runs, and control falls through to the error chain, whose first test
                    // reports the missing company name.
                    if (ClientMeditel.sharedInstance().getmClientType() == ClientMeditel.ClientType.ENTREPRISE && champs_raison_sociale.getText().toString().length() > 0) {

                        try {
                            MenuActivity.myNewTracker.trackView("Assistance/NousContacter/Envoyer");
                        } catch (Exception e) {
                        }

                        // A new task is created on every send because an AsyncTask instance can be
                        // executed only once.
                        RegisterMail registerMail = new RegisterMail();
                        registerMail.execute();
                        return;

                    } else if (ClientMeditel.sharedInstance().getmClientType() != ClientMeditel.ClientType.ENTREPRISE) {

                        try {
                            MenuActivity.myNewTracker.trackView("Assistance/NousContacter/Envoyer");
                        } catch (Exception e) {
                        }

                        RegisterMail registerMail = new RegisterMail();
                        registerMail.execute();
                        return;
                    }

                }

                // invalid input, or a business client without a company name: show the first error
                if (champs_raison_sociale.getText().toString().length()<=0 && ClientMeditel.sharedInstance().getmClientType() == ClientMeditel.ClientType.ENTREPRISE) {
                    //cjek raison sociale
                    Toast.makeText(getActivity(),getResources().getString(R.string.champs_vide_raison_sociale),Toast.LENGTH_LONG).show();
                }
                else if (nameCheck.length() == 0) {
                    // The error chain reports only the first failing check, in this order: company
                    // name, name, empty email, malformed email, empty phone, phone format, request
                    // type, message.
                    Toast.makeText(getActivity(), getResources().getString(R.string.champs_vide_name),
                            Toast.LENGTH_LONG).show();

                } else if (emailCheck.length() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.champs_vide_email),
                            Toast.LENGTH_SHORT).show();
                } else if (!Service.isMaileVali(emailCheck)) {
                    Toast.makeText(getActivity(), getString(R.string.verifier_email),
                            Toast.LENGTH_SHORT).show();
                } else if (telCheck.length() == 0) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.champs_vide_tel),
                            Toast.LENGTH_LONG).show();
                }

                else if ((telCheck.length() != 10 || !telCheck.startsWith("0"))) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.verifier_num_telephone),
                            Toast.LENGTH_LONG).show();
                }

                else if (typeCheck.equals(getString(R.string.hint_spinner_contact))) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.champs_vide_type),
                            Toast.LENGTH_LONG).show();
                } else if (comCheck.length() == 0) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.champs_vide_com),
                            Toast.LENGTH_LONG).show();
                }

            }
        });

        // The four consumer types get the same layout: company field, business-centre button and
        // its title, and the loyalty entry hidden, separators shown. Business clients instead lose
        // the client-relations and loyalty entries and both separators, keeping the company field
        // and business-centre button. Any other type keeps the inflated layout.
        switch (ClientMeditel.sharedInstance().getmClientType()) {
            case PREPAYE:
                mView.findViewById(R.id.raisonSocialEditText).setVisibility(View.GONE);
                mView.findViewById(R.id.creRL).setVisibility(View.GONE);
                mView.findViewById(R.id.creRL_title).setVisibility(View.GONE);
                mView.findViewById(R.id.sep2).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.sep3).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.cf).setVisibility(View.GONE);

                break;

            case PLAFONNE:
                mView.findViewById(R.id.raisonSocialEditText).setVisibility(View.GONE);
                mView.findViewById(R.id.creRL).setVisibility(View.GONE);
                mView.findViewById(R.id.creRL_title).setVisibility(View.GONE);
                mView.findViewById(R.id.sep2).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.sep3).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.cf).setVisibility(View.GONE);

                break;

            case POSPAYE:
                mView.findViewById(R.id.raisonSocialEditText).setVisibility(View.GONE);
                mView.findViewById(R.id.creRL).setVisibility(View.GONE);
                mView.findViewById(R.id.creRL_title).setVisibility(View.GONE);
                mView.findViewById(R.id.sep2).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.sep3).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.cf).setVisibility(View.GONE);

                break;

            case HYPRIDE:
                mView.findViewById(R.id.raisonSocialEditText).setVisibility(View.GONE);
                mView.findViewById(R.id.creRL).setVisibility(View.GONE);
                mView.findViewById(R.id.creRL_title).setVisibility(View.GONE);
                mView.findViewById(R.id.sep2).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.sep3).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.cf).setVisibility(View.GONE);

                break;

            case ENTREPRISE:
                mView.findViewById(R.id.crc).setVisibility(View.GONE);
                mView.findViewById(R.id.crc_title).setVisibility(View.GONE);
                mView.findViewById(R.id.cf).setVisibility(View.GONE);
                mView.findViewById(R.id.sep2).setVisibility(View.GONE);
                mView.findViewById(R.id.sep3).setVisibility(View.GONE);

                break;

            default:
                break;
        }

        // Also called from onResume, where the listener is set again on the same image.
        handleClickBackButton();
        return mView;
    }


    @Override
    public void onResume() {

        super.onResume();
        // Resize mode makes the window shrink when the keyboard opens, so the lower form fields
        // stay reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ((MenuActivity) getActivity()).disableMenu();

        // The root view must be focusable in touch mode and hold focus, or its key listener
        // receives no key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-up is handled, so one press of back triggers one return to the
                // dashboard; key-down and other keys return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            Utils.backToDashboard(getActivity(), false);
                            return true;
                        default:
                            break;
                    }
                    return false;
                }
                return false;
            }
        });

        handleClickBackButton();
    }

    public void handleClickBackButton() {

        // The image is looked up in this fragment's own view, so mView must already be inflated.
        ImageView imageView = (ImageView) mView.findViewById(R.id.menuImageViewback);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.backToDashboard(getActivity(), false);
            }
        });
    }

    private void defaultData() {
        // Pre-fill happens only outside guest mode and when the subscription is neither the
        // "Postpayé voix particulier" label nor id "9". The email comes from the saved e_mail
        // preference; when none is stored, the field keeps its layout value.
        if (!Utils.isGuestMode(getActivity()) && !ClientMeditel.sharedInstance().getmAbonnement().equals("Postpayé voix particulier")
                && !ClientMeditel.sharedInstance().getmAbonnementId().equalsIgnoreCase("9")) {
            champs_name.setText(ClientMeditel.sharedInstance().getmName());
            champs_tel.setText(ClientMeditel.sharedInstance().getmNumTel());
            SharedPreferences savedSession = context.getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE);
            String savedEmail = savedSession.getString("e_mail", null);
            if (savedEmail != null)
                champs_email.setText(savedEmail);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header title is set here because the fragment's view exists by this point.
        setTextHead(getString(R.string.dash_contactez_nous));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These views are found through the activity's view tree rather than mView, so they
        // resolve only once the fragment's view is attached. b_spinner uses the same id as
        // champs_type, and its label is what gets sent as "title".
        txt_form = (TextView) getActivity().findViewById(R.id.txt_form);
        appel_crc = (TextView) getActivity().findViewById(R.id.txt_appel1);
        appel_cf = (TextView) getActivity().findViewById(R.id.txt_appel2);
        appel_sr = (TextView) getActivity().findViewById(R.id.txt_appel3);

        bas_cf = (TextView) getActivity().findViewById(R.id.txt_bas_2);
        bas_sr = (TextView) getActivity().findViewById(R.id.txt_bas_3);

        b_spinner = (OrangeTextView) getActivity().findViewById(R.id.b_spinner);
        b_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the picker opens so it doesn't cover the dialog.
                imm.hideSoftInputFromWindow(champs_name.getWindowToken(), 0);
                showPopUpDemande();
            }
        });
    }

    /**
     * Tracks a page name for each known number, then opens the dialer. Numbers other than 178, 121
     * and 131 still dial, just without tracking.
     */
    private void call(Context mContext, String phoneNumber) {

        try {

            if (phoneNumber.equals("178")) {
                MenuActivity.myNewTracker.trackView("Assistance/NousContacter/CentredeRelationEntreprise:178");
            } else if (phoneNumber.equals("121")) {
                MenuActivity.myNewTracker.trackView("Assistance/NousContacter/CentredeRelationClient:121");
            } else if (phoneNumber.equals("131")) {
                MenuActivity.myNewTracker.trackView("Assistance/NousContacter/CentredeFidélisation:131");
            }

        } catch (Exception e) {
        }

        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel://" + phoneNumber));
            startActivity(callIntent);

        } catch (ActivityNotFoundException activityException) {
        }
    }

    /**
     * The three labels sit at indexes 0 to 2 (assistance, operation, complaint), and the dialog's
     * returned index is looked up in this same list.
     */
    public void showPopUpDemande() {

        final ArrayList<String> values = new ArrayList<String>();
        values.add(getString(R.string.contactez_nous_spinner_assistance));
        values.add(getString(R.string.contactez_nous_spinner_operation));
        values.add(getString(R.string.contactez_nous_spinner_reclamation));

        ContactUsTypeDemandeDialog confirmDialog = new ContactUsTypeDemandeDialog(getActivity(), R.style.FullHeightDialog, values, position, new ContactUsTypeDemandeDialog.TypeSelectListener() {
            @Override
            public void confirm(int positionSelected) {
                try {

                    position = positionSelected;
                    // The label shown is the localized string at that index. The send validation
                    // compares it against the French placeholder text and the localized hint.
                    b_spinner.setText(values.get(positionSelected));

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * Runs the send. json stays null until a response body is read, and stays null after any
     * failure in the request.
     */
    private class RegisterMail extends AsyncTask<Void, Void, Void> {


        private String json = null;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work, so the loading indicator appears
            // before the request starts.
            super.onPreExecute();
            ((MenuActivity) getActivity()).showLoading();

        }


        @Override
        protected Void doInBackground(Void... params) {

            // Field values are read here on the background thread. raison_sociale is sent even for
            // consumer clients, whose hidden field is normally empty.
            List<NameValuePair> paramsRegisterMail = new ArrayList<NameValuePair>();

            paramsRegisterMail.add(new BasicNameValuePair("name", String.valueOf(champs_name.getText())));
            paramsRegisterMail.add(new BasicNameValuePair("email", String.valueOf(champs_email.getText())));
            paramsRegisterMail.add(new BasicNameValuePair("title", String.valueOf(champs_type.getText())));
            paramsRegisterMail.add(new BasicNameValuePair("message", String.valueOf(champs_com.getText())));
            paramsRegisterMail.add(new BasicNameValuePair("phone", String.valueOf(champs_tel.getText())));
            // "type" carries the subscription id from the client record, while "title" carries the
            // chosen request-type label.
            paramsRegisterMail.add(new BasicNameValuePair("type", ClientMeditel.sharedInstance().getmAbonnementId()));
            paramsRegisterMail.add(new BasicNameValuePair("raison_sociale", champs_raison_sociale.getText().toString()));

            // Only a saved locale of "ar" sends "ar"; any other locale sends "fr".
            String culture = "fr";

            if (Utils.loadLocale(getActivity()).equals("ar")) {
                culture = "ar";
            }

            paramsRegisterMail.add(new BasicNameValuePair("culture", culture));

            // The account number goes as "msisdn", beside the phone typed in the form (under
            // "phone" too it replaced the typed one). When the account has no number, an empty
            // value is sent instead.
            String number = ClientMeditel.sharedInstance().getmNumTel();

            if(number !=null) {
                paramsRegisterMail.add(new BasicNameValuePair("msisdn", number));
            }
            else {
                paramsRegisterMail.add(new BasicNameValuePair("msisdn", ""));
            }

            // All parameters are form-encoded in UTF-8 and appended as the query string, so a name
            // like "Ali B" travels as name=Ali+B.
            String url = "https://apps.mobile-operator.example/myaccount/api/backend/v7.8/frontoffice/services.php/api/registermail?"
                    + URLEncodedUtils.format(paramsRegisterMail, "utf-8");
            HttpGet httpget = new HttpGet(url);
            HttpClient httpclient = new DefaultHttpClient();

            try {
                // Any failure, such as a network error or a missing entity, is caught and logged,
                // which leaves json null and makes onPostExecute show the generic error.
                HttpResponse response = httpclient.execute(httpget);
                json = inputToStrint(response.getEntity().getContent());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Joins the lines without separators and uses the platform default charset. A read error
         * stops the loop and returns whatever was read before it.
         */
        private String inputToStrint(InputStream content) {

            String line;
            StringBuilder response = new StringBuilder();

            try {
                BufferedReader rd = new BufferedReader(new InputStreamReader(content));

                while ((line = rd.readLine()) != null) {
                    response.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response.toString();

        }

        @Override
        protected void onPostExecute(Void result) {

            // When the fragment is no longer attached, nothing touches the activity or the fields.
            if (!isAdded())
                return;
            ((MenuActivity) getActivity()).hideLoading();
            boolean sent = false;

            if (json != null) {
                try {

                    // Expects a header object with a status and, on failure, a messages array
                    // whose first entry has a title. Status "ok" in any case counts as success. A
                    // missing key or an empty messages array throws JSONException, which is logged
                    // without a toast and keeps the form.
                    JSONObject rootObj = new JSONObject(json);

                    JSONObject header = rootObj.getJSONObject("header");

                    if (header.getString("status").equalsIgnoreCase("OK")) {
                        sent = true;
                        Toast.makeText(getActivity(), getString(R.string.envoi_ok), Toast.LENGTH_LONG).show();

                    } else {

                        // The server's first message title is shown as the error text.
                        String message = ((JSONObject)header.getJSONArray("messages").get(0)).getString("title");
                        message = message.replace("cannot send email", "cannot send email");

                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.erreur), Toast.LENGTH_LONG).show();
            }

            // The form is cleared once the message is sent, and the type goes back to the
            // placeholder that validation rejects; after a failure it keeps what was typed.
            if (sent) {
                champs_raison_sociale.setText("");
                champs_name.setText("");
                champs_email.setText("");
                champs_tel.setText("");
                champs_type.setText("Type de demande");
                champs_com.setText("");
            }

            // Runs last, after the toast and any form reset.
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // Hides the indicator shown in onPreExecute, but only if the fragment is still
            // attached.
            super.onCancelled();

            if (!isAdded())
                return;
            ((MenuActivity) getActivity()).hideLoading();
        }
    }

    @Override
    public void onDetach() {
        // Hides the loading indicator when the fragment detaches, so a request still running can't
        // leave it on screen.
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }

}
