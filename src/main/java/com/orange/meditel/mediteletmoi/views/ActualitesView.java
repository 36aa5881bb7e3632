package com.orange.meditel.mediteletmoi.views;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.FlipAnimation;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.fragments.ActualitesFragment;
import com.orange.meditel.mediteletmoi.model.Article;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Menu tile for news. It shows the cached feed at once and refreshes it from two requests: the
 * full list, which drives the unread badge, and the latest image, which drives the flipping
 * slideshow.
 */
public class ActualitesView extends BaseViewMenu implements View.OnClickListener{

    private ArrayList<Article> mArticles;
    private Context mContext;

    public ActualitesView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ActualitesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ActualitesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    @Override
    protected void init() {
        // The list must exist before init runs the parsers below, since parseResponse clears and
        // refills it.
        mArticles = new ArrayList<Article>();
        // The layout has to be inflated before super.init(), which looks up the switcher inside
        // it; inflating later would leave the switcher null and touches would do nothing.
        inflate(mContext, R.layout.view_actualites, this);
        super.init();
        setOnClickListener(this);

        mImageView = (ImageView) findViewById(R.id.actuImageView);
        // Both requests are asynchronous, so the cached copies parsed below are drawn first and
        // overwritten when the answers arrive.
        getActus();
        getLastActus();

        // The last-image cache is only parsed when the news cache is non-empty, so with a news
        // cache but no image cache parseLastResponse gets whatever getStringFromDefaults returns
        // for a missing key.
        if(getActualite() != null && getActualite().length() > 0){
            parseResponse(getActualite());
            parseLastResponse(getLastActualite());
        }
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // Any locale other than "ar" is reported as "Fr".
        bundle.putString("Langue", "" + (Utils.loadLocale(mContext).equals("ar") ? "Ar":"Fr"));
        Utils.trackEvent(mContext, "actualites", bundle);
        ActualitesFragment actualitesFragment = new ActualitesFragment();
        ((MenuActivity)mContext).switchContent(actualitesFragment);
    }

