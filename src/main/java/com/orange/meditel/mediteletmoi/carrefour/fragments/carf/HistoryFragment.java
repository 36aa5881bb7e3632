/*
 * Shows the Carrefour history list from the index data held in an activity-scoped CarrefourVM, and
 * pages it in steps of ten as the user scrolls. The lifecycle order matters: onCreate fetches the
 * view model and the ComCallback from the arguments, onCreateView binds the views, and
 * onActivityCreated then runs init, which fills the toolbar texts, builds the adapter and
 * registers the listeners. Scroll events drive two things. The scan button slides out when
 * scrolling down and back when scrolling up, and handleListPagination raises listItemsCount and
 * feeds the adapter after a delay. Back, tutorial and scan taps are forwarded to the ComCallback.
 */
package com.orange.meditel.mediteletmoi.carrefour.fragments.carf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.carrefour.adapters.HistoryRecyclerAdapter;
import com.orange.meditel.mediteletmoi.carrefour.callbacks.ComCallback;
import com.orange.meditel.mediteletmoi.carrefour.models.index.CarrefourIndex;
import com.orange.meditel.mediteletmoi.carrefour.models.index.Strings;
import com.orange.meditel.mediteletmoi.carrefour.viewmodels.CarrefourVM;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;

public class HistoryFragment extends Fragment {
    @BindView(R.id.action_tuto)
    ImageView actionTuto;
    @BindView(R.id.carf_toolbar)
    Toolbar carfToolbar;
    @BindView(R.id.iv_start_scanner)
    FloatingActionButton ivStartScanner;
    @BindView(R.id.pagination_indicator)
    ProgressWheel paginationIndicator;
    @BindView(R.id.recycler_history)
    RecyclerView recyclerHistory;
    @BindView(R.id.toolbar_title)
    OrangeTextView toolbarTitle;
    @BindView(R.id.tv_history_gain_label)
    OrangeTextView tvHistoryGainLabel;
    /**
     * Set in onCreateView and released in onDestroyView; unbinding nulls the bound view fields,
     * which the delayed pagination task checks before touching views.
     */
    Unbinder unbinder;
    private CarrefourIndex carrefourIndex;
    private CarrefourVM carrefourVM;
    private ComCallback comCallback;
    /**
     * True while a scan-button slide animation runs; FabAnimatorListener sets and clears it, so
     * toggleFabVisibility drops any request made mid-animation.
     */
    private boolean fabIsAnimating;
    private HistoryRecyclerAdapter historyRecyclerAdapter;
    private LinearLayoutManager linearLayoutManager;
    private Strings programStrings;
    private final String TAG = HistoryFragment.class.getSimpleName();
    private final int SCAN_ACTIVITY_REQUEST_CODE = 12;
    private int lastVisibleItemInList;
    /**
     * Number of history entries the adapter is asked to show; it starts at one page of 10 and
     * grows in handleListPagination.
     */
    private int listItemsCount = 10;
    /**
     * First completely visible position recorded at the last pagination trigger; later triggers
     * show the progress wheel only if the list has scrolled past it, apart from the first page.
     */
    private int firstVisibleInListview = 0;

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        public void onClick(View v) {
            HistoryFragment.this.comCallback.onFragmentBackRequested();
        }
    }

    class TutoClickListener implements View.OnClickListener {
        TutoClickListener() {
        }

        public void onClick(View v) {
            HistoryFragment.this.showIntro();
        }
    }

    class HistoryScrollListener extends RecyclerView.OnScrollListener {
        HistoryScrollListener() {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A positive dy means the user is scrolling toward the end of the list, so the button
            // is hidden; zero or negative dy shows it.
            if (dy > 0) {
                HistoryFragment.this.toggleFabVisibility(false);
            } else {
                HistoryFragment.this.toggleFabVisibility(true);
            }
            HistoryFragment.this.handleListPagination();
        }
    }

    class HistoryLayoutChangeListener implements View.OnLayoutChangeListener {
        HistoryLayoutChangeListener() {
        }

        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            try {
                // When the last adapter item is fully on screen, for example a list short enough
                // to fit, the scan button is brought back so it does not stay hidden; any
                // exception here is only logged.
                if (HistoryFragment.this.linearLayoutManager.findLastCompletelyVisibleItemPosition() == HistoryFragment.this.recyclerHistory.getAdapter().getItemCount() - 1) {
                    HistoryFragment.this.toggleFabVisibility(true);
                }
            } catch (Exception ex) {
                Log.d(HistoryFragment.this.TAG, ex.getMessage());
            }
        }
    }

    class ScanClickListener implements View.OnClickListener {
        ScanClickListener() {
        }

        public void onClick(View v) {
            // The tap is ignored when no callback came with the arguments.
            if (HistoryFragment.this.comCallback != null) {
                HistoryFragment.this.comCallback.onScanRequested(false);
            }
        }
    }

    class FabAnimatorListener extends AnimatorListenerAdapter {
        FabAnimatorListener() {
        }

        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            HistoryFragment.this.fabIsAnimating = true;
        }

        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            HistoryFragment.this.fabIsAnimating = false;
        }
    }

    public static HistoryFragment newInstance(ComCallback comListener) {
        // The callback travels as a Parcelable in the arguments under the key "com", which
        // onCreate reads back.
        Bundle args = new Bundle(1);
        args.putParcelable("com", comListener);
        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this fragment gets the same CarrefourVM instance, and with it
        // the same index data, as other fragments of that activity.
        this.carrefourVM = ViewModelProviders.of(getActivity()).get(CarrefourVM.class);
        this.comCallback = getArguments().getParcelable("com");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.carrefour_history_fragment, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Run here rather than in onCreateView because init needs both the bound views and the
        // view model obtained in onCreate.
        init();
    }

    public void onResume() {
        super.onResume();
        this.comCallback.onFragmentResumed(this);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; anything running after this, such as the delayed pagination
        // task, must not use them.
        this.unbinder.unbind();
    }

    private void init() {
        try {
            // Errors while reading the index are logged and execution continues with whatever had
            // been assigned.
            this.carrefourIndex = this.carrefourVM.getIndexLiveData().getValue();
            this.programStrings = this.carrefourIndex.getBody().getStrings();
        } catch (Exception ex) {
            Log.d(this.TAG, ex.getMessage());
        }
        this.toolbarTitle.setText(this.programStrings.getHistoryPageTitle());
        this.tvHistoryGainLabel.setText(this.programStrings.getHistoryTitle());
        // The adapter receives the full history list and its size; how many rows it shows at first
        // is decided by the adapter, while listItemsCount starts at 10.
        this.historyRecyclerAdapter = new HistoryRecyclerAdapter(getContext(), this.carrefourIndex.getBody().getHistory(), this.programStrings, this.carrefourIndex.getBody().getHistory().size(), true);
        this.linearLayoutManager = new LinearLayoutManager(getContext());
        this.recyclerHistory.setLayoutManager(this.linearLayoutManager);
        this.recyclerHistory.setAdapter(this.historyRecyclerAdapter);
        this.actionTuto.setVisibility(View.VISIBLE);
        this.carfToolbar.setNavigationOnClickListener(new BackClickListener());
        this.actionTuto.setOnClickListener(new TutoClickListener());
        this.recyclerHistory.addOnScrollListener(new HistoryScrollListener());
        this.recyclerHistory.addOnLayoutChangeListener(new HistoryLayoutChangeListener());
        this.ivStartScanner.setOnClickListener(new ScanClickListener());
    }

    private void toggleFabVisibility(boolean visible) {
        if (!this.fabIsAnimating) {
            // Hiding translates the button 500 pixels down and showing returns it to 0, each over
            // 300 ms; a fresh listener per animation keeps fabIsAnimating current.
            this.ivStartScanner.animate().translationY(visible ? 0.0f : 500.0f).setDuration(300).setListener(new FabAnimatorListener()).start();
        }
    }

    private void showIntro() {
        this.comCallback.onTutoRequested();
    }

    // Once the end of the list is reached, grows the shown item count by up to 10 and reloads the adapter after a delay.
    private void handleListPagination() {
        // Example: with 25 history entries and the manager reporting 10 items, reaching position 9
        // makes loading true (9 + 1 >= 10). Since 25 - 10 = 15 > 10, the count becomes 20, and one
        // second later addData receives 20. If the manager then reports 20, the remaining 5 give a
        // count of 25.
        int totalItemCount = this.linearLayoutManager.getItemCount();
        int previousTotal = this.linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        this.lastVisibleItemInList = this.linearLayoutManager.findLastVisibleItemPosition();
        boolean loading = this.lastVisibleItemInList + 1 >= totalItemCount;
        // Requiring totalItemCount >= listItemsCount blocks repeated triggers: once the count has
        // been raised, further scroll events at the end do nothing until the manager reports at
        // least the new count.
        if (totalItemCount >= this.listItemsCount && loading) {
            if (previousTotal > this.firstVisibleInListview || (this.listItemsCount == 10 && totalItemCount > 10)) {
                this.paginationIndicator.setVisibility(View.VISIBLE);
            }
            if (this.carrefourIndex.getBody().getHistory().size() - totalItemCount > 10) {
                this.listItemsCount += 10;
            } else {
                this.listItemsCount += this.carrefourIndex.getBody().getHistory().size() - totalItemCount;
            }
            this.firstVisibleInListview = previousTotal;
            // new Handler() binds to the calling thread's looper, here the thread delivering
            // scroll callbacks, so the task runs on that same thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The view may be destroyed during the 1000 ms delay; unbind nulls
                    // paginationIndicator, so this check stops the task from using released views.
                    if (HistoryFragment.this.paginationIndicator == null) {
                        return;
                    }
                    HistoryFragment.this.historyRecyclerAdapter.addData(HistoryFragment.this.carrefourIndex.getBody().getHistory(), HistoryFragment.this.listItemsCount);
                    HistoryFragment.this.paginationIndicator.setVisibility(View.INVISIBLE);
                }
            }, 1000);
        }
    }
}
