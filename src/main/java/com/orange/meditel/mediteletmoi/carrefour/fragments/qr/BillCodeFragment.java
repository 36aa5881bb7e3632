/*
 * Lets the user type a bill code and pick a store from a searchable list, then sends both through
 * an activity-scoped view model and reports the answer to the hosting screen through a
 * ComCallback. Setup follows the fragment lifecycle: onCreate gets the view model and callback,
 * onCreateView binds the views, onViewCreated wires the listeners, and onActivityCreated observes
 * the stores live data and starts loading it. Each stores delivery fills the texts and the spinner
 * in parseStoreMetadata. The confirm button runs sendScanData, whose reply comes back through
 * degradedTicketCallback into onTicketDataSent.
 */
package com.orange.meditel.mediteletmoi.carrefour.fragments.qr;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.carrefour.callbacks.ComCallback;
import com.orange.meditel.mediteletmoi.carrefour.callbacks.DegradedTicketCallback;
import com.orange.meditel.mediteletmoi.carrefour.fragments.carf.HelpFragment;
import com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket.DegradedTicketResult;
import com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket_help.TicketHelp;
import com.orange.meditel.mediteletmoi.carrefour.models.index.CarrefourIndex;
import com.orange.meditel.mediteletmoi.carrefour.models.stores.Store;
import com.orange.meditel.mediteletmoi.carrefour.models.stores.Stores;
import com.orange.meditel.mediteletmoi.carrefour.viewmodels.CarrefourVM;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourTagger;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourUtils;
import com.orange.meditel.mediteletmoi.carrefour.zzz.searchable_spinner.SearchableSpinner;
import com.orange.meditel.mediteletmoi.common.OrangeButton;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.List;

public class BillCodeFragment extends Fragment {

    private final String TAG = BillCodeFragment.class.getSimpleName();

    @BindView(R.id.iv_top_logo)
    ImageView ivTopLogo;
    @BindView(R.id.tv_info)
    OrangeTextView tvInfo;
    @BindView(R.id.tv_help)
    OrangeTextView tvHelp;
    @BindView(R.id.et_bill_code)
    OrangeEditText etBillCode;
    @BindView(R.id.btn_confirm_scan)
    OrangeButton btnConfirmScan;
    @BindView(R.id.progress_indicator)
    ProgressWheel progressIndicator;
    @BindView(R.id.toolbar_title)
    OrangeTextView toolbarTitle;
    @BindView(R.id.carf_toolbar)
    Toolbar carfToolbar;
    @BindView(R.id.tv_stores_hint)
    OrangeTextView tvStoresHint;
    @BindView(R.id.searchable_spinner)
    SearchableSpinner searchableSpinner;
    /**
     * Returned by ButterKnife.bind and kept so onDestroyView can null the bound view fields once
     * the view is gone.
     */
    Unbinder unbinder;

    private CarrefourIndex carrefourIndex;
    /**
     * Latest stores response from storesObserver; parseStoreMetadata reads this field rather than
     * taking a parameter.
     */
    private Stores stores;

    /**
     * Set only in init; until then hideKeyboard hits a null manager, and its catch block logs the
     * exception.
     */
    private InputMethodManager inputMethodManager;
    private ArrayAdapter<Store> storeArrayAdapter;

    private boolean fragmentAlreadyLoaded;

    private CarrefourVM carrefourVM;
    private LifecycleOwner viewLifecycleOwner;

    /**
     * Read from the arguments in onCreate and possibly null, so every use checks it first.
     */
    private ComCallback comInterface;


    // Observers
    private final Observer<Stores> storesObserver = new Observer<Stores>() {
        @Override
        public void onChanged(Stores stores) {
            // The field is written before parsing because parseStoreMetadata reads it; a null
            // delivery takes the error-dialog branch there.
            BillCodeFragment.this.stores = stores;
            parseStoreMetadata();
        }
    };

    private final Observer<DegradedTicketResult> degradedTicketResultObserver = new Observer<DegradedTicketResult>() {
        @Override
        public void onChanged(DegradedTicketResult degradedTicketResult) {
            // nothing will be done here
        }
    };

    private final Observer<TicketHelp> helpObserver = new Observer<TicketHelp>() {
        @Override
        public void onChanged(TicketHelp ticketHelp) {
            // nothing will be done here
        }
    };

    // Callbacks
    private DegradedTicketCallback degradedTicketCallback = new DegradedTicketCallback() {
        @Override
        public void onDegradedTicketSent(DegradedTicketResult degradedTicketResult) {
            // Forwards the view model's reply to the fragment, which may already have lost its
            // views by then.
            BillCodeFragment.this.onTicketDataSent(degradedTicketResult);
        }
    };

    public BillCodeFragment() {
    }

