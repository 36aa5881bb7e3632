/*
 * Shows the bills of one phone line, lets the user tick bills, and starts an online payment, a
 * bill detail view or a bill PDF download. The bill list, advance amount, history and token all
 * come from the shared Data.factureContent. Ticking a bill calls refrshTotalFacture, which keeps
 * the running total in somme and the label of the continue button up to date. Payment runs in a
 * fixed order: the continue button opens the e-mail step, the pay button starts TaskPayment,
 * TaskPayment stores the reference arrays in Data, then payBill posts them and
 * handleBillPaymentResponse opens the returned payment URL. A download goes through the permission
 * request to downloadFile and handelDownload, and a single notification with id 0 reports its
 * progress.
 */
package com.orange.meditel.mediteletmoi.fragments.factures;


import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.google.gson.GsonBuilder;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.dialogs.ValidatePayedSuspendedLineDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.BillsAdapter;
import com.orange.meditel.mediteletmoi.bo.facture.Facture;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourUtils;
import com.orange.meditel.mediteletmoi.common.OrangeCheckBox;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.downloadfile.DownloadPDFListener;
import com.orange.meditel.mediteletmoi.downloadfile.DownloadTask;
import com.orange.meditel.mediteletmoi.fragments.FragmentHtmlViewer;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;
import com.orange.meditel.mediteletmoi.model.FactureHistory;
import com.orange.meditel.mediteletmoi.model.Header;
import com.orange.meditel.mediteletmoi.model.bills.BillPayment;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Service;
import com.orange.meditel.mediteletmoi.utils.SommeFactureCallBack;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SommeFactureCallBack so that it can pass itself to BillsAdapter as the callback that
 * receives bill toggles. The host activity must be a MenuActivity, because mContext is cast to it
 * for the loading indicator.
 */
public class ListFacturesFragment extends BaseFragment implements SommeFactureCallBack {
    public static final String CODE_FIDELIO = "CODE_FIDELIO";
    public static final String PHONE_NUMBER_PREFS_FACTU = "PHONE_NUMBER_PREFS_FACTU";
    public static final String DOWNLOAD_FILE = "download_file";
    /**
     * These view fields are static, so each new onCreateView overwrites them with the views of the
     * newest instance.
     */
    public static TextView continuerButton;
    public static RelativeLayout selectAllRV;
    public static OrangeCheckBox selectAll, selectAllRehab;
    public static View viewUnderSelectAll;
    RecyclerView facturesListView;
    /**
     * This is the list object held by Data.factureContent, not a copy, so setChecked changes the
     * shared bill data. setValidationActivation2 replaces a null list with an empty one.
     */
    ArrayList<Facture> factureArrayList;
    LayoutInflater inflater;
    ArrayList<FactureHistory> facturesHistoryList = new ArrayList<>();
    /**
     * Running total of the ticked amounts. It starts at zero in both constructors and only changes
     * by single additions and subtractions in refrshTotalFacture.
     */
    BigDecimal somme;
    private static final String TAG = "MyListFacturesFragment";
    /**
     * Static and never reassigned, so the detail and PDF requests always send "fr". The payment
     * request reads the locale from Utils.loadLocale instead.
     */
    private static String culture = "fr";
    private LinearLayout rlListFactures, rlRehabilitation, billsWithHistoryLinear;
    private OrangeEditText mailEditText;
    private RelativeLayout mSubHeader, rlEmail;
    private TextView payerButton;
    private BillsAdapter adapter;
    private Context mContext;
    private Boolean isMesFactures;
    /**
     * mRef holds the last reference passed to checkPermissionToDownloadFIle. downloadFile, the
     * permission callback and the onComplete receiver all read it, so a new download request
     * changes what an earlier one resolves to.
     */
    private String mRef = "", numTelClient = "";
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Copied from Data.factureContent in onCreateView. A value other than zero can select the
     * advance layout, and a value above zero enables the continue button and adds referenceAdvance
     * to the payment.
     */
    private double amountAdvance = 0d;
    /**
     * Only the three-argument constructor sets this. It is used to change titles and to hand
     * back-navigation to the parent.
     */
    private FacturesFragment mFacturesFragment;
    private String mEmptyMessageTest = "";
    private OrangeTextView billsSelectAllText;
    private FrameLayout frameForHistory;
    /**
     * Read from the arguments. When it is true, the back key leaves for MonCompteFragment instead
     * of stepping back inside the bill flow.
     */
    private boolean isFromDialog = false;
    private boolean isMyBills;
    private boolean isSelectedAll = false;
    // Notification channel id used on API >= 26 devices
    private final String APP_NOTIFICATIONS_CHANNEL_ID = "OEM_NOTIFS_CHANNEL";


