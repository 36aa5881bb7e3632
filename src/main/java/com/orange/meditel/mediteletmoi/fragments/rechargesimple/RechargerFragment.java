/*
 * Lets the user top up either their own line or another number, and shows a short list of recent
 * top-ups. init wires every view and listener; for eligible subscribers it registers a layout
 * listener that waits 512 ms and then requests the history, which parseHistoryResponse uses to
 * fill the screen texts and the list. Both the "for me" path (switchmoi) and the "for other" path
 * (switchProch) set isForMe and PhoneNumber, then call gotoRechargeChoiceFragment, which passes
 * them as arguments to the next fragment. Contact picking runs from pickContact through a
 * permission check and the system picker to onActivityResult, which normalizes the chosen number
 * into numEditText.
 */
package com.orange.meditel.mediteletmoi.fragments.rechargesimple;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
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
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.jk.recharge.history.Historique;
import com.orange.meditel.mediteletmoi.model.jk.recharge.history.OrangeRechargeHistory;
import com.orange.meditel.mediteletmoi.model.jk.recharge.history.Strings;
import com.orange.meditel.mediteletmoi.utils.Fonts;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.MarshmallowUtils;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener: init registers it on six views, and onClick dispatches on the
 * clicked view's id.
 */
public class RechargerFragment extends BaseFragment implements View.OnClickListener{

    private ImageView ivHeader, ivForMe, ivForOther, ivBack;
    private ImageView repertoire;

    private OnPhoneSelectedListener onPhoneSelectedListener;
    /**
     * Callback that receives a chosen phone number; the instance built in init forwards it to
     * switchProch.
     */
    public interface OnPhoneSelectedListener {
        void onPhoneSelected(String phoneNumber);
    }

    private TextView continuer, num, titleHeader;
    private OrangeEditText numEditText;
    private RelativeLayout forOtherRL, forMeRL;
    private LinearLayout rootLayout, llEmptyHistory, llFullHistory;
    private OrangeTextView tvEmptyHistoryMessage;
    private LinearLayout llRechargeOtherPhonenumber;

    /**
     * Number that gotoRechargeChoiceFragment passes on as "numTelClient". switchmoi sets it to the
     * subscriber's own number, and switchProch sets it to the number the user entered.
     */
    private String PhoneNumber;
    private Context mContext;
    private View mView;
    /**
     * Selects the tracking calls and the "isProche" argument in gotoRechargeChoiceFragment;
     * switchmoi sets it to true and switchProch sets it to false.
     */
    private boolean isForMe = true;

    public static final String TAG = "RechargerFragment";
    private final static String EXTRA_LANGUE = "Langue";

    /**
     * Bundle key under which phoneNumberRecovery is saved in onSaveInstanceState and restored in
     * onCreate.
     */
    public static final String PHONE_NUMBER_RECOVERY = "PHONE_NUMBER_RECOVERY";
    /**
     * Holds the field text captured just before the contact picker opens, or the normalized number
     * chosen from a contact, so it survives the fragment being recreated.
     */
    private String phoneNumberRecovery = "";

    /**
     * Host activity cached in onAttach, or in onActivityCreated if it was still null; the HTTP
     * client, the dialogs and the screen switches all use it.
     */
    private Activity activity;

    private OrangeTextView tvSubHeader, tvSelectNumberTitle, tvForMeTitle,
            tvRechargeForOther, tvHistoryHeaderTitle, tvOtherHelp;

    private RecyclerView recyclerViewHistory;
    private OrangeTextView mMoreRechargeHistory;
    /**
     * Last parsed history response. The "see more" click hands it to RechargeHistoryFragment, so
     * it is null if no response has been parsed yet.
     */
    private OrangeRechargeHistory rechargeHistory;

    private RechargeHistoryAdapter rechargeHistoryAdapter;

    /**
     * Built in onActivityCreated, which must run before parseHistoryResponse uses it.
     */
    private Gson gson;
    private View vBottomSeparator;

