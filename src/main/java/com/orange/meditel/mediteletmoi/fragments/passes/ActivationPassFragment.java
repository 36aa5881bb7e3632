/*
 * Lets the user pick a payment method for a pass and activate it through the backend. After the
 * first layout, a delayed callback fetches the payment methods. Their raw response is cached in
 * recapAsString and parsed into one radio row per method, and the chosen code is stored in
 * mCodeSelected. The confirm button then routes to one of three paths: a card payment opened in a
 * Custom Tab, a wallet or generic configure request that leads to ActivationPassStep2, or the
 * scratch card screen. The flags isFromScratchCard and fromFragmentTransaction, together with the
 * retained mView, let a returning instance reuse its view and re-parse the cached response instead
 * of requesting it again.
 */
package com.orange.meditel.mediteletmoi.fragments.passes;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Browser;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeRadioButton;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.fragments.ScratchCardFragment;
import com.orange.meditel.mediteletmoi.model.ObjPass;
import com.orange.meditel.mediteletmoi.model.jk.passRecap.PaymentMethod;
import com.orange.meditel.mediteletmoi.model.jk.passRecap.Recap;
import com.orange.meditel.mediteletmoi.model.jk.passWalletPayment.WalletPayment;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the confirm button only; the payment rows and the back arrow
 * get anonymous listeners.
 */
public class ActivationPassFragment extends BaseFragment implements View.OnClickListener {

    private FragmentActivity mContext;
    private RelativeLayout mContent;
    /**
     * Pass being activated, read from the "data" argument in onCreate; its code, name and prices
     * feed the payment-methods request and every activation request.
     */
    private ObjPass mPass;
    private OrangeTextView mNamePass;
    private OrangeTextView mPriceActivationPass;
    private OrangeTextView mDescriptionPass;
    private OrangeTextView mConfirmer;
    private OrangeTextView mDelaiPass;
    private OrangeTextView mTvHeader;
    /**
     * Code of the chosen payment method. A label or icon tap, its radio button, or the
     * single-method default sets it, and on confirm it is compared case-insensitively against
     * "wallet" and "sc".
     */
    private String mCodeSelected;
    private RelativeLayout rootLayout;
    private ProgressWheel progressWheel;
    private  OrangeEditText mEditEmail;
    /**
     * Culture sent by the card request; only activatePassCB writes it.
     */
    private String culture;

    private LinearLayout mSectionCarteBancaire;
    /**
     * Set after handing off to the scratch card screen, so the next onCreateView reuses the
     * retained view instead of inflating a new one; onCreateView clears it again.
     */
    private boolean isFromScratchCard;

    private LinearLayout mRlMethodesPaiement;
    /**
     * Radio buttons of the displayed payment rows, in row order. A non-empty list tells populate
     * that the rows already exist, and deselectAllRadiosButtons walks it.
     */
    private List<OrangeRadioButton> mList;
    private WalletPayment walletPayment ;

    /**
     * Becomes true when the first delayed layout callback fires. After that, onCreateView keeps
     * the existing view, and a later layout callback re-parses recapAsString instead of requesting
     * the methods again.
     */
    private boolean fromFragmentTransaction;
    /**
     * Last parsed payment-methods response; payWithScratchCard reads its body strings.
     */
    private Recap recap;
    private OrangeTextView mTitle;
    private Gson gson;
    /**
     * Raw text of the last successful payment-methods response, kept so a reused view can be
     * repopulated without a new request.
     */
    private String recapAsString;
    public ActivationPassFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Host activity, kept for dialogs, HTTP clients and the MenuActivity casts used
        // throughout.
        mContext = getActivity();

