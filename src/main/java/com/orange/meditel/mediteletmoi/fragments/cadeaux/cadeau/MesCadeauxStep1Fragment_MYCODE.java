/*
 * Shows a gift-choice screen built from a JSON eligibility response. The response either arrives
 * in the fragment arguments under "data" or is fetched by posting to the verify-eligibility
 * endpoint, and handelResp renders it. Depending on whether the current time falls inside the gift
 * window and on the eligibility flag, the screen shows a selectable gift list, a locked list with
 * the earlier choice greyed, or a countdown with a progress wheel. Validating posts the chosen
 * gift code to the activate endpoint; codes 200 and 201 open MesCadeauxStep2Fragment with the
 * outcome, and 331 from either call marks the session expired and disconnects. The fields mResp,
 * gifts, radioButtons and selectedGift carry state from rendering to validation, and init must run
 * before anything is rendered.
 */
package com.orange.meditel.mediteletmoi.fragments.cadeaux.cadeau;

import cz.msebera.android.httpclient.Header;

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
import android.widget.RadioButton;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the validate button, which init registers; the back
 * arrow and the share button get their own anonymous listeners.
 */
public class MesCadeauxStep1Fragment_MYCODE extends BaseFragment implements View.OnClickListener {

    /**
     * Log tag built from the class name, used only when the back navigation throws.
     */
    protected static final String TAG = MesCadeauxStep1Fragment_MYCODE.class.toString();
    private View mView;
    private FragmentActivity mContext;
    private TextView mDescription;
    private OrangeTextView mShare;
    private OrangeTextView mTextViewDescription;
    private TextView mBtnValidate;
    private RadioGroup mRadioGroup;
    private TextView mTextViewReste;
    private ProgressWheelMediaPlayer mProgressBar;
    /**
     * layoutProgressBar holds the countdown wheel and is shown only outside the gift window;
     * headerframe is made visible once a 200 response is rendered.
     */
    private FrameLayout layoutProgressBar, headerframe;
    /**
     * Radio buttons in the same order as gifts, so index i in both lists is the same gift and
     * equals the view id given to the button.
     */
    private ArrayList<OrangeRadioButton> radioButtons;
    /**
     * Gifts from the last rendered response; it is replaced on every render, and the radio
     * listener indexes into it by checked id.
     */
    private ArrayList<Gift> gifts = new ArrayList<>();
    /**
     * Set when the saved locale is "ar"; it flips the font, the gravity and the side of the
     * selector drawable when the buttons are built.
     */
    private boolean isArabic = false;
    /**
     * Raw JSON of the eligibility response; the empty string means nothing has been loaded yet and
     * makes handelResp do nothing.
     */
    private String mResp = "";
    private OrangeTextView tvMainTitle, tvActionBar, success_header_message;
    private ImageView headerBack;
    /**
     * Argument key for the redirection flag, read with a default of true.
     */
    public static String Redirection = "Redirection";
    /**
     * Argument key under which a caller can pass an already fetched eligibility response, so this
     * screen skips its own request.
     */
    public static String mData = "data";
    Boolean mRedirection = true;
    /**
     * Gift the validate call sends; it stays null until the radio listener fires or the
     * single-gift case sets it.
     */
    private Gift selectedGift;
    /**
     * Header label from a 200 response, shown in both title views and forwarded to the second step
     * under "header_label".
     */
    String  headerLabel;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PREDEV", "MesCadeauxStep1Fragment");
        // The layout is inflated unattached because the fragment manager adds the returned view
        // itself.
        mView = inflater.inflate(R.layout.fragment_mes_cadeaux_step1, container, false);
        mContext = getActivity();
        Utils.setStatusBarColorBlack(mContext);
        // init must run before handleRecievedData, because a fast response path ends in
        // handelResp, which writes to these views.
        init(mView);
        // Either keeps the response passed in the arguments or starts the network request;
        // rendering happens later, in onViewCreated or in the request callback.
        handleRecievedData();
        return mView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up on mView, which is the same view returned from onCreateView.
        headerBack = (ImageView) mView.findViewById(R.id.menuImageViewback);


        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClickBackButton();
            }
        });
        // Renders a response that came in the arguments. When the response is fetched instead,
        // mResp is normally still empty here and the request callback does the rendering.
        handelResp();
    }


    private void handleRecievedData() {
        Log.i("MesCadeauxVendredi", "handleRecievedData");
        // isArabic is set only from the saved locale; it is never reset to false on this instance.
        String lang = Utils.loadLocale(mContext);
        if (lang.equals("ar")) {
            isArabic = true;
        }
        if (getArguments() != null) {
            // A missing key keeps the default of true, and a missing response keeps the empty
            // string, which triggers the fetch below.
            mRedirection = getArguments().getBoolean(Redirection, true);
            mResp = getArguments().getString(mData, "");
        }
        if ("".equals(mResp)) {
            callService();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle params = new Bundle();
        String lang = Utils.loadLocale(mContext);
        // Tracking language is "Ar" for the Arabic locale and "Fr" for every other locale.
        params.putString("Langue", "" + (lang.equals("ar") ? "Ar" : "Fr"));
        Utils.trackView(getActivity(), "affichage_page_mon_cadeau", params);
        // Only the disableMenu call is guarded by isAdded; the soft input mode line below runs
        // either way.
        if (isAdded())
            ((MenuActivity) mContext).disableMenu();
        ((MenuActivity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The root view must be focusable and hold focus to receive key events, otherwise the back
        // key listener below would never be called.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of BACK is consumed, so one press navigates once; the key-down
                // returns false and passes through.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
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
     * initialisation des composent.
     **/

    private void init(View view) {
        mProgressBar = (ProgressWheelMediaPlayer) view.findViewById(R.id.progress_bar);
        mDescription = (TextView) view.findViewById(R.id.description);
        mBtnValidate = (TextView) view.findViewById(R.id.btn_validate);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        mTextViewReste = (TextView) view.findViewById(R.id.text_view_reste);
        layoutProgressBar = (FrameLayout) view.findViewById(R.id.layout_progress_bar);
        headerframe = (FrameLayout) view.findViewById(R.id.frame_layout);
        mTextViewDescription = (OrangeTextView) view.findViewById(R.id.text_view_description);
        tvActionBar = (OrangeTextView) view.findViewById(R.id.headTextView);
        tvMainTitle = (OrangeTextView) view.findViewById(R.id.tv_main_title);
        success_header_message = (OrangeTextView) view.findViewById(R.id.success_header_message);
        mShare = (OrangeTextView) view.findViewById(R.id.share_btn);

        mBtnValidate.setOnClickListener(this);
    }


    /************************************************************************************
     * ********************************* OnClick **********************************
     *************************************************************************************/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_validate:
                Bundle params = new Bundle();
                // Tracking values come from the shared client instance and are turned into strings
                // with "" +, so a null value is sent as the text "null".
                params.putString("Segment", "" + ClientMeditel.sharedInstance().getmAbonnement());
                params.putString("Plan_tarifaire", "" + ClientMeditel.sharedInstance().getmTypeOffre());
                String lang = Utils.loadLocale(mContext);
                params.putString("Langue", "" + (lang.equals("ar") ? "Ar" : "Fr"));
                Utils.trackEvent(getActivity(), "Obtenir_mon_cadeau", params);
                // The request reads selectedGift, so validating needs a gift to have been chosen;
                // the button is kept disabled until then in the selectable state.
                callWSValidateGift();
                break;
            default:
                break;
        }
    }

    private void handleClickBackButton() {
        try {
            // Goes back to the previous back-stack entry when there is one; otherwise it replaces
            // the content with MonCompteFragment created with the argument "false".
            if (((MenuActivity) mContext).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
            } else {
                MonCompteFragment monCompteFragment = (MonCompteFragment) MonCompteFragment.newInstance("false");
                ((MenuActivity) mContext).switchContent(monCompteFragment);
            }
        } catch (Exception e) {
            // Any failure during navigation, including the cast of the activity, is only logged
            // and the screen stays as it is.
            Log.d(TAG, e.getMessage());
        }
    }


    /**
     * Call get WS.
     **/
    private void callService() {
        // Without a network no request is made and a "connection required" dialog is shown
        // instead.
        if (Utils.isNetworkAvailable(mContext)) {
            if (isAdded())
                ((MenuActivity) mContext).showLoading();
            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            ClientMeditel clientMeditel = ClientMeditel.sharedInstance();
            String lang = Utils.loadLocale(mContext);
            // Culture defaults to "fr"; the Arabic locale sends "ar" and also sets isArabic for
            // rendering.
            String culture = "fr";
            if (lang.equals("ar")) {
                culture = "ar";
                isArabic = true;
            }

            params.put("numTelClient", clientMeditel.getmNumTel());
            params.put("productTypeId", clientMeditel.getmAbonnementId());
            params.put("token", clientMeditel.getmUdid());
            params.put("culture", culture);
            // Timeout of 120000 ms, that is two minutes, set on the client before posting.
            client.setTimeout(120000);
            client.post("https://apps.operator.example/selfcare/api/backend/v7.8/gift/verify-eligibility", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    ((MenuActivity) mContext).hideLoading();
                    // The body is stored before rendering, so a later call to handelResp can still
                    // render it.
                    mResp = new String(responseBody);
                    if (isAdded())
                        handelResp();

                }


                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The error dialog and the back-stack pop need a live, attached activity; the
                    // pop leaves this screen because nothing can be shown without a response.
                    if (mContext != null && !mContext.isFinishing()) {
                        if (isAdded()) {
                            InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error));
                            dialog.show();
                        }
                        // Leaves the screen after a failed load, since nothing here can be shown
                        // without the response, while it is still attached.
                        if (isAdded())
                            getFragmentManager().popBackStack();
                    }
                    // The loading indicator is hidden on every failure path while the fragment is
                    // still attached.
                    if (isAdded())
                        ((MenuActivity) mContext).hideLoading();

                }

            });
        } else {
            InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            dialog.show();
        }
    }

    private void disableRadiosButtons() {
        // Needs radioButtons to have been built by handelResp first. Each button is disabled and
        // its text set to the grey colour.
        for (int i = 0; i < radioButtons.size(); i++) {
            radioButtons.get(i).setEnabled(false);
            radioButtons.get(i).setTextColor(mContext.getResources().getColor(R.color.gray_disabled));
        }
    }

    /**
     * Parses strings of the form day/month/four-digit-year followed by 24-hour hours, minutes and
     * seconds; on a parse failure it logs and returns null.
     */
    public static Date parseDate(String date) {
        // A new formatter is made on each call, so no formatter instance is shared between calls.
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date parsed = null;
        try {
            parsed = inputFormat.parse(date);
        } catch (ParseException e) {
            Log.e("error catched", "exception", e);
        }
        return parsed;
    }

    /**
     * A null array gives an empty list; otherwise each element becomes one Gift in array order,
     * which keeps list indexes equal to the radio ids.
     */
    private ArrayList<Gift> parseGifts(JSONArray jsonGifts) {
        ArrayList<Gift> gifts = new ArrayList<>();
        if(jsonGifts != null) {
            for (int i = 0; i < jsonGifts.length(); i++) {
                Gift gift = parseGift(jsonGifts.optJSONObject(i));
                gifts.add(gift);
            }
        }
        return gifts;
    }

    /**
     * With the org.json opt methods, missing keys give "" for the text fields and false for
     * "chosen".
     */
    private Gift parseGift(JSONObject object) {
        Gift gift = new Gift();
        gift.setCode(object.optString("code"));
        gift.setLabel(object.optString("label"));
        gift.setDescription(object.optString("description"));
        gift.setChosen(object.optBoolean("chosen"));
        return gift;
    }


    private void callWSValidateGift() {
        if (Utils.isNetworkAvailable(mContext)) {
            if (isAdded())
                ((MenuActivity) mContext).showLoading();
            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            ClientMeditel clientMeditel = ClientMeditel.sharedInstance();
            String lang = Utils.loadLocale(mContext);
            // Culture is "fr" unless the locale is "ar"; unlike callService, this does not touch
            // isArabic.
            String culture = "fr";
            if (lang.equals("ar")) {
                culture = "ar";
            }

            // The activate endpoint expects "gifts" as a JSON array string holding one object with
            // the chosen gift code. selectedGift is set by the radio listener or the single-gift
            // case, so this needs a gift to have been selected.
            JSONArray jsonArray = new JSONArray();
            try {
                JSONObject object = new JSONObject();
                // The code is joined to "" so it is always written as a string value in the JSON
                // object.
                object.put("code",""+ selectedGift.getCode());
                jsonArray.put(object);
            } catch (JSONException e) {
                Log.e("error catched", "exception", e);
            }

            params.put("numTelClient", clientMeditel.getmNumTel());
            params.put("token", clientMeditel.getmUdid());
            params.put("culture", culture);
            // The array is sent as its JSON text, for example [{"code":"X"}] for a gift whose code
            // is X.
            params.put("gifts", jsonArray.toString());
            params.put("productTypeId", clientMeditel.getmAbonnementId());
            Log.i("mesCadeauxStep1VParams", "params : "+params.toString());

            client.setTimeout(120000);
            client.post("https://apps.operator.example/selfcare/api/backend/v7.8/gift/activate", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);
                    Log.d("mesCadeauxStep1VParams","SUCESS: "+response);

                    try {
                        JSONObject respJson = new JSONObject(response);
                        // Here the header code is read as a string and matched by text, while
                        // handelResp reads it as an int.
                        String code = respJson.getJSONObject("header").getString("code");
                        if (code.equals("331")) {
                            if (isAdded())
                                ((MenuActivity) mContext).hideLoading();
                            // The expiry flag and message are stored before DisconnectApp runs;
                            // the return skips the final hideLoading, which has already run above.
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = respJson.optJSONObject("header").optString("message");
                            Services.DisconnectApp(mContext);
                            return;

                        } else if (code.equals("201")) {

                            // Code 201 still opens step 2, but with isSuccess false; the response
                            // message and the share fields go along with the header label.
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isSuccess", false);
                            // getString makes "message" required: if it is missing, the catch
                            // below logs the error and no navigation happens.
                            bundle.putString("message", respJson.getJSONObject("response").getString("message"));
                            bundle.putString("header_label", headerLabel);
                            bundle.putString("shareIt",respJson.getJSONObject("response").optString("shareIt"));
                            bundle.putString("shareDescription",respJson.getJSONObject("response").optString("shareDescription"));
                            MesCadeauxStep2Fragment step2Fragment = new MesCadeauxStep2Fragment();
                            step2Fragment.setArguments(bundle);
                            Utils.switchFragment(mContext, step2Fragment, MesCadeauxStep2Fragment.class.toString(), R.id.content_frame, true, true, false);

                        } else if (code.equals("200")) {
                            // Code 200 builds the same arguments as 201, except that isSuccess is
                            // true.
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isSuccess", true);
                            bundle.putString("message", respJson.getJSONObject("response").getString("message"));
                            bundle.putString("header_label", headerLabel);
                            bundle.putString("shareIt",respJson.getJSONObject("response").optString("shareIt"));
                            bundle.putString("shareDescription",respJson.getJSONObject("response").optString("shareDescription"));
                            MesCadeauxStep2Fragment step2Fragment = new MesCadeauxStep2Fragment();
                            step2Fragment.setArguments(bundle);
                            Utils.switchFragment(mContext, step2Fragment, MesCadeauxStep2Fragment.class.toString(), R.id.content_frame, true, true, false);

                        } else {
                            //failure
                            InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, respJson.optJSONObject("header").optString("message"));
                            dialog.show();
                        }

                    } catch (JSONException e) {
                        Log.e("error catched", "exception", e);
                    }
                    // Runs after every handled code except 331, and also after a JSON error, so
                    // the loading indicator does not stay up.
                    if (isAdded())
                        ((MenuActivity) mContext).hideLoading();
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A failed activation shows the generic error dialog and also pops this screen
                    // off the back stack.
                    if (isAdded()) {
                        InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error));
                        dialog.show();
                        getFragmentManager().popBackStack();
                    }
                    if (isAdded())
                        ((MenuActivity) mContext).hideLoading();
                }

            });
        } else {
            // No request is sent without a network; only the "connection required" dialog appears.
            InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            dialog.show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (isAdded())
            ((MenuActivity) mContext).hideLoading();
    }


    /**
     * Renders mResp and does nothing when it is empty. Codes: 331 ends the session, 200 builds the
     * screen, any other code shows the header message and pops the back stack.
     */
    private void handelResp() {
        if (!"".equals(mResp)) {
            if (isAdded())
                ((MenuActivity) mContext).hideLoading();
            try {

                JSONObject jsonObject = new JSONObject(mResp);
                int code = jsonObject.getJSONObject("header").getInt("code");
                // Both the code and the message are required, so a header without them throws and
                // nothing is rendered.
                String message = jsonObject.getJSONObject("header").getString("message");
                Log.e("mes cadeaux step1 code ", "" + code);
                if (code == 331) {
                    Data.SessionExpired = true;
                    Data.SessionExpiredMessage = jsonObject.optJSONObject("header").optString("message");
                    Services.DisconnectApp(mContext);
                } else if (code == 200) {
                    headerLabel = jsonObject.getJSONObject("response").getString("header_label");
                    tvMainTitle.setText(headerLabel);
                    tvActionBar.setText(headerLabel);
                    mBtnValidate.setVisibility(View.VISIBLE);
                    mDescription.setVisibility(View.VISIBLE);
                    headerframe.setVisibility(View.VISIBLE);

                        // optString also turns a JSON boolean true into "true", so both forms show
                        // the share button.
                        if("true".equals(jsonObject.getJSONObject("response").optString("shareIt"))){
                            mShare.setVisibility(View.VISIBLE);
                            // Captured as final so the click listener shares the description read
                            // at render time.
                            final String  mContentS= jsonObject.getJSONObject("response").optString("shareDescription");
                            mShare.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                   Utils.shareContent(mContext,mContentS);
                                }
                            });

                        }else{
                            mShare.setVisibility(View.GONE);
                        }


                    // A fresh list, so gifts from an earlier render cannot stay behind.
                    gifts = new ArrayList<>();

                    JSONArray jsonGifts = jsonObject.optJSONObject("response").optJSONArray("gifts");
                    gifts.addAll(parseGifts(jsonGifts));

                    // Missing fields give false for eligibility and "" for the label and message.
                    boolean eligibility = jsonObject.optJSONObject("response").optBoolean("eligibility");
                    String lastGiftLabel = jsonObject.optJSONObject("response").optString("last_gift_label");
                    String mes_succes = jsonObject.optJSONObject("response").optString("message");

                    // Four server dates set the state: now, the next gift date, the expiry of the
                    // current gift and the expiry of the previous gift.
                    Date date_exp_ancien_cadeau = parseDate(jsonObject.optJSONObject("response").optString("date_expiration_ancien_cadeau"));
                    Date date_now = parseDate(jsonObject.optJSONObject("response").optString("date_now"));
                    Date date_prochain_cadeau = parseDate(jsonObject.optJSONObject("response").optString("date_prochain_cadeau"));
                    Date date_expiration_cadeau = parseDate(jsonObject.optJSONObject("response").optString("date_expiration_cadeau"));
                    Boolean success_mission = false;

                    // Both comparisons are strict, so a "now" exactly equal to either boundary
                    // counts as outside the window.
                    if ((date_now.after(date_prochain_cadeau) && date_now.before(date_expiration_cadeau))) {
                        success_mission = true;
                    }

                    // The response message is shown first; a chosen gift below replaces it with
                    // its own description.
                    mDescription.setText(mes_succes);
                    radioButtons = new ArrayList<>();
                    // Cleared so a re-render does not add buttons twice.
                    mRadioGroup.removeAllViews();

                    for (int i = 0; i < gifts.size(); i++) {
                        Gift gift = gifts.get(i);

                        OrangeRadioButton radioButton = new OrangeRadioButton(mContext);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        Typeface typeface;
                        // The default radio circle is removed and the selector is drawn as a
                        // compound drawable: on the right for Arabic, on the left otherwise.
                        radioButton.setButtonDrawable(null);
                        if (isArabic) {
                            typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Bold.ttf");
                            params.gravity = Gravity.RIGHT;
                            radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_quiz, 0);
                        } else {
                            typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-semiBold.ttf");
                            params.gravity = Gravity.LEFT;
                            radioButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_quiz, 0, 0, 0);


                        }
                        radioButton.setLayoutParams(params);
                        radioButton.setTypeface(typeface);
                        // The id equals the index in gifts and radioButtons, which is how the
                        // checked-change listener maps checkedId back to a gift.
                        radioButton.setId(i);
                        radioButton.setText(gift.getLabel());
                        radioButton.setTextColor(mContext.getResources().getColor(R.color.blackColor));

                        // A gift marked chosen by the server starts checked, and its description
                        // replaces the general message.
                        if (gift.isChosen()) {
                            radioButton.setChecked(true);
                            mDescription.setText(gift.getDescription());
                        } else {
                            radioButton.setChecked(false);
                        }
                        radioButton.setPadding(10, 10, 10, 10);
                        radioButton.setCompoundDrawablePadding(10);
                        radioButtons.add(radioButton);
                        mRadioGroup.addView(radioButton);
                    }
                    // Inside the window the countdown is hidden and its text cleared; eligibility
                    // then decides between a selectable list and a locked one.
                    if (success_mission) {
                        layoutProgressBar.setVisibility(View.GONE);
                        mTextViewReste.setText("");
                        if (eligibility) {
                            success_header_message.setVisibility(View.GONE);
                            mTextViewDescription.setText(getActivity().getString(R.string.mes_cadeaux_button_description_day_of_gift));
                            // Validation stays off until a selection event turns it on.
                            mBtnValidate.setEnabled(false);
                            mRadioGroup.setEnabled(true);
                            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    mBtnValidate.setEnabled(true);
                                    // Compares each child index with checkedId, which works
                                    // because the ids were set to the indexes. The checked gift
                                    // turns orange and becomes selectedGift, the others go black.
                                    for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                                        if (i == checkedId) {
                                            radioButtons.get(i).setTextColor(mContext.getResources().getColor(R.color.orange));
                                            selectedGift = gifts.get(i);
                                            mDescription.setText(selectedGift.getDescription());
                                        } else {
                                            radioButtons.get(i).setTextColor(mContext.getResources().getColor(R.color.blackColor));
                                        }
                                    }

                                }
                            });

                            // With a single gift it is checked automatically and selectedGift is
                            // set here, since the listener does not fire if it was already checked,
                            // so the user can validate straight away.
                            if (radioButtons != null && radioButtons.size() == 1) {
                                RadioButton radioButton = radioButtons.get(0);
                                radioButton.setChecked(true);
                                selectedGift = gifts.get(0);
                                mBtnValidate.setEnabled(true);
                            }
                        } else {
                            // Not eligible inside the window: the general description is hidden
                            // and the list is rebuilt as read-only.
                            mDescription.setVisibility(View.GONE);

                            if (lastGiftLabel != null) {
                                success_header_message.setVisibility(View.VISIBLE);
                                // Shows the header message from the response, not lastGiftLabel,
                                // in the success header.
                                if (message != null) success_header_message.setText("" + message);
                            }
                            // The list is rebuilt from scratch for the locked state, so the
                            // selectable buttons built above are removed from the group.
                            mRadioGroup.removeAllViews();
                            for (int i = 0; i < gifts.size(); i++) {
                                Gift gift = gifts.get(i);

                                OrangeRadioButton radioButton = new OrangeRadioButton(mContext);

                                Typeface typeface;
                                if (isArabic) {
                                    typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Bold.ttf");
                                } else {
                                    typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-semiBold.ttf");

                                }
                                radioButton.setTypeface(typeface);
                                radioButton.setId(i);
                                radioButton.setText(gift.getLabel());
                                radioButton.setTextColor(mContext.getResources().getColor(R.color.blackColor));
                                if (isArabic) {
                                    radioButton.setButtonDrawable(null);
                                    radioButton.setCompoundDrawablesWithIntrinsicBounds(0,0 ,R.drawable.selector_quiz, 0);
                                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT);
                                    params.gravity = Gravity.RIGHT;
                                    radioButton.setLayoutParams(params);
                                } else {
                                    // Outside Arabic the selector is kept as the radio button
                                    // drawable, so it stays on the start side.
                                    radioButton.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.selector_quiz));
                                }

                                if (gift.isChosen()) {
                                    radioButton.setChecked(true);
                                    if (isArabic) {
                                        // The gift already taken shows the grey marker instead of
                                        // the selector, and its description goes to
                                        // mTextViewDescription.
                                        radioButton.setCompoundDrawablesWithIntrinsicBounds(0,0 , R.drawable.choix_gris, 0);
                                    } else {
                                        radioButton.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.choix_gris));
                                    }
                                    mTextViewDescription.setText(gift.getDescription());
                                } else {
                                    radioButton.setChecked(false);
                                }
                                radioButton.setPadding(10, 10, 10, 10);
                                radioButton.setCompoundDrawablePadding(10);
                                radioButtons.add(radioButton);
                                mRadioGroup.addView(radioButton);
                            }
                            // Nothing in the locked list can be chosen or validated.
                            mBtnValidate.setEnabled(false);
                            disableRadiosButtons();
                        }
                    } else {
                        // Before the window opens: the list is locked and the screen shows the
                        // time left until the next gift, with a progress wheel.
                        mTextViewDescription.setText(getActivity().getString(R.string.mes_cadeaux_button_description));
                        mBtnValidate.setEnabled(false);
                        disableRadiosButtons();
                        layoutProgressBar.setVisibility(View.VISIBLE);
                        String str = "";

                        // totalTime spans from the expiry of the previous gift to the next gift
                        // date; restTime is what is left from now to that date.
                        long totalTime = date_prochain_cadeau.getTime() - date_exp_ancien_cadeau.getTime();
                        long restTime = date_prochain_cadeau.getTime() - date_now.getTime();

                        // Scaling by 360 before dividing keeps the integer ratio from collapsing
                        // to zero.
                        long totalRestTime = (restTime * 360);

                        Log.i("progressBar", "totalRestTime: " + restTime + "| totalTime: " + totalTime + "| Pourcentage: " + (int) (totalRestTime / totalTime));
                        // The progress value is on a 0 to 360 scale and grows as the date gets
                        // closer. For a 10-day span with 4 days left: 4 days × 360 / 10 days =
                        // 144, and 360 − 144 = 216.
                        int percentage = (int) ((360 - (totalRestTime / totalTime)));

                        mProgressBar.setProgress(percentage);

                        long tempSec = restTime / 1000;

                        // Each total is truncated from milliseconds; the modulo lines below keep
                        // only the remainder within the next larger unit.
                        long tempMinute = restTime / (60 * 1000);

                        long tempHour = restTime / (60 * 60 * 1000);

                        long tempDay = restTime / (24 * 60 * 60 * 1000);

                        long second = tempSec % 60; // Or tempSec - tempMinute*60;
                        // Example: restTime 93,780,000 ms gives tempMinute 1563, so minute 3;
                        // tempHour 26, so hour 2; and day 1.
                        long minute = tempMinute % 60; // Or tempMinute - tempHour*60;
                        long hour = tempHour % 24; // Or tempHour - tempDay*24;
                        long day = tempDay;

                        // Arabic text uses the plural strings for counts from 2 to 10 and the
                        // singular strings otherwise; any unit equal to zero is left out.
                        if (Utils.loadLocale(mContext).equals("ar")) {

                            str += "";
                            if (day == 0) {
                                str += "";
                            } else {
                                if ((day >= 2) && (day <= 10)) {
                                    // Each part ends with <br>, so every unit is on its own line
                                    // once rendered as HTML.
                                    str += day + " " + getActivity().getString(R.string.jours) + "<br>";
                                } else {
                                    str += day + " " + getActivity().getString(R.string.jour) + " <br>";
                                }

                            }
                            str += "";
                            if (hour == 0) {
                                str += "";
                            } else {
                                if ((hour >= 2) && (hour <= 10)) {
                                    str += hour + " " + getActivity().getString(R.string.heures) + "<br>";
                                } else {
                                    str += hour + " " + getActivity().getString(R.string.heure) + "<br>";
                                }

                            }
                            str += "";
                            if (minute == 0) {
                                str += "";
                            } else {
                                if ((minute >= 2) && (minute <= 10)) {
                                    str += minute + " " + getActivity().getString(R.string.minutes) + " ";
                                } else {
                                    str += minute + " " + getActivity().getString(R.string.minute) + " ";
                                }

                            }
                            Log.i("progressBar", "str: " + str);
                        } else {
                            //Fr
                            str += "";
                            // French uses the singular only for exactly 1 and always writes
                            // minutes as "min"; the 93,780,000 ms example gives "1 jour <br>2
                            // heures <br>3 min ".
                            if (day == 0) {
                                str += "";
                            } else {
                                if (day == 1) {
                                    str += day + " jour <br>";
                                } else {
                                    str += day + " jours <br>";
                                }
                            }
                            str += "";
                            if (hour == 0) {
                                str += "";
                            } else {
                                if (hour == 1) {
                                    str += hour + " heure <br>";
                                } else {
                                    str += hour + " heures <br>";
                                }

                            }
                            str += "";
                            if (minute == 0) {
                                str += "";
                            } else {
                                str += minute + " min ";
                            }
                            Log.i("progressBar", "str: " + str);
                        }
                        // Html.fromHtml turns the <br> tags into line breaks; with under a minute
                        // left, every unit is zero and the text is empty.
                        mTextViewReste.setText(Html.fromHtml(str));
                    }


                } else {
                    // For codes other than 200 and 331, the server message is shown and the screen
                    // is popped off the back stack.
                    InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, jsonObject.getJSONObject("header").getString("message"));
                    dialog.show();
                    ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
                }

            } catch (JSONException e) {
                // JSON errors are only logged, so the screen keeps whatever it showed before.
                Log.e("error catched", "exception", e);
            }

        }
    }
}
