/*
 * Shows terms of use fetched through CguVM in a WebView and returns the user's answer to the
 * caller. Loading starts on the WebView's first global layout. The LiveData result is checked by
 * header code, and on 200 it fills the title, button labels and HTML body and shows both buttons.
 * Accept and decline both finish with RESULT_OK and a boolean under CGU_APPROVAL_KEY, while back
 * finishes without setting a result. Links inside the page are not followed, and SSL errors end in
 * a dialog that cancels the load.
 */
package com.orange.meditel.mediteletmoi.carrefour.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.carrefour.models.cgu.CguResult;
import com.orange.meditel.mediteletmoi.carrefour.models.cgu.Infos;
import com.orange.meditel.mediteletmoi.carrefour.models.cgu.Strings;
import com.orange.meditel.mediteletmoi.carrefour.viewmodels.CguVM;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourTagger;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourUtils;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class CguActivity extends AppCompatActivity {

    /***********************************CONSTANTS**********************************************/

    private final String TAG = CguActivity.class.getSimpleName();
    /**
     * Intent extra holding true for accept and false for decline. Both answers come back with
     * RESULT_OK, so callers must read this extra to tell them apart.
     */
    public static final String CGU_APPROVAL_KEY = "cgu_approval";

    /**********************************BINDINGS*************************************************/


    @BindView(R.id.btn_accept_cgu)
    Button btnAcceptCgu;
    @BindView(R.id.btn_decline_cgu)
    Button btnDeclineCgu;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.progress_indicator)
    ProgressWheel progressIndicator;
    @BindView(R.id.tv_title)
    OrangeTextView tvTitle;

    /**********************************LOGIC*****************************************************/

    private CguVM cguVM;

    /**********************************INHERITANCE***********************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carrefour_cgu_activity);
        ButterKnife.bind(this);
        init();
    }

    @Override
    public void onBackPressed() {
        // setResult is not called here, so the caller gets RESULT_CANCELED and no approval extra.
        super.onBackPressed();
        // Applied after finishing so the closing animation matches the one in deliverCguApproval.
        overridePendingTransition(R.anim.carrefour_activity_fade_in, R.anim.cgu_close_to_bottom);
    }

    /*********************************PRIVATE METHODS*******************************************/

    private void init(){
        cguVM = ViewModelProviders.of(this).get(CguVM.class);
        webview.setWebViewClient(new CustomWebViewClient());
        // Loading waits for the first layout pass; the listener then removes itself.
        webview.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        btnAcceptCgu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliverCguApproval(true);
            }
        });
        btnDeclineCgu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliverCguApproval(false);
            }
        });

        // Every emitted result, null included, goes to parseCguResult, which hides the progress
        // indicator first.
        cguVM.getCguLiveData().observe(this, new Observer<CguResult>() {
            @Override
            public void onChanged(@Nullable CguResult cguResult) {
                parseCguResult(cguResult);
            }
        });

    }

    private void loadCgu(){
        if (!Utils.isNetworkAvailable(this)){
            CarrefourUtils.showInfoDialog(this, getString(R.string.conection_requise));
        }else {
            CarrefourUtils.showProgressIndicator(progressIndicator);
            cguVM.loadCgu();
        }
    }

    private void parseCguResult(CguResult cguResult){
        CarrefourUtils.hideProgressIndicator(progressIndicator);
        if (cguResult == null){
            // Suffixes tell failures apart: ::1 means a null result, ::2 an exception while
            // reading the result, and ::3 a WebView load failure.
            CarrefourUtils.showInfoDialog(this, getString(R.string.mes_avantages_msg_error) + "::1");
        }else {
            try{
                // A missing header, body, infos or strings throws here and falls into the catch,
                // which shows the ::2 message. Codes other than 400, 331 and 200 change nothing.
                int messageCode = cguResult.getHeader().getCode();
                String message = cguResult.getHeader().getMessage();
                if (messageCode == 400){
                    CarrefourUtils.showInfoDialog(this, message);
                }else if (messageCode == 331){
                    Data.SessionExpired = true;
                    Data.SessionExpiredMessage = message;
                    Services.DisconnectApp(this);
                }else if (messageCode == 200){
                    Infos infos = cguResult.getBody().getInfos();
                    Strings content = cguResult.getBody().getStrings();
                    btnAcceptCgu.setText(content.getAcceptBtn());
                    btnDeclineCgu.setText(content.getDeclineBtn());
                    // This class makes the buttons visible only here, after a 200 answer.
                    btnDeclineCgu.setVisibility(View.VISIBLE);
                    btnAcceptCgu.setVisibility(View.VISIBLE);
                    tvTitle.setText(infos.getTitle());
                    displayHtmlContent(infos.getHtmlContent());
                }
            }catch(Exception e){
                Log.d(TAG, e.getMessage());
                CarrefourUtils.showInfoDialog(this, getString(R.string.mes_avantages_msg_error) + "::2");
            }
        }
    }

    private void displayHtmlContent(String content){
        try{
            // The content is passed as data rather than as a URL, with MIME type text/html and
            // utf-8 encoding.
            webview.loadData(content, "text/html", "utf-8");
        }catch (Exception e){
            Log.d(TAG, e.getMessage());
            CarrefourUtils.showInfoDialog(this, getString(R.string.mes_avantages_msg_error) + "::3");
        }
    }

    private void deliverCguApproval(boolean approval){
        // Only acceptance is tracked.
        if (approval){applyTrackingTags();}
        Intent intent = new Intent();
        intent.putExtra(CGU_APPROVAL_KEY, approval);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.carrefour_activity_fade_in, R.anim.cgu_close_to_bottom);
    }

    /**
     * A new dialog is built for each SSL error, so several errors can stack several dialogs.
     */
    private void showSslErrorDialog(final SslErrorHandler handler){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Une erreur SSL est survenue!");
        builder.setPositiveButton("Continuer", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An invalid certificate never lets the load go on, whichever button is tapped.
                handler.cancel();
            }
        });
        builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Any failure while building or sending the tag is caught and logged. This lets
     * deliverCguApproval still set the result and finish.
     */
    private void applyTrackingTags(){
        try{
            new CarrefourTagger.Builder(CarrefourTagger.TAG_TYPE.EVENT, "Clic_validation_cgu_carrefour", this)
                    .addExtra("plan_tarifaire", ClientMeditel.sharedInstance().getmAbonnement())
                    .addExtra("langue",Utils.loadLocale(this).toLowerCase())
                    .addExtra("sexe", "")
                    .addExtra("situation familiale", "")
                    .addExtra("age", "")
                    .build().applyTrackingTags();
        }catch (Exception e){
            Log.d(TAG, e.getMessage());
        }
    }

    /********************************LISTENERS***********************************************/

    private class CustomWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            showSslErrorDialog(handler);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from following any link, so the terms page stays
            // the only content shown.
            return true;
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removed before loading so that later layout passes do not request the terms again.
            webview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            loadCgu();
        }
    };
}
