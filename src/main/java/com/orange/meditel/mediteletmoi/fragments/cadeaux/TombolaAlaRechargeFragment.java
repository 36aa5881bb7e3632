/*
 * Runs a recharge tombola screen for the current subscriber. On view creation it posts an
 * eligibility request, and a 200 response is parsed with Gson into giftsRepository and giftList;
 * init then binds views and branches on the eligibility code. An eligible user taps the button to
 * start a five-second bouncing scroll of the gift strip, which stops near a random child from 10
 * to 14. At the end of the scroll a gift is drawn from the list and sent in an activation request.
 * A successful activation opens the box the strip stopped on, and a second later swaps to a single
 * revealed-gift panel. Order matters here: init reads the parsed data, so it only runs from parse,
 * and validateGift reuses the HTTP client that getGifts stores.
 */
package com.orange.meditel.mediteletmoi.fragments.cadeaux;

import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.google.gson.Gson;
import com.orange.meditel.dialogs.BonusCCMDialog;
import com.orange.meditel.dialogs.EffectuerRechargeDialog;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.Gift;
import com.orange.meditel.mediteletmoi.model.GiftsContainer;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class TombolaAlaRechargeFragment extends BaseFragment {

    private LinearLayout btnCommentCaMarche;
    private OrangeTextView btnTerminer;
    private View mView;
    private AsyncHttpClient mHTTPClient;
    /**
     * Eligibility endpoint posted to by getGifts; the activation call in validateGift uses its own
     * inline address instead.
     */
    private String url = "https://api.carrier.example/selfcare/api/backend/v7.8/gift-tombola/verify-eligibility";
    /**
     * Raw eligibility response, kept because init's -1 and 2 branches read
     * description_not_eligible straight from it rather than from giftsRepository.
     */
    private JSONObject objectGifts;
    private LinearLayout giftsContainer;
    HorizontalScrollView scroll;
    private OrangeTextView successHeader, tvDescription, titleHeader, subTitle;
    private Context mContext;
    // index of the gift view the scroll stops on (10 to 14)
    int randomScrollItem;

    RelativeLayout btn;

    OrangeTextView lastTvTop, lastTvBottom, tvActionbar, tvMainTitle;
    /**
     * Assigned by fullFillItem for the box at randomScrollItem; showChoosedGift later copies the
     * drawables of opened and bottomOpen into the reveal panel.
     */
    ImageView closed, opened, bottom, bottomOpen;
    TextView tv_top;
    TextView tv_bottom;
    /**
     * Index into giftList drawn when the scroll animation ends.
     */
    private int item;
    List<Gift> giftList;
    FrameLayout lastGiftView;
    /**
     * Null until parse runs; init dereferences it on its first lines.
     */
    private GiftsContainer giftsRepository;
    /**
     * Starts as an empty Gift and is replaced at the end of the scroll; its code is what
     * validateGift sends for activation.
     */
    Gift choosedGift = new Gift();
    private OrangeTextView mShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here because getGifts runs from onCreateView and needs a context for the
        // network check, the dialogs and the HTTP client.
        mContext = getActivity();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_tombola_ala_recharge, container, false);
        // The request is asynchronous, so init, which uses subTitle, only runs after this method
        // has returned and the fields below are set. Without a network connection, getGifts
        // returns early and init never runs.
        getGifts();
        titleHeader = (OrangeTextView) mView.findViewById(R.id.headTextView);
        subTitle = (OrangeTextView) mView.findViewById(R.id.title_header);
        titleHeader.setText(getString(R.string.recharge_ala_tombola));
        return mView;
    }

    /**
     * Called from init, so the back arrow only responds once an eligibility response has been
     * parsed.
     */
    public void handleClickBackButton() {
        ((ImageView) mView.findViewById(R.id.menuImageViewback)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isAdded() && getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        // The analytics language tag is "Ar" for an Arabic locale and "Fr" for anything else;
        // MSISDN is only added outside guest mode.
        bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
        bundle.putString("plan_tarifaire", "" + ClientMeditel.sharedInstance().getmTypeOffre());
        if (!Utils.isGuestMode(getActivity())) {
            bundle.putString("MSISDN", "" + ClientMeditel.sharedInstance().getmNumTel());
        }
        Utils.trackView(getActivity(), "affichage_tombola", bundle);
    }


    /**
     * Wires the screen from the parsed response. It requires giftsRepository and giftList to be
     * filled, which only happens through parse. It also picks the stop box for the scroll and sets
     * up the view state for the eligibility code.
     */
    void init() {

        handleClickBackButton();

        btnCommentCaMarche = (LinearLayout) mView.findViewById(R.id.btn_comment_camarche);
        btnTerminer = (OrangeTextView) mView.findViewById(R.id.btn_terminer);
        successHeader = (OrangeTextView) mView.findViewById(R.id.success_header_message);
        tvDescription = (OrangeTextView) mView.findViewById(R.id.text_view_description);
        scroll = (HorizontalScrollView) mView.findViewById(R.id.scroll);
        giftsContainer = (LinearLayout) mView.findViewById(R.id.giftsContainer);
        btn = (RelativeLayout) mView.findViewById(R.id.btn_tombola);
        lastTvTop = (OrangeTextView) mView.findViewById(R.id.last_tv_top);
        lastTvBottom = (OrangeTextView) mView.findViewById(R.id.last_tv_bottom);
        tvActionbar = (OrangeTextView) mView.findViewById(R.id.headTextView);
        tvMainTitle = (OrangeTextView) mView.findViewById(R.id.title_frame);
        lastGiftView = (FrameLayout) mView.findViewById(R.id.last_gift_view);
        mShare = (OrangeTextView) mView.findViewById(R.id.share_btn);


        btn.setVisibility(View.VISIBLE);
        subTitle.setText(giftsRepository.getResponse().getDescriptionFirstStep());
        tvActionbar.setText(giftsRepository.getResponse().getHeaderLabel());
        tvMainTitle.setText(giftsRepository.getResponse().getHeaderLabel());
        // Gives 10 to 14. For example, nextInt returning 3 gives 13, which fullFillItem maps to
        // the views with the suffix 14.
        randomScrollItem = new Random().nextInt(5) + 10;
        OrangeTextView wording = (OrangeTextView) btnCommentCaMarche.findViewById(R.id.ccm);
        wording.setText(giftsRepository.getResponse().getBtnCmtMarche());
        btnCommentCaMarche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
                Utils.trackEvent(getActivity(), "clic_sur_comment_marche_tombola_recharge", bundle);
                String description = giftsRepository.getResponse().getDescriptionCmtMarche();
                new BonusCCMDialog(getActivity(), R.style.FullHeightDialog, description).show();
            }
        });
        // Any eligibility value other than 1, 0, -1 or 2 leaves the tap button visible but with no
        // click listener.
        try {
            switch (giftsRepository.getResponse().getEligibility()) {
                // Eligible: the tap button swaps in the second-step text, hides itself and starts
                // the spin.
                case 1:
                    btnCommentCaMarche.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            subTitle.setText(giftsRepository.getResponse().getDescriptionSecondStep());
                            btnCommentCaMarche.setVisibility(View.GONE);
                            btn.setVisibility(View.GONE);
                            scroll.setVisibility(View.VISIBLE);
                            scrollEventWithAnimation();
                        }
                    });
                    break;
                // Not eligible: the button is dimmed to half alpha with no listener attached, and
                // the recharge dialog is shown with the same not-eligible text.
                case 0:
                    tvDescription.setText(giftsRepository.getResponse().getDescriptionNotEligible());
                    btnCommentCaMarche.setVisibility(View.VISIBLE);
                    btn.setAlpha(0.5f);
                    btn.setVisibility(View.VISIBLE);
                    showEffectuerRechargeDialog(giftsRepository.getResponse().getDescriptionNotEligible());
                    break;
                // Both dialog actions leave the screen. getJSONObject throws JSONException if
                // "response" or the key is missing, and that is caught below.
                case -1:
                    btnCommentCaMarche.setVisibility(View.VISIBLE);
                    new InfoDialog(getActivity(), R.style.FullHeightDialog, objectGifts.getJSONObject("response").getString("description_not_eligible"), new InfoDialog.InfoDialogListener() {
                        @Override
                        public void confirm() {
                            getActivity().onBackPressed();
                        }

                        public void cancel() {
                            getActivity().onBackPressed();
                        }
                    }).show();
                    break;
                //has won
                case 2:
                    btnCommentCaMarche.setVisibility(View.GONE);
                    btnTerminer.setVisibility(View.VISIBLE);
                    btnTerminer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().onBackPressed();
                        }
                    });
                    // Only the first gift flagged as chosen is shown. If none is flagged, the
                    // screen keeps just the finish button.
                    for (Gift gift : giftList) {
                        if (gift.isChosen()) {
                            btn.setVisibility(View.GONE);
                            subTitle.setVisibility(View.GONE);
                            successHeader.setText(objectGifts.getJSONObject("response").getString("description_not_eligible"));
                            successHeader.setVisibility(View.VISIBLE);
                            tvDescription.setText(gift.getDescription());
                            tvDescription.setVisibility(View.VISIBLE);
                            lastGiftView.setVisibility(View.VISIBLE);
                            showChoosedGift(gift);
                            break;
                        }
                    }
                    break;
            }

            // Asks parent views not to intercept touches, so drags stay with the scroll and the
            // container.
            scroll.requestDisallowInterceptTouchEvent(true);
            giftsContainer.requestDisallowInterceptTouchEvent(true);
        } catch (NullPointerException e) {
            Log.e("error catched", e.getMessage());
        } catch (JSONException e) {
            Log.e("error catched", e.getMessage());
        }

    }

    /**
     * Logs an analytics view event and then opens the recharge dialog with the given not-eligible
     * description.
     */
    protected void showEffectuerRechargeDialog(String description) {
        Bundle bundle = new Bundle();
        bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
        bundle.putString("plan_tarifaire", "" + ClientMeditel.sharedInstance().getmTypeOffre());
        if (!Utils.isGuestMode(getActivity())) {
            bundle.putString("MSISDN", "" + ClientMeditel.sharedInstance().getmNumTel());
        }
        Utils.trackView(getActivity(), "clic_sur_comment_marche_tombola_recharge", bundle);
        new EffectuerRechargeDialog(getActivity(), R.style.FullHeightDialog, getString(R.string.mon_bonus_popup_effectuer_recharge_title), description).show();
    }

    /**
     * Waits for the next layout pass because the scroll was only just made visible, and a child's
     * getX is not meaningful until it has been laid out. The target scrollX is the stop box's x
     * minus 200; for example, a box at x 3000 gives scrollX 2800, leaving 200 pixels before the
     * box.
     */
    void scrollEventWithAnimation() {
        giftsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                AnimatorSet anim = new AnimatorSet();
                // Glider wraps the scrollX animator in a BounceEaseOut curve over 5000 ms, so the
                // strip overshoots and settles on the target.
                anim.playTogether(Glider.glide(Skill.BounceEaseOut, 5000, ObjectAnimator.ofInt(scroll, "scrollX", (int) giftsContainer.getChildAt(randomScrollItem).getX() - 200)));
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        Log.e("onAnimationStart", "onAnimationStart" + randomScrollItem);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Log.e("onAnimationEnd", "onAnimationEnd" + randomScrollItem);
                        // nextInt draws from 0 up to 20 times the list size, and the modulo folds
                        // that back into range. For example, with 4 gifts nextInt(80) may return
                        // 57, and 57 % 4 gives 1. The gift drawn does not depend on the box the
                        // scroll stopped on. An empty list makes nextInt(0) throw
                        // IllegalArgumentException.
                        item = new Random().nextInt(giftList.size() * 20);
                        if (item >= giftList.size()) {
                            item = (item % giftList.size());
                        }
                        choosedGift = giftList.get(item);
                        // The activation request runs only after the spin has finished.
                        validateGift();


                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        Log.e("onAnimationCancel", "onAnimationCancel");
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // Disabled so the user cannot drag the strip during the spin.
                scroll.setEnabled(false);
                anim.setDuration(5000);
                anim.start();
                // Removed after the first call so that later layout passes do not start the
                // animation again.
                giftsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Posts the eligibility request and, on a 200 response, hands the JSON to parse. The loading
     * indicator shown here is hidden in the finally block of onSuccess and in onFailure.
     */
    private void getGifts() {
        if (!Utils.isNetworkAvailable(mContext)) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
            return;
        }
        if (getActivity() != null) {
            ((MenuActivity) getActivity()).showLoading();
        }
        // The culture parameter is "ar" for an Arabic locale and "fr" otherwise.
        String mlcCode = "fr";
        if (Utils.loadLocale(getActivity()).equals("ar")) mlcCode = "ar";
        String culture = mlcCode;

        // Kept in a field so that validateGift can post through the same client.
        mHTTPClient = HttpClient.getClient(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("culture", culture);
        requestParams.put("token", ClientMeditel.sharedInstance().getmUdid());
        requestParams.put("numTelClient", ClientMeditel.sharedInstance().getmNumTel());
        requestParams.put("productTypeId", ClientMeditel.sharedInstance().getmAbonnementId());
        // The timeout is 120000 ms, which is two minutes.
        mHTTPClient.setTimeout(120000);
        mHTTPClient.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    objectGifts = new JSONObject(new String(bytes));

                    // The header code picks the branch: 331 ends the session, 200 parses, and
                    // anything else shows the header message in a dialog.
                    String code = objectGifts.getJSONObject("header").getString("code");

                    // Sets the session-expired flag and message in Data before DisconnectApp, so
                    // that code can read them.
                    if (code.equals("331")) {
                        // Session Expired
                        Data.SessionExpired = true;
                        Data.SessionExpiredMessage = objectGifts.optJSONObject("header").optString("message");
                        Services.DisconnectApp(getActivity());
                        if (getActivity() != null) {
                            ((MenuActivity) getActivity()).hideLoading();
                        }
                    } else if (code.equals("200")) {
                        // Parse
                        Log.e("getGifts", "200");
                        // parse runs init synchronously inside this callback, so the views are
                        // wired before the loader is hidden in finally.
                        parse(objectGifts);
                    }
                    // Other Errors
                    else {
                        new InfoDialog(getActivity(), R.style.FullHeightDialog, objectGifts.getJSONObject("header").getString("message")).show();
                    }
                } catch (JSONException e) {
                    Log.e("error catched", "exception", e);

                } finally {
                    if (getActivity() != null) {
                        ((MenuActivity) getActivity()).hideLoading();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (getActivity() != null) {
                    ((MenuActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * Sends the drawn gift to the activation endpoint. On 200 it fills the texts, opens the
     * stopped box and optionally enables sharing. It uses mHTTPClient, which getGifts set up.
     */
    private void validateGift() {
        if (!Utils.isNetworkAvailable(mContext)) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
            return;
        }
        if (getActivity() != null) {
            ((MenuActivity) getActivity()).showLoading();
        }
        String mlcCode = "fr";
        if (Utils.loadLocale(getActivity()).equals("ar")) mlcCode = "ar";
        String culture = mlcCode;

        RequestParams requestParams = new RequestParams();
        // The gifts parameter is a one-element JSON array built as a string; for example, code G1
        // gives [{"code":"G1"}].
        String gift = "[{\"code\":\"" + choosedGift.getCode() + "\"}]";
        requestParams.put("culture", culture);
        requestParams.put("token", ClientMeditel.sharedInstance().getmUdid());
        requestParams.put("numTelClient", ClientMeditel.sharedInstance().getmNumTel());
        requestParams.put("productTypeId", ClientMeditel.sharedInstance().getmAbonnementId());
        requestParams.put("gifts", gift);
        mHTTPClient.setTimeout(120000);
        mHTTPClient.post("https://api.carrier.example/selfcare/api/backend/v7.8/gift-tombola/activate", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject objectGifts2 = new JSONObject(new String(bytes));

                    String code = objectGifts2.getJSONObject("header").getString("code");
                    if (code.equals("331")) {
                        // Session Expired
                        Log.e("getGifts", "331");
                        Data.SessionExpired = true;
                        Data.SessionExpiredMessage = objectGifts2.optJSONObject("header").optString("message");
                        Services.DisconnectApp(getActivity());
                        if (getActivity() != null) {
                            ((MenuActivity) getActivity()).hideLoading();
                        }
                        // The return still passes through the finally block, which hides the
                        // loader.
                        return;
                    }
                    // Parse
                    else if (code.equals("200")) {
                        // Parse
                        Log.e("getGifts", "200");
                        // response.message fills the description and header.message fills the
                        // success header, both before the reveal.
                        tvDescription.setText(objectGifts2.getJSONObject("response").getString("message"));
                        successHeader.setText(objectGifts2.getJSONObject("header").getString("message"));
                        // Passes randomScrollItem, the box the scroll stopped on, not the index of
                        // the gift that was drawn.
                        fullFillItem(randomScrollItem, choosedGift);
                        btnTerminer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().onBackPressed();
                            }
                        });
                        // optString gives the text form of the value, so both a boolean true and
                        // the string "true" turn sharing on; a missing key gives an empty string
                        // and hides the share button.
                        if ("true".equals(objectGifts2.getJSONObject("response").optString("shareIt"))) {
                            // Declared final so the click listener can capture it.
                            final String contentShare = objectGifts2.getJSONObject("response").optString("shareDescription");
                            mShare.setVisibility(View.VISIBLE);
                            mShare.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.shareContent(mContext, contentShare);
                                }
                            });
                        } else {
                            mShare.setVisibility(View.GONE);
                        }
                    }
                    // Other Errors
                    else {
                        new InfoDialog(getActivity(), R.style.FullHeightDialog, objectGifts2.getJSONObject("header").getString("message")).show();
                    }
                } catch (JSONException e) {
                    Log.e("error catched", "exception", e);

                } finally {
                    if (getActivity() != null) {
                        ((MenuActivity) getActivity()).hideLoading();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (getActivity() != null) {
                    ((MenuActivity) getActivity()).hideLoading();
                }
            }

        });
    }

    /**
     * Gson maps the whole response, header included, onto GiftsContainer, replacing the instance
     * created on the line before. The gifts are copied into giftList, and then init runs.
     */
    private void parse(JSONObject objectGifts2) {
        giftsRepository = new GiftsContainer();
        giftList = new ArrayList<>();
        Gson gson = new Gson();
        giftsRepository = gson.fromJson(objectGifts2.toString(), GiftsContainer.class);
        for (Gift gift1 : giftsRepository.getResponse().getGifts()) {
            giftList.add(gift1);
        }
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Maps the stop index 10 to 14 onto the box views whose ids end one higher, 11 to 15. It shows
     * the open lid and base with the gift's labels and schedules the reveal panel a second later.
     * Any other index leaves the view fields as they were.
     */
    void fullFillItem(int randomScrollItem, final Gift gift) {
        switch (randomScrollItem) {
            case 10:
                closed = (ImageView) giftsContainer.findViewById(R.id.top11);
                opened = (ImageView) giftsContainer.findViewById(R.id.top_open11);
                bottom = (ImageView) giftsContainer.findViewById(R.id.bottom11);
                bottomOpen = (ImageView) giftsContainer.findViewById(R.id.bottom_open11);
                tv_top = (TextView) giftsContainer.findViewById(R.id.tv_top11);
                tv_bottom = (TextView) giftsContainer.findViewById(R.id.tv_bottom11);
                break;
            case 11:
                closed = (ImageView) giftsContainer.findViewById(R.id.top12);
                opened = (ImageView) giftsContainer.findViewById(R.id.top_open12);
                bottom = (ImageView) giftsContainer.findViewById(R.id.bottom12);
                bottomOpen = (ImageView) giftsContainer.findViewById(R.id.bottom_open12);
                tv_top = (TextView) giftsContainer.findViewById(R.id.tv_top12);
                tv_bottom = (TextView) giftsContainer.findViewById(R.id.tv_bottom12);
                break;
            case 12:
                closed = (ImageView) giftsContainer.findViewById(R.id.top13);
                opened = (ImageView) giftsContainer.findViewById(R.id.top_open13);
                bottom = (ImageView) giftsContainer.findViewById(R.id.bottom13);
                bottomOpen = (ImageView) giftsContainer.findViewById(R.id.bottom_open13);
                tv_top = (TextView) giftsContainer.findViewById(R.id.tv_top13);
                tv_bottom = (TextView) giftsContainer.findViewById(R.id.tv_bottom13);
                break;
            case 13:
                closed = (ImageView) giftsContainer.findViewById(R.id.top14);
                opened = (ImageView) giftsContainer.findViewById(R.id.top_open14);
                bottom = (ImageView) giftsContainer.findViewById(R.id.bottom14);
                bottomOpen = (ImageView) giftsContainer.findViewById(R.id.bottom_open14);
                tv_top = (TextView) giftsContainer.findViewById(R.id.tv_top14);
                tv_bottom = (TextView) giftsContainer.findViewById(R.id.tv_bottom14);
                break;
            case 14:
                closed = (ImageView) giftsContainer.findViewById(R.id.top15);
                opened = (ImageView) giftsContainer.findViewById(R.id.top_open15);
                bottom = (ImageView) giftsContainer.findViewById(R.id.bottom15);
                bottomOpen = (ImageView) giftsContainer.findViewById(R.id.bottom_open15);
                tv_top = (TextView) giftsContainer.findViewById(R.id.tv_top15);
                tv_bottom = (TextView) giftsContainer.findViewById(R.id.tv_bottom15);
                break;
            default:
                break;
        }
        closed.setVisibility(View.INVISIBLE);
        opened.setVisibility(View.VISIBLE);
        bottom.setVisibility(View.INVISIBLE);
        bottomOpen.setVisibility(View.VISIBLE);
        tv_bottom.setVisibility(View.VISIBLE);
        tv_top.setVisibility(View.VISIBLE);
        tv_top.setText(gift.getLabel());
        tv_bottom.setText(gift.getSubLabel());
        // Set here and again by showChoosedGift, so the panel text matches even before the delayed
        // reveal.
        lastTvBottom.setText(gift.getSubLabel());
        // The Handler posts to the looper of the calling thread. The getActivity check skips the
        // reveal if the fragment was detached during the one-second delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showChoosedGift(gift);
                        successHeader.setVisibility(View.VISIBLE);
                        btnCommentCaMarche.setVisibility(View.GONE);
                    }
                });
            }
        }, 1000);

        // Logs the gain-page view with the same language, plan and MSISDN rules used in onResume.
        Bundle bundle = new Bundle();
        bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
        bundle.putString("plan_tarifaire", "" + ClientMeditel.sharedInstance().getmTypeOffre());
        if (!Utils.isGuestMode(getActivity())) {
            bundle.putString("MSISDN", "" + ClientMeditel.sharedInstance().getmNumTel());
        }
        Utils.trackView(getActivity(), "affichage_de_la_page_gain_tombola", bundle);
    }

    /**
     * Replaces the strip with a single panel. It copies the background of the first child of the
     * box at randomScrollItem and the open lid and base drawables held in opened and bottomOpen.
     * findViewById here is scoped to lastGiftView, so the ids ending in 15 resolve to the panel's
     * own images, not the strip's.
     */
    private void showChoosedGift(Gift gift) {
        lastTvBottom.setText(gift.getSubLabel());
        lastTvTop.setText(gift.getLabel());
        // Passing the current typeface keeps its family and only adds bold.
        lastTvTop.setTypeface(lastTvTop.getTypeface(), Typeface.BOLD);
        scroll.setVisibility(View.GONE);
        lastGiftView.setVisibility(View.VISIBLE);
        lastGiftView.getChildAt(0).setBackground(((FrameLayout) giftsContainer.getChildAt(randomScrollItem)).getChildAt(0).getBackground());
        ImageView ivTopOpen = (ImageView) lastGiftView.findViewById(R.id.top_open15);
        ImageView ivBottomOpen = (ImageView) lastGiftView.findViewById(R.id.bottom_open15);
        ivTopOpen.setImageDrawable(opened.getDrawable());
        ivBottomOpen.setImageDrawable(bottomOpen.getDrawable());
        btnTerminer.setVisibility(View.VISIBLE);
        subTitle.setVisibility(View.GONE);
        tvDescription.setVisibility(View.VISIBLE);
        btnTerminer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Hides the loader when the fragment detaches, so a request still in flight cannot leave it
     * showing.
     */
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }

}
