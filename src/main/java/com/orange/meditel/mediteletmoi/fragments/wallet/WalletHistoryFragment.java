/*
 * Shows the wallet transaction history screen. onViewCreated reads a JSON history list and balance
 * strings from stored defaults and binds the list to a RecyclerView adapter. Each time the user
 * scrolls to the end, it reveals up to ten more rows after a one-second delay. The back arrow and
 * back key pop the fragment back stack, and a header icon opens an action panel that a tap on a
 * transparent overlay closes. The scroll listener keeps its paging state in the fields
 * listItemsCount and firstVisibleInListview between calls.
 */
package com.orange.meditel.mediteletmoi.fragments.wallet;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.walletAdapter.HistoryWalletAdapter;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.model.wallet.WalletHistory;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WalletHistoryFragment extends BaseFragment
{
    public static final String TAG = "WalletHistoryFragment";

    LinearLayoutManager mLayoutManager;
    /**
     * Target row count handed to the adapter; starts at 10 and grows by at most 10 each time the
     * end of the list is reached.
     */
    int listItemsCount=10;
    /**
     * First visible position recorded at the previous load, compared on the next load to decide
     * whether the spinner shows.
     */
    int firstVisibleInListview=0;
    int lastVisible;
    private ProgressWheel addHistoryProgress;

    private Context mContext;
    private RecyclerView recyclerViewHistory;
    private ImageView headerParams;
    private FrameLayout rlTransparent;
    private RelativeLayout headerLayoutAction;
    public LinearLayout actionParams, actionVisite, actionApropos;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The context is later cast to MenuActivity, so this fragment only works when hosted by
        // that activity.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_wallet_historique, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        String langue = Utils.loadLocale((MenuActivity) mContext);
        if (langue.equals("ar")) {
            bundle.putString("Langue", "Ar");
        } else {
            bundle.putString("Langue", "Fr");
        }
        ((MenuActivity) mContext).disableMenu();
        ((MenuActivity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focus is required for the root view to receive key events at all.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Acting on key release only keeps one back press from popping twice.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        handelBack();
                    }
                }
                // Returning true consumes every key event reaching this view, not just back.
                return true;
            }
        });
        // Logs a page view each time the fragment resumes, not only on first creation.
        track("wallet_affichage_historique");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        /*
        *Back arraw
         */
        ImageView backImgView = view.findViewById(R.id.menuImageViewback);
        backImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handelBack();
            }
        });

        /*
        * Back key
         */
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // This listener clears the chosen beneficiary before popping, and consumes only a back
        // release. onResume runs later and sets a new listener on the same view, which replaces
        // this one.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Utils.removeChoosenBenef(mContext);
                        handelBack();
                        return true;
                    }
                }
                return false;
            }
        });
        OrangeTextView headTextView = view.findViewById(R.id.headTextView);
        OrangeTextView balanceValueView = view.findViewById(R.id.solde_value);
        OrangeTextView balanceCurrencyView = view.findViewById(R.id.solde_currency);
        TextView balanceTitleView = view.findViewById(R.id.solde_title);
        // Every label comes from stored defaults under these exact keys, spelled as they stand.
        headTextView.setText(Utils.getStringFromDefaults(mContext, "history_page_title"));
        balanceCurrencyView.setText(Utils.getStringFromDefaults(mContext, "blaence_currency"));
        balanceTitleView.setText(Utils.getStringFromDefaults(mContext, "balance_title"));
        balanceValueView.setText(Utils.getStringFromDefaults(mContext, "blaence"));
        recyclerViewHistory= view.findViewById(R.id.recycler_view_historique_wallet);
        addHistoryProgress = view.findViewById(R.id.progressLodMore);
        addHistoryProgress.setVisibility(View.GONE);
        headerParams = view.findViewById(R.id.header_param);
        headerLayoutAction= view.findViewById(R.id.header_layout_action);
        rlTransparent = view.findViewById(R.id.rl_transparent);
        // Only the header icon is null-checked; the other views here are assumed present in the
        // layout.
        if(headerParams !=null) {
            headerParams.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Log.e("onClick","onClickBase");
                    // Showing the overlay and making it clickable lets a tap anywhere outside the
                    // panel close it through the overlay listener.
                    headerLayoutAction.setVisibility(View.VISIBLE);
                    rlTransparent.setVisibility(View.VISIBLE);
                    rlTransparent.setClickable(true);
                }
            });
        }
        rlTransparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                rlTransparent.setVisibility(View.GONE);
                headerLayoutAction.setVisibility(View.GONE);
                rlTransparent.setClickable(false);
            }
        });
        actionParams = view.findViewById(R.id.ll_action_param);
        actionVisite = view.findViewById(R.id.ll_action_visite);
        actionApropos = view.findViewById(R.id.ll_action_apropos);
        // Each action row passes itself to Utils.setSettingsAction, which chooses the action from
        // the view it receives.
        actionParams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.setSettingsAction(mContext,actionParams);
            }
        });
        actionVisite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.setSettingsAction(mContext,actionVisite);
            }
        });
        actionApropos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.setSettingsAction(mContext,actionApropos);
            }
        });


        mLayoutManager=new LinearLayoutManager(mContext);
        // The full parsed list goes to the adapter, and addData is later called with the same list
        // and a larger count.
        final List<WalletHistory> walletHistories=getWalletHistories(Utils.getStringFromDefaults(mContext, "list_history"));
        final HistoryWalletAdapter historyWalletAdapter=new HistoryWalletAdapter(mContext,walletHistories);
        recyclerViewHistory.setLayoutManager(mLayoutManager);
        recyclerViewHistory.setAdapter(historyWalletAdapter);
        recyclerViewHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast fails unless the layout manager set above is still in place.
                LinearLayoutManager linearLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totallItemCount = linearLayoutManager.getItemCount();
                int firstvisibleItem= linearLayoutManager.findFirstVisibleItemPosition();
                lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                // The end is reached when the last visible index is the final item, e.g. 10 items
                // with lastVisible 9 gives 10 >= 10.
                boolean endReach = lastVisible + 1 >= totallItemCount;
                // Stops while the adapter holds fewer rows than the target, so scrolling during
                // the delay before a pending load runs adds nothing.
                if (totallItemCount < listItemsCount || !endReach) {
                    return;
                }
                else {
                    // The spinner appears when the user scrolled further than at the last load, or
                    // on the first load when more than ten rows are present.
                    if(firstvisibleItem>firstVisibleInListview || (listItemsCount==10 && totallItemCount>10))
                    {
                        addHistoryProgress.setVisibility(View.VISIBLE);
                    }
                    // Example with 35 histories: at 10 shown the rest is 25, so the target is 20;
                    // at 20 it is 15, so 30; at 30 only 5 remain, so 35. After that the difference
                    // is 0 and the target stays put.
                    if(walletHistories.size()-totallItemCount>10){
                        listItemsCount +=10;
                    }else{
                        listItemsCount+=walletHistories.size()-totallItemCount;
                    }
                    firstVisibleInListview=firstvisibleItem;

                    // The Handler is created inside a scroll callback, so it posts back to the UI
                    // thread, where the adapter and spinner may be touched.
                    Handler handler = new Handler();
                    final Runnable r = new Runnable() {
                        public void run() {
                            historyWalletAdapter.addData(walletHistories,listItemsCount);
                            addHistoryProgress.setVisibility(View.GONE);
                        }
                    };
                    // The one-second delay keeps the spinner visible before the new rows appear.
                    handler.postDelayed(r, 1000);
                }
            }
        });
    }

    /**
     * Popping the back stack returns to the previous fragment in MenuActivity.
     */
    private void handelBack(){
        ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
    }

    List<WalletHistory> getWalletHistories(String listHistory) { //get wallet history list from the json
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // WalletHistory objects rather than generic maps.
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<WalletHistory>>(){}.getType();
        return gson.fromJson(listHistory, listType);
    }

    private void track(String page) {
        Bundle bundle = new Bundle();
        String langue = Utils.loadLocale(getActivity());
        // Any locale other than "ar" is reported as "fr".
        String langueCutomField = langue.equals("ar") ? "ar" : "fr";
        String segment = ClientMeditel.sharedInstance().getmAbonnement();
        // The tariff plan is always sent as an empty string.
        String plan_tariffaire = "";
        String numMsisdn = ClientMeditel.sharedInstance().getmNumTel();

        bundle.putString("langue", langueCutomField);
        bundle.putString("segment", segment);
        bundle.putString("msisdn", numMsisdn);
        bundle.putString("plan_tarifaire", plan_tariffaire);

        // The page name and bundle fields go to Utils.trackView, which decides how the view is
        // recorded.
        Utils.trackView(getActivity(), page, bundle);
    }
}
