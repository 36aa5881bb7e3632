/*
 * Shows a screen where the user picks a recharge amount and splits it across adjustable gauges
 * before moving on to a recap screen. After the first layout pass a delayed request fetches the
 * dashboard; its JSON becomes a Yo model, and a 200 response fills the labels and builds one radio
 * button per recharge. Checking a button sets selectedRecharge and inflates one seekbar card per
 * gauge. Each seekbar keeps the combined spend within the recharge amount, and the next button is
 * enabled only once the remaining amount falls within the server tolerance. yo, selectedRecharge
 * and the views are state shared by these steps.
 */
package com.orange.meditel.mediteletmoi.fragments.yo;

import cz.msebera.android.httpclient.Header;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.jk.yo.dashboard.Gauge;
import com.orange.meditel.mediteletmoi.model.jk.yo.dashboard.Recharge;
import com.orange.meditel.mediteletmoi.model.jk.yo.dashboard.Yo;
import com.orange.meditel.mediteletmoi.utils.Fonts;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.List;
import java.util.Locale;

public class YoDashboardFragment extends BaseFragment {

    /**
     * Cached in onAttach and read again in init if still null; every dialog, inflater and fragment
     * switch uses it.
     */
    private Activity activity;
    private LinearLayout llAmounts;
    private LinearLayout llRemaining;
    private View headerView;
    private OrangeTextView tvTitle;
    private ImageView ivBack;
    private LinearLayout llRechargesHolder;
    private TextView tvJaugePersonalize;
    private TextView tvSelectRecharge;
    private TextView tvRemainingLabel;
    private TextView tvRemainingValue;
    private TextView tvRechargeDescription;
    private TextView tvPhoneNumber;
    private TextView tvNext;
    private ImageView ivInfo;
    private ProgressBar pbRemaining;

    /**
     * Built in code rather than inflated, and attached to llAmounts only when a response with
     * recharges arrives.
     */
    private RadioGroup rgAmounts;
    /**
     * Latest parsed dashboard response; showRecap and the tolerance check in the seekbar listener
     * read its body and infos.
     */
    private Yo yo;
    /**
     * nodeId and rechargeType are copied from the response infos on a 200 code and passed
     * unchanged to the recap fragment.
     */
    private Long nodeId;
    private Integer rechargeType;
    /**
     * Set by displayRechrges when an amount button is checked. The gauge cards, showRecap and
     * track all read it, so it must be set before any of them run.
     */
    private Recharge selectedRecharge;
    private HorizontalScrollView horizontalScrollView;
    private ProgressWheel progressWheel;
    private Gson gson;
    private LinearLayout rootLayout;

    /**
     * Keeps the host activity so that code running after the fragment detaches still has a
     * reference for its guards.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yo_dashboard_layout, container, false);
    }

    /**
     * Views are looked up here; the network work waits for onActivityCreated and the first layout
     * pass.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }


    /**
     * onPause and onStop both hide the wheel, so a request still in flight when the screen leaves
     * does not leave it spinning.
     */
    @Override
    public void onPause() {
        hideProgressIndicator();
        super.onPause();
    }

    @Override
    public void onStop() {
        hideProgressIndicator();
        super.onStop();
    }

