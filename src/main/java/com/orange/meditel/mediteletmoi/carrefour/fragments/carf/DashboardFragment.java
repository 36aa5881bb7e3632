/*
 * Shows the Carrefour dashboard: a carousel pager, a list of gain history and a floating scanner
 * button. onCreate takes a ComCallback from the arguments and the CarrefourVM held by the
 * activity. init reads the index the view model already caches and observes the session timeout
 * LiveData. Each resume, and each tutorial-return broadcast received between onStart and onStop,
 * calls checkSessionTimeout. Its response reaches parseSessionTimeoutResponse, which either
 * disconnects the app on code 331 or stores the new index and calls setupScreen to fill the views.
 * Moves to history, scanner, tutorial or back are handed to the ComCallback.
 */
package com.orange.meditel.mediteletmoi.carrefour.fragments.carf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.carrefour.adapters.DashboardCarouselAdapter;
import com.orange.meditel.mediteletmoi.carrefour.adapters.HistoryRecyclerAdapter;
import com.orange.meditel.mediteletmoi.carrefour.callbacks.ComCallback;
import com.orange.meditel.mediteletmoi.carrefour.fragments.qr.ScannerFragment;
import com.orange.meditel.mediteletmoi.carrefour.models.index.Carousel;
import com.orange.meditel.mediteletmoi.carrefour.models.index.CarrefourIndex;
import com.orange.meditel.mediteletmoi.carrefour.models.index.Strings;
import com.orange.meditel.mediteletmoi.carrefour.viewmodels.CarrefourVM;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourTagger;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourUtils;
import com.orange.meditel.mediteletmoi.common.OrangeButton;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.rd.PageIndicatorView;

import java.util.List;

public class DashboardFragment extends Fragment {
	private final String TAG = DashboardFragment.class.getSimpleName();
	/**
	 * Action of the local broadcast this fragment listens for while started; receiving it reruns
	 * the session check.
	 */
	public static final String ACTION_RESUME_FROM_TUTO = "resumed_from_tutorial";

	@BindView(R.id.viewpager)
	ViewPager viewpager;
	@BindView(R.id.pager_indicator)
	PageIndicatorView pagerIndicator;
	@BindView(R.id.button_carousel_show_all)
	OrangeButton buttonCarouselShowAll;
	@BindView(R.id.ll_carousel_show_all)
	LinearLayout llCarouselShowAll;
	@BindView(R.id.progress_indicator)
	ProgressWheel progressIndicator;
	@BindView(R.id.tv_history_gain_label)
	OrangeTextView tvHistoryGainLabel;
	@BindView(R.id.button_see_all)
	OrangeButton buttonSeeAll;
	@BindView(R.id.recycler_history)
	RecyclerView recyclerHistory;
	@BindView(R.id.ll_full_history)
	LinearLayout llFullHistory;
	@BindView(R.id.ll_empty_history)
	LinearLayout llEmptyHistory;
	@BindView(R.id.iv_start_scanner)
	FloatingActionButton ivStartScanner;
	@BindView(R.id.tv_empty_history)
	OrangeTextView tvEmptyHistory;
	@BindView(R.id.toolbar_title)
	OrangeTextView toolbarTitle;
	@BindView(R.id.carf_toolbar)
	Toolbar carfToolbar;
	@BindView(R.id.action_tuto)
	ImageView actionTuto;
	@BindView(R.id.iv_carf_empty_history)
	ImageView ivCarfEmptyHistory;
	/**
	 * Handle returned by ButterKnife.bind in onCreateView; onDestroyView unbinds it, which sets
	 * every bound view field to null.
	 */
	Unbinder unbinder;

