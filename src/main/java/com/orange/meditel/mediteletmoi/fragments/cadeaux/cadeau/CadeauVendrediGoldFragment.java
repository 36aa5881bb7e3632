/*
 * Loads the user's gift eligibility from the backend, then either hands the raw response to
 * MesCadeauxStep1Fragment when the user is not gold, or builds the gold gift screen itself. For
 * gold users it shows the gifts as radio buttons and either lets the user pick one or shows a
 * countdown until the next gift. The validate button posts the picked gift to the activation
 * endpoint and opens MesCadeauxStep2Fragment with the result. Control runs from onViewCreated to
 * callService, then handelResp, then the radio listener, then onClick and callWSValidateGift.
 * handelResp must run first, because it fills gifts, radioButtons and isGold, which the later
 * steps read.
 */
package com.orange.meditel.mediteletmoi.fragments.cadeaux.cadeau;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;

import android.app.Activity;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import com.orange.meditel.mediteletmoi.fragments.cadeaux.FidelisationFragment;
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
 * Screen for the gold gift: it is shown inside MenuActivity, whose menu it disables while resumed
 * and whose loading indicator it drives around each request.
 */
public class CadeauVendrediGoldFragment extends Fragment implements View.OnClickListener {
    // UI Element
    private   ImageView         headerBack;
    private   OrangeTextView    actionBarTitle;
    protected static final String            TAG = MesCadeauxStep1Fragment.class.toString();
    // Données
    private FragmentActivity mContext;
    private boolean isArabic=false;
    /**
     * Argument key for the back destination. A value of "root" (compared ignoring case) leads back
     * to MonCompteFragment, and any other value leads to FidelisationFragment.
     */
    public static final String DESTINATION_BACK_KEY="push";
    public static final String DESTINATION_BACK_FIDELISATION="kdo";
    public static final String DESTINATION_BACK_DASHBOARD="root";
    /**
     * Read once in onCreate; stays null when no argument was given, and handleClickBackButton
     * treats null like the dashboard destination.
     */
    private String destinationBack;
    /**
     * Set only by the radio group listener in handelResp, and read by callWSValidateGift to build
     * the activation request.
     */
    private Gift selectedGift;
    private TextView mDescriptionSubTitle,mBtnValidate,mTextViewReste;
    private LinearLayout mDescriptionLayout;
    private RadioGroup mRadioGroup;
    private ProgressWheelMediaPlayer mProgressBar;
    /**
     * Gifts from the last eligibility response, in response order; index i matches radio button id
     * i and radioButtons.get(i).
     */
    private ArrayList<Gift> gifts;
    private RelativeLayout mLayoutProgress;
    private FrameLayout layoutProgressBar, headerFrame;
    private OrangeTextView mShare,tvMainTitle, mTextViewDescription,success_header_message;
    /**
     * An instance field, so it keeps its value when the fragment comes back from the back stack
     * and its view is rebuilt; the second onViewCreated then navigates back instead of calling the
     * service again.
     */
    private boolean fragmentAlreadyCreated = false;
    /**
     * Raw eligibility body, kept so the non-gold branch can forward it unchanged to
     * MesCadeauxStep1Fragment.
     */
    private String mResp="";
    /**
     * Radio buttons built by handelResp, kept parallel to gifts so the listener and
     * disableRadiosButtons can reach them by index.
     */
    private ArrayList<OrangeRadioButton> radioButtons;
    private ImageView mIcTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when no bundle was set; the getString call then throws, and
        // the catch only logs, leaving destinationBack null.
        Bundle args =getArguments();
        try {
            destinationBack=args.getString(DESTINATION_BACK_KEY);
        }
        catch (Exception e)
        {
            Log.d(TAG, e.getMessage());
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d("PREDEV", "CadeauVendrediGoldFragment");
        View view = inflater.inflate(R.layout.fragment_cadeau_vendredi_gold, container, false);
        // Kept as a field because the HTTP callbacks and dialogs use it after this method returns.
        mContext = getActivity();
        // Forces a black status bar while this screen is shown.
        Utils.setStatusBarColorBlack(mContext);
        // Binds the views before onViewCreated starts the request whose response fills them.
        init(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first creation fetches eligibility; a later view creation, such as a return from the
        // back stack, goes back instead.
        if (!fragmentAlreadyCreated) {
            fragmentAlreadyCreated = true;
            callService();
        } else
            handleClickBackButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("willBeRestored", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        //Analytics
        Bundle params = new Bundle();
        // Any locale other than "ar" is reported as "Fr".
        String lang = Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr";
        params.putString("Langue", "" + lang);
        Utils.trackView(getActivity(), "affichage_page_mon_cadeau", params);
        //end analytics
        if (isAdded())
            ((MenuActivity) getActivity()).disableMenu();
        // Resizes the window when the soft keyboard opens instead of panning over it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The root view must be focusable in touch mode, or it would not receive the key events
        // the listener below needs.
        getView().setFocusableInTouchMode(true);
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean onkey = false;
                // Only ACTION_UP is handled, so one back press, which sends both down and up,
                // navigates back once.
                if (event.getAction() == KeyEvent.ACTION_UP)
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        //Go Back
                        handleClickBackButton();
                        onkey = true;
                    }
                return onkey;
            }
        });
    }

    @Override
    public void onPause() {
        ((MenuActivity)getActivity()).enableMenu();

        super.onPause();
    }
    /**
     * Looks up every view the response handlers later fill; layoutProgressBar stays hidden until
     * handelResp reveals it for gold users.
     */
    private void init(View view) {
        // UI
        headerBack =  view.findViewById(R.id.menuImageViewback);
        actionBarTitle = view.findViewById(R.id.headTextView);
        mProgressBar=(ProgressWheelMediaPlayer)view.findViewById(R.id.progress_bar);
        mDescriptionSubTitle = view.findViewById(R.id.description_subtitle);
        mDescriptionLayout = view.findViewById(R.id.layout_description);
        mBtnValidate=view.findViewById(R.id.btn_validate) ;
        tvMainTitle=view.findViewById(R.id.mainTitle);
        mRadioGroup=view.findViewById(R.id.radio_group);
        mTextViewReste=view.findViewById(R.id.text_view_reste);
        layoutProgressBar=view.findViewById(R.id.layout_header);
        headerFrame=view.findViewById(R.id.frame_layout);
        mShare=view.findViewById(R.id.share_btn);
        mLayoutProgress= view.findViewById(R.id.layout_progress);
        mIcTime=view.findViewById(R.id.ic_time);
        mTextViewDescription=view.findViewById(R.id.text_view_description);
        success_header_message=view.findViewById(R.id.success_header_message);
        layoutProgressBar.setVisibility(View.GONE);

        // Validate clicks go to this fragment's onClick, which tracks analytics and then activates
        // the gift.
        mBtnValidate.setOnClickListener((View.OnClickListener) this);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MesCadeauxVendredi", "handleClickBackButton Clicked");
                handleClickBackButton();

            }
        });
    }
    @Override
    public void onClick(View view) {
        // Only the validate button is routed here; any other view id is ignored.
        if (view.getId()==R.id.btn_validate)
        {//Analytics
            Bundle params = new Bundle();
            params.putString("Segment", "" + ClientMeditel.sharedInstance().getmAbonnement());
            params.putString("Plan_tarifaire", "" + ClientMeditel.sharedInstance().getmTypeOffre());
            String lang = Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr";
            params.putString("Langue", "" + lang);
            Utils.trackEvent(getActivity(), "Obtenir_mon_cadeau", params);
            //end analytics
            callWSValidateGift();
        }

    }

    //****************************************
    //        Handle click back button
    //****************************************
    private void handleClickBackButton() {
        try{
            // If this activity's fragment manager has back stack entries, one is popped. Otherwise
            // the screen is replaced by the destination from destinationBack. For example, "ROOT"
            // matches the dashboard case, "kdo" opens FidelisationFragment, and null opens
            // MonCompteFragment.
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                if (destinationBack!=null)
                {
                    if (destinationBack.equalsIgnoreCase(DESTINATION_BACK_DASHBOARD))
                        ((MenuActivity)getActivity()).switchContent(MonCompteFragment.newInstance("false"), false,false);
                    else
                        ((MenuActivity)getActivity()).switchContent(new FidelisationFragment(), false,false);
                }
                else
                    ((MenuActivity)getActivity()).switchContent(MonCompteFragment.newInstance("false"), false,false);
            }
        } catch (Exception e)
        {
            // Any exception while navigating, such as the fragment no longer being attached, is
            // only logged.
            Log.d(Utils.class.getSimpleName(), e.getMessage());
        }
    }
    /**
     * Parsed eligibility response, written and read by handelResp.
     */
    JSONObject object;

    //****************************************
    //      Call WS gift eligibility
    //****************************************
    private void callService() {
        // Without a network, only the "connection required" dialog is shown; no request is sent
        // and the loading indicator is not shown.
        if (Utils.isNetworkAvailable(mContext)) {
            if (isAdded())
                ((MenuActivity) this.mContext).showLoading();
            AsyncHttpClient client = HttpClient.getClient(this.mContext);
            RequestParams params = new RequestParams();
            ClientMeditel singleton = ClientMeditel.sharedInstance();
            // Culture defaults to "fr". The Arabic locale switches it to "ar" and sets isArabic,
            // which handelResp later uses to pick the Arabic typeface.
            String culture = "fr";
            if (Utils.loadLocale(getActivity()).equals("ar"))
            {
                culture="ar";
                isArabic=true;
            }

            params.put("numTelClient", singleton.getmNumTel());
            params.put("productTypeId", singleton.getmAbonnementId());
            params.put("token", singleton.getmUdid());
            params.put("culture", culture);
            // 120000 ms, so a request may wait up to two minutes before onFailure runs.
            client.setTimeout(120000);
            client.post("https://apps.operator.example/selfcare/api/backend/v7.8/gift/verify-eligibility",
                    params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // The body is stored before the activity check, but handelResp only
                            // runs while the fragment still has an activity.
                            mResp=new String(responseBody);
                            if (getActivity() != null) {
                                handelResp();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // On failure with a live activity, an error dialog is shown when
                            // attached and the back stack is popped to leave the screen; the
                            // loading indicator is then hidden if still attached.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if (isAdded())
                                    new InfoDialog(mContext, R.style.FullHeightDialog,
                                            getString(R.string.mes_avantages_msg_error)).show();
                                getFragmentManager().popBackStack();
                            }
                            if (isAdded())
                                ((MenuActivity) mContext).hideLoading();

                        }
                    });

        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog,
                    getString(R.string.conection_requise)).show();
        }
    }

    /**
     * Disables every gift radio button so the choice cannot change; radioButtons must already have
     * been built by handelResp.
     */
    private void disableRadiosButtons()
    {
        for (int i=0;i<radioButtons.size();i++)
        {
            radioButtons.get(i).setEnabled(false);
        }
    }

    /**
     * Parses "dd/MM/yyyy HH:mm:ss" text and returns null when the text does not match, after
     * printing the stack trace. A new formatter is created on each call, so no SimpleDateFormat
     * instance is shared.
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
     * A null array gives an empty list; otherwise there is one Gift per element, in array order.
     */
    private  ArrayList<Gift> parseGifts(JSONArray jsonArray) {

        ArrayList<Gift> gifts = new ArrayList<Gift>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++)
                gifts.add(parseGift(jsonArray.optJSONObject(i)));
        }
        return gifts;
    }
    /**
     * Missing string fields become "" through optString, and a missing "chosen" becomes false.
     */
    private  Gift parseGift(JSONObject jsonObj) {
        Gift gift = new Gift();
        gift.setCode(jsonObj.optString("code"));
        gift.setLabel(jsonObj.optString("label"));
        gift.setDescription(jsonObj.optString("description"));
        gift.setChosen(jsonObj.optBoolean("chosen"));
        return gift;
    }
    /**
     * Activates the gift held in selectedGift, which is set by the radio listener that also
     * enables the validate button. On success or on a business error it opens
     * MesCadeauxStep2Fragment with the message; session expiry disconnects the app.
     */
    private void callWSValidateGift() {
        if (Utils.isNetworkAvailable(mContext)) {
            if (isAdded())
                ((MenuActivity) this.mContext).showLoading();
            AsyncHttpClient client = HttpClient.getClient(this.mContext);
            RequestParams params = new RequestParams();
            ClientMeditel singleton = ClientMeditel.sharedInstance();
            String culture = "fr";
            if (Utils.loadLocale(getActivity()).equals("ar"))
            {
                culture="ar";
            }


            // The backend takes a JSON array of gifts, here always with one entry holding only the
            // code.
            JSONArray jsonArray=new JSONArray();

            try {
                JSONObject jsonObject=new JSONObject();
                // The empty-string prefix turns the code into text; a null code becomes the string
                // "null".
                jsonObject.put("code",""+selectedGift.getCode());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            params.put("numTelClient", singleton.getmNumTel());
            params.put("token", singleton.getmUdid());
            params.put("culture", culture);
            // Sent as serialized text, for example [{"code":"X"}] for a gift whose code is X.
            params.put("gifts", jsonArray.toString());
            params.put("productTypeId", singleton.getmAbonnementId());
            client.setTimeout(120000);
            client.post("https://apps.operator.example/selfcare/api/backend/v7.8/gift/activate",
                    params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                            try {
                                JSONObject json = new JSONObject(new String(responseBody));
                                String code= json.getJSONObject("header").getString("code");
                                // Code "331" means the session has expired. The flag and server
                                // message are stored in Data before disconnecting, and the early
                                // return skips the hideLoading at the end, which was already done
                                // here.
                                if (code.equals("331")) {
                                    Data.SessionExpired = true;
                                    Data.SessionExpiredMessage=json.optJSONObject("header").optString("message");
                                    Services.DisconnectApp(mContext);
                                    if (isAdded())
                                        ((MenuActivity) mContext).hideLoading();
                                    return;
                                }

                                else if (code.equals("200"))//case success
                                {
                                    // A "200" result opens the result screen in success mode.
                                    // isGold comes from the eligibility response, the header label
                                    // is copied from the current action bar text, and the share
                                    // fields come from this activation response.
                                    Bundle bundle= new Bundle();
                                    bundle.putBoolean("isSuccess",true);
                                    bundle.putInt("isGold",isGold);
                                    bundle.putString("message",json.getJSONObject("response").getString("message"));
                                    bundle.putString("du_vendredi","de/n Vendredi");
                                    bundle.putString("header_label",actionBarTitle.getText().toString());
                                    bundle.putString("shareIt", json.getJSONObject("response").optString("shareIt"));
                                    bundle.putString("shareDescription", json.getJSONObject("response").optString("shareDescription"));
                                    MesCadeauxStep2Fragment fragment=new MesCadeauxStep2Fragment();
                                    fragment.setArguments(bundle);

                                    Utils.switchFragment(mContext,fragment,MesCadeauxStep2Fragment.class.toString(),R.id.content_frame,
                                            true,true,false);
                                }
                                else {
                                    // Any other code opens the same result screen with isSuccess
                                    // false and the server message, without the gold flag or
                                    // header label.
                                    Bundle bundle= new Bundle();
                                    bundle.putBoolean("isSuccess",false);
                                    bundle.putString("message",json.getJSONObject("response").getString("message"));
                                    bundle.putString("shareIt", json.getJSONObject("response").optString("shareIt"));
                                    bundle.putString("shareDescription", json.getJSONObject("response").optString("shareDescription"));
                                    MesCadeauxStep2Fragment fragment=new MesCadeauxStep2Fragment();
                                    fragment.setArguments(bundle);

                                    Utils.switchFragment(mContext,fragment,MesCadeauxStep2Fragment.class.toString(),R.id.content_frame,
                                            true,true,false);
                                }
                            } catch (JSONException e) {
                                // A body that is not the expected JSON is only logged; the screen
                                // stays and the loading indicator is hidden below.
                                e.printStackTrace();
                            }
                            if (isAdded())
                                ((MenuActivity) mContext).hideLoading();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            if (isAdded())
                                new InfoDialog(mContext, R.style.FullHeightDialog,
                                        getString(R.string.mes_avantages_msg_error)).show();
                            // Like the eligibility failure path, this pops the back stack only
                            // while the fragment is still attached.
                            if (isAdded())
                                getFragmentManager().popBackStack();
                            if (isAdded())
                                ((MenuActivity) mContext).hideLoading();

                        }
                    });

        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog,
                    getString(R.string.conection_requise)).show();
        }
    }


    /**
     * Handles the eligibility body saved in mResp. Both header "code" and "message" are required,
     * and a missing one throws into the catch below. "331" expires the session, "200" builds the
     * screen, and any other code shows the server message and leaves the screen.
     */
    private  void handelResp() {
        try {
            object = new JSONObject(mResp);
            String statusCode=object.getJSONObject("header").getString("code");
            String headerMsg=object.getJSONObject("header").getString("message");
            if (statusCode.equals("331")) {
                Data.SessionExpired = true;
                Data.SessionExpiredMessage=object.optJSONObject("header").optString("message");
                Services.DisconnectApp(mContext);
                if (isAdded())
                    ((MenuActivity) mContext).hideLoading();
                return;
            }

            else if (statusCode.equals("200"))//case success
            {
                // is_gold is stored in the field because callWSValidateGift forwards it to the
                // result screen later.
                isGold=object.getJSONObject("response").getInt("is_gold");
                if (isGold==0)
                {
                    // Non-gold users are sent to MesCadeauxStep1Fragment after 330 + 60 = 390 ms,
                    // with the raw response passed along. The transaction is committed allowing
                    // state loss because it runs after a delay, when the activity state may
                    // already have been saved. This branch does not hide the loading indicator.
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        public void run() {
                            Bundle bundle = new Bundle();
                            Fragment mFr = new MesCadeauxStep1Fragment();
                            bundle.putBoolean(MesCadeauxStep1Fragment.Redirection, false);
                            bundle.putString(MesCadeauxStep1Fragment.mData, mResp);
                            mFr.setArguments(bundle);
                            FragmentManager fragmentManager = ((MenuActivity)mContext).getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.content_frame, mFr);
                            // The back stack entry is named after this class, so back from Step1
                            // pops to this fragment, whose view is recreated and then navigates
                            // back through fragmentAlreadyCreated.
                            fragmentTransaction.addToBackStack(getClass().getName());
                            fragmentTransaction.commitAllowingStateLoss();

                        }
                    }, 330 + 60);
                }
                else {
                    // Gold path: the loading indicator is hidden and the header, validate button
                    // and description block, all hidden until now, are shown.
                    if (isAdded())
                        ((MenuActivity) mContext).hideLoading();
                    headerFrame.setVisibility(View.VISIBLE);
                    ((ImageView)getView().findViewById(R.id.header_img)).setVisibility(View.VISIBLE);
                    layoutProgressBar.setVisibility(View.VISIBLE);
                    mBtnValidate.setVisibility(View.VISIBLE);
                    mDescriptionLayout.setVisibility(View.VISIBLE);
                    // shareIt is compared as the text "true", so a missing field hides the share
                    // button; the share description is captured once for the click handler.
                    if ("true".equals(object.getJSONObject("response").optString("shareIt")))
                    {
                        mShare.setVisibility(View.VISIBLE);
                        String content=object.getJSONObject("response").optString("shareDescription");
                        mShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Utils.shareContent(mContext, content);
                            }
                        });
                    }
                    else
                        mShare.setVisibility(View.GONE);

                    // Rebuilt on each call so gift indices always match the radio buttons created
                    // below.
                    gifts= new ArrayList<>();
                    gifts.addAll(parseGifts(object.optJSONObject("response").optJSONArray("gifts")));

                    boolean eligibility=object.optJSONObject("response").optBoolean("eligibility");
                    String lastGiftLabel=object.optJSONObject("response").optString("last_gift_label");

                    // Four server timestamps: the expiry of the previous gift, the current server
                    // time, the start of the next gift and the expiry of that gift. Any value that
                    // fails to parse becomes null.
                    Date mDateVendredi=parseDate(object.optJSONObject("response").optString("date_expiration_ancien_cadeau"));
                    Date mDateTodey=parseDate(object.optJSONObject("response").optString("date_now"));
                    Date mDateVendrediPlus7=parseDate(object.optJSONObject("response").optString("date_prochain_cadeau"));
                    Date mDateVendrediPlus10=parseDate(object.optJSONObject("response").optString("date_expiration_cadeau"));
                    String title=object.optJSONObject("response").optString("title_gold");
                    String description=object.optJSONObject("response").optString("message_gold");
                    Boolean isDayOfGift=false;
                    // The gift can be claimed only strictly between the next-gift date and its
                    // expiry; a current time equal to either bound counts as outside.
                    if (mDateTodey.after(mDateVendrediPlus7)&&mDateTodey.before(mDateVendrediPlus10))
                    {
                       isDayOfGift=true;
                    }

                    // The gold message is rendered as HTML, and a chosen gift's plain description
                    // may replace it below.
                    mDescriptionSubTitle.setText(Html.fromHtml(description));
                    tvMainTitle.setText(object.optJSONObject("response").optString("header_label"));
                    actionBarTitle.setText(object.optJSONObject("response").optString("header_label"));

                    radioButtons = new ArrayList<OrangeRadioButton>();
                    // Clears radios left by an earlier render before adding one per gift.
                    mRadioGroup.removeAllViews();
                    LayoutInflater minflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE );

                    for (int i=0;i <gifts.size();i++)
                    {
                        View content=minflater.inflate(R.layout.view_check_cadeau_vendredi_gold, null);
                        Gift gift=gifts.get(i);
                        OrangeRadioButton radioButton=(OrangeRadioButton)content.findViewById(R.id.check);
                        if (isArabic)
                            radioButton.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"fonts/DroidKufi-Bold.ttf"));
                        else
                            radioButton.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"fonts/Roboto-semiBold.ttf"));
                        // Using the list index as the view id lets the listener map the checked id
                        // straight to gifts and radioButtons.
                        radioButton.setId(i);
                        radioButton.setText(gift.getLabel());
                        // Full width with a 15 px bottom margin between gifts.
                        RadioGroup.LayoutParams layoutParams=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);;
                        layoutParams.bottomMargin=15;
                        radioButton.setLayoutParams(layoutParams);
                        // A gift the server marks as chosen starts checked, and its description
                        // replaces the subtitle.
                        if(gift.isChosen())
                        {
                            radioButton.setChecked(true);
                            mDescriptionSubTitle.setText(gift.getDescription());
                        }
                        else {
                            radioButton.setChecked(false);
                        }
                        radioButtons.add(radioButton);
                        mRadioGroup.addView(radioButton);
                    }
                    // Gift window open: the countdown is hidden and the clock icon is shown, with
                    // the description fixed at 160 px high and the icon pulled up 40 px over it.
                    if (isDayOfGift)
                    {
                        Log.e("isDayOfGift","yes ");
                        mLayoutProgress.setVisibility(View.GONE);
                        mIcTime.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = mTextViewDescription.getLayoutParams();
                        params.height = 160;
                        mTextViewDescription.setLayoutParams(params);
                        LinearLayout.LayoutParams paramsIconTime=(LinearLayout.LayoutParams)mIcTime.getLayoutParams();
                        paramsIconTime.setMargins(0, -40, 0, 0);
                        mIcTime.setLayoutParams(paramsIconTime);
                        mTextViewReste.setText("");

                        // Eligible users may choose. Validate stays disabled until the listener
                        // runs for a selection.
                        if (eligibility)
                        {
                            success_header_message.setVisibility(View.GONE);
                            mTextViewDescription.setText(object.getJSONObject("response").getString("gift_available"));
                            mDescriptionSubTitle.setText(object.getJSONObject("response").getString("message_gold"));
                            mBtnValidate.setEnabled(false);
                            mRadioGroup.setEnabled(true);
                            // Any check change enables validate. The loop colors the checked index
                            // orange, stores its gift in selectedGift and shows that gift's
                            // description, and turns every other radio black.
                            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup radioGroup, int id) {
                                    mBtnValidate.setEnabled(true);

                                    for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                                        if (i==id&&radioButtons!=null&&gifts!=null&&gifts.get(i)!=null)
                                        {
                                            radioButtons.get(i).setTextColor(mContext.getResources().getColor(R.color.orange_gift_text));
                                            selectedGift=gifts.get(i);
                                            mDescriptionSubTitle.setText(selectedGift.getDescription());
                                            mBtnValidate.setBackgroundResource(R.drawable.btn_cadeau_gold_states);
                                        }
                                        else
                                        {
                                            radioButtons.get(i).setTextColor(mContext.getResources().getColor(R.color.blackColor));
                                        }
                                    }
                                }
                            });
                            // With exactly one gift, clearCheck followed by checking index 0 makes
                            // the listener fire even if that gift was already pre-checked. The
                            // listener first runs with -1, coloring all black, and then with 0,
                            // selecting the only gift.
                            if (radioButtons !=null&&radioButtons.size()==1)
                            {
                                mRadioGroup.clearCheck();
                                radioButtons.get(0).setChecked(true);
                                mBtnValidate.setEnabled(true);
                            }
                        }
                        else
                        {
                            // Not eligible during the window: the user already has a gift, so the
                            // header message from the server replaces the description, and the
                            // list is redrawn read-only.
                            mTextViewDescription.setVisibility(View.GONE);
                            mIcTime.setVisibility(View.GONE);
                            layoutProgressBar.setBackgroundColor(getResources().getColor(R.color.white));
                            if (lastGiftLabel!=null)
                            {
                                success_header_message.setVisibility(View.VISIBLE);
                                if (headerMsg!= null)
                                    success_header_message.setText(headerMsg);
                            }
                            // The radios are rebuilt here so each gets the gold text color and the
                            // chosen gift's description also fills mTextViewDescription.
                            mRadioGroup.removeAllViews();
                            for (int i=0;i <gifts.size();i++)
                            {
                                View content=minflater.inflate(R.layout.view_check_cadeau_vendredi_gold, null);
                                Gift gift=gifts.get(i);
                                OrangeRadioButton radioButton=(OrangeRadioButton)content.findViewById(R.id.check);
                                if (isArabic)
                                    radioButton.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"fonts/DroidKufi-Bold.ttf"));
                                else
                                    radioButton.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"fonts/Roboto-semiBold.ttf"));

                                radioButton.setId(i);
                                radioButton.setText(gift.getLabel());
                                RadioGroup.LayoutParams layoutParams=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
                                layoutParams.bottomMargin=15;

                                radioButton.setLayoutParams(layoutParams);
                                if(gift.isChosen())
                                {
                                    radioButton.setChecked(true);
                                    mDescriptionSubTitle.setText(gift.getDescription());
                                    mTextViewDescription.setText(gift.getDescription());

                                }
                                else {
                                    radioButton.setChecked(false);
                                }

                                radioButton.setTextColor(mContext.getResources().getColor(R.color.orange_gold_box_text));
                                radioButtons.add(radioButton);
                                mRadioGroup.addView(radioButton);
                            }
                            // Validate and every radio are disabled, so nothing can be sent from
                            // this state.
                            mBtnValidate.setEnabled(false);
                            disableRadiosButtons();
                        }

                    }
                    else {
                        Log.e("isDayOfGift","no ");
                        // Outside the window, the "unavailable" text and a countdown to the next
                        // gift are shown, with the choice disabled.
                        mTextViewDescription.setText(object.getJSONObject("response").getString("gift_unavailable"));
                        mBtnValidate.setEnabled(false);
                        disableRadiosButtons();
                        mLayoutProgress.setVisibility(View.VISIBLE);
                        mIcTime.setVisibility(View.GONE);

                        mProgressBar.setVisibility(View.VISIBLE);
                        // totalTime is the span from the previous gift's expiry to the next gift,
                        // and remainingTime runs from now to the next gift. For example, with 168
                        // hours total and 42 remaining, 42*360/168 = 90, giving progress 270 of
                        // 360.
                        long totalTime=mDateVendrediPlus7.getTime()-mDateVendredi.getTime();
                        long remainingTime=mDateVendrediPlus7.getTime()-mDateTodey.getTime();
                        // Elapsed share of the wait, on a 0..360 scale
                        int san=(int)(360L-remainingTime*360L/totalTime);

                        mProgressBar.setProgress(san);

                        // Splits the remaining milliseconds into units. For example, 93,784,000 ms
                        // gives 1 day, 2 hours, 3 minutes and 4 seconds; the seconds are not
                        // displayed.
                        long seconds = (remainingTime / 1000) % 60;
                        long minutes = (remainingTime / (1000 * 60)) % 60;
                        long hours = (remainingTime / (1000 * 60 * 60)) % 24;
                        long day = (remainingTime / (1000 * 60 * 60*24));
                        String Texte="";
                        if(Utils.loadLocale(getActivity()).equals("ar"))
                        {

                            // Arabic wording uses the plural string for counts from 2 to 10 and
                            // the singular one otherwise. Zero units are left out, and days and
                            // hours each end with a line break.
                            String mTemp=day == 0 ? "" : day >= 2&& day<= 10 ?  day + " "+getActivity().getString(R.string.jours)+"<br>" : day + " "+getActivity().getString(R.string.jour)+" <br>";
                            mTemp+=hours == 0? "" : hours >= 2&& hours<= 10 ? hours + " "+getActivity().getString(R.string.heures)+"<br>" : hours + " "+getActivity().getString(R.string.heure)+"<br>";
                            mTemp+=minutes == 0? "" : minutes >= 2&& minutes<= 10 ? minutes + " "+getActivity().getString(R.string.minutes)+" " : minutes + " "+getActivity().getString(R.string.minute) +" ";

                            Texte =mTemp;
                        }
                        else
                        {
                            // French wording uses the singular only for exactly 1, and minutes are
                            // always "min". For example, 1 day, 2 hours and 3 minutes give "1 jour
                            // <br>2 heures <br>3 min ".
                            String mTemp=day == 0 ? "" : day == 1 ?  day + " jour <br>" : day + " jours <br>";
                            mTemp+=hours == 0? "" : hours == 1 ? hours + " heure <br>" : hours + " heures <br>";
                            mTemp+=minutes == 0? "" :  minutes + " min ";

                            Texte =mTemp;
                        }
                        // Html.fromHtml turns the <br> tags into line breaks.
                        mTextViewReste.setText(Html.fromHtml(Texte));
                        // The group holds exactly the buttons in radioButtons, so the child count
                        // is a valid bound for that list.
                        for (int i = 0; i < mRadioGroup.getChildCount(); i++)
                        {
                            radioButtons.get(i).setTextColor(mContext.getResources().getColor(R.color.orange_gold_box_text));
                        }

                    }

                }

            }
            else
            {
                // Any other header code shows the server message and pops the back stack, leaving
                // the screen.
                new InfoDialog(mContext, R.style.FullHeightDialog, object.getJSONObject("header").getString("message")).show();
                getFragmentManager().popBackStack();
            }


        } catch (JSONException e) {
            // A malformed body or a missing required field ends handling here with only a log,
            // which can leave the loading indicator shown.
            Log.e("error catched", e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Gold flag from the last eligibility response; it stays 0 until a "200" response sets it.
     */
    int isGold;
    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }

}
