/*
 * Shows the Carrefour introduction slides in a ViewPager and, when the user leaves them, asks the
 * ComCallback for the next screen. onCreate reads the callback and a tutorial-request flag from
 * the arguments. init runs from onActivityCreated after the views are bound, and uses the flag to
 * pick the tutorial index or the main index from the activity-scoped CarrefourVM. The page
 * listener swaps the skip and end buttons, and both lead to gotoNextFragment, which goes back,
 * opens the form, or returns to the dashboard or history screen. Destroying the view sends a local
 * broadcast.
 */
package com.orange.meditel.mediteletmoi.carrefour.fragments.carf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.carrefour.adapters.CarrefourIntroAdapter;
import com.orange.meditel.mediteletmoi.carrefour.callbacks.ComCallback;
import com.orange.meditel.mediteletmoi.carrefour.models.index.CarrefourIndex;
import com.orange.meditel.mediteletmoi.carrefour.models.index.Slider;
import com.orange.meditel.mediteletmoi.carrefour.models.index.Strings;
import com.orange.meditel.mediteletmoi.carrefour.viewmodels.CarrefourVM;
import com.orange.meditel.mediteletmoi.common.OrangeButton;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;

import java.util.List;

import net.alexandroid.utils.indicators.IndicatorsView;

public class IntroFragment extends Fragment {
    /**
     * Same key as the literal used by newInstance and onCreate; changing one without the others
     * loses the flag.
     */
    public static final String FROM_TUTO_KEY = "from_tuto";
    public static final String SLIDERS_KEY = "sliders";
    @BindView(R.id.button_exit)
    OrangeButton buttonExit;
    @BindView(R.id.button_next)
    OrangeButton buttonNext;
    @BindView(R.id.carf_toolbar)
    Toolbar carfToolbar;
    @BindView(R.id.pager_indicator)
    IndicatorsView pagerIndicator;
    @BindView(R.id.toolbar_title)
    OrangeTextView toolbarTitle;
    Unbinder unbinder;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    private CarrefourIndex carrefourIndex;
    private CarrefourIntroAdapter carrefourIntroAdapter;
    private CarrefourVM carrefourVM;
    private ComCallback comInterface;
    /**
     * Defaults to false when no arguments are present; it decides both which index init loads and
     * whether leaving the intro simply goes back.
     */
    private boolean fromTutoRequest;
    private List<Slider> sliderList;
    private Strings tutoStrings;
    private final String TAG = IntroFragment.class.getSimpleName();

    // Shows the exit button on the last page and the skip button elsewhere.
    class IntroPageChangeListener implements ViewPager.OnPageChangeListener {
        IntroPageChangeListener() {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            // Example: with 4 slides, only position 3 hides the skip button and shows the end
            // button; moving back to position 2 restores skip.
            if (position == IntroFragment.this.carrefourIntroAdapter.getCount() - 1) {
                IntroFragment.this.buttonNext.setVisibility(View.GONE);
                IntroFragment.this.buttonExit.setVisibility(View.VISIBLE);
                return;
            }
            IntroFragment.this.buttonExit.setVisibility(View.GONE);
            IntroFragment.this.buttonNext.setVisibility(View.VISIBLE);
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    public static IntroFragment newInstance(ComCallback listener, boolean fromTuto) {
        // Stores the Parcelable callback under "com" and the tutorial flag under "from_tuto", the
        // keys onCreate reads.
        Bundle args = new Bundle(2);
        args.putParcelable("com", listener);
        args.putBoolean("from_tuto", fromTuto);
        IntroFragment fragment = new IntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.carrefourVM = ViewModelProviders.of(getActivity()).get(CarrefourVM.class);
        Bundle arguments = getArguments();
        // Without arguments, comInterface stays null and the intro behaves as if it was not
        // requested from the tutorial.
        if (arguments != null) {
            this.comInterface = arguments.getParcelable("com");
            this.fromTutoRequest = arguments.getBoolean("from_tuto", false);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.carrefour_intro, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    public void onResume() {
        super.onResume();
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields first. The "resumed_from_tutorial" action is then
        // broadcast through LocalBroadcastManager each time the view is destroyed, whichever index
        // was shown, and any failure is only logged.
        this.unbinder.unbind();
        try {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("resumed_from_tutorial"));
        } catch (Exception ex) {
            Log.e(this.TAG, ex.getMessage());
        }
    }

    private void init() {
        try {
            // Tutorial requests read the separate tutorial index, other entries the main index; a
            // failure is logged and leaves the fields it did not reach unset.
            if (this.fromTutoRequest) {
                this.carrefourIndex = this.carrefourVM.getTutoIndexLiveData().getValue();
            } else {
                this.carrefourIndex = this.carrefourVM.getIndexLiveData().getValue();
            }
            this.sliderList = this.carrefourIndex.getBody().getSliders();
            this.tutoStrings = this.carrefourIndex.getBody().getStrings();
        } catch (Exception ex) {
            Log.d(this.TAG, ex.getMessage());
        }
        this.carrefourIntroAdapter = new CarrefourIntroAdapter(getContext(), getActivity(), this.sliderList);
        this.viewpager.setAdapter(this.carrefourIntroAdapter);
        this.pagerIndicator.setViewPager(this.viewpager);
        this.toolbarTitle.setText(this.tutoStrings.getPageTitle());
        this.buttonNext.setText(this.tutoStrings.getTutoSkipBtn());
        this.buttonExit.setText(this.tutoStrings.getTutoEndBtn());
        this.carfToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IntroFragment.this.comInterface.onFragmentBackRequested();
            }
        });
        this.viewpager.addOnPageChangeListener(new IntroPageChangeListener());
        // Skip and end both call gotoNextFragment, so skipping leads to the same screen as
        // finishing the slides.
        this.buttonNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IntroFragment.this.gotoNextFragment();
            }
        });
        this.buttonExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IntroFragment.this.gotoNextFragment();
            }
        });
    }

    private void gotoNextFragment() {
        try {
            // Decision order: a tutorial request just goes back; otherwise the showForm flag opens
            // FormFragment; otherwise the fragment recorded as resumed in the view model picks
            // dashboard or history, with dashboard when none is recorded. A resumed fragment of
            // any other type requests nothing.
            if (this.fromTutoRequest) {
                this.comInterface.onFragmentBackRequested();
            } else if (this.carrefourIndex.getBody().getShowForm()) {
                this.comInterface.onFragmentSwitchRequested(FormFragment.class, false);
            } else {
                Fragment resumedFragment = this.carrefourVM.getResumedFragment();
                if (resumedFragment != null) {
                    if (resumedFragment instanceof DashboardFragment) {
                        this.comInterface.onFragmentSwitchRequested(DashboardFragment.class, false);
                    } else if (resumedFragment instanceof HistoryFragment) {
                        this.comInterface.onFragmentSwitchRequested(HistoryFragment.class, false);
                    }
                } else {
                    this.comInterface.onFragmentSwitchRequested(DashboardFragment.class, false);
                }
            }
        } catch (Exception ex) {
            Log.d(this.TAG, ex.getMessage());
        }
    }

    /**
     * Builds and attaches the pager adapter and indicator as init does, but logs errors instead of
     * letting them propagate.
     */
    private void setupViewPager() {
        try {
            this.carrefourIntroAdapter = new CarrefourIntroAdapter(getContext(), getActivity(), this.sliderList);
            this.viewpager.setAdapter(this.carrefourIntroAdapter);
            this.pagerIndicator.setViewPager(this.viewpager);
        } catch (Exception ex) {
            Log.d(this.TAG, ex.getMessage());
        }
    }

    private void paginate() {
    }
}
