package com.orange.meditel.mediteletmoi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.utils.Service;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact Fragment.
 *
 */

public class Contact extends BaseFragment {

    /**
     * This key is checked on creation, but nothing is restored from it.
     */
    private static final String KEY_CONTENT = "TestFragment:Content";

    private static final String TAG = "Contact";

    Button bContacter;

    EditText champs_name;
    EditText champs_email;
    EditText champs_com;
    EditText champs_tel;
    EditText champs_raison_sociale;
    Button champs_type;
    Fragment mFragment;
    private Context context;
    TextView lblHead;

    Button centre_relation_client;
    Button centre_fidelisation;
    Button service_renseignement;
    Button b_spinner;
    TextView txt_form;
    TextView appel_crc;
    TextView appel_cf;
    TextView appel_sr;
    TextView bas_cf;
    TextView bas_sr;
    Spinner spinner1;
    Button creButton;

    TextView txt_spinner;
    String currentButtonName;

    public static Contact newInstance() {
        return new Contact();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
        }

    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.contact, container, false);
        mFragment = this;
        // The root view consumes touches so they do not pass through to the screen underneath.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        context = getActivity();

        lblHead = (TextView) (v.findViewById(R.id.headTextView));
        lblHead.setText(getString(R.string.Contacter));

        centre_relation_client = (Button) v.findViewById(R.id.crc);
        centre_fidelisation = (Button) v.findViewById(R.id.cf);
        service_renseignement = (Button) v.findViewById(R.id.sr);
        creButton = (Button) v.findViewById(R.id.creButton);


        // Each service button follows the same steps: store its label for the dialog title, hide
        // the keyboard, then offer to dial its number.
        creButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentButtonName = getString(R.string.cre);
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(champs_name.getWindowToken(), 0);
                // Dialog() already shows the dialog before returning it.
                Dialog(context, "178").show();
            }
        });

        centre_relation_client.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                currentButtonName = getString(R.string.crc);
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(champs_name.getWindowToken(), 0);
                Dialog(context, "121").show();

            }
        });
        centre_fidelisation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentButtonName = getString(R.string.cf);
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(champs_name.getWindowToken(), 0);
                Dialog(context, "131").show();

            }
        });
        service_renseignement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentButtonName = getString(R.string.sr);
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(champs_name.getWindowToken(), 0);
                Dialog(context, "2424").show();

            }
        });


        // These fields are assigned before any click listener can run, because the listeners fire
        // only after the view is returned.
        champs_name = (EditText) v.findViewById(R.id.edit_name);
        champs_email = (EditText) v.findViewById(R.id.edit_email);
        champs_com = (EditText) v.findViewById(R.id.edit_com);
        champs_tel = (EditText) v.findViewById(R.id.edit_tel);
        champs_raison_sociale = (EditText) v.findViewById(R.id.raisonSocialEditText);
        champs_type = (Button) v.findViewById(R.id.b_spinner);
        bContacter = (Button) v.findViewById(R.id.btn_envoyer);


        bContacter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((MenuActivity) context).showLoading();

                String name = champs_name.getText().toString();
                String mail = champs_email.getText().toString();
                String tel = champs_tel.getText().toString();
                String TextCom = champs_com.getText().toString();
                String textType = champs_type.getText().toString();
                // Sending requires all of the following: a non-empty name, a valid email, a
                // 10-character phone starting with "0" (such as "0612345678"), a message, a chosen
                // type and a company name.
                if (name.length() > 0 && Service.isMaileVali(mail) && tel.length() == 10 && tel.startsWith("0")
                        && TextCom.length() > 0 && !textType.equals("Type de demande") && champs_raison_sociale.getText().toString().length() > 0) {

                    RegisterMail registerMail = new RegisterMail();
                    registerMail.execute();
                } else {
                    // Only the first failing field is reported, checked in this order. Every
                    // branch hides the loading indicator that was shown above.
                    if (champs_raison_sociale.getText().toString().length() == 0) {
                        Toast.makeText(context, getResources().getString(R.string.champs_vide_raison_sociale), Toast.LENGTH_LONG).show();
                        ((MenuActivity) context).hideLoading();

                    } else if (name.length() == 0) {
                        Toast.makeText(context, getResources().getString(R.string.champs_vide_name), Toast.LENGTH_LONG).show();
                        ((MenuActivity) context).hideLoading();

                    } else if (mail.length() == 0) {
                        ((MenuActivity) context).hideLoading();
                        Toast.makeText(context, getString(R.string.champs_vide_email), Toast.LENGTH_SHORT).show();
                    } else if (!Service.isMaileVali(mail)) {
                        ((MenuActivity) context).hideLoading();
                        Toast.makeText(context, getString(R.string.verifier_email), Toast.LENGTH_SHORT).show();
                    } else if (tel.length() == 0) {
                        ((MenuActivity) context).hideLoading();
                        Toast.makeText(context, getResources().getString(R.string.champs_vide_tel), Toast.LENGTH_LONG).show();
                    } else if (tel.length() != 10 || !tel.startsWith("0")) {
                        ((MenuActivity) context).hideLoading();
                        Toast.makeText(context, getResources().getString(R.string.verifier_num_telephone), Toast.LENGTH_LONG).show();
                    } else if (textType.equals(getString(R.string.hint_spinner_contact))) {
                        ((MenuActivity) context).hideLoading();
                        Toast.makeText(context, getResources().getString(R.string.champs_vide_type), Toast.LENGTH_LONG).show();
                    } else if (TextCom.length() == 0) {
                        ((MenuActivity) context).hideLoading();
                        Toast.makeText(context, getResources().getString(R.string.champs_vide_com), Toast.LENGTH_LONG).show();
                    }


                }
            }
        });
        ClientMeditel client = ClientMeditel.sharedInstance();


        // Enterprise clients see only the cre block. All other client types have the cre block
        // hidden.
        switch (client.getmClientType()) {
            case PREPAYE:

                v.findViewById(R.id.creRL).setVisibility(View.GONE);
                break;
            case POSPAYE:

                v.findViewById(R.id.creRL).setVisibility(View.GONE);
                break;
            case PLAFONNE:

                v.findViewById(R.id.creRL).setVisibility(View.GONE);
                break;
            case HYPRIDE:

                v.findViewById(R.id.creRL).setVisibility(View.GONE);
                break;
            case ENTREPRISE:
                v.findViewById(R.id.crcRL).setVisibility(View.GONE);
                v.findViewById(R.id.cfRL).setVisibility(View.GONE);
                v.findViewById(R.id.srRL).setVisibility(View.GONE);
                break;
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These views are looked up in the activity once it exists.
        txt_form = (TextView) getActivity().findViewById(R.id.txt_form);
        champs_type.setText(getString(R.string.hint_spinner_contact));
        appel_crc = (TextView) getActivity().findViewById(
                R.id.txt_appel1);
        appel_cf = (TextView) getActivity().findViewById(
                R.id.txt_appel2);
        appel_sr = (TextView) getActivity().findViewById(
                R.id.txt_appel3);

        bas_cf = (TextView) getActivity().findViewById(
                R.id.txt_bas_2);
        bas_sr = (TextView) getActivity().findViewById(
                R.id.txt_bas_3);
        // b_spinner has the same id as champs_type, so choosing an option changes the text that
        // validation checks.
        b_spinner = (Button) getActivity().findViewById(R.id.b_spinner);
        b_spinner.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(champs_name.getWindowToken(), 0);
                SpinnerContact(getActivity()).show();
            }
        });

    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in, and the user still places the call.
     * The title combines the button label stored by the caller with the number.
     */
    private Dialog Dialog(final Context context, final String appel) {
        final AlertDialog adb;

        final Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel://" + appel));
        adb = new AlertDialog.Builder(getActivity()).create();
        adb.setTitle(currentButtonName + " : " + appel);
        adb.setMessage("Voulez-vous lancer l'appel ?");
        adb.setButton("Appeler", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(callIntent);
            }
        });
        adb.setButton2("Non, Merci", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                adb.dismiss();
            }
        });
        adb.show();
        return adb;
    }

    /**
     * This sends the form as a GET request off the UI thread and reports the JSON result on the UI
     * thread.
     */
    private class RegisterMail extends AsyncTask<Void, Void, Void> {
        private String json = null;

        @Override
        protected Void doInBackground(Void... voids) {
            // Field values are read straight from the views on the background thread.
            List<NameValuePair> values = new ArrayList<NameValuePair>();
            values.add(new BasicNameValuePair("name", String
                    .valueOf(champs_name.getText())));
            values.add(new BasicNameValuePair("email", String
                    .valueOf(champs_email.getText())));
            values.add(new BasicNameValuePair("title", String
                    .valueOf(champs_type.getText())));
            values.add(new BasicNameValuePair("message", String
                    .valueOf(champs_com.getText())));
            values.add(new BasicNameValuePair("phone", String.valueOf(champs_tel
                    .getText())));
            values.add(new BasicNameValuePair("type", ClientMeditel.sharedInstance().getmAbonnementId()));

            values.add(new BasicNameValuePair("raison_sociale", champs_raison_sociale
                    .getText().toString()));

            // The account number goes as "msisdn", or an empty string when there is none, beside
            // the phone typed in the form (under "phone" too it replaced the typed one).
            String tel = ClientMeditel.sharedInstance().getmNumTel();

            if (tel != null)
                values.add(new BasicNameValuePair("msisdn", tel));
            else
                values.add(new BasicNameValuePair("msisdn", ""));

            // The parameters are URL-encoded as UTF-8 into the query string.
            String url = "https://services.example/app/api/backend/v7.8/frontoffice/services.php/api/registermail?"
                    + URLEncodedUtils.format(values, "utf-8");
            HttpGet httpGet = new HttpGet(url);
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                // On any network or read exception json stays null, and onPostExecute then shows
                // the generic error.
                json = inputToStrint(httpEntity.getContent());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Lines are joined without separators. A read failure returns whatever was read up to that
         * point.
         */
        private String inputToStrint(InputStream content) {
            StringBuilder builder = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        content));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return builder.toString();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Texts go through the kept activity, as the answer may come after the screen is left.
            boolean sent = false;
            if (json != null) {
                try {
                    // The expected shape is {"header":{"status":..., "messages":[{"title":...}]}}.
                    // Any status other than "OK" (in any case) shows the first message title.
                    JSONObject jsonObject = new JSONObject(json)
                            .getJSONObject("header");


                    if (jsonObject.getString("status").equalsIgnoreCase(
                            "OK")) {
                        sent = true;
                        Toast.makeText(context,
                                context.getString(R.string.envoi_ok),
                                Toast.LENGTH_LONG).show();
                    } else {
                        JSONArray messagesJSON = jsonObject.getJSONArray("messages");
                        String message = ((JSONObject) messagesJSON.get(0)).getString("title").replace("cannot send email", "cannot send email");
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException jSONEx) {
                    // A malformed reply is only logged. No toast is shown, but the loading
                    // indicator is still hidden below.
                    jSONEx.printStackTrace();
                }
            } else {
                Toast.makeText(context,
                        context.getString(R.string.erreur),
                        Toast.LENGTH_LONG).show();
            }
            ((MenuActivity) context).hideLoading();
            // The form is cleared once the message is sent; after a failure it keeps what was
            // typed. The type goes back to the literal placeholder text.
            if (sent) {
                champs_name.setText("");
                champs_email.setText("");
                champs_tel.setText("");
                champs_type.setText("Type de demande");
                champs_com.setText("");
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * This offers three request types. The chosen label is written into b_spinner, the same button
     * the form reads as the type.
     */
    public Dialog SpinnerContact(Context c) {
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                c, android.R.layout.select_dialog_item);

        adapter.add(getString(R.string.assistance_title_header));
        adapter.add(getString(R.string.operation));
        adapter.add(getString(R.string.reclamation));

        AlertDialog.Builder b = new AlertDialog.Builder(c);
        b.setTitle("Objet");
        b.setIcon(0);
        b.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {

                b_spinner.setText(adapter.getItem(which));
            }
        });
        return b.create();

    }

}
