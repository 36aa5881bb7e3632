/*
 * Collects the number of a line to add, typed in or picked from the device contacts, checks it,
 * and posts it with the line type, device token and language to the backend. A success code opens
 * AddNewLineStep2Fragment with the same number and type. The line type comes from the "typeLigne"
 * argument; it picks the title, label and hint texts and is sent to the service.
 * phoneNumberRecovery carries the number across contact picking and recreation: it is saved before
 * the picker opens, set from the picked contact, kept in the saved state, and written back into
 * the field in each onResume.
 */
package com.orange.meditel.mediteletmoi.fragments.inscription.addline;

import cz.msebera.android.httpclient.Header;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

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
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.MarshmallowUtils;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of adding a new line: entering the line number
 */
public class AddNewLineStep1Fragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Bundle key under which phoneNumberRecovery is kept across recreation.
     */
    public static final String PHONE_NUMBER_RECOVERY = "PHONE_NUMBER_RECOVERY";
    protected static final String TAG = AddNewLineStep1Fragment.class.toString();
    private OrangeEditText phone;
    private OrangeTextView valider;
    private OrangeTextView mLabel;
    private OrangeTextView errorMessage;
    private String mTypeLigne;
    private FragmentActivity mContext;
    /**
     * Text written back into the phone field on every onResume; empty on first display, then the
     * typed text saved before picking a contact, or the normalized number from the picked contact.
     */
    private String phoneNumberRecovery = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // After recreation the pending number comes back from the bundle, with "" as the default
        // when the key is absent.
        if (savedInstanceState != null)
            phoneNumberRecovery = savedInstanceState.getString(PHONE_NUMBER_RECOVERY, "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(PHONE_NUMBER_RECOVERY, phoneNumberRecovery);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.e("fragment", "AddNewLineStep1Fragment");
        // init must run here, before onResume, because onResume uses phone, valider and mView.
        mView = inflater.inflate(R.layout.fragment_add_new_line_step1, container, false);
        mContext = getActivity();
        Utils.setStatusBarColorBlack(mContext);
        init(mView);
        // On API 23 and later, asks for the SMS permissions with request code 104;
        // onRequestPermissionsResult does nothing for that code.
        requestPermSMS();
        return mView;
    }

    private void requestPermSMS()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (!MarshmallowUtils.areGranted(getActivity(), MarshmallowUtils.SEND_SMS_PERMISSIONS))
                MarshmallowUtils.requestPermissions(this, MarshmallowUtils.SEND_SMS_PERMISSIONS, 104,
                        "We need this", false);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ((MenuActivity) getActivity()).disableMenu();
        // Restores the saved or picked number; this also replaces any text the field showed before
        // the fragment resumed.
        phone.setText(phoneNumberRecovery);
        // Focus and the soft keyboard are requested 100 ms later, through the view's message queue
        // rather than right away.
        mView.findViewById(R.id.phone).postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                phone.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(phone, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);

        // The watcher below reacts only to later edits, so the empty starting state has to disable
        // the button here.
        if (phone.getText().length() == 0)
        {
            disableButtonValidate();
        }
        phone.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Any non-empty text enables the button, e.g. a single "0"; the length and prefix
                // rules are checked only by validate on click.
                if (s.length() > 0)
                {
                    enableButtonValidate();
                }
                else
                {
                    disableButtonValidate();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        // Back press manage
        getView().setFocusableInTouchMode(true);
        // The root view has to be focusable and focused to receive key events at all.
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key release is handled, so one back press pops a single entry;
                // returning true consumes it so the activity does not also handle back.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    handleBack();
                    return true;
                }
                return false;
            }
        });

    }

    private void enableButtonValidate()
    {
        this.valider.setEnabled(true);
    }

    private void disableButtonValidate()
    {
        this.valider.setEnabled(false);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    private void init(View view)
    {
        ((MenuActivity) mContext).disableMenu();
        OrangeTextView title = (OrangeTextView) view.findViewById(R.id.title);
        this.phone = (OrangeEditText) view.findViewById(R.id.phone);
        this.mLabel = (OrangeTextView) view.findViewById(R.id.label);

        // Without the argument mTypeLigne stays null; none of the branches below match, the
        // layout's own texts remain, and null is what callService sends as "type".
        if (getArguments() != null && getArguments().getString("typeLigne") != null)
            mTypeLigne = getArguments().getString("typeLigne");
        // Comparing from the literal keeps a null mTypeLigne safe; the "fixe" branch sets no hint,
        // so the layout hint stays.
        if ("voice".equalsIgnoreCase(mTypeLigne))
        {
            title.setText(getString(R.string.add_new_line_title_header_mobile));
            this.mLabel.setText(getString(R.string.add_new_line_step1_message_information));
            this.phone.setHint(getString(R.string.add_new_line_step1_hint_num));
        }
        else if ("data".equalsIgnoreCase(mTypeLigne))
        {
            title.setText(getString(R.string.add_new_line_title_header_data));
            this.mLabel.setText(getString(R.string.add_new_line_step1_message_information_data));
            this.phone.setHint(getString(R.string.add_new_line_step1_hint_num_data));
        }
        else if ("fixe".equalsIgnoreCase(mTypeLigne))
        {
            title.setText(getString(R.string.add_new_line_title_header_fixe));
            this.mLabel.setText(getString(R.string.add_new_line_step1_message_information_fixe));
        }
        this.valider = (OrangeTextView) view.findViewById(R.id.valider);
        this.errorMessage = (OrangeTextView) view.findViewById(R.id.tv_error_message);
        view.findViewById(R.id.repertoirLL).setOnClickListener(this);
        valider.setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                handleBack();
            }
        });
    }

    private void handleBack()
    {
        // Pops the top back-stack entry, returning to the screen that opened this step.
        FragmentManager manager = ((MenuActivity) mContext).getSupportFragmentManager();
        manager.popBackStack();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The typed text is stored first so that onResume can put it back if no contact gets
            // picked.
            case R.id.repertoirLL:
                Data.isGetContact = true;
                phoneNumberRecovery = phone.getText().toString();
                pickContact();
                break;
            case R.id.valider:
                // The error is hidden before each attempt; validate shows it again with the
                // matching message if a check fails.
                this.errorMessage.setVisibility(View.GONE);
                if (validate())
                {
                    Utils.hideKeyboard(mContext);
                    callService();
                }
                break;

            default:
                break;
        }
    }

    private void pickContact()
    {
        // Below API 23 permissions are granted at install, so the picker opens directly.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
        {
            startPickContactActivity();
        }
        else
        {
            // Without the permission, the picker opens later from onRequestPermissionsResult under
            // request code 101.
            if (!MarshmallowUtils.areGranted(getActivity(), MarshmallowUtils.READ_CONTACTS_PERMISSIONS))
                requestPermissions(MarshmallowUtils.READ_CONTACTS_PERMISSIONS);
            else
                startPickContactActivity();
        }
    }

    private void startPickContactActivity()
    {
        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Request code 0; onActivityResult checks neither this code nor the result code.
        startActivityForResult(i, 0);
    }

    private void requestPermissions(String[] permission)
    {
        MarshmallowUtils.requestPermissions(this, permission, 101,
                "We need to access to your contact infos to ...", false);
    }

    /**
     * Manage the response when doing a permission request and check the result of this request
     */
    private void requestPermissionReadContactResult(String[] permissions, int[] grantResults)
    {
        // Only the first result is checked; the length test avoids reading grantResults[0] when
        // the request was interrupted and both arrays are empty.
        if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            startPickContactActivity();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // Code 101 is the contacts request sent by requestPermissions.
            case 101:
                requestPermissionReadContactResult(permissions, grantResults);
                break;
            case 104:

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        // Gathers every phone number of the picked contact and then either lets the user choose
        // among them or uses the single one.
        Cursor cursor = null;
        String number = "";
        List<String> contacts = new ArrayList<String>();
        try
        {
            // If the picker was cancelled and data is null, the exception lands in the empty catch
            // and contacts stays empty.
            Uri contactData = data.getData();
            String id = contactData.getLastPathSegment();

            // The last path segment of the contact URI is its contact id, matched against
            // CONTACT_ID in the phone data rows.
            cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract
                    .CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]
                    {id}, null);

            int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            if (cursor.moveToFirst())
            {
                // Each row adds its number to contacts; number is left holding the last one read.
                while (!cursor.isAfterLast())
                {
                    number = cursor.getString(phoneIdx);
                    contacts.add(number);
                    cursor.moveToNext();
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            // Because this runs in finally, the dialog is built from whatever was collected, even
            // after an exception.
            final CharSequence[] items = contacts.toArray(new String[contacts.size()]);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

            dialogBuilder.setItems(items, new DisplayReferrersDialogClickListener(items));
            final AlertDialog dialog = dialogBuilder.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Two or more numbers open the chooser; exactly one is normalized here; none leaves
            // number as "" and changes nothing.
            if (contacts.size() > 1)
            {
                dialog.show();
            }
            else if (number != null && number.trim().length() != 0)
            {
                // Dashes and spaces are removed and the country prefix becomes 0, e.g. "+212 6-12
                // 34 56 78" gives "+212612345678" and then "0612345678".
                String numberCorect = number.toString().replace("-", "").replaceAll(" ", "");
                if (numberCorect.startsWith("+212"))
                    numberCorect = numberCorect.replace("+212", "0");
                // The prefix form "00212" is handled as well, e.g. "00212612345678" becomes
                // "0612345678".
                if (numberCorect.startsWith("00212"))
                {
                    numberCorect = numberCorect.replaceAll("00212", "0");
                }
                phoneNumberRecovery = numberCorect;
                // The field shows the number as stored in the contact, while phoneNumberRecovery
                // holds the normalized form that onResume writes back.
                phone.setText(number);

            }
        }
    }

    private Boolean validate()
    {
        // Checks run in order (empty, format, connectivity) and only the first failing check's
        // message is shown.
        if (phone.getText().toString() == null || phone.getText().toString().equals(""))
        {
            errorMessage.setText(getString(R.string.champs_vide_tel));
            errorMessage.setVisibility(View.VISIBLE);
            return false;
        }
        else if (phone.getText().toString().length() != 10 || !phone.getText().toString().startsWith("0"))
        {
            errorMessage.setText(getString(R.string.tel_incorrect));
            errorMessage.setVisibility(View.VISIBLE);
            return false;
        }

        // A failure here shows the connection message inline; callService checks the network again
        // and shows a dialog instead.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!WSManager.isOnline(cm))
        {
            errorMessage.setText(getString(R.string.conection_requise));
            errorMessage.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    //service
    private void callService()
    {
        if (Utils.isNetworkAvailable(mContext))
        {
            ((MenuActivity) mContext).showLoading();
            // Only Arabic is sent as "ar"; every other saved locale is sent as "fr".
            final String lang = Utils.loadLocale(getActivity());
            String culture = lang.equals("ar") ? "ar" : "fr";
            com.loopj.android.http.AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            ClientMeditel info = ClientMeditel.sharedInstance();
            ClientMeditel.initUser(mContext);
            // The number is sent as typed, after validate has accepted it; the token is the shared
            // client's getmUdid value.
            params.put("msisdn", phone.getText().toString());
            params.put("token", info.getmUdid());
            params.put("type", mTypeLigne);
            params.put("culture", culture);
            client.post("https://apps.telecom.example/app/api/backend/v7.8/account/msisdn/add", params, new com.loopj.android.http.AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    // called on a successful HTTP response
                    try
                    {
                        ((MenuActivity) mContext).hideLoading();
                        String result = new String(responseBody);
                        JSONObject json = new JSONObject(result);
                        // The outcome is read from the "header" object's "code" string, not from
                        // the HTTP status.
                        String code = json.getJSONObject("header").getString("code");
                        // Code "200" moves on to step 2 with the same number and line type, so the
                        // next step knows which line it handles.
                        if (code.equals("200"))
                        {
                            AddNewLineStep2Fragment step2 = new AddNewLineStep2Fragment();
                            Bundle args = new Bundle();
                            args.putString("msisdn", "" + phone.getText().toString());
                            args.putString("typeLigne", mTypeLigne);
                            step2.setArguments(args);
                            Utils.switchFragment(mContext, step2, AddNewLineStep2Fragment.class.toString(), R.id
                                    .content_frame, true, true, false);
                        }
                        else
                        {
                            // Code "331" stores the server message in Data, sets the session flags
                            // and disconnects the app; any other code shows the server's message
                            // inline.
                            if (code.equals("331"))
                            {
                                Data.SessionExpired = true;
                                Data.SessionExpiredMessage = json.getJSONObject("header").getString("message");
                                Data.isPupDeconnexion = true;
                                Services.DisconnectApp(getActivity());
                            }
                            else
                            {
                                errorMessage.setText(json.getJSONObject("header").getString("message"));
                                errorMessage.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        // Loading was already hidden at the top of the try, so a malformed body
                        // only leaves a printed stack trace.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    // called when the request fails
                    errorMessage.setText(mContext.getString(R.string.mes_avantages_msg_error));
                    errorMessage.setVisibility(View.VISIBLE);
                    ((MenuActivity) mContext).hideLoading();
                }
            });
        }
        else
        {
            // Without a network nothing is sent, and a dialog replaces the inline error.
            InfoDialog id = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string
                    .conection_requise));
            id.show();
        }
    }

    /**
     * Handles the choice made in the chooser shown when a contact has several numbers.
     */
    class DisplayReferrersDialogClickListener implements
            DialogInterface.OnClickListener
    {
        private final CharSequence[] items;

        DisplayReferrersDialogClickListener(CharSequence[] items)
        {
            this.items = items;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // which indexes items; the number goes through the same dash, space and prefix
            // normalization as the single-number case, e.g. "0021 2..." forms reduce to a leading
            // 0.
            String numberCorect = items[which].toString().replace("-", "").replaceAll(" ", "");
            if (numberCorect.startsWith("+212"))
                numberCorect = numberCorect.replace("+212", "0");
            if (numberCorect.startsWith("00212"))
            {
                numberCorect = numberCorect.replaceAll("00212", "0");

            }
            // Unlike the single-number path, the field and phoneNumberRecovery both receive the
            // normalized value.
            phoneNumberRecovery = numberCorect;
            phone.setText(phoneNumberRecovery);
        }
    }

    @Override
    public void onDetach()
    {
        // Hides any loading indicator that callService showed, so it does not stay up once this
        // fragment is detached.
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }


}
