/*
 * Shows the wallet screen: a balance, a row of wallet actions and a short transaction history, all
 * filled from one backend POST. onCreateView inflates the layout, or reuses the held view, and
 * init binds the views, click handlers and the two RecyclerView adapters. onResume locks the side
 * menu, installs a back-key handler, logs a page view and calls getDataWallet. getDataWallet
 * parses the response into a header, an infos and a strings object, then branches on the header
 * code: it logs the user out, fills the screen and saves values, or shows a message. Every view
 * and the MenuActivity casts need init and onCreate to have run first.
 */
package com.orange.meditel.mediteletmoi.fragments.wallet;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.google.gson.Gson;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.walletAdapter.ActionsWalletAdapter;
import com.orange.meditel.mediteletmoi.adapters.walletAdapter.HistoryWalletAdapter;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.fragments.rechargesimple.RechargerListRechargeChoixMultipleFragment;
import com.orange.meditel.mediteletmoi.model.wallet.WalletActions;
import com.orange.meditel.mediteletmoi.model.wallet.WalletHeader;
import com.orange.meditel.mediteletmoi.model.wallet.WalletHistory;
import com.orange.meditel.mediteletmoi.model.wallet.WalletInfos;
import com.orange.meditel.mediteletmoi.model.wallet.WalletStrings;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WalletFragment extends BaseFragment {
    public static final String TAG = "WalletFragment";
    /**
     * Both lists are built in init with horizontal and vertical LinearLayoutManagers. Their
     * adapters are created once per init and later fed new lists through refreshData.
     */
    private RecyclerView recyclerViewActions, recyclerViewHistory;
    private RelativeLayout rootLayout, headerLayoutAction, layoutNoTransaction;
    private FrameLayout rlTransparent;
    private TextView historyWalletTitle, balanceWalletTitle, balanceTitle, textNoTransaction,
            lastUpdateText, lastUpdateDate;
    private AppCompatTextView balanceValue, balanceCurrency;
    private Context mContext;
    private Button btnShowAll, btnCashIn;
    private ActionsWalletAdapter actionsWalletAdapter;
    private HistoryWalletAdapter historyWalletAdapter;

    /**
     * Items of the header settings menu opened by the header_param icon. Each click hands its own
     * layout to Utils.setSettingsAction.
     */
    public LinearLayout actionParams, actionVisite, actionApropos;

    /**
     * These start empty, so the adapters built in init show nothing until a 200 response replaces
     * the lists and refreshData is called.
     */
    private List<WalletActions> walletActions = new ArrayList<>();
    private List<WalletHistory> walletHistories = new ArrayList<>();
    private WalletHeader walletHeader = new WalletHeader();
    private WalletInfos walletInfos = new WalletInfos();
    private WalletStrings walletStrings = new WalletStrings();

    private OrangeTextView headerTitle;
    /**
     * Checked by onCreateView to choose between reusing and re-inflating the view, and by the
     * layout listener so that it fetches only once. In the code shown it is set true only inside
     * that listener.
     */
    private boolean fromFragmentTransaction;

    /**
     * When a layout pass fires, the fetch is posted to the main thread 512 ms later, so it runs
     * after the layout has settled. Every layout pass posts a new runnable, but the flag lets only
     * the first one that runs call getDataWallet.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            (new Handler(Looper.getMainLooper())).
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "GlobalLayoutListener triggered");
                            if (!fromFragmentTransaction) {
                                fromFragmentTransaction = true;
                                getDataWallet();
                            }
                        }
                    }, 512);
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "Lifecycle onAttach()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Lifecycle onCreate()");
        // mContext is cast to MenuActivity across the class, so any other host activity makes
        // those casts throw ClassCastException.
        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "Lifecycle onResume()");

        Bundle bundle = new Bundle();
        String selectedLanguage = Utils.loadLocale((MenuActivity) mContext);
        bundle.putString("Langue", "" + (selectedLanguage.equals("ar") ? "Ar" : "Fr"));

        ((MenuActivity) mContext).disableMenu();

        ((MenuActivity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A view receives key events only while it has focus, so it is made focusable in touch
        // mode and focused before the listener below is set.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Only the back key's ACTION_UP is consumed. Every other event returns false and passes on
        // (volume and the other keys to the activity and the system). It replaces the listener set
        // in onViewCreated.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        handelBack();
                        return true;
                    }
                }
                return false;
            }
        });

        // The page-view event carries the language reduced to "ar" or "fr" (any other locale
        // counts as "fr"), the subscription segment, the phone number and the fixed plan "solde".
        Bundle bundle1 = new Bundle();
        bundle1.putString("langue", Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr");
        bundle1.putString("segment", ClientMeditel.sharedInstance().getmAbonnement());
        bundle1.putString("msisdn", ClientMeditel.sharedInstance().getmNumTel());
        bundle1.putString("plan_tarifaire", "solde");
        Utils.trackView(getActivity(), "wallet_affichage_page", bundle1);

        // The wallet is fetched again on every resume, so returning from the history or cash-in
        // screens shows fresh data.
        getDataWallet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "Lifecycle onCreateView()");
        // The layout is inflated when no view is held yet or the flag is still false. Only once
        // the flag is true is the old view reused.
        if (mView == null || !fromFragmentTransaction) {
            mView = inflater.inflate(R.layout.fragment_wallet, container, false);
        } else {
            // On the reuse path, the header settings menu and its overlay are hidden, so a menu
            // left open earlier does not show again. The fields were bound by the earlier init.
            headerLayoutAction.setVisibility(View.GONE);
            rlTransparent.setVisibility(View.GONE);
        }

        Utils.setStatusBarColorBlack((MenuActivity) mContext);
        // init runs on both paths, so the views are looked up again and fresh adapters are
        // attached, still over the current lists.
        init();

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "Lifecycle onActivityCreated()");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "Lifecycle onViewCreated()");

        // The back arrow first clears the chosen beneficiary through Utils, then returns as the
        // back key does. The back key does not clear it.
        ImageView menuImageViewback = (ImageView) view.findViewById(R.id.menuImageViewback);
        menuImageViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.removeChoosenBenef(mContext);
                handelBack();
            }
        });

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Only the back key's ACTION_UP is consumed here. Every other event returns false and
        // passes on. onResume later replaces this listener with one that does the same.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        handelBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "Lifecycle onStart()");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only logs the hidden state. Nothing is reloaded here, so data is refreshed only through
        // onResume.
        super.onHiddenChanged(hidden);
        Log.d(TAG, "Lifecycle onHiddenChanged()");

        if (!hidden) {
            Log.d(TAG, "onHiddenChanged() :: fragment hidden state changed to false");
        } else {
            Log.d(TAG, "onHiddenChanged() :: fragment hidden state changed to true");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only logs visibility. It does not trigger a fetch.
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "Lifecycle setUserVisibleHint()");

        if (isVisibleToUser) {
            Log.d(TAG, "setUserVisibleHint() :: fragment is VisibleToUser");
        } else {
            Log.d(TAG, "setUserVisibleHint() :: fragment is not VisibleToUser");
        }
    }


    /**
     * Must run after mView is set, because every lookup reads from it. Views missing from the
     * layout would make the calls to setOnClickListener below throw, except for header_param,
     * which is null-checked.
     */
    private void init() {
        rootLayout = (RelativeLayout) mView.findViewById(R.id.main_root_wallet);

        btnShowAll = (Button) mView.findViewById(R.id.button_show_all);
        btnCashIn = (Button) mView.findViewById(R.id.button_cash_in);

        headerTitle = (OrangeTextView) mView.findViewById(R.id.headTextView);

        balanceValue = (AppCompatTextView) mView.findViewById(R.id.solde_value);

        lastUpdateDate = (TextView) mView.findViewById(R.id.last_update_date);
        lastUpdateText = (TextView) mView.findViewById(R.id.last_update);

        balanceWalletTitle = (TextView) mView.findViewById(R.id.solde_wallet_title);
        historyWalletTitle = (TextView) mView.findViewById(R.id.historique_wallet_title);
        balanceCurrency = (AppCompatTextView) mView.findViewById(R.id.solde_currency);
        balanceTitle = (TextView) mView.findViewById(R.id.solde_title);

        textNoTransaction = (TextView) mView.findViewById(R.id.text_no_transaction);
        layoutNoTransaction = (RelativeLayout) mView.findViewById(R.id.no_transaction_layout);

        actionParams = (LinearLayout) mView.findViewById(R.id.ll_action_param);
        actionVisite = (LinearLayout) mView.findViewById(R.id.ll_action_visite);
        actionApropos = (LinearLayout) mView.findViewById(R.id.ll_action_apropos);

        recyclerViewActions = (RecyclerView) mView.findViewById(R.id.recycler_view_actions_wallet);
        recyclerViewHistory = (RecyclerView) mView.findViewById(R.id.recycler_view_historique_wallet);

        ImageView param = (ImageView) mView.findViewById(R.id.header_param);
        headerLayoutAction = (RelativeLayout) mView.findViewById(R.id.header_layout_action);
        rlTransparent = (FrameLayout) mView.findViewById(R.id.rl_transparent);
        // header_param is the only view checked for null before use.
        if (param != null) {
            param.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("onClick", "onClickBase");
                    headerLayoutAction.setVisibility(View.VISIBLE);
                    rlTransparent.setVisibility(View.VISIBLE);
                    // Making the overlay clickable lets it take touches, so the views under the
                    // open menu don't react to them.
                    rlTransparent.setClickable(true);
                }
            });
        }
        actionParams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.setSettingsAction(mContext, actionParams);
            }
        });
        actionVisite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.setSettingsAction(mContext, actionVisite);
            }
        });
        actionApropos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.setSettingsAction(mContext, actionApropos);
            }
        });

        btnShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history screen gets no arguments here. Any data it needs has to come from
                // elsewhere, such as the values getDataWallet saves.
                WalletHistoryFragment walletHistoryFragment = new WalletHistoryFragment();
                ((MenuActivity) getActivity()).switchContent(walletHistoryFragment);
                track("wallet_cliquer_historique_voirPlus");
            }
        });
        btnCashIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recharge screen is opened in wallet mode for the user's own number. The
                // flags are read by RechargerListRechargeChoixMultipleFragment.
                Bundle args = new Bundle();
                args.putBoolean("isWallet", true);
                args.putBoolean("isProche", false);
                args.putString("numTelClient", ClientMeditel.sharedInstance().getmNumTel());
                RechargerListRechargeChoixMultipleFragment rechargerListRechargeChoixMultipleFragment = RechargerListRechargeChoixMultipleFragment.newInstance(args);
                ((MenuActivity) getActivity()).switchContent(rechargerListRechargeChoixMultipleFragment);

                Bundle bundle = new Bundle();
                bundle.putString("langue", Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr");
                bundle.putString("segment", ClientMeditel.sharedInstance().getmAbonnement());
                bundle.putString("msisdn", ClientMeditel.sharedInstance().getmNumTel());
                bundle.putString("plan_tarifaire", "solde");
                // The event is sent after switchContent, with the same language, segment, number
                // and "solde" plan as the page view.
                Utils.trackEvent(getActivity(), "wallet_cliquer_sur_cash_in", bundle);
            }
        });

        // The actions adapter gets the activity and the history adapter gets mContext. Both refer
        // to the same activity, since mContext is set from getActivity in onCreate.
        actionsWalletAdapter = new ActionsWalletAdapter(getActivity(), walletActions);
        recyclerViewActions.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false));
        recyclerViewActions.setAdapter(actionsWalletAdapter);
        // Up to five off-screen action items stay bound instead of being recycled while the row
        // scrolls sideways.
        recyclerViewActions.setItemViewCacheSize(5);

        historyWalletAdapter = new HistoryWalletAdapter(mContext, walletHistories);
        recyclerViewHistory.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerViewHistory.setAdapter(historyWalletAdapter);

    }

    /**
     * Both the back arrow and the back key go through this method.
     */
    private void handelBack() {
        Utils.backToDashboard(getActivity(), false);
    }

    /**
     * This method is public and also runs from onResume and the layout listener. Each call sends a
     * new request, and no call cancels an earlier one.
     */
    public void getDataWallet() {
        Log.d(TAG, "getDataWallet()");
        // When offline, no request is sent and no loading indicator appears, only the connection
        // dialog.
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();

            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            params.put("culture", (Utils.loadLocale(mContext).equals("ar")) ? "ar" : "fr");
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            // The value is in milliseconds, so 240 * 1000 gives a four-minute timeout.
            client.setTimeout(240 * 1000);
            client.post("https://apps.operator.example/selfcare/api/backend/v7.8/wallet/index", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    ((MenuActivity) mContext).hideLoading();
                    // The body is decoded with the platform default charset.
                    String response = new String(responseBody);

                    // The same response string is parsed three times, once for each model, so each
                    // parser reads its own part of the JSON.
                    walletHeader = WalletHeader.parse(response);
                    walletInfos = WalletInfos.parse(response);
                    walletStrings = WalletStrings.parse(response);

                    // The page title is set before the code is checked, so it changes for every
                    // code, including 331 and 400.
                    headerTitle.setText(walletStrings.getPageTitle());

                    // 331: session expired, the user is logged out
                    if (walletHeader.getCode() == 331) {
                        Data.SessionExpired = true;
                        Data.SessionExpiredMessage = walletHeader.getMessage();
                        Services.DisconnectApp(mContext);
                    } else if (walletHeader.getCode() == 200) {
                        walletActions = walletInfos.getActions();
                        walletHistories = walletInfos.getHistory();
                        Gson gson = new Gson();
                        // The full history list is saved here, before it is trimmed below.
                        String listhistory = gson.toJson(walletHistories);
                        Utils.saveToDefaults(mContext, "list_history", listhistory);

                        Log.d(TAG, "onSuccess: " + listhistory);

                        int suppHistory;

                        // suppHistory is the smaller of the server's limit and the list size. For
                        // example, a limit of 3 with 10 entries shows 3 items, and a limit of 5
                        // with 2 entries shows 2.
                        if (walletInfos.getHistoryElements() > walletHistories.size()) {
                            suppHistory = walletHistories.size();
                        } else {
                            suppHistory = walletInfos.getHistoryElements();
                        }

                        // This reassigns the field to a new trimmed list. The empty-state check
                        // and the adapter then use the trimmed list.
                        walletHistories = getWalletHistories(suppHistory, walletHistories);

                        // A value of 0 hides the show-all button. Any other value shows it.
                        btnShowAll.setVisibility((walletInfos.getShowBtnHistory() == 0) ? View.GONE : View.VISIBLE);
                        // The empty-state layout shows in place of the list while the history is
                        // empty, and the list again once a later response has entries.
                        if (walletHistories.isEmpty()) {
                            layoutNoTransaction.setVisibility(View.VISIBLE);
                            recyclerViewHistory.setVisibility(View.GONE);
                        } else {
                            layoutNoTransaction.setVisibility(View.GONE);
                            recyclerViewHistory.setVisibility(View.VISIBLE);
                        }

                        // Both adapters get the new lists. The actions list is not trimmed.
                        actionsWalletAdapter.refreshData(walletActions);
                        historyWalletAdapter.refreshData(walletHistories);

                        balanceCurrency.setText(walletInfos.getBalanceCurrency());
                        // These calls save the balance, its currency and several labels under
                        // fixed keys with Utils.saveToDefaults, so they can be read back later
                        // without this response. The keys must match exactly as written.
                        Utils.saveToDefaults(mContext, "blaence_currency", walletInfos.getBalanceCurrency());

                        Utils.saveToDefaults(mContext, "history_page_title", walletStrings.getHistoryPageTitle());

                        balanceWalletTitle.setText(walletStrings.getActions());
                        btnCashIn.setText(walletStrings.getBtnCashIn());
                        btnShowAll.setText(walletStrings.getBtnHistory());
                        historyWalletTitle.setText(walletStrings.getHistory());
                        balanceTitle.setText(walletStrings.getSolde());
                        Utils.saveToDefaults(mContext, "balance_title", walletStrings.getSolde());
                        setTextNoTransaction(walletStrings.getEmptyHistory());
                        // The balance is shown and saved as String.valueOf of the parsed value,
                        // with no formatting.
                        balanceValue.setText(String.valueOf(walletInfos.getBalance()));
                        Utils.saveToDefaults(mContext, "blaence", String.valueOf(walletInfos.getBalance()));
                        Utils.saveToDefaults(mContext, "transfer_page_title", walletStrings.getTransferPageTitle());
                        Utils.saveToDefaults(mContext, "transfer_select_contact", walletStrings.getTransferSelectContact());
                        Utils.saveToDefaults(mContext, "transfer_contacts", walletStrings.getTransferContacts());
                        Utils.saveToDefaults(mContext, "transfer_select_contact_placeholder", walletStrings.getTransferSelectContactPlaceholder());
                        Utils.saveToDefaults(mContext, "transfer_btn_next", walletStrings.getTransferBtnNext());


                        lastUpdateText.setText(walletStrings.getLastUpdateString());
                        lastUpdateDate.setText(walletInfos.getDate());

                    } else if (walletHeader.getCode() == 400) {
                        InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, walletHeader.getMessage());
                        dialog.show();
                    }

                }

                // Any failure hides the loading indicator and shows one generic error message. The
                // status code and body are not used.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ((MenuActivity) mContext).hideLoading();
                    InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error));
                    infoDialog.show();
                }
            });

        } else {
            // The same dialog class is used for this offline case, with a connection-required
            // string.
            InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            infoDialog.show();
        }
    }

    public void setTextNoTransaction(String text) {
        // Splits on the first two spaces only, so everything after the second word stays together
        // in the last part. For example, "No transaction found yet" becomes "No transaction" and
        // "found yet" on a second line. Text with fewer than two spaces is shown as it is.
        String[] split = text.split(" ", 3);
        // With a limit of 3, split gives fewer than 3 parts only when the text has fewer than two
        // spaces. For example, "Empty history" gives 2 parts and is shown unchanged.
        if (split.length < 3) {
            textNoTransaction.setText(text);
            return;
        }
        text = split[0] + " " + split[1];
        String text2 = split[2];
        textNoTransaction.setText(text + "\n" + text2);
    }

    /**
     * Returns a new list with the first suppHistory entries in their order, and the input list is
     * left unchanged. suppHistory must not exceed the list size, or get throws
     * IndexOutOfBoundsException. A value of 0 or less gives an empty list.
     */
    public List<WalletHistory> getWalletHistories(int suppHistory, List<WalletHistory> walletHistories) {
        List<WalletHistory> walletHistoryList = new ArrayList<>();
        for (int i = 0; i < suppHistory; i++) {
            walletHistoryList.add(walletHistories.get(i));
        }
        return walletHistoryList;
    }

    //Track
    private void track(String eventTag) {
        // Builds the same language, segment and number bundle as the other events, but with a
        // different plan value, then logs the event under the tag given. It is used for the
        // show-all click.
        String selectedLanguage = Utils.loadLocale(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString("langue", selectedLanguage.equals("ar") ? "ar" : "fr");
        bundle.putString("segment", ClientMeditel.sharedInstance().getmAbonnement());
        bundle.putString("msisdn", ClientMeditel.sharedInstance().getmNumTel());
        bundle.putString("plan_tarifaire", "");
        Utils.trackEvent(getActivity(), eventTag, bundle);
    }
}
