/*
 * Displays a recharge history, passed in as a serialized argument, in a RecyclerView that reveals
 * more rows as the user scrolls. onCreate takes the history from the arguments. onViewCreated
 * binds the views, builds the adapter over an initially empty list and installs the back and
 * scroll handlers. onActivityCreated then calls showHistory, which feeds the history to the
 * adapter or shows the header message when there are no entries. The scroll listener raises
 * listItemsCount by up to ten and, after a one-second delay, passes it to the adapter; the back
 * key and the header arrow both pop the back stack.
 */
package com.orange.meditel.mediteletmoi.fragments.rechargesimple;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.RechargeHistoryAdapter;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.model.jk.recharge.history.Historique;
import com.orange.meditel.mediteletmoi.model.jk.recharge.history.OrangeRechargeHistory;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RechargeHistoryFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private OrangeTextView mRechargeHistoryNumber, mEmptyList;
    private List<Historique> mRechargeHistoryList;
    private RechargeHistoryAdapter mRechargeHistoryAdapter;
    private OrangeTextView headerTitle;
    private ImageView headerBack;
    private ProgressWheel historyProgressWheel;
    /**
     * Last visible adapter position, updated on every scroll event.
     */
    int lastVisible;
    private static final String ARG_PARAM_RECHARGE_HISTORY = "recharge_history";
    private OrangeRechargeHistory rechargeHistory;
    private Context mContext;
    private static final String ARG_PARAM1 = "param1";

    /**
     * Number of rows the adapter is asked to show, starting at ten; the next field holds the first
     * visible position seen at the last load.
     */
    int listItemsCount = 10;
    int firstVisibleInListview = 0;

    public RechargeHistoryFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mRechargeHistoryList = new ArrayList<>();
        // Without a history argument, rechargeHistory stays null and showHistory fails inside its
        // try, which logs the error.
        if (getArguments() != null) {
            Bundle arg = getArguments();
            if (arg != null && arg.size() > 0) {
                rechargeHistory = (OrangeRechargeHistory) arg.getSerializable(ARG_PARAM_RECHARGE_HISTORY);
            }
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment RechargeHistoryFragment.
     */
    public static RechargeHistoryFragment newInstance(String param1) {
        RechargeHistoryFragment fragment = new RechargeHistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param rechargeHistory Recharge History Data
     * @return A new instance of fragment RechargeHistoryFragment.
     */
    public static RechargeHistoryFragment newInstance(OrangeRechargeHistory rechargeHistory) {
        RechargeHistoryFragment fragment = new RechargeHistoryFragment();
        Bundle args = new Bundle();
        // Stored under the same key that onCreate reads back.
        args.putSerializable(ARG_PARAM_RECHARGE_HISTORY, rechargeHistory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any locale other than "ar" is tagged as "fr" in the tracking event sent before
        // inflating.
        String language=((Utils.loadLocale(mContext).equals("ar")) ? "ar" : "fr" );
        // Track the display of the recharge history
        Bundle bundle = new Bundle();
        bundle.putString("Segment",""+ ClientMeditel.sharedInstance().getmAbonnement());
        bundle.putString("Langue",""+language);
        Utils.trackView(mContext,"afficher_historique_recharges",bundle);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.recharge_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerTitle = (OrangeTextView) view.findViewById(R.id.headTextView);
        mEmptyList = (OrangeTextView) view.findViewById(R.id.recharge_history_empty_list);
        mRechargeHistoryNumber = (OrangeTextView) view.findViewById(R.id.recharge_history_number);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recharge_history_recycler);
        headerBack = (ImageView) view.findViewById(R.id.menuImageViewback);
        historyProgressWheel = (ProgressWheel)view.findViewById(R.id.pw_history);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Built over the empty list created in onCreate; showHistory later supplies the real
        // entries through refreshData.
        mRechargeHistoryAdapter = new RechargeHistoryAdapter(mContext, mRechargeHistoryList);
        mRecyclerView.setAdapter(mRechargeHistoryAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyList.setVisibility(View.GONE);


        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handelBack();
            }
        });

        // Focus is required for the root view's key listener to receive the back key; only the key
        // release triggers handelBack.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    if ( event.getAction() == KeyEvent.ACTION_UP )
                    {
                        handelBack();
                        return true;
                    }
                }

                return false;
            }
        } );

        // Handle lazy loading of items (load 10 items, then another 10 at scroll end)
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager linearLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

                int totalItemCount = linearLayoutManager.getItemCount();
                int newFirstVisibleInListView = linearLayoutManager.findFirstVisibleItemPosition();
                final int lastItem = lastVisible = linearLayoutManager.findLastVisibleItemPosition();

                // True once the last visible row is the adapter's last row.
                boolean loadMore = lastItem + 1 >= totalItemCount;
                // Example with 25 entries: at an adapter count of 10, 25 - 10 = 15 > 10, so the
                // target becomes 20; at a count of 20, 25 - 20 = 5, so it becomes 25; at 25 the
                // difference is 0 and the target stays 25.
                if (totalItemCount >= listItemsCount && loadMore) {
                    // The spinner shows only when the user has scrolled forward since the last
                    // load, or on the first growth past ten rows.
                    if (newFirstVisibleInListView > firstVisibleInListview ||
                            (listItemsCount == 10 && totalItemCount > 10)) {
                        historyProgressWheel.setVisibility(View.VISIBLE);
                    }

                    if ((mRechargeHistoryList.size() - totalItemCount) > 10)
                        listItemsCount += 10;
                    else
                        listItemsCount = listItemsCount + (mRechargeHistoryList.size() - totalItemCount);
                    firstVisibleInListview = newFirstVisibleInListView;
                    // Created on the UI thread, so the delayed update runs there; the one-second
                    // delay keeps the spinner visible before the new rows appear.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRechargeHistoryAdapter.addData(mRechargeHistoryList, listItemsCount);
                            historyProgressWheel.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mContext == null)
            mContext = getActivity();

        showHistory();
    }

    // Displays the recharge history passed in the fragment arguments
    private void showHistory() {
        try {
            // Any null in this chain of getters throws, and the catch below only logs it, leaving
            // the view as it was.
            headerTitle.setText(rechargeHistory.getResponse().getStrings().getPageTitle());
            mRechargeHistoryNumber.setText(Utils.formatClientPhoneNumber(null));
            // The field now points at the response's list, so the scroll listener's size
            // arithmetic uses these entries.
            mRechargeHistoryList = rechargeHistory.getResponse().getHistorique();
            if (mRechargeHistoryList != null && !mRechargeHistoryList.isEmpty()) {
                mRechargeHistoryAdapter.refreshData(mRechargeHistoryList);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mEmptyList.setVisibility(View.VISIBLE);
                // With no entries, the list is hidden and the message from the response header is
                // shown instead.
                mEmptyList.setText(rechargeHistory.getHeader().getMessage());
            }


        } catch (Exception exception) {
            Log.e("BaseFragment", exception.getMessage());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();

    }

    /**
     * Switches to the empty view with the given message only when the current list has no entries;
     * otherwise nothing changes.
     */
    private void checkEmptyList(String message) {
        if (mRechargeHistoryList.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyList.setVisibility(View.VISIBLE);
            mEmptyList.setText(message);
        }
    }

    /**
     * Pops the top back-stack entry through the host's fragment manager, so mContext must be a
     * MenuActivity.
     */
    private void handelBack() {
        ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
    }
}
