/*
 * Login form for viewing another mobile line's bills: the user types a phone number and a masked
 * code, and the button calls the web service. The request runs in the inner TaskLogin AsyncTask.
 * On success the parsed bill is stored in the shared Data holder and ListFacturesFragment is added
 * to R.id.contentBottomFacture. Error code 102 shows ErreurFactureFragment, and code 331
 * disconnects the app. A remember checkbox keeps the number and code in "meditel_preferences" and
 * in a JSON history that drives the history button. A contact picker can fill the number, asking
 * for the contacts permission at runtime from Marshmallow on.
 */
package com.orange.meditel.mediteletmoi.fragments.factures;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.activity.mesFactures.ErreurFactureFragment;
import com.orange.meditel.mediteletmoi.common.OrangeCheckBox;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.FactureModel;
import com.orange.meditel.mediteletmoi.model.Header;
import com.orange.meditel.mediteletmoi.utils.MarshmallowUtils;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MesFactures3gAuthFragment extends BaseFragment {

    private static final String MTAG = "MesFactures3gAuthFragment";
    private EditText numEditText;
    private OrangeEditText codeFidelioEditText;
    private OrangeCheckBox seSouvenirBox;
    private OrangeTextView btnLogin;
    private FragmentActivity mFragment;
    private Context mContext;
    /**
     * Parent bill screen. Only the one-argument constructor sets it, yet the history click and
     * TaskLogin.onPostExecute call it, so it must be passed in before those run.
     */
    private FacturesFragment mFacturesFragment;
    TextView lblHead;
    public ImageView repertoire;
    public final static String PHONE_NUMBER_PREFS_FACTU = "PHONE_NUMBER_PREFS_FACTU";
    public final static String CODE_FIDELIO = "CODE_FIDELIO";
    public final static String PHONE_NUMBER_RECOVERY = "PHONE_NUMBER_RECOVERY";

    /**
     * Phone number carried across the contact picker round trip and configuration changes;
     * onResume writes it back into the number field whenever it is non-empty.
     */
    private String phoneNumberRecovery = "";
    private TextView mHistoriqueBtn;

    public MesFactures3gAuthFragment() {
    }

    public MesFactures3gAuthFragment(FacturesFragment mFacturesFragment) {
        this.mFacturesFragment = mFacturesFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.authentification_factures3g, container, false);
        btnLogin = (OrangeTextView) rootView.findViewById(R.id.btnLogin);
        // The hosting activity; later code casts it to MenuActivity to show and hide the loading
        // indicator.
        mContext = getActivity();

        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callWS();
            }
        });
        rootView.findViewById(R.id.helpCodeImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialog infoDialog = new InfoDialog(getActivity(), R.style.FullHeightDialog, getString(R.string.info_autre_facture_new));
                infoDialog.show();
            }
        });

        numEditText = (EditText) rootView.findViewById(R.id.txtNumTel);
        codeFidelioEditText = (OrangeEditText) rootView.findViewById(R.id.txtCodefidelio);
        // Picks the code field font by saved locale: "ar" gets the Kufi font, any other value gets
        // Roboto.
        if (Utils.loadLocale(mContext).equals("ar"))
            codeFidelioEditText.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Regular.ttf"));
        else codeFidelioEditText.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf"));
        codeFidelioEditText.setTransformationMethod(new PasswordTransformationMethod());
        seSouvenirBox = (OrangeCheckBox) rootView.findViewById(R.id.se_souvenir_checkbox);
        ((TextView) rootView.findViewById(R.id.textView1)).setText(Html.fromHtml(getString(R.string.facture_authenti3g_expilaction_new)));

        // The button is enabled only when both fields are non-empty. If this field has text but
        // the code is empty, the state is left as it is; it is already disabled by the other
        // watcher or by the check after the preferences load.
        numEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (numEditText.getText().toString().length() != 0) {
                    if (codeFidelioEditText.getText().toString().length() != 0) {
                        enableButtonConnexion();
                    }
                } else {
                    disableButtonConnexion();
                }
            }
        });
        codeFidelioEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (codeFidelioEditText.getText().toString().length() != 0) {
                    if (numEditText.getText().toString().length() != 0) {
                        enableButtonConnexion();
                    }
                } else {
                    disableButtonConnexion();
                }
            }
        });

        // Before opening the picker, the current text is saved so onResume can restore it if the
        // pick yields nothing.
        repertoire = (ImageView) rootView.findViewById(R.id.repertoirLL);
        repertoire.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Data.isGetContact = true;
                phoneNumberRecovery = numEditText.getText().toString();
                pickContact();
            }
        });


        // Saved credentials prefill the form only when both keys are present; a failed or
        // unchecked login removes both keys by writing null.
        SharedPreferences preferences = getActivity().getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE);

        String numeroMobileSaved = preferences.getString("FACTURE_TELEPHONE_3G", null);
        String codeFidelioSaved = preferences.getString("FACTURE_CODE_FIDELIO_3G", null);

        if (numeroMobileSaved != null && codeFidelioSaved != null) {
            numEditText.setText(numeroMobileSaved);
            codeFidelioEditText.setText(codeFidelioSaved);
            seSouvenirBox.setChecked(true);
        }

        // Starts disabled unless both fields were prefilled, because the watchers only react to
        // later edits.
        if (numEditText.getText().toString().length() == 0 || codeFidelioEditText.getText().toString().length() == 0) {
            disableButtonConnexion();
        }

        mHistoriqueBtn = (TextView) rootView.findViewById(R.id.historique_button);
        mHistoriqueBtn.setVisibility(View.GONE);
        // The history button appears only when the cached history string is non-null, non-empty
        // and not the empty JSON array "[]".
        String mCachKeyHisotrique = Utils.getHistoriquePayerAutresFactures(getActivity());
        if (mCachKeyHisotrique != null && !mCachKeyHisotrique.equals("") && !mCachKeyHisotrique.equals("[]")) {
            mHistoriqueBtn.setVisibility(View.VISIBLE);
        } else {
            mHistoriqueBtn.setVisibility(View.GONE);
        }

        mHistoriqueBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands the number currently typed, possibly empty, to the parent's history view.
                mFacturesFragment.showHistorique(numEditText.getText().toString());
            }
        });


        return rootView;
    }

    /**
     * Hides the keyboard for both fields, then checks trimmed text, so whitespace-only input
     * counts as empty and shows an info dialog instead of starting the request.
     */
    private void callWS() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(numEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(codeFidelioEditText.getWindowToken(), 0);
        if (!numEditText.getText().toString().trim().equals("") && !codeFidelioEditText.getText().toString().trim().equals("")) {
            new TaskLogin(getActivity()).execute();

        } else {

            InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.empty_authentication_facture));
            infoDialog.show();
        }

    }

    /**
     * Below Android M permissions are granted at install, so the picker opens directly; otherwise
     * READ_CONTACTS is checked and requested first.
     */
    private void pickContact() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startPickContactActivity();
        } else {
            // We need to ask for the contact permission
            if (!MarshmallowUtils.areGranted(getActivity(), MarshmallowUtils.READ_CONTACTS_PERMISSIONS)) {
                // We don't have permission so prompt the user
                requestPermissions(MarshmallowUtils.READ_CONTACTS_PERMISSIONS);
            } else startPickContactActivity();
        }
    }

    /**
     * Only the first grant result is checked; the picker opens if it is PERMISSION_GRANTED,
     * otherwise the click just logs.
     */
    private void requestPermissionReadContactResult(String permissions[], int[] grantResults) {
        if (permissions.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPickContactActivity();
        } else Log.d("BaseFragment", "Permissions not granted by the end user !");
    }


    /**
     * We need to ask for the permission to the user on runtime
     * since Marshmallow
     *
     * @param permissions the wanted permission to have
     */
    private void requestPermissions(String[] permissions) {
        // Request code 101 must match the case in onRequestPermissionsResult, or the answer is
        // never routed back to the picker.
        MarshmallowUtils.requestPermissions(this, permissions,
                101,
                "We need to access to your contact infos to ...", false);
    }

    /**
     * Listener on permission answers
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Inspecting which callback was answered
        switch (requestCode) {
            case 101:
                requestPermissionReadContactResult(permissions, grantResults);
                break;
        }
    }

    /**
     * Handles the picker result without checking request or result code. A cancelled pick gives
     * null data; the exception is swallowed, and the finally block sees an empty list and an empty
     * phone, so only the log line runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Cursor cursor = null;
        String phone = "";
        List<String> allNumbers = new ArrayList<String>();
        int phoneIdx = 0;
        try {
            Uri result = data.getData();
            // The last segment of the picked contact URI is the contact id, used as the contact_id
            // filter on the phone-number table.
            String id = result.getLastPathSegment();
            cursor = getActivity().getContentResolver().query(
					/* URI.， 存取资料的位置 */
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					/* 欲取出的字段资料 */ null,
                    "contact_id=?",

					/* sql where子句 */
                    new String[]{id},

                    null);
            // Collects every number of the contact in cursor order; phone ends up holding the last
            // one read.
            phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    phone = cursor.getString(phoneIdx);
                    allNumbers.add(phone);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            // Builds the chooser in finally so it runs even after a failed query, using whatever
            // numbers were gathered.
            final CharSequence[] items = allNumbers.toArray(new String[allNumbers
                    .size()]);
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    String selectePhoneNumber = items[item].toString();

                    // Strips dashes and spaces, then turns a Moroccan international prefix into a
                    // local 0. For example "+212 612-345678" becomes "+212612345678", then
                    // "0612345678", and "00212612345678" becomes "0612345678".
                    selectePhoneNumber = selectePhoneNumber.replace("-", "");
                    selectePhoneNumber = selectePhoneNumber.replaceAll(" ", "");
                    if (selectePhoneNumber != null && selectePhoneNumber.startsWith("+212")) {
                        selectePhoneNumber = selectePhoneNumber.replace("+212", "0");
                    }
                    if (selectePhoneNumber != null && selectePhoneNumber.startsWith("00212")) {
                        selectePhoneNumber = selectePhoneNumber.replaceAll("00212", "0");
                    }
                    phoneNumberRecovery = selectePhoneNumber;

                    numEditText.setText(phoneNumberRecovery);
                }
            });
            AlertDialog alert = dialog.create();
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Several numbers show the chooser, which fills the field directly. A single number is
            // normalized into phoneNumberRecovery only, which onResume then puts in the field. No
            // number leaves phone empty and only logs.
            if (allNumbers.size() > 1) {
                alert.show();
            } else {
                if (phone != null && phone.trim().length() == 0) {
                    Log.d("BaseFragment", "Should get the recovery");
                } else {
                    Log.d("BaseFragment", "Should get the chosen phone number instead !");
                    String phoneFinal = phone.toString();
                    phoneFinal = phoneFinal.replace("-", "");
                    phoneFinal = phoneFinal.replaceAll(" ", "");
                    if (phoneFinal != null && phoneFinal.startsWith("+212")) {
                        phoneFinal = phoneFinal.replace("+212", "0");
                    }
                    if (phoneFinal != null && phoneFinal.startsWith("00212")) {
                        phoneFinal = phoneFinal.replaceAll("00212", "0");
                    }


                    phoneNumberRecovery = phoneFinal;
                }
            }
        }
    }

    /**
     * Uses request code 0, which onActivityResult does not inspect.
     */
    private void startPickContactActivity() {
        Intent contactPicker = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactPicker, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = getActivity();
        // Restores the number saved by onSaveInstanceState under PHONE_NUMBER_RECOVERY, defaulting
        // to empty.
        if (savedInstanceState != null) {
            phoneNumberRecovery = savedInstanceState.getString(PHONE_NUMBER_RECOVERY, "");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PHONE_NUMBER_RECOVERY, phoneNumberRecovery);
    }

    private void enableButtonConnexion() {
        btnLogin.setEnabled(true);
    }

    private void disableButtonConnexion() {
        btnLogin.setEnabled(false);
    }

    /**
     * History is a JSON array of objects with num, code and name. A number already present
     * (compared ignoring case) only gets its code replaced, and its name stays. Otherwise a new
     * entry is appended, e.g. "[]" plus num "0612345678" gives one entry. A missing or empty cache
     * starts a new array.
     */
    private void saveDataToCacheForHistorique(String nomTuteur, String code, String num) {
        try {

            JSONArray jsonArray = null;
            String mcache = Utils.getHistoriquePayerAutresFactures(getActivity());

            if (mcache != null && mcache.length() > 0) {
                jsonArray = new JSONArray(mcache);
                boolean isTelExist = false;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.getString("num").equalsIgnoreCase(num)) {
                        isTelExist = true;
                        jsonObject.put("code", code);
                        break;
                    }

                }
                if (!isTelExist) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("num", num);
                    jsonObject.put("code", code);
                    jsonObject.put("name", nomTuteur);
                    jsonArray.put(jsonObject);
                }
            } else {
                jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("num", num);
                jsonObject.put("code", code);
                jsonObject.put("name", nomTuteur);
                jsonArray.put(jsonObject);
            }
            // Written back whole; a JSONException skips the write and leaves the old cache
            // unchanged.
            Utils.setHistoriquePayerAutresFactures(getActivity(), jsonArray.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the bill login off the main thread. The constructor argument is unused, and the
     * WSManager instance is taken when the task is created.
     */
    class TaskLogin extends AsyncTask<Void, Void, JSONObject> {
        String num, codeFideolio, token, numConnected;
        boolean isOnline = false;
        com.orange.meditel.mediteletmoi.ws.WSManager ws = WSManager.getInstance(getActivity());

        public TaskLogin(Context context) {
        }

        /**
         * Runs on the main thread: shows loading and snapshots the code, number and session values
         * (number and device id) that onPostExecute saves and forwards.
         */
        @Override
        protected void onPreExecute() {
            ((MenuActivity) mContext).showLoading();
            codeFideolio = codeFidelioEditText.getText().toString();
            ClientMeditel mClientMT = ClientMeditel.sharedInstance();
            numConnected = mClientMT.getmNumTel();
            token = mClientMT.getmUdid();
            num = numEditText.getText().toString();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            ConnectivityManager cm = (ConnectivityManager) getActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // When offline, returns null with isOnline false, so onPostExecute can tell "no
            // connection" apart from a failed call.
            isOnline = com.orange.meditel.mediteletmoi.ws.WSManager.isOnline(cm);
            if (!isOnline) {
                return null;
            }
            // The service gets "ar" for an Arabic locale and "fr" for anything else.
            String language = "";
            if (Utils.loadLocale(getActivity()).equals("ar")) {
                language = "ar";
            } else {
                language = "fr";
            }
            // Sends the session token with the number and code currently in the fields and the
            // language.
            JSONObject json =
                    ws.getListFacturesMobileAutre(token, numEditText.getText().toString(), codeFidelioEditText.getText().toString(), language);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Dropped once the bill screen around this one is left: this one stays added, but the
            // container that the next screen goes in is gone with it.
            if (getActivity() == null || !mFacturesFragment.isAdded()) {
                return;
            }
            if (json != null) {
                Header header = Header.parse(json.toString());
                // The header status string is parsed as a boolean, so any value other than "true"
                // (ignoring case) is treated as failure.
                if (!Boolean.parseBoolean(header.getStatus())) {
                    ((MenuActivity) mContext).hideLoading();

                    // Code 331 marks the session as expired, stores the server message for later
                    // display and disconnects the app.
                    if ("331".equals(header.getCode())) {
                        Data.SessionExpired = true;
                        Data.SessionExpiredMessage = header.getMessage();

                        Services.DisconnectApp(mContext);
                        ((MenuActivity) mContext).hideLoading();
                        return;
                    }

                    String message = org.apache.commons.lang3.StringEscapeUtils.unescapeJava(header.getMessage());


                    // Code 102 still updates or clears the remembered credentials according to the
                    // checkbox, then shows the error message as a screen in the bottom container
                    // instead of a dialog.
                    if ("102".equals(header.getCode())) {
                        String message1 = message;
                        if (seSouvenirBox.isChecked()) {
                            SharedPreferences preferences = getActivity().getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("FACTURE_TELEPHONE_3G", "" + num);
                            editor.putString("FACTURE_CODE_FIDELIO_3G", "" + codeFideolio);
                            editor.apply();
                        } else {
                            SharedPreferences preferences = getActivity().getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            // Writing null through the editor removes the key, so the next
                            // onCreateView finds no saved pair and leaves the form empty.
                            editor.putString("FACTURE_TELEPHONE_3G", null);
                            editor.putString("FACTURE_CODE_FIDELIO_3G", null);
                            editor.apply();
                        }
                        Utils.addFragment(getActivity(), new ErreurFactureFragment(message1), R.id.contentBottomFacture, false);
                    } else {

                        InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, message);
                        infoDialog.show();
                    }


                } else {
                    // History is updated only when remember is checked. Parsing errors are
                    // swallowed, so navigation to the list still happens even if
                    // Data.factureContent was not refreshed.
                    try {
                        if (seSouvenirBox.isChecked()) {
                            String mNomTuteur = json.getJSONObject("response").optString("nomComplet");
                            saveDataToCacheForHistorique(mNomTuteur, codeFideolio, num);
                        }

                        Data.factureCompte.setNum(num);
                        // The parsed bill lives in the static Data holder, where the list screen
                        // reads it.
                        Data.factureContent = FactureModel.getFacture(json.getJSONObject("response"), mContext, header);
                        Data.factureContent.setHeaderMsg(header.getLabelHeader());
                    } catch (Exception e) {
                    }

                    // Cleared so onResume does not put an old picked number back after a
                    // successful login.
                    phoneNumberRecovery = "";
                    boolean clearInputs = true;
                    SharedPreferences preferences = getActivity().getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE);

                    if (seSouvenirBox.isChecked()) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("FACTURE_TELEPHONE_3G", "" + num);
                        editor.putString("FACTURE_CODE_FIDELIO_3G", "" + codeFideolio);
                        editor.apply();
                        clearInputs = false;
                    } else {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("FACTURE_TELEPHONE_3G", null);
                        editor.putString("FACTURE_CODE_FIDELIO_3G", null);
                        editor.apply();
                        clearInputs = true;
                    }

                    // Tells the parent that the list being shown belongs to another line rather
                    // than the user's own.
                    mFacturesFragment.isIsfromAutreFacturesList = true;
                    // The list gets the parent, a false flag and the header message. Its arguments
                    // mark it as not the user's own bills and carry the number used.
                    ListFacturesFragment listFacturesFragment = new ListFacturesFragment(mFacturesFragment, false, header.getMessage());
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isMesFactures", false);
                    bundle.putString("numTelClient", num);
                    listFacturesFragment.setArguments(bundle);
                    Utils.addFragment(getActivity(), listFacturesFragment, R.id.contentBottomFacture, false);
                    // Fields are emptied only when nothing is remembered, so a remembered pair
                    // stays visible on return.
                    if (clearInputs) {
                        numEditText.setText("");
                        codeFidelioEditText.setText("");
                    }
                    ((MenuActivity) mContext).hideLoading();
                }
            } else {
                // Null JSON means either the connectivity check failed or the service returned
                // nothing; each case has its own message.
                if (!isOnline) {

                    InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
                    infoDialog.show();
                } else {

                    InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.error_data));
                    infoDialog.show();
                }
                ((MenuActivity) mContext).hideLoading();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies a number picked from contacts or restored from saved state once the view is
        // visible again.
        if (phoneNumberRecovery != null && !phoneNumberRecovery.equals("")) {
            numEditText.setText(phoneNumberRecovery);
        }
    }

    /**
     * Fills both fields, ticks remember and logs in at once, so a successful call also saves the
     * pair to preferences and history.
     */
    public void addToEditTexts(String num, String code) {
        numEditText.setText(num);
        codeFidelioEditText.setText(code);
        seSouvenirBox.setChecked(true);

        callWS();
    }

    public void hideButtonHistorique() {
        mHistoriqueBtn.setVisibility(View.GONE);
    }

    /**
     * Hides the loading indicator when the fragment detaches, so a request still running does not
     * leave it on screen.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }
}
