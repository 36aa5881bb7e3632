/*
 * Hosts the Carrefour section as one frame whose screens are fragments swapped in and out. On
 * creation it asks CarrefourVM for an index, and the LiveData answer decides whether an intro or a
 * dashboard screen comes first. Each fragment it builds gets the shared comInterface callback and
 * drives later navigation through it: replacing or stacking screens, opening the scanner, showing
 * a confirmation for a scan result, going back, or leaving for the wallet. A second request path
 * fetches the index again only to lay the tutorial over the current screen. Server header codes
 * 400, 331 and 200 are handled the same way on both paths.
 */
package com.orange.meditel.mediteletmoi.carrefour.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.carrefour.callbacks.ComCallback;
import com.orange.meditel.mediteletmoi.carrefour.fragments.carf.ConfirmationFragment;
import com.orange.meditel.mediteletmoi.carrefour.fragments.carf.DashboardFragment;
import com.orange.meditel.mediteletmoi.carrefour.fragments.carf.FormFragment;
import com.orange.meditel.mediteletmoi.carrefour.fragments.carf.HelpFragment;
import com.orange.meditel.mediteletmoi.carrefour.fragments.carf.HistoryFragment;
import com.orange.meditel.mediteletmoi.carrefour.fragments.carf.IntroFragment;
import com.orange.meditel.mediteletmoi.carrefour.fragments.qr.BillCodeFragment;
import com.orange.meditel.mediteletmoi.carrefour.fragments.qr.ScannerFragment;
import com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket.DegradedTicketResult;
import com.orange.meditel.mediteletmoi.carrefour.models.index.CarrefourIndex;
import com.orange.meditel.mediteletmoi.carrefour.models.qr_scan.ScanResult;
import com.orange.meditel.mediteletmoi.carrefour.viewmodels.CarrefourVM;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourTagger;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourUtils;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.io.Serializable;

public class CarrefourActivity extends AppCompatActivity {

    /**********************************************CONSTANTS**************************************/
    private final String TAG = CarrefourActivity.class.getSimpleName();
    public static final String INDEX_DATA_KEY = "index_data";
    public static final String TAG_TUTO = "tutorial";
    public static final String TAG_PROGRAM = "program";

    public static final String SCAN_RESULT_KEY = "scan_result";
    public static final String SCAN_MODE_KEY = "scan_mode";
    public static final String COM_INTERFACE_KEY = "com";
    /**
     * Mode strings passed to onConfirmationFragmentRequested; the mode decides whether its
     * Serializable is cast to DegradedTicketResult or to ScanResult.
     */
    public static final String SCAN_MODE_DEGRADED = "scan_degraded";
    public static final String SCAN_MODE_ELEVATED = "scan_elevated";
    //request codes
    private final int SCAN_ACTIVITY_REQUEST_CODE = 12;

    //butterknife bindings
    @BindView(R.id.carrefour_main_frame)
    FrameLayout carrefourMainFrame;
    @BindView(R.id.progress_indicator)
    ProgressWheel progressWheel;

    //ref holder
    @SuppressLint("StaticFieldLeak")
    private static CarrefourActivity carrefourActivity;

    /*******************************************GLOBAL REFERENCES*********************************/
    private FragmentManager fragmentManager;
    private CarrefourVM carrefourVM;
    /**
     * Last index whose header code was 200. Only parseIndexResponse sets it, so it stays null
     * until the start-up request succeeds; the tutorial path never updates it.
     */
    private CarrefourIndex carrefourIndex;
    private boolean popConfirmationFragment;