    /**
     * The callback travels in the arguments bundle under the key "com" as a Parcelable and is read
     * back under the same key in onCreate.
     */
    public static BillCodeFragment newInstance(ComCallback comCallback) {
        BillCodeFragment fragment = new BillCodeFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("com", comCallback);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so fragments of the same activity share this view model and its
        // live data.
        carrefourVM = ViewModelProviders.of(getActivity()).get(CarrefourVM.class);

        try {
            // Without arguments, for example when only the empty constructor was used,
            // getArguments returns null; the exception is caught and comInterface stays null.
            comInterface = getArguments().getParcelable("com");
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View v = layoutInflater.inflate(R.layout.carrefour_bill_fragment, container, false);
        unbinder = ButterKnife.bind(this, v);
        viewLifecycleOwner = getViewLifecycleOwner();
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs here because initViews needs getView() to be non-null and the bound fields to be
        // set.
        initViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the views are wired, so a stores reply that arrives can fill them.
        init();
    }

    @Override
    public void onPause() {
        // Hides the keyboard while the views still exist, before the fragment leaves the
        // foreground.
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, which onTicketDataSent checks through
        // progressIndicator.
        unbinder.unbind();
    }

    private void initViews() {
        // view for tracking touch outside of edittext and hide keyboard
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes only the first touch of a gesture on the root view, so tapping outside
                // the edit text closes the keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        carfToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comInterface != null) {
                    comInterface.onFragmentBackRequested();
                }
            }
        });

        btnConfirmScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendScanData();
            }
        });

        etBillCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks the button after every edit, so clearing the code disables it again.
                toggleButtonState();
            }
        });

        etBillCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    hideKeyboard();
            }
        });

        searchableSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing another store re-checks the button just as a text edit does.
                BillCodeFragment.this.toggleButtonState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do Nothing
            }
        });

        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillCodeFragment.this.requestHelp();
            }
        });
    }

    private void init() {
        // get carrefour index
        try {
            // The index may not be loaded yet; a null value or exception only gets logged.
            carrefourIndex = carrefourVM.getIndexLiveData().getValue();
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);

        observeLiveData();

        loadStores();
    }

    private void observeLiveData() {
        // stores livedata observe
        if (!carrefourVM.getStoresLiveData().hasActiveObservers()) {
            // Bound to the fragment's own lifecycle and skipped when the live data already has
            // active observers, so storesObserver is not added a second time.
            carrefourVM.getStoresLiveData().observe(this, storesObserver);
        }
    }

    private void loadStores() {
        if (!Utils.isNetworkAvailable(getActivity())) {
            // Offline, the dialog is shown and nothing is requested; the progress wheel then stays
            // hidden.
            CarrefourUtils.showInfoDialog(BillCodeFragment.this, getString(R.string.conection_requise));
        } else {
            // The wheel shown here is hidden by parseStoreMetadata when any stores value arrives,
            // even a null one.
            CarrefourUtils.showProgressIndicator(progressIndicator);
            carrefourVM.loadStores();
        }
    }

    private void toggleButtonState() {
        String billCode = etBillCode.getText().toString();
        int storePos = searchableSpinner.getSelectedItemPosition();
        // Position 0 holds the placeholder, so a code "123" with position 0 leaves the button
        // disabled, while the same code with position 2 enables it.
        if (billCode.isEmpty() || storePos <= 0) {
            btnConfirmScan.setEnabled(false);
        } else {
            btnConfirmScan.setEnabled(true);
        }
    }

    private void parseStoreMetadata() {
        // Hidden first so that every outcome below, including the null and error branches, ends
        // the loading state.
        CarrefourUtils.hideProgressIndicator(progressIndicator);

        Log.d(TAG, "stores url: https://apps.telecom.example/app/api/backend/v7.8/partner/stores");

        if (stores == null) {
            CarrefourUtils.showInfoDialog(this, getResources().getString(R.string.v4_err));
        } else {
            try {
                int headerCode = stores.getHeader().getCode();
                String headerMsg = stores.getHeader().getMessage();

                // Code 331 marks the session as expired with the server message and disconnects
                // the app; 400 shows the message; any other code except 200 changes nothing.
                if (headerCode == 331) {
                    Data.SessionExpired = true;
                    Data.SessionExpiredMessage = headerMsg;
                    Services.DisconnectApp(getContext());
                } else if (headerCode == 400) {
                    CarrefourUtils.showInfoDialog(BillCodeFragment.this, headerMsg);
                } else if (headerCode == 200) {
                    // set ui strings
                    toolbarTitle.setText(stores.getBody().getStrings().getPageTitle());
                    tvInfo.setText(stores.getBody().getStrings().getPageSubtitle());
                    etBillCode.setHint(stores.getBody().getStrings().getCodePlaceholder());
                    tvStoresHint.setText(stores.getBody().getStrings().getStoresPlaceholder());
                    btnConfirmScan.setText(stores.getBody().getStrings().getValidateBtn());

                    String helpText = stores.getBody().getStrings().getHelpText();

                    SpannableString content = new SpannableString(helpText);
                    // The underline spans the whole help text, from 0 to its length.
                    content.setSpan(new UnderlineSpan(), 0, helpText.length(), 0);

                    tvHelp.setText(content);

                    // get stores
                    List<Store> storesList = stores.getBody().getInfos().getStores();
                    if (storesList != null && !storesList.isEmpty()) {

                        // A placeholder entry that has only a name is put at position 0 when the
                        // first store has a non-empty code; a list that already starts with a
                        // code-less entry gets no second one.
                        if (storesList.get(0).getCode() != null && !storesList.get(0).getCode().isEmpty()) {
                            Store dummyStore = new Store();
                            dummyStore.setName(stores.getBody().getStrings().getStoresPlaceholder());
                            storesList.add(0, dummyStore);
                        }

                        // The adapter shows each Store through its toString in both the closed
                        // spinner and the dropdown.
                        storeArrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, storesList);
                        storeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        searchableSpinner.setAdapter(storeArrayAdapter);

                        // The search dialog title reuses the same placeholder text as the entry at
                        // position 0.
                        searchableSpinner.setTitle(stores.getBody().getStrings().getStoresPlaceholder());

                    }
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    private void sendScanData() {
        // apply tracking
        applyTrackingTags();

        // Tracking was already applied above, so a tap while offline is still counted.
        if (!Utils.isNetworkAvailable(getContext())) {
            CarrefourUtils.showInfoDialog(BillCodeFragment.this, getString(R.string.conection_requise));
        } else {

            // Show progress indicator
            progressIndicator.setVisibility(View.VISIBLE);

            // delegate call to viewModel
            try {
                // Get selected store
                Store store = (Store) searchableSpinner.getSelectedItem();
                // The typed code is sent together with the selected store's code and name; the
                // reply arrives through degradedTicketCallback.
                String qrDataFromApi = etBillCode.getText().toString();

                // send Data
                carrefourVM.sendDegradedTicketData(qrDataFromApi, store.getCode(), store.getName(), degradedTicketCallback);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }

    }

    private void onTicketDataSent(DegradedTicketResult degradedTicketResult) {
        // An answer that arrives after the user has left this screen (its views unbound) is
        // dropped: no dialog and no confirmation on a detached fragment.
        if (progressIndicator == null) return;
        // hide progress indicator
        progressIndicator.setVisibility(View.INVISIBLE);

        if (degradedTicketResult == null) {
            // display error dialog
            CarrefourUtils.showInfoDialog(BillCodeFragment.this, getString(R.string.mes_avantages_msg_error));
        } else {
            try {
                // Codes 401 and 200 both hand the result to the host; 331 and 400 are handled as
                // in parseStoreMetadata; for other codes only the wheel is hidden.
                int headerCode = degradedTicketResult.getHeader().getCode();
                String headerMsg = degradedTicketResult.getHeader().getMessage();

                if (headerCode == 331) {
                    Data.SessionExpired = true;
                    Data.SessionExpiredMessage = headerMsg;
                    Services.DisconnectApp(getContext());
                } else if (headerCode == 400) {
                    CarrefourUtils.showInfoDialog(BillCodeFragment.this, headerMsg);
                } else if (headerCode == 401) {
                    if (comInterface != null)
                        comInterface.onQrCodeScanningProcessComplete(degradedTicketResult);

                } else if (headerCode == 200) {
                    if (comInterface != null)
                        comInterface.onQrCodeScanningProcessComplete(degradedTicketResult);
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    private void hideKeyboard() {
        try {
            // Acts only when the edit text is the active input target, using its window token.
            if (inputMethodManager.isActive(etBillCode)) {
                inputMethodManager.hideSoftInputFromWindow(etBillCode.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    private void requestHelp() {
        hideKeyboard();
        // The host adds the help screen; the boolean is passed on as is.
        if (comInterface != null)
            comInterface.onAddFragmentRequested(HelpFragment.class, true);
    }

    private void applyTrackingTags() {
        try {
            // The event carries the subscription plan and the lowercased locale with empty
            // demographic extras; any failure is only logged, so sendScanData still continues.
            new CarrefourTagger.Builder(CarrefourTagger.TAG_TYPE.EVENT, "Clic_validation_num\u00e9ro_facture_carrefour", getActivity())
                    .addExtra("plan_tarifaire", ClientMeditel.sharedInstance().getmAbonnement())
                    .addExtra("langue", Utils.loadLocale(getContext()).toLowerCase())
                    .addExtra("sexe", "")
                    .addExtra("situation familiale", "")
                    .addExtra("age", "")
                    .build()
                    .applyTrackingTags();
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }
}
