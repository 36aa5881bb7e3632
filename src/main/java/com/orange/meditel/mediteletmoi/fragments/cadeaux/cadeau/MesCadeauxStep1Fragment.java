/*
 * Shows the gift screen. It gets a JSON eligibility response, shows the offered gifts as radio
 * buttons and posts the chosen gift for activation. onCreateView binds the views in init.
 * handleRecievedData then either takes the response string passed in the arguments or requests it
 * from the server. handelResp parses mResp; it runs from onViewCreated and again from the
 * request's success callback, and does nothing while mResp is empty. The dates in the response and
 * its eligibility flag decide whether the user can pick a gift, sees the gifts greyed out, or sees
 * a countdown, and a 331 header code in either response ends the session.
 */
package com.orange.meditel.mediteletmoi.fragments.cadeaux.cadeau;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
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

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every cast of mContext to MenuActivity assumes that activity hosts this fragment. The class is
 * its own click listener only for the validate button.
 */
public class MesCadeauxStep1Fragment extends BaseFragment implements View.OnClickListener {

    protected static final String TAG =  MesCadeauxStep1Fragment.class.toString();
    /**
     * Argument keys. Redirection holds a boolean that defaults to true when absent. mData holds a
     * raw JSON response string that lets the screen skip the eligibility request.
     */
    public static String Redirection = "Redirection";
    public static String mData = "data";
    private View mView;
    private FragmentActivity mContext;
    private TextView mBtnValidate;
    private ProgressWheelMediaPlayer mProgressBar;
    private TextView mDescription;
    private RadioGroup mRadioGroup;
    private OrangeTextView mTextViewDescription;
    private ImageView headerBack;
    private OrangeTextView tvActionBar;
    private OrangeTextView tvMainTitle;
    private OrangeTextView success_header_message;
    private OrangeTextView mShare;
    /**
     * Filled from the Redirection argument; it stays true when no arguments are given.
     */
    Boolean mRedirection = true;
    private TextView mTextViewReste;
    /**
     * Title taken from the response's header_label in handelResp on code 200, and forwarded to the
     * step-two screen in both activation bundles.
     */
    String headerLabel;
    /**
     * Gift picked in the radio group. It is set by the check listener, or directly when exactly
     * one gift is offered, and callWSValidateGift reads it to build the gifts parameter.
     */
    private Gift selectedGift;
    private FrameLayout layoutProgressBar;
    private FrameLayout headerframe;
    /**
     * Parsed gifts in response order. Index i matches radio button id i and position i in
     * radioButtons, and the check listener relies on that match.
     */
    private ArrayList<Gift> gifts = new ArrayList<>();
    /**
     * True when the saved locale is "ar". It selects the Arabic font, right gravity and the
     * selector drawn on the right side.
     */
    private boolean isArabic = false;

