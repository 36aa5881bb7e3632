/*
 * Runs a three-page survey in a view pager (gender, marital status, age) together with a
 * terms-of-use checkbox, and sends the answers through the activity-scoped CarrefourVM. init reads
 * the index already held by the view model to build the adapter and labels, then observes the form
 * and index LiveData. The formSubmitRequested and indexRequested flags stay false until a request
 * is sent, so any value already held when observation starts is ignored. A successful submission
 * re-requests the index, and the index header tag then picks the next fragment through the
 * ComCallback that newInstance parcels into the arguments.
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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.carrefour.activities.CguActivity;
import com.orange.meditel.mediteletmoi.carrefour.adapters.CarrefourFormAdapter;
import com.orange.meditel.mediteletmoi.carrefour.callbacks.ComCallback;
import com.orange.meditel.mediteletmoi.carrefour.callbacks.FormSelectionListener;
import com.orange.meditel.mediteletmoi.carrefour.models.form_submission.FormSubmission;
import com.orange.meditel.mediteletmoi.carrefour.models.index.CarrefourIndex;
import com.orange.meditel.mediteletmoi.carrefour.models.index.Strings;
import com.orange.meditel.mediteletmoi.carrefour.viewmodels.CarrefourVM;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourTagger;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourUtils;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CustomViewPager;
import com.orange.meditel.mediteletmoi.common.OrangeButton;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.Utils;

import net.alexandroid.utils.indicators.IndicatorsView;

public class FormFragment extends Fragment {

    private final String TAG = IntroFragment.class.getSimpleName();
    private CarrefourVM carrefourVM;
    private CarrefourIndex carrefourIndex;
    private Strings tutoStrings;
    private ComCallback comInterface;
    /**
     * indexRequested and formSubmitRequested are set when a request is sent and are not cleared
     * anywhere here. cguAccepted holds the latest value passed to onCguAccepted and feeds
     * toggleSubmitButton.
     */
    private boolean indexRequested,
            formSubmitRequested,
            cguAccepted;
    /**
     * Matched in onActivityResult so that only the CguActivity result is routed to
     * parseCguReadingResult.
     */
    private final int CGU_REQUEST_CODE = 3;
    /**
     * These stay null until the matching page reports a choice. All three must be non-null, and
     * the terms accepted, before the submit button is enabled.
     */
    private String selectedGender,
            selectedMaritalStatus,
            selectedAge;


    private CarrefourFormAdapter carrefourFormAdapter;

    @BindView(R.id.button_exit)
    OrangeButton buttonExit;
    @BindView(R.id.carf_toolbar)
    Toolbar carfToolbar;
    @BindView(R.id.pager_indicator)
    IndicatorsView pagerIndicator;
    @BindView(R.id.progress_indicator)
    ProgressWheel progressIndicator;
    @BindView(R.id.toolbar_title)
    OrangeTextView toolbarTitle;
    @BindView(R.id.viewpager)
    CustomViewPager viewpager;

    Unbinder unbinder;

    /**
     * The callback is stored under the "com" key, which onCreate reads back. A fragment created
     * without this factory is left with a null comInterface.
     */
    public static FormFragment newInstance(ComCallback callback) {
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("com", callback);
        FormFragment mFragment = new FormFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoping to the activity makes this fragment share the same CarrefourVM, and its cached
        // LiveData, with other fragments of that activity.
        carrefourVM = ViewModelProviders.of(getActivity()).get(CarrefourVM.class);


        if (getArguments() != null)
            comInterface = getArguments().getParcelable("com");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.carrefour_form, container, false);
        // The returned Unbinder nulls the bound view fields in onDestroyView.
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
        // init is called here rather than in onCreate because it uses the bound views and
        // registers LiveData observers.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so the outcome depends only on whether the returned intent
        // carries the approval extra.
        if (requestCode == CGU_REQUEST_CODE) {
            parseCguReadingResult(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }



    private void init() {
        try {
            // Reads the index already cached in the view model; if it is null, an error dialog is
            // shown and the rest of this method is skipped.
            carrefourIndex = carrefourVM.getIndexLiveData().getValue();
            tutoStrings = carrefourIndex.getBody().getStrings();
        } catch (Exception e) {
            // A null index or body makes the chain above throw. That exception is only logged, and
            // the null checks below decide whether to continue.
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
        if (carrefourIndex == null || tutoStrings == null) {
            CarrefourUtils.showInfoDialog(this, getString(R.string.mes_avantages_msg_error));
            return;
        }

        // Keeps up to five pages on each side of the current one alive, so survey pages and their
        // selections are not destroyed while paging.
        viewpager.setOffscreenPageLimit(5);
        viewpager.setScrollDurationFactor(3d);

        carrefourFormAdapter = new CarrefourFormAdapter(getContext(), getActivity(), carrefourIndex.getBody().getFormData(), tutoStrings, formSelectionListener);
        viewpager.setAdapter(carrefourFormAdapter);
        // The indicator is attached after the adapter is set, so it can read the page count.
        pagerIndicator.setViewPager(viewpager);

        // The observer is bound to this fragment's lifecycle, so it is removed when the fragment
        // is destroyed.
        carrefourVM.getFormLiveData().observe(this, new Observer<FormSubmission>() {
            @Override
            public void onChanged(FormSubmission formSubmission) {
                if (formSubmitRequested)
                    onFormSubmissionComplete(formSubmission);
            }
        });

        // The cached index already in this LiveData is delivered as soon as observation starts.
        // indexRequested is still false then, so parseIndexResponse runs only after
        // requestCarrefourIndex.
        carrefourVM.getIndexLiveData().observe(this, new Observer<CarrefourIndex>() {
            @Override
            public void onChanged(CarrefourIndex carrefourIndex) {
                if (indexRequested)
                    parseIndexResponse(carrefourIndex);
            }
        });

        toolbarTitle.setText(tutoStrings.getPageTitle());
        buttonExit.setText(tutoStrings.getFormSendBtn());

        // Back navigation is handed to the host through comInterface.
        carfToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comInterface.onFragmentBackRequested();
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page index 2 is the age page, which onMaritalStatusSelected scrolls to. On any
                // other page the button is INVISIBLE, so it keeps its layout space.
                if (position == 2) {
                    buttonExit.setVisibility(View.VISIBLE);
                } else {
                    buttonExit.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        buttonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
    }

    /**
     * Without a network, only a dialog is shown and the flag stays false. Otherwise the flag is
     * set before the view model call, so an update posted during the call is still handled by the
     * form observer.
     */
    private void submitForm() {
        if (!Utils.isNetworkAvailable(getActivity())) {
            CarrefourUtils.showInfoDialog(this, getString(R.string.conection_requise));
        } else {
            formSubmitRequested = true;
            CarrefourUtils.showProgressIndicator(progressIndicator);
            carrefourVM.submitForm(selectedGender, selectedMaritalStatus, selectedAge);
        }
    }

    /**
     * The header code chooses the outcome. 400 shows the server message. 331 marks the session
     * expired in Data and disconnects the app. 200 refetches the index so the next screen can be
     * chosen. Any other code only hides the progress wheel.
     */
    private void onFormSubmissionComplete(FormSubmission submission) {
        CarrefourUtils.hideProgressIndicator(progressIndicator);
        if (submission == null) {
            CarrefourUtils.showInfoDialog(this, getString(R.string.mes_avantages_msg_error));
        } else {
            int code = submission.getHeader().getCode();
            String msg = submission.getHeader().getMessage();
            if (code == 400) {
                CarrefourUtils.showInfoDialog(this, msg);
            } else if (code == 331) {
                Data.SessionExpired = true;
                Data.SessionExpiredMessage = msg;
                Services.DisconnectApp(getContext());
            } else if (code == 200) {
                requestCarrefourIndex();
            }
        }
    }

    /**
     * Passed to the adapter in init. Each answer is stored before toggleSubmitButton and
     * applyTrackingTags run, so both see the new value. Gender moves the pager to page 1 and
     * marital status to page 2; age leaves the pager where it is.
     */
    private FormSelectionListener formSelectionListener = new FormSelectionListener() {
        @Override
        public void onGenderSelected(String gender) {
            selectedGender = gender;
            toggleSubmitButton();
            viewpager.setCurrentItem(1, true);
            applyTrackingTags("Affichage_survey_sexe_carrefour");
        }

        @Override
        public void onMaritalStatusSelected(String maritalStatus) {
            selectedMaritalStatus = maritalStatus;
            toggleSubmitButton();
            viewpager.setCurrentItem(2, true);
            applyTrackingTags("Affichage_survey_famille_carrefour");
        }

        @Override
        public void onAgeSelected(String age) {
            selectedAge = age;
            toggleSubmitButton();
            applyTrackingTags("Affichage_survey_age_carrefour");
        }

        @Override
        public void onCguAccepted(boolean status) {
            cguAccepted = status;
            toggleSubmitButton();
        }

        // The transition is overridden after startActivityForResult so it applies to the opening
        // of CguActivity. A failure, for example a detached fragment, is only logged.
        @Override
        public void onCguReadingRequested() {
            try {
                Intent intent = new Intent(getContext(), CguActivity.class);
                startActivityForResult(intent, CGU_REQUEST_CODE);
                getActivity().overridePendingTransition(R.anim.cgu_open_from_bottom, R.anim.carrefour_activity_fade_out);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }

        }
    };

    /**
     * Example: with the terms accepted and gender and age chosen but marital status still null,
     * the button stays disabled.
     */
    private void toggleSubmitButton() {
        if (cguAccepted && selectedGender != null && selectedMaritalStatus != null && selectedAge != null) {
            buttonExit.setEnabled(true);
        } else {
            buttonExit.setEnabled(false);
        }
    }

    /**
     * Mirrors submitForm: with no network, no request is sent and indexRequested is left
     * unchanged.
     */
    private void requestCarrefourIndex() {
        if (!Utils.isNetworkAvailable(getContext())) {
            CarrefourUtils.showInfoDialog(this, getString(R.string.conection_requise));
        } else {
            indexRequested = true;
            CarrefourUtils.showProgressIndicator(progressIndicator);
            carrefourVM.requestIndex(null);
        }
    }

    /**
     * On code 200 the header tag picks the next fragment. A null or empty tag goes to
     * DashboardFragment, "tutorial" (in any case) goes to IntroFragment, and any other tag goes to
     * DashboardFragment. If comInterface is null, no switch happens.
     */
    private void parseIndexResponse(CarrefourIndex carrefourIndex) {
        {
            CarrefourUtils.hideProgressIndicator(progressIndicator);
            if (carrefourIndex == null) {
                CarrefourUtils.showInfoDialog(this, getString(R.string.mes_avantages_msg_error));
            } else {
                int code = carrefourIndex.getHeader().getCode();
                String msg = carrefourIndex.getHeader().getMessage();
                if (code == 400) {
                    CarrefourUtils.showInfoDialog(this, msg);
                } else if (code == 331) {
                    Data.SessionExpired = true;
                    Data.SessionExpiredMessage = msg;
                    Services.DisconnectApp(getContext());
                } else if (code == 200) {
                    String tag = carrefourIndex.getHeader().getTag();
                    if (tag == null || tag.isEmpty()) {
                        if (comInterface != null)
                            comInterface.onFragmentSwitchRequested(DashboardFragment.class, false);
                    } else if (tag.equalsIgnoreCase("tutorial")) {
                        if (comInterface != null)
                            comInterface.onFragmentSwitchRequested(IntroFragment.class, false);
                    } else {
                        if (comInterface != null)
                            comInterface.onFragmentSwitchRequested(DashboardFragment.class, false);
                    }
                }
            }
        }
    }

    /**
     * The approval, which defaults to false, is pushed into the adapter's checkbox rather than
     * into cguAccepted. The adapter is null when init returned early on a missing index.
     */
    private void parseCguReadingResult(Intent intent) {
        if (intent != null && intent.hasExtra("cgu_approval")) {
            boolean status = intent.getBooleanExtra("cgu_approval", false);
            if(carrefourFormAdapter!= null){
                carrefourFormAdapter.toggleCguCheckbox(status);
            }
        }
    }




    /**
     * Null or empty answers are sent as empty strings. For example, a tag fired on the gender step
     * carries empty marital-status and age extras. The language is lowercased. Any exception while
     * building or sending the tag is logged and swallowed.
     */
    private void applyTrackingTags(String trackingEvent) {
        try {
            CarrefourTagger.Builder tagBuilder = new CarrefourTagger
                    .Builder(CarrefourTagger.TAG_TYPE.ACTIVITY, trackingEvent, getActivity());
            tagBuilder.addExtra("plan_tarifaire", ClientMeditel.sharedInstance().getmAbonnement())
                    .addExtra("langue", Utils.loadLocale(getContext()).toLowerCase())
                    .addExtra("sexe", selectedGender != null && !selectedGender.isEmpty() ? selectedGender : "")
                    .addExtra("situation familiale", selectedMaritalStatus!= null && !selectedMaritalStatus.isEmpty() ? selectedMaritalStatus : "")
                    .addExtra("age", selectedAge!= null && !selectedAge.isEmpty() ? selectedAge : "");
            tagBuilder.build().applyTrackingTags();
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }
}
