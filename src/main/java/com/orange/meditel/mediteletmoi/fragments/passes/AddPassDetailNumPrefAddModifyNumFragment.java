/*
 * Lets the user add a preferred number to a pass, or replace its current one, and sends the change
 * to a backend. The arguments supply the pass and the currently selected number; an empty selected
 * number puts the screen in add mode, and any other value puts it in modify mode. Text that is
 * typed, picked from contacts or restored from saved state all passes through phoneNumberRecovery,
 * which onResume writes back into the input field. Tapping the submit label runs local checks and
 * then a form POST; a success response opens the result fragment with the server's message and
 * status. Picking a contact may first ask for the contacts permission, then starts a pick activity
 * and reduces the chosen contact's phone numbers to one.
 */
package com.orange.meditel.mediteletmoi.fragments.passes;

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
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.ObjPass;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.MarshmallowUtils;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPassDetailNumPrefAddModifyNumFragment extends BaseFragment implements View.OnClickListener {


    private TextView mAddNumPref;
    /**
     * Number the pass already has, read from the arguments; an empty string selects add mode in
     * init and is also compared against the input to reject an unchanged number.
     */
    private String numberSelected;
    /**
     * Filled only in handleSubmitButton, just before the request, and sent as the "old" and "new"
     * parameters.
     */
    private String mOld, mNew;
    /**
     * Set by init from numberSelected and read only when submitting, to choose what goes into
     * mOld.
     */
    private boolean isAdd = false;
    private ImageView repertoirLL;
    /**
     * Bundle key under which phoneNumberRecovery is saved and restored across fragment recreation.
     */
    public static final String PHONE_NUMBER_RECOVERY = "PHONE_NUMBER_RECOVERY";
    /**
     * Latest number to show in the field; kept current by the text watcher, the contact picker and
     * the directory click, and written back into the field by onResume.
     */
    private String phoneNumberRecovery = "";

    private ObjPass data;
    private ImageView ivIcon;
    private OrangeTextView tvTitle,
            tvSubTitle, tvDescrption, tvPassModifier;
    /**
     * Created in onCreateView, so onResume and the listeners rely on the view having been inflated
     * first.
     */
    public OrangeEditText numEditText;
    private FragmentActivity mContext;
    private RelativeLayout mContent;

    public AddPassDetailNumPrefAddModifyNumFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            // Restores the number typed before recreation; init only replaces it with
            // numberSelected when it comes back empty.
            phoneNumberRecovery = savedInstanceState.getString(PHONE_NUMBER_RECOVERY, "");
        }

        // récupérer les paramètres
        try {
            // A failure while reading the arguments is only logged, and data and numberSelected
            // keep their defaults.
            data = getArguments().getParcelable("data");
            numberSelected = getArguments().getString("numberSelected", "");
        } catch (Exception e) {
            Log.e("error catched", "exception", e);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the recovery value lets a recreated fragment show what the user had typed or
        // picked, not just the original selected number.
        outState.putString(PHONE_NUMBER_RECOVERY, phoneNumberRecovery);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The back handler is attached here, not in onCreateView, so it is set again on every
        // resume, and it needs mView to exist already.
        handleClickBackButton();

        // Runs after init and handleNumEditText, so the field ends with the recovery value.
        // Because the text watcher is already attached, this also enables or disables the submit
        // label: restoring "0612345678" enables it, an empty value disables it.
        numEditText.setText(phoneNumberRecovery);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("fragment", "AddPassDetailNumPrefAddModifyNumFragment");

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_add_pass_detail_num_pref, container, false);

        Utils.setStatusBarColorBlack(getActivity());
        mContext = getActivity();
        ivIcon = (ImageView) mView.findViewById(R.id.icone_add_pass_detail);
        tvTitle = (OrangeTextView) mView.findViewById(R.id.tv_add_pass_detail_title);
        tvSubTitle = (OrangeTextView) mView.findViewById(R.id.tv_add_pass_detail_subtitle);
        tvDescrption = (OrangeTextView) mView.findViewById(R.id.tv_add_pass_detail_description);
        tvPassModifier = (OrangeTextView) mView.findViewById(R.id.tv_pass_detail_modifier);

        mAddNumPref = (TextView) mView.findViewById(R.id.tv_add_num_pref);

        numEditText = (OrangeEditText) mView.findViewById(R.id.numEditText);
        repertoirLL = (ImageView) mView.findViewById(R.id.repertoirLL);

        mContent = (RelativeLayout) mView.findViewById(R.id.content_layout);

        // populate calls init first, so the mode, listeners and text watcher are all in place
        // before the view is returned.
        populate();
        return mView;
    }

    private void init() {
        // The content stays hidden until populate has filled the title, subtitle and icon, and
        // populate makes it visible again at the end.
        mContent.setVisibility(View.GONE);

        mAddNumPref.setText(getString(R.string.pass_title_header_num_pref_add));
        // Add mode shows the "add" header and label; modify mode hides the add label and shows the
        // modification price in the submit text only when it is above zero, otherwise a text
        // without a price.
        if (numberSelected.equals("")) {
            isAdd = true;
            ((OrangeTextView) mView.findViewById(R.id.headTextView)).setText(R.string.pass_title_header_num_pref);
            mAddNumPref.setVisibility(View.VISIBLE);
            tvPassModifier.setText(getString(R.string.pass_ajouter_num_pref));
        } else {
            isAdd = false;
            ((OrangeTextView) mView.findViewById(R.id.headTextView)).setText(R.string.pass_title_header_num_pref_add_detail);
            mAddNumPref.setVisibility(View.GONE);
            if (data.getModification_price() > 0)
                tvPassModifier.setText(getString(R.string.pass_modifier_num_pref, String.valueOf(data.getModification_price())));
            else
                tvPassModifier.setText(getString(R.string.pass_modifier_num_pref_without_params));
        }

        // When nothing was restored, seeds the recovery value so that onResume shows the
        // preselected number rather than an empty field.
        if (phoneNumberRecovery.equals("")) {
            // On a first start, or when nothing was typed, this seeds the recovery value with the
            // selected number (empty in add mode), so onResume shows that value.
            phoneNumberRecovery = numberSelected;
        }

        tvPassModifier.setOnClickListener(this);
        repertoirLL.setOnClickListener(this);
        handleNumEditText();
    }

    private void handleNumEditText() {
        // The text is set before the watcher is attached, so this first setText does not change
        // phoneNumberRecovery or the enabled state; the explicit length check below disables
        // submit for an empty start.
        numEditText.setText(numberSelected);
        if (numEditText.getText().length() == 0) {
            tvPassModifier.setEnabled(false);
        }
        numEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Every edit is copied into the recovery value, so saving state or leaving for the
                // contact picker keeps what was typed.
                phoneNumberRecovery = arg0.toString();
                if (arg0.length() > 0) {
                    tvPassModifier.setEnabled(true);
                } else {
                    tvPassModifier.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        numEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Validates when the hardware Enter key or the keyboard's Done action
                        // fires. It only warns and never submits; sending happens only through the
                        // submit label.
                        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                                || (actionId == EditorInfo.IME_ACTION_DONE)) {
                            String lineTel = numEditText.getText().toString();
                            boolean testFormTel = true;
                            if (lineTel != null) {
                                // The raw length decides the first value: 13 or 10 and above
                                // counts as acceptable, under 10 as invalid. The normalised checks
                                // below can only turn it invalid.
                                if (lineTel.length() == 13) {
                                    testFormTel = false;
                                } else if (lineTel.length() < 10) {
                                    testFormTel = true;
                                } else {
                                    testFormTel = false;
                                }
                                // Normalisation drops spaces and maps a leading +212 or 00212 to
                                // 0. For example "+212 612345678" becomes "+212612345678", then
                                // "0612345678", which has 10 digits and starts with 0, so no
                                // warning appears.
                                String replaceAll = lineTel
                                        .replaceAll(" ", "");
                                if (replaceAll.startsWith("+212")) {
                                    replaceAll = replaceAll.replace("+212", "0");
                                }
                                if (replaceAll.startsWith("00212")) {
                                    replaceAll = replaceAll.replaceAll("00212", "0");
                                }
                                if (replaceAll.length() != 10) {
                                    testFormTel = true;
                                } else if (!replaceAll.startsWith("0")) {
                                    testFormTel = true;
                                }
                                try {
                                    // The parse is used only as a numeric check; a value such as
                                    // "06-1234567" throws and is marked invalid.
                                    Double.parseDouble(replaceAll);
                                } catch (Exception e) {
                                    Log.e("error catched", "exception", e);
                                    // not a number: treat as invalid
                                    testFormTel = true;
                                }
                            }
                            if (testFormTel) {
                                AlertDialog.Builder alertDI = new AlertDialog.Builder(
                                        getActivity());
                                alertDI.setMessage(getString(R.string.verifier_num_telephone));
                                alertDI.setNegativeButton("Ok",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which)

                                            {
                                                // Closing the warning puts the focus back on the
                                                // field and asks for the soft keyboard so the user
                                                // can correct the number straight away.
                                                numEditText.requestFocus();
                                                InputMethodManager imm;
                                                imm = (InputMethodManager) getActivity().getSystemService(
                                                        Context.INPUT_METHOD_SERVICE);
                                                imm.showSoftInput(
                                                        numEditText,
                                                        InputMethodManager.SHOW_IMPLICIT);
                                            }
                                        });
                                alertDI.show();
                            }
                        }
                        // Returning false leaves the action unconsumed, so the editor's default
                        // handling for Done or Enter still runs.
                        return false;
                    }
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Populate the pass modifier!
     */
    private void populate() {
        init();

        tvDescrption.setText(R.string.ajouternvxnum);
        tvPassModifier.setVisibility(View.VISIBLE);
        tvTitle.setText(data.getName());
        tvSubTitle.setText(data.getDelai_pass());
        // Chooses the icon from the pass option value; any value other than 1 to 5 keeps the icon
        // set by the layout.
        if (data.getOption() == 1) {
            ivIcon.setImageResource(R.drawable.national);
        } else if (data.getOption() == 2) {
            ivIcon.setImageResource(R.drawable.internet);
        } else if (data.getOption() == 3) {
            ivIcon.setImageResource(R.drawable.sms_pass);
        } else if (data.getOption() == 5) {
            ivIcon.setImageResource(R.drawable.pass_international_globe_slider);
        } else if (data.getOption() == 4) {
            ivIcon.setImageResource(R.drawable.pass_aeroplane_slider);
        }


        mContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repertoirLL: {
                // The current text is saved before leaving for the contact picker, so it can be
                // shown again if no number comes back from the pick.
                phoneNumberRecovery = numEditText.getText().toString();
                pickContact();
            }
            break;

            case R.id.tv_pass_detail_modifier: {
                try {
                    // Any exception thrown while submitting is only logged, and the screen stays
                    // as it is.
                    handleSubmitButton();
                } catch (Exception e) {
                    Log.e("error catched", "exception", e);
                }


            }
            break;
        }
    }

    private void pickContact() {
        // For versions < API-M
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startPickContactActivity();
        }
        // For versions >= API-M
        else {
            // Verify if the permission is found !
            if (!MarshmallowUtils.areGranted(getActivity(), MarshmallowUtils.READ_CONTACTS_PERMISSIONS)) {
                requestPermissions(MarshmallowUtils.READ_CONTACTS_PERMISSIONS);
            } else {
                startPickContactActivity();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // READ_CONTACTs
            case 101:
                requestPermissionReadContactResult(permissions, grantResults);
                break;
            default:
                break;
        }
    }

    private void requestPermissionReadContactResult(String[] permissions, int[] grantResults) {
        // Only the first result is checked, which matches the permission array this fragment
        // requests; a refusal is just logged and no picker opens.
        if (permissions.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPickContactActivity();
        } else {
            Log.d("BaseFragment", "Permissions not granted by the end user !");
        }
    }

    private void startPickContactActivity() {
        final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Request code 0 is not checked in onActivityResult, which handles every result it
        // receives as a contact pick.
        startActivityForResult(intent, 0);
    }

    private void requestPermissions(String[] permissions) {
        MarshmallowUtils.requestPermissions(this,
                permissions, 101,
                "We need to access to your contact infos to ...", false);
    }

    /**
     * Checks run in this order: network, empty field, unchanged number, then format. Each failure
     * shows its own dialog and sends nothing.
     */
    private void handleSubmitButton() throws Exception {
        // verify if connection available
        if (Utils.isNetworkAvailable(mContext)) {
            // verify if tel empty
            if (numEditText.getText() == null
                    || numEditText.getText().toString().equals("")) {

                InfoDialog dialog1 = new InfoDialog(getActivity(), R.style.FullHeightDialog, getString(R.string.champs_vide_tel));
                dialog1.show();
            }
            // verify for the same number
            else if (numEditText.getText().toString().equals(numberSelected)) {
                InfoDialog dialog = new InfoDialog(getActivity(), R.style.FullHeightDialog, getString(R.string.pass_edit_error_new_number));
                dialog.show();
            } else {
                // verification of the phone number ... starting with 0 !
                if (!(numEditText.getText().toString().length() == 10 && numEditText.getText().toString().startsWith("0"))) {
                    InfoDialog dialog = new InfoDialog(getActivity(), R.style.FullHeightDialog, getString(
                            R.string.tel_incorrect));
                    dialog.show();
                }
                // verification ok
                else {
                    // Show loading
                    ((MenuActivity) getActivity())
                            .showLoading();
                    // In add mode the old value is sent as the literal string "null"; in modify
                    // mode it is the number the pass had when the screen opened.
                    if (isAdd) {
                        mOld = "null";
                        mNew = numEditText.getText().toString();
                    } else {
                        mOld = numberSelected;
                        mNew = numEditText.getText().toString();
                    }
                    try {

                        String locale = Utils.loadLocale(getActivity());

                        // Any saved locale other than "ar" is sent to the server as "fr".
                        if (locale.equals("ar")) {
                            locale = "ar";
                        } else {
                            locale = "fr";
                        }

                        // The loading indicator shown above is hidden in the response callbacks,
                        // or when the fragment detaches.
                        AsyncHttpClient client = HttpClient.getClient(mContext);

                        RequestParams params = new RequestParams();
                        params.put("token",
                                ClientMeditel.sharedInstance().getmUdid());
                        params.put("code", data.getCode());
                        params.put("old", mOld);
                        params.put("new", mNew);
                        params.put("culture", locale);

                        client.post("https://apps.example/app/api/backend/v7.8/prefered-number/configure", params,
                                new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int arg0,
                                                          Header[] arg1, byte[] arg2) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(new String(arg2));

                                            String stringCode = jsonObject.getJSONObject("header").getString("code");
                                            String status = jsonObject.getJSONObject("header").getString("status");

                                            // The response header code drives the outcome: "331"
                                            // marks the session as expired, stores the server
                                            // message in Data and disconnects the app; "200" opens
                                            // the result screen; any other code shows the header
                                            // message in a dialog.
                                            if (stringCode.equals("331")) {
                                                Data.SessionExpired = true;
                                                Data.SessionExpiredMessage = jsonObject.optJSONObject("header").optString("message");
                                                Services.DisconnectApp(mContext);
                                                ((MenuActivity) mContext).hideLoading();
                                            } else if (stringCode.equals("200")) {
                                                switchToAddModifyPassDetailNumPrefResultFragment(jsonObject.getJSONObject("header").getString("message"), status);
                                            } else {
                                                InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog,
                                                        jsonObject.getJSONObject("header").getString("message"));
                                                dialog.show();
                                            }
                                        } catch (JSONException e) {
                                            Log.e("error catched", "exception", e);
                                        } finally {
                                            // The finally block hides the loading indicator after
                                            // every success callback, including a JSON parse
                                            // failure, but only while the fragment is still
                                            // attached.
                                            if (getActivity() != null && isAdded()) {
                                                ((MenuActivity) getActivity()).hideLoading();
                                            }
                                        }

                                    }

                                    @Override
                                    public void onFailure(int arg0,
                                                          Header[] arg1, byte[] arg2, Throwable arg3) {
                                        // A failed request only hides the loading indicator, with
                                        // no message, and does so only when the fragment is
                                        // attached.
                                        if (getActivity() != null && isAdded()) {
                                            ((MenuActivity) mContext).hideLoading();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        Log.e("error catched", "exception", e);
                    }

                }
            }
        } else {


            InfoDialog dialog1 = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            dialog1.show();
        }
    }

    private void handleClickBackButton() {
        ImageView imageViewback = (ImageView) mView.findViewById(R.id.menuImageViewback);
        imageViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the fragment back stack instead of finishing the activity.
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        Cursor cursor = null;
        String phoneNumber = "";
        List<String> allNumbers = new ArrayList<String>();

        int phoneIdx = 0;
        try {
            // A null result intent or a cancelled pick throws here; the exception is logged and
            // the finally block still runs with an empty list.
            Uri result = data.getData();
            String id = result.getLastPathSegment();
            // Looks up every phone row of the picked contact, using the last segment of the
            // returned URI as the contact id.
            cursor = getActivity().getContentResolver().query(
                    Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?",
                    new String[]{id}, null);
            phoneIdx = cursor.getColumnIndex(Phone.DATA);
            if (cursor.moveToFirst()) {
                // Collects each number in row order; phoneNumber ends up holding the last one,
                // which is the only one when the contact has a single number.
                while (cursor.isAfterLast() == false) {
                    phoneNumber = cursor.getString(phoneIdx);
                    allNumbers.add(phoneNumber);
                    cursor.moveToNext();
                }
            }


        } catch (Exception e) {
            Log.e("error catched", "exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            // The dialog is built in finally, so a lookup failure still goes through the choice
            // logic below, with an empty list.
            final CharSequence[] items = allNumbers
                    .toArray(new String[allNumbers.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(items,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int item) {
                            // A chosen item loses dashes and spaces and has a leading +212 or
                            // 00212 turned into 0, e.g. "+212 6-12" becomes "+212612" and then
                            // "0612".
                            String selectedNumber = items[item]
                                    .toString();
                            selectedNumber = selectedNumber.toString()
                                    .replace("-", "")
                                    .replaceAll(" ", "");
                            if (selectedNumber.startsWith("+212")) {
                                selectedNumber = selectedNumber.replace(
                                        "+212", "0");
                            }
                            if (selectedNumber.startsWith("00212")) {
                                selectedNumber = selectedNumber.replaceAll("00212",
                                        "0");
                            }
                            // The recovery value is updated as well as the field, so onResume,
                            // which rewrites the field from it, keeps the picked number.
                            phoneNumberRecovery = selectedNumber;
                            numEditText
                                    .setText(phoneNumberRecovery);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The list dialog appears only for two or more numbers; with one number it is used
            // directly, and with none the field keeps the recovery value saved before the pick.
            if (allNumbers.size() > 1) {
                alert.show();
            } else {
                // For an empty or blank number, e.g. when no rows were found, this branch is
                // skipped and only a log line is written.
                if (phoneNumber == null || !(phoneNumber.trim().length() == 0)) {
                    Log.d("BaseFragment", "Should get the chosen phone number instead !");
                    // Applies the same normalisation as the list dialog: "00212 612345678" becomes
                    // "00212612345678" and then "0612345678".
                    phoneNumber = phoneNumber.toString().replace("-", "")
                            .replaceAll(" ", "");
                    if (phoneNumber.startsWith("+212")) {
                        phoneNumber = phoneNumber.replace("+212", "0");
                    }
                    if (phoneNumber.startsWith("00212")) {
                        phoneNumber = phoneNumber.replaceAll("00212", "0");
                    }
                    phoneNumberRecovery = phoneNumber;
                    numEditText.setText(phoneNumberRecovery);
                } else {
                    Log.d("BaseFragment", "Should get the recovery");
                }

            }
        }

    }

    private void switchToAddModifyPassDetailNumPrefResultFragment(String message,
                                                                  String status) {

        AddModifyPassDetailNumPrefResultFragment fragment = new AddModifyPassDetailNumPrefResultFragment();
        Bundle arguments = new Bundle();
        // The result fragment receives the server message and status along with the pass under the
        // key "data", and is added in place of this screen in content_frame.
        arguments.putString("status", status);
        arguments.putString("message", message);
        arguments.putParcelable("data", data);
        fragment.setArguments(arguments);
        Utils.switchFragment(getActivity(), fragment,
                AddModifyPassDetailNumPrefResultFragment.class.toString(), R.id.content_frame,
                true, true, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }
}