    /**
     * One callback object handed to every fragment through newInstance. Its methods run the
     * activity's navigation, so fragments can change screens without holding a FragmentManager of
     * their own.
     */
    private ComCallback comInterface = new ComCallback() {

        @Override
        public void onFragmentSwitchRequested(@NonNull Class<? extends Fragment> fragmentClass, boolean disableFrozenAddAction) {
            // Replace keeps a single screen in the frame; the flag decides whether back can return
            // to the old one.
            replaceFragment(fragmentClass, disableFrozenAddAction);
        }

        @Override
        public void onAddFragmentRequested(@NonNull Class<? extends Fragment> fragmentClass, boolean disableFrozenAddAction) {
            super.onAddFragmentRequested(fragmentClass, disableFrozenAddAction);
            // Adds on top of the current screen instead of replacing it. addFragment builds only
            // IntroFragment and HelpFragment, so any other class is ignored.
            addFragment(fragmentClass, disableFrozenAddAction);
        }

        @Override
        public void onFragmentBackRequested() {
            super.onFragmentBackRequested();
            try {
                // Same rule as onBackPressed: pop one entry, or close the activity when nothing is
                // stacked.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }

        @Override
        public void onFragmentResumed(Fragment theFragment) {
            super.onFragmentResumed(theFragment);
            try {
                // Tells the ViewModel which screen is now on top; a failure is only logged.
                carrefourVM.setResumedFragment(theFragment);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }

        @Override
        public void onPageTitleUpdateRequested(@NonNull String title) {
            super.onPageTitleUpdateRequested(title);
        }

        @Override
        public void onConfirmationFragmentRequested(@NonNull Serializable scanResult, @NonNull String mode) {
            super.onConfirmationFragmentRequested(scanResult, mode);
            try {
                // Any other mode string does nothing. A result of the wrong type for its mode
                // throws ClassCastException, which is caught and logged.
                if (mode.equals(SCAN_MODE_DEGRADED)) {
                    ConfirmationFragment confirmationFragment = ConfirmationFragment.newInstance((DegradedTicketResult) scanResult, comInterface);
                    gotoConfirmationFragment(confirmationFragment);
                } else if (mode.equals(SCAN_MODE_ELEVATED)) {
                    ConfirmationFragment confirmationFragment = ConfirmationFragment.newInstance((ScanResult) scanResult, comInterface);
                    gotoConfirmationFragment(confirmationFragment);
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }

        @Override
        public void onScanRequested(boolean exitToHistoryOnComplete) {
            super.onScanRequested(exitToHistoryOnComplete);
            popConfirmationFragment = exitToHistoryOnComplete;
            // The scanner always goes on the back stack, so back returns to the screen that opened
            // it.
            replaceFragment(ScannerFragment.class, true);
        }

        @Override
        public void onWalletRequested() {
            super.onWalletRequested();
            // The activity finishes right after sending, so a local receiver registered for this
            // action has to act without this screen.
            Intent localIntent = new Intent("oem_carrefour_broadcast");
            LocalBroadcastManager.getInstance(CarrefourActivity.this).sendBroadcast(localIntent);
            finish();
        }

        @Override
        public void onScanRetryRequested() {
            super.onScanRetryRequested();
            try {
                // With a null name and POP_BACK_STACK_INCLUSIVE every back stack entry is popped.
                // This returns to the last screen committed without an entry, such as the start-up
                // dashboard. The pop runs asynchronously.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }

        @Override
        public void onQrCodeScanningProcessComplete(@NonNull ScanResult scanResult) {
            super.onQrCodeScanningProcessComplete(scanResult);
            // Both overloads funnel into onConfirmationFragmentRequested with the mode that
            // matches their parameter type, and that method casts the value back.
            onConfirmationFragmentRequested(scanResult, SCAN_MODE_ELEVATED);
        }

        @Override
        public void onQrCodeScanningProcessComplete(@NonNull DegradedTicketResult errorScanResult) {
            super.onQrCodeScanningProcessComplete(errorScanResult);
            onConfirmationFragmentRequested(errorScanResult, SCAN_MODE_DEGRADED);
        }

        @Override
        public void onTutoRequested() {
            super.onTutoRequested();
            // Unlike the start-up path, this goes through the tuto LiveData and ends with
            // IntroFragment added over the current screen.
            CarrefourActivity.this.requestIndexForTuto();
        }

        @Override
        public int describeContents() {
            // Zero means the parcelled content holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
        }

    };

    /******************************************STATIC METHODS*************************************/

    public static CarrefourActivity getInstance() {
        // Returns the activity set by the most recent onCreate, or null if onCreate has not run
        // yet; nothing in this class clears it.
        return carrefourActivity;
    }

    /******************************************INHERITANCE******************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carrefour_activity);
        // Recorded before binding and init, so getInstance already returns this activity while
        // init runs.
        carrefourActivity = this;
        // Views must be bound before init, because init shows the progress indicator through
        // progressWheel.
        ButterKnife.bind(this);
        init();

    }

    @Override
    public void onBackPressed() {

        // Example: the start-up dashboard is committed with no entry, then a scanner is opened
        // with one entry. The first back pops to the dashboard, and the second finds a count of 0
        // and finishes the activity.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /***********************************private methods********************************************/

    private void init() {
        // Set first because every navigation method uses this field, including those the LiveData
        // observers below reach.
        fragmentManager = getSupportFragmentManager();

        // The ViewModel is scoped to this activity, so it and its LiveData outlive a configuration
        // change.
        this.carrefourVM = ViewModelProviders.of(this).get(CarrefourVM.class);

        carrefourVM.getIndexLiveData().observe(this, new Observer<CarrefourIndex>() {
            @Override
            public void onChanged(@Nullable CarrefourIndex carrefourIndex) {
                // Hidden on every answer, null included, so the indicator shown by requestIndex is
                // cleared whatever the outcome.
                CarrefourUtils.hideProgressIndicator(progressWheel);
                if (carrefourIndex == null) {
                    // A null index is treated as a failed request.
                    CarrefourUtils.showInfoDialog(CarrefourActivity.this, getString(R.string.mes_avantages_msg_error));
                } else {
                    parseIndexResponse(carrefourIndex);
                }
            }
        });

        carrefourVM.getTutoIndexLiveData().observe(this, new Observer<CarrefourIndex>() {
            @Override
            public void onChanged(@Nullable CarrefourIndex index) {
                CarrefourUtils.hideProgressIndicator(progressWheel);
                // handleTutoResponse repeats the start-up code handling, but on 200 it overlays
                // IntroFragment instead of replacing the screen.
                handleTutoResponse(index);
            }
        });

        // The true flag makes these callbacks fire for child fragments nested inside hosted
        // fragments as well.
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                              @Override
                              public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                                  super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                                  if (f instanceof DashboardFragment) {
                                  } else if (f instanceof HistoryFragment) {
                                  } else if (f instanceof ConfirmationFragment) {
                                  }
                              }

                              @Override
                              public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                                  super.onFragmentViewDestroyed(fm, f);
                                  if (f instanceof DashboardFragment) {
                                  }
                              }
                          }
                , true);
        // Sent after both observers are attached; the answer arrives through getIndexLiveData.
        requestIndex();
        applyTrackingTags();
    }

    private void navigateBack() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    private void requestIndex() {
        // Without a network the request is skipped and only a dialog appears. No observer then
        // runs, so no screen is placed in the frame.
        if (!Utils.isNetworkAvailable(this)) {
            CarrefourUtils.showInfoDialog(this, getString(R.string.conection_requise));
        } else {
            CarrefourUtils.showProgressIndicator(progressWheel);
            carrefourVM.requestIndex(null);
        }
    }

    private void parseIndexResponse(CarrefourIndex carrefourIndex) {

        if (carrefourIndex == null) {
            CarrefourUtils.showInfoDialog(this, getString(R.string.mes_avantages_msg_error));
            return;
        }
        // Header codes: 400 shows the server message, 331 marks the session expired and
        // disconnects, and 200 opens the first screen. Any other code leaves the frame unchanged.
        int messageCode = carrefourIndex.getHeader().getCode();
        String message = carrefourIndex.getHeader().getMessage();

        if (messageCode == 400) {
            CarrefourUtils.showInfoDialog(this, message);
        } else if (messageCode == 331) {
            Data.SessionExpired = true;
            Data.SessionExpiredMessage = message;
            Services.DisconnectApp(this);
        } else if (messageCode == 200) {
            this.carrefourIndex = carrefourIndex;
            // The header tag is compared with TAG_TUTO ignoring case. "Tutorial" opens
            // IntroFragment, and anything else, such as "program", opens the dashboard. Both are
            // committed with no back stack entry.
            if (carrefourIndex.getHeader().getTag().equalsIgnoreCase(TAG_TUTO)) {
                replaceFragment(IntroFragment.class, false);
            } else {
                replaceFragment(DashboardFragment.class, false);
            }
        }
    }

    /**
     * Builds a new instance of one of six known fragment classes, each wired to comInterface, and
     * swaps it into carrefour_main_frame. An unrecognised class leaves the frame as it is.
     */
    private void replaceFragment(Class<? extends Fragment> fragmentClass, boolean disableFrozenAddAction) {
        try {
            Fragment target = null;
            if (fragmentClass.equals(IntroFragment.class)) {
                target = IntroFragment.newInstance(comInterface, false);
            } else if (fragmentClass.equals(FormFragment.class)) {
                target = FormFragment.newInstance(comInterface);
            } else if (fragmentClass.equals(DashboardFragment.class)) {
                target = DashboardFragment.newInstance(comInterface);
            } else if (fragmentClass.equals(HistoryFragment.class)) {
                target = HistoryFragment.newInstance(comInterface);
            } else if (fragmentClass.equals(ScannerFragment.class)) {
                target = ScannerFragment.newInstance(comInterface);
            } else if (fragmentClass.equals(BillCodeFragment.class)) {
                target = BillCodeFragment.newInstance(comInterface);
            }

            if (target != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Animations run only when the manager already holds fragments, so the first
                // screen after start-up appears without sliding in.
                if (fragmentManager.getFragments() != null && !fragmentManager.getFragments().isEmpty()) {
                    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_out_right);
                }
                transaction.replace(R.id.carrefour_main_frame, target);
                // With true the transaction is stacked under the fragment's simple class name, so
                // back undoes it. With false it is not stacked, and back cannot return to the
                // previous screen.
                if (disableFrozenAddAction) {
                    transaction.addToBackStack(target.getClass().getSimpleName());
                } else { /* freeze this screen */ }
                transaction.commit();
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    private void addFragment(Class<? extends Fragment> fragmentClass, boolean disableFrozenAddAction) {
        Fragment target = null;
        try {
            if (fragmentClass.equals(IntroFragment.class)) {
                // Passed true here, while replaceFragment passes false for the same class.
                target = IntroFragment.newInstance(comInterface, true);
            } else if (fragmentClass.equals(HelpFragment.class)) {
                target = HelpFragment.newInstance(comInterface);
            }
            if (target != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_out_right);
                // add keeps the current fragment underneath, so popping this entry reveals that
                // same screen rather than building a new one.
                transaction.add(R.id.carrefour_main_frame, target);
                if (disableFrozenAddAction) {
                    transaction.addToBackStack(target.getClass().getSimpleName());
                } else { /* freeze this screen */ }
                transaction.commit();
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Confirmations are always stacked, so back from one returns to the screen that was showing
     * before it.
     */
    private void gotoConfirmationFragment(ConfirmationFragment fragment) {

        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_out_right);
            transaction.replace(R.id.carrefour_main_frame, fragment);
            transaction.addToBackStack(fragment.getClass().getSimpleName());
            transaction.commit();
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

    }

    @Deprecated
    private void startScanActivity() {
    }


    /**
     * Same network gate as requestIndex, but the answer comes through getTutoIndexLiveData
     * instead.
     */
    private void requestIndexForTuto() {
        if (!Utils.isNetworkAvailable(this)) {
            CarrefourUtils.showInfoDialog(this, getString(R.string.conection_requise));
        } else {
            CarrefourUtils.showProgressIndicator(progressWheel);
            carrefourVM.requestIndexForTuto();
        }
    }

    private void handleTutoResponse(CarrefourIndex index) {
        if (index == null) {
            CarrefourUtils.showInfoDialog(this, getString(R.string.mes_avantages_msg_error));
        } else {
            int messageCode = index.getHeader().getCode();
            String message = index.getHeader().getMessage();
            if (messageCode == 400) {
                CarrefourUtils.showInfoDialog(this, message);
            } else if (messageCode == 331) {
                Data.SessionExpired = true;
                Data.SessionExpiredMessage = message;
                Services.DisconnectApp(this);
            } else if (messageCode == 200) {
                // Added and stacked, so back removes the tutorial and leaves the screen under it
                // in place.
                addFragment(IntroFragment.class, true);
            }
        }
    }

    //tracking
    private void applyTrackingTags() {
        // Reports the visit to this section. The language is lowercased, and sexe, situation
        // familiale and age are always sent empty.
        new CarrefourTagger.Builder(CarrefourTagger.TAG_TYPE.ACTIVITY, "Clic_rubrique_carrefour", this)
                .addExtra("plan_tarifaire", ClientMeditel.sharedInstance().getmAbonnement())
                .addExtra("langue", Utils.loadLocale(this).toLowerCase())
                .addExtra("sexe", "")
                .addExtra("situation familiale", "")
                .addExtra("age", "")
                .build().applyTrackingTags();

    }

}