    /**
     * Leaves mFacturesFragment null and isMyBills false. Only the running total is initialised.
     */
    public ListFacturesFragment() {
        somme = BigDecimal.valueOf(0);
    }

    /**
     * Takes the parent fragment, whether the list shows the user's own bills, and an empty-list
     * message.
     */
    public ListFacturesFragment(FacturesFragment facturesFragment, boolean isMyBills, String mEmptyMessageTest) {
        somme = BigDecimal.valueOf(0);
        mFacturesFragment = facturesFragment;
        this.isMyBills = isMyBills;
        this.mEmptyMessageTest = mEmptyMessageTest;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is used as the context for the whole lifetime of the fragment.
        mContext = getActivity();
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel has to exist before notifications built with APP_NOTIFICATIONS_CHANNEL_ID
        // are posted on API 26 and later.
        createNotifsChannelIfNeeded();
        // One builder is reused for every download notification, and all of them are posted with
        // id 0. It starts as ongoing and not auto-cancelling, and only onDownloadComplete changes
        // that.
        notificationBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.launch_icon)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(getString(R.string.text_downlad_folder)))
                .setContentText(getString(R.string.text_downlad_folder))
                .setOngoing(true)
                .setAutoCancel(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(APP_NOTIFICATIONS_CHANNEL_ID);
        }
        Log.d(TAG, "state in onCreate " + savedInstanceState);
        // Registered once per onCreate and unregistered in onDetach. The receiver fires on every
        // DownloadManager completion in the system, not only this fragment's.
        mContext.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "state in onSaveInstanceState " + outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "state in onCreateView " + savedInstanceState);

        this.inflater = inflater;

        // getArguments() must not be null here, because every read below dereferences it directly.
        isFromDialog = getArguments().getBoolean("isFromDialog", false);
        isMesFactures = getArguments().getBoolean("isMesFactures");
        try {
            numTelClient = getArguments().getString("numTelClient");
            // The tracked page depends on whether the shown line is the connected number. Each
            // trackView call sits in its own try so that a tracking failure does not stop the view
            // from being built.
            if (ClientMeditel.sharedInstance().getmNumTel().equals(numTelClient)) {

                try {
                    MenuActivity.myNewTracker.trackView("MonCompte/MesFactures/ConsulterMesFacturesMobile/MesFactures");
                } catch (Exception e) {

                }
            } else {

                try {
                    MenuActivity.myNewTracker.trackView("MonCompte/MesFactures/ConsulterMesFacturesInternet3g/MesFactures");
                } catch (Exception e) {

                }
            }
            try {
                MenuActivity.myNewTracker.trackView("MonCompte/MesFactures/History");
            } catch (Exception e) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mView = inflater.inflate(R.layout.fragment_list_factures, container, false);
        rlListFactures =  mView.findViewById(R.id.rl_liste_factures);

        continuerButton =  mView.findViewById(R.id.continuer);

        rlEmail =  mView.findViewById(R.id.rl_email);

        billsWithHistoryLinear =  mView.findViewById(R.id.idBillsWithHistoryLinear);

        mailEditText = ( OrangeEditText)  mView.findViewById(R.id.emaileditText);

        facturesListView =  mView.findViewById(R.id.facture_listView);

        mSubHeader =  mView.findViewById(R.id.subHeader);

        payerButton = ( TextView)  mView.findViewById(R.id.payerButton);

        rlRehabilitation =  mView.findViewById(R.id.rl_rehabilitation);

        frameForHistory =  mView.findViewById(R.id.idBillsHistoryContainer);

        selectAll =  mView.findViewById(R.id.facture_mobile_checkBox_all);

        selectAllRehab =  mView.findViewById(R.id.idCheckInRehab);

        selectAllRV =  mView.findViewById(R.id.idSelectAllBillsLayout);

        billsSelectAllText =  mView.findViewById(R.id.idBillsSAText);
        viewUnderSelectAll = mView.findViewById(R.id.idSelectAllBillsView);

        // The history list is taken from shared data and handed on, not copied.
        facturesHistoryList = Data.factureContent.getFacturesHistoryContent();

        // The history fragment is only added for the user's own bill list. It is added again on
        // every onCreateView.
        if (isMesFactures) {
            getFragmentManager().beginTransaction().add(R.id.idBillsHistoryContainer, BillsHistoryFragment.newInstance(mContext, facturesHistoryList, this)).commit();
        }

        // This moves to the e-mail step: the list and history container are hidden and the e-mail
        // block is shown. The back key handler in onResume reverses these same visibility changes.
        continuerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mFacturesFragment.setTitleEmailInfoBill();

                mFacturesFragment.changeTitles(getString(R.string.lbl_head_mes_factures), Data.factureContent.getHeaderMsg(), "");

                rlEmail.setVisibility(View.VISIBLE);

                billsWithHistoryLinear.setVisibility(View.GONE);
            }
        });

        if (ClientMeditel.sharedInstance().getmEmail() != null) {
            mailEditText.setText(ClientMeditel.sharedInstance().getmEmail());

        }

        // Returning true consumes every touch on the root view, so touches do not fall through to
        // views below this fragment.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The bills and the advance amount are read from the shared Data.factureContent.
        factureArrayList = Data.factureContent.getFactures();

        amountAdvance = Data.factureContent.getAmountAdvance();

        if (Data.factureContent != null) {
            if (isAdded())
                ((MenuActivity) mContext).hideLoading();
            // For the user's own bills the test is the suspended-line flag; for other bills it is
            // a non-zero advance. Only when Data.factureContent also reports an advance does the
            // rehabilitation layout apply.
            if (isMyBills ? Utils.getClientMeditelHasSuspendedLine(mContext) : amountAdvance != 0d) {
                if (Data.factureContent.isWithAdvance()) {
                    if (factureArrayList != null) {
                        // In rehabilitation mode every bill is pre-ticked and added to the total.
                        // For example, bills of 100 and 50 with an advance of 30 add up to 180.0,
                        // because the advance is added as the string "30.0".
                        for (int i = 0; i < factureArrayList.size(); i++) {
                            factureArrayList.get(i).setChecked(true);
                            refrshTotalFacture(factureArrayList.get(i));
                        }
                    }
                    // The disabled rehab checkbox takes the place of select-all, so the user
                    // cannot untick bills in this mode.
                    selectAllRehab.setVisibility(View.VISIBLE);
                    selectAll.setVisibility(View.GONE);
                    selectAllRV.setEnabled(false);
                    selectAllRehab.setEnabled(false);
                    rlRehabilitation.setVisibility(View.VISIBLE);

                    TextView messageTextView =  mView.findViewById(R.id.header_facture_montant);
                    messageTextView.setText(BigDecimal.valueOf(amountAdvance) + " " + getString(R.string.facture_dh));

                    // This synthetic Facture only adds the advance to somme. It is never put into
                    // factureArrayList, so TaskPayment never sends it as a bill reference.
                    Facture newFac = new Facture();
                    newFac.setChecked(true);
                    newFac.setMontantFacture(String.valueOf(amountAdvance));
                    refrshTotalFacture(newFac);

                     mView.findViewById(R.id.header_facture_information).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.rehabilitation_pop_up_information)).show();
                        }
                    });


                    // The fourth argument is true only in this rehabilitation branch.
                    adapter = new BillsAdapter(this, mContext, factureArrayList, true, this);
                } else
                    adapter = new BillsAdapter(this, mContext, factureArrayList, false, this);
            } else
                adapter = new BillsAdapter(this, mContext, factureArrayList, false, this);


            facturesListView.setAdapter(adapter);

            facturesListView.setLayoutManager(new LinearLayoutManager(mContext));

            // The select-all row only appears when there are at least two bills.
            if (factureArrayList != null && factureArrayList.size() > 1) {
                selectAllRV.setVisibility(View.VISIBLE);
                viewUnderSelectAll.setVisibility(View.VISIBLE);
                billsSelectAllText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the label only forwards to select-all when the rehab checkbox is
                        // hidden, that is, outside rehabilitation mode.
                        if (selectAllRehab.getVisibility() == View.GONE)
                            selectAll.performClick();
                    }
                });

                selectAll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // When ticking, only bills that are not yet ticked are changed and added,
                        // so a bill that is already counted is not added to somme a second time.
                        if (selectAll.isChecked()) {
                            adapter.nbrSelectTime = factureArrayList.size();
                            for (Facture f : factureArrayList) {
                                if (!f.isChecked()) {
                                    f.setChecked(true);
                                    refrshTotalFacture(f);
                                }
                            }
                        } else {
                            // When unticking, every bill is set to false and passed to
                            // refrshTotalFacture, which subtracts its amount.
                            adapter.nbrSelectTime = 0;
                            for (Facture f : factureArrayList) {
                                f.setChecked(false);
                                refrshTotalFacture(f);
                            }
                        }

                        // Redraws the rows so that their checkboxes show the new state.
                        adapter.notifyDataSetChanged();
                    }
                });

            }

        }

        // Payment starts only when at least one bill is ticked or an advance is positive, and only
        // with a valid e-mail. Otherwise the click returns without any message.
        payerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean inputsAreEmpty = false;

                // Despite its name, inputsAreEmpty is true when at least one bill is checked. With
                // no checked bill, payment only starts if an advance exists.
                for (int i = 0; i < factureArrayList.size(); i++) {
                    if (factureArrayList.get(i).isChecked()) {
                        inputsAreEmpty = true;
                        break;
                    } else {
                        inputsAreEmpty = false;
                    }
                }

                if (!inputsAreEmpty && amountAdvance <= 0) {
                    return;
                }

                // The e-mail is validated again here, although setValidationActivation2 already
                // disables the button while the address is invalid.
                if (!Service.isMaileVali(mailEditText.getText().toString())) {
                    return;
                }

                // The confirmation dialog is only shown for an advance-only payment.
                if (amountAdvance > 0 && (factureArrayList == null || factureArrayList.isEmpty())) {
                    new ValidatePayedSuspendedLineDialog(mContext, R.style.FullHeightDialog, new ValidatePayedSuspendedLineDialog.ConfirmListener() {
                        @Override
                        public void confirm() {
                            Bundle bundle = new Bundle();
                            // The event records the language as "Ar" for an Arabic locale and "Fr"
                            // for any other locale.
                            bundle.putString("Langue", "" + (Utils.loadLocale(mContext).equals("ar") ? "Ar" : "Fr"));
                            Utils.trackEvent(mContext, "payer_une_facture", bundle);
                            // Running on THREAD_POOL_EXECUTOR keeps the task from queuing behind
                            // other AsyncTasks on the default serial executor.
                            new TaskPayment(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }).show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("Langue", "" + (Utils.loadLocale(mContext).equals("ar") ? "Ar" : "Fr"));
                    Utils.trackEvent(mContext, "payer_une_facture", bundle);
                    new TaskPayment(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        mailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Each edit re-evaluates both buttons, so the pay button follows the validity of
                // the address.
                setValidationActivation2();
            }
        });

        // The e-mail saved in preferences fills the field and ticks the remember checkbox.
        // handleBillPaymentResponse writes this key, or clears it, after a successful payment.
        setValidationActivation2();
        SharedPreferences pref = mContext.getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE);
        String email = pref.getString("e_mail", null);
        if (email != null) {
            mailEditText.setText(email);
            OrangeCheckBox checkBox = (OrangeCheckBox)  mView.findViewById(R.id.checkbox);
            checkBox.setChecked(true);
        }

        setValidationActivation2();

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MenuActivity) mContext).hideLoading();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        // set title
        String title = getString(isMesFactures ? R.string.lbl_head_mes_factures : R.string.v5_mes_autres_facture);
        // mFacturesFragment must be set, or this call fails; it is only set by the three-argument
        // constructor.
        mFacturesFragment.changeTitles(title, Data.factureContent.getHeaderMsg(), "");

        /*
        we are overriding the onKey listener to catch the back button and then handling the navigation
        between the bill list and the e-mail step
         */
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one back press is acted on once and not also on
                // key down.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isFromDialog) {
                        Utils.switchFragment((FragmentActivity) mContext, MonCompteFragment.newInstance("false"), MonCompteFragment.class.toString(), R.id.content_frame, true, true, false);
                        return true;
                    } else {
                        // A hidden list container means the e-mail step is showing, so back
                        // returns to the bill list. Otherwise the parent fragment handles back.
                        if (billsWithHistoryLinear.getVisibility() == View.GONE) {
                            mFacturesFragment.changeTitles(getString(R.string.lbl_head_mes_factures), getString(R.string.facture_title), getString(R.string.facture_choose_facture));
                            rlEmail.setVisibility(View.GONE);
                            billsWithHistoryLinear.setVisibility(View.VISIBLE);
                            rlListFactures.setVisibility(View.VISIBLE);
                        } else {
                            mFacturesFragment.backPressed();
                        }

                        return true;
                    }
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception while hiding the loader is ignored.
        try {
            ( (MenuActivity) mContext).hideLoading();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDetach() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // That exception, and any other, is swallowed here.
            mContext.unregisterReceiver(onComplete);
        } catch (Exception e) {

        }
        super.onDetach();

        ( (MenuActivity) mContext).hideLoading();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // This value matches the request code used in checkPermissionToDownloadFIle. When
            // permission is granted, the download uses the mRef stored before the request.
            case 2123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadFile();
                } else {
                    handelError(getString(R.string.permission_required));
                }
                break;
        }
    }

    @Override
    public void refrshTotalFacture(Facture facture) {

        // The direction comes from the bill's current checked state, so callers must change that
        // state before calling. The amount string is parsed with new BigDecimal, which throws on
        // null or non-numeric text.
        if (facture.isChecked()) {
            somme = somme.add(new BigDecimal(facture.getMontantFacture()));
        } else {
            somme = somme.subtract(new BigDecimal(facture.getMontantFacture()));
        }

        // compareTo is used rather than equals, so totals such as 0 and 0.0 both count as zero. A
        // zero total disables the continue button and drops the amount from its label. This runs
        // after setValidationActivation2 and can override it.
        if (somme.compareTo(BigDecimal.ZERO) == 0) {
            continuerButton.setText(mContext.getResources().getString(R.string.v4_payer));
            continuerButton.setEnabled(false);
        } else {
            continuerButton.setText(mContext.getResources().getString(R.string.v4_payer) + ": " + somme + " " + mContext.getResources().getString(R.string.facture_dh));
            continuerButton.setEnabled(true);
        }
    }


    /**
     * Records a tracking event, then posts the reference to the detail endpoint. Code 331 ends the
     * session, code 200 opens the returned html_content in FragmentHtmlViewer, and any other code
     * shows the server message.
     */
    public void goToDetail(String invoiceId) {

        Bundle bundle = new Bundle();
        bundle.putString("Segment", "" + ClientMeditel.sharedInstance().getmAbonnement());
        bundle.putString("Langue", "" + this.culture);
        Utils.trackEvent(this.mContext, "visualiser_facture", bundle);

        if (Utils.isNetworkAvailable(this.mContext)) {
            ((MenuActivity) mContext).showLoading();
            com.loopj.android.http.AsyncHttpClient connexion = HttpClient.getClient(this.mContext);
            RequestParams params = new RequestParams();
            params.put("culture", this.culture);
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            params.put("invoiceID", invoiceId);

            // 240000 ms is a four-minute timeout.
            connexion.setTimeout(240000);
            connexion.post("https://selfcare.operator.example/selfcare/api/backend/v7.8/facture/detail", params, new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, byte[] bytes) {
                    // Decodes the body with the platform default charset.
                    String response = new String(bytes);
                    ((MenuActivity) mContext).hideLoading();
                    try {
                        JSONObject json = new JSONObject(response);
                        // The response object is read before the header code is checked, so a body
                        // without it goes to the generic error dialog even when the code is 331.
                        JSONObject resp = json.getJSONObject("response");
                        Header h = Header.parse(response);
                        if ("331".equals("" + h.getCode())) {
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = h.getMessage();
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();
                            return;
                        }
                        if ("200".equals("" + h.getCode())) {

                            Utils.switchFragment((FragmentActivity) mContext, FragmentHtmlViewer.newInstance(resp.optString("html_content")), FragmentHtmlViewer.class.toString(), R.id.content_frame, false, true, false);
                        } else {
                            new InfoDialog(mContext, R.style.FullHeightDialog, h.getMessage()).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();

                    }
                }

                @Override
                public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, byte[] bytes, Throwable throwable) {
                    ((MenuActivity) mContext).hideLoading();
                    new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();
                }
            });
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.conection_requise)).show();
        }
    }

    public void checkPermissionToDownloadFIle(String reference) {

        // The reference is stored before the permission request so that the asynchronous grant
        // callback can still download it.
        mRef = reference;

        if (androidx.core.content.ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // On denial, onRequestPermissionsResult shows a toast instead of downloading.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2123);

        } else {
            downloadFile();
        }
    }

    /**
     * Enables the continue button when an advance is positive or any bill is ticked. Enables the
     * pay button only for a valid e-mail. A null bill list is replaced by an empty one so that the
     * loop can run.
     */
    public void setValidationActivation2() {

            if (factureArrayList == null) {
                factureArrayList = new ArrayList<Facture>();
            }
            boolean inputsAreEmpty = false;


            if (amountAdvance > 0) {
                inputsAreEmpty = true;
            } else {
                for (int i = 0; i < factureArrayList.size(); i++) {
                    if (factureArrayList.get(i).isChecked()) {
                        inputsAreEmpty = true;
                        break;
                    } else {
                        inputsAreEmpty = false;
                    }
                }
            }

            if (inputsAreEmpty) {
                continuerButton.setEnabled(true);
            } else {
                continuerButton.setEnabled(false);

            }


            if (Service.isMaileVali(mailEditText.getText().toString())) {
                payerButton.setEnabled(true);
            } else {
                payerButton.setEnabled(false);
            }
    }


    /**
     * Asks the backend for the PDF location of mRef, then passes the full URL to handelDownload.
     * Unlike goToDetail, the 331 check runs before the response object is read.
     */
    public void downloadFile() {
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            com.loopj.android.http.AsyncHttpClient connexion = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            params.put("culture", this.culture);
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            params.put("invoiceID", mRef);

            connexion.setTimeout(240000);
            connexion.post("https://selfcare.operator.example/selfcare/api/backend/v7.8/facture/detail/pdf", params, new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, byte[] bytes) {
                    String response = new String(bytes);

                    Log.d("PREDEV", "downloadFile success : " + response);

                    ((MenuActivity) mContext).hideLoading();
                    try {
                        JSONObject json = new JSONObject(response);
                        Header h = Header.parse(response);
                        if ("331".equals("" + h.getCode())) {
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = h.getMessage();
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();
                            return;
                        }
                        JSONObject resp = json.getJSONObject("response");
                        if ("200".equals("" + h.getCode())) {

                            // Joins the base address and the returned relative path. replace
                            // collapses every "//or" into "/or", which removes the doubled slash
                            // that appears when the relative path starts with a slash followed by
                            // "or".
                            String url = "https://selfcare.operator.example/" + resp.getString("pdf_file_url");
                            url = url.replace("//or", "/or");
                            handelDownload(url, mRef);
                        } else {
                            new InfoDialog(mContext, R.style.FullHeightDialog, h.getMessage()).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("PREDEV", "ListFacturesFragment JSONException error : " + e.getMessage());
                        new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error)).show();

                    }
                }

                @Override
                public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, byte[] bytes, Throwable throwable) {
                    // The failure path is guarded by isAdded, but the success path is not.
                    if (isAdded()) {
                        ((MenuActivity) mContext).hideLoading();

                        Log.d("PREDEV", "ListFacturesFragment downloadFile error : " + (bytes != null ? new String(bytes) : null));

                        new  InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error)).show();
                    }
                }
            });
        } else {
            if (isAdded())
                new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }
    }

    /**
     * Posts the download notification and creates a DownloadTask for the URL. On success the file
     * goes to onDownloadComplete, on error the notification is removed, and progress updates are
     * ignored.
     */
    private void handelDownload(String url, String fileName) {
        Log.e("blankFragment", "onCreateView: " + url);
        // The first post shows the builder's default text. sendNotification replaces it at once
        // under the same id 0.
        notificationManager.notify(0, notificationBuilder.build());
        sendNotification(fileName);
        new DownloadTask(mContext, url, fileName, new DownloadPDFListener() {
            @Override
            public void success(Context context, File file) {
                onDownloadComplete(file);
            }

            @Override
            public void progress(int progress) {
            }

            @Override
            public void error(String error) {
                removeNotification();
            }
        });
    }


    /**
     * Sets the loading text with the bill reference and an indeterminate progress bar, because
     * setProgress(0, 0, true) has no known maximum.
     */
    private void sendNotification(String refFacture) {
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(getString(R.string.loading_file, refFacture)));

        notificationBuilder.setContentText(getString(R.string.loading_file, refFacture));
        notificationBuilder.setProgress(0, 0, true);

        notificationManager.notify(0, notificationBuilder.build());
    }


    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // The path is built under the public Downloads directory. It also fires for any
            // DownloadManager completion and uses whatever mRef was set last, so a file that is
            // not there is not offered.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "OrangeEtMoiFactures/" + mRef + ".pdf");
            if (file.exists())
                onDownloadComplete(file);
        }
    };


    /**
     * Does nothing when the fragment is no longer added. Otherwise it turns the ongoing
     * notification into a tappable one that opens the PDF.
     */
    private void onDownloadComplete(File file) {
        if (isAdded()) {

            // Replaces the process-wide VM policy with one that has no detections enabled.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // from Android N the file is shared through the FileProvider
                Uri uri = FileProvider.getUriForFile(getContext(), "com.orange.meditel.mediteletmoi.provider", file);

                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            }

            // FLAG_ONE_SHOT lets the PendingIntent be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
            // Cancelling first, clearing the progress bar and enabling auto-cancel makes the
            // re-posted notification close when tapped.
            notificationManager.cancel(0);
            notificationBuilder.setProgress(0, 0, false);

            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(getString(R.string.text_downlad_folder) + "\n" + file.getAbsolutePath()));

            notificationBuilder.setContentText(getString(R.string.text_downlad_folder) + "\n" + file.getAbsolutePath());

            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setAutoCancel(true);

            notificationManager.notify(0, notificationBuilder.build());
        }

    }

    public void removeNotification() {
        // Removes whatever notification currently has id 0, which covers both the loading and the
        // finished state.
        notificationManager.cancel(0);
    }

    private void handelError(String error) {
        // Shows the message as a long toast; used when storage permission is refused.
        Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
    }


    /**
     * Called from onCreate before the builder is given the channel id.
     */
    private void createNotifsChannelIfNeeded() {
        // Are we running on device with API >= 26?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Check if the custom channel already exists
            if (notificationManager.getNotificationChannel(APP_NOTIFICATIONS_CHANNEL_ID) == null) {
                // Channel doesn't exist
                try {
                    // Create a new channel
                    NotificationChannel notificationChannel = new NotificationChannel(
                            APP_NOTIFICATIONS_CHANNEL_ID, // channel id
                            getString(R.string.app_name), // channel name which is shown in the OS settings
                            NotificationManager.IMPORTANCE_DEFAULT // shows up in notifications drawer
                    );
                    // Register the channel
                    notificationManager.createNotificationChannel(notificationChannel);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }
            }
        }
    }

    // Bill payment
    private void payBill(String email, String numTelClient, String numTelConnected, JSONArray referenceFactures, JSONArray referenceAdvance,
                         String culture) {
        // payBill checks the network itself, because TaskPayment calls it even after finding the
        // device offline.
        if (!Utils.isNetworkAvailable(getActivity())) {
            CarrefourUtils.showInfoDialog(this, getString(R.string.conection_requise));
        } else {
            ((MenuActivity)getActivity()).showLoading();
            com.loopj.android.http.AsyncHttpClient client = HttpClient.getClient(getContext());
            String url = "https://selfcare.operator.example/selfcare/api/backend/v7.8/facture/payment";

            RequestParams params = new RequestParams();

            // The payment token comes from the bill data, not from the client udid that the detail
            // and PDF requests use.
            params.put("token", Data.factureContent.getToken());
            params.put("numTelClient", numTelClient);
            params.put("numTelConnected", numTelConnected);
            params.put("emailClient", email);
            params.put("referenceFactures", referenceFactures.toString());
            // The culture sent here is read from the current locale.
            params.put("culture", Utils.loadLocale(getActivity()));

            // referenceAdvance is only sent when TaskPayment built an advance array; otherwise
            // that field is null.
            if (referenceAdvance != null) {
                params.put("referenceAdvance", referenceAdvance.toString());
            }

            client.post(url, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBytes) {
                    String response = new String(responseBytes);
                    Log.d(TAG, String.format("BillPayment Raw Response: %s", response));
                    com.google.gson.Gson gson = new GsonBuilder().serializeNulls().create();
                    BillPayment billPayment = null;
                    try {
                        // A parse failure and an HTTP failure both reach handleBillPaymentResponse
                        // with null, which shows the generic data error.
                        billPayment = gson.fromJson(response, BillPayment.class);
                        handleBillPaymentResponse(billPayment);
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage());
                        handleBillPaymentResponse(null);
                    }
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBytes, Throwable throwable) {
                    handleBillPaymentResponse(null);
                }
            });
        }
    }

    private void handleBillPaymentResponse(BillPayment billPayment) {
        // The response can arrive after the fragment has left its activity, so this returns before
        // touching views or resources.
        if (!isAdded()) {
            return;
        }
        ((MenuActivity)getActivity()).hideLoading();
        if (billPayment == null) {
            CarrefourUtils.showInfoDialog(this, getResources().getString(R.string.error_data));
            return;
        }
        try {
            // Unboxing a null code in the comparisons below throws. That exception, like a missing
            // body or infos, is caught at the end and shows the data error.
            Integer code = billPayment.getHeader().getCode();
            String status = billPayment.getHeader().getStatus();
            String message = billPayment.getHeader().getMessage();
            if (code == 331) {
                Data.SessionExpired = true;
                // For session expiry the header status is stored as the message, not the header
                // message.
                Data.SessionExpiredMessage = status;
                Services.DisconnectApp(getContext());
            } else if (code == 400) {
                CarrefourUtils.showInfoDialog(this, message);
            } else if (code == 200) {
                OrangeCheckBox checkBox =  mView.findViewById(R.id.checkbox);
                // On success the address is remembered only when the checkbox is ticked; otherwise
                // the saved key is cleared.
                if (checkBox.isChecked()) {
                    SharedPreferences.Editor editor = mContext.getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE).edit();
                    editor.putString("e_mail", mailEditText.getText().toString());
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = mContext.getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE).edit();
                    editor.putString("e_mail", null);
                    editor.apply();
                }
                String url;
                // A relative payment URL has one leading slash removed before it is joined to the
                // base, so "/pay" and "pay" produce the same address. Codes other than 331, 400
                // and 200 only hide the loader.
                if (billPayment.getBody().getInfos().getIsAbsolute()) {
                    url = billPayment.getBody().getInfos().getPaymentUrl();
                } else {
                    String baseUrl = "https://selfcare.operator.example/";
                    String partialUrl = billPayment.getBody().getInfos().getPaymentUrl();
                    if (partialUrl.startsWith("/")) {
                        partialUrl = partialUrl.substring(1);
                    }
                    url = baseUrl + partialUrl;
                }
                // The final URL is also kept in Data.urlMTC before it is handed to
                // Utils.handelExternalActions.
                Data.urlMTC = url;
                Utils.handelExternalActions(mContext, url, "");
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            CarrefourUtils.showInfoDialog(this, getResources().getString(R.string.error_data));
        }
    }


    /**
     * Builds the payment references off the main thread and returns them through static Data
     * fields, not through its result, which is always null. onPostExecute then reads those fields
     * to call payBill.
     */
    class TaskPayment extends AsyncTask<Void, Void, JSONObject> {
        boolean isOnline = false;
        WSManager ws;
        String num, numConnected;
        ProgressDialog progressDialog;

        public TaskPayment(Context context) {
            // The WSManager instance comes from the fragment's mContext.
            ws = WSManager.getInstance(mContext);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            ConnectivityManager cm =
                    (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            isOnline = ws.isOnline(cm);

            // When offline it returns before updating Data.refFactures or Data.jsonObjAdvance.
            // onPostExecute still calls payBill.
            if (!isOnline) return null;

            SharedPreferences pref = mContext.getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE);
            numConnected = ClientMeditel.sharedInstance().getmNumTel();

            JSONArray refFactures = new JSONArray();

            // Each ticked bill becomes an object of the form {"referenceFacture": ref}, kept in
            // list order.
            for (int i = 0; i < factureArrayList.size(); i++) {
                if (factureArrayList.get(i).isChecked()) {
                    JSONObject jvalue = new JSONObject();

                    try {

                        jvalue.put("referenceFacture", factureArrayList.get(i).getReferenceFacture());

                        refFactures.put(jvalue);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The advance array holds two objects: the reference first, then the amount.
            if (amountAdvance > 0) {
                try {
                    Data.jsonObjAdvance = new JSONArray();
                    JSONObject advance = new JSONObject();
                    advance.put("referenceAdvance", Data.factureContent.getRefAdvance());
                    JSONObject amountAdv = new JSONObject();
                    // The amount is wrapped in literal quote characters, so an advance of 30.0 is
                    // stored as the string "\"30.0\"".
                    amountAdv.put("montant", "\"" + Data.factureContent.getAmountAdvance() +
                            "\"");

                    Data.jsonObjAdvance.put(advance);
                    Data.jsonObjAdvance.put(amountAdv);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Data.jsonObjAdvance = null;
            }

            Data.refFactures = refFactures;

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            // Skips the request when the fragment is no longer added, because payBill needs the
            // activity and views.
            if (isAdded()) {
                try {
                    // numTelClient is the line whose bills are shown, and the second number is the
                    // connected user. The two differ when paying another line's bills.
                    payBill(mailEditText.getText().toString(), numTelClient, ClientMeditel.sharedInstance().getmNumTel(), Data.refFactures, Data.jsonObjAdvance,
                            Utils.loadLocale(getActivity()));
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    CarrefourUtils.showInfoDialog(ListFacturesFragment.this, getResources().getString(R.string.v4_err));
                }
            }
        }

    }

}