    /**
     * Raw JSON of the eligibility response. Empty means not loaded yet: handleRecievedData then
     * requests it, and handelResp skips parsing.
     */
    private String mResp = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PREDEV", "MesCadeauxStep1Fragment");
        // Views are bound before handleRecievedData so that the request it may start can render
        // into them when its success callback runs.
        mView = inflater.inflate(R.layout.fragment_mes_cadeaux_step1, container, false);
        mContext = getActivity();
        Utils.setStatusBarColorBlack(mContext);
        init(mView);
        handleRecievedData();
        return mView;
    }

    /**
     * Buttons created by handelResp, in creation order; null until a 200 response has been
     * rendered.
     */
    private ArrayList<OrangeRadioButton> radioButtons;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header back arrow takes the same path as the hardware back key handled in onResume.
        headerBack = mView.findViewById(R.id.menuImageViewback);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickBackButton();
            }
        });

        // Renders a response that arrived through the arguments. When mResp is still empty this
        // does nothing, and the request started in onCreateView renders later instead.
        handelResp();
    }

    private void handleRecievedData() {

        Log.i("MesCadeauxVendredi", "handleRecievedData");
        // get language 
        String lang = Utils.loadLocale(mContext);
        // isArabic is only ever set to true, here and in callService.
        if (lang.equals("ar")) {
            isArabic = true;
        }
        // Arguments are optional. Without them mRedirection keeps true and mResp stays empty,
        // which starts the request below.
        if(getArguments()!=null) {
            mRedirection = getArguments().getBoolean(Redirection, true);
            mResp = getArguments().getString(mData, "");
        }

        // A non-empty response string from the arguments skips the request; onViewCreated then
        // renders it.
        if ("".equals(mResp)){
            callService();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle trackingValue = new Bundle();
        // The page-view event is tagged Ar or Fr from the saved locale.
        trackingValue.putString("Langue", ""+(Utils.loadLocale(mContext).equals("ar") ? "Ar" : "Fr"));
        Utils.trackView(getActivity(),"affichage_page_mon_cadeau",trackingValue);

        //disable menu
        if(isAdded()) {
            ((MenuActivity) mContext).disableMenu();
        }
        ((MenuActivity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The root view takes focus so its key listener receives the back key. The listener acts
        // only on key release and consumes the event, so back goes through handleClickBackButton
        // instead of the default handling.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handleClickBackButton();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Binds the layout's views to fields. Only the validate button gets a listener here; the back
     * arrow gets one in onViewCreated.
     */
    private void init(View view) {

        mProgressBar = (ProgressWheelMediaPlayer) view.findViewById(R.id.progress_bar);
        mDescription = (TextView) view.findViewById(R.id.description);
        mBtnValidate = (TextView) view.findViewById(R.id.btn_validate);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        mTextViewReste=(TextView)view.findViewById(R.id.text_view_reste);
        layoutProgressBar=(FrameLayout) view.findViewById(R.id.layout_progress_bar);
        headerframe=(FrameLayout)view.findViewById(R.id.frame_layout);
        mTextViewDescription=(OrangeTextView)view.findViewById(R.id.text_view_description);
        tvActionBar = (OrangeTextView)view.findViewById(R.id.headTextView);
        tvMainTitle = (OrangeTextView)view.findViewById(R.id.tv_main_title);
        success_header_message = (OrangeTextView)view.findViewById(R.id.success_header_message);
        mShare = (OrangeTextView)view.findViewById(R.id.share_btn);
        mBtnValidate.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // The tracking event carries the segment, the offer type and Ar/Fr from the shared client
        // before the activation request is sent.
        if(view.getId()==R.id.btn_validate){

            Bundle trackingValue = new Bundle();
            trackingValue.putString("Segment", ""+ ClientMeditel.sharedInstance().getmAbonnement());
            trackingValue.putString("Plan_tarifaire", ""+ClientMeditel.sharedInstance().getmTypeOffre());
            trackingValue.putString("Langue", ""+(Utils.loadLocale(mContext).equals("ar") ? "Ar" : "Fr"));
            Utils.trackEvent(getActivity(),"Obtenir_mon_cadeau",trackingValue);

            callWSValidateGift();
        }
    }

    /**
     * Goes back one fragment when the back stack has entries, otherwise replaces the content with
     * the account screen, passing "false". Any exception is logged and swallowed.
     */
    private void handleClickBackButton() {
        try {
            if (((MenuActivity) mContext).getSupportFragmentManager().getBackStackEntryCount() > 0)
                ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
            else
                ((MenuActivity) mContext).switchContent(MonCompteFragment.newInstance("false"));
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Calls the web service that checks the client's gift eligibility.
     */
    private void callService() {
        // Without network only a connection-required dialog is shown and no request is made.
        if (Utils.isNetworkAvailable(mContext)) {
            if(isAdded()) {
                ((MenuActivity) mContext).showLoading();
            }
            // Sends the phone number, subscription id, device token and culture as POST form
            // parameters.
            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            //get client meditel
            ClientMeditel clientMeditel = ClientMeditel.sharedInstance();
            // get language
            String lang = Utils.loadLocale(mContext);
            // Culture is "ar" for an Arabic locale and "fr" for any other locale.
            String culture = "fr";
            if (lang.equals("ar")) {
                culture = "ar";
                isArabic = true;
            }
            params.put("numTelClient", clientMeditel.getmNumTel());
            params.put("productTypeId", clientMeditel.getmAbonnementId());//get abonnentId
            params.put("token", clientMeditel.getmUdid());
            params.put("culture", culture);

            // The timeout is 120000 ms, that is 120 seconds.
            client.setTimeout(120000);
            client.post("https://apps.example/api/backend/v7.8/gift/verify-eligibility", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    ((MenuActivity) mContext).hideLoading();
                    // The body is stored in mResp before the attach check, so the text is kept
                    // even when the fragment has been removed. It is rendered only while the
                    // fragment is attached.
                    mResp = new String(responseBody);
                    if (isAdded())
                        handelResp();
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The generic error dialog is shown only when the activity is not finishing
                    // and the fragment is attached. The loading indicator is hidden last whenever
                    // the fragment is still attached.
                    InfoDialog dialog;
                    if (mContext != null && !mContext.isFinishing()) {
                        if (isAdded()) {

                            dialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error));
                            dialog.show();
                        }
                        // On failure, this screen is removed from the back stack after the error
                        // dialog is shown, while it is still attached.
                        if (isAdded())
                            getFragmentManager().popBackStack();
                    }
                    if(isAdded()) {
                        ((MenuActivity) mContext).hideLoading();
                    }
                }
            });
        } else {
            InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            dialog.show();
        }

    }

    /**
     * Disables and greys every button in radioButtons. It needs handelResp to have filled that
     * list first.
     */
    private void disableRadiosButtons(){
        for (int i =0; i<radioButtons.size();i++){
            radioButtons.get(i).setEnabled(false);
            radioButtons.get(i).setTextColor(mContext.getResources().getColor(R.color.gray_disabled));
        }
    }

    /**
     * Parses the day/month/year hours:minutes:seconds format with a new SimpleDateFormat on each
     * call. A string that doesn't match, including the empty string from a missing key, is logged
     * and yields null.
     */
    public static Date parseDate(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date outputDate = null;
        try {
            outputDate = inputFormat.parse(date);

        } catch (ParseException e) {
            Log.e("error catched", "exception", e);
        }

        return outputDate;
    }

    /**
     * Maps each array entry to a Gift in order. A null array gives an empty list, so a response
     * without gifts renders no buttons.
     */
    private ArrayList<Gift> parseGifts (JSONArray jArrayGifts) {
        ArrayList<Gift> gifts = new ArrayList<>();
        if(jArrayGifts!=null){
            for (int i = 0; i < jArrayGifts.length(); i++) {
                JSONObject eJsonObject = jArrayGifts.optJSONObject(i);
                gifts.add(parseGift(eJsonObject));
            }
        }
        return gifts;
    }
    /**
     * Missing keys fall back to the opt defaults: empty strings for code, label and description,
     * and false for chosen.
     */
    private Gift parseGift (JSONObject eJsonObject) {
        Gift ogift = new Gift();
        ogift.setCode(eJsonObject.optString("code"));
        ogift.setLabel(eJsonObject.optString("label"));
        ogift.setDescription(eJsonObject.optString("description"));
        ogift.setChosen(eJsonObject.optBoolean("chosen"));
        return ogift;
    }

    /**
     * Posts the selected gift for activation. The gifts parameter is a JSON array string with one
     * object holding the selected gift's code; for example, code A1 becomes [{"code":"A1"}].
     */
    private void callWSValidateGift() {
        if (Utils.isNetworkAvailable(mContext)) {
            if (isAdded())
                ((MenuActivity) mContext).showLoading();
            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            //get client meditel
            ClientMeditel clientMeditel = ClientMeditel.sharedInstance();
            // get language
            String lang = Utils.loadLocale(mContext);
            String culture = "fr";
            if (lang.equals("ar"))
                culture = "ar";

            JSONArray jArray = new JSONArray();
            try {
                JSONObject jObj = new JSONObject();
                jObj.put("code", ""+selectedGift.getCode());
                jArray.put(jObj);
            } catch (JSONException e) {
                Log.e("error catched", "exception", e);
            }

            params.put("numTelClient", clientMeditel.getmNumTel());
            params.put("token", clientMeditel.getmUdid());
            params.put("culture", culture);
            params.put("gifts", jArray.toString());
            params.put("productTypeId", clientMeditel.getmAbonnementId());//get abonnentId
            client.setTimeout(120000);
            client.post("https://apps.example/api/backend/v7.8/gift/activate", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    Log.d("mesCadeauxStep1VParams", "SUCESS: " + new String(responseBody));
                    JSONObject resObject;
                    JSONObject headerObj;
                    String code;


                    try {
                        // The header code is read as a string here, while handelResp reads it as
                        // an int.
                        resObject = new JSONObject(new String(responseBody));

                        headerObj = resObject.getJSONObject("header");
                        code = headerObj.getString("code");

                        // 331 marks an expired session. The header message is stored in Data and
                        // the app is disconnected; the early return skips the hideLoading call at
                        // the end.
                        if (code.equals("331")) {
                            if (isAdded())
                                ((MenuActivity) mContext).hideLoading();
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = resObject.optJSONObject("header").optString("message");
                            Services.DisconnectApp(mContext);
                            return;
                        } else if(code.equals("201")){
                            Bundle bundle= new Bundle();
                            bundle.putBoolean("isSuccess",false);
                            bundle.putString("message",resObject.getJSONObject("response").getString("message"));
                            bundle.putString("header_label", headerLabel);
                            bundle.putString("shareIt", resObject.getJSONObject("response").optString("shareIt"));
                            bundle.putString("shareDescription", resObject.getJSONObject("response").optString("shareDescription"));

                            MesCadeauxStep2Fragment fragment=new MesCadeauxStep2Fragment();
                            fragment.setArguments(bundle);

                            Utils.switchFragment(mContext, fragment, MesCadeauxStep2Fragment.class.toString(), R.id.content_frame, true, true, false);
                        } else if(code.equals("200")){
                            Bundle bundle= new Bundle();
                            bundle.putBoolean("isSuccess",true);
                            bundle.putString("message",resObject.getJSONObject("response").getString("message"));
                            bundle.putString("header_label", headerLabel);
                            bundle.putString("shareIt", resObject.getJSONObject("response").optString("shareIt"));
                            bundle.putString("shareDescription", resObject.getJSONObject("response").optString("shareDescription"));

                            MesCadeauxStep2Fragment fragment=new MesCadeauxStep2Fragment();
                            fragment.setArguments(bundle);
                            Utils.switchFragment(mContext, fragment, MesCadeauxStep2Fragment.class.toString(), R.id.content_frame, true, true, false);

                        }else{
                            InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, resObject.optJSONObject("header").optString("message"));
                            dialog.show();
                        }



                    } catch (JSONException e) {
                        Log.e("error catched", "exception", e);
                    }
                    if (isAdded())
                        ((MenuActivity) mContext).hideLoading();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A network or HTTP failure shows the generic error, pops this screen and
                    // hides the loading indicator, each step only while isAdded is true.
                    InfoDialog dialog;
                    if (isAdded()) {
                        dialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error));
                        dialog.show();
                    }

                    if (isAdded())
                        getFragmentManager().popBackStack();

                    if (isAdded())
                        ((MenuActivity) mContext).hideLoading();
                }
            });
        } else {
            InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            dialog.show();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(isAdded()) {
            ((MenuActivity) mContext).hideLoading();
        }
    }

    /**
     * Renders mResp and does nothing while it is empty. Code 331 ends the session. Any code other
     * than 200 shows the header message and pops the screen. Code 200 builds the gift buttons and
     * picks one of three layouts from the dates and the eligibility flag.
     */
    private void handelResp(){

        if (!"".equals(mResp)) {

            if(isAdded())
                ((MenuActivity)mContext).hideLoading();
            JSONObject resObject;
            JSONObject headerObj;
            int code;


            try {
                resObject = new JSONObject(mResp);

                headerObj = resObject.getJSONObject("header");
                // The code is read as an int and the header message is required here. A missing
                // header, code or message throws and skips all rendering.
                code = headerObj.getInt("code");
                String headerMessage = resObject.getJSONObject("header").getString("message");
                Log.e("mes cadeaux step1 code ", code+"" );

                if (code == 331) {
                    Data.SessionExpired = true;
                    Data.SessionExpiredMessage = resObject.optJSONObject("header").optString("message");
                    Services.DisconnectApp(mContext);
                    return;
                } else {

                    if(code == 200){

                        // On 200 the response object and its header_label are required. The label
                        // is shown both as the page title and in the action bar.
                        headerLabel = resObject.getJSONObject("response").getString("header_label");

                        tvMainTitle.setText(headerLabel);
                        tvActionBar.setText(headerLabel);
                        mBtnValidate.setVisibility(View.VISIBLE);
                        mDescription.setVisibility(View.VISIBLE);
                        headerframe.setVisibility(View.VISIBLE);
                        String shareIt = resObject.getJSONObject("response").optString("shareIt");


                        // The share button appears only when shareIt is exactly the string "true".
                        // Its click shares the shareDescription captured at this point.
                        if("true".equals(shareIt)){
                            mShare.setVisibility(View.VISIBLE);
                            final String mContentS = resObject.getJSONObject("response").optString("shareDescription");
                            mShare.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.shareContent(mContext, mContentS);
                                }
                            });
                        }else{
                            mShare.setVisibility(View.GONE);
                        }


                        // gifts is replaced rather than appended, so a second call to handelResp
                        // does not duplicate entries.
                        gifts = new ArrayList<>();
                        gifts.addAll(parseGifts(resObject.optJSONObject("response").optJSONArray("gifts")));

                        boolean eligibility=resObject.optJSONObject("response").optBoolean("eligibility");
                        // A missing key here gives an empty string, since optString falls back to
                        // "".
                        String lastGiftCodeString=resObject.optJSONObject("response").optString("last_gift_label");
                        String lastGiftDescription=resObject.optJSONObject("response").optString("message");

                        // dateNextGift and dateExpire bound the window checked below.
                        // dateExpiration and dateNextGift bound the countdown in the branch
                        // outside the window.
                        Date dateExpiration=parseDate(resObject.optJSONObject("response").optString("date_expiration_ancien_cadeau"));

                        Date dateNow=parseDate(resObject.optJSONObject("response").optString("date_now"));

                        Date dateNextGift=parseDate(resObject.optJSONObject("response").optString("date_prochain_cadeau"));

                        Date dateExpire= parseDate(resObject.optJSONObject("response").optString("date_expiration_cadeau"));

                        Boolean isNowInRangeD = false;


                        // Both bounds are exclusive: a dateNow equal to dateNextGift or to
                        // dateExpire counts as outside the window. The check uses the server's
                        // date_now, not the device clock.
                        if (dateNow.after(dateNextGift) && dateNow.before(dateExpire)) {
                            isNowInRangeD = true;
                        } else {
                            isNowInRangeD = false;
                        }

                        // The last-gift message is the default description; the description of a
                        // gift marked chosen overwrites it in the loop.
                        mDescription.setText(lastGiftDescription);

                        radioButtons=new ArrayList<>();

                        // Clearing the group first lets a repeated call rebuild it without
                        // leftover buttons.
                        mRadioGroup.removeAllViews();


                        // First pass creates one button per gift. The eligible branch uses these
                        // buttons as they are; the not-eligible branch rebuilds the group.
                        for (int i = 0; i < gifts.size(); i++) {

                            final Gift ogift = gifts.get(i);

                            final OrangeRadioButton radioButton = new OrangeRadioButton(mContext);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                            // The default button drawable is removed. French sets the selector
                            // back as the button drawable with left gravity. Arabic draws it on
                            // the right as a compound drawable with right gravity.
                            radioButton.setButtonDrawable(null);
                            Typeface font =null;
                            if(isArabic) {
                                font = Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Bold.ttf");
                                layoutParams.gravity = Gravity.RIGHT;
                                radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_quiz, 0);

                            }else {
                                font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-semiBold.ttf");
                                layoutParams.gravity = Gravity.LEFT;
                                radioButton.setButtonDrawable(R.drawable.selector_quiz);
                            }
                            radioButton.setLayoutParams(layoutParams);
                            radioButton.setTypeface(font);
                            // The view id is the gift's index. The check listener uses it to map
                            // radioButtonID back to gifts and radioButtons.
                            radioButton.setId(i);
                            radioButton.setText(ogift.getLabel());

                            radioButton.setTextColor(mContext.getResources().getColor(R.color.blackColor));

                            // If isChosen
                            if (ogift.isChosen()) {
                                // A gift the server already marks chosen starts checked, and its
                                // description replaces the last-gift message.
                                radioButton.setChecked(true);
                                mDescription.setText(ogift.getDescription());

                            } else {
                                radioButton.setChecked(false);
                            }


                            radioButton.setPadding(10, 10, 10, 10);
                            radioButton.setCompoundDrawablePadding(10);
                            radioButtons.add(radioButton);
                            mRadioGroup.addView(radioButton);
                        }

                        // If now is between the next gift date and the gift expiration date
                        if (isNowInRangeD) {

                            // Inside the window the countdown layout is hidden and its text
                            // cleared.
                            layoutProgressBar.setVisibility(View.GONE);
                            mTextViewReste.setText("");
                            if(eligibility){

                                //Eligibility true
                                success_header_message.setVisibility(View.GONE);
                                // The button stays disabled until the group reports a check; the
                                // group stays enabled so the user can pick.
                                mTextViewDescription.setText(getActivity().getString(R.string.mes_cadeaux_button_description_day_of_gift));
                                mBtnValidate.setEnabled(false);
                                mRadioGroup.setEnabled(true);


                                // The validate button stays disabled until a gift is checked. This
                                // listener sets selectedGift (so does the single-gift case below),
                                // and callWSValidateGift reads it.
                                mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                                    @Override
                                    public void onCheckedChanged(RadioGroup group, int radioButtonID) {

                                        // Any check enables validation. The loop then colours the
                                        // checked index orange and every other button black, and
                                        // stores the matching gift. For example, checking the
                                        // second button gives radioButtonID 1, so
                                        // radioButtons.get(1) turns orange and selectedGift
                                        // becomes gifts.get(1).
                                        mBtnValidate.setEnabled(true);

                                        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                                            if (i == (radioButtonID))
                                            {
                                                radioButtons.get(i).setTextColor(mContext.getResources().getColor(R.color.orange));

                                                selectedGift = gifts.get(i);
                                                mDescription.setText(selectedGift.getDescription());
                                            } else{
                                                radioButtons.get(i).setTextColor(mContext.getResources().getColor(R.color.blackColor));
                                            }
                                        }
                                    }

                                });

                                // With a single gift, it is checked automatically. The listener is
                                // registered first, so this check also updates the description.
                                // selectedGift is set directly, since a button that is already
                                // checked does not fire the listener.
                                if(radioButtons!=null && radioButtons.size()==1){
                                    selectedGift = gifts.get(0);
                                    radioButtons.get(0).setChecked(true);
                                    mBtnValidate.setEnabled(true);
                                }

                            }else{
                                // Not eligible inside the window: the description is hidden, and
                                // the header message is shown in success_header_message.
                                mDescription.setVisibility(View.GONE);
                                if(lastGiftCodeString!=null) {
                                    success_header_message.setVisibility(View.VISIBLE);
                                    if(headerMessage!=null){
                                        success_header_message.setText(headerMessage);
                                    }
                                }

                                // The group is rebuilt. Arabic buttons draw the selector on the
                                // right with MATCH_PARENT layout params and right gravity. The
                                // others use the selector as their button drawable.
                                mRadioGroup.removeAllViews();
                                for (int i = 0; i < gifts.size(); i++) {

                                    final Gift ogift = gifts.get(i);

                                    OrangeRadioButton radioButton = new OrangeRadioButton(mContext);
                                    Typeface font = isArabic ? Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Bold.ttf") : Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-semiBold.ttf");

                                    radioButton.setTypeface(font);

                                    if(isArabic){
                                        radioButton.setButtonDrawable(null);
                                        radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_quiz, 0);
                                        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                        layoutParams.gravity = Gravity.RIGHT;
                                        radioButton.setLayoutParams(layoutParams);

                                    }else{
                                        radioButton.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.selector_quiz));
                                    }


                                    // The gift marked chosen gets the grey choice drawable on the
                                    // side that matches the language, and its description goes
                                    // into mTextViewDescription.
                                    if (ogift.isChosen()) {
                                        radioButton.setChecked(true);

                                        if(isArabic){
                                            radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.choix_gris, 0);
                                        }else{
                                            radioButton.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.choix_gris));
                                        }

                                        mTextViewDescription.setText(ogift.getDescription());
                                    } else {
                                        radioButton.setChecked(false);
                                    }

                                    radioButton.setId(i);
                                    radioButton.setText(ogift.getLabel());
                                    radioButton.setTextColor(mContext.getResources().getColor(R.color.blackColor));

                                    radioButton.setPadding(10, 10, 10, 10);
                                    radioButton.setCompoundDrawablePadding(10);

                                    // These buttons are added to radioButtons as well, so
                                    // disableRadiosButtons below greys them along with every other
                                    // entry in that list.
                                    radioButtons.add(radioButton);
                                    mRadioGroup.addView(radioButton);
                                }


                                //Eligibility false
                                mBtnValidate.setEnabled(false);
                                disableRadiosButtons();

                            }


                        } else {
                            // Outside the window, validation and all buttons are disabled, the
                            // progress layout is shown and the countdown text is built.
                            mTextViewDescription.setText(getActivity().getString(R.string.mes_cadeaux_button_description));
                            mBtnValidate.setEnabled(false);

                            disableRadiosButtons();
                            layoutProgressBar.setVisibility(View.VISIBLE);

                            // Progress (out of 360) of the time elapsed since the previous gift expired
                            long totalTime=dateNextGift.getTime()-dateExpiration.getTime();
                            // totalRestTime is the time left before the next gift, measured from
                            // the server's date_now.
                            long totalRestTime=dateNextGift.getTime()-dateNow.getTime();

                            Log.i("progressBar","totalRestTime: "+totalRestTime+"| totalTime: "+totalTime+"| Pourcentage: "+(int)(360*totalRestTime/totalTime));
                            // Example: dateExpiration at day 0, dateNextGift at day 10 and dateNow
                            // at day 4 give totalTime 10 days and totalRestTime 6 days. 360*6/10 =
                            // 216, so the progress is 360-216 = 144, and it fills as the next gift
                            // nears.
                            mProgressBar.setProgress((int)(360-(360*totalRestTime/totalTime)));

                            // The remaining milliseconds are split into whole days, hours 0 to 23
                            // and minutes 0 to 59; seconds are dropped. For example, 93784000 ms
                            // gives 1 day, 2 hours (26 % 24) and 3 minutes (1563 % 60).
                            long diffInMinAbs = (totalRestTime / (60 * 1000)) % 60;
                            long diffInHoursAbs = (totalRestTime / (60 * 60 * 1000))%24 ;
                            long diffInDaysAbs = (totalRestTime / (24 * 60 * 60 * 1000));

                            String str="";



                            // A unit whose value is zero is left out. In Arabic, values from 2 to
                            // 10 take the plural string and all other values the singular one.
                            // Units are separated by <br>.
                            if (Utils.loadLocale(mContext).equals("ar")) {

                                str+=  (diffInDaysAbs==0)?"":(diffInDaysAbs+ " ") + ((diffInDaysAbs>=2 && diffInDaysAbs<=10)?(getActivity().getString(R.string.jours)+"<br>"):(getActivity().getString(R.string.jour)+" <br>"));
                                str+=  (diffInHoursAbs==0)?"":(diffInHoursAbs+ " ") + ((diffInHoursAbs>=2 && diffInHoursAbs<=10)?(getActivity().getString(R.string.heures)+"<br>"):(getActivity().getString(R.string.heure)+"<br>"));
                                str+=  (diffInMinAbs==0)?"":(diffInMinAbs+ " ") + ((diffInMinAbs>=2 && diffInMinAbs<=10)?(getActivity().getString(R.string.minutes)+" "):(getActivity().getString(R.string.minute)+" "));

                                Log.i("progressBar","str: "+str);

                            } else {

                                // French uses jour and heure for exactly 1, the plural otherwise,
                                // and min for minutes. The example above gives "1 jour <br>2
                                // heures <br>3 min ".
                                str+=  (diffInDaysAbs==0)?"":(diffInDaysAbs+ " ")+ ((diffInDaysAbs==1)?"jour <br>":"jours <br>");
                                str+=  (diffInHoursAbs==0)?"":(diffInHoursAbs+ " ") + ((diffInHoursAbs==1)?"heure <br>":"heures <br>");
                                str+=  (diffInMinAbs==0)?"":(diffInMinAbs+ " ")+"min ";

                                Log.i("progressBar","str: "+str);

                            }



                            // Html.fromHtml turns the <br> separators into line breaks in the text
                            // view.
                            mTextViewReste.setText(Html.fromHtml(str));
                        }

                    }else{
                        // A code other than 200 or 331 shows the header message and pops this
                        // screen right away, with no gifts rendered.
                        InfoDialog imageDialogKO=new InfoDialog(mContext,R.style.FullHeightDialog,resObject.getJSONObject("header").getString("message"));
                        imageDialogKO.show();


                        ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
                    }


                }
            } catch (JSONException e) {
                // A JSON error is only logged. Views updated before the failing step keep their
                // new state, and later steps are skipped.
                Log.e("error catched", "exception", e);

            }

        }

    }
}
