/*
 * Fragment screen that checks with the backend whether the subscriber can claim a gift, then
 * either hands off to MesCadeauxStep1Fragment or renders a gold gift chooser itself. onViewCreated
 * runs callService once; its response body is stored in mResp and parsed by handelResp, which
 * fills gifts, builds one radio button per gift and picks one of three layouts: gift day and
 * eligible (choices selectable), gift day but not eligible (choices locked), or waiting (countdown
 * wheel and remaining-time text). Checking a radio sets selectedGift, and the validate button
 * posts it through callWSValidateGift, whose answer opens MesCadeauxStep2Fragment with a result
 * bundle. Because gifts, radioButtons, selectedGift and isGold are only set by the eligibility
 * response, validation depends on that response having been handled first.
 */
package com.orange.meditel.mediteletmoi.fragments.cadeaux.cadeau;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.bo.Gift;
import com.orange.meditel.mediteletmoi.common.OrangeRadioButton;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheelMediaPlayer;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the validate button; the header back arrow and share button
 * get their own anonymous listeners.
 */
public class CadeauVendrediGoldFragment_MYCODE extends Fragment implements View.OnClickListener {

    protected static final String TAG = MesCadeauxStep1Fragment.class.toString();
    private ImageView headerBack;
    private OrangeTextView actionBarTitle;
    private ProgressWheelMediaPlayer mProgressBar;
    private TextView mDescriptionSubTitle;
    private LinearLayout mDescriptionLayout;
    private TextView mBtnValidate;
    private OrangeTextView tvMainTitle;
    private RadioGroup mRadioGroup;
    private TextView mTextViewReste;
    private FrameLayout layoutProgressBar;
    private FrameLayout headerFrame;
    private FragmentActivity mContext;
    private OrangeTextView mShare;
    private RelativeLayout mLayoutProgress;
    private ImageView mIcTime;
    private OrangeTextView mTextViewDescription;
    private ArrayList<OrangeRadioButton> radioButtons;
    /**
     * Stays true for the life of this instance, so if its view is created again the screen
     * navigates back instead of reloading.
     */
    private boolean fragmentAlreadyCreated;
    private ArrayList<Gift> gifts;
    /**
     * Set only by callService when the locale is Arabic; handelResp reads it to choose the font
     * asset for every radio button.
     */
    private boolean isArabic = false;
    /**
     * Raw eligibility response body, kept as a string so it can be forwarded untouched to
     * MesCadeauxStep1Fragment.
     */
    private String mResp = "";
    private OrangeTextView success_header_message;
    /**
     * Null until the user checks a radio or the single-gift case selects one; callWSValidateGift
     * reads its code.
     */
    private Gift selectedGift;
    /**
     * Copied from the response's is_gold; 0 sends the user to the step 1 screen, other values keep
     * this screen and are forwarded in the success bundle.
     */
    int isGold;
    /**
     * Parsed eligibility response, reused throughout handelResp for every field lookup.
     */
    JSONObject object;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d("PREDEV", "CadeauVendrediGoldFragment");
        View view = inflater.inflate(R.layout.fragment_cadeau_vendredi_gold, container, false);
        // Captured once here because the HTTP callbacks and delayed runnable use it after
        // getActivity may no longer be valid.
        mContext=getActivity();
        Utils.setStatusBarColorBlack(mContext);