    /**
     * Disables the host menu, creates the amount RadioGroup, binds every view and wires the back,
     * next and info buttons. The cast assumes the host is a MenuActivity.
     */
    private void initViews(View root) {
        ((MenuActivity) activity).disableMenu();

        rgAmounts = new RadioGroup(activity);
        rgAmounts.setOrientation(RadioGroup.HORIZONTAL);

        rootLayout = root.findViewById(R.id.content);
        llAmounts = root.findViewById(R.id.ll_amounts);
        llRemaining = root.findViewById(R.id.yo_dashboard_ll_remaining);
        headerView = root.findViewById(R.id.head);
        tvTitle = headerView.findViewById(R.id.title);
        ivBack = headerView.findViewById(R.id.back);
        llRechargesHolder = root.findViewById(R.id.recycler_consommables);
        tvJaugePersonalize = root.findViewById(R.id.tv_jauge_personalize);
        tvSelectRecharge = root.findViewById(R.id.tv_select_recharge);
        tvRemainingLabel = root.findViewById(R.id.tv_remaining_label);
        tvRemainingValue = root.findViewById(R.id.tv_remaining_value);
        tvRechargeDescription = root.findViewById(R.id.tv_recharge_description);
        tvPhoneNumber = root.findViewById(R.id.tv_phone_number);
        tvNext = root.findViewById(R.id.btn_yo_dashboard_go_recap);
        pbRemaining = root.findViewById(R.id.yo_dashboard_pb_remaining);
        horizontalScrollView = root.findViewById(R.id.yo_dashboard_hscroll_view);
        progressWheel = root.findViewById(R.id.yo_dashboard_pb);
        ivInfo = root.findViewById(R.id.iv_yo_info);

        tvTitle.setTextSize(20f);
        tvTitle.setTypeface(Fonts.getOpen_sans_bold(activity));

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecap();
            }
        });

        ivInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfo();
            }
        });
    }


    /**
     * Registers the one-shot layout listener that triggers the dashboard request. Below Jelly Bean
     * no listener is added, so no request is made.
     */
    private void init() {
        if (activity == null)
            activity = getActivity();

        gson = new GsonBuilder().serializeNulls().create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    private void handleBack() {
        // user clicked back button

        Utils.backToDashboard(getActivity(),false);
    }

    /**
     * Does nothing until an amount button has set selectedRecharge. Otherwise it injects the
     * response's default code into the recharge, opens the recap fragment with nodeId,
     * rechargeType and that code, then logs the analytics event.
     */
    private void showRecap() {
        if (selectedRecharge != null) {
            Log.d("BaseFragment", "selected recharge: " + selectedRecharge.toString());

            selectedRecharge.injectGauge(yo.getBody().getInfos().getDefaultCode());

            YoRecapFragment fragment = YoRecapFragment.newInstance
                    (selectedRecharge, nodeId, rechargeType, yo.getBody().getInfos().getDefaultCode());
            ((MenuActivity) activity).switchContent(fragment);


            //Track user click on recap button
            track("Recharge_Z_cliquer_sur_suivant", "event");
        }
    }


    /**
     * Posts the session token and a culture to the dashboard endpoint. The culture is "ar" only
     * when the saved locale is exactly "ar" and "fr" in every other case. With no network it shows
     * the connection dialog and sends nothing.
     */
    private void requestYoDashboard() {
        // The listener is already removed on the first layout pass, so removing it again here does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            rootLayout.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }

        if (!Utils.isNetworkAvailable(activity)) {

            showInfoDialog(getString(R.string.conection_requise));
        } else {

            try {
                String locale = Utils.loadLocale(activity);
                String culture = locale.equals("ar") ? "ar" : "fr";

                AsyncHttpClient client = HttpClient.getClient(activity);
                RequestParams params = new RequestParams();
                params.put("token", ClientMeditel.sharedInstance().getmUdid());
                params.put("culture", culture);
                // A 60 000 ms timeout, set on the client returned by HttpClient.getClient before
                // posting.
                client.setTimeout(60 * 1000);

                client.post("https://apps.example/app/api/backend/v7.8/yo/index", params,
                        new AsyncHttpResponseHandler() {

                            // The wheel is shown when the request starts. Both outcomes hide it
                            // first, so it never stays visible after a reply.
                            @Override
                            public void onStart() {
                                super.onStart();

                                showProgressIndicator();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                                hideProgressIndicator();

                                // The body is decoded with the platform default charset, which is
                                // UTF-8 on Android.
                                String response = new String(responseBody);
                                Log.d("BaseFragment", response);

                                parseYoResponse(response);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                hideProgressIndicator();

                                showInfoDialog(activity.getString(R.string.mes_avantages_msg_error));
                            }
                        });
            } catch (Exception e) {
                // A failure while preparing the request is only logged, so the screen stays empty
                // with no dialog.
                Log.e("BaseFragment", e.getMessage());
            }
        }
    }

    // region Utilities
    private void parseYoResponse(String response) {
        // Any exception thrown while reading the model, such as a missing header or body, is
        // caught below and only logged, which leaves the screen partly filled.
        try {

            yo = gson.fromJson(response, Yo.class);

            if (yo != null) {

                tvPhoneNumber.setText(Utils.formatClientPhoneNumber(null));
                // The next button and the remaining block become visible for any parsed response,
                // before the header code is checked.
                tvNext.setVisibility(View.VISIBLE);
                llRemaining.setVisibility(View.VISIBLE);

                Long code = yo.getHeader().getCode();
                String message = yo.getHeader().getMessage();

                // Three outcomes: 331 marks the session expired, stores the server message and
                // disconnects the app; 200 fills the titles and the amount selector; any other
                // code shows the server message in a dialog.
                if (code == 331) {
                    // The session has expired at the server side.
                    // So we must log out
                    Data.SessionExpired = true;
                    Data.SessionExpiredMessage = message;
                    Services.DisconnectApp(activity);
                } else if (code == 200) {
                    tvTitle.setText(yo.getBody().getStrings().getPageTitle());
                    tvJaugePersonalize.setText(yo.getBody().getStrings().getGauges());
                    tvSelectRecharge.setText(yo.getBody().getStrings().getListRecharges());
                    tvRemainingLabel.setText(yo.getBody().getStrings().getRemaining());
                    nodeId = yo.getBody().getInfos().getNodeId();
                    rechargeType = yo.getBody().getInfos().getRechargeType();
                    setupAmountsTopSelector(yo.getBody().getInfos().getListRecharges());
                } else {
                    showInfoDialog(message);
                }

            } else {
                showInfoDialog(getString(R.string.mes_avantages_msg_error));
            }

        } catch (Exception e) {
            Log.e("BaseFragment", e.getMessage());
        }
    }

    /**
     * Adds one radio button per recharge and clicks the first recharge, which loads its gauges at
     * once. An empty or null list adds nothing, not even the group. The group can only have one
     * parent, so this works for a single response per view.
     */
    private void setupAmountsTopSelector(List<Recharge> recharges) {
        if (recharges == null || recharges.isEmpty())
            return;

        llAmounts.addView(rgAmounts);

        RadioButton radioButton;
        int radioChecked = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // layout is in Right-To-Left Direction, do any Right-To-Left related stuff here
                for (int i = recharges.size() - 1; i >= 0; i--) {
                    Recharge recharge = recharges.get(i);
                    radioButton = newInflatedAmountView(recharge);
                    rgAmounts.addView(radioButton);
                }

                radioChecked = rgAmounts.getChildCount() - 1;
                rgAmounts.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

                // After the group is laid out, the scroll view moves to the right edge of the
                // group so the default button at the far right is visible. The listener removes
                // itself so this happens only once.
                rgAmounts.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onGlobalLayout() {
                                rgAmounts.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                // save the X,Y coordinates
                                int x = llAmounts.getChildAt(0).getRight();
                                int y = llAmounts.getChildAt(0).getTop();

                                // define a scroll to perform after rendering
                                horizontalScrollView.smoothScrollTo(x, y);

                                Log.d("BaseFragment", "[x,y]: " + x + "," + y);
                            }
                        });
            } else {
                // layout is in Left-To-Right Direction, do any Left-To-Right related stuff here
                for (int i = 0; i < recharges.size(); i++) {
                    Recharge recharge = recharges.get(i);
                    radioButton = newInflatedAmountView(recharge);
                    rgAmounts.addView(radioButton);
                }
            }
        } else {
            for (int i = 0; i < recharges.size(); i++) {
                Recharge recharge = recharges.get(i);
                radioButton = newInflatedAmountView(recharge);
                rgAmounts.addView(radioButton);
            }
        }

        // trigger click event manually
        radioButton = (RadioButton) rgAmounts.getChildAt(radioChecked);
        if (radioButton != null) {
            radioButton.performClick();
        }
    }

    /**
     * Inflates one amount button and stores its Recharge as the tag, so the shared click handler
     * can find the model from the view alone.
     */
    private RadioButton newInflatedAmountView(final Recharge recharge) {

        RadioButton radioButton = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.yo_amount_radiobutton, null, false);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(activity, null);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // 5 dp becomes pixels for this density, for example 10 px at density 2, and is used for
        // both the left and right margins.
        int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, displayMetrics);
        layoutParams.setMargins(rightMargin, 0, rightMargin, 0);

        radioButton.setLayoutParams(layoutParams);
        radioButton.setTypeface(Fonts.getOpen_sans_bold(activity));
        radioButton.setText(recharge.getName());
        radioButton.setTag(recharge);

        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton radioButton = (RadioButton) v;

                // Runs only when the tap leaves the button checked. It clears the user's previous
                // per-gauge amounts, so switching recharges starts every gauge from its default.
                if (radioButton.isChecked()) {

                    // Retrieve the recharge object from the clicked amount button
                    Recharge recharge = (Recharge) v.getTag();

                    // Reset user amounts
                    recharge.resetUserSelectedAmounts();

                    // set the recharge detail
                    String info = recharge.getDescription();
                    // The description uses span and </br> markup that Html.fromHtml does not
                    // style, so it is rewritten into a font tag with an orange color and a <br/>
                    // line break before rendering.
                    info = info.replace("<span class='color'>", "<font color=\"#f16e00\">")
                            .replace("</span>", "</font>")
                            .replace("</br>", "<br/>");

                    tvRechargeDescription.setText(Html.fromHtml(info));

                    // Display the associated gauges to the recharge
                    displayRechrges(recharge);

                    // Display the amount of recharge
                    tvRemainingValue.setText(String.valueOf(recharge.getAmount()));

                    // update the progress bar's max value
                    pbRemaining.setMax(recharge.getAmount().intValue());
                    pbRemaining.setProgress(pbRemaining.getMax());
                    tvNext.setEnabled(false);
                }
            }
        });

        return radioButton;
    }

    private void showInfo() {
        YoInfoFragment fragment = new YoInfoFragment();
        ((MenuActivity) activity).switchContent(fragment);
    }

    /**
     * Builds a plain radio button whose id is the amount and whose label is the amount followed by
     * "DH". Its click listener only logs the label.
     */
    private RadioButton newDynamicAmountView(int amount) {
        RadioButton rb = new RadioButton(activity);

        rb.setId(amount);
        rb.setBackgroundResource(R.drawable.yo_amount_bg);
        rb.setButtonDrawable(android.R.color.transparent);
        rb.setTextColor(getResources().getColor(R.color.white));
        rb.setText(amount + "DH");

        // set onClick listener on radio button
        rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton button = (RadioButton) v;

                if (button.isChecked()) {
                    Log.d("BaseFragment", button.getText().toString());
                }
            }
        });

        return rb;
    }

    /**
     * Network callbacks can arrive after the user leaves the screen, so the dialog is skipped when
     * the activity is finishing or the fragment is detached.
     */
    private void showInfoDialog(final String message) {
        if (activity.isFinishing() || !isAdded()) {
            return;
        }
        InfoDialog dialog = new InfoDialog(activity, R.style.FullHeightDialog, message);
        dialog.show();
    }

    /**
     * View access is wrapped in try/catch so that a callback arriving after the view is gone only
     * logs instead of crashing.
     */
    private void showProgressIndicator() {
        try {
            if (progressWheel.getVisibility() != View.VISIBLE)
                progressWheel.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.e("BaseFragment", e.getMessage());
        }
    }

    private void hideProgressIndicator() {
        try {
            if (progressWheel.getVisibility() == View.VISIBLE)
                progressWheel.setVisibility(View.GONE);

        } catch (Exception e) {
            Log.e("BaseFragment", e.getMessage());
        }
    }

    /**
     * selectedRecharge is stored before cards are built because newInflatedRechargeCard reads its
     * amount for each seekbar max. A recharge with no gauges leaves the previous cards in place.
     */
    private void displayRechrges(Recharge recharge) {
        if (recharge == null)
            return;

        this.selectedRecharge = recharge;

        List<Gauge> gauges = recharge.getGauges();
        if (gauges != null && !gauges.isEmpty()) {

            llRechargesHolder.removeAllViews();

            for (Gauge gauge : gauges) {
                View inflatedGaugeView = newInflatedRechargeCard(gauge);
                if (inflatedGaugeView != null) {
                    llRechargesHolder.addView(inflatedGaugeView);
                }
            }
        }
    }

    /**
     * Builds one gauge card: conversion label, seekbar max, capitalised name, unit icon and the
     * seekbar listener. On an exception it returns whatever was built so far, or null if inflation
     * failed; displayRechrges skips null.
     */
    private View newInflatedRechargeCard(final Gauge gauge) {

        View root = null;

        try {

            Log.i("BaseFragment", gauge.toString());

            // Inflate a new AppCompatSeekBar with the corresponding data
            LayoutInflater inflater = LayoutInflater.from(activity);
            root = inflater.inflate(R.layout.yo_cosommable_layout, null, false);

            // Retrieve inflated view elements
            ImageView ivType = root.findViewById(R.id.iv_jauge_type);
            TextView tvLabel = root.findViewById(R.id.tv_jauge_label);
            TextView tvHours = root.findViewById(R.id.tv_jauge_hours);
            AppCompatSeekBar seekBar = root.findViewById(R.id.seek_jauge);

            tvHours.setText(gauge.createConversionPlaceholder());

            // Update the Seekbar's max value based on its type
            setupSeekbarMaxValue(seekBar, gauge, selectedRecharge.getAmount());

            // Set the jauge's name
            tvLabel.setText(Utils.capitalizeFirstLetter(gauge.getName()));

            // Set the jauge's corresponding image based on its unit i.e: voice, data, sms or dh
            switch (gauge.getUnit()) {
                case "voice":
                    ivType.setImageDrawable(getResources().getDrawable(R.drawable.ic_phone));
                    break;

                case "data":
                    ivType.setImageDrawable(getResources().getDrawable(R.drawable.ic_data));
                    break;

                case "sms":
                    ivType.setImageDrawable(getResources().getDrawable(R.drawable.ic_sms));
                    break;

                case "dh":
                    ivType.setImageDrawable(getResources().getDrawable(R.drawable.ic_phone));
                    break;
            }

            // Jauge button configuration
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                // initialProgress is the seekbar position when the current drag began. It is the
                // baseline for how much this gauge may grow during the drag.
                int initialProgress = 0;
                int actualProgress = 0;
                int finalProgress = 0;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Emulated progress from gauge unit type(data, dh, voice....)
                    actualProgress = progress;
                    // Real progress counted in dirham
                     double dirham = convertEmulatedProgressToDirham(actualProgress, gauge);
                    Log.d("BaseFragment","Seekbar::onProgressChanged():: {emulatedProgress: " + actualProgress + ", dirham: " + dirham + "}");

                    // Caps a drag at what is still unallocated plus what this gauge held when the
                    // drag began. Example with step 1: drag starts at 10, available 5, limit 15;
                    // dragging to 20 snaps back to 15. The nested setProgress calls this again
                    // with 15, which passes the check, so it does not loop.
                    if (dirham > gauge.getUserSelectedAmount()) {
                        if (dirham > selectedRecharge.availableAmount() + convertEmulatedProgressToDirham(initialProgress, gauge)) {
                            int x =0;
                            // When nothing is left to allocate, the bar is sent back to the
                            // position that matches the gauge's saved amount.
                            if (selectedRecharge.availableAmount() > 0) {
                                double availableAmount = selectedRecharge.availableAmount();
                                x= convertDirhamToEmulatedProgress(availableAmount,gauge)+initialProgress;
                            } else
                                 x = convertDirhamToEmulatedProgress(gauge.getUserSelectedAmount(),gauge);
                            seekBar.setProgress(x);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    initialProgress = seekBar.getProgress();
                    double dirham = convertEmulatedProgressToDirham(initialProgress, gauge);
                    Log.d("BaseFragment","Seekbar::onStartTrackingTouch():: {emulatedProgress: " + initialProgress + ", dirham: " + dirham + "}");
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    finalProgress = seekBar.getProgress();
                    double dirham = convertEmulatedProgressToDirham(finalProgress, gauge);
                    Log.d("BaseFragment","Seekbar::onStopTrackingTouch():: {emulatedProgress: " + finalProgress + ", dirham: " + dirham + "}");

                    if(gauge!=null) {
                        int actualguage = seekBar.getProgress();
                        gauge.setUserSelectedAmount(actualguage);
                    }
                    // update remaining data
                    pbRemaining.setProgress((int) (selectedRecharge.availableAmount()));
                    // Locale.US keeps the two-decimal value with a dot separator whatever the
                    // device language.
                    tvRemainingValue.setText(String.format(Locale.US, "%.2f", selectedRecharge.availableAmount()));

                    // diffPrice is what has been spent. Next is enabled only when the remaining
                    // amount lies between 0 and the tolerance. Example: amount 50, tolerance 2,
                    // remaining 1.5 gives 48.5, which lies in [48, 50], so it is enabled;
                    // remaining 3 gives 47, so it is disabled.
                    Double diffPrice = selectedRecharge.getAmount().longValue() - selectedRecharge.availableAmount();
                    if ((diffPrice >= selectedRecharge.getAmount().longValue() - yo.getBody().getInfos().getTolerance()) && (diffPrice <= selectedRecharge.getAmount().longValue())) {
                        tvNext.setEnabled(true);
                    } else {
                        tvNext.setEnabled(false);
                    }

                    selectedRecharge.availableAmount();
                    tvHours.setText(gauge.createLabeledConversion(activity));
                }
            });

        } catch (Exception e) {
            Log.e("BaseFragment", e.getMessage());
        }

        return root;
    }

    /**
     * Fills a strip with tick marks: width in pixels / 7 gives the slot count, and five fewer
     * ticks are drawn. Example: 700 px gives 100 slots and 95 ticks, with indices 0, 5, 10 and so
     * on drawn taller.
     */
    private void displayTicks(LinearLayout llTicks) {

        Log.d("BaseFragment", "llTicks[measured width]: " + llTicks.getMeasuredWidth());
        Log.d("BaseFragment", "llTicks[width]: " + llTicks.getWidth());

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Each tick is 1 dp wide with a 3 dp margin on each side. Short ticks are 3 dp high and
        // every fifth tick is 6 dp high.
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics);
        float smallHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
        float bigHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics);
        float bigHeight2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displayMetrics);

        LinearLayout.LayoutParams smallTick = new LinearLayout.LayoutParams((int) smallHeight, (int) bigHeight);
        LinearLayout.LayoutParams bigTick = new LinearLayout.LayoutParams((int) smallHeight, (int) bigHeight2);

        int margin = (int) width;
        smallTick.setMargins(margin, 0, margin, 0);
        bigTick.setMargins(margin, 0, margin, 0);

        try {
            int initialScreenWidth = llTicks.getWidth();
            int numTicks = initialScreenWidth / 7;
            int bigTickDelta = 5;

            // clear ll background from old ticks
            llTicks.removeAllViews();

            for (int i = 0; i < numTicks-bigTickDelta; i++) {

                View tickView = new View(activity);
                if (i % bigTickDelta == 0) {
                    tickView.setLayoutParams(bigTick);
                } else {
                    tickView.setLayoutParams(smallTick);
                }

                tickView.setBackgroundColor(activity.getResources().getColor(R.color.gray_disabled));

                // add tick to linear layout
                llTicks.addView(tickView);
            }

            Log.d("BaseFragment", "ticks: " + llTicks.getChildCount());

        } catch (Exception e) {
            Log.e("BaseFragment", e.getMessage());
        }
    }

    /**
     * Converts a dirham amount into the seekbar max for a gauge's unit. A step below 1 multiplies
     * by the conversion ratio, a step above 1 divides by the step, and a step of exactly 1 keeps
     * the amount. Example: 50 DH with step 5 gives max 10. The result is floored.
     */
    private void setupSeekbarMaxValue(AppCompatSeekBar seekbar, Gauge gauge, long amount) {

        double d_amount = amount;

        if (gauge.getStep() < 1) {
            d_amount = amount * gauge.getConversionRatio();
        } else if (gauge.getStep() > 1) {
            d_amount = amount / gauge.getStep();
        }

        int progress = (int) Math.floor(d_amount);

        Log.d("BaseFragment", "Seekbar progress has been set to: " + progress + " instead of: " + amount);

        seekbar.setMax(progress);
    }

    /**
     * Inverse of setupSeekbarMaxValue for a single position. A step below 1 divides by the ratio,
     * a step above 1 multiplies by the step. Example: position 10 with step 5 is 50 DH.
     */
    private double convertEmulatedProgressToDirham(int progress, Gauge gauge) {
        double dirhams = progress;

        if (gauge.getStep() < 1) {
            dirhams = progress / gauge.getConversionRatio();
        } else if (gauge.getStep() > 1) {
            dirhams = progress * gauge.getStep();
        }

        return dirhams;
    }

    // Convert dirhams into emulated progress
    private int convertDirhamToEmulatedProgress(double dirhams, Gauge gauge) {
        // The dirhams are truncated to an int first, and for steps above 1 that truncated value is
        // divided. Example: 47.5 DH with step 5 becomes 47 and then 9.
        int progress = (int) dirhams;
        if (gauge.getStep() < 1) {
            progress = (int) (dirhams * gauge.getConversionRatio());
        } else if (gauge.getStep() > 1) {
            progress = (int) (progress / gauge.getStep());
        }
        return progress;
    }
    // endregion

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener =new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) requestYoDashboard();
                }
            }, 1000);

        }
    };

    /**
     * Sends an analytics bundle with language, subscription segment, phone number and the selected
     * recharge amount. It needs selectedRecharge to be set, and a type other than "event" or
     * "view" (ignoring case) sends nothing.
     */
    private void track(String event, String type) {

        Bundle event_list = new Bundle();
        String langue = Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr";
        event_list.putString("langue", langue);
        event_list.putString("segment", ClientMeditel.sharedInstance().getmAbonnement());
        event_list.putString("msisdn", ClientMeditel.sharedInstance().getmNumTel());
        event_list.putString("plan_tarifaire", String.valueOf(selectedRecharge.getAmount()));

        if (type.equalsIgnoreCase("event"))
            Utils.trackEvent(getActivity(), event, event_list);
        else if (type.equalsIgnoreCase("view")) {
            Utils.trackView(getActivity(), event, event_list);
        }

    }

}
