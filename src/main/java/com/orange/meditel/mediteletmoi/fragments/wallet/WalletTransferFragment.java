/*
 * Shows the user's wallet balance and lets them pick a transfer recipient, either from the device
 * contacts or by typing a number, then asks the backend whether that number is eligible. If it is,
 * the screen moves on to the amount screen. onViewCreated binds the views and listeners, and init
 * fills the labels from stored strings. onActivityCreated calls showContacts, which loads contacts
 * on a background thread into contactList and installs the adapter, or first asks for the contacts
 * permission and retries from onRequestPermissionsResult. Picking a row routes through
 * walletContactPickerListener to onMessageEvent, which stores contactNumber, and the next button
 * sends either that number or the typed one to checkEligibility. mContext is cast to MenuActivity
 * in many places, so the fragment only works when hosted by that activity.
 */
package com.orange.meditel.mediteletmoi.fragments.wallet;

import cz.msebera.android.httpclient.Header;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.CustomDialog;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.walletAdapter.AllContactsAdapter;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.wallet.Contact;
import com.orange.meditel.mediteletmoi.model.wallet.WalletHeader;
import com.orange.meditel.mediteletmoi.model.wallet.WalletInfos;
import com.orange.meditel.mediteletmoi.model.wallet.WalletStrings;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import java.util.ArrayList;
import java.util.List;