    /**
     * On each layout pass, posts requestRechargeHistory to the main thread with a 512 ms delay.
     * requestRechargeHistory removes this listener first, so layout passes after that point
     * schedule nothing more.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestRechargeHistory();
                }
            }, 512);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in mView because init looks up every child view through it.
        mView = inflater.inflate(R.layout.fragment_pour_moi, container, false);
        Utils.setStatusBarColorBlack(getActivity());
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init needs the inflated view, so it runs here rather than in onCreate.
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is taken before the view exists; the dialogs and tracking calls use it later.
        mContext = getActivity();
        if (savedInstanceState != null) {
            // Restores the text saved before the contact picker opened, in case the fragment was
            // recreated while the picker was in front.
            phoneNumberRecovery = savedInstanceState.getString(PHONE_NUMBER_RECOVERY, "");
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PHONE_NUMBER_RECOVERY, phoneNumberRecovery);
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle b = new Bundle();
        String loadLocale = Utils.loadLocale(getActivity());
        // Any locale other than "ar" is reported as "Fr" in the analytics bundle; this mapping is
        // repeated wherever EXTRA_LANGUE is set.
        b.putString(EXTRA_LANGUE, loadLocale.equals("ar") ? "Ar" : "Fr");
        Utils.trackView(getActivity(), "recharger", b);

        ((MenuActivity) getActivity()).disableMenu();
        // The text watcher only reacts to changes, so an empty field on return needs the continue
        // button disabled explicitly.
        if (numEditText.getText().length() == 0) {
            toggleValidateButton(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers the case where getActivity returned null during onAttach.
        if (activity == null) activity = getActivity();

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Nulls are written out when serializing; this instance is only used for fromJson in
        // parseHistoryResponse.
        gsonBuilder.serializeNulls();
        gson = gsonBuilder.create();
    }

    @Override
    public void onDetach() {
        // The loading indicator is hidden on detach because the history request's onStart may have
        // shown it, and its callbacks return early once the fragment is detached.
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }

    /**
     * Handles every activity result, whatever the request code or result code, as a contact pick.
     * It reads every phone row of the picked contact, then either shows a chooser or applies the
     * single number.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This local shadows the field and ends up holding the last number read. The field is only
        // written once a number is actually applied.
        String phoneNumberRecovery = "";
        List<String> phoneNumbers = new ArrayList<>();

        Cursor cursor = null;
        try {
            Uri result = data.getData();
            String id = result.getLastPathSegment();
            // Selects phone rows whose contact id equals the last path segment of the returned
            // contact URI.
            cursor = getActivity().getContentResolver().query(Phone.CONTENT_URI,
                    null, Phone.CONTACT_ID + "=?", new String[] { id },
                    null);

            int phoneIdx = cursor.getColumnIndex(Phone.NUMBER);

            // Collects each row's number in cursor order; a contact with no phone rows leaves the
            // list empty.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    phoneNumberRecovery = cursor.getString(phoneIdx);
                    phoneNumbers.add(phoneNumberRecovery);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) { // cannot read the contact's phone numbers
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) cursor.close();

            // The dialog logic lives in finally, so it runs even after an exception, with the
            // partial or empty list.
            final CharSequence[] tempPhoneNumbers = phoneNumbers.toArray(new String[phoneNumbers.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(tempPhoneNumbers, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Example: "+212 6-12 34 56 78" loses its dashes and spaces to become
                    // "+212612345678", and the prefix rule then turns it into "0612345678".
                    String selectedPhoneNumber = tempPhoneNumbers[which].toString().replace("-", "").replaceAll(" ", "");
                    if (selectedPhoneNumber.startsWith("+212")) {
                        selectedPhoneNumber = selectedPhoneNumber.replace("+212", "0");
                    }
                    if (selectedPhoneNumber.startsWith("00212")) {
                        selectedPhoneNumber = selectedPhoneNumber.replaceAll("00212", "0");
                    }
                    RechargerFragment.this.phoneNumberRecovery = selectedPhoneNumber;
                    numEditText.setText(RechargerFragment.this.phoneNumberRecovery);
                }
            });
            AlertDialog alert = builder.create();
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Two or more numbers open a chooser. Exactly one is applied directly. With none, the
            // field is left as it was.
            if (phoneNumbers.size() > 1) {
                alert.show();
            } else {
                // With exactly one row, the last number read is that row's number.
                if (phoneNumberRecovery != null && phoneNumberRecovery.trim().length() != 0) {
                    Log.d(TAG, "Should get the chosen phone number instead !");
                    phoneNumberRecovery = phoneNumberRecovery.replace("-", "").replaceAll(" ", "");
                    if (phoneNumberRecovery.startsWith("+212")) {
                        phoneNumberRecovery = phoneNumberRecovery.replace("+212", "0");
                    }
                    if (phoneNumberRecovery.startsWith("00212")) {
                        phoneNumberRecovery = phoneNumberRecovery.replaceAll("00212", "0");
                    }
                    // Writes the normalized number to the field so it is saved across recreation,
                    // then shows it in the input.
                    this.phoneNumberRecovery = phoneNumberRecovery;
                    numEditText.setText(this.phoneNumberRecovery);
                } else {
                    Log.d(TAG, "Should get the recovery");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 101 is the request code passed to MarshmallowUtils in requestPermissions.
        if (requestCode == 101) {
            requestPermissionReadContactResult(permissions, grantResults);
        }
    }

    @Override
    public void onClick(View v) {
        // This bundle carries the language for the "for me" event; the history case adds "Segment"
        // to it.
        Bundle b = new Bundle();
        String loadLocale = Utils.loadLocale(getActivity());
        b.putString(EXTRA_LANGUE, loadLocale.equals("ar") ? "Ar" : "Fr");
        switch (v.getId()) {
            case R.id.forMeRL:
                try {
                    Utils.trackEvent(getActivity(), "MonCompte/Recharger/RechargerPourMoi", new Bundle());
                    Utils.trackEvent(getActivity(), "recharger_pour_moi", b);
                    track("Recharge_cliquer_catalogue_pour_moi", "event");
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                // The "for me" tile goes straight to the payment choice with the subscriber's own
                // number.
                switchmoi();
                break;
            case R.id.forOtherRL:
                // Toggles the other-number form instead of navigating.
                showProcheView();
                break;
            case R.id.continuer:
                // Only a non-empty, 10-digit number starting with "0", entered while online, leads
                // on to the payment choice.
                if (validate()) {
                    Utils.hideKeyboard(getActivity());
                    switchProch(numEditText.getText().toString());
                }
                break;
            case R.id.repertoirLL:
                // Flag set in shared Data before leaving for the contact picker.
                Data.isGetContact = true;
                // Captures the current text before the picker opens, so onSaveInstanceState can
                // preserve it.
                phoneNumberRecovery = numEditText.getText().toString();
                pickContact();
                break;
            case R.id.recharge_history_see_more:
                b.putString("Segment", ""+ ClientMeditel.sharedInstance().getmAbonnement());
                Utils.trackEvent(getActivity(), "consulter_historique_recharge", b);

                try {
                    MenuActivity.myNewTracker.trackView("MonCompte/Recharger/HistoriqueRecharges");
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }

                // Hands over the last parsed history, which is null if no history response has
                // been parsed yet.
                RechargeHistoryFragment fragment = RechargeHistoryFragment.newInstance(rechargeHistory);
                ((MenuActivity) activity).switchContent(fragment);
                break;
            case R.id.menuImageViewback:
                handleBack();
                break;
            default:
                break;
        }
    }

    private void init() {

        try {
            MenuActivity.myNewTracker.trackView("MonCompte/Recharger");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        rootLayout = (LinearLayout) mView.findViewById(R.id.content);
        llRechargeOtherPhonenumber = (LinearLayout) mView.findViewById(R.id.ll_recharge_other);
        llEmptyHistory = (LinearLayout) mView.findViewById(R.id.ll_history_empty);
        llFullHistory = (LinearLayout) mView.findViewById(R.id.ll_history_full);


        forMeRL = (RelativeLayout) mView.findViewById(R.id.forMeRL);
        forOtherRL = (RelativeLayout) mView.findViewById(R.id.forOtherRL);

        titleHeader = (TextView) mView.findViewById(R.id.headTextView);
        num = (TextView) mView.findViewById(R.id.teleTextView);
        continuer = (TextView) mView.findViewById(R.id.continuer);
        mMoreRechargeHistory = (OrangeTextView)mView.findViewById(R.id.recharge_history_see_more);

        tvSubHeader = (OrangeTextView) mView.findViewById(R.id.title_frame);
        tvSelectNumberTitle = (OrangeTextView) mView.findViewById(R.id.title_header);
        tvForMeTitle = (OrangeTextView) mView.findViewById(R.id.tv_recharge_for_me);
        tvRechargeForOther = (OrangeTextView) mView.findViewById(R.id.tv_recharge_for_other);
        tvHistoryHeaderTitle = (OrangeTextView) mView.findViewById(R.id.tv_recharge_history_title);
        tvOtherHelp = (OrangeTextView) mView.findViewById(R.id.tv_recharge_for_other_number_help);
        tvEmptyHistoryMessage = (OrangeTextView) mView.findViewById(R.id.tv_history_empty);


        numEditText = (OrangeEditText) mView.findViewById(R.id.numEditText);
        repertoire = (ImageView) mView.findViewById(R.id.repertoirLL);
        ivHeader = (ImageView) mView.findViewById(R.id.iv_recharge_header);
        ivForMe = (ImageView) mView.findViewById(R.id.for_me_picture);
        ivForOther = (ImageView) mView.findViewById(R.id.for_other_picture);
        ivBack = (ImageView) mView.findViewById(R.id.menuImageViewback);

        recyclerViewHistory = (RecyclerView) mView.findViewById(R.id.recycler_history_recharge_);
        vBottomSeparator = mView.findViewById(R.id.v_bottom_recharge_for_other);

        // The history list uses a vertical linear layout; setHasFixedSize tells the list that its
        // own size does not depend on the adapter contents.
        recyclerViewHistory.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewHistory.setHasFixedSize(true);

        forMeRL.setOnClickListener(this);
        forOtherRL.setOnClickListener(this);
        repertoire.setOnClickListener(this);
        continuer.setOnClickListener(this);
        mMoreRechargeHistory.setOnClickListener(this);
        ivBack.setOnClickListener(this);


        // onTextChanged enables the continue button whenever the field is non-empty, and
        // afterTextChanged sends an analytics event on every edit.
        numEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Bundle b = new Bundle();
                String loadLocale = Utils.loadLocale(getActivity());
                b.putString(EXTRA_LANGUE, loadLocale.equals("ar") ? "Ar" : "Fr");

                Utils.trackEvent(getActivity(), "Saisir_numero_du_proche", b);

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() > 0) toggleValidateButton(true);
                else toggleValidateButton(false);
            }
        });

        // Runs on the Enter key or the IME Done action: it validates and normalizes the number but
        // does not navigate. Both branches return false, so the default editor handling still
        // runs.
        numEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {


                    String numero = "";
                    boolean isNumeroEmptyOrInvalid = false;
                    String numeroAverifier = numEditText.getText().toString();

                    if (numeroAverifier.length() != 0) {

                        // Dashes and spaces are stripped before the length check. For example
                        // "0612 345" becomes "0612345", whose 7 characters make it invalid.
                        numeroAverifier = numeroAverifier.replace("-", "").replaceAll(" ", "");
                        if (numeroAverifier.length() < 10) {
                            isNumeroEmptyOrInvalid = true;
                        }

                        numero = numeroAverifier.replaceAll(" ", "");
                        Log.e("numero", "numero : " + numero);
                        // Example: "+212612345678" (13 characters) passes the first check and
                        // becomes "0612345678", which is 10 long and starts with "0", so it is
                        // valid.
                        if (numero.startsWith("+212")) {
                            numero = numero.replace("+212", "0");
                        }
                        if (numero.startsWith("00212")) {
                            numero = numero.replaceAll("00212", "0");
                        }
                        Log.e("numero", "" + numero);
                        if (!(numero.length() == 10 && numero.startsWith("0"))) {
                            isNumeroEmptyOrInvalid = true;
                        }
                        // parseDouble rejects any letters left in the number; a value such as
                        // "061234567a" is flagged invalid.
                        try {
                            Double.parseDouble(numero);
                        } catch (Exception e) {
                            isNumeroEmptyOrInvalid = true;
                        }

                    } else
                        isNumeroEmptyOrInvalid = true;

                    if (isNumeroEmptyOrInvalid) {

                        // The OK button refocuses the field and reopens the soft keyboard so the
                        // user can correct the number.
                        AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);
                        alertbox.setMessage(getString(R.string.verifier_num_telephone));
                        alertbox.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                numEditText.requestFocus();
                                InputMethodManager imm =
                                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(numEditText, InputMethodManager.SHOW_IMPLICIT);
                            }
                        });
                        alertbox.show();

                    } else {
                        // A valid number is stored normalized in Data.NumRecharger, while the raw
                        // field text is saved under "NUM_PROCH".
                        Data.NumRecharger = numero;
                        Utils.saveSharedPreferences("NUM_PROCH", numEditText.getText().toString(), getActivity());

                        Bundle b = new Bundle();
                        String loadLocale = Utils.loadLocale(getActivity());
                        b.putString(EXTRA_LANGUE, loadLocale.equals("ar") ? "Ar" : "Fr");
                        Utils.trackEvent(getActivity(), "Terminer_saisie_num_proche", b);

                    }

                    return false;
                }
                return false;
            }
        });

        // Gives the callback interface a concrete target: a selected number takes the same route
        // as the continue button.
        onPhoneSelectedListener = new OnPhoneSelectedListener() {
            @Override
            public void onPhoneSelected(String phoneNumber) {
                switchProch(phoneNumber);
            }
        };

        // The own-number option and the history are offered only when the user is not a guest, the
        // subscription label is not "Postpayé voix particulier", and the subscription id is not
        // "9". In that case the default number is the user's own.
        if (!Utils.isGuestMode(getActivity()) && !ClientMeditel.sharedInstance().getmAbonnement().equals("Postpayé voix particulier")
                && !ClientMeditel.sharedInstance().getmAbonnementId().equalsIgnoreCase("9")) {
            Data.NumRecharger = ClientMeditel.sharedInstance().getmNumTel();

            // removeOnGlobalLayoutListener requires API 16, so the listener is only added from
            // that level on; below it, the history is never requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
            }
        }
        else {
            // Other users see only the other-number form, with the header texts taken from
            // resources instead of the server response.
            hideForMeLayout();
            ivHeader.setVisibility(View.VISIBLE);
            llRechargeOtherPhonenumber.setVisibility(View.VISIBLE);
            tvSubHeader.setText(getResources().getString(R.string.recharger_title));
            titleHeader.setText(getResources().getString(R.string.recharger_title_header));
            tvOtherHelp.setBackgroundColor(getResources().getColor(R.color.black));
            tvOtherHelp.setText(getResources().getString(R.string.hint_select_other_phonenumber_to_recharge));
            tvOtherHelp.setTextColor(getResources().getColor(R.color.white));

            try {
                ImageView headerParam = (ImageView) mView.findViewById(R.id.header_param);
                if (headerParam != null && headerParam.getVisibility() == View.VISIBLE) {
                    headerParam.setVisibility(View.GONE);
                }
                // Converts 100 dp to pixels; on a screen with density 2.0 the continue button
                // becomes 200 px wide.
                int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getActivity().getResources().getDisplayMetrics());
                ViewGroup.LayoutParams param = continuer.getLayoutParams();
                param.width = pixel;
                continuer.setLayoutParams(param);
            }
            catch (Exception e) { Log.e(TAG, e.getMessage()); }
        }

    }

    private void handleBack() {
        Utils.backToDashboard(getActivity(), false);
    }

    /**
     * Hides the own-number tile, the other-number tile, the section title, the separator and both
     * history blocks.
     */
    private void hideForMeLayout() {
        tvSelectNumberTitle.setVisibility(View.GONE);
        forMeRL.setVisibility(View.GONE);
        forOtherRL.setVisibility(View.GONE);
        vBottomSeparator.setVisibility(View.GONE);
        tvHistoryHeaderTitle.setVisibility(View.GONE);
        llEmptyHistory.setVisibility(View.GONE);
        llFullHistory.setVisibility(View.GONE);
    }

