/*
 * Lets the user view, add, delete and pick beneficiaries for cellular data sharing, with the list
 * kept on a remote backend. The list is loaded by getNumbers when the view is created. The form
 * plus a confirmation dialog drives addNumber, and the adapter's deleteBenef drives deleteNumber.
 * All three POST requests end in handleServerResp, which replaces mList, refreshes the adapter and
 * updates the count/max label. A second path fills the form from the device contacts: pickContact,
 * an optional permission request, the system picker, then onActivityResult. Picking a row calls
 * addBenefToForm, which saves the number and name to shared preferences and pops the back stack.
 */
package com.orange.meditel.mediteletmoi.fragments.cellularsharing;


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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.ChoiceCallback;
import com.orange.meditel.dialogs.ChoiceDialog;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.AdapterShareCellularDataBeneficiary;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.Beneficiary;
import com.orange.meditel.mediteletmoi.model.Header;
import com.orange.meditel.mediteletmoi.model.IndexResp;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.MarshmallowUtils;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single ChoiceDialog serves both the add and the delete confirmations, and its listener tells
 * them apart by the label of the button chosen. The list and the limits exist only as the last
 * server response left them.
 */
public class ShareCellularDataAddBeneficiaryFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private Context mContext;
    /**
     * Replaced by the parsed header of every successful response; its view title and label header
     * are written to the two title views before its code is checked.
     */
    private Header mHeader = new Header();

    // Shared preferences keys of the chosen beneficiary ...
    public static final String BENEF_NUMBER = "benef_number";
    public static final String BENEF_NAME = "benef_name";

    // shared views ...
    private NestedScrollView mSCFormBeneficiaryScroll;
    private OrangeTextView mSCFormBeneficiaryInfoText;
    private LinearLayout mSCFormBeneficiaryInputsContainer;
    private OrangeEditText mSCFormBeneficiaryNumber;
    private ImageView mSCFormBeneficiaryIconContact;
    private OrangeEditText mSCFormBeneficiaryName;
    private OrangeTextView mSCFormBeneficiaryBtnAdd;
    private OrangeTextView mSCFormBeneficiaryMyListCount;
    private RecyclerView mSCFormBeneficiarRecycler;
    /**
     * Replaced wholesale, not mutated, on each handled response. The positions passed to
     * deleteBenef and addBenefToForm index into this list, so they are only valid against the
     * latest list given to the adapter.
     */
    public List<Beneficiary> mList = new ArrayList<>();
    private AdapterShareCellularDataBeneficiary mAdapterShareCellularDataBeneficiary;
    private OrangeTextView headerTitle;
    private OrangeTextView frameTitle;
    /**
     * Holds the last number written into the number field from a picked contact, after the
     * separators and the +212/00212 prefixes have been normalized.
     */
    private String phoneNumberRecovery = "";

    /**
     * Count and maximum as strings from the server's response object. Both stay empty until the
     * first handleServerResp, and mMax is parsed as an int when Add is pressed.
     */
    private String mCount = "";
    private String mMax = "";
    /**
     * Copied from the response's can_delete value, defaulting to "1" when the key is absent; it is
     * public so code outside this class can read it.
     */
    public String mCaneDelete = "1";
    /**
     * Position of the row awaiting delete confirmation; -1 means no row has been chosen, and the
     * delete branch of the choice listener does nothing in that case.
     */
    private int deletedBenifPosi = -1;

    /**
     * Built in onCreate and given its listener in onViewCreated. The same instance shows the add
     * confirmation, the delete confirmation and the "already exists" and "max reached" notices.
     */
    private ChoiceDialog mPopUpChoice;
    private IndexResp mIndexResp = null;

    private boolean wasKeyboardOpen = false;

    private ShareCellularDataFormFragment mShareCellularDataFormFragment;

    /**
     * Public no-argument constructor, as the platform needs to recreate fragments; on that path
     * mShareCellularDataFormFragment stays null.
     */
    public ShareCellularDataAddBeneficiaryFragment() {

    }

    public ShareCellularDataAddBeneficiaryFragment(ShareCellularDataFormFragment pShareCellularDataFormFragment) {
        mShareCellularDataFormFragment = pShareCellularDataFormFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later cast of mContext to MenuActivity relies on this fragment being attached to a
        // MenuActivity.
        mContext = getActivity();
        // Created here so that it exists before onViewCreated attaches its choice listener.
        mPopUpChoice = new ChoiceDialog(mContext);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String lang = ((Utils.loadLocale(mContext).equals("ar"))) ? "ar" : "fr";
        Bundle params = new Bundle();
        params.putString("Segment", ""+ ClientMeditel.sharedInstance().getmAbonnement());
        params.putString("Langue", ""+lang);

        // Called on every view creation, and again before each back navigation below.
        Utils.removeChoosenBenef(mContext);
        View view = inflater.inflate(R.layout.share_cellular_data_beneficiary, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView _ic_back = (ImageView) view.findViewById(R.id.back);
        _ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.removeChoosenBenef(mContext);
                handelBack();
            }
        });
        // Back Click by Back Button
        getView().setFocusableInTouchMode(true);
        // The root view must hold focus to receive key events; without it the OnKeyListener below
        // never sees the BACK key.
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one press navigates back once. Returning true
                // consumes the event so the activity does not also handle it.
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    Utils.removeChoosenBenef(mContext);
                    handelBack();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // These lookups go through the inherited mView rather than the view parameter.
        headerTitle = (OrangeTextView) mView.findViewById(R.id.title);
        frameTitle = (OrangeTextView) mView.findViewById(R.id.title_frame);
        mSCFormBeneficiaryScroll = (NestedScrollView) mView.findViewById(R.id.SCFormBeneficiaryScroll);
        mSCFormBeneficiaryInfoText = (OrangeTextView) mView.findViewById(R.id.SCFormBeneficiaryInfoText);
        mSCFormBeneficiaryInputsContainer = (LinearLayout) mView.findViewById(R.id.SCFormBeneficiaryNumberContainer);
        mSCFormBeneficiaryNumber = (OrangeEditText) mView.findViewById(R.id.SCFormBeneficiaryNumber);
        mSCFormBeneficiaryIconContact = (ImageView) mView.findViewById(R.id.SCFormBeneficiaryNumberContact);
        mSCFormBeneficiaryName = (OrangeEditText) mView.findViewById(R.id.SCFormBeneficiaryName);
        mSCFormBeneficiaryBtnAdd = (OrangeTextView) mView.findViewById(R.id.SCFormBeneficiaryBtnAdd);
        mSCFormBeneficiaryMyListCount = (OrangeTextView) mView.findViewById(R.id.SCFormBeneficiaryMyListCount);
        mSCFormBeneficiarRecycler = (RecyclerView) mView.findViewById(R.id.SCFormBeneficiaryMyList);

        // The adapter is given this fragment along with the list, which is still empty at this
        // point and is only filled after getNumbers succeeds.
        mAdapterShareCellularDataBeneficiary = new AdapterShareCellularDataBeneficiary(mContext, mList, this);
        mSCFormBeneficiarRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        mSCFormBeneficiarRecycler.setAdapter(mAdapterShareCellularDataBeneficiary);

        // Both fields report to afterTextChanged, which keeps the Add button enabled only while
        // both are non-empty.
        mSCFormBeneficiaryNumber.addTextChangedListener(this);
        mSCFormBeneficiaryName.addTextChangedListener(this);
        mSCFormBeneficiaryIconContact.setOnClickListener(this);
        mSCFormBeneficiaryBtnAdd.setOnClickListener(this);

        // The form stays hidden until the list request returns header code 200.
        mSCFormBeneficiaryScroll.setVisibility(View.GONE);

        mPopUpChoice.setOnChoiceListener(new ChoiceCallback() {
            @Override
            public void onCall(Object pResp) {
                // The dialog reports the label of the button pressed. The add confirmation's
                // positive label is suppression_line_pop_up_oui and the delete confirmation's is
                // supp, so these two labels must stay distinct. A "no"
                // (suppression_line_pop_up_non) or an OK on a notice matches neither branch and
                // does nothing.
                if (getString(R.string.suppression_line_pop_up_oui).equals(pResp)) {
                    //pass confirmation Yes option ...
                    Beneficiary beneficiary = new Beneficiary(mSCFormBeneficiaryNumber.getText().toString(), mSCFormBeneficiaryName.getText().toString(), "", 0L, false);
                    // The beneficiary is built from the raw field text, and the duplicate check
                    // compares that exact string with each msisdn in mList. So "0612345678" and
                    // "06 12 34 56 78" do not count as the same number here.
                    if (!checkIfNumberAlreadyChosen(beneficiary.getMsisdn())) {
                        addNumber(beneficiary);
                        Bundle params = new Bundle();
                        params.putString("msisdn", ""+ ClientMeditel.sharedInstance().getmNumTel());
                        params.putString("Segment", ""+ ClientMeditel.sharedInstance().getmAbonnement());
                        Utils.trackEvent(mContext, "ajouter_bénéficiaire", params);
                    } else {
                        // Shown as a notice: empty positive label, mon_bonus_ok as the only
                        // button.
                        mPopUpChoice.showChoice("", getString(R.string.mon_bonus_ok), getString(R.string.text_already_exist), getString(R.string.pop_up_title_add), true);
                    }
                } else if (getString(R.string.supp).equals(pResp)) {
                    // on Deleting Choice pop up option selected
                    if(deletedBenifPosi != -1) {
                        // Uses the position stored by the most recent deleteBenef call.
                        deleteNumber(mList.get(deletedBenifPosi));
                        Bundle params = new Bundle();
                        params.putString("msisdn", ""+ ClientMeditel.sharedInstance().getmNumTel());
                        params.putString("Segment", ""+ ClientMeditel.sharedInstance().getmAbonnement());
                        Utils.trackEvent(mContext, "supprimer_bénéficiaire", params);
                    }
                }
            }
        });

        // Done on the name field only hides the keyboard; returning true keeps the default action
        // from also running.
        mSCFormBeneficiaryName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.hideKeyboard((MenuActivity) mContext);
                    return true;
                }
                return false;
            }
        });

        // The list is fetched again each time the view is created, for example when returning to
        // this fragment.
        getNumbers();
    }

    @Override
    public void onDetach() {
        // Hides the loading indicator so it does not stay on screen if the fragment leaves while a
        // request is still pending.
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.SCFormBeneficiaryNumberContact:
                pickContact();
                break;
            case R.id.SCFormBeneficiaryBtnAdd:
                // Add is allowed only while the list size differs from the server's max. For
                // example, with max "5" and 5 rows, the max-reached notice is shown instead of the
                // confirmation.
                if(mList.size() != Integer.parseInt(mMax)) {
                    // The format check runs first, so the confirmation only appears for a
                    // 10-character number starting with 0.
                    if (validate()) {
                        mPopUpChoice.showChoice(getString(R.string.suppression_line_pop_up_oui),
                                getString(R.string.suppression_line_pop_up_non),
                                getString(R.string.text_sure_to_add), getString(R.string.pass_header_confirmation),
                                false);
                    }
                } else {
                    mPopUpChoice.showChoice("", getString(R.string.mon_bonus_ok), getString(R.string.text_add_max), getString(R.string.pop_up_title_add), true);
                }
        }
    }

    /**
     * Entry point for a row's delete action. It only records the position and asks for
     * confirmation; deleteNumber runs from the choice listener once the supp button is chosen.
     */
    public void deleteBenef(int pPosi) {
        deletedBenifPosi = pPosi;
        mPopUpChoice.showChoice(getString(R.string.supp),
                getString(R.string.suppression_line_pop_up_non),
                getString(R.string.text_sure_to_delete),
                getString(R.string.text_deleting),
                false);
    }

    private void pickContact() {
        // Below API 23, runtime permissions do not apply, so the picker starts directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startPickContactActivity();
        } else {
            // Marsh Mallow Check Permissions ...
            boolean areGranted = MarshmallowUtils.areGranted(mContext, MarshmallowUtils.READ_CONTACTS_PERMISSIONS);
            if (!areGranted) {
                // Request Permissions here ! The contact is picked once they are granted
                requestPermissions(MarshmallowUtils.READ_CONTACTS_PERMISSIONS);
            } else {
                startPickContactActivity();
            }
        }
    }

    private void startPickContactActivity() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Request code 0; onActivityResult does not check the request code or the result code.
        startActivityForResult(intent, 0);
    }

    /**
     * Distinguishes this fragment's contacts permission callback in onRequestPermissionsResult.
     */
    private final int REQUEST_CONTACTS_PERMISSION_CODE = 101;

    private void requestPermissions(String[] pPermissions) {
        // Passes this fragment as the requester, so the user's answer comes back through
        // onRequestPermissionsResult below.
        MarshmallowUtils.requestPermissions(this, pPermissions, REQUEST_CONTACTS_PERMISSION_CODE, "We need to access to your contact infos to ...", false);
    }

    /**
     * CALLBACK Invoked by the System after the End user take action (Grant/Deny the permission)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CONTACTS_PERMISSION_CODE:
                requestPermissionReadContactResult(permissions, grantResults);
                break;
        }
    }

    private void requestPermissionReadContactResult(String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. If granted, the picker opens; otherwise the
        // refusal is only logged and the form is unchanged.
        if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPickContactActivity();
        } else {
            Log.d("BaseFragment", "Permissions not granted by the end user !");
        }
    }

    /**
     * Reads the picked contact's display name and every phone number it has, then fills the form.
     * Any exception while reading stops collection, but the finally block still closes the cursors
     * and offers whatever numbers were gathered.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        Cursor cursor = null;
        Cursor cursor2 = null;
        String name = "";
        String num = "";
        // Collects every number of the contact; num also ends up holding the last one read, or ""
        // if none was read.
        final List<String> phones = new ArrayList<String>();
        try {
            Uri result = data.getData();
            cursor2 = mContext.getContentResolver().query(result, null, null, null, null);
            if (cursor2 != null && cursor2.moveToFirst()) {
                // The first row of the picked contact URI gives the name, the contact id and the
                // has-phone flag.
                name = cursor2.getString(cursor2.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String id = cursor2.getString(cursor2.getColumnIndex(ContactsContract.Contacts._ID));
                String hasPhone = cursor2.getString(cursor2.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // The platform stores HAS_PHONE_NUMBER as "1" when the contact has at least one
                // number; only then are the phone rows queried.
                int test = Integer.valueOf(hasPhone);
                if (test == 1) {
                    // Selects the phone rows whose CONTACT_ID equals the picked contact's id.
                    cursor = mContext.getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                    while (cursor.moveToNext()) {
                        num = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phones.add(num);
                    }
                }
            }
        } catch (Exception e) {
            // ignored: the numbers read so far are still offered below
        } finally {
            // Both cursors are closed here whether reading succeeded or threw.
            if (cursor2 != null) {
                cursor2.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            // Copied into a separate local because name is reassigned above and so cannot be
            // captured by the anonymous listener.
            String mName = name;
            final CharSequence[] items = phones.toArray(new String[phones.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Shows the raw numbers as list items; the normalization happens only when one is
            // tapped.
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // Normalize the selected number to the local format

                    String mNum = items[item].toString();
                    // Example: "+212 612-345678" loses its dashes and spaces to become
                    // "+212612345678", then the prefix becomes a single 0, giving "0612345678".
                    mNum = mNum.toString().replace("-", "").replaceAll(" ", "");
                    if (mNum.startsWith("+212"))
                        mNum = mNum.replace("+212", "0");
                    if (mNum.startsWith("00212"))
                        mNum = mNum.replaceAll("00212", "0");
                    phoneNumberRecovery = mNum;
                    mSCFormBeneficiaryNumber.setText(phoneNumberRecovery);
                    mSCFormBeneficiaryName.setText(mName);
                }
            });
            AlertDialog alert = builder.create();
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // With two or more numbers the user picks one from the dialog. With exactly one, num
            // already holds it and it is applied directly. With none, nothing is filled in.
            if (phones.size() > 1) {
                // there is multiple numbers to select from ...
                alert.show();
            } else {
                // num is still "" when the contact has no number or reading failed before any
                // number was read.
                if (num != null && num.trim().length() == 0) {
                    // Should get the recovery ... (Just in case !)
                    Log.d("BaseFragment", "Should get the recovery");
                } else {
                    // Should get the chosen phone number instead !
                    Log.d("BaseFragment", "Should get the chosen phone number instead !");
                    // Same normalization as in the dialog listener, applied to the single number
                    // found.
                    num = num.toString().replace("-", "").replaceAll(" ", "");
                    if (num.startsWith("+212"))
                        num = num.replace("+212", "0");
                    if (num.startsWith("00212"))
                        num = num.replaceAll("00212", "0");
                    phoneNumberRecovery = num;
                    mSCFormBeneficiaryNumber.setText(phoneNumberRecovery);
                    mSCFormBeneficiaryName.setText(name);
                }
            }
        }
    }

    /**
     * Returns true when the number field is invalid, and in that case also shows a warning and
     * clears the field. An empty field counts as invalid. Example: "06 12-34 56 78" becomes
     * "0612345678", which is 10 characters, starts with 0 and parses as a number, so it returns
     * false. "+212612345678" normalizes to the same value and also passes.
     */
    private boolean handleInputNumber() {
        boolean error = true;
        String mNum = mSCFormBeneficiaryNumber.getText().toString();
        if (mNum != null && mNum.length() != 0) {
            mNum = mNum.toString().replace("-", "").replaceAll(" ", "");
            error = mNum.length() < 10;
            String msisdnWithoutLeadingPlus = mNum.replaceAll(" ", "");
            String finalMsisdn = "";
            if (msisdnWithoutLeadingPlus.startsWith("+212"))
                msisdnWithoutLeadingPlus = msisdnWithoutLeadingPlus.replace("+212", "0");
            if (msisdnWithoutLeadingPlus.startsWith("00212"))
                msisdnWithoutLeadingPlus = msisdnWithoutLeadingPlus.replaceAll("00212", "0");
            finalMsisdn = msisdnWithoutLeadingPlus;
            if (msisdnWithoutLeadingPlus.length() != 10) {
                error = true;
            } else {
                if (!msisdnWithoutLeadingPlus.startsWith("0")) {
                    error = true;
                }
            }
            try {
                // Any character that is not part of a number, such as a letter, makes parsing fail
                // and marks the input invalid.
                Double.parseDouble(finalMsisdn);
            } catch (Exception e) {
                error = true;
            }
        }
        if (error) {
            AlertDialog.Builder warningTelephoneNumber = new AlertDialog.Builder(mContext);
            warningTelephoneNumber.setMessage(getString(R.string.verifier_num_telephone));
            warningTelephoneNumber.setNegativeButton(getString(R.string.dialog_info_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Utils.hideKeyboard((MenuActivity) mContext);
                }
            });
            warningTelephoneNumber.show();
            mSCFormBeneficiaryNumber.setText("");
        }
        return error;
    }

    /**
     * Linear scan of mList comparing exact strings; the first match ends the loop.
     */
    private boolean checkIfNumberAlreadyChosen(String pNumber) {
        boolean verif = false;
        for (Beneficiary mBeneficiary : mList) {
            if (pNumber.equals(mBeneficiary.getMsisdn())) {
                verif = true;
                break;
            }
        }
        return verif;
    }

   /**
    * Pops the top back stack entry of the hosting activity, returning to the previous fragment.
    */
   private void handelBack() {
       ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
    }

    /**
     * Saves the chosen row's msisdn and name under BENEF_NUMBER and BENEF_NAME, then navigates
     * back.
     */
    public void addBenefToForm(int pPosition) {
        Utils.saveSharedPreferences(BENEF_NUMBER, mList.get(pPosition).getMsisdn(), mContext);
        Utils.saveSharedPreferences(BENEF_NAME, mList.get(pPosition).getName(), mContext);
        handelBack();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after each edit of either field; the button is enabled only while both the number
        // and the name are non-empty.
        mSCFormBeneficiaryBtnAdd.setEnabled(mSCFormBeneficiaryNumber.getText().length() > 0 && mSCFormBeneficiaryName.getText().length() > 0);
    }

    /**
     * Checks the raw field text without normalizing it. "0612345678" passes, but "+212612345678"
     * fails because it is 13 characters, and so does "06 12 34 56 78".
     */
    private Boolean validate() {
        if (mSCFormBeneficiaryNumber.getText().toString() == null || mSCFormBeneficiaryNumber.getText().toString().equals("")) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.champs_vide_tel)).show();
            return false;
        }
        if ((!(mSCFormBeneficiaryNumber.getText().toString().length() == 10) || !mSCFormBeneficiaryNumber.getText().toString().startsWith("0"))) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.tel_incorrect)).show();
            return false;
        }
        return true;
    }

    private void getNumbers() {
        // With no network, only the connection-required notice is shown and no request is made.
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams mParams = new RequestParams();
            mParams.put("culture", ((Utils.loadLocale(mContext).equals("ar")) ? "ar" : "fr"));
            mParams.put("token", ClientMeditel.sharedInstance().getmUdid());
            // The timeout is in milliseconds: 240000 ms is four minutes.
            client.setTimeout(240000);
            client.post("https://apps.example/app/api/backend/v7.8/share/relatives/list", mParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {
                    ((MenuActivity) mContext).hideLoading();
                    try {
                        // The body is parsed twice, as a JSONObject for handleServerResp and
                        // through Header.parse for the header fields.
                        JSONObject json = new JSONObject(new String(response));
                        mHeader = Header.parse(new String(response));
                        headerTitle.setText(mHeader.getViewTile());
                        frameTitle.setText(mHeader.getLabelHeader());
                        // Comparing the code as a string works whatever numeric type getCode
                        // returns. Code 331 flags the session as expired, stores its message and
                        // disconnects the app.
                        if ("331".equals("" + mHeader.getCode())) {
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = mHeader.getMessage();
                            Services.DisconnectApp(mContext);
                        } else if ("200".equals("" + mHeader.getCode())) {
                            mSCFormBeneficiaryInfoText.setText(mHeader.getMessage());
                            // The form becomes visible only on code 200, after the info text has
                            // been set from the header message.
                            mSCFormBeneficiaryScroll.setVisibility(View.VISIBLE);
                            handleServerResp(json);
                        } else {
                            new InfoDialog(mContext, R.style.FullHeightDialog, mHeader.getMessage()).show();
                        }
                    } catch (JSONException e) {
                        // A malformed body is only printed; the loading indicator was already
                        // hidden above.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] errorResponse, Throwable e) {
                    ((MenuActivity) mContext).hideLoading();
                    // Network or HTTP failures show a generic error notice.
                    new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();
                }
            });
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }
    }

    private void addNumber(Beneficiary pBeneficiary) {
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams mParams = new RequestParams();
            mParams.put("culture", ((Utils.loadLocale(mContext).equals("ar")) ? "ar" : "fr"));
            mParams.put("token", ClientMeditel.sharedInstance().getmUdid());
            // The msisdn is sent exactly as typed, since the beneficiary was built from the raw
            // field text.
            mParams.put("msisdn", pBeneficiary.getMsisdn());
            mParams.put("name", pBeneficiary.getName());
            Log.d("PREDEV", "ShareCellularDataAddBeneficiaryFragment addNumber : https://apps.example/app/api/backend/v7.8/share/relatives/add");
            client.setTimeout(240000);
            client.post("https://apps.example/app/api/backend/v7.8/share/relatives/add", mParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {
                    ((MenuActivity) mContext).hideLoading();
                    try {
                        JSONObject json = new JSONObject(new String(response));
                        mHeader = Header.parse(new String(response));
                        headerTitle.setText(mHeader.getViewTile());
                        frameTitle.setText(mHeader.getLabelHeader());
                        if ("331".equals("" + mHeader.getCode())) {
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = mHeader.getMessage();
                            Services.DisconnectApp(mContext);
                        } else if ("200".equals("" + mHeader.getCode())) {
                            // A 200 response carries the updated list in the same shape as the
                            // list request. The fields are cleared only on success, so after a
                            // failure the user can retry without retyping.
                            handleServerResp(json);
                            mSCFormBeneficiaryNumber.setText("");
                            mSCFormBeneficiaryName.setText("");
                        } else {
                            new InfoDialog(mContext, R.style.FullHeightDialog, mHeader.getMessage()).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] errorResponse, Throwable e) {
                    ((MenuActivity) mContext).hideLoading();
                    new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();
                }
            });
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }
    }

    private void deleteNumber(Beneficiary pBeneficiary) {
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams mParams = new RequestParams();
            mParams.put("culture", ((Utils.loadLocale(mContext).equals("ar")) ? "ar" : "fr"));
            mParams.put("token", ClientMeditel.sharedInstance().getmUdid());
            mParams.put("msisdn", pBeneficiary.getMsisdn());
            client.setTimeout(240000);
            // Only the msisdn identifies the row to delete; the server replies with the remaining
            // list.
            client.post("https://apps.example/app/api/backend/v7.8/share/relatives/delete", mParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {
                    ((MenuActivity) mContext).hideLoading();
                    try {
                        JSONObject json = new JSONObject(new String(response));
                        mHeader = Header.parse(new String(response));
                        headerTitle.setText(mHeader.getViewTile());
                        frameTitle.setText(mHeader.getLabelHeader());
                        if ("331".equals("" + mHeader.getCode())) {
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = mHeader.getMessage();
                            Services.DisconnectApp(mContext);
                        } else if ("200".equals("" + mHeader.getCode())) {
                            // Refreshes the list and counter from the post-delete response.
                            handleServerResp(json);
                        } else {
                            new InfoDialog(mContext, R.style.FullHeightDialog, mHeader.getMessage()).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] errorResponse, Throwable e) {
                    ((MenuActivity) mContext).hideLoading();
                    new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();
                }
            });
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }
    }

    /**
     * Shared by all three request handlers. It reads the "response" object's count, max,
     * can_delete and items, defaulting to "0", "0" and "1" when a key is missing. For example,
     * count 2 and max 5 show "2/5".
     */
    private void handleServerResp(JSONObject pJsonObject) {
        mCount = pJsonObject.optJSONObject("response").optString("count", "0");
        mMax = pJsonObject.optJSONObject("response").optString("max", "0");
        mCaneDelete = pJsonObject.optJSONObject("response").optString("can_delete", "1");

        mSCFormBeneficiaryMyListCount.setText(mCount+"/"+mMax);

        // The items array is turned back into text and handed to Beneficiary.parse, which builds
        // the new list.
        mList = Beneficiary.parse(pJsonObject.optJSONObject("response").optJSONArray("items") + "");
        // Because mList is a new list object, the adapter has to be handed the new reference here.
        mAdapterShareCellularDataBeneficiary.refreshData(mList);
    }

}
