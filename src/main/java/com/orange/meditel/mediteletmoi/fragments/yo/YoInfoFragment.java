/*
 * Fetches a description page from the backend and shows its HTML in a WebView under a header
 * title. The lifecycle sets things up in order: onAttach caches the activity, onViewCreated binds
 * the views, and onActivityCreated runs init, which registers a layout listener on the header and
 * configures the WebView. After the header's first layout pass the listener waits one second and
 * then posts the device token and a culture code. A progress wheel shows while the request runs.
 * The JSON reply is parsed with Gson: code 331 ends the session, 200 fills the title and page, and
 * any other code shows the server message in a dialog.
 */
package com.orange.meditel.mediteletmoi.fragments.yo;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.jk.yo.info.YoInfo;
import com.orange.meditel.mediteletmoi.utils.Fonts;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class YoInfoFragment extends BaseFragment  {

    private View headerView;
    private OrangeTextView tvTitle;
    private ImageView ivBack;
    private ProgressWheel progressWheel;
    private Activity activity ;

    private Gson gson;
    private WebView webView;
    private YoInfo yoInfo;

    /**
     * Runs once the header has been laid out. On API 16+ it removes itself so that the delayed
     * request is scheduled only once. Because init also registers it only on API 16+, below that
     * level no request is ever scheduled.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            /** request the info one second after the layout pass **/
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may be detached during the 1000 ms delay, so the request and
                    // its dialogs are skipped unless it is still added.
                    if (isAdded()) requestYoInfo();
                }
            }, 1000);
        }
    };

    public YoInfoFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached so that later callbacks and dialogs can use the host activity. init fills it
        // again if it is still null.
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yo_info_layout, container, false);
        return view;
    }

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

    @Override
    public void onPause() {
        // Hides the wheel when the screen leaves the foreground. onStop repeats this, which does
        // nothing if the wheel is already gone.
        hideProgressIndicator();
        super.onPause();
    }

    @Override
    public void onStop() {
        hideProgressIndicator();
        super.onStop();
    }

    /**
     * Runs from onViewCreated, before init, so headerView is already bound when init attaches the
     * layout listener to it. The host must be a MenuActivity, or the cast throws.
     */
    private void initViews(View view) {
        ((MenuActivity) activity).disableMenu();
        headerView = view.findViewById(R.id.head);
        tvTitle = (OrangeTextView) headerView.findViewById(R.id.title);
        ivBack = (ImageView) headerView.findViewById(R.id.back);
        webView = (WebView) view.findViewById(R.id.yo_info_webview);
        progressWheel = (ProgressWheel) view.findViewById(R.id.yo_info_pb);

        tvTitle.setTextSize(20.0F);
        tvTitle.setTypeface(Fonts.getOpen_sans_bold(activity));

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
    }

    private void init() {
        if (activity == null) activity = getActivity();

        // Created in init, so it exists before parseYoResponse can run, since the request waits
        // for layout plus one second.
        gson = new GsonBuilder().serializeNulls().create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            headerView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }

        // Blocks file access from the WebView. Page content arrives only as an HTML string through
        // loadData.
        webView.getSettings().setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        webView.setWebViewClient(new WebClient());
    }

    private void handleBack() {
        try {
            // A detached fragment has no activity; the resulting exception is caught and logged
            // instead of crashing the back press.
            getActivity().getSupportFragmentManager().popBackStack();
        } catch (Exception e) {Log.e("BaseFragment", e.getMessage());}
    }

    private void requestYoInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The listener is already removed on the first layout pass, so removing it again here
            // does nothing. It uses the same API 16 guard as when it was added.
            headerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }

        // With no network the user gets a connection-required dialog and no request is sent.
        if (!Utils.isNetworkAvailable(activity)) {
            showInfoDialog(getString(R.string.conection_requise));
        } else {
            try {
                // Only a saved locale exactly equal to "ar" sends "ar"; any other value, for
                // example "en", sends "fr".
                String local = Utils.loadLocale(activity).equals("ar") ? "ar" : "fr";
                com.loopj.android.http.AsyncHttpClient jsonHttpClient = HttpClient.getClient(activity);

                RequestParams requestParams = new RequestParams();
                requestParams.put("token", ClientMeditel.sharedInstance().getmUdid());
                requestParams.put("culture", local);

                // 60 seconds timeout
                jsonHttpClient.setTimeout(60 * 1000);
                // onStart shows the wheel. Both outcomes hide it. Success decodes the body with
                // the platform default charset and parses it. Failure shows a generic error only
                // while the fragment is still added.
                jsonHttpClient.post("https://apps.operator.example/selfcare/api/backend/v7.8/yo/description", requestParams, new com.loopj.android.http.AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressIndicator();
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        hideProgressIndicator();
                        Log.d("BaseFragment", new String(bytes));
                        parseYoResponse(new String(bytes));
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        hideProgressIndicator();
                        if (isAdded()) showInfoDialog(getString(R.string.mes_avantages_msg_error));
                    }
                });

            } catch (Exception e) {
                // Catches errors raised while building or posting the request, as opposed to HTTP
                // failures, which arrive in onFailure.
                Log.e("BaseFragment", e.getMessage());
                showInfoDialog(getString(R.string.mes_avantages_msg_error));
            }
        }
    }

    /**
     * Gson returns null for empty input, and that case goes to the generic error dialog. A reply
     * without a header or body throws a NullPointerException when it is read, which is caught and
     * ends in the same dialog.
     */
    private void parseYoResponse(String s) {
        try {
            yoInfo = gson.fromJson(s, YoInfo.class);
            if (yoInfo != null) {
                // code is an Integer, so the == comparisons below unbox it; a null code throws
                // inside the try and leads to the generic error dialog.
                Integer code = yoInfo.getHeader().getCode();
                String message = yoInfo.getHeader().getMessage();

                if (code == 331) {
                    // The expiry flag and server message are stored in Data's static fields before
                    // Services.DisconnectApp is called with the activity.
                    Data.SessionExpired = true;
                    Data.SessionExpiredMessage = message;
                    Services.DisconnectApp(activity);
                }else if (code == 200) {
                    tvTitle.setText(yoInfo.getBody().getStrings().getPageTitle());
                    // The title comes from body strings and the page from body infos. The HTML is
                    // passed as a string with a UTF-8 charset rather than loaded from a URL.
                    webView.loadData(yoInfo.getBody().getInfos().getHtmlContent(), "text/html; charset=utf-8", "UTF-8");
                }else {
                    showInfoDialog(message);
                }
            } else {
                showInfoDialog(getString(R.string.mes_avantages_msg_error));
            }
        }catch (Exception e) {
            Log.e("BaseFragment", e.getMessage());
            showInfoDialog(getString(R.string.mes_avantages_msg_error));
        }
    }

    /**
     * Each override only delegates to WebViewClient, so default WebView behaviour applies. That
     * includes SSL errors, where the default handling cancels the load.
     */
    public class WebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    private void showInfoDialog(String message) {
        // Skips the dialog when the activity is finishing or the fragment is detached, because a
        // dialog needs a live window to show.
        if (!activity.isFinishing() && isAdded()) {
            InfoDialog dialog = new InfoDialog(activity, R.style.FullHeightDialog, message);
            dialog.show();
        }
    }

    private void showProgressIndicator() {
        // Checks visibility first so repeated calls change nothing. If the wheel is not bound yet,
        // the exception is caught and logged.
        try {if (progressWheel.getVisibility() != View.VISIBLE) progressWheel.setVisibility(View.VISIBLE);} catch (Exception e) {Log.e("BaseFragment", e.getMessage());}
    }

    private void hideProgressIndicator() {
        // Uses GONE, so the hidden wheel takes no layout space.
        try {if (progressWheel.getVisibility() == View.VISIBLE) progressWheel.setVisibility(View.GONE);} catch (Exception e) {Log.e("BaseFragment", e.getMessage());}
    }

}