    private void toggleValidateButton(boolean shouldBeEnabled) {
        continuer.setEnabled(shouldBeEnabled);
    }

    /**
     * Uses the given number for someone else's line and moves on to the payment choice.
     */
    private void switchProch(String phoneNumber) {
        isForMe = false;
        PhoneNumber = phoneNumber;
        // false collapses the other-number form and brings back the own-number tile before leaving
        // the screen.
        animateRechargeForOtherView(false);

        try {
            MenuActivity.myNewTracker.trackView("MonCompte/Recharger/RechargerPourUnProche/SaisieNumero");
        } catch (Exception e) { Log.e(TAG, e.getMessage()); }

        Bundle b = new Bundle();
        String loadLocale = Utils.loadLocale(getActivity());
        b.putString(EXTRA_LANGUE, loadLocale.equals("ar") ? "Ar" : "Fr");
        Utils.trackView(mContext, "mode_paiement_pour_proche", b);

        gotoRechargeChoiceFragment();
    }

    /**
     * Uses the subscriber's own number from the shared client session.
     */
    private void switchmoi() {
        isForMe = true;
        PhoneNumber = ClientMeditel.sharedInstance().getmNumTel();

        Bundle b = new Bundle();
        String loadLocale = Utils.loadLocale(getActivity());
        b.putString(EXTRA_LANGUE, loadLocale.equals("ar") ? "Ar" : "Fr");
        Utils.trackView(mContext, "mode_paiement_pour_moi", b);

        gotoRechargeChoiceFragment();
    }