        if (getArguments() != null) {
            // The pass arrives as a Parcelable under "data"; without arguments mPass stays null
            // and populate fills in no pass details.
            mPass = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Java groups this as (mView != null && isFromScratchCard) || fromFragmentTransaction. The
        // retained view is therefore reused when coming back from the scratch card, or once the
        // first delayed layout callback has run; otherwise a fresh layout is inflated.
        if (mView != null && isFromScratchCard || fromFragmentTransaction) {
            isFromScratchCard = false;
            fromFragmentTransaction = true;
        }
        else {
            mView = inflater.inflate(R.layout.fragment_mode_activation_pass, container, false);
        }
        Utils.setStatusBarColorBlack((MenuActivity) mContext);
        AddPassDetailFragment.mIsPass = true;
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init needs the view from onCreateView, so it runs here rather than in onCreate; it also
        // rebinds every widget when the view is reused.
        init();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // This listener is what starts the first payment-methods request, so the fetch waits
            // for the first layout pass of rootLayout.
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }

        Log.d("BaseFragment", "pass fragment entered onActivityCreated()");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The back arrow is rebound on each resume; its handler pops the fragment back stack.
        handleClickBackButton();
    }

    @Override
    public void onDetach() {
        // Hides the activity's loading overlay on detach, because the activation callbacks hide it
        // only while isAdded() is true.
        super.onDetach();

        ((MenuActivity) mContext).hideLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mode_paiement_confirmation:
                // A visible card section means the cb row was chosen, so it takes priority over
                // mCodeSelected. Any other code is routed by value, and anything other than wallet
                // or sc goes to the generic configure request with the code as payment_method.
                if (mSectionCarteBancaire.getVisibility()==View.VISIBLE){
                    activatePassCB();

                }else {
                    if (mCodeSelected.equalsIgnoreCase("wallet")) {
                        activatePassWallet();
                    }
                    else if(mCodeSelected.equalsIgnoreCase("sc")){
                        payWithScratchCard();
                        // Set after the switch, so the retained view is reused when the user comes
                        // back from the scratch card screen.
                        isFromScratchCard = true;
                    }
                    else{
                        activatePass();
                    }
                }
                break;
        }
    }

    private void init() {
        // Looks up every widget on each call, since onViewCreated runs it for both fresh and
        // reused views.
        rootLayout              = (RelativeLayout) mView.findViewById(R.id.content_my_options);
        mTitle = (OrangeTextView) mView.findViewById(R.id.headTextView);
        mNamePass               = (OrangeTextView) mView.findViewById(R.id.pass_name);
        mPriceActivationPass    = (OrangeTextView) mView.findViewById(R.id.pass_price_activation);
        mDescriptionPass        = (OrangeTextView) mView.findViewById(R.id.pass_description);
        mConfirmer              = (OrangeTextView) mView.findViewById(R.id.mode_paiement_confirmation);
        mDelaiPass              = (OrangeTextView) mView.findViewById(R.id.delai_pass);
        mSectionCarteBancaire   = (LinearLayout) mView.findViewById(R.id.carte_bancaire_info_layout);
        mRlMethodesPaiement     = (LinearLayout) mView.findViewById(R.id.rl_methodes_paiement);
        mContent                = (RelativeLayout) mView.findViewById(R.id.rl_container_mes_pass_active);
        mTvHeader               = (OrangeTextView) mView.findViewById(R.id.tv_last_update_pass_active);
        progressWheel           = mView.findViewById(R.id.pass_recap_pb);

        // Content and card section start hidden. populate reveals the content once payment methods
        // arrive, and only choosing the cb row reveals the card section.
        mContent.setVisibility(View.GONE);
        mSectionCarteBancaire.setVisibility(View.GONE);

        mConfirmer.setOnClickListener(this);

        mEditEmail = (OrangeEditText) mView.findViewById(R.id.emaileditText);
        // Every edit re-validates the email, which also enables or disables the confirm button.
        mEditEmail.addTextChangedListener(new MyTextWatcher(mEditEmail));

        ClientMeditel.sharedInstance().getmToken();

        // serializeNulls only affects output; here the instance parses the Recap and WalletPayment
        // responses.
        gson = new GsonBuilder().serializeNulls().create();

        /**
         * Chrome Custom Tab
         */
        // Fast path to warm up Chrome.
        mCustomTabsServiceConnection = new CustomTabsServiceConnection() {

            // Pre-warming
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                // Runs asynchronously once the browser service binds; warmup(0) preloads the
                // browser and newSession prepares a session for later launches.
                mCustomTabsClient = client;
                // Pre-warming
                mCustomTabsClient.warmup(0);
                // Initialize a session as soon as possible.
                mCustomTabsSession = mCustomTabsClient.newSession(null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the client is dropped; the session field keeps its last value.
                mCustomTabsClient = null;
            }

        };
        // bindCustomTabsService()
        CustomTabsClient.bindCustomTabsService(mContext, CUSTOM_TAB_PACKAGE_NAME,
                mCustomTabsServiceConnection);

        // create an intent
        mCustomTabsIntent = new CustomTabsIntent.Builder(mCustomTabsSession)
                .setShowTitle(true)
                .build();

    }

    /**
     * Fires on layouts of rootLayout until removed, and each call posts the real work one second
     * later on the main thread. The first run requests the payment methods, which removes the
     * listener; a later run removes it and reuses recapAsString when present.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // First delayed run after creation: flag the instance so later runs and
                    // onCreateView know the recap has been requested.
                    if (!fromFragmentTransaction) {
                        fromFragmentTransaction = true;
                        requestPassRecap(mPass);
                    }
                    else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                        }
                        // On a reused view mList already holds the rows, so re-parsing the cached
                        // text only refreshes the pass details; without a cache the request is
                        // made again.
                        if (recapAsString == null) {
                            requestPassRecap(mPass);
                        }
                        else {
                            parseRecapResponse(recapAsString);
                        }
                    }
                }
            }, 1000);
        }
    };

    private static boolean isValidEmail(String email) {
        // TextUtils.isEmpty covers null and empty text before the platform email pattern is
        // matched against the whole string.
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean validateEmail() {
        String email = mEditEmail.getText().toString().trim();

        if (email.isEmpty() || !isValidEmail(email)) {
            mEditEmail.setError(getResources().getString(R.string.validate_mail));
            mConfirmer.setEnabled(false);
            return false;
        } else {
            // Validity also drives the confirm button: an invalid address disables it and a valid
            // one enables it.
            mEditEmail.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
            mConfirmer.setEnabled(true);

        }

        return true;
    }


    /**
     * Only afterTextChanged acts; it forwards each completed edit to validateEmail.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void afterTextChanged(Editable editable) {
            validateEmail();
        }
    }

    private void populate(List<PaymentMethod> paymentMethods) {
        // Called after a 200 response with at least one method. It reveals the content, rebinds
        // confirm and fills in the pass details.
        mContent.setVisibility(View.VISIBLE);
        mConfirmer.setOnClickListener(this);

        mTitle.setText(getString(R.string.mes_pass_title));
        mTvHeader.setText(getString(R.string.mode_activation_pass_subtitle));

        if (mPass != null) {
            mNamePass.setText(mPass.getName());

            mPriceActivationPass.setText(mPass.getActivation_price());

            // on_msg holds HTML markup, rendered here as styled text.
            mDescriptionPass.setText(Html.fromHtml(mPass.getOn_msg()));

            // The delay line keeps its layout text when the pass has no delay.
            if (mPass.getDelai_pass() != null) {
                mDelaiPass.setText(mPass.getDelai_pass());
            }

            // Rows are built once per view. Re-parsing the cached response on a reused view leaves
            // the existing rows alone, so they are not added twice.
            if (mList == null || mList.isEmpty()) {
                displayModePaiement(paymentMethods);
            }
            else {
                Log.d("BaseFragment", "Payment methods are already populated");
            }
        }
    }

    private void displayModePaiement(List<PaymentMethod> paymentMethods) {
        // A fresh list replaces any previous one. Each loop step inflates a row, adds it to
        // mRlMethodesPaiement and appends its radio button here, keeping indexes aligned with
        // mListModePaiement.
        mList = new ArrayList<>();

        // The loop and the row listeners index into this copy through finalI.
        final List<PaymentMethod> mListModePaiement = deleteCBFromModePaiements(paymentMethods);

        for (int i = 0; i < mListModePaiement.size(); i++) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View item_mode_paiment = inflater.inflate(R.layout.item_mode_paiement_activation_pass, null);

            OrangeTextView mNamePayment = (OrangeTextView) item_mode_paiment.findViewById(R.id.method_payment_name);
            ImageView mImagePayment = (ImageView) item_mode_paiment.findViewById(R.id.method_payment_image);
            final OrangeRadioButton mRadioButtonMethodePayment = (OrangeRadioButton) item_mode_paiment.findViewById(R.id.method_payment_radio_button);

            // Icons are chosen by case-insensitive code; an unrecognised code keeps the layout's
            // default image.
            if(mListModePaiement.get(i)!=null) {
                if (mListModePaiement.get(i).getCode().equalsIgnoreCase("cb")) {
                    mImagePayment.setImageResource(R.drawable.orange_recharger_carte_bancaire);
                } else if (mListModePaiement.get(i).getCode().equalsIgnoreCase("RF")) {
                    mImagePayment.setImageResource(R.drawable.orange_recharger_report_sur_facture);
                } else if (mListModePaiement.get(i).getCode().equalsIgnoreCase("SR")) {
                    mImagePayment.setImageResource(R.drawable.solde_recharge_pass);
                } else if (mListModePaiement.get(i).getCode().equalsIgnoreCase("SC")) {
                    mImagePayment.setImageResource(R.drawable.orange_recharger_carte_gratter);
                } else if (mListModePaiement.get(i).getCode().equalsIgnoreCase("wallet")) {
                    mImagePayment.setImageResource(R.drawable.ic_rsz_wallet);
                }
            }
            mNamePayment.setText(mListModePaiement.get(i).getLabel());

            // finalI captures the row index for the listeners below, which look up that row's code
            // when tapped.
            final int finalI = i;
            // Tapping the label, or the icon below, mirrors the radio button. It clears all
            // radios, enables confirm, checks this one, shows the card section only for cb and
            // records the code.
            mNamePayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deselectAllRadiosButtons();

                    mConfirmer.setEnabled(true);
                    mRadioButtonMethodePayment.setChecked(true);
                    if (mListModePaiement.get(finalI).getCode().equalsIgnoreCase("cb")) {
                        mSectionCarteBancaire.setVisibility(View.VISIBLE);
                    } else {
                        mSectionCarteBancaire.setVisibility(View.GONE);
                    }

                    mCodeSelected = mListModePaiement.get(finalI).getCode();
                }
            });

            mImagePayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deselectAllRadiosButtons();

                    mConfirmer.setEnabled(true);
                    mRadioButtonMethodePayment.setChecked(true);
                    if (mListModePaiement.get(finalI).getCode().equalsIgnoreCase("cb")) {
                        mSectionCarteBancaire.setVisibility(View.VISIBLE);
                    } else {
                        mSectionCarteBancaire.setVisibility(View.GONE);
                    }

                    mCodeSelected = mListModePaiement.get(finalI).getCode();
                }
            });

            // While this listener runs, CompoundButton does not dispatch again for this same
            // button. deselectAllRadiosButtons therefore unchecks it silently and setChecked(true)
            // restores it. Other radios that were checked fire their own listener with false,
            // which disables confirm, so enabling comes after the loop.
            mRadioButtonMethodePayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        deselectAllRadiosButtons();

                        mConfirmer.setEnabled(true);
                        mRadioButtonMethodePayment.setChecked(true);
                        if (mListModePaiement.get(finalI).getCode().equalsIgnoreCase("cb")) {
                            mSectionCarteBancaire.setVisibility(View.VISIBLE);
                            // Choosing cb prefills the email from the client session. With none
                            // stored, the literal "email" goes in, which the text watcher rejects,
                            // setting the error and disabling confirm.
                            if (ClientMeditel.sharedInstance().getmEmail()!= null)
                                mEditEmail.setText(ClientMeditel.sharedInstance().getmEmail());
                            else
                                mEditEmail.setText("email");
                        } else {
                            mSectionCarteBancaire.setVisibility(View.GONE);
                        }

                        mCodeSelected = mListModePaiement.get(finalI).getCode();
                    } else {
                        // button is unchecked
                        mConfirmer.setEnabled(false);
                    }
                }
            });

            // Si une seule methode de paiement est retoruné on la selectione par defaut
            if (mListModePaiement.size() == 1) {
                // With exactly one method, its radio is checked before the row is attached. Its
                // listener therefore runs with an empty mList, and the code is also stored
                // directly.
                mRadioButtonMethodePayment.setChecked(true);
                mCodeSelected = mListModePaiement.get(i).getCode();
            }

            mRlMethodesPaiement.addView(item_mode_paiment);

            mList.add(mRadioButtonMethodePayment);

        }
    }

    private void handleClickBackButton() {
        // Looked up on every resume because the view may have been reused.
        ImageView mRetour = (ImageView) mView.findViewById(R.id.menuImageViewback);
        mRetour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Sends the configure request with payment_method wallet and the amount to pay, parsing the
     * reply into WalletPayment with Gson. Header code 331 marks the session expired and
     * disconnects, and 200 moves to ActivationPassStep2. Any other code shows the header message,
     * and a null parse or an exception shows the generic error.
     */
    private void                  activatePassWallet() {
        // Activate Pass service

        if (Utils.isNetworkAvailable(mContext)) {
            try {
                // Any locale other than "ar" is sent as "fr"; for example "en" becomes "fr".
                String language = Utils.loadLocale(mContext);
                if (language.equals("ar")) {
                    language = "ar";
                }
                else {
                    language = "fr";
                }

                AsyncHttpClient client = HttpClient.getClient(mContext);
                RequestParams rp = new RequestParams();
                rp.put("token"            , ClientMeditel.sharedInstance().getmUdid());
                rp.put("code"             , mPass.getCode());
                rp.put("culture"          , language);
                rp.put("action"           , "enable");
                rp.put("payment_method"   , "wallet");
                rp.put("amount"           , mPass.getActivation_price_to_pay());

                if (mCodeSelected.equalsIgnoreCase("wallet")) {
                    rp.put("amount", mPass.getActivation_price_to_pay());
                }

                // Timeout in milliseconds: 90 seconds for activation calls, against 60 seconds for
                // the payment-methods request.
                client.setTimeout(90000);
                client.post("https://apps.operator.example/selfcare/api/backend/v7.8/pass/configure",
                        rp,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                ((MenuActivity) mContext).showLoading();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                try {
                                    // getHeader() is dereferenced directly, so a reply without a
                                    // header lands in the catch and shows the generic error.
                                    walletPayment = gson.fromJson(new String(responseBody), WalletPayment.class);
                                    if(walletPayment != null) {
                                        Integer code = walletPayment.getHeader().getCode();
                                        String message = walletPayment.getHeader().getMessage();

                                        if (code == 331) {
                                            Data.SessionExpired = true;
                                            Data.SessionExpiredMessage = message;
                                            Services.DisconnectApp(mContext);
                                            ((MenuActivity) mContext).hideLoading();
                                        } else if (code == 200) {
                                            // The next screen shows the body's infos message;
                                            // status is passed as the fixed value "success"
                                            // because this path never reads the header status.
                                            final String status = walletPayment.getBody().getInfos().getMsg();

                                            switchToActivationStep2(status, "success");
                                        } else {
                                            new InfoDialog(mContext, R.style.FullHeightDialog, message).show();
                                        }
                                    }
                                    else {
                                        showInfoDialog(getString(R.string.mes_avantages_msg_error));
                                    }
                                } catch (Exception e) {
                                    Log.e("BaseFragment", e.getMessage());
                                    showInfoDialog(getString(R.string.mes_avantages_msg_error));
                                } finally {
                                    // terminer le chargement
                                    if (isAdded())
                                        ((MenuActivity) mContext).hideLoading();
                                }
                            }

                            // Network or HTTP failure: hide loading and show the generic error,
                            // but only while the fragment is attached, so getString and the dialog
                            // have a context.
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                // terminer le chargement
                                if (isAdded()) {
                                    ((MenuActivity) mContext).hideLoading();
                                    new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error)).show();
                                }
                            }

                        });
            } catch (Exception e) {
                // Errors while building the request are only logged; no dialog appears.
                e.printStackTrace();
            }
        } else {
            // Offline: nothing is sent and a connection-required dialog is shown.
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }
    }

    /**
     * Generic activation with payment_method set to the selected code (for example RF or SR),
     * reading the reply as raw JSON. Code and status are read as strings. 200 forwards the header
     * message and status to ActivationPassStep2, 331 expires the session, and other codes show the
     * header message.
     */
    private void                  activatePass() {
        // Activate Pass service

        if (Utils.isNetworkAvailable(mContext)) {
            try {
                String language = Utils.loadLocale(mContext);
                if (language.equals("ar")) {
                    language = "ar";
                }
                else {
                    language = "fr";
                }

                AsyncHttpClient client = HttpClient.getClient(mContext);
                RequestParams rp = new RequestParams();
                rp.put("token"          , ClientMeditel.sharedInstance().getmUdid());
                rp.put("code"           , mPass.getCode());
                rp.put("culture"        , language);
                rp.put("action"         , "enable");
                rp.put("payment_method" , mCodeSelected);

                client.setTimeout(90000);
                client.post("https://apps.operator.example/selfcare/api/backend/v7.8/pass/configure",
                        rp,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                ((MenuActivity) mContext).showLoading();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                try {
                                    JSONObject json_respense = new JSONObject(new String(responseBody));
                                    // getJSONObject and getString throw JSONException when header,
                                    // code or status is missing. That only prints the stack trace,
                                    // and the finally block still hides loading.
                                    String code = json_respense.getJSONObject("header").getString("code");
                                    String status = json_respense.getJSONObject("header").getString("status");

                                    if (code.equals("331")) {
                                        Data.SessionExpired = true;
                                        Data.SessionExpiredMessage = json_respense.optJSONObject("header").optString("message");
                                        Services.DisconnectApp(mContext);
                                        ((MenuActivity) mContext).hideLoading();
                                    } else if (code.equals("200")) {
                                        final String message = json_respense.getJSONObject("header").getString("message");
                                        switchToActivationStep2(message, status);

                                    } else {
                                        new InfoDialog(mContext, R.style.FullHeightDialog, json_respense.getJSONObject("header").getString("message")).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // terminer le chargement
                                    if (isAdded())
                                        ((MenuActivity) mContext).hideLoading();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                // terminer le chargement
                                if (isAdded()) {
                                    ((MenuActivity) mContext).hideLoading();
                                    new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error)).show();
                                }
                            }

                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }
    }

    /**
     * Opens the result screen with status and message as arguments, placing it in content_frame
     * through Utils.switchFragment.
     */
    private void                  switchToActivationStep2(String msg, String status) {

        final Fragment fragment = new ActivationPassStep2();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putString("message", msg);
        fragment.setArguments(bundle);

        Utils.switchFragment(mContext, fragment, ActivationPassStep2.class.toString(), R.id.content_frame, true, true, false);
    }

    /**
     * Opens the card payment page in a Custom Tab built with a new builder, not the session-bound
     * mCustomTabsIntent from init. A relative path loses one leading slash and is prefixed with
     * the fixed backend host, so "/pay/42" becomes host + "pay/42"; an absolute URL is used
     * unchanged.
     */
    private void                  switchToPayment(String url, boolean absolute) {

        if(!absolute) {
            if (url.startsWith("/")) {
                url = url.substring(1);
            }
            url = "https://apps.operator.example/" + url;

        }
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setShowTitle(false);
        builder.setToolbarColor(ContextCompat.getColor(mContext, R.color.black));
        builder.enableUrlBarHiding();

        CustomTabsIntent customTabsIntent = builder.build();

        Bundle headerBundle = new Bundle();
        headerBundle.putString("Authorization", HttpClient.basic);
        Log.d("BaseFragment", "switchToPayment");

        // For a relative URL the Authorization header goes to the browser through
        // Browser.EXTRA_HEADERS, so the payment page gets the same basic credentials as the API client.
        if (!absolute) {
            customTabsIntent.intent.putExtra(Browser.EXTRA_HEADERS, headerBundle);
        }

        customTabsIntent.launchUrl(mContext, Uri.parse(url));
    }

    /**
     * Unchecks every row's radio button; mList must already have been built by
     * displayModePaiement.
     */
    private void                  deselectAllRadiosButtons() {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setChecked(false);
        }
    }

    /**
     * Copies paymentMethods element by element into a new list in the same order; a cb entry stays
     * in the copy and is offered as a row.
     */
    private List<PaymentMethod>   deleteCBFromModePaiements(List<PaymentMethod> paymentMethods) {
        final List<PaymentMethod> localList = new ArrayList<>();
        for (PaymentMethod pm :
                paymentMethods) {
            localList.add(pm);
        }
        return localList ;
    }
    /**
     * Card activation: sends the amount to pay, the typed email, the pass name and payment_method
     * cb. On 200 the response's is_absolute and payment_url decide how switchToPayment builds the
     * address; 331 expires the session, and other codes show the header message.
     */
    private void                  activatePassCB() {
        // Activate Pass service

        if (Utils.isNetworkAvailable(mContext)) {
            try {
                // culture starts as "fr" and switches to "ar" only for an Arabic locale, the same
                // mapping the other requests use but stored in the field.
                culture = "fr";
                String language = Utils.loadLocale(mContext);
                if (language.equals("ar")) {
                    culture = "ar";
                }

                AsyncHttpClient client = HttpClient.getClient(mContext);
                RequestParams rp = new RequestParams();
                rp.put("token"          , ClientMeditel.sharedInstance().getmUdid());
                rp.put("code"           , mPass.getCode());
                rp.put("culture"        , culture);
                rp.put("action"         , "enable");
                rp.put("amount"         , mPass.getActivation_price_to_pay());
                rp.put("email"          , mEditEmail.getText().toString());
                rp.put("pass_name"      , mPass.getName());
                rp.put("payment_method" , "cb");
                client.setTimeout(90000);
                client.post("https://apps.operator.example/selfcare/api/backend/v7.8/pass/configure",
                        rp,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                ((MenuActivity) mContext).showLoading();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                try {
                                    JSONObject json_respense = new JSONObject(new String(responseBody));
                                    String code = json_respense.getJSONObject("header").getString("code");
                                    json_respense.getJSONObject("header").getString("status");

                                    if (code.equals("331")) {
                                        Data.SessionExpired = true;
                                        Data.SessionExpiredMessage = json_respense.optJSONObject("header").optString("message");
                                        Services.DisconnectApp(mContext);
                                        ((MenuActivity) mContext).hideLoading();
                                    } else if (code.equals("200")) {
                                        boolean isAbsolute = json_respense.getJSONObject("response").getBoolean("is_absolute");
                                        String paymentUrl  = json_respense.getJSONObject("response").getString("payment_url");

                                        switchToPayment(paymentUrl, isAbsolute);

                                    } else {
                                        new InfoDialog(mContext, R.style.FullHeightDialog, json_respense.getJSONObject("header").getString("message")).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // terminer le chargement
                                    if (isAdded())
                                        ((MenuActivity) mContext).hideLoading();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                // terminer le chargement
                                if (isAdded()) {
                                    ((MenuActivity) mContext).hideLoading();
                                    new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error)).show();
                                }
                            }

                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }
    }

    /**
     * Hands the pass and the parsed recap body's strings to ScratchCardFragment and switches
     * content through MenuActivity, so recap must come from a completed payment-methods request.
     */
    private void                  payWithScratchCard(){
        try {
            final Fragment scratchdCardFragment = ScratchCardFragment.newInstance(mPass, recap.getBody().getStrings());
            ((MenuActivity) getActivity()).switchContent(scratchdCardFragment);

        } catch (Exception e) {
            Log.e("BaseFragment", e.getMessage());
        }
    }

    /**
     * Fetches the payment methods for the pass, first removing the layout listener so later
     * layouts do not trigger it again. Here amount is the activation price, while the activation
     * calls send the price to pay.
     */
    private void                  requestPassRecap(ObjPass passInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }

        if (!Utils.isNetworkAvailable(mContext)) {
            showInfoDialog(mContext.getString(R.string.conection_requise));
        }
        else {
            try {
                String language = Utils.loadLocale(mContext);
                if (language.equals("ar")) {
                    language = "ar";
                }
                else {
                    language = "fr";
                }

                AsyncHttpClient client = HttpClient.getClient(mContext);
                RequestParams rp = new RequestParams();
                rp.put("token", ClientMeditel.sharedInstance().getmUdid());
                rp.put("code", passInfo.getCode());
                rp.put("amount", passInfo.getActivation_price());
                rp.put("pass_name"      , passInfo.getName());
                rp.put("culture"        , language);

                client.setTimeout(60000);
                client.post("https://apps.operator.example/selfcare/api/backend/v7.8/pass/getPaymentMethods",
                        rp,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                super.onStart();

                                ((MenuActivity) getActivity()).showLoading();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                // Cached before parsing, so an error reply is kept as well and
                                // would be re-parsed on a reused view.
                                recapAsString = new String(responseBody);
                                parseRecapResponse(new String(responseBody));

                                ((MenuActivity) getActivity()).hideLoading();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                // Failure hides both the progress wheel and the activity loading
                                // before showing the generic error.
                                hideProgressIndicator();
                                ((MenuActivity) mContext).hideLoading();
                                showInfoDialog(mContext.getString(R.string.mes_avantages_msg_error));
                            }
                        });
            } catch (Exception e) {
                Log.e("BaseFragment", e.getMessage());
            }
        }
    }

    /**
     * Parses the payment-methods reply: 331 expires the session, 200 with a non-empty method list
     * populates the screen, 200 with none leaves the content hidden, and other codes show the
     * header message. A null parse appends " 1" to the generic error, and any exception, such as a
     * missing header or body, appends " 2".
     */
    private void                  parseRecapResponse(String strResponse) {
        try {
            recap = gson.fromJson(strResponse, Recap.class);
            if (recap != null) {
                Integer code = recap.getHeader().getCode();
                String message = recap.getHeader().getMessage();

                if (code == 331) {
                    Data.SessionExpired = true;
                    Data.SessionExpiredMessage = message;
                    Services.DisconnectApp(mContext);
                }
                else if (code == 200) {
                    List<PaymentMethod> paymentMethods = recap.getBody().getInfos().getPaymentMethods();
                    if (paymentMethods != null && !paymentMethods.isEmpty()) {
                        populate(paymentMethods);
                    }
                }
                else {
                    showInfoDialog(message);
                }
            }
            else {
                showInfoDialog(getString(R.string.mes_avantages_msg_error) + " 1");
            }
        } catch (Exception e) {
            showInfoDialog(getString(R.string.mes_avantages_msg_error) + " 2");
        }
    }

    /**
     * Shows nothing once the activity is finishing or the fragment is detached, so late callbacks
     * do not open dialogs on a dead window.
     */
    private void                  showInfoDialog(String message) {
        if (!mContext.isFinishing() && isAdded()) {
            new InfoDialog(mContext,
                    R.style.FullHeightDialog,
                    message).show();
        }
    }

    /**
     * Hides the progress wheel only when it is visible; any exception is logged.
     */
    private void                  hideProgressIndicator() {
        try {
            if (progressWheel.getVisibility() == View.VISIBLE) {
                progressWheel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("BaseFragment", e.getMessage());
        }
    }

    /**
     * Package of the browser whose Custom Tabs service init binds to.
     */
    private final String CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome";

    /**
     * Set when the Custom Tabs service connects and cleared on disconnect.
     */
    private CustomTabsClient mCustomTabsClient;

    /**
     * Session from the connected client; it stays null until the asynchronous connection
     * completes.
     */
    private CustomTabsSession mCustomTabsSession;

    /**
     * Built in init from mCustomTabsSession; switchToPayment builds its own intent instead.
     */
    private CustomTabsIntent mCustomTabsIntent;

    private CustomTabsServiceConnection mCustomTabsServiceConnection;

}