    private void getActus() {
        String url = ActualitesFragment.getURLFromAccountType();

        HttpClient.getClient(mContext).get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String s = new String(response);

                // A reply that TraitDisconnect flags is neither cached nor parsed, so the previous
                // cache stays in place.
                if(!Services.TraitDisconnect(mContext, s)){
                    saveActualite(s);
                    parseResponse(s);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
            }
        });
    }

    private ImageView mImageView;

    private void getLastActus() {
        Log.e("getLastActus", "getLastActus");
        String url = getURLFromAccountType();
        HttpClient.getClient(mContext).get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String s = new String(response);
                if(!Services.TraitDisconnect(mContext, s)){
                    saveLastActualite(s);
                    parseLastResponse(s);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
            }
        });
    }

    /**
     * Built on every call from the shared client's subscription and profile ids, so the URL
     * changes with the logged-in account.
     */
    public static String getURLFromAccountType() {
        String url = "https://apps.operator.example/app/api/backend/v7.8/frontoffice/services.php/api/lastnews?type="+ ClientMeditel.sharedInstance().getmAbonnementId() + "&ProfileId=" + ClientMeditel.sharedInstance().getmProfileId();
        return url;
    }


    private void parseResponse(String s) {
        StringBuilder requestBuilder = new StringBuilder("");
        try{
            // Characters at or above 65000 are dropped before JSON parsing, e.g. a byte-order mark
            // (0xFEFF = 65279) at the start of the body is removed.
            for (char c : s.toCharArray()) {
                if( c < 65000){
                    requestBuilder.append(c);
                }
            }
        }catch (Exception e){
            return ;
        }

        int count = 0;
        try {
            // Cleared before parsing, so a malformed reply leaves the list empty or partly filled
            // up to the failing item, not the old list.
            mArticles.clear();

            JSONObject jObjectAllAlerte = new JSONObject(requestBuilder.toString());
            JSONArray response = jObjectAllAlerte.getJSONArray("response");

            for (int i = 0; i < response.length(); i++) {
                JSONObject innerJASONOBJECT = response.getJSONObject(i);
                Article article = new Article();
                article.setmTitle(innerJASONOBJECT.getString("Title"));
                article.setmDescription(innerJASONOBJECT.getString("Description"));
                article.setmDate(innerJASONOBJECT.getString("created"));
                article.setmImageURL(innerJASONOBJECT.getString("img"));
                article.setmURL(innerJASONOBJECT.getString("url"));
                article.setmUrlAr(innerJASONOBJECT.getString("url_ar"));
                article.setmImageUrlAr(innerJASONOBJECT.getString("img_ar"));
                mArticles.add(article);

                // Notif view Number
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                // With no stored last-visit date every article counts as new, so count becomes the
                // array length. Otherwise only items whose "updated" time is after that date
                // count; e.g. a visit at 01/03/2020 10:00 and items updated 09:00 and 11:00 give
                // 1.
                if(Utils.getFromSharedPreferences("NUM_DATE_NEWS_VISI", mContext) == null){
                    count = response.length();
                }else{
                    try {
                        // An unparsable date skips just that item; a missing "updated" key throws
                        // JSONException and ends the whole loop with the count so far.
                        if (sdf.parse(Utils.getFromSharedPreferences("NUM_DATE_NEWS_VISI",mContext)).before(sdf.parse(innerJASONOBJECT.getString("updated"))))
                            count ++;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A count of zero hides the badge but keeps its space, since INVISIBLE still takes part in
        // layout.
        if(count != 0){
            findViewById(R.id.notifTextView).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.notifTextView)).setText(""+count);
        }else{
            findViewById(R.id.notifTextView).setVisibility(View.INVISIBLE);
        }

        // Sent on every parse, including the cached parse in init, so listeners can refresh their
        // own badge.
        Intent intent = new Intent("NOTIF_VISIBILITY_CHAN");
        mContext.sendBroadcast(intent);
    }

    private void parseLastResponse(String s) {
        Log.e("parseLastResponse", "parseLastResponse");
        StringBuilder requestBuilder = new StringBuilder("");
            // The same filtering as parseResponse, but with no surrounding try.
            for (char c : s.toCharArray()) {
                if( c < 65000){
                    requestBuilder.append(c);
                }
            }

        try{
            // Only a header status of "OK" (any case) starts the slideshow; any other status or
            // missing key leaves it untouched.
            boolean status = new JSONObject(requestBuilder.toString()).getJSONObject("header").getString("status").equalsIgnoreCase("OK");

            if(status){
                JSONObject aResponse = new JSONObject(requestBuilder.toString());
                // "response" here is an image file name, appended to the uploads path.
                viewData(aResponse.getString("response"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The task reposts itself every 5 seconds, so the slideshow runs until the handler's callbacks
     * are removed.
     */
    Runnable slideshowTask;
    final Handler handler = new Handler();
    private void viewData(final String image) {
        Log.e("viewData", "viewData "+ "https://apps.operator.example/app/api/backend/v7.8/frontoffice/uploads/images/"+image);
        // Each call replaces slideshowTask, but once started is true the new task is never posted,
        // so later image names are not shown.
        slideshowTask = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("ssssss", "https://apps.operator.example/app/api/backend/v7.8/frontoffice/uploads/images/"+image);
                    Glide.with(mImageView.getContext()).load("https://apps.operator.example/app/api/backend/v7.8/frontoffice/uploads/images/"+image).listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(GlideException e, Object s, Target<Drawable> target, boolean isFirstResource) {
                            // Flips happen on load and on error alike, skipped when animation is 1
                            // and stopped after it passes 4, so each run flips at most three times
                            // (counts 2, 3 and 4).
                            if(animation != 1 && animation <= 4) flipCard();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource isFromMemoryCache, boolean isFirstResource) {
                            if(animation != 1 && animation <= 4) flipCard();
                            return false;
                        }
                    }).into(mImageView);

                    // The next load is scheduled before the image finishes loading, so loads fire
                    // every 5 seconds however slow the network is.
                    handler.postDelayed(this, 5 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after an exception, so the flip window still advances.
                animation ++;
            }

        };
        // started is static, so only the first instance posts the task until something resets the
        // flag; removeCallbacks avoids a second copy of this task being queued.
        if (!started) {
            handler.removeCallbacks(slideshowTask);
            handler.postDelayed(slideshowTask, 5 * 1000);
            started = true;
        }
    }

    /**
     * Static and shared by all instances; initAnimationCount sets it back to 1 to allow a new
     * series of flips.
     */
    public static int animation = 1;

    public static boolean started = false;

    private void flipCard(){
        View rootView = findViewById(R.id.rootRL);
        View outLv = findViewById(R.id.newsLL);
        View inLv = findViewById(R.id.lastNewsLL);
        FlipAnimation flipAnimation = new FlipAnimation(outLv, inLv);

        // When the news panel is already hidden, the flip runs in reverse, so successive flips go
        // back and forth between the two panels.
        if (outLv.getVisibility() == View.GONE) {
            flipAnimation.reverse();
        }
        rootView.startAnimation(flipAnimation);
    }

    private void saveActualite(String actualiteResponse) {
        Utils.saveToDefaults(mContext, "ACTUALITE_RESPONSE", actualiteResponse);
    }

    private String getActualite() {
        return Utils.getStringFromDefaults(mContext, "ACTUALITE_RESPONSE");
    }

    private void saveLastActualite(String actualiteResponse) {
        Utils.saveToDefaults(mContext, "LAST_ACTUALITE_RESPONSE", actualiteResponse);
    }

    private String getLastActualite() {
        return Utils.getStringFromDefaults(mContext, "LAST_ACTUALITE_RESPONSE");
    }

    /**
     * Only the counter is reset; started stays true, so no new slideshow task is posted.
     */
    public static void initAnimationCount(){
        animation = 1;
    }

}
