/*
 * Shows a birthday-gift screen that asks the backend whether the user may claim a gift, then
 * either counts down to the next gift date or lists the gifts to choose from. The eligibility
 * reply goes through parse into cadeauAnniversaire and gifts, and handelResp then picks the gift
 * list or the countdown. When the countdown reaches zero, the timer swaps in the same gift list.
 * Picking a radio button sets selectedGift and enables the claim button, whose click sends the
 * gift for activation. Either activation outcome calls showLayoutGift, which sets isClosing and so
 * changes what the header back button does.
 */
package com.orange.meditel.mediteletmoi.fragments.cadeaux.cadeau;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.orange.meditel.mediteletmoi.model.CadeauAnniversaire;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every callback casts mContext to MenuActivity, so this fragment only works when attached to that
 * activity. It handles clicks on the claim and OK buttons itself through onClick.
 */
public class CadeauAnniversaireFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "CadeauAnniversaireFragment";
    private RadioGroup radioGroup;
    private ImageView headerBack, mPartySuccess;
    private RelativeLayout layout_progress_bar,rl_container_count_down,rl_container_cadeau;
    private OrangeTextView btnShare0, textView0,textView1,textView2,textView3,textView4,textView5,textView6,textView7;
    private OrangeTextView obtenir_cadeau,btn_ok;
    private TextView titleHeader;
    private ProgressWheelMediaPlayer mProgressWheelMediaPlayer;
    private List<RadioButton> radioButtons;
    private AsyncHttpClient mHTTPClient;
    private Context mContext;
    /**
     * Replaced on each successful eligibility reply. The radio button ids are indices into this
     * list, so its order must stay the same between createRadioButton and a selection.
     */
    private List<Gift> gifts = new ArrayList<>();
    /**
     * Set only by the radio group listener, the same listener that enables the claim button.
     * callWSValidateGift reads its code.
     */
    private Gift selectedGift;
    /**
     * Null until the first reply with code 200 reaches parse. If a key is missing, parse stops
     * early and later fields stay unset.
     */
    private CadeauAnniversaire cadeauAnniversaire;
    /**
     * False until an activation reply has been shown. After that, the header back button opens the
     * account fragment instead of calling onBackPressed.
     */
    private boolean isClosing=false;
    /**
     * Kept in a field so onDestroyView can cancel it. Otherwise ticks would keep writing to the
     * views of a destroyed layout.
     */
    private CountDownTimer countDownTimer;

    public static CadeauAnniversaireFragment newInstance() {
        return new CadeauAnniversaireFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate while the fragment is already attached. Every later
        // MenuActivity cast relies on this value.
        mContext = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment", "CadeauAnniversaireFragment");
        View view = inflater.inflate(R.layout.fragment_cadeau_anniversaire, container, false);
        initViews(view);
        // The request is sent on every view creation, so coming back to this fragment from the
        // back stack fetches eligibility again and rebuilds the screen.
        getDataFromServer();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        // The tracking language is "Fr" for any locale except "ar", which gives "Ar". It is
        // attached to the screen-view event.
        String Lang = "Fr";
        if(Utils.loadLocale((MenuActivity)mContext).equals("ar"))
        {
            Lang = "Ar";
        }
        bundle.putString("Langue", ""+Lang);
        Utils.trackView(mContext,"saisie_numero_du_proche",bundle);
        ((MenuActivity)mContext).disableMenu();
        ((MenuActivity)mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The root view must take focus so that its key listener receives the hardware back key.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handleBack();
                }
                // Returning true for every key event consumes even the back ACTION_DOWN, so the
                // activity's default back handling does not run while this view has focus. Only
                // ACTION_UP of back calls handleBack.
                return true;
            }
        });
    }

    private void handleBack() {
        Log.i("CinedayPush", "getView Clicked");
        // Goes to the dashboard whatever isClosing holds, unlike the header back button.
        Utils.backToDashboard(getActivity(),false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops the ticks and onFinish from reaching views that are being torn
        // down. The field is cleared so a later check sees no timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    private void initViews(View view) {
        headerBack=view.findViewById(R.id.menuImageViewback);
        titleHeader = view.findViewById(R.id.headTextView);
        textView0 = view.findViewById(R.id.textView0);
        textView1 = view.findViewById(R.id.textView1);
        textView2 = view.findViewById(R.id.textView2);
        textView3 = view.findViewById(R.id.textView3);
        textView4 = view.findViewById(R.id.textView4);
        textView5 = view.findViewById(R.id.textView5);
        textView6 = view.findViewById(R.id.textView6);
        textView7 = view.findViewById(R.id.textView7);
        obtenir_cadeau = view.findViewById(R.id.obtenir_cadeau);
        btnShare0 = view.findViewById(R.id.share_btn0);
        btn_ok = view.findViewById(R.id.btn_ok);

        layout_progress_bar=view.findViewById(R.id.layout_progress_bar);
        rl_container_count_down=view.findViewById(R.id.rl_container_count_down);
        rl_container_cadeau=view.findViewById(R.id.rl_container_cadeau);
        mProgressWheelMediaPlayer = view.findViewById(R.id.progress_bar);
        radioGroup = view.findViewById(R.id.radioGroup);
        mPartySuccess = view.findViewById(R.id.party_success);

        // Both content areas start hidden. The countdown area is shown once any eligibility reply
        // arrives, and the gift area is shown by showCadeauAnniversaire.
        rl_container_count_down.setVisibility(View.GONE);
        rl_container_cadeau.setVisibility(View.GONE);
        textView0.setVisibility(View.GONE);
        btn_ok.setVisibility(View.GONE);

        //set listener
        obtenir_cadeau.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        // Stays disabled until a radio button is checked, so a claim cannot be sent before a gift
        // is chosen.
        obtenir_cadeau.setEnabled(false);

        titleHeader.setText(getString(R.string.dash_cadeaux_details_title_bar));

        // Wires the header back button, whose action depends on isClosing at click time.
        handleClickBackButton();
    }

    private void getDataFromServer() {
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            // Any locale other than "ar" is sent as "fr".
            String culture = Utils.loadLocale((MenuActivity) mContext).equals("ar") ? "ar" : "fr";
            mHTTPClient = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            params.put("culture",culture);
            // Token, phone number and product type come from the shared client session object and
            // identify the user to the backend.
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            params.put("numTelClient",ClientMeditel.sharedInstance().getmNumTel());
            params.put("productTypeId",ClientMeditel.sharedInstance().getmAbonnementId());

            // 1000 * 120 ms gives a 120-second timeout for this call.
            mHTTPClient.setTimeout(1000 * 120);
            mHTTPClient.post("https://apps.operator.example/mobileapp/api/backend/v7.8/gift-birthday/verify-eligibility", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // Shown for every HTTP success before the code is read, including
                    // session-expired and error codes.
                    rl_container_count_down.setVisibility(View.VISIBLE);
                    try {
                        JSONObject resp = new JSONObject(new String(bytes));
                        String code = resp.getJSONObject("header").getString("code");
                        // Code "331" means the session has expired. The flag and the header
                        // message are stored in Data before DisconnectApp runs.
                        if (code.equals("331")) {
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = resp.optJSONObject("header").optString("message");
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();
                        } else if (code.equals("200")){
                            // parse catches its own JSONException, so handelResp still runs even
                            // if parsing stopped partway.
                            parse(resp.optJSONObject("response"));
                            handelResp();
                        }else {
                            // Any other code shows the header message in a dialog, and both
                            // content areas stay hidden.
                            new InfoDialog(getContext(), R.style.FullHeightDialog, resp.getJSONObject("header").getString("message")).show();
                        }
                    } catch (JSONException e) {
                        // JSON errors are only logged. The finally block hides the loading
                        // indicator on every path through this handler.
                        e.printStackTrace();
                    } finally {
                        ((MenuActivity) mContext).hideLoading();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    ((MenuActivity) mContext).hideLoading();
                    // Transport or HTTP-status failure shows a generic error message instead of a
                    // server message.
                    new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();
                }
            });
        } else {
            // Without a network no request is sent, and the screen keeps its initial hidden state.
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }
    }

    private void showData() {
        // Non-eligible path: the message fills both text views, and the countdown is started from
        // the two server dates.
        textView1.setText(cadeauAnniversaire.getMessage());
        textView7.setText(cadeauAnniversaire.getMessage());
        // Keeps only the text before the first whitespace, which is the date part without the
        // time.
        textView3.setText(cadeauAnniversaire.getDate_prochain_cadeau().split("\\s+")[0]);
        // Both server dates must match this pattern. A mismatch throws ParseException, which is
        // caught below, and then no countdown starts. Both dates are parsed in the same default
        // time zone, so their difference does not depend on that zone.
        SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy hh:mm:ss");
        try {
            printDifference(format.parse(cadeauAnniversaire.getDate_now()), format.parse(cadeauAnniversaire.getDate_prochain_cadeau()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void parse(JSONObject response) {
        cadeauAnniversaire = new CadeauAnniversaire();
        try {
            // getString and getBoolean throw on a missing key. The first missing field skips every
            // later step, including the progress wheel and the gift list.
            cadeauAnniversaire.setDate_now(response.getString("date_now"));
            cadeauAnniversaire.setDate_prochain_cadeau(response.getString("date_prochain_cadeau"));
            cadeauAnniversaire.setDate_expiration_cadeau(response.getString("date_expiration_cadeau"));
            cadeauAnniversaire.setDate_expiration_ancien_cadeau(response.getString("date_expiration_ancien_cadeau"));
            cadeauAnniversaire.setMessage(response.getString("message"));
            cadeauAnniversaire.setEligibility(response.getBoolean("eligibility"));
            // Sets the progress wheel from the same two dates the countdown uses.
            getDateCadeaux(cadeauAnniversaire.getDate_now(),cadeauAnniversaire.getDate_prochain_cadeau());
            gifts = new ArrayList<>();
            // optJSONArray yields null when "gifts" is absent, and parseGifts then returns an
            // empty list.
            gifts.addAll(parseGifts(response.optJSONArray("gifts")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private ArrayList<Gift> parseGifts(JSONArray optJSONArray) {
        ArrayList<Gift> gifts = new ArrayList<>();
        if(optJSONArray != null){
            // Gifts keep the array order, and createRadioButton turns that order into radio ids.
            for (int i=0;i<optJSONArray.length();i++){
                gifts.add(parseGift(optJSONArray.optJSONObject(i)));
            }
        }
        return gifts;
    }

    private Gift parseGift(JSONObject optJSONObject) {
        Gift gift = new Gift();
        // optString returns an empty string for a missing key, so a gift without a label shows an
        // empty button.
        gift.setCode(optJSONObject.optString("code"));
        gift.setLabel(optJSONObject.optString("label"));
        gift.setDescription(optJSONObject.optString("description"));
        return gift;
    }

    public void handleClickBackButton() {
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the click when the fragment is no longer attached or has no context.
                if(isAdded()&&mContext!=null){
                    // Before an activation result this acts as a normal back press. Afterwards it
                    // replaces the screen with the account fragment.
                    if(!isClosing){
                        ((MenuActivity) mContext).onBackPressed();
                    }else{
                        ((MenuActivity) mContext).switchContent(MonCompteFragment.newInstance("false"),false,false);
                    }
                }
            }
        });
    }

    /**
     * The countdown starts from date_prochain_cadeau minus date_now as sent by the server, not
     * from the device clock. If the difference is zero or negative the timer finishes at once and
     * shows the gift choice. The timer is kept in a field and cancelled when the view is
     * destroyed; the mContext checks guard the display.
     */
    public void printDifference(Date startDate, Date endDate) {
        // Remaining milliseconds, computed from the server's two dates.
        long different = endDate.getTime() - startDate.getTime();
        if(mContext!=null){
            // Draws the remaining time straight away instead of waiting for the first tick.
            displayCountDown(different);
        }
        // Ticks once per second until the difference runs out.
        countDownTimer = new CountDownTimer(different, 1000) {
            public void onTick(long millisUntilFinished) {
                if(mContext!=null){
                    displayCountDown(millisUntilFinished);
                }
            }

            public void onFinish() {
                // When the next-gift time is reached, the screen switches to the gift list without
                // asking the server again.
                showCadeauAnniversaire();
            }
        }.start();
    }

    /**
     * The argument is a remaining duration in milliseconds, not a count of days. It is read as a
     * date counted from the epoch, so MONTH and DATE - 1 give whole months and leftover days.
     * Example: 40 days gives month 1 and date 10 - 1 = 9. The value is read in UTC, so hours
     * carry no local offset and are on a 24-hour scale.
     */
    private void displayCountDown(long elapsedDays) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(elapsedDays);
        // The fields are read as if the duration were a date counted from the epoch. MONTH starts
        // at 0, and DATE starts at 1, hence the - 1.
        int mounth = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE)-1;
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Shows the two largest units as a pair, choosing from months and days, days and hours,
        // hours and minutes, or minutes and seconds. Example: 90 seconds gives month 0, date 0 and
        // hours 0, so textView5 shows 1 with the minute string and textView6 shows 30 with the
        // secondes string.
        if (mounth > 0) {
            if (mounth > 0) {
                textView5.setVisibility(View.VISIBLE);
                // Month counts from 2 to 9 use the mois_fem string, and every other count uses
                // mois.
                if(mounth >= 2 && mounth <=9){
                    textView5.setText(String.valueOf(mounth)+" "+mContext.getString(R.string.mois_fem));

                }else{
                    textView5.setText(String.valueOf(mounth)+" "+mContext.getString(R.string.mois));
                }
            } else {
                textView5.setVisibility(View.GONE);

            }
            // The plural string is used only above 1, so 0 and 1 take the singular.
            if(date > 1){
                textView6.setText(String.valueOf(date)+" "+mContext.getString(R.string.jours));
            }else{
                textView6.setText(String.valueOf(date)+" "+mContext.getString(R.string.jour));
            }
        } else {
            if (date > 0) {
                if (date > 0) {
                    textView5.setVisibility(View.VISIBLE);
                    if(date > 1){
                        textView5.setText(String.valueOf(date)+" "+mContext.getString(R.string.jours));
                    }else{
                        textView5.setText(String.valueOf(date)+" "+mContext.getString(R.string.jour));
                    }
                } else {
                    textView5.setVisibility(View.GONE);

                }
                if(hours > 1){
                    textView6.setText(String.valueOf(hours)+" "+mContext.getString(R.string.heures));
                }else{
                    textView6.setText(String.valueOf(hours)+" "+mContext.getString(R.string.heure));
                }
            } else {

                if (hours > 0) {
                    if (hours > 0) {
                        textView5.setVisibility(View.VISIBLE);
                        if(hours > 1){
                            textView5.setText(String.valueOf(hours)+" "+mContext.getString(R.string.heures));
                        }else{
                            textView5.setText(String.valueOf(hours)+" "+mContext.getString(R.string.heure));
                        }
                    } else {
                        textView5.setVisibility(View.GONE);

                    }
                    if(minutes > 1){
                        textView6.setText(String.valueOf(minutes)+" "+mContext.getString(R.string.minutes));
                    }else{
                        textView6.setText(String.valueOf(minutes)+" "+mContext.getString(R.string.minute));
                    }
                } else {
                    if (minutes > 0) {
                        textView5.setVisibility(View.VISIBLE);
                        if(minutes > 1){
                            textView5.setText(String.valueOf(minutes)+" "+mContext.getString(R.string.minutes));
                        }else{
                            textView5.setText(String.valueOf(minutes)+" "+mContext.getString(R.string.minute));
                        }
                    } else {
                        textView5.setVisibility(View.GONE);

                    }
                    if(second > 1){
                        textView6.setText(String.valueOf(second)+" "+mContext.getString(R.string.secondes));
                    }else{
                        textView6.setText(String.valueOf(second)+" "+mContext.getString(R.string.seconde));
                    }
                    // Reached only with months, days and hours all zero, so the party background
                    // appears in the last hour.
                    layout_progress_bar.setBackgroundResource(R.drawable.party);
                }
            }
        }
    }

    private void showCadeauAnniversaire() {
        // Both text views show the message. The countdown area is hidden, and the gift area is
        // shown and filled.
        textView1.setText(cadeauAnniversaire.getMessage());
        textView7.setText(cadeauAnniversaire.getMessage());
        rl_container_count_down.setVisibility(View.GONE);
        rl_container_cadeau.setVisibility(View.VISIBLE);
        createRadioButton();
    }

    private void createRadioButton() {
        radioButtons = new ArrayList<>();
        // Clearing first stops duplicate buttons if this runs more than once.
        radioGroup.removeAllViews();
        for (int index = 0; index < gifts.size(); index++) {
            Gift gift = gifts.get(index);
            OrangeRadioButton radioButton = new OrangeRadioButton(mContext);
            Typeface typeface;
            // The typeface is loaded from assets for each button, with the Arabic font for the
            // "ar" locale and the Latin font otherwise.
            if(Utils.loadLocale((MenuActivity) mContext).equals("ar")){
                typeface = Typeface.createFromAsset(((MenuActivity)mContext).getAssets(),"fonts/DroidKufi-Bold.ttf");
            }else{
                typeface = Typeface.createFromAsset(((MenuActivity)mContext).getAssets(),"fonts/Roboto-semiBold.ttf");
            }

            radioButton.setTypeface(typeface);
            // The view id equals the list index. The checked-change listener uses it to index both
            // radioButtons and gifts.
            radioButton.setId(index);
            radioButton.setText(gift.getLabel());
            radioButton.setTextColor(mContext.getResources().getColor(R.color.blackColor));
            // In Arabic the selector is placed as a right-hand compound drawable with right
            // gravity. Other locales use the normal left button drawable.
            if(Utils.loadLocale(mContext).equals("ar")) {
                radioButton.setButtonDrawable(null);
                radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_quiz, 0);
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity=Gravity.RIGHT;
                radioButton.setLayoutParams(layoutParams);
            }else {
                radioButton.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.selector_quiz));
            }
            radioButton.setPadding(10, 10, 10, 10);
            radioButton.setCompoundDrawablePadding(10);
            radioButtons.add(radioButton);
            radioGroup.addView(radioButton);
        }
        // Attached after all buttons exist, so every checked id the listener gets matches an
        // index.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The first selection enables the claim button, and it stays enabled after that.
                obtenir_cadeau.setEnabled(true);
                // The checked button turns orange and becomes selectedGift, and its description
                // replaces the message in textView7. All other buttons go back to black.
                for (int j = 0; j < radioGroup.getChildCount(); ++j) {
                    if (j == i) {
                        radioButtons.get(j).setTextColor(ContextCompat.getColor(mContext,R.color.orange));
                        selectedGift =  gifts.get(j);
                        radioButtons.get(j).setText(selectedGift.getLabel());
                        textView7.setText(selectedGift.getDescription());
                    } else {
                        radioButtons.get(j).setTextColor(ContextCompat.getColor(mContext,R.color.blackColor));
                    }
                }
            }
        });
    }

    private void callWSValidateGift() {
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            ClientMeditel meditel = ClientMeditel.sharedInstance();
            String culture = Utils.loadLocale((MenuActivity)mContext).equals("ar") ? "ar":"fr";
            // The request carries a one-element JSON array holding only the chosen gift's code,
            // sent as a string parameter.
            JSONArray gifts = new JSONArray();
            try {
                JSONObject gift = new JSONObject();
                gift.put("code",""+selectedGift.getCode());
                gifts.put(gift);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("numTelClient",meditel.getmNumTel());
            params.put("token",meditel.getmUdid());
            params.put("culture",culture);
            params.put("gifts",gifts.toString());
            params.put("productTypeId",meditel.getmAbonnementId());
            // This call uses a 20-second timeout.
            client.setTimeout(20000);
            client.post("https://apps.operator.example/mobileapp/api/backend/v7.8/gift-birthday/activate",params,new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes){
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(new String(bytes));
                        String code = jsonObject.getJSONObject("header").getString("code");
                        // Same session-expiry handling as the eligibility call. The return skips
                        // the hideLoading at the end because it has already run.
                        if (code.equals("331")) {
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = jsonObject.optJSONObject("header").optString("message");
                            Services.DisconnectApp(getContext());
                            ((MenuActivity) mContext).hideLoading();
                            return;
                        } else if (code.equals("200")){
                                // Code 200 means the gift was activated. Any other code is shown
                                // as a failure using the server's response message.
                                onSuccessGift(jsonObject);
                        }else{
                            onFailureGift(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((MenuActivity)mContext).hideLoading();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // On a transport failure, shows a generic error and pops the activity's
                    // fragment back stack.
                    new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();
                    ((MenuActivity) mContext).getFragmentManager().popBackStack();
                    ((MenuActivity)mContext).hideLoading();
                }
            });
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }
    }

    private void onSuccessGift(JSONObject object){
        // Switches to the result layout and marks the screen as closing before the success details
        // are filled in.
        showLayoutGift();
        mPartySuccess.setVisibility(View.VISIBLE);
        textView0.setBackgroundColor(getResources().getColor(R.color.green));
        // Compared as a string, so optString maps both a JSON boolean true and the text "true" to
        // a visible share button.
        if("true".equals(object.optJSONObject("response").optString("shareIt"))) {
            btnShare0.setVisibility(View.VISIBLE);
            btnShare0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share text is read at click time from the same reply object.
                    Utils.shareContent(mContext,object.optJSONObject("response").optString("shareDescription"));
                }
            });
        }else{
            btnShare0.setVisibility(View.GONE);
        }
        try {
            // getString throws if "response" or "message" is missing. The exception is caught, and
            // textView0 keeps its previous text.
            textView0.setText(object.getJSONObject("response").getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onFailureGift(JSONObject object){
        showLayoutGift();
        mPartySuccess.setVisibility(View.GONE);
        // A red background marks failure, and the party image stays hidden.
        textView0.setBackgroundColor(getResources().getColor(R.color.redColor));
        try {
            textView0.setText(object.getJSONObject("response").getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showLayoutGift(){
        // After this point the header back button leads to the account fragment.
        isClosing=true;
        rl_container_count_down.setVisibility(View.GONE);
        rl_container_cadeau.setVisibility(View.GONE);
        textView0.setVisibility(View.VISIBLE);
        btn_ok.setVisibility(View.VISIBLE);
        // From Lollipop on, the drawable is resolved with the activity theme, and older versions
        // use the one-argument call.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            headerBack.setImageDrawable(getResources().getDrawable(R.drawable.header_close_button_states, ((MenuActivity) mContext).getTheme()));
        } else {
            headerBack.setImageDrawable(getResources().getDrawable(R.drawable.header_close_button_states));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.obtenir_cadeau:
                // The tracking event carries the tariff plan, the phone number and the language,
                // and it is sent before the activation request.
                Bundle bundle = new Bundle();
                bundle.putString("Plan_tarifaire", ""+ClientMeditel.sharedInstance().getmTypeOffre());
                bundle.putString("msisdn", ""+ClientMeditel.sharedInstance().getmNumTel());
                String Lang = "Fr";
                if(Utils.loadLocale((MenuActivity)mContext).equals("ar"))
                {
                    Lang = "Ar";
                }

                bundle.putString("Langue",""+Lang);
                Utils.trackEvent(mContext, "Clic_sur_cadeau_anniversaire", bundle);

                callWSValidateGift();
                break;
            case R.id.btn_ok:
                // OK always leads to the account fragment, whatever the activation result was.
                MonCompteFragment fragment = (MonCompteFragment) MonCompteFragment.newInstance("false");
                ((MenuActivity)mContext).switchContent(fragment);
                break;
        }
    }

    /**
     * Sets the progress wheel to the share of the year since the previous gift date. Example: a
     * 365-day span with 73 days left gives 73*360/365 = 72, so progress is 360 - 72 = 288.
     */
    public void getDateCadeaux(String date1,String date2){
        Calendar cal2 = Utils.getCalendarFromString(date2);
        Calendar cal1 = Utils.getCalendarFromString(date1);

        Calendar cal3 = Utils.getCalendarFromString(date2);
        // The previous anniversary is one year before the next gift date, and the wheel measures
        // from there.
        cal3.add(Calendar.YEAR,-1);

        long milliseconds2 = cal2.getTimeInMillis();
        long milliseconds1 = cal1.getTimeInMillis();

        long milliseconds3 = cal3.getTimeInMillis();

        // Both differences are in milliseconds despite the variable names. Integer division
        // truncates the progress toward the next gift date.
        long diff = milliseconds2 - milliseconds3;
        long diff2 = milliseconds2-milliseconds1;

        long giftsDays = diff2;
        long diffDays = diff;
        mProgressWheelMediaPlayer.setProgress((int)(360-((giftsDays*360)/diffDays)));
    }

    private void handelResp() {
        if(cadeauAnniversaire != null) {
            // An eligible user gets the gift list at once, and anyone else gets the countdown.
            if(cadeauAnniversaire.isEligibility()){
                showCadeauAnniversaire();
            }else{
                    showData();
            }
        }
    }

    @Override
    public void onDetach() {
        // Hides the loading indicator when the fragment detaches, so it does not stay on screen if
        // a request is still pending.
        super.onDetach();
        ((MenuActivity)mContext).hideLoading();
    }
}
