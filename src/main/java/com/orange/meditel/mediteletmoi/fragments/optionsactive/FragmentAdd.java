/*
 * Shows a screen for managing a list of preferred numbers. If no number is passed in, it offers to
 * add one; otherwise it offers to edit or delete the given one. init reads the list, selected
 * number, code and prices from the fragment arguments, picks the mode and wires the buttons, and a
 * TextWatcher keeps the buttons enabled to match the typed text. Edits and deletes first rebuild
 * jsonArray as old/new pairs, then post it after confirmation, while adds post the whole list plus
 * the new number and show the outcome in place. A contact picker, gated by a runtime permission on
 * newer devices, can fill the number field.
 */
package com.orange.meditel.mediteletmoi.fragments.optionsactive;

import cz.msebera.android.httpclient.Header;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.ConfirmationDialog;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.MarshmallowUtils;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAdd extends BaseFragment implements FragmentManager.OnBackStackChangedListener {
    /**
     * Existing preferred numbers from the "listnumber" argument; every request builder walks it in
     * order, so each entry keeps its position in the payload.
     */
    ArrayList<String> listnum = new ArrayList<>();
    /**
     * numberSelected chooses the mode: null or empty means add, anything else means edit or delete
     * of that number. code is sent unchanged in edit and delete requests.
     */
    String numberSelected = "", code = "";
    private TextView ajouter, supprimer, modifier, headconf, txt;
    private OrangeEditText contactEditText;
    private TextView mDescriptionText;
    /**
     * Number to add; read from the field when the field is tapped and again when the add button is
     * pressed, just before the dialog that leads to addNumberToFavoris.
     */
    private String numajouter;
    private LinearLayout header_top, addnumber;
    private TextView okconf;
    private Context mContext;
    /**
     * True in add mode; the TextWatcher uses it to decide which buttons to toggle.
     */
    boolean isFromAdd = true;
    private ImageView repertoire;
    /**
     * Payload shared between the update/delete builders and
     * deleteOrUpdateNumberFromFavorisOperation, so a builder has to fill it before the confirm
     * callback posts it.
     */
    private JSONArray jsonArray = null;
    private JSONObject jsonObject = null, jsonObjectdelete = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.v7_fragment_addnumber, container, false);
        contactEditText = (OrangeEditText) mView.findViewById(R.id.edittextgetcontact);
        ajouter = (TextView) mView.findViewById(R.id.ajoutersolde);
        modifier = (TextView) mView.findViewById(R.id.modifier);
        supprimer = (TextView) mView.findViewById(R.id.supprimer);
        // The header text belongs to the hosting activity's layout, not this fragment's, so it is
        // looked up through getActivity().
        headconf = (TextView) getActivity().findViewById(R.id.headTextView);
        txt = (TextView) mView.findViewById(R.id.headid);
        header_top = (LinearLayout) mView.findViewById(R.id.header_top);
        addnumber = (LinearLayout) mView.findViewById(R.id.linearelayoutaddnumber);
        repertoire = (ImageView) mView.findViewById(R.id.repertoirLL);
        okconf = (TextView) mView.findViewById(R.id.ok);
        mDescriptionText = (TextView) mView.findViewById(R.id.description_text);
        // The hosting activity; the network callbacks cast it to MenuActivity to show and hide the
        // loader.
        mContext = getActivity();
        init();
        return mView;
    }

    /**
     * Bundle key under which phoneNumberRecovery is kept across recreation.
     */
    public static final String PHONE_NUMBER_RECOVERY = "PHONE_NUMBER_RECOVERY";
    private String phoneNumberRecovery = "";
    private String modifyPrice = "";
    private String addPrice = "";

    public void init() {
        // Every value here comes from the fragment arguments, so they must be set before the view
        // is created.
        listnum = (ArrayList<String>) getArguments().getSerializable("listnumber");
        numberSelected = getArguments().getString("numberSelected");
        code = getArguments().getString("code");
        modifyPrice = getArguments().getString("modifyPrice");
        addPrice = getArguments().getString("addPrice");
        jsonArray = new JSONArray();
        jsonObject = new JSONObject();
        jsonObjectdelete = new JSONObject();
        // A non-empty selected number switches to edit/delete: add is hidden and the edit label
        // carries modifyPrice; otherwise only add is shown, labelled with addPrice.
        if (numberSelected != null && !numberSelected.equals("")) {
            isFromAdd = false;
            ajouter.setVisibility(View.GONE);
            modifier.setVisibility(View.VISIBLE);
            supprimer.setVisibility(View.VISIBLE);
            txt.setText(getResources().getString(R.string.num_pref_modifier_supprimer_sous_titre));
            modifier.setText(getString(R.string.pass_modifier_num_pref, modifyPrice));
            contactEditText.setText(numberSelected);
            // Just after setText the field always equals numberSelected, so the first branch runs:
            // edit disabled, delete enabled. The watcher is attached further down, so this setText
            // does not fire it.
            if (contactEditText.getText().length() != 0) {
                if (contactEditText.getText().toString().equals(numberSelected)) {
                    modifier.setEnabled(false);
                    supprimer.setEnabled(true);
                } else {
                    modifier.setEnabled(true);
                    supprimer.setEnabled(false);
                }
            }
        } else {
            isFromAdd = true;
            modifier.setVisibility(View.GONE);
            supprimer.setVisibility(View.GONE);
            ajouter.setVisibility(View.VISIBLE);
            ajouter.setText(getString(R.string.num_pref_add_price, addPrice));
            txt.setText(getResources().getString(R.string.ajouternvxnumheader));
            // On a fresh screen the field is empty, so add starts disabled until the watcher sees
            // text.
            if (contactEditText.getText().length() == 0) {
                ajouter.setEnabled(false);
            }
        }

        supprimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteNumberFromFavoris();
            }
        });

        modifier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNumberFromFavoris();
            }
        });

        contactEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // In add mode any non-empty text enables add. In edit mode, text equal to
                // numberSelected allows only delete, other text allows only edit, and empty text
                // disables both; e.g. with 0611111111 selected, typing 0611111112 enables edit and
                // disables delete.
                if (isFromAdd) {
                    if (charSequence.length() != 0) {
                        ajouter.setEnabled(true);
                    } else {
                        ajouter.setEnabled(false);
                    }
                } else {
                    if (charSequence.length() != 0) {
                        if (charSequence.toString().equals(numberSelected)) {
                            modifier.setEnabled(false);
                            supprimer.setEnabled(true);
                        } else {
                            modifier.setEnabled(true);
                            supprimer.setEnabled(false);
                        }
                    } else {
                        modifier.setEnabled(false);
                        supprimer.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        contactEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numajouter = contactEditText.getText().toString();
            }
        });

        ajouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numajouter = contactEditText.getText().toString();
                // Only ten-digit numbers starting with 06 pass, e.g. 0612345678; 612345678 or
                // +212612345678 get the error toast and no request is made.
                if (numajouter.length() == 10 && numajouter.startsWith("06")) {
                    String dialogConf = String.format(getResources().getString(R.string.ajoutnumpref), numajouter);

                    new ConfirmationDialog(getActivity(), true, R.style.FullHeightDialog, dialogConf, false, getResources().getString(R.string.v4_num_pref_grat_head), new ConfirmationDialog.ConfirmationListener() {

                        @Override
                        public void confirm() {
                            addNumberToFavoris();
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show();

                } else {
                    String msgerr = getResources().getString(R.string.msgerr);
                    Toast.makeText(getActivity(), msgerr, Toast.LENGTH_LONG).show();
                }
            }
        });


        okconf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen; okconf only becomes visible after an add reply has been
                // shown.
                getFragmentManager().popBackStack();
            }
        });

        repertoire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared Data.isGetContact flag and remembers the current text before
                // leaving for the contact picker.
                Data.isGetContact = true;
                phoneNumberRecovery = contactEditText.getText().toString();
                pickContact();
            }
        });
    }

    private void pickContact() {
        // Runtime permissions exist only from API 23, so older devices open the picker at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startPickContactActivity();
            return;
        }

        if (!MarshmallowUtils.areGranted(getActivity(), MarshmallowUtils.READ_CONTACTS_PERMISSIONS)) {
            // Request code 101 ties the answer back to onRequestPermissionsResult.
            requestPermissions(MarshmallowUtils.READ_CONTACTS_PERMISSIONS);
        } else {
            startPickContactActivity();
        }


    }

    private void requestPermissionReadContactResult(String[] permissions, int[] grantResultsNew) {
        // Only the first grant result decides; on refusal it just logs and the field is left as it
        // is.
        if (permissions.length > 0 && grantResultsNew[0] == PackageManager.PERMISSION_GRANTED) {
            startPickContactActivity();
        } else {
            Log.d("BaseFragment", "Permissions not granted by the end user !");
        }
    }

    private void startPickContactActivity() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Request code 0; onActivityResult checks neither it nor the result code.
        startActivityForResult(intent, 0);
    }

    private void requestPermissions(String[] permissions) {
        MarshmallowUtils.requestPermissions(this, permissions, 101, "We need to access to your contact infos to ...", false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResultsNew) {

        // Only code 101 is handled; any other code is ignored.
        switch (requestCode) {
            case 101: {
                requestPermissionReadContactResult(permissions, grantResultsNew);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the number remembered before the picker or a configuration change.
        if (savedInstanceState != null) {
            phoneNumberRecovery = savedInstanceState.getString(PHONE_NUMBER_RECOVERY, "");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PHONE_NUMBER_RECOVERY, phoneNumberRecovery);
    }

    /**
     * Builds one {old,new} object per listed number, keeping each number except numberSelected
     * unchanged and giving that one the field text. E.g. list [0611111111, 0622222222], selected
     * 0622222222, typed 0633333333 gives
     * [{old:0611111111,new:0611111111},{old:0622222222,new:0633333333}]. Nothing is sent until the
     * dialog is confirmed.
     */
    private void updateNumberFromFavoris() {
        jsonArray = new JSONArray();
        try {
            for (int i = 0; i < listnum.size(); i++) {
                jsonObject = new JSONObject();
                jsonObject.put("old", listnum.get(i));
                if (!numberSelected.equals(listnum.get(i))) {
                    jsonObject.put("new", listnum.get(i));
                } else {
                    jsonObject.put("new", contactEditText.getText().toString());
                }
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The message is formatted with the old number and the edit price.
        String dialogConf = String.format(getResources().getString(R.string.dialognumPrefModifier), numberSelected, modifyPrice);
        new ConfirmationDialog(getActivity(), true,
                R.style.FullHeightDialog,
                dialogConf,
                false,
                getResources().getString(R.string.v4_num_pref_grat_head),
                new ConfirmationDialog.ConfirmationListener() {
                    @Override
                    public void confirm() {
                        deleteOrUpdateNumberFromFavorisOperation(false);
                    }

                    @Override
                    public void cancel() {
                    }
                }).show();
    }

    /**
     * Same pairing as updateNumberFromFavoris, but the selected number's new value is the
     * four-letter string null, not a JSON null; e.g. selected 0622222222 yields
     * {old:0622222222,new:"null"}.
     */
    protected void deleteNumberFromFavoris() {
        jsonArray = new JSONArray();
        try {
            for (int i = 0; i < listnum.size(); i++) {
                jsonObject = new JSONObject();
                jsonObject.put("old", listnum.get(i));
                if (!numberSelected.equals(listnum.get(i))) {
                    jsonObject.put("new", listnum.get(i));
                } else {
                    jsonObject.put("new", "null");
                }
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String dialogConf = String.format(getResources().getString(R.string.dialognumPref), numberSelected);
        new ConfirmationDialog(getActivity(), true,
                R.style.FullHeightDialog,
                dialogConf,
                true,
                getResources().getString(R.string.v4_num_pref_grat_head),
                new ConfirmationDialog.ConfirmationListener() {
                    @Override
                    public void confirm() {
                        deleteOrUpdateNumberFromFavorisOperation(true);
                    }

                    @Override
                    public void cancel() {
                    }
                }).show();

    }

    /**
     * Posts whatever jsonArray the update or delete builder left, so one of them must run first;
     * isDelete only picks the action value.
     */
    protected void deleteOrUpdateNumberFromFavorisOperation(boolean isDelete) {
        // Culture is fr unless the saved locale is exactly ar.
        String lang = "fr";
        String l_Local = Utils.loadLocale(getActivity());
        if (l_Local.equals("ar")) {
            lang = "ar";
        }
        AsyncHttpClient client = HttpClient.getClient(mContext);
        RequestParams params = new RequestParams();
        params.put("token", ClientMeditel.sharedInstance().getmUdid());
        params.put("code", code);
        params.put("action", isDelete ? "delete" : "edit");
        // Here the array text is wrapped in literal double quotes, unlike in the add request.
        params.put("list_numbers", "\"" + jsonArray.toString() + "\"");
        params.put("culture", lang);

        client.post("https://apps.carrier.example/selfcare/v7.8/backend/web/configurePreferedNumber.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // When Services.TraitDisconnect handles the body, nothing after it runs, including
                // hideLoading.
                if (Services.TraitDisconnect(mContext, new String(responseBody))) {
                    return;
                }
                // A reply after the screen was left is dropped.
                if (!isAdded()) {
                    return;
                }

                String resultat = null;

                JSONObject alldata = null;

                // A body that is not JSON or has no success key leaves resultat null, which falls
                // through to the error dialog.
                try {
                    alldata = new JSONObject(new String(responseBody));

                    resultat = alldata.getString("success");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if ("true".equalsIgnoreCase(resultat)) {//true/false
                    // On success the result string is stored in shared preferences under the md5
                    // of another endpoint's address, then this screen is popped.
                    Utils.saveSharedPreferences(Utils.md5("https://apps.carrier.example/selfcare/v7.8/backend/web/getFreeNumbers.php"), new String(resultat), mContext);
                    FragmentAdd.this.getFragmentManager().popBackStack();
                } else {
                    // Any reply other than a true success shows an error confirmation dialog, and
                    // the screen stays open.
                    String msgerr = getResources().getString(R.string.prbeerr);
                    new ConfirmationDialog(getActivity(), false, true, "",
                            R.style.FullHeightDialog, msgerr, new ConfirmationDialog.ConfirmationListener() {
                        @Override
                        public void confirm() {

                        }

                        @Override
                        public void cancel() {

                        }
                    }).show();
                }
                ((MenuActivity) mContext).hideLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a transport failure only an info dialog is shown; the screen stays open.
                new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();
            }
        });
    }

    private void addNumberToFavoris() {
        // Checked before anything else, so offline no request is built and no loader appears.
        if (!Utils.isNetworkAvailable(mContext)) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
            return;
        }
        String lang = "fr";

        String l_Local = Utils.loadLocale(getActivity());

        if (l_Local.equals("ar")) {
            lang = "ar";
        }
        // Unlike edit and delete, add sends a flat array: the existing numbers in order followed
        // by numajouter, e.g. [0611111111, 0622222222, 0633333333], without surrounding quotes.
        JSONArray myJsonArray = new JSONArray();

        for (int i = 0; i < listnum.size(); i++) {
            myJsonArray.put(listnum.get(i));
        }

        myJsonArray.put(numajouter);

        AsyncHttpClient client = HttpClient.getClient(mContext);
        RequestParams params = new RequestParams();
        params.put("token", ClientMeditel.sharedInstance().getmUdid());
        // code is fixed to 1 here rather than taken from the argument.
        params.put("code", "1");
        params.put("list_numbers", myJsonArray.toString());
        params.put("culture", lang);
        params.put("action", "add");
        // 120000 ms, that is two minutes, for this request.
        client.setTimeout(120000);
        ((MenuActivity) mContext).showLoading();
        client.post("https://apps.carrier.example/selfcare/v7.8/backend/web/configurePreferedNumber.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Checked before isAdded, so a disconnect reply is handled even after the screen
                // has gone.
                if (Services.TraitDisconnect(mContext, new String(responseBody))) {
                    return;
                }
                // A reply after the screen was left is dropped, and its loader hidden.
                if (!isAdded()) {
                    ((MenuActivity) mContext).hideLoading();
                    return;
                }
                // message starts empty, so the description stays blank if parsing fails. If
                // success parses but message is missing, resultat keeps its value and message
                // stays empty.
                String resultat = null, message = "";
                JSONObject alldata = null;
                try {
                    alldata = new JSONObject(new String(responseBody));
                    resultat = alldata.getString("success");
                    message = alldata.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The form is swapped for a result panel in place instead of popping back.
                addnumber.setVisibility(View.GONE);
                headconf.setText(getResources().getString(R.string.conf));
                mDescriptionText.setText(message + "");
                // True gives a green header with dark text; anything else, including a null
                // resultat, gives red with white text.
                if (("true").equalsIgnoreCase(resultat)) {
                    String msgsucces = getResources().getString(R.string.msgsucces);
                    txt.setText(msgsucces);
                    txt.setTextColor(ContextCompat.getColor(getContext(), R.color.blackColor));
                    header_top.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.orange_green));

                } else {
                    String msgerror = getResources().getString(R.string.msgerror);
                    txt.setText(msgerror);
                    txt.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    header_top.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.orange_red));
                }

                // The OK button replaces add, and its listener pops the back stack.
                ajouter.setVisibility(View.GONE);
                okconf.setVisibility(View.VISIBLE);
                ((MenuActivity) mContext).hideLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Shows the error dialog and hides the loader that was shown before the post.
                new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();
                ((MenuActivity) mContext).hideLoading();
            }
        });
    }


    /**
     * Reads every phone row of the picked contact in cursor order, so lastNumber ends as the final
     * row. A cancelled pick or any lookup error leaves the list as read so far, often empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String lastNumber = "";
        List<String> allNumbers = new ArrayList<String>();
        Cursor phones = null;
        try {

            // data is null when the picker is cancelled; the resulting exception is caught below.
            Uri result = data.getData();
            String contactId = result.getLastPathSegment();
            phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
            final int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            if (phones.moveToFirst()) {
                while (phones.isAfterLast() == false) {
                    lastNumber = phones.getString(typeindex);
                    allNumbers.add(lastNumber);
                    phones.moveToNext();
                }
            }
        } catch (Exception e) {
            // nothing picked or the lookup failed: go on with the numbers read so far
        } finally {
            // Closed in finally so the cursor is released whether or not the lookup threw.
            if (phones != null) {
                phones.close();
            }
        }
        final CharSequence[] items = allNumbers.toArray(new String[allNumbers.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Strips dashes and spaces, then rewrites the country prefix as a leading 0. E.g.
                // "+212 6-12 34 56 78" becomes +212612345678 and then 0612345678, and
                // 00212612345678 also becomes 0612345678.
                String number = items[item].toString().replace("-", "").replaceAll(" ", "");

                if (number.startsWith("+212")) {
                    number = number.replace("+212", "0");
                }
                if (number.startsWith("00212")) {
                    number = number.replaceAll("00212", "0");
                }
                phoneNumberRecovery = number;
                contactEditText.setText(number);
            }
        });
        AlertDialog alert = builder.create();
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With no numbers nothing is shown and the field is left untouched.
        if (allNumbers.size() == 0) {
            return;
        }
        // With two or more numbers the chooser opens, but the code below still puts the last
        // number into the field at once, and a choice in the dialog then overwrites it. With
        // exactly one number no dialog appears.
        if (allNumbers.size() > 1) {
            alert.show();
        }
        // A blank last number stops here without touching the field.
        if (lastNumber != null && lastNumber.trim().length() == 0) {
            Log.d("BaseFragment", "Should get the recovery");
            return;
        }
        String number = lastNumber.toString();
        String normalizedNumber = lastNumber.toString().replace("-", "").replaceAll(" ", "");

        if (normalizedNumber.startsWith("+212")) {
            normalizedNumber = normalizedNumber.replace("+212", "0");
        }

        if (normalizedNumber.startsWith("00212")) {
            normalizedNumber = normalizedNumber.replaceAll("00212", "0");
        }

        // The stored value is normalized but the field gets the raw number; e.g.
        // phoneNumberRecovery becomes 0612345678 while the field shows +212 612345678.
        phoneNumberRecovery = normalizedNumber;
        contactEditText.setText(number);
    }

    @Override
    public void onBackStackChanged() {
        // Shows a fixed long toast each time it is called.
        Toast.makeText(getActivity(), "dwa", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDetach() {
        // Hides the MenuActivity loader when the fragment leaves its activity, which covers add
        // replies that are dropped once the screen is gone.
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }
}