        init(view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On the first view creation the eligibility request is sent; on any later one for the
        // same instance, handleClickBackButton leaves the screen right away.
        if (!fragmentAlreadyCreated) {
            fragmentAlreadyCreated = true;

            callService();
        }else{
            handleClickBackButton();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("willBeRestored", true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Track view
        Bundle bundle = new Bundle();
        // Any locale other than "ar" is reported as "Fr".
        bundle.putString("Langue",""+(Utils.loadLocale(getActivity()).equals("ar")?"Ar":"Fr"));
        Utils.trackView(getActivity(),"affichage_page_mon_cadeau",bundle);
        // The menu stays disabled while this screen is resumed; onPause re-enables it.
        if(isAdded())
            ((MenuActivity)getActivity()).disableMenu();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The root view must be focusable in touch mode or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting only on ACTION_UP handles each press once; the down event returns false
                // and passes on.
                if(event.getAction() == KeyEvent.ACTION_UP) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        handleClickBackButton();
                        return true;
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onPause() {
        ((MenuActivity)(getActivity())).enableMenu();
        super.onPause();
    }

    /**
     * Binds every view field; it runs in onCreateView, before any HTTP callback can touch these
     * fields.
     */
    private void init(View view) {
        headerBack = (ImageView) view.findViewById(R.id.menuImageViewback);
        actionBarTitle = (OrangeTextView) view.findViewById(R.id.headTextView);
        mProgressBar = (ProgressWheelMediaPlayer) view.findViewById(R.id.progress_bar);
        mDescriptionSubTitle = (TextView) view.findViewById(R.id.description_subtitle);
        mDescriptionLayout = (LinearLayout) view.findViewById(R.id.layout_description);
        mBtnValidate = (TextView) view.findViewById(R.id.btn_validate);
        tvMainTitle = (OrangeTextView) view.findViewById(R.id.mainTitle);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        mTextViewReste = (TextView) view.findViewById(R.id.text_view_reste);
        layoutProgressBar = (FrameLayout) view.findViewById(R.id.layout_header);
        headerFrame = (FrameLayout) view.findViewById(R.id.frame_layout);
        mShare = (OrangeTextView) view.findViewById(R.id.share_btn);
        mLayoutProgress = (RelativeLayout) view.findViewById(R.id.layout_progress);
        mIcTime = (ImageView) view.findViewById(R.id.ic_time);
        mTextViewDescription = (OrangeTextView) view.findViewById(R.id.text_view_description);
        success_header_message = (OrangeTextView) view.findViewById(R.id.success_header_message);
        //hide the header bar for vendredi
        layoutProgressBar.setVisibility(View.GONE);
        // The header frame stays hidden until handelResp reveals it for a gold client.
        mBtnValidate.setOnClickListener(this);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MesCadeauxVendredi", "handleClickBackButton Clicked");
                handleClickBackButton();
            }
        });
    }





    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Logs the tap with segment, rate plan and language, then sends the validation request.
        if (id == R.id.btn_validate) {
            Bundle bundle = new Bundle();
            bundle.putString("Segment",""+ClientMeditel.sharedInstance().getmAbonnement());
            bundle.putString("Plan_tarifaire",""+ClientMeditel.sharedInstance().getmTypeOffre());
            bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
            Utils.trackEvent(getActivity(), "Obtenir_mon_cadeau", bundle);
            callWSValidateGift();
        }
    }


    /**
     * Pops the fragment back stack when it has entries, otherwise replaces the content with
     * MonCompteFragment; any exception, such as getActivity returning null, is caught and logged.
     */
    private void handleClickBackButton() {
        try{
            if(getActivity().getSupportFragmentManager().getBackStackEntryCount()>0){
                if(isAdded() && getActivity()!=null)
                    getActivity().getSupportFragmentManager().popBackStack();
            }
            else{
                if(isAdded() && getActivity()!=null)
                    ((MenuActivity) getActivity()).switchContent(MonCompteFragment.newInstance("false"));
            }
        }
        catch (Exception e){
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Offline, only a dialog is shown and no loading overlay is raised, so there is nothing to
     * hide later.
     */
    private void callService() {
        if (!Utils.isNetworkAvailable(mContext)) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
            return;
        }
        if(isAdded())
            ((MenuActivity) mContext).showLoading();
        AsyncHttpClient client = HttpClient.getClient(mContext);
        RequestParams params = new RequestParams();
        ClientMeditel clientMeditel = ClientMeditel.sharedInstance();
        String lang = "fr";
        // Besides choosing the culture parameter, this sets isArabic, which the radio button fonts
        // depend on.
        if (Utils.loadLocale(getActivity()).equals("ar")) {
            lang = "ar";
            isArabic = true;
        }
        params.put("numTelClient", clientMeditel.getmNumTel());
        params.put("productTypeId", clientMeditel.getmAbonnementId());
        params.put("token", clientMeditel.getmUdid());
        params.put("culture", lang);
        // Timeout is 120 seconds, given in milliseconds.
        client.setTimeout(120 * 1000);
        client.post("https://apps.carrier.example/selfcare/api/backend/v7.8/gift/verify-eligibility", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset before parsing.
                mResp = new String(responseBody);
                // Parsing is skipped when the fragment has no activity, since handelResp touches
                // views and the activity.
                if (getActivity() != null)
                    handelResp();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure an error dialog is shown and this screen is popped, but only while
                // the activity is alive and not finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (isAdded())
                        new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error)).show();
                    getFragmentManager().popBackStack();
                }
                if (isAdded())
                    ((MenuActivity) mContext).hideLoading();
            }
        });
    }

    /**
     * Depends on radioButtons having been filled by handelResp; each button in the list is
     * disabled but stays visible.
     */
    private void disableRadiosButtons() {
        for (int i = 0; i < radioButtons.size(); i++) {
            radioButtons.get(i).setEnabled(false);
        }
    }

    /**
     * Expects two-digit day and month, four-digit year and 24-hour time, read in the device's
     * default time zone; an empty or malformed string returns null instead of throwing, which the
     * gift-day and countdown logic treats as a missing date.
     */
    public static Date parseDate(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date parsed = null;
        try {
            parsed = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed;
    }

    /**
     * Returns an empty list for a null array; otherwise one Gift per entry in array order, so list
     * index matches the radio button id set later.
     */
    private ArrayList<Gift> parseGifts(JSONArray jsonArray) {
        ArrayList<Gift> gifts = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                gifts.add(parseGift(jsonArray.optJSONObject(i)));
            }
        }
        return gifts;
    }

    /**
     * Uses opt lookups, so missing keys become empty strings and a missing chosen flag becomes
     * false.
     */
    private Gift parseGift(JSONObject jsonObject) {
        Gift gift = new Gift();
        gift.setCode(jsonObject.optString("code"));
        gift.setLabel(jsonObject.optString("label"));
        gift.setDescription(jsonObject.optString("description"));
        gift.setChosen(jsonObject.optBoolean("chosen"));
        return gift;
    }

    /**
     * Posts the selected gift as a JSON array holding a single object with only its code,
     * serialized as a string form parameter.
     */
    private void callWSValidateGift() {
        if (!Utils.isNetworkAvailable(mContext)) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
            return;
        }
        if(isAdded())
            ((MenuActivity) mContext).showLoading();
        AsyncHttpClient client = HttpClient.getClient(mContext);
        RequestParams params = new RequestParams();
        ClientMeditel clientMeditel = ClientMeditel.sharedInstance();
        String lang = "fr";
        if (Utils.loadLocale(getActivity()).equals("ar")) {
            lang = "ar";
        }
        // create gifts object
        org.json.JSONArray giftsArray = new org.json.JSONArray();
        try {
            JSONObject giftJSON = new JSONObject();
            // The empty-string concatenation turns the code into a string for the JSON object.
            giftJSON.put("code", "" + selectedGift.getCode());
            giftsArray.put(giftJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("numTelClient", clientMeditel.getmNumTel());
        params.put("token", clientMeditel.getmUdid());
        params.put("culture", lang);
        params.put("gifts", giftsArray.toString());
        params.put("productTypeId", clientMeditel.getmAbonnementId());

        client.setTimeout(120 * 1000);
        client.post("https://apps.carrier.example/selfcare/api/backend/v7.8/gift/activate", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    org.json.JSONObject response = new org.json.JSONObject(new String(responseBody));
                    String code = response.getJSONObject("header").getString("code");
                    // Header code 331 marks the session expired with the server message and
                    // disconnects the app, hiding the overlay before returning.
                    if (code.equals("331")) {
                        Data.SessionExpired = true;
                        Data.SessionExpiredMessage = response.optJSONObject("header").optString("message");
                        Services.DisconnectApp(mContext);
                        if(isAdded())
                            ((MenuActivity) mContext).hideLoading();
                        return;
                    } else if (code.equals("200")) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isSuccess", true);
                        bundle.putInt("isGold", isGold);
                        // getString throws if message is absent; the catch below then skips
                        // navigation but still hides the overlay.
                        bundle.putString("message", response.getJSONObject("response").getString("message"));
                        bundle.putString("du_vendredi", "de/n Vendredi");
                        bundle.putString("header_label", actionBarTitle.getText().toString());
                        bundle.putString("shareIt", response.getJSONObject("response").optString("shareIt"));
                        bundle.putString("shareDescription", response.getJSONObject("response").optString("shareDescription"));
                        MesCadeauxStep2Fragment fragment2 = new MesCadeauxStep2Fragment();
                        fragment2.setArguments(bundle);
                        Utils.switchFragment(mContext, fragment2, MesCadeauxStep2Fragment.class.toString(),
                                R.id.content_frame, true, true, false);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isSuccess", false);
                        bundle.putString("message", response.getJSONObject("response").getString("message"));
                        bundle.putString("shareIt", response.getJSONObject("response").optString("shareIt"));
                        bundle.putString("shareDescription", response.getJSONObject("response").optString("shareDescription"));
                        MesCadeauxStep2Fragment fragment2 = new MesCadeauxStep2Fragment();
                        fragment2.setArguments(bundle);
                        Utils.switchFragment(mContext, fragment2, MesCadeauxStep2Fragment.class.toString(),
                                R.id.content_frame, true, true, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after both navigation branches and after a JSON error, but not after the
                // 331 branch, which returned early.
                if(isAdded())
                    ((MenuActivity) mContext).hideLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if(isAdded())
                    new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error)).show();
                if(isAdded())
                    getFragmentManager().popBackStack();
                if(isAdded())
                    ((MenuActivity) mContext).hideLoading();
            }
        });
    }

    /**
     * Parses mResp; a missing header, code or message throws JSONException, which is logged and
     * leaves the screen unchanged.
     */
    private void handelResp() {
        try {
            object = new JSONObject(mResp);
            String code = object.getJSONObject("header").getString("code");
            // Kept for the not-eligible branch, where it becomes the success header text.
            String header_msg = object.getJSONObject("header").getString("message");
            if (code.equals("331")) {
                Data.SessionExpired = true;
                Data.SessionExpiredMessage = object.optJSONObject("header").optString("message");
                Services.DisconnectApp(mContext);
                if(isAdded())
                    ((MenuActivity) mContext).hideLoading();
                return;
            } else if (code.equals("200")) {

                // getInt makes is_gold required in any 200 response; without it the catch below
                // ends handling.
                isGold = object.getJSONObject("response").getInt("is_gold");
                // Non-gold clients leave after 390 ms, carrying the raw response to
                // MesCadeauxStep1Fragment; the overlay is not hidden on this path.
                if (isGold == 0) {
                    // not a gold client: go to MesCadeauxStep1Fragment
                    android.os.Handler handler = new android.os.Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Bundle bundle = new Bundle();
                            Fragment mesCadeauxStep1Fragment = new MesCadeauxStep1Fragment();
                            bundle.putBoolean(MesCadeauxStep1Fragment.Redirection, false);
                            bundle.putString(MesCadeauxStep1Fragment.mData, mResp);
                            mesCadeauxStep1Fragment.setArguments(bundle);
                            FragmentTransaction transaction = ((MenuActivity) mContext).getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.content_frame, mesCadeauxStep1Fragment);
                            transaction.addToBackStack(getClass().getName());
                            // commitAllowingStateLoss lets the delayed transaction commit even if
                            // state was saved during the delay.
                            transaction.commitAllowingStateLoss();
                        }
                    }, 390);
                    return;

                }
                if(isAdded())
                    ((MenuActivity) mContext).hideLoading();

                // The sections hidden until now are revealed only on the gold path.
                headerFrame.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.header_img).setVisibility(View.VISIBLE);
                layoutProgressBar.setVisibility(View.VISIBLE);
                mBtnValidate.setVisibility(View.VISIBLE);
                mDescriptionLayout.setVisibility(View.VISIBLE);

                String shareIt = object.getJSONObject("response").optString("shareIt");
                // Compared as a string, so both a JSON true and the string "true" enable sharing.
                if ("true".equals(shareIt)) {
                    mShare.setVisibility(View.VISIBLE);
                    final String content = object.getJSONObject("response").optString("shareDescription");
                    mShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.shareContent(mContext, content);
                        }
                    });
                } else {
                    mShare.setVisibility(View.GONE);
                }
                gifts = new ArrayList<>();
                // The key really is "gifts"; a missing array leaves the list empty and no radio
                // buttons are built.
                JSONArray gitfsArray = object.optJSONObject("response").optJSONArray("gifts");
                gifts.addAll(parseGifts(gitfsArray));

                // A missing eligibility flag reads as false, which leads to the locked layout on
                // gift day.
                boolean eligibility = object.optJSONObject("response").optBoolean("eligibility");
                String last_gift_label = object.optJSONObject("response").optString("last_gift_label");
                Date date_expiration_ancien_cadeau = parseDate(object.optJSONObject("response").optString("date_expiration_ancien_cadeau"));
                Date date_now = parseDate(object.optJSONObject("response").optString("date_now"));
                Date date_prochain_cadeau = parseDate(object.optJSONObject("response").optString("date_prochain_cadeau"));
                Date date_expiration_cadeau = parseDate(object.optJSONObject("response").optString("date_expiration_cadeau"));
                object.optJSONObject("response").optString("title_gold");
                String message_gold = object.optJSONObject("response").optString("message_gold");
                Boolean isDayOfGift = false;
                // Gift day means the server's "now" lies strictly between the next-gift date and
                // its expiry. A missing or malformed date means it is not gift day.
                if (date_now != null && date_prochain_cadeau != null && date_expiration_cadeau != null
                        && date_now.after(date_prochain_cadeau) && date_now.before(date_expiration_cadeau)) {
                    isDayOfGift = true;
                }
                // The gold message is shown as HTML; a chosen gift's plain description replaces it
                // in the loop below.
                mDescriptionSubTitle.setText(Html.fromHtml(message_gold));
                tvMainTitle.setText(object.optJSONObject("response").optString("header_label"));
                actionBarTitle.setText(object.optJSONObject("response").optString("header_label"));

                // The list is replaced and the group emptied so a repeated call does not stack a
                // second set of buttons.
                radioButtons = new ArrayList<>();
                mRadioGroup.removeAllViews();
                OrangeRadioButton orangeRadioButton;
                Gift gift;

                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (int i = 0; i < gifts.size(); i++) {
                    View view = inflater.inflate(R.layout.view_check_cadeau_vendredi_gold, null);
                    gift = gifts.get(i);
                    orangeRadioButton = (OrangeRadioButton) view.findViewById(R.id.check);
                    orangeRadioButton.setTypeface(isArabic ? Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Bold.ttf") : Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-semiBold.ttf"));
                    // The view id equals the gift index, which is how the checked listener maps
                    // checkedId back to gifts.
                    orangeRadioButton.setId(i);
                    orangeRadioButton.setText(gift.getLabel());
                    RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    layoutParams.bottomMargin = 15;
                    orangeRadioButton.setLayoutParams(layoutParams);
                    // A gift the server marks as chosen starts checked and its description
                    // replaces the subtitle.
                    if (gift.isChosen()) {
                        orangeRadioButton.setChecked(true);
                        mDescriptionSubTitle.setText(gift.getDescription());
                    } else {
                        orangeRadioButton.setChecked(false);
                    }
                    radioButtons.add(orangeRadioButton);
                    mRadioGroup.addView(orangeRadioButton);
                }

                // Gift day: the countdown area is hidden and the clock icon shown instead.
                if (isDayOfGift) {
                    Log.e("isDayOfGift", "yes ");
                    mLayoutProgress.setVisibility(View.GONE);
                    mIcTime.setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams params = mTextViewDescription.getLayoutParams();
                    // Height and margin below are raw pixel values, not density-independent units.
                    params.height = 160;
                    mTextViewDescription.setLayoutParams(params);


                    LinearLayout.LayoutParams sImageLayoutParams = (LinearLayout.LayoutParams) mIcTime.getLayoutParams();
                    sImageLayoutParams.setMargins(0, -40, 0, 0);
                    mIcTime.setLayoutParams(sImageLayoutParams);


                    // No remaining time is shown on gift day.
                    mTextViewReste.setText("");

                    // Eligible: the subtitle goes back to message_gold, overriding a chosen gift's
                    // description, and validation waits for a selection.
                    if (eligibility) {
                        success_header_message.setVisibility(View.GONE);
                        mTextViewDescription.setText(object.getJSONObject("response").getString("gift_available"));
                        mDescriptionSubTitle.setText(object.getJSONObject("response").getString("message_gold"));
                        mBtnValidate.setEnabled(false);
                        mRadioGroup.setEnabled(true);
                        // Attached after the build loop, so buttons checked there do not trigger
                        // it. On each change it enables validation, highlights the checked button,
                        // turns the rest black and stores the matching gift in selectedGift.
                        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                mBtnValidate.setEnabled(true);

                                for (int i = 0; i < mRadioGroup.getChildCount(); i++) {

                                    if (i == checkedId && radioButtons != null && gifts != null && gifts.get(i) != null) {
                                        //Change text color
                                        radioButtons.get(i).setTextColor(mContext.getResources().getColor(R.color.orange_gift_text));
                                        selectedGift = gifts.get(i);
                                        mDescriptionSubTitle.setText(selectedGift.getDescription());
                                        mBtnValidate.setBackgroundResource(R.drawable.btn_cadeau_gold_states);

                                    } else {
                                        //Change text color
                                        radioButtons.get(i).setTextColor(mContext.getResources().getColor(R.color.blackColor));

                                    }
                                }

                            }
                        });
                        // With a single gift, checking it fires the listener unless it is already
                        // checked, so the gift is also selected here and validation enabled without a tap.
                        if (radioButtons != null && radioButtons.size() == 1) {
                            radioButtons.get(0).setChecked(true);
                            selectedGift = gifts.get(0);
                            mBtnValidate.setEnabled(true);

                        }
                    } else {
                        // Not eligible: description and icon are hidden, the header background
                        // turns white and the server header message is shown as a success header.
                        mTextViewDescription.setVisibility(View.GONE);
                        mIcTime.setVisibility(View.GONE);
                        layoutProgressBar.setBackgroundColor(getResources().getColor(R.color.white));
                        if (last_gift_label != null) {
                            success_header_message.setVisibility(View.VISIBLE);
                            if (header_msg != null) {
                                success_header_message.setText(header_msg);
                            }
                        }
                        // The group is rebuilt with a second set of buttons, all in the gold box
                        // text color, so the previous choice stays visible but locked.
                        mRadioGroup.removeAllViews();
                        for (int i = 0; i < gifts.size(); i++) {
                            View view = inflater.inflate(R.layout.view_check_cadeau_vendredi_gold, null);
                            gift = gifts.get(i);
                            orangeRadioButton = (OrangeRadioButton) view.findViewById(R.id.check);
                            orangeRadioButton.setTypeface(isArabic ? Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Bold.ttf") : Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-semiBold.ttf"));
                            orangeRadioButton.setId(i);
                            orangeRadioButton.setText(gift.getLabel());
                            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            );
                            layoutParams.bottomMargin = 15;
                            orangeRadioButton.setLayoutParams(layoutParams);
                            if (gift.isChosen()) {
                                orangeRadioButton.setChecked(true);
                                mDescriptionSubTitle.setText(gift.getDescription());
                                // A chosen gift's description fills both the subtitle and the
                                // hidden description text.
                                mTextViewDescription.setText(gift.getDescription());
                            } else {
                                orangeRadioButton.setChecked(false);
                            }
                            orangeRadioButton.setTextColor(mContext.getResources().getColor(R.color.orange_gold_box_text));
                            radioButtons.add(orangeRadioButton);
                            mRadioGroup.addView(orangeRadioButton);
                        }
                        mBtnValidate.setEnabled(false);
                        // Buttons stay visible but cannot be changed, and validation stays
                        // disabled.
                        disableRadiosButtons();
                    }
                } else { // not day of gift
                    // Waiting for the next gift: choices are locked and the countdown wheel and
                    // remaining-time text are shown.
                    Log.e("isDayOfGift", "no ");
                    mTextViewDescription.setText(object.getJSONObject("response").getString("gift_unavailable"));
                    mBtnValidate.setEnabled(false);
                    disableRadiosButtons();
                    mLayoutProgress.setVisibility(View.VISIBLE);
                    mIcTime.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    // progress is expressed in degrees (360 = full circle)
                    long totalDuration = (date_prochain_cadeau != null && date_expiration_ancien_cadeau != null) ? date_prochain_cadeau.getTime() - date_expiration_ancien_cadeau.getTime() : 0;//from the last gift expiration to the next gift
                    long currDuration = (date_prochain_cadeau != null && date_now != null) ? date_prochain_cadeau.getTime() - date_now.getTime() : 0;
                    // Fraction of the wait still left, in degrees: remaining time times 360 over
                    // the whole gap. Example: a 7-day gap with 2 days left gives 360*2/7 = 102, so
                    // the wheel shows 360-102 = 258. A zero gap, where the next gift date equals
                    // the last expiry or a date is missing, leaves the wheel unset.
                    if (totalDuration != 0) {
                        long angle = (360 * currDuration) / (totalDuration);
                        mProgressBar.setProgress((int) (360 - angle));
                    }

                    //calculate date after the current date
                    long diffDate = currDuration;

                    // Splits the remaining milliseconds into parts; e.g. 183,900,000 ms gives 2
                    // days, 3 hours and 5 minutes.
                    long diffSeconds = diffDate / 1000 % 60;
                    long diffMinutes = diffDate / (60 * 1000) % 60;
                    long diffHours = diffDate / (60 * 60 * 1000) % 24;
                    long diffDays = diffDate / (24 * 60 * 60 * 1000);
                    String dateFormated = "";
                    if (Utils.loadLocale(getActivity()).equals("ar")) {
                        dateFormated += "";
                        // Arabic uses the plural word for counts 2 to 10 and the singular
                        // otherwise; zero parts are omitted and days and hours each end with a
                        // line break.
                        dateFormated += diffDays == 0 ? "" : (diffDays >= 2 && diffDays <= 10 ? (diffDays + " " + getActivity().getString(R.string.jours)+"<br>") : (diffDays + " " + getActivity().getString(R.string.jour) + " <br>"));
                        dateFormated += diffHours == 0 ? "" : (diffHours >= 2 && diffHours <= 10 ? (diffHours + " " + getActivity().getString(R.string.heures) +"<br>") : (diffHours + " " + getActivity().getString(R.string.heure) + "<br>"));
                        dateFormated += diffMinutes == 0 ? "" : (diffMinutes >= 2 && diffMinutes <= 10 ? (diffMinutes + " " + getActivity().getString(R.string.minutes) + " ") : (diffMinutes + " " + getActivity().getString(R.string.minute) + " "));
                    } else {
                        dateFormated += "";
                        // French uses the singular only for exactly 1 and always writes minutes as
                        // "min"; e.g. 1 day, 0 hours, 5 minutes gives "1 jour <br>5 min ".
                        dateFormated += diffDays == 0 ? "" : (diffDays == 1 ? (diffDays + " jour <br>") : (diffDays + " jours <br>"));
                        dateFormated += diffHours == 0 ? "" : (diffHours == 1 ? (diffHours + " heure <br>") : (diffHours + " heures <br>"));
                        dateFormated += diffMinutes == 0 ? "" : (diffMinutes + " min ");
                    }
                    // Html.fromHtml turns the breaks into line breaks; when every part is zero the
                    // text is empty.
                    mTextViewReste.setText(Html.fromHtml(dateFormated));
                    // Recolors the locked choices with the gold box text color.
                    for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                        radioButtons.get(i).setTextColor(mContext.getResources().getColor(R.color.orange_gold_box_text));
                    }
                }
            } else {
                // Any other header code shows the server message and leaves this screen.
                new InfoDialog(mContext, R.style.FullHeightDialog, object.getJSONObject("header").getString("message")).show();
                getFragmentManager().popBackStack();

            }
        } catch (JSONException e) {
            Log.e("error catched", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Hides the loading overlay whenever the fragment detaches, whatever request was still
     * pending.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }
}