	private CarrefourVM carrefourVM;
	private DashboardCarouselAdapter dashboardCarouselAdapter;
	/**
	 * Latest index; read in init from the view model's cached value and replaced in
	 * parseSessionTimeoutResponse for any header code other than 331. setupScreen reads its body,
	 * so it needs a value by then.
	 */
	private CarrefourIndex carrefourIndex;
	/**
	 * Items given to the pager adapter; its size decides which page reveals the show-all row, and
	 * its last element is what the show-all button opens.
	 */
	private List<Carousel> carouselList;
	private Strings programStrings;
	private HistoryRecyclerAdapter historyRecyclerAdapter;
	private LinearLayoutManager linearLayoutManager;
	/**
	 * True while the scanner button's slide animation runs; toggleFabVisibility ignores requests
	 * while it is set, so a stream of scroll events does not restart the animation.
	 */
	private boolean fabIsAnimating;

	/**
	 * Callback passed through newInstance; it receives resume notices and back, tutorial and
	 * fragment switch requests.
	 */
	private ComCallback comInterface;


	/**
	 * Rechecks the session when the user comes back from the tutorial.
	 */
	private BroadcastReceiver resumeFromTutoBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "resuming from IntroFragment");
			checkSessionTimeout();
		}
	};

	/**
	 * The callback is stored as a Parcelable under the "com" key, which onCreate reads back from
	 * the arguments.
	 */
	public static DashboardFragment newInstance(ComCallback comInterface) {
		Bundle args = new Bundle(1);
		args.putParcelable("com", comInterface);
		DashboardFragment fragment = new DashboardFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public DashboardFragment() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Context context){
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * The viewmodel is retrieved from the parent activity, so fragments of the same activity share the same instance.
		 */
		carrefourVM = ViewModelProviders.of(getActivity()).get(CarrefourVM.class);

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			this.comInterface = bundle.getParcelable("com");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = LayoutInflater.from(getContext()).inflate(R.layout.carrefour_dashboard_fragment, container, false);
		// Fills the @BindView fields from the inflated view; they stay valid until unbind in
		// onDestroyView.
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs after onCreateView, so the view lifecycle owner it observes with already
		// exists.
		init();
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Registered here and removed in onStop, so tutorial-return broadcasts are only
			// handled while the fragment is started.
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(
					resumeFromTutoBroadcastReceiver, new IntentFilter(ACTION_RESUME_FROM_TUTO));
		} catch (Exception e){
			// A failure is only logged; the screen still works, just without the recheck on
			// tutorial return.
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Goes back to the first carousel page; on the first resume this does nothing because
		// setupScreen has not yet created the adapter.
		rewindCarouselAdapter();
		comInterface.onFragmentResumed(this);
		// The result comes back through the observer registered in init, not as a return value.
		checkSessionTimeout();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		try {
			// Unregistered before super.onStop, mirroring the registration in onStart.
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(resumeFromTutoBroadcastReceiver);
		} catch (Exception e){
			Log.e(TAG, e.getMessage());
		}
		super.onStop();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this the bound fields are null until the next onCreateView.
		unbinder.unbind();
	}

	//region UI management
	private void init(){
		try {
			// If the cached index or its body is null, the exception is only logged and the fields
			// stay as they were, to be filled later from the session check response.
			carrefourIndex = carrefourVM.getIndexLiveData().getValue();
			carouselList = carrefourIndex.getBody().getCarousels();
			programStrings = carrefourIndex.getBody().getStrings();

		} catch (Exception e){
			Log.d(TAG, e.getMessage());
		}

		// The observer is tied to the view's lifecycle owner, so it is removed when the view is
		// destroyed and is not stacked by later init calls.
		carrefourVM.getSessionTimeoutLiveData().observe(getViewLifecycleOwner(), carrefourIndex -> {
			parseSessionTimeoutResponse(carrefourIndex);
		});
	}

	private void setupScreen(){
		// setupScreen runs on every session check response, so the button is shown only if it is
		// hidden.
		if (!ivStartScanner.isShown()){
			ivStartScanner.show();
		}

		ivCarfEmptyHistory.setVisibility(View.VISIBLE);

		// pager setup
		dashboardCarouselAdapter = new DashboardCarouselAdapter(getContext(), getActivity(), carouselList);
		viewpager.setAdapter(dashboardCarouselAdapter);

		linearLayoutManager = new LinearLayoutManager(getContext());
		// A non-null, non-empty history shows the list; null or empty shows the empty-history
		// layout instead.
		if (carrefourIndex.getBody().getHistory() != null && !carrefourIndex.getBody().getHistory().isEmpty()){
			// history RecyclerView setup
			llFullHistory.setVisibility(View.VISIBLE);
			llEmptyHistory.setVisibility(View.GONE);
			if (programStrings != null){
				tvHistoryGainLabel.setText(programStrings.getHistoryTitle());
			}
			historyRecyclerAdapter = new HistoryRecyclerAdapter(getContext(), carrefourIndex.getBody().getHistory(), programStrings, carrefourIndex.getBody().getHistoryNb(), false);
			recyclerHistory.setLayoutManager(linearLayoutManager);
			recyclerHistory.setAdapter(historyRecyclerAdapter);
		} else {
			llFullHistory.setVisibility(View.GONE);
			llEmptyHistory.setVisibility(View.VISIBLE);
		}

		if (programStrings != null){
			try {
				toolbarTitle.setText(programStrings.getPageTitle());
				buttonCarouselShowAll.setText(programStrings.getCarouselShowAll());
				buttonSeeAll.setText(programStrings.getHistoryShowAll());
				tvEmptyHistory.setText(programStrings.getEmptyHistoryMsg());
				tvHistoryGainLabel.setText(programStrings.getHistoryTitle());

				// The Boolean may be null; only an explicit true shows the see-all button, and
				// nothing here hides it again.
				Boolean showMoreHistory = carrefourIndex.getBody().getShowMoreHistory();
				if (showMoreHistory != null && showMoreHistory){
					buttonSeeAll.setVisibility(View.VISIBLE);
				}
			} catch (Exception e){
				Log.d(TAG, e.getMessage());
			}
		}

		actionTuto.setVisibility(View.VISIBLE);

		carfToolbar.setNavigationOnClickListener(v -> {
			comInterface.onFragmentBackRequested();
		});

		actionTuto.setOnClickListener(v -> {
			showIntro();
		});

		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Example: with 4 carousels, selecting page 3 shows the show-all row and pages 0
				// to 2 hide it.
				if (position == carouselList.size() - 1){
					llCarouselShowAll.setVisibility(View.VISIBLE);
				} else {
					llCarouselShowAll.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		buttonSeeAll.setOnClickListener(view -> {
			if (comInterface != null) {
				comInterface.onFragmentSwitchRequested(HistoryFragment.class, true);
			}
			// The tracking tag is sent on each tap, even when there is no callback to switch
			// fragments.
			applyTrackingTags("Clic_historique_gain_carrefour");
		});

		ivStartScanner.setOnClickListener(view -> {
			if (comInterface != null) {
				comInterface.onFragmentSwitchRequested(ScannerFragment.class, true);
			}
			applyTrackingTags("Clic_scan_ticket_carrefour");
		});



		buttonCarouselShowAll.setOnClickListener(view -> {
			// Opens the last carousel's link, the same item whose page reveals this button.
			if (carouselList != null && !carouselList.isEmpty()){
				try {
					Carousel lastCarousel = carouselList.get(carouselList.size() - 1);
					CarrefourUtils.handelExternalActions(getContext(), lastCarousel.getActionLink(), lastCarousel.getExterneInApp());
				} catch (Exception e){
					Log.d(TAG, e.getMessage());
				}
			}
		});

		recyclerHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// Scrolling down (dy > 0) slides the scanner button away; scrolling up or dy of 0
				// brings it back.
				if (dy > 0){
					toggleFabVisibility(false);
				} else {
					toggleFabVisibility(true);
				}
			}
		});

		recyclerHistory.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				try {
					// When the last visible position equals the last item, the list is at its end
					// or fits on screen, so the button is shown. Example: 3 items all visible
					// gives last position 2 = 3 - 1. With no adapter set, the exception is logged.
					int totalRecipes = recyclerHistory.getAdapter().getItemCount();
					int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();

					if (lastItemPosition == totalRecipes - 1){
						toggleFabVisibility(true);
					}
				} catch (Exception e){
					Log.d(TAG, e.getMessage());
				}
			}
		});
	}

	private void toggleFabVisibility(boolean visible){
		if (!fabIsAnimating){
			// Slides 500 pixels down to hide or back to 0 to show, over 300 ms; a request made
			// during a running animation is dropped, not queued.
			ivStartScanner.animate().translationY(visible ? 0F : 500F)
					.setDuration(300L)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							fabIsAnimating = false;
						}

						@Override
						public void onAnimationStart(Animator animation) {
							super.onAnimationStart(animation);
							fabIsAnimating = true;
						}
					})
					.start();
		}
	}

	private void rewindCarouselAdapter(){
		// Both are checked because onResume can run before setupScreen creates the adapter.
		if (viewpager != null && dashboardCarouselAdapter != null){
			viewpager.setCurrentItem(0);
		}
	}

	private void showIntro(){
		comInterface.onTutoRequested();
	}

	private void checkSessionTimeout(){
		Log.d(TAG, "Checking for session timeout, Fragment::onResume()");
		// Without network no request is sent and no indicator is shown, so setupScreen is not
		// called and the screen keeps its current state.
		if (Utils.isNetworkAvailable(getActivity())){
			CarrefourUtils.showProgressIndicator(progressIndicator);
			carrefourVM.checkSessionTimeout();
		}
	}

	/**
	 * Called by the LiveData observer; null data falls back to setupScreen with the index read in
	 * init.
	 */
	private void parseSessionTimeoutResponse(CarrefourIndex carrefourIndex){
		Log.d(TAG, "Checking for session timeout, Fragment::parseSessionTimeoutResponse()");
		CarrefourUtils.hideProgressIndicator(progressIndicator);

		if (carrefourIndex == null){
			setupScreen();
		} else {
			int headerCode = carrefourIndex.getHeader().getCode();
			String headerMessage = carrefourIndex.getHeader().getMessage();
			Log.d(TAG, String.format("Checking for session timeout, Fragment::parseSessionTimeoutResponse() ==> headerCode: %s", headerCode));
			switch (headerCode) {
				// Code 331 marks an expired session: the header message is stored in Data and the
				// app disconnects without setting up the screen.
				case 331:
					Data.SessionExpired = true;
					Data.SessionExpiredMessage = headerMessage;
					Services.DisconnectApp(getContext());
					break;
				default:
					try {
						// Any other code replaces the cached fields from the body; if that throws,
						// the exception is logged and setupScreen uses the previous values.
						carouselList = carrefourIndex.getBody().getCarousels();
						programStrings = carrefourIndex.getBody().getStrings();
						this.carrefourIndex = carrefourIndex;
					} catch (Exception e){
						Log.e(TAG, e.getMessage());
					}
					setupScreen();
					break;
			}
		}
	}

	private void applyTrackingTags(String tag){
		try {
			// Event tag with the subscription plan and the lowercase locale; the sex, family
			// status and age extras are sent empty. Failures are only logged, so tracking never
			// blocks a click.
			CarrefourTagger carrefourTagger = new CarrefourTagger
					.Builder(CarrefourTagger.TAG_TYPE.EVENT, tag, getActivity())
					.addExtra("plan_tarifaire", ClientMeditel.sharedInstance().getmAbonnement())
					.addExtra("langue", Utils.loadLocale(getContext()).toLowerCase())
					.addExtra("sexe", "")
					.addExtra("situation familiale", "")
					.addExtra("age", "")
					.build();
			carrefourTagger.applyTrackingTags();
		} catch (Exception e){
			Log.d(TAG, e.getMessage());
		}

	}
	//endregion

	/** -----------------------  Helper methods --------------------------- */
	@Deprecated
	private void simulateIndexRequest(){
		CarrefourUtils.showProgressIndicator(progressIndicator);

		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CarrefourUtils.hideProgressIndicator(progressIndicator);
							setupScreen();
						}
					});
				} catch (Exception e){
					Log.d(TAG, e.getMessage());
				}
			}
		}, 2000);
	}
}
