/*
 * Shows the outcome of a Carrefour ticket scan. A factory stores either a QR scan result or a
 * degraded-ticket result, plus a callback, in the arguments; onCreate reads them back, and once
 * the activity exists init fills the bound views from whichever result was stored. The result's
 * header code picks the screen: 331 ends the session, 400 shows a dialog, 401 shows an error with
 * a retry button, and 200 shows the success details with a wallet button. Any other code leaves
 * the layout as inflated. Toolbar and button taps go out through ComCallback, and analytics tags
 * are sent when the screen is shown and when the wallet button is clicked.
 */
package com.orange.meditel.mediteletmoi.carrefour.fragments.carf;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.carrefour.adapters.CarrefourGainAdapter;
import com.orange.meditel.mediteletmoi.carrefour.callbacks.ComCallback;
import com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket.DegradedTicketResult;
import com.orange.meditel.mediteletmoi.carrefour.models.qr_scan.ScanResult;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourTagger;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourUtils;
import com.orange.meditel.mediteletmoi.common.OrangeButton;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class ConfirmationFragment extends Fragment {

    /**
     * Log tag for every exception caught in this class; every caught failure is logged at debug
     * level and then ignored.
     */
    private final String TAG = ConfirmationFragment.class.getSimpleName();
    Unbinder unbinder;
    @BindView(R.id.iv_carf_status)
    ImageView ivCarfStatus;
    @BindView(R.id.tv_carf_confirmation_msg)
    OrangeTextView tvCarfConfirmationMsg;
    @BindView(R.id.tv_carf_confirmation_date_label)
    OrangeTextView tvCarfConfirmationDateLabel;
    @BindView(R.id.tv_carf_confirmation_date)
    OrangeTextView tvCarfConfirmationDate;
    @BindView(R.id.tv_carf_confirmation_store_label)
    OrangeTextView tvCarfConfirmationStoreLabel;
    @BindView(R.id.tv_carf_confirmation_store)
    OrangeTextView tvCarfConfirmationStore;
    @BindView(R.id.tv_carf_confirmation_article_type)
    OrangeTextView tvCarfConfirmationArticleType;
    @BindView(R.id.tv_carf_confirmation_gain)
    OrangeTextView tvCarfConfirmationGain;
    @BindView(R.id.ll_confirmation_extra_info)
    LinearLayout llExtraInfo;
    @BindView(R.id.recycler_carf_confirmation)
    RecyclerView recyclerCarfConfirmation;
    @BindView(R.id.tv_carrefour_confirmation_wallet_label)
    OrangeTextView tvCarrefourConfirmationWalletLabel;
    @BindView(R.id.tv_carrefour_confirmation_wallet_amount)
    OrangeTextView tvCarrefourConfirmationWalletAmount;
    @BindView(R.id.button_goto_wallet)
    OrangeButton buttonGotoWallet;
    /**
     * Only created in the 200 branch of the QR scan path; the degraded path never sets an adapter
     * on the list.
     */
    private CarrefourGainAdapter carrefourGainAdapter;
    /**
     * Static, so every instance shares it and the factory called most recently decides its value.
     * Both factories use the same "scan_result" key, so this value is the only thing onCreate and
     * init use to decide which result type to read.
     */
    private static String scanMode;
    /**
     * Read from the arguments. When it is null, goHome does nothing and consultMyWallet pops the
     * back stack instead.
     */
    private ComCallback comCallback;
    /**
     * Only one of these two results is filled, depending on scanMode; the other stays null.
     */
    private ScanResult scanResult;
    private DegradedTicketResult degradedTicketResult;
    @BindView(R.id.toolbar_title)
    OrangeTextView toolbarTitle;
    @BindView(R.id.carf_toolbar)
    Toolbar carfToolbar;
    @BindView(R.id.vsep1)
    View vsep1;
    @BindView(R.id.vsep2)
    View vsep2;
    @BindView(R.id.vsep3)
    View vsep3;
    @BindView(R.id.vsep4)
    View vsep4;

    /**
     * Factory for the QR scan path; it sets scanMode to "scan_elevated" before the instance
     * exists, so the mode is in place when onCreate runs.
     */
    public static ConfirmationFragment newInstance(ScanResult scanResult, ComCallback comCallback) {
        scanMode = "scan_elevated";
        Bundle bundle = new Bundle(2);
        bundle.putSerializable("scan_result", scanResult);
        bundle.putParcelable("com", comCallback);
        ConfirmationFragment fragment = new ConfirmationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Factory for the degraded-ticket path; it stores the result under the same "scan_result" key
     * and sets scanMode to "scan_degraded".
     */
    public static ConfirmationFragment newInstance(DegradedTicketResult scanDegradedResult, ComCallback comCallback) {
        scanMode = "scan_degraded";
        Bundle bundle = new Bundle(1);
        bundle.putSerializable("scan_result", scanDegradedResult);
        bundle.putParcelable("com", comCallback);
        ConfirmationFragment fragment = new ConfirmationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Copies the callback and the result out of the arguments. Any exception, such as a failed
     * cast, is only logged, so the result field stays null and init later renders no result
     * content.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            final Bundle bundle = getArguments();
            // An empty bundle is skipped as well as a null one, which leaves both results and the
            // callback null.
            if (bundle != null && bundle.size() > 0) {
                comCallback = bundle.getParcelable("com");
                if (scanMode.equals("scan_elevated")) {
                    scanResult = (ScanResult) bundle.getSerializable("scan_result");
                } else if (scanMode.equals("scan_degraded")) {
                    degradedTicketResult = (DegradedTicketResult) bundle.getSerializable("scan_result");
                }
            }
        } catch (Exception exception) {
            Log.d(TAG, exception.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.carrefour_confirmation_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * init runs here rather than in onCreate because it needs the views bound in onCreateView and
     * a context for the layout manager and adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * After unbind, every bound view field is null, so no code may touch those views after this
     * point.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Sets up the list and toolbar, renders the stored result for the current mode, and then tags
     * the screen display.
     */
    private void init() {
        recyclerCarfConfirmation.setLayoutManager(new LinearLayoutManager(getContext()));
        // Marks the list's size as fixed so the RecyclerView can skip relayout when the adapter's
        // contents change.
        recyclerCarfConfirmation.setHasFixedSize(true);
        carfToolbar.setNavigationIcon(R.drawable.header_close_button_states);
        carfToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goHome();
            }
        });

        // Any mode other than "scan_elevated" goes to the degraded path, including a value that
        // was never set. In that case the degraded path finds no result and renders nothing.
        if ("scan_elevated".equals(scanMode)) {
            parseScanResponse();
        } else {
            parseDegradedTicketResponse();
        }

        ivCarfStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Sent on every init, whatever the header code turns out to be, including 331 and 400.
        applyTrackingTags(CarrefourTagger.TAG_TYPE.ACTIVITY, "Affichage_confirmation_scan_carrefour");
    }

    /**
     * Renders the QR scan result by branching on its header code. A null result renders nothing.
     */
    private void parseScanResponse() {

        if (scanResult != null) {
            try {
                int headerCode = this.scanResult.getHeader().getCode();
                String headerMessage = this.scanResult.getHeader().getMessage();

                // The session-expired flag and message are set in Data before DisconnectApp is
                // called, so they are already in place when the disconnect runs.
                if (headerCode == 331) {
                    // Session expired
                    Data.SessionExpired = true;
                    Data.SessionExpiredMessage = headerMessage;
                    Services.DisconnectApp(getContext());

                } else if (headerCode == 400) {
//                    400 - Invalid Parameters
                    CarrefourUtils.showInfoDialog(this, headerMessage);
                } else if (headerCode == 401) {
//                    401 - Code already used
                    vsep1.setVisibility(View.INVISIBLE);
                    vsep2.setVisibility(View.INVISIBLE);
                    vsep3.setVisibility(View.INVISIBLE);
                    vsep4.setVisibility(View.INVISIBLE);
//                    Display error msg content
                    toolbarTitle.setText(this.scanResult.getBody().getStrings().getPageTitle());
                    tvCarfConfirmationMsg.setText(this.scanResult.getBody().getInfos().getMsg());
                    ivCarfStatus.setImageResource(R.drawable.error_transfert_android);
                    buttonGotoWallet.setBackgroundResource(R.drawable.carf_retry_btn_state_bg);
                    buttonGotoWallet.setText(getResources().getString(R.string.carrefour_reessayer));
                    buttonGotoWallet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            goHome();
                        }
                    });
                } else if (headerCode == 200) {
//                    Display success msg content
                    toolbarTitle.setText(this.scanResult.getBody().getStrings().getPageTitle());
                    tvCarfConfirmationMsg.setText(this.scanResult.getBody().getInfos().getMessage());
                    ivCarfStatus.setImageResource(R.drawable.check_transfert_android);
                    buttonGotoWallet.setText(this.scanResult.getBody().getStrings().getBtnText());
                    tvCarfConfirmationDateLabel.setText(this.scanResult.getBody().getStrings().getDate());
                    tvCarfConfirmationDate.setText(this.scanResult.getBody().getInfos().getDate());
                    tvCarfConfirmationStoreLabel.setText(this.scanResult.getBody().getStrings().getStore());
                    tvCarfConfirmationStore.setText(this.scanResult.getBody().getInfos().getStore());
                    tvCarfConfirmationArticleType.setText(this.scanResult.getBody().getStrings().getArticle());
                    tvCarfConfirmationGain.setText(this.scanResult.getBody().getStrings().getGained());
                    tvCarrefourConfirmationWalletLabel.setText(this.scanResult.getBody().getStrings().getGainedAmount());
                    // Joins the amount and currency with a single space; for example, a gained
                    // value of 50 and a currency string "X" would display as "50 X".
                    tvCarrefourConfirmationWalletAmount.setText(this.scanResult.getBody().getInfos().getGained() + " " +
                            this.scanResult.getBody().getStrings().getCurrency());

                    buttonGotoWallet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            consultMyWallet();
                        }
                    });

                    // Each entry of the body's article list becomes a row in the list laid out in
                    // init.
                    carrefourGainAdapter = new CarrefourGainAdapter(getContext(), this.scanResult.getBody().getInfos().getArticles());
                    recyclerCarfConfirmation.setAdapter(carrefourGainAdapter);
                }
            } catch (Exception exception) {
                Log.d(TAG, exception.getMessage());
            }
        }
    }

    /**
     * Renders the degraded-ticket result by branching on its header code, using the same codes as
     * the QR scan path but with a smaller success screen.
     */
    private void parseDegradedTicketResponse() {
        if (degradedTicketResult != null) {
            try {
                // Hidden before the header code is read, so the extra-info block stays hidden for
                // every code, including 331 and 400.
                llExtraInfo.setVisibility(View.INVISIBLE);
                int headerCode = degradedTicketResult.getHeader().getCode();
                String headerMessage = degradedTicketResult.getHeader().getMessage();

                if (headerCode == 331) {
                    // Session expired
                    Data.SessionExpired = true;
                    Data.SessionExpiredMessage = headerMessage;
                    Services.DisconnectApp(getContext());
                } else if (headerCode == 400) {
//                    400 - Invalid Parameters
                    CarrefourUtils.showInfoDialog(this, headerMessage);
                } else if (headerCode == 401) {
//                    401 - Code already used
                    toolbarTitle.setText(degradedTicketResult.getBody().getStrings().getPageTitle());
                    tvCarfConfirmationMsg.setText(degradedTicketResult.getBody().getInfos().getMessage());
                    ivCarfStatus.setImageResource(R.drawable.error_transfert_android);
                    buttonGotoWallet.setBackgroundResource(R.drawable.carf_retry_btn_state_bg);
                    buttonGotoWallet.setText(getResources().getString(R.string.carrefour_reessayer));
                    buttonGotoWallet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            goHome();
                        }
                    });
                    // Only this path tags the code-already-used error; the QR scan 401 branch
                    // sends no tag of its own.
                    applyTrackingTags(CarrefourTagger.TAG_TYPE.ACTIVITY, "Affichage_erreur_code_utilis\u00e9_carrefour");
                } else if (headerCode == 200) {
//                    200 - Success
                    toolbarTitle.setText(degradedTicketResult.getBody().getStrings().getPageTitle());
                    tvCarfConfirmationMsg.setText(degradedTicketResult.getBody().getInfos().getMessage());
                    ivCarfStatus.setImageResource(R.drawable.check_transfert_android);
                    buttonGotoWallet.setText(degradedTicketResult.getBody().getStrings().getBtnText());
                    buttonGotoWallet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            consultMyWallet();
                        }
                    });
                }
            } catch (Exception exception) {
                Log.d(TAG, exception.getMessage());
            }
        }
    }

    /**
     * Opens the wallet through the callback when there is one; otherwise it pops this fragment's
     * back stack, and a missing activity is caught and logged.
     */
    private void consultMyWallet() {
        if (comCallback != null) {
            comCallback.onWalletRequested();
        } else {
            try {
                getActivity().getSupportFragmentManager().popBackStack();
            } catch (Exception exception) {
                Log.d(TAG, exception.getMessage());
            }
        }
        // Sent in both branches, including when popping the back stack fails.
        applyTrackingTags(CarrefourTagger.TAG_TYPE.EVENT, "Clic_consulter_wallet_confirmation_carrefour");
    }

    /**
     * Used by both the toolbar close icon and the retry button. Without a callback, a tap has no
     * effect.
     */
    private void goHome() {
        if (comCallback != null)
            comCallback.onScanRetryRequested();
    }

    /**
     * Builds a tag with the subscription plan and the lowercased locale from Utils.loadLocale.
     * Three profile extras are sent as empty strings. Any failure, such as a missing activity or a
     * null locale, is caught and logged, so tracking never interrupts the screen.
     */
    private void applyTrackingTags(CarrefourTagger.TAG_TYPE tag_type, String codeEventType) {
        try {
            CarrefourTagger.Builder tagger = new CarrefourTagger.Builder(tag_type, codeEventType, getActivity())
                    .addExtra("plan_tarifaire", ClientMeditel.sharedInstance().getmAbonnement())
                    .addExtra("langue", Utils.loadLocale(getContext()).toLowerCase())
                    .addExtra("sexe", "")
                    .addExtra("situation familiale", "")
                    .addExtra("age", "");
            tagger.build().applyTrackingTags();
        } catch (Exception exception) {
            Log.d(TAG, exception.getMessage());
        }
    }
}
