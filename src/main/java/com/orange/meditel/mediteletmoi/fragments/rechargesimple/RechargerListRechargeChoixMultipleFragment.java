/*
 * Shows the recharge catalog for one phone number as a list of expandable cards, lets the user
 * pick a single amount across all cards, and passes that choice to a recap screen. After the
 * activity is created, initJK posts a delayed POST with the number, the locale and an optional
 * wallet tag. parseCatalogResponse then fills the header texts and builds a RechargesManager,
 * which creates one RechargeViewManager per recharge, each owning a RechargeViewHolder and an
 * AmountViewManager of radio buttons. Amount clicks write the fragment-wide selectedAmount and
 * call back into RechargesManager, which clears the other cards, swaps descriptions and records
 * selectedRecharge for the cart button. Expand and collapse callbacks keep a count of open cards,
 * and that count drives the top header animation.
 */
package com.orange.meditel.mediteletmoi.fragments.rechargesimple;

import cz.msebera.android.httpclient.Header;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.loopj.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MeditelFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.jk.recharge.catalog.Amount;
import com.orange.meditel.mediteletmoi.model.jk.recharge.catalog.Config;
import com.orange.meditel.mediteletmoi.model.jk.recharge.catalog.Infos;
import com.orange.meditel.mediteletmoi.model.jk.recharge.catalog.Recharge;
import com.orange.meditel.mediteletmoi.model.jk.recharge.catalog.RechargeCatalog;
import com.orange.meditel.mediteletmoi.model.jk.recharge.catalog.Strings;
import com.orange.meditel.mediteletmoi.utils.Fonts;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RechargerListRechargeChoixMultipleFragment extends MeditelFragment {
    private final String TAG = RechargerListRechargeChoixMultipleFragment.class.getSimpleName();

    /**
     * Static, so one value is shared by every instance of this fragment; it is written only by
     * obtainRechargeFragment.
     */
    private static RechargerFragment mRechargerFragment;

    /**
     * Root view kept across onCreateView calls, so returning from the recap screen reuses the
     * cards already built and the current selection instead of inflating a fresh layout.
     */
    private View mView;

    private static final String NUM_TEL_CLIENT = "numTelClient";
    private Bundle bundle;
    private Activity activity;
    /**
     * Set to true once the catalog request has been scheduled; from then on onCreateView returns
     * the kept view and initJK only shows the cart again, instead of requesting the catalog a
     * second time.
     */
    private boolean fromFragmentTransaction;
    private boolean isProche;

    private String numTelClient;
    private Gson gson;
    /**
     * Built in parseCatalogResponse from each successful catalog response; building it inflates
     * all recharge cards.
     */
    private RechargesManager rechargeViewManager;
    /**
     * Read from the arguments; when true, the catalog request carries an extra tag parameter.
     */
    private boolean isWallet;

    public static RechargerListRechargeChoixMultipleFragment newInstance(Bundle args) {
        RechargerListRechargeChoixMultipleFragment fragment = new RechargerListRechargeChoixMultipleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // UI variables
    private TextView tvNum;
    private TextView tvNumLabel;
    private TextView badgeNumberOfItemsSelected;
    private ImageView panier;
    private TextView titleHeader;
    private OrangeTextView tvHideable;
    private OrangeTextView tvSubHeader;
    private ImageView ivHeaderLogo;
    private ImageView headerBack;
    private ImageView ivHideable;
    private RelativeLayout layoutPanier;
    private RelativeLayout rlTopBlueHeader;
    private LinearLayout llHideable;
    private LinearLayout llRechargesHolder;
    private RelativeLayout layoutRLTuto1;
    private RecyclerView mListView;
    private ScrollView scrollRecharges;
    private String culture;
    /**
     * Set when the user opens the recap screen, so the next onCreateView, on the way back, reuses
     * mView.
     */
    private boolean isFromRecap = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Cached because the network, dialog and inflation helpers all read this field;
        // onActivityCreated sets it again if it is still null.
        this.activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bundle = getArguments();

        // Missing keys fall back to Bundle defaults: false for the two flags and null for the
        // number.
        isWallet = bundle.getBoolean("isWallet");
        isProche = bundle.getBoolean("isProche");
        numTelClient = bundle.getString(NUM_TEL_CLIENT);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Java evaluates this as (mView != null && isFromRecap) || fromFragmentTransaction, so
        // once the first catalog request has been scheduled the kept view is returned whether or
        // not the user came back from the recap.
        if (mView != null && isFromRecap || fromFragmentTransaction) {
            fromFragmentTransaction = true;

            isFromRecap = false;

            // Undoes the pressed state that onPanierClicked put on the cart before leaving.
            layoutPanier.setPressed(false);
        } else {
            mView = inflater.inflate(R.layout.fragment_list_recharge_choix_multiple, container, false);
        }

        // The Arabic locale selects "ar"; every other locale falls back to "fr".
        culture = "fr";
        if (Utils.loadLocale(getActivity()).equals("ar"))
            culture = "ar";

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs for both a freshly inflated view and a reused one, so view lookups and click
        // listeners are bound again each time.
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (this.activity == null) {
            this.activity = getActivity();
        }

        // Must run after initViews, because for a reused view it makes the cart visible again
        // after initViews has hidden it.
        initJK();
    }

    @Override
    public void onResume() {

        super.onResume();

        Bundle bundle = new Bundle();
        // The analytics language is "Ar" for the Arabic locale and "Fr" for anything else.
        bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));

        // The screen name logged depends on the isProche argument.
        if (isProche == true)
            Utils.trackView(getActivity(), "type_recharge_pour_proche", bundle);
        else
            Utils.trackView(getActivity(), "choix_type_recharge", bundle);

        // The root view must be focusable and hold focus to receive key events through this
        // listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_UP is consumed, so one back press calls handelBack once; the
                // ACTION_DOWN of the same press returns false and passes on.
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
    public void onDetach() {
        // Hides the loading overlay in case the catalog request's onStart showed it and the
        // fragment leaves before onSuccess or onFailure could hide it.
        super.onDetach();

        ((MenuActivity) getActivity()).hideLoading();
    }

    /**
     * The parameter shadows the mView field, so the lookups use the view passed in from
     * onViewCreated.
     */
    private void initViews(View mView) {
        tvNum = mView.findViewById(R.id.title_frame_choose_mode_paiement);
        tvNumLabel = mView.findViewById(R.id.title_frame);
        titleHeader = mView.findViewById(R.id.headTextView);
        badgeNumberOfItemsSelected = mView.findViewById(R.id.badge_number_of_items_selected);
        tvHideable = mView.findViewById(R.id.tv_catalog_personalize);
        tvSubHeader = mView.findViewById(R.id.title_header_select_mode_paiement);
        mListView = mView.findViewById(R.id.mListView);
        scrollRecharges = mView.findViewById(R.id.scroll_recharges);
        layoutRLTuto1 = mView.findViewById(R.id.layout_rl_tuto1);
        layoutPanier = mView.findViewById(R.id.layout_panier);
        rlTopBlueHeader = mView.findViewById(R.id.rl_catalog_top_header);
        llHideable = mView.findViewById(R.id.ll_catalog_hideable_layout);
        llRechargesHolder = mView.findViewById(R.id.ll_recharges_holder);
        panier = mView.findViewById(R.id.panier);
        ivHeaderLogo = mView.findViewById(R.id.image_header_choose_mode_paiement);
        headerBack = mView.findViewById(R.id.menuImageViewback);
        ivHideable = mView.findViewById(R.id.ic_catalog_personalize);

        // The cart stays hidden until a catalog has been parsed, or until initJK shows it again
        // for a reused view.
        layoutPanier.setVisibility(View.GONE);
        mListView.setLayoutManager(new LinearLayoutManager(activity));
        // Card heights change, so the size is not fixed; the cast below assumes the default item
        // animator, which is a SimpleItemAnimator, and turns off its change cross-fade.
        mListView.setHasFixedSize(false);
        ((SimpleItemAnimator) mListView.getItemAnimator()).setSupportsChangeAnimations(false);

        Utils.setStatusBarColorBlack(getActivity());

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handelBack();
            }
        });
        // When clicking on the cart
        panier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPanierClicked();
            }
        });
        llHideable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customizeMyPlan();
            }
        });
    }

    private void initJK() {
        // Created before the delayed request is posted, so parseCatalogResponse always finds it
        // set.
        gson = new GsonBuilder().serializeNulls().create();

        if (!fromFragmentTransaction) {
            fromFragmentTransaction = true;

            // The request runs 512 ms later on the main thread and is skipped if the fragment has
            // lost its activity by then.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null)
                        requestRechargeCatalog();
                }
            }, 512);
        } else {
            // For a reused view the cards already exist, so only the cart has to be shown again.
            layoutPanier.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Last parsed catalog; customizeMyPlan and updateSelectedParentRecharge read it, and it stays
     * null until the first response is parsed.
     */
    private RechargeCatalog rechargeCatalog;

    private void requestRechargeCatalog() {

        // Without a network connection the request is never sent and only the connection dialog is
        // shown.
        if (!Utils.isNetworkAvailable(activity)) {
            showInfoDialog(getString(R.string.conection_requise));
        } else {
            try {
                // Computed again from the same locale check that onCreateView uses for its field.
                String culture = "fr";
                if (Utils.loadLocale(activity).equals("ar"))
                    culture = "ar";

                com.loopj.android.http.AsyncHttpClient client = HttpClient.getClient(activity);
                RequestParams params = new RequestParams();

                // The form carries the value from ClientMeditel under "token", the client number,
                // the culture and, for wallets, a tag.
                params.put("token", ClientMeditel.sharedInstance().getmUdid());
                params.put(NUM_TEL_CLIENT, numTelClient);
                params.put("culture", culture);

                if (isWallet)
                    params.put("tag", "#wallet");

                // 60 * 1000 = 60000 ms, so the client waits up to one minute for a response.
                client.setTimeout(60 * 1000);
                client.post("https://apps.example/mobile/api/backend/v7.8/recharge/consult", params, new com.loopj.android.http.AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        Log.d(TAG, "catalog request started");
                        // Each callback checks getActivity first, because the response can arrive
                        // after the fragment has been detached.
                        if (getActivity() == null)
                            return;
                        ((MenuActivity) getActivity()).showLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (getActivity() == null)
                            return;
                        ((MenuActivity) getActivity()).hideLoading();

                        // The body is decoded with the platform default charset before Gson parses
                        // it.
                        String strResponse = new String(responseBody);
                        parseCatalogResponse(strResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (getActivity() == null)
                            return;
                        ((MenuActivity) getActivity()).hideLoading();
                        // Every HTTP failure, timeouts included, ends in the same generic error
                        // dialog.
                        showInfoDialog(getString(R.string.mes_avantages_msg_error));
                    }
                });
            } catch (Exception e) {
                // Only exceptions thrown while building or sending the request land here; errors
                // reported by the server arrive in onFailure.
                Log.e(TAG, e.getMessage());
                showInfoDialog(getString(R.string.mes_avantages_msg_error));
            }
        }
    }

    /**
     * Branches on the header code: 331 marks the session as expired and disconnects, 200 fills the
     * screen, and any other code shows the server message. Any exception during parsing, such as a
     * missing header, ends in the generic error dialog.
     */
    private void parseCatalogResponse(String response) {
        try {
            rechargeCatalog = gson.fromJson(response, RechargeCatalog.class);

            if (rechargeCatalog != null) {
                // setup the header logo
                ivHeaderLogo.setVisibility(View.VISIBLE);

                Long code = rechargeCatalog.getHeader().getCode();
                String message = rechargeCatalog.getHeader().getMessage();

                if (code.longValue() == 331) {
                    // The expiry flag and the server message are stored in Data before
                    // DisconnectApp runs, and the same message is then shown in a dialog.
                    Data.SessionExpired = true;
                    Data.SessionExpiredMessage = message;

                    Services.DisconnectApp(activity);

                    showInfoDialog(message);
                } else if (code.longValue() == 200) {

                    if (rechargeCatalog.getBody() == null) {
                        showInfoDialog(message);
                    } else {

                        Strings strings;

                        // A missing strings block shows the error dialog but does not stop the
                        // infos block below from being parsed, so two dialogs can appear.
                        if ((strings = rechargeCatalog.getBody().getStrings()) == null) {
                            showInfoDialog(getString(R.string.mes_avantages_msg_error));
                        } else {

                            // The number shown comes from the arguments, formatted by Utils, not
                            // from the response.
                            tvNum.setText(Utils.formatClientPhoneNumber(numTelClient));
                            tvNumLabel.setText(strings.getPhoneNumber());
                            titleHeader.setText(strings.getPageTitle());
                            tvSubHeader.setText(strings.getListRecharges());
                        }

                        Infos infos;

                        if ((infos = rechargeCatalog.getBody().getInfos()) == null) {
                            showInfoDialog(getString(R.string.mes_avantages_msg_error));
                        } else {

                            // The customise row and its icon are made visible only when showConfig
                            // is true, with the config description as text; nothing here hides
                            // them otherwise.
                            if (infos.getShowConfig()) {
                                llHideable.setVisibility(View.VISIBLE);
                                ivHideable.setVisibility(View.VISIBLE);
                                tvHideable.setText(rechargeCatalog.getBody().getInfos().getConfig().getDescription());
                            }
                            // The constructor inflates every card and adds it to llRechargesHolder
                            // straight away.
                            rechargeViewManager = new RechargesManager(
                                    infos.getListRecharges()
                            );

                            layoutPanier.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    showInfoDialog(message);
                }
            } else {
                showInfoDialog(getString(R.string.mes_avantages_msg_error));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            showInfoDialog(getString(R.string.mes_avantages_msg_error));
        }
    }

    private Amount selectedAmount;
    private Recharge selectedRecharge;

    /**
     * This method is used to handle PANIER mouse click event. It starts a new fragment called RechargeSimpleRecapFragment.
     */
    private void onPanierClicked() {

        // selectedAmount stays null until an amount button is checked and returns to null when
        // that button is unchecked, so the toast stops an empty cart.
        if (selectedAmount == null) {
            Toast.makeText(activity, "Veuillez choisir au moins une recharge!", Toast.LENGTH_SHORT).show();
        } else {
            Bundle bundle = new Bundle();
            // At most one amount can be selected at a time, so the count sent is the constant 1.
            bundle.putString("nombre_recharge", "" + 1);
            bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
            Utils.trackEvent(getActivity(), "valider_mon_panier", bundle);

            // The pressed look stays until onCreateView clears it on return.
            layoutPanier.setPressed(true);

            // Makes the next onCreateView reuse the current view, with its cards and selection.
            isFromRecap = true;

            RechargeSimpleRecapFragment rechargeSimpleRecapFragment = new RechargeSimpleRecapFragment();

            Bundle args = new Bundle();
            // The single selected Amount goes under this key, together with the Recharge that
            // contains it.
            args.putSerializable("hashMapSelectedRecharges", selectedAmount);
            args.putSerializable("selectedRecharge", selectedRecharge);
            args.putString(NUM_TEL_CLIENT, numTelClient);
            args.putBoolean("isProche", isProche);

            rechargeSimpleRecapFragment.setArguments(args);
            ((MenuActivity) activity).switchContent(rechargeSimpleRecapFragment);
        }
    }

    /**
     * Click method of the hideable catalog layout {@code R.id.ll_catalog_hideable_layout}
     */
    private void customizeMyPlan() {
        try {
            // A null anywhere along this chain, such as a catalog without config, is caught below
            // and only logged.
            Config config = rechargeCatalog.getBody().getInfos().getConfig();
            // handle the action based on the value of config.getActionType()
            if ("interne".equalsIgnoreCase(config.getActionType())) {
                Fragment newFragment = Utils.manageActionInternExtern(config.getActionLink(),
                                activity,
                                new ArrayList<>());

                if (null != newFragment) {
                    ((MenuActivity) activity).switchContent(newFragment, true, true);
                }
            } else if ("externe".equalsIgnoreCase(config.getActionType())) {
                Fragment fragment = Utils.handelExternalActions(activity,
                        config.getActionLink(),
                        String.valueOf(config.getExterneInApp()));

                if (null != fragment) {
                    ((MenuActivity) activity).switchContent(fragment, true, true);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        // Sent after the try block, so this tracking event fires even when the action failed or
        // matched no type.
        track("Recharge_accéder_rubrique_rechargeZ", "event");
    }


    private void obtainRechargeFragment(RechargerFragment mRechargerFragment) {
        RechargerListRechargeChoixMultipleFragment.mRechargerFragment = mRechargerFragment;
    }

    /**
     * A back press first closes the tutorial overlay when it is showing; only the next press pops
     * the fragment back stack.
     */
    private void handelBack() {
        try {
            if (layoutRLTuto1.getVisibility() == View.VISIBLE) {
                layoutRLTuto1.setVisibility(View.GONE);
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void showInfoDialog(String message) {
        // Skips the dialog when the activity is finishing or the fragment is detached, as happens
        // when a response arrives after the user has left the screen.
        if (!activity.isFinishing() && isAdded()) {
            new InfoDialog(activity, R.style.FullHeightDialog, message).show();
        }
    }

    /**
     * this method handles the hidement and displayment of the top blue header
     *
     * @param size
     */
    private void toggleTopBlueHeader(int size) {
        // size is the number of open recharge cards. At 0 the header grows from collapsed to 96
        // dp; otherwise it shrinks to 0. Each branch runs only when the header is not already at
        // its target.
        if (size == 0) {
            if (rlTopBlueHeader.getMeasuredHeight() == 0) {
                // 96 dp becomes 96 × density pixels, e.g. 288 px at density 3.0.
                float px = Utils.convertDpToPx(activity, 96);

                ValueAnimator anim = ValueAnimator.ofInt(rlTopBlueHeader.getMeasuredHeight(), (int) px); //Fixed height only
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        // Each frame writes the animated height into the layout params and sets
                        // them back, which requests a new layout.
                        ViewGroup.LayoutParams layoutParams = rlTopBlueHeader.getLayoutParams();
                        layoutParams.height = val;
                        rlTopBlueHeader.setLayoutParams(layoutParams);
                    }
                });
                anim.setDuration(128);
                anim.start();
            }
        } else {
            if (rlTopBlueHeader.getMeasuredHeight() > 0) {
                ValueAnimator anim = ValueAnimator.ofInt(rlTopBlueHeader.getMeasuredHeight(), 0); //Fixed height only
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = rlTopBlueHeader.getLayoutParams();
                        layoutParams.height = val;
                        rlTopBlueHeader.setLayoutParams(layoutParams);
                    }
                });
                anim.setDuration(128);
                anim.start();
            }
        }
    }

    /**
     * Maps the card index of the changed amount to its Recharge in the catalog list and stores it
     * in selectedRecharge for the cart. When selectedAmount is null, as after an uncheck, it
     * returns early and selectedRecharge keeps its previous value; an index past the end of the
     * list also leaves it unchanged.
     */
    private void updateSelectedParentRecharge(int position) {
        try {
            if (selectedAmount == null || rechargeCatalog == null)
                return;

            List<Recharge> recharges = rechargeCatalog.getBody().getInfos().getListRecharges();

            if (recharges != null && !recharges.isEmpty()) {
                // Card positions come from RechargesManager, which numbers cards by their index in
                // the list returned by getListRecharges, null entries included.
                for (int i = 0; i < recharges.size(); i++) {

                    if (i == position) {
                        selectedRecharge = recharges.get(i);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * event_type picks the call: "event" logs an event, "view" logs a screen view, and any other
     * value sends nothing. Segment and number come from the shared client, and plan_tarifaire is
     * sent empty.
     */
    private void track(String element_utilise, String event_type) {
        Bundle bundle = new Bundle();

        bundle.putString("langue", (Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr"));
        bundle.putString("segment", ClientMeditel.sharedInstance().getmAbonnement());
        bundle.putString("msisdn", ClientMeditel.sharedInstance().getmNumTel());
        bundle.putString("plan_tarifaire", "");

        if (event_type.equalsIgnoreCase("event")) {
            Utils.trackEvent(getActivity(), element_utilise, bundle);
        } else if (event_type.equalsIgnoreCase("view")) {
            Utils.trackView(getActivity(), element_utilise, bundle);
        }
    }

    /**
     * Holds the views of one recharge card. RechargeViewManager creates it directly and adds its
     * itemView to llRechargesHolder. isEnabled records whether the card is currently shown as
     * highlighted.
     */
    class RechargeViewHolder extends RecyclerView.ViewHolder {
        TextView titleTypeRecharge;
        TextView description;

        ImageView img;
        ImageView ivUpDown;
        boolean isEnabled = false;


        LinearLayout llTopClickable;
        LinearLayout llSlideable;

        HorizontalScrollView horizontalScrollView;
        LinearLayout llAmounts;
        private Recharge recharge;

        RechargeViewHolder(View itemView) {
            super(itemView);

            titleTypeRecharge = itemView.findViewById(R.id.titleTextView);
            description = itemView.findViewById(R.id.descTextView);
            img = itemView.findViewById(R.id.actualite_picture);
            ivUpDown = itemView.findViewById(R.id.iv_recharge_catalog_updown);
            llTopClickable = itemView.findViewById(R.id.recharge_top_clickable_ll);
            llSlideable = itemView.findViewById(R.id.recharge_slideable_ll);
            horizontalScrollView = itemView.findViewById(R.id.recharge_hscroll_view);
            llAmounts = itemView.findViewById(R.id.ll_amounts);
        }

        void bind(Recharge recharge) {
            if (null != recharge) {

                // Icon by rechargeType string: "0" and "2" use the internet drawable, "3" to "6"
                // the lkharij drawable, and any other value, e.g. "1", the classic one.
                if (recharge.getRechargeType().equals("0") || recharge.getRechargeType().equals("2")) {
                    img.setImageResource(R.drawable.list_recharge_multiple_imageview_states_internet);
                } else if (recharge.getRechargeType().equals("3") || recharge.getRechargeType().equals("4")
                    || recharge.getRechargeType().equals("5") || recharge.getRechargeType().equals("6")) {
                    img.setImageResource(R.drawable.list_recharge_multiple_imageview_states_lkharij);
                }
                else {
                    img.setImageResource(R.drawable.list_recharge_multiple_imageview_states_classic);
                }
                titleTypeRecharge.setText(recharge.getName());
                description.setText(recharge.getHtmlReadyDescription());
            }
        }

        public boolean isEnabled() {
            return isEnabled;
        }

        public void setEnabled(boolean enabled) {
            isEnabled = enabled;
        }
    }

    /**
     * Implemented inside RechargesManager; checked is false when the user unchecks the current
     * amount, and parentPos is the index of the card the button belongs to.
     */
    private interface OnAmountSelectionListener {
        void onAmountSelectionChanged(Amount amount, boolean checked, int parentPos);
    }

    /**
     * Called when a panel animation ends, not when it starts.
     */
    interface OnRechargeViewCollapseChanged {
        void onRechargeViewCollapsed(int position);

        void onRechargeViewExpanded(int position);
    }

    /**
     * this class manages the amount radio buttons of a recharge card.
     * it listens to radiobuttons changes and updates the selected amount.
     */
    class AmountViewManager {
        private List<Amount> amounts;
        private RadioGroup radioGroup;
        private LinearLayout linearLayout;
        private HorizontalScrollView horizontalScrollView;

        /**
         * True while this card holds the checked amount. clearOtherSelectedAmounts resets it when
         * another card's amount is picked, and toggleSlideablePanel reads it on collapse.
         */
        private boolean hasSelectedAmount;
        private OnAmountSelectionListener onAmountSelectionListener;
        private int parentRechargeIndex;
        /**
         * The button checked last in this card; clicking it again counts as an uncheck. It is
         * reset to null when another card takes the selection.
         */
        private RadioButton lastSelectedRadioButton;

        AmountViewManager(List<Amount> amounts, HorizontalScrollView horizontalScrollView, int parentRechargeIndex, LinearLayout linearLayout, OnAmountSelectionListener onAmountSelectionListener) {
            this.amounts = amounts;
            this.horizontalScrollView = horizontalScrollView;
            this.linearLayout = linearLayout;
            this.onAmountSelectionListener = onAmountSelectionListener;
            this.parentRechargeIndex = parentRechargeIndex;

            // Builds the buttons at once, so the container and listener must already be assigned
            // above.
            setupView();
        }

        public RadioGroup getRadioGroup() {
            return radioGroup;
        }

        public List<Amount> getAmounts() {
            return amounts;
        }

        public boolean hasSelectedAmount() {
            return hasSelectedAmount;
        }

        public void setHasSelectedAmount(boolean hasSelectedAmount) {
            this.hasSelectedAmount = hasSelectedAmount;
        }

        public void setLastSelectedRadioButton(RadioButton lastSelectedRadioButton) {
            this.lastSelectedRadioButton = lastSelectedRadioButton;
        }

        /**
         * With no amounts, the RadioGroup is created but never added, so the card's llAmounts gets
         * no group; clearOtherSelectedAmounts checks for that null.
         */
        private void setupView() {
            radioGroup = new RadioGroup(activity);
            radioGroup.setOrientation(RadioGroup.HORIZONTAL);

            if (amounts != null && !amounts.isEmpty()) {

                // The layout direction is read only on API 17 and later; older versions always add
                // the buttons in list order.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        // RTL layout direction
                        for (int i = amounts.size() - 1; i >= 0; i--) {
                            Amount amount = amounts.get(i);

                            radioGroup.addView(newInflatedAmountView(amount));
                        }

                        linearLayout.addView(radioGroup);

                        radioGroup.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

                        // The listener removes itself on its first call, so the scroll happens
                        // once, after the first layout, when the children have real positions.
                        radioGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onGlobalLayout() {
                                radioGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // Scrolls the horizontal view to the right edge of the container's
                                // first child.
                                int x = linearLayout.getChildAt(0).getRight();
                                int y = linearLayout.getChildAt(0).getTop();
                                horizontalScrollView.smoothScrollTo(x, y);
                                Log.d(TAG, "[x,y]: " + x + "," + y);
                            }
                        });

                    } else {
                        // LTR layout direction

                        for (int i = 0; i < amounts.size(); i++) {
                            Amount amount = amounts.get(i);

                            radioGroup.addView(newInflatedAmountView(amount));
                        }

                        linearLayout.addView(radioGroup);
                    }

                } else {
                    for (int i = 0; i < amounts.size(); i++) {
                        Amount amount = amounts.get(i);

                        radioGroup.addView(newInflatedAmountView(amount));
                    }

                    linearLayout.addView(radioGroup);
                }
            }
        }

        /**
         * Builds one amount button. On API 16 and later it is made in code at 80 × 40 dp with no
         * radio circle; older versions inflate a layout. In both cases it gets 5 dp side margins,
         * the bold font, the amount label as text and the Amount itself as tag.
         */
        private RadioButton newInflatedAmountView(Amount amount) {
            RadioButton radioButton;

            RadioGroup.LayoutParams rprms;

            // applyDimension returns a float that is truncated: at density 2.0, 5 dp is 10 px, 80
            // dp is 160 px and 40 dp is 80 px.
            int margins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                    getResources().getDisplayMetrics());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                radioButton = new RadioButton(getActivity());

                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                        getResources().getDisplayMetrics());

                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                        getResources().getDisplayMetrics());

                radioButton.setButtonDrawable(null);
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setBackground(getResources().getDrawable(R.drawable.text_view_background_states_black_strock_to_orange));
                radioButton.setTextColor(getResources().getColor(R.color.white));
                radioButton.setTextSize(20);

                rprms = new RadioGroup.LayoutParams(
                        width,
                        height
                );
                rprms.setMargins(margins, 0, margins, 0);

            } else {
                radioButton = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.adapter_recharge_multi_choix_amount, null, false);

                rprms = new RadioGroup.LayoutParams(activity, null);
                rprms.setMargins(margins, 0, margins, 0);
            }

            radioButton.setLayoutParams(rprms);
            radioButton.setTypeface(Fonts.getOpen_sans_bold(activity));
            radioButton.setText(amount.getLabel());
            radioButton.setTag(amount);

            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A RadioButton checks itself before this listener runs, so unchecking the
                    // same button needs the explicit setChecked(false) and clearCheck below.
                    RadioButton radioButton = (RadioButton) view;
                    Amount amount = (Amount) view.getTag();

                    // Three cases: with no previous button, this amount is selected; the same
                    // Amount tag as before, compared by reference, unchecks it and clears
                    // selectedAmount; a different button becomes the new selection. Each case
                    // updates the fragment-wide selectedAmount and notifies the listener with this
                    // card's index.
                    if (lastSelectedRadioButton == null) {
                        lastSelectedRadioButton = radioButton;
                        selectedAmount = amount;
                        hasSelectedAmount = true;
                        if (onAmountSelectionListener != null)
                            onAmountSelectionListener.onAmountSelectionChanged(amount, true, parentRechargeIndex);
                    } else {
                        if (radioButton.getTag() == lastSelectedRadioButton.getTag()) {
                            radioButton.setChecked(false);
                            radioGroup.clearCheck();

                            lastSelectedRadioButton = null;
                            selectedAmount = null;
                            hasSelectedAmount = false;
                            if (onAmountSelectionListener != null)
                                onAmountSelectionListener.onAmountSelectionChanged(amount, false, parentRechargeIndex);
                            Log.d(TAG, "unchecking the same radiobutton");
                        } else {
                            lastSelectedRadioButton = radioButton;
                            selectedAmount = amount;
                            hasSelectedAmount = true;
                            if (onAmountSelectionListener != null)
                                onAmountSelectionListener.onAmountSelectionChanged(amount, true, parentRechargeIndex);
                            Log.d(TAG, "new radiobutton checked");
                        }
                    }
                }
            });

            return radioButton;
        }
    }

    /**
     * this class manages the showing / hiding of the amounts layout of a recharge card
     */
    class RechargeViewManager {
        /**
         * Filled by newInflatedRechargeCard while the constructor runs.
         */
        private RechargeViewHolder rechargeViewHolder;
        private Recharge recharge;
        /**
         * Index of the recharge in the catalog list; RechargesManager uses it to tell the card
         * that changed from the others.
         */
        private int position;

        private AmountViewManager amountViewManager;

        private OnRechargeViewCollapseChanged onRechargeViewCollapseChanged;
        private OnAmountSelectionListener onAmountSelectionListener;

        RechargeViewManager(Recharge recharge, int position, OnRechargeViewCollapseChanged onRechargeViewCollapseChanged, OnAmountSelectionListener onAmountSelectionListener) {
            this.recharge = recharge;
            this.position = position;
            this.onRechargeViewCollapseChanged = onRechargeViewCollapseChanged;
            this.onAmountSelectionListener = onAmountSelectionListener;

            setupView();
        }

        /**
         * this method is responsible for the initial state of a recharge view
         */
        private void setupView() {
            newInflatedRechargeCard();
        }

        public RechargeViewHolder getRechargeViewHolder() {
            return rechargeViewHolder;
        }

        public Recharge getRecharge() {
            return recharge;
        }

        public int getPosition() {
            return position;
        }

        public AmountViewManager getAmountViewManager() {
            return amountViewManager;
        }


        /**
         * this method returns a view for the recharge. it wraps the code inside a try-catch
         * to prevent exceptions when inflating or such. if the inflation is successful it sets the onclick listener for the recharge
         * too for the slideable amounts panel
         *
         * @return the inflated recharge view
         */
        private View newInflatedRechargeCard() {
            // Returns null if inflating or binding throws; the exception is only logged.
            View recharge_card = null;

            try {
                Log.i(TAG, recharge.toString());
                recharge_card = LayoutInflater.from(activity).inflate(R.layout.adapter_recharger_montant_choix_multiple, null, false);
                rechargeViewHolder = new RechargeViewHolder(recharge_card);
                rechargeViewHolder.bind(recharge);

                // Tapping the card's top row opens or closes its amounts panel.
                rechargeViewHolder.llTopClickable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleSlideablePanel();
                    }
                });

                // The amount buttons get this card's position, so selection callbacks can tell
                // which card they come from.
                amountViewManager = new AmountViewManager(recharge.getListAmounts(), rechargeViewHolder.horizontalScrollView, position, rechargeViewHolder.llAmounts, onAmountSelectionListener);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
            return recharge_card;
        }

        /**
         * The panel's measured height serves as the open test: above 0 it animates to 0 over 256
         * ms, otherwise it grows to 128 dp. When each animation ends, the card's look is updated
         * and the collapse or expand callback adjusts the open-card count.
         */
        private void toggleSlideablePanel() {
            if (rechargeViewHolder.llSlideable.getMeasuredHeight() > 0) {
                ValueAnimator anim = ValueAnimator.ofInt(rechargeViewHolder.llSlideable.getMeasuredHeight(), 0); //Fixed height only
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = rechargeViewHolder.llSlideable.getLayoutParams();
                        layoutParams.height = val;
                        rechargeViewHolder.llSlideable.setLayoutParams(layoutParams);
                    }
                });
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // A collapsed card without a selected amount returns to the plain look; a
                        // card that still holds the selection keeps its arrow activated and only
                        // drops the selected state.
                        if (!amountViewManager.hasSelectedAmount()) {
                            rechargeViewHolder.setEnabled(false);
                            rechargeViewHolder.titleTypeRecharge.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.blackColor));
                            rechargeViewHolder.img.setActivated(false);
                            rechargeViewHolder.ivUpDown.setActivated(false);
                            rechargeViewHolder.ivUpDown.setSelected(false);
                        } else {
                            rechargeViewHolder.ivUpDown.setActivated(true);
                            rechargeViewHolder.ivUpDown.setSelected(false);
                        }

                        if (onRechargeViewCollapseChanged != null)
                            onRechargeViewCollapseChanged.onRechargeViewCollapsed(position);
                    }
                });
                anim.setDuration(256);
                anim.start();
            } else {
                // 128 dp becomes 128 × density pixels, e.g. 384 px at density 3.0.
                float px = Utils.convertDpToPx(activity, 128);

                ValueAnimator anim = ValueAnimator.ofInt(rechargeViewHolder.llSlideable.getMeasuredHeight(), (int) px); //Fixed height only
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = rechargeViewHolder.llSlideable.getLayoutParams();
                        layoutParams.height = val;
                        rechargeViewHolder.llSlideable.setLayoutParams(layoutParams);
                    }
                });
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        rechargeViewHolder.setEnabled(true);
                        rechargeViewHolder.titleTypeRecharge.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.orange));
                        rechargeViewHolder.img.setActivated(true);
                        rechargeViewHolder.ivUpDown.setActivated(true);
                        rechargeViewHolder.ivUpDown.setSelected(true);

                        if (onRechargeViewCollapseChanged != null)
                            onRechargeViewCollapseChanged.onRechargeViewExpanded(position);

                        // If the description is fully out of view after opening, the scroll view
                        // jumps to the bottom; posting the scroll waits until the new height has
                        // been laid out.
                        if (isRechargeLayoutOffScreen(rechargeViewHolder.description)) {
                            try {
                                scrollRecharges.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollRecharges.fullScroll(ScrollView.FOCUS_DOWN);
                                    }
                                });
                            } catch (Exception ex) {
                                Log.e(TAG, ex.getMessage());
                            }
                        }
                    }
                });
                anim.setDuration(256);
                anim.start();
            }
        }

        /**
         * getHitRect fills the rect with the scroll view's bounds. getLocalVisibleRect then
         * overwrites it and returns false only when no part of the description is visible, so a
         * partly visible card counts as on screen.
         */
        private boolean isRechargeLayoutOffScreen(TextView tvDescription) {
            Rect scrollBounds = new Rect();
            scrollRecharges.getHitRect(scrollBounds);
            if (!tvDescription.getLocalVisibleRect(scrollBounds)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Builds one card per non-null recharge, keeps their managers in list order and coordinates
     * them: selectedItems counts open panels for the header, and the amount listener keeps the
     * selection unique across cards.
     */
    class RechargesManager {
        private List<Recharge> listRecharges;
        /**
         * Never goes below 0, because a collapse only decrements a positive count.
         */
        private int selectedItems;
        private List<RechargeViewManager> rechargeViewManagers;

        RechargesManager(List<Recharge> listRecharges) {
            this.listRecharges = listRecharges;
            rechargeViewManagers = new ArrayList<>(0);

            // A null or empty list builds no cards, and the manager list stays empty.
            if (listRecharges != null && !listRecharges.isEmpty()) {
                setupRechargeViews();
            }
        }

        /**
         * this method inflates page recharges views
         */
        private void setupRechargeViews() {
            for (int i = 0; i < listRecharges.size(); i++) {
                Recharge recharge = listRecharges.get(i);

                if (recharge != null) {
                    // Each card gets its own listener objects, but all of them share this
                    // manager's selectedItems. Example: opening two cards gives 1, then 2, and
                    // hides the header; closing both gives 1, then 0, and the header grows back.
                    OnRechargeViewCollapseChanged onRechargeViewCollapseChanged = new OnRechargeViewCollapseChanged() {
                        @Override
                        public void onRechargeViewCollapsed(int position) {
                            if (selectedItems > 0)
                                selectedItems--;

                            toggleTopBlueHeader(selectedItems);
                        }

                        @Override
                        public void onRechargeViewExpanded(int position) {
                            selectedItems++;

                            toggleTopBlueHeader(selectedItems);
                        }
                    };

                    // Runs after the amount button has already updated selectedAmount. The badge
                    // shows "1" or nothing, since at most one amount is selected. Other cards are
                    // cleared before the descriptions are rewritten, and selectedRecharge is set
                    // last from the same position.
                    OnAmountSelectionListener onAmountSelectionListener = new OnAmountSelectionListener() {
                        @Override
                        public void onAmountSelectionChanged(Amount amount, boolean checked, int parentPos) {
                            if (!checked) {
                                layoutPanier.setBackgroundResource(R.drawable.circle_panier_drawable);
                                badgeNumberOfItemsSelected.setText("");
                            } else {
                                layoutPanier.setBackgroundResource(R.drawable.circle_panier_activated_drawable_states);
                                badgeNumberOfItemsSelected.setText("1");
                            }

                            clearOtherSelectedAmounts(parentPos);
                            updateRechargeDescription(parentPos);

                            updateSelectedParentRecharge(parentPos);
                        }
                    };

                    RechargeViewManager rechargeViewManager = new RechargeViewManager(recharge, i, onRechargeViewCollapseChanged, onAmountSelectionListener);

                    rechargeViewManagers.add(rechargeViewManager);

                    // add the recharge view to its container
                    llRechargesHolder.addView(rechargeViewManager.getRechargeViewHolder().itemView);
                }
            }
        }

        /**
         * For every other card this resets the selection flags, clears the radio group and
         * restores the plain look; the arrow's selected state follows whether that card's panel is
         * open. The card at parentPos is highlighted, even when the call follows an uncheck.
         */
        private void clearOtherSelectedAmounts(int parentPos) {
            for (int i = 0; i < rechargeViewManagers.size(); i++) {
                RechargeViewManager rechargeViewManager = rechargeViewManagers.get(i);

                if (rechargeViewManager.getPosition() != parentPos) {


                    rechargeViewManager.getAmountViewManager().setHasSelectedAmount(false);
                    rechargeViewManager.getAmountViewManager().setLastSelectedRadioButton(null);

                    // Null when the card had no amounts, because AmountViewManager then adds no
                    // RadioGroup.
                    RadioGroup radioGroup = (RadioGroup) rechargeViewManager.getRechargeViewHolder().llAmounts.getChildAt(0);

                    rechargeViewManager.getRechargeViewHolder().setEnabled(false);
                    rechargeViewManager.getRechargeViewHolder().titleTypeRecharge.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.blackColor));
                    rechargeViewManager.getRechargeViewHolder().img.setActivated(false);
                    rechargeViewManager.getRechargeViewHolder().ivUpDown.setActivated(false);
                    if (rechargeViewManager.getRechargeViewHolder().llSlideable.getMeasuredHeight() > 0) {
                        rechargeViewManager.getRechargeViewHolder().ivUpDown.setSelected(true);
                    } else {
                        rechargeViewManager.getRechargeViewHolder().ivUpDown.setSelected(false);
                    }

                    if (radioGroup != null)
                        radioGroup.clearCheck();

                } else {
                    rechargeViewManager.getRechargeViewHolder().setEnabled(true);
                    rechargeViewManager.getRechargeViewHolder().titleTypeRecharge.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.orange));
                    rechargeViewManager.getRechargeViewHolder().img.setActivated(true);
                    rechargeViewManager.getRechargeViewHolder().ivUpDown.setActivated(true);
                }
            }
        }

        /**
         * With no selected amount, every card shows its recharge description; otherwise the card
         * at parentPos shows the selected amount's description and the others show their own
         * recharge descriptions.
         */
        private void updateRechargeDescription(int parentPos) {
            try {
                for (int i = 0; i < rechargeViewManagers.size(); i++) {
                    RechargeViewManager rechargeViewManager = rechargeViewManagers.get(i);

                    if (rechargeViewManager != null) {

                        if (selectedAmount == null)
                            rechargeViewManager.getRechargeViewHolder().description.setText(rechargeViewManager.getRecharge().getHtmlReadyDescription());
                        else {
                            if (parentPos == rechargeViewManager.getPosition())
                                rechargeViewManager.getRechargeViewHolder().description.setText(selectedAmount.getHtmlReadyDescription());
                            else
                                rechargeViewManager.getRechargeViewHolder().description.setText(rechargeViewManager.getRecharge().getHtmlReadyDescription());
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }
}