    private void requestPermissionReadContactResult(String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; the length test short-circuits, so an empty
        // result array is never indexed.
        if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPickContactActivity();
        } else {
            Log.d(TAG, "Permissions not granted by the end user !");
        }
    }

    private void startPickContactActivity() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                Contacts.CONTENT_URI);
        // Request code 0 is not checked in onActivityResult, which treats any result as a contact
        // pick.
        startActivityForResult(intent, 0);
    }

    private void requestPermissions(String[] permissions) {
        // Asks for the contact permissions under request code 101, which
        // onRequestPermissionsResult routes back to requestPermissionReadContactResult.
        MarshmallowUtils.requestPermissions(this, permissions,
                101, "We need to access to your contact infos to ...", false);
    }

    private void pickContact() {
        // Below Android 6 permissions are granted at install time, so the picker opens directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startPickContactActivity();
        } else {
            if (!MarshmallowUtils.areGranted(getActivity(), MarshmallowUtils.READ_CONTACTS_PERMISSIONS)) {
                requestPermissions(MarshmallowUtils.READ_CONTACTS_PERMISSIONS);
            } else {
                startPickContactActivity();
            }
        }
    }

    private void showProcheView() {
        // Each tap flips the form: a visible form collapses, and a hidden one expands.
        if (this.llRechargeOtherPhonenumber.getVisibility() == View.VISIBLE) {
            animateRechargeForOtherView(false);
        } else animateRechargeForOtherView(true);

        try {
            MenuActivity.myNewTracker.trackView("MonCompte/Recharger/RechargerPourUnProche");
        } catch (Exception e) { Log.e(TAG, e.getMessage()); }

        Bundle b = new Bundle();
        String loadLocale = Utils.loadLocale(getActivity());
        b.putString(EXTRA_LANGUE, loadLocale.equals("ar") ? "Ar" : "Fr");
        Utils.trackView(mContext, "saisie_numero_du_proche", b);

        track("Recharge_cliquer_catalogue_pour_autre", "event");
    }

    /**
     * Checks, in order: the field is empty, the length is not 10 or the number does not start with
     * "0", and there is no connectivity. The first failure shows its dialog and returns false.
     * Unlike the editor action, it does not strip spaces or country codes, so "+212612345678"
     * fails the length check.
     */
    private Boolean validate() {
        Boolean b = true;

        if (numEditText.getText().toString() == null || numEditText.getText().toString().equals("")) {
            new InfoDialog(getActivity(), R.style.FullHeightDialog,
                    getString(R.string.champs_vide_tel)).show();
            b = false;
        } else if (numEditText.getText().toString().length() != 10 || !numEditText.getText().toString().startsWith("0")) {
            new InfoDialog(getActivity(), R.style.FullHeightDialog,
                    getString(R.string.tel_incorrect)).show();
            b = false;
        } else {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (!WSManager.isOnline(cm)) {
                new InfoDialog(getActivity(), R.style.FullHeightDialog,
                        getString(R.string.conection_requise)).show();
                b = false;
            }
        }

        return b;
    }

    /**
     * Posts the history request. Success goes to parseHistoryResponse, failure shows a generic
     * error, and the loading indicator is shown for the duration.
     */
    private void requestRechargeHistory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Unregistering first stops later layout passes from scheduling further requests.
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this.onGlobalLayoutListener);
        }

        // When offline, only a dialog is shown and no request is sent.
        if (!Utils.isNetworkAvailable(activity)) {
            showInfoDialog(getString(R.string.conection_requise));
        } else {
            try {

                // The "culture" parameter is "ar" for an Arabic locale and "fr" for any other.
                String language = Utils.loadLocale(activity).equals("ar") ? "ar" : "fr";
                final String url = "https://apps.telecom.example/app/api/backend/v7.8/recharge/history";

                AsyncHttpClient client = HttpClient.getClient(activity);
                RequestParams params = new RequestParams();
                params.put("token", ClientMeditel.sharedInstance().getmUdid());
                params.put("culture", language);
                // Allows up to 60 seconds before the request fails.
                client.setTimeout(60000);
                client.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        ((MenuActivity) getActivity()).showLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // If the fragment is detached, the response is dropped, since onDetach has
                        // already hidden the indicator.
                        if (getActivity() == null) return;
                        ((MenuActivity) getActivity()).hideLoading();
                        // The body is decoded with the platform's default charset before parsing.
                        parseHistoryResponse(new String(responseBody));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (getActivity() == null) return;
                        ((MenuActivity) getActivity()).hideLoading();
                        showInfoDialog(getString(R.string.mes_avantages_msg_error));
                    }
                });

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Parses the history JSON and dispatches on the header code: 331 ends the session, 200 fills
     * the screen, and any other code shows the header message. Any parse or access error, such as
     * a missing header, lands in the catch and shows a generic error dialog.
     */
    private void parseHistoryResponse(String responseBody) {
        Log.e("(((( historyResponse",responseBody);
        // an empty array at this fixed position is replaced by an empty object before parsing
        if (responseBody.length() > 204 && responseBody.charAt(203) == '[' && responseBody.charAt(204) == ']') {
            responseBody = responseBody.substring(0,203) + "{}" + responseBody.substring(205);
        }
        try {
            rechargeHistory = gson.fromJson(responseBody, OrangeRechargeHistory.class);
            if (rechargeHistory != null) {
                Long code = rechargeHistory.getHeader().getCode();
                String message = rechargeHistory.getHeader().getMessage();
                // Code 331 marks the session expired in Data, stores the server message,
                // disconnects, and then shows that message.
                if (code == 331) {
                    Data.SessionExpired = true;
                    Data.SessionExpiredMessage = message;
                    Services.DisconnectApp(activity);
                    showInfoDialog(rechargeHistory.getHeader().getMessage());
                } else if (code == 200) {
                    // A 200 header with no response body only shows the header message, leaving
                    // the screen as it was.
                    if (rechargeHistory.getResponse() == null) {
                        showInfoDialog(rechargeHistory.getHeader().getMessage());
                    } else {
                        Strings strings = rechargeHistory.getResponse().getStrings();
                        // Screen texts come from the server's strings block; without it, a generic
                        // error is shown but the history list is still processed below.
                        if (strings != null) {
                            num.setText(Utils.formatClientPhoneNumber(null));
                            ivHeader.setVisibility(View.VISIBLE);
                            ivForMe.setVisibility(View.VISIBLE);
                            ivForOther.setVisibility(View.VISIBLE);
                            titleHeader.setText(strings.getPageTitle());
                            tvSubHeader.setText(strings.getPageHeader());
                            tvSelectNumberTitle.setText(strings.getSelectNumberTitle());
                            tvForMeTitle.setText(strings.getForMe());
                            tvRechargeForOther.setText(strings.getForOther());
                            tvHistoryHeaderTitle.setText(strings.getHistoryTitle());
                            tvOtherHelp.setText(strings.getForOtherHelpText());
                            numEditText.setHint(strings.getForOtherPlaceholder());
                            mMoreRechargeHistory.setText(strings.getBtnHistory());

                            // getHistorique() may be null here; it is then logged as 0.
                            Log.i(TAG,""+(rechargeHistory.getResponse().getHistorique() != null ? rechargeHistory.getResponse().getHistorique().size() : 0));

                        } else {
                            showInfoDialog(getString(R.string.mes_avantages_msg_error));
                        }

                        // The "see more" link is shown only when the response asks for it.
                        if (rechargeHistory.getResponse().getShowHistoryBtn()){
                            mMoreRechargeHistory.setVisibility(View.VISIBLE);
                        }
                        else{
                            mMoreRechargeHistory.setVisibility(View.GONE);
                        }

                        List<Historique> historiques = rechargeHistory.getResponse().getHistorique();
                        List<Historique> oneHistory = new ArrayList<Historique>(0);
                        if (historiques != null && !historiques.isEmpty()) {
                            // Shows at most getIndexHistoryElements entries. With 7 entries and an
                            // index of 3, the first 3 are shown; with an index of 10, all 7 are
                            // shown.
                            int endI = rechargeHistory.getResponse().getIndexHistoryElements();
                            if(historiques.size()< endI)
                                endI = historiques.size();

                            for(int i=0;i<endI;i++){
                                oneHistory.add(historiques.get(i));
                            }

                            rechargeHistoryAdapter = new RechargeHistoryAdapter(activity, oneHistory);
                            recyclerViewHistory.setAdapter(rechargeHistoryAdapter);
                        } else {
                            // With no entries, the full-history block is hidden and the header
                            // message is reused as the empty-history text.
                            llFullHistory.setVisibility(View.GONE);
                            tvEmptyHistoryMessage.setText(rechargeHistory.getHeader().getMessage());
                        }
                    }
                } else {
                    showInfoDialog(message);
                }
            }
            else {
                showInfoDialog(getString(R.string.mes_avantages_msg_error));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            Log.e("(((((",e.getMessage());
            showInfoDialog(getString(R.string.mes_avantages_msg_error));
        }
    }


    /**
     * Builds the next fragment's arguments: "isProche" is the inverse of isForMe, "isWallet" and
     * "isForFriend" are false, and "numTelClient" is PhoneNumber. The tracking differs per path.
     */
    private void gotoRechargeChoiceFragment() {
        /* TRACKING */
        Bundle b = new Bundle();
        Bundle argums = new Bundle();
        if(isForMe) {
            try {
                MenuActivity.myNewTracker.trackView("MonCompte/Recharger/RechargerPourMoi/RechargeParCarteBancaire");
            } catch (Exception e) { Log.e(TAG, e.getMessage()); }

            argums.putBoolean("isProche", false);
            Utils.trackEvent(mContext, "recharger_pour_moi_par_CB", b);
        } else {
            try {
                MenuActivity.myNewTracker.trackView("MonCompte/Recharger/RechargerPourUnProche/SaisieNumero/RechargeParCarteBancaire");
            } catch (Exception e) { Log.e(TAG, e.getMessage()); }

            argums.putBoolean("isProche", true);
            // Only the other-number path records the payment mode in its event bundle; the
            // own-number event is sent with an empty bundle.
            b.putString("mode", "carte_bancaire");
            Utils.trackEvent(mContext, "mode_paiement_pour_proche", b);
        }

        argums.putBoolean("isWallet", false);
        argums.putBoolean("isForFriend", false);
        argums.putString("numTelClient", PhoneNumber);
        RechargerListRechargeChoixMultipleFragment recharperListRechargeChoixMultiple = RechargerListRechargeChoixMultipleFragment.newInstance(argums);

        ((MenuActivity) activity).switchContent(recharperListRechargeChoixMultiple);
    }


    /**
     * Shows nothing when the host is finishing or the fragment is not added, so late network
     * callbacks do not try to open a dialog on a closing screen.
     */
    private void showInfoDialog(final String message) {
        if (!activity.isFinishing() && isAdded()) {
            new InfoDialog(activity, R.style.FullHeightDialog, message).show();
        }
    }

    /**
     * Binds each history entry's title, date and price into item_recharge_history_pre rows; the
     * price uses a bold font.
     */
    public class RechargeHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private Context mContext;
        private List<Historique> mData;

        public RechargeHistoryAdapter(Context mContext, List<Historique> mData) {
            this.mContext = mContext;
            this.mData = mData;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_history_pre, parent, false);
            return new RechargeHistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((RechargeHistoryViewHolder) holder).mName.setText(mData.get(position).getTitre());
            ((RechargeHistoryViewHolder) holder).mDate.setText(mData.get(position).getDate());
            ((RechargeHistoryViewHolder) holder).mAmount.setText(mData.get(position).getPrix());
            ((RechargeHistoryViewHolder) holder).mAmount.setTypeface(Fonts.getOpen_sans_bold(activity));
        }

        @Override
        public int getItemCount() {
            // A null list is shown as empty.
            return mData != null ? mData.size() : 0;
        }

        /**
         * Replaces the whole list and redraws every row.
         */
        public void refreshData(List<Historique> data) {
            mData = data;
            notifyDataSetChanged();
        }

        class RechargeHistoryViewHolder extends RecyclerView.ViewHolder {
            OrangeTextView mName, mAmount, mDate;

            /**
             * Looks up the three text views once per row view, so binding does not search the
             * hierarchy again.
             */
            RechargeHistoryViewHolder(View itemView) {
                super(itemView);
                mName = (OrangeTextView) itemView.findViewById(R.id.rechargeName);
                mAmount = (OrangeTextView) itemView.findViewById(R.id.rechargeAmount);
                mDate = (OrangeTextView) itemView.findViewById(R.id.rechargeDate);
            }
        }
    }

    /**
     * false hides the other-number form and shows the own-number tile and the title; true does the
     * reverse. The INVISIBLE states are overwritten by GONE within the same call, so only the
     * final visibilities take effect.
     */
    private void animateRechargeForOtherView(boolean flag) {
        if (!flag) {
            this.llRechargeOtherPhonenumber.setVisibility(View.INVISIBLE);
            this.forMeRL.setVisibility(View.VISIBLE);
            this.tvSelectNumberTitle.setVisibility(View.VISIBLE);

            this.llRechargeOtherPhonenumber.setVisibility(View.GONE);
        } else {
            this.forMeRL.setVisibility(View.INVISIBLE);
            this.tvSelectNumberTitle.setVisibility(View.INVISIBLE);
            this.llRechargeOtherPhonenumber.setVisibility(View.VISIBLE);

            this.forMeRL.setVisibility(View.GONE);
            this.tvSelectNumberTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Sends an analytics event or view carrying the language, the subscription label, the user's
     * number and an empty plan. type "event" or "view" (case-insensitive) selects the call, and
     * any other value sends nothing.
     */
    private void track(String action, String type) {
        final Bundle b = new Bundle();
        String language = Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr";

        b.putString("langue", language);
        b.putString("segment", ClientMeditel.sharedInstance().getmAbonnement());
        b.putString("msisdn", ClientMeditel.sharedInstance().getmNumTel());
        b.putString("plan_tarifaire", "");
        if (type.equalsIgnoreCase("event")) Utils.trackEvent(getActivity(), action, b);
        else if (type.equalsIgnoreCase("view")) Utils.trackView(getActivity(), action, b);
    }

    private void showProgressIndicator() {
    }

    private void hideProgressIndicator() {
    }
}