public class WalletTransferFragment extends BaseFragment {
    /**
     * Request code for the contacts permission; requestPermissions sends it and
     * onRequestPermissionsResult matches it, so both sides must use this same value.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    RelativeLayout contactHeader;
    TextView confirmContact, soldeTitle, contactsTitle, guide;
    OrangeTextView soldeValue, soldeCurrency;
    private OrangeTextView headerTitle;
    Button suivant;
    AllContactsAdapter contactAdapter;
    /**
     * contactList is filled on a background thread by getAllContacts and then handed to the
     * adapter; after a load, contactListCopie points at the same list object rather than a
     * separate copy.
     */
    List<Contact> contactList = new ArrayList<>(), contactListCopie = new ArrayList<>();
    EditText searchContact;
    ImageButton contactCancel;
    /**
     * Set to true when a contact is picked in onMessageEvent and back to false by the cancel
     * button.
     */
    boolean contactConfirmer = false;
    private ImageView icContactName;
    RelativeLayout soldeLayout;
    private Context mContext;
    private ProgressWheel progressWheel;
    private RecyclerView contacts;
    /**
     * Number of the contact picked from the list, or null when none is picked; the next button
     * prefers it over the typed text.
     */
    private String contactNumber;
    public LinearLayout actionParams,actionVisite,actionApropos;
    /**
     * These three hold the parsed parts of the latest eligibility response; they start as empty
     * instances so they are non-null before the first reply.
     */
    private WalletHeader walletHeader = new WalletHeader();
    private WalletInfos walletInfos = new WalletInfos();
    private WalletStrings walletStrings = new WalletStrings();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context == null ? getContext() : context;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallet_transfert, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mContext == null) {
            mContext = getContext();
        }

        ImageView back = (ImageView) view.findViewById(R.id.menuImageViewback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handelBack();
            }
        });

        headerTitle = (OrangeTextView) view.findViewById(R.id.headTextView);
        contacts = (RecyclerView) view.findViewById(R.id.recycler_view_contact);
        searchContact = (EditText) view.findViewById(R.id.contact_search);
        contactCancel = (ImageButton) view.findViewById(R.id.contact_cancel);
        icContactName = (ImageView) view.findViewById(R.id.ic_contact_name);
        confirmContact = (TextView) view.findViewById(R.id.contactOk);
        soldeTitle = (TextView) view.findViewById(R.id.solde_title);
        soldeValue = (OrangeTextView) view.findViewById(R.id.solde_value);
        soldeCurrency = (OrangeTextView) view.findViewById(R.id.solde_currency);
        soldeLayout = (RelativeLayout) view.findViewById(R.id.solde_wallet);
        guide= (TextView) view.findViewById(R.id.guide);
        suivant = (Button) view.findViewById(R.id.suivant);
        contactsTitle = (TextView) view.findViewById(R.id.contacts);
        contactHeader = (RelativeLayout) view.findViewById(R.id.contact_header);
        progressWheel = (ProgressWheel) view.findViewById(R.id.yo_recap_pb);

        /************************header template*****************************/
        ImageView bt_action_param= (ImageView) view.findViewById(R.id.header_param);
        final RelativeLayout headerLayoutAction = (RelativeLayout) view.findViewById(R.id.header_layout_action);
        final FrameLayout rl_transparent = (FrameLayout) view.findViewById(R.id.rl_transparent);

        // The settings button is null-checked because the layout may lack it, but rl_transparent
        // is used without a check, so the layout must contain that overlay.
        if (bt_action_param!=null) {
            bt_action_param.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("onClick","onClickBase");
                    headerLayoutAction.setVisibility(View.VISIBLE);
                    rl_transparent.setVisibility(View.VISIBLE);
                    rl_transparent.setClickable(true);
                }
            });
        }

        // Tapping the transparent overlay hides both the action menu and the overlay itself, so a
        // tap outside the menu dismisses it.
        rl_transparent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rl_transparent.setVisibility(View.GONE);
                headerLayoutAction.setVisibility(View.GONE);
                rl_transparent.setClickable(false);
            }
        });

        actionParams=(LinearLayout) view.findViewById(R.id.ll_action_param);
        actionVisite=(LinearLayout) view.findViewById(R.id.ll_action_visite);
        actionApropos=(LinearLayout) view.findViewById(R.id.ll_action_apropos);

        actionParams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three menu entries passes its own layout to Utils.setSettingsAction,
                // which decides the action from the view it receives.
                Utils.setSettingsAction(mContext,actionParams);
            }

        });
        actionVisite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.setSettingsAction(mContext,actionVisite);

            }
        });
        actionApropos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.setSettingsAction(mContext,actionApropos);

            }
        });

        // Throws a ClassCastException if the host is not a MenuActivity.
        Utils.setStatusBarColorBlack((MenuActivity) mContext);
        // Labels are filled before the listeners below are attached, so setting the hint and texts
        // does not trigger the search TextWatcher logic.
        init();
        // The cancel button returns the screen to search mode: it clears the text, restores the
        // full list in the adapter, hides the confirmed name and avatar, and clears contactNumber
        // so the next click uses only the typed value.
        contactCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchContact.setText("");
                contactCancel.setVisibility(View.INVISIBLE);
                if (contactAdapter != null) {
                    contactAdapter.refreshData(contactList);
                }
                searchContact.setVisibility(View.VISIBLE);
                confirmContact.setVisibility(View.GONE);
                suivant.setEnabled(false);
                contactConfirmer = false;
                contactNumber = null;
                icContactName.setVisibility(View.GONE);
                icContactName.setImageDrawable(null);
            }
        });

        searchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length check runs on the raw text. For example, "0612345678" (10 chars)
                // enables next and "061234567" (9) disables it. Text with spaces such as "06 12 34
                // 56 7" also reaches 10 chars, so the click handler re-checks the length after
                // Utils.digitifyPhoneNumber.
                contactCancel.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                suivant.setEnabled(s.toString().length() >= 10);

                // The adapter is null until showContacts finishes loading, so any text typed
                // before that is not used to filter the list.
                if (contactAdapter != null) {
                    contactAdapter.getFilter().filter(s);
                }
            }
        });
        // Hides the balance and the guide while the soft keyboard is open to give the list more
        // room; this works with the SOFT_INPUT_ADJUST_RESIZE mode set in onResume.
        KeyboardVisibilityEvent.setEventListener((Activity) mContext, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    soldeLayout.setVisibility(View.GONE);
                    guide.setVisibility(View.GONE);
                } else {
                    soldeLayout.setVisibility(View.VISIBLE);
                    guide.setVisibility(View.VISIBLE);
                }
            }
        });

        // Next button: sends a picked contact's number straight to the eligibility check, or sends
        // a typed number only if it is exactly 10 characters after digitifying. Either way the
        // chosen number is saved under "transfert_contact_number" just after the request starts.
        suivant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typedValue = searchContact.getText().toString();
                Log.d("BaseFragment", "onClick: "+searchContact.getText()+"  "+contactNumber+"   "+confirmContact.getText());
            // A contact picked from the list takes priority over whatever was typed. contactNumber
            // is set only in onMessageEvent and is cleared by the cancel button, so after a cancel
            // the typed value is used.
            if (contactNumber != null && !contactNumber.isEmpty()) {
                    String validNumber = contactNumber;
                    checkEligibility(validNumber);
                    Utils.saveToDefaults(mContext, "transfert_contact_number", validNumber);
                } else {
                    String validNumber = Utils.digitifyPhoneNumber(typedValue);
                    // Any other length, such as 9 or 11 characters, shows the verify-number dialog
                    // instead of calling the backend.
                    if (validNumber.length() == 10) {
                        checkEligibility(validNumber);
                        Utils.saveToDefaults(mContext, "transfert_contact_number", validNumber);

                    } else {
                        try {
                            // The dialog is shown only while the fragment is attached and its
                            // activity is not finishing, since showing a dialog on a finishing
                            // activity can throw; any exception is just logged.
                            if (isAdded() && !getActivity().isFinishing()) {
                                CustomDialog customDialog = new CustomDialog(mContext, R.style.FullHeightDialog, getResources().getString(R.string.verifier_num_telephone));
                                customDialog.show();
                            }
                        } catch (Exception e) {
                            Log.d("BaseFragment", e.getMessage());
                        }
                    }
                }
                // The click is tracked every time, including when the number was rejected.
                track("wallet_Suivant_transferer_solde_wallet", "event");
            }

        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Contacts are loaded here, after onViewCreated has bound contacts and progressWheel,
        // because showContacts touches both.
        super.onActivityCreated(savedInstanceState);
        if (mContext == null) {
            mContext = getContext();
        }

        showContacts();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContext == null) {
            mContext = getContext();
        }

        Bundle bundle = new Bundle();
        String locale = Utils.loadLocale((MenuActivity) mContext);
        locale = locale.equals("ar") ? "Ar" : "Fr";
        bundle.putString("Langue", "" + locale);
        ((MenuActivity) mContext).disableMenu();
        ((MenuActivity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // The root view must be focusable and focused to receive key events; otherwise the key
        // listener below would never see the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back is handled only on ACTION_UP, so one press triggers handelBack once rather
                // than on both down and up.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handelBack();
                }
                // Returning true consumes every key event that reaches this view, not only back.
                return true;
            }
        });
        // The screen view is tracked on every resume, not only on first display.
        track("wallet_affichage_ecran_transfert", "view");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            // An empty grantResults array, which happens when the request is cancelled, is treated
            // as a denial: the contacts header is hidden and a toast explains why.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showContacts();
            } else {
                contactHeader.setVisibility(View.GONE);
                Toast.makeText(mContext, "Until you grant the permission, we cannot display the names", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Shared by the on-screen back arrow and the hardware back key; it leaves this flow for the
     * dashboard.
     */
    private void handelBack() {
        Utils.backToDashboard(getActivity(), false);
    }

    /**
     * Reads each label from stored strings by key. If any call throws, the exception is logged and
     * the remaining labels stay unset, because the rest of the try block is skipped.
     */
    private void init() {

        try {
            soldeTitle.setText(Utils.getStringFromDefaults(mContext, "balance_title"));
            soldeValue.setText(Utils.getStringFromDefaults(mContext, "blaence"));
            soldeCurrency.setText(Utils.getStringFromDefaults(mContext, "blaence_currency"));
            headerTitle.setText(Utils.getStringFromDefaults(mContext, "transfer_page_title"));
            guide.setText(Utils.getStringFromDefaults(mContext, "transfer_select_contact"));
            searchContact.setHint(Utils.getStringFromDefaults(mContext, "transfer_select_contact_placeholder"));
            confirmContact.setHint(Utils.getStringFromDefaults(mContext, "transfer_select_contact_placeholder"));
            contactsTitle.setText(Utils.getStringFromDefaults(mContext, "transfer_contacts"));
            suivant.setText(Utils.getStringFromDefaults(mContext, "transfer_btn_next"));
        } catch (Exception e) {
            Log.d("BaseFragment", e.getMessage());
        }
    }

    /**
     * Posts the target number with the culture and the client token. On a reply it parses the body
     * into the three wallet fields, then branches on the header code. With no network it shows a
     * connection-required dialog and sends nothing.
     */
    private void checkEligibility(String phone) {
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            // The timeout set below is 240000 ms, that is 240 seconds or four minutes, before
            // onFailure fires.
            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams rq = new RequestParams();
            String locale = Utils.loadLocale(mContext);
            // Any locale other than "ar" is sent as "fr".
            locale = locale.equals("ar") ? "ar" : "fr";
            rq.put("culture", locale);
            rq.put("token", ClientMeditel.sharedInstance().getmUdid());
            rq.put("targetMsisdn", phone);
            // request timeout in milliseconds
            client.setTimeout(240000);
            client.post("https://api.example/app/api/backend/v7.8/wallet/checkEligibility", rq, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // The raw body is parsed three times and saved under "eligibility_data" before
                    // the code is checked, so even error replies overwrite the stored data.
                    String rs = new String(response);
                    ((MenuActivity) mContext).hideLoading();
                    walletHeader = WalletHeader.parse(rs);
                    walletInfos = WalletInfos.parse(rs);
                    walletStrings = WalletStrings.parse(rs);
                    Utils.saveToDefaults(mContext, "eligibility_data", rs);
                     headerTitle.setText(walletStrings.getPageTitle());
                    // Code 331 flags the session as expired with the server message and
                    // disconnects; 200 moves on to WalletTransferFragmentAmount; 400 shows the
                    // message from walletInfos. Any other code only updates the page title and
                    // hides the loader.
                    int resultCode = walletHeader.getCode();
                    if (resultCode == 331) {
                        Data.SessionExpired = true;
                        Data.SessionExpiredMessage = walletHeader.getMessage();
                        Services.DisconnectApp(mContext);
                        return;
                    } else if (resultCode == 200) {
                        WalletTransferFragmentAmount wallet2 = new WalletTransferFragmentAmount();
                        ((MenuActivity) mContext).switchContent(wallet2);
                    } else if (resultCode == 400) {
                        CustomDialog customDialog = new CustomDialog(mContext, R.style.FullHeightDialog, walletInfos.getMessage());
                        customDialog.show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // A failure with no body parses an empty string, so the dialog shows whatever
                    // message WalletInfos.parse yields for empty input.
                    String rs = errorResponse != null ? new String(errorResponse) : "";
                    walletInfos = WalletInfos.parse(rs);
                    ((MenuActivity) mContext).hideLoading();
                    CustomDialog customDialog = new CustomDialog(mContext, R.style.FullHeightDialog, walletInfos.getMessage());
                    customDialog.show();

                }
            });
        } else {

            InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            infoDialog.show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void showContacts() {
        // Below API 23 (M), permissions are granted at install, so contacts load directly; from M
        // on, the runtime permission must already be granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || androidx.core.app.ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    // onPreExecute and onPostExecute run on the UI thread, so the progress wheel
                    // and the RecyclerView are touched only there, while the content queries run
                    // in doInBackground.
                    showProgressIndicator();

                }

                @Override
                protected Void doInBackground(Void... params) {
                    getAllContacts();

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    hideProgressIndicator();
                    // A new adapter is built on every call, so a second load, for example after
                    // the permission is granted, replaces the earlier one along with its filter
                    // state.
                    contactAdapter = new AllContactsAdapter(contactList, mContext, walletContactPickerListener);
                    contacts.setLayoutManager(new LinearLayoutManager(mContext));
                    contacts.setAdapter(contactAdapter);
                }
            }.execute();
        } else {
            // Calling the fragment's own requestPermissions routes the result to this fragment's
            // onRequestPermissionsResult, which calls showContacts again if access is granted.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
        }
    }

    /**
     * Queries all contacts sorted by display name. For each contact whose HAS_PHONE_NUMBER value
     * is above 0, it runs a second query on the phone table by contact id and keeps only the first
     * number. It runs on the background thread from showContacts.
     */
    private void getAllContacts() {
        try {
            ContentResolver cr = mContext.getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

            // An empty or null cursor leaves contactList as it was, without clearing it.
            if ((cur != null ? cur.getCount() : 0) > 0) {

                Contact firstContact;
                // The list is cleared only when contacts exist, so reloading does not duplicate
                // entries.
                contactList.clear();
                while (cur != null && cur.moveToNext()) {
                    String id = cur.getString(
                            cur.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cur.getString(cur.getColumnIndex(
                            ContactsContract.Contacts.DISPLAY_NAME));

                    // The flag is parsed as an integer; contacts with "0" are skipped and never
                    // appear in the list.
                    if (Integer.parseInt(cur.getString(cur.getColumnIndex(
                            ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                        Contact singleContact = new Contact();
                        // Getting the first phone number
                        Cursor phoneCursor = cr.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{id}, null);
                        // If the phone query returns no row, the Contact is still added, but with
                        // no name or number set.
                        if (phoneCursor != null && phoneCursor.moveToNext()) {
                            String phoneNo = phoneCursor.getString(phoneCursor.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Dashes are stripped from both the number and the name, for example
                            // "06-12-34-56-78" becomes "0612345678", which matches the 10-digit
                            // check used on the next button.
                            phoneNo = phoneNo.replace("-", "");
                            name = name.replace("-", "");
                            singleContact.setContactName(name);
                            singleContact.setContactNumber(phoneNo);
                        }
                        if (phoneCursor != null) {
                            phoneCursor.close();
                        }
                        firstContact = singleContact;
                        contactList.add(firstContact);
                    }
                }
                contactListCopie = contactList;
            }
        } catch (Exception e) {
            // Any exception ends the loop; contacts already added stay in contactList and are
            // still shown by onPostExecute.
            Log.d("BaseFragment", e.getMessage());
        }
    }

    /**
     * Only changes visibility when needed, so repeated calls are harmless; any exception, such as
     * progressWheel being null, is only logged.
     */
    private void showProgressIndicator() {
        try {
            if (progressWheel.getVisibility() != View.VISIBLE) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e("BaseFragment", e.getMessage());
        }
    }

    /**
     * Mirror of showProgressIndicator: hides the wheel only if it is showing.
     */
    private void hideProgressIndicator() {
        try {
            if (progressWheel.getVisibility() == View.VISIBLE) {
                progressWheel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("BaseFragment", e.getMessage());
        }
    }

    /*RECYCLE VIEW CONTACTS CONTACT PICKER*/
    private WalletContactPickerListener walletContactPickerListener = new WalletContactPickerListener() {
        @Override
        public void onContactPicked(AllContactsAdapter.MessageEvent messageEvent) {
            onMessageEvent(messageEvent);
        }

    };
    /**
     * Switches the header to confirm mode. It hides the search field, shows the picked name and
     * avatar, and stores the number that the next button will use instead of the typed text.
     */
    public void onMessageEvent(AllContactsAdapter.MessageEvent messageEvent) {
        try {
            contactCancel.setVisibility(View.VISIBLE);
            searchContact.setVisibility(View.GONE);
            confirmContact.setVisibility(View.VISIBLE);
            Log.d("BaseFragment", "onMessageEvent: " + messageEvent.contact.getContactName());
            confirmContact.setText(messageEvent.contact.getContactName());
            // Lets the adapter redraw the rows so the tap is reflected in their state.
            contactAdapter.refreshDataClick(contactList);
            contactNumber = messageEvent.contact.getContactNumber();
            icContactName.setVisibility(View.VISIBLE);
            // Falls back to the bundled avatar drawable when the contact has no photo.
            Drawable contactImage = messageEvent.contact.getContactImage() != null ? messageEvent.contact.getContactImage() : getResources().getDrawable(R.drawable.avatar_contact);
            icContactName.setImageDrawable(contactImage);

            // When the tapped contact is already marked as selected, the header returns to search
            // mode and the full list is restored, as the cancel button does.
            if (messageEvent.contact.isSelected()) {
                searchContact.setText("");
                contactCancel.setVisibility(View.INVISIBLE);
                searchContact.setVisibility(View.VISIBLE);
                confirmContact.setVisibility(View.GONE);
                suivant.setEnabled(false);
                contactConfirmer = false;
                icContactName.setVisibility(View.GONE);
                icContactName.setImageDrawable(null);
                contactAdapter.refreshData(contactList);
            }
            suivant.setEnabled(true);
            contactConfirmer = true;
        } catch (Exception e) {
            Log.d("BaseFragment", e.getMessage());
        }
    }

    /**
     * Sends an analytics event or view with the language, segment, MSISDN and the stored balance
     * value under "plan_tarifaire". trackType is compared case-insensitively, so "Event" also
     * counts; any value other than "event" or "view" sends nothing.
     */
    private void track(String event, String trackType) {
        try {
            Bundle bundle = new Bundle();
            String locale = Utils.loadLocale(getActivity());
            // Only "ar" is kept; every other locale is reported as "fr", matching the culture sent
            // to the backend.
            locale = locale.equals("ar") ? "ar" : "fr";
            bundle.putString("langue", locale);
            bundle.putString("segment", ClientMeditel.sharedInstance().getmAbonnement());
            bundle.putString("msisdn", ClientMeditel.sharedInstance().getmNumTel());
            bundle.putString("plan_tarifaire", Utils.getStringFromDefaults(getActivity(), "blaence"));
            if (trackType.equalsIgnoreCase("event")){
                Utils.trackEvent(getActivity(), event, bundle);
            }
            else if (trackType.equalsIgnoreCase("view")){
                Utils.trackView(getActivity(), event, bundle);
            }
        } catch (Exception e) {
            Log.d("BaseFragment", e.getMessage());
        }
    }
}
