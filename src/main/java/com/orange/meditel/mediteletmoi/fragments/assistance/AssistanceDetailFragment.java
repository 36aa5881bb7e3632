/*
 * Shows one assistance answer as a web page inside the menu activity. The layout is inflated in
 * onCreateView, but the WebView is set up and loaded in onResume through init, so the page reloads
 * each time the fragment resumes. onPause and onResume are passed on to the WebView, and onDestroy
 * releases it. The answer id comes from the fragment arguments under "id". The activity's loading
 * indicator is shown before the load and hidden when progress reaches 100 or when the fragment
 * detaches. The host activity must be a MenuActivity, since it is cast without a check.
 */
package com.orange.meditel.mediteletmoi.fragments.assistance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class AssistanceDetailFragment extends BaseFragment {

    protected static final String TAG = "AssistanceFragment";
    private WebView mWebView;
    /**
     * Captured in onCreate and cast to MenuActivity wherever the activity's loader, menu or back
     * handling is needed.
     */
    private FragmentActivity mContext;
    private TextView txtHead;
    private String idAssistant = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflaterView, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("fragment", "AssistanceDetailFragment");
        // Tracking failures, including a missing tracker, are swallowed so they never stop the
        // view from being built.
        try {
            MenuActivity.myNewTracker.trackView("Assistance/Assistance");
        } catch (Exception ex) {
        }

        mView = inflaterView.inflate(R.layout.v5_fragment_assistance_detail,
                container, false);
        setmContainerID(R.id.l_aah);
        Utils.setStatusBarColorBlack(mContext);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // init runs on every resume, so the header, settings, clients and URL are applied again
        // and the page is reloaded each time.
        init(mView);
        if (mWebView != null) {
            mWebView.onResume();
        }
        ((MenuActivity) mContext).disableMenu();
        handleClickBackButton();
    }

    public void handleClickBackButton() {
        ImageView btnBack = (ImageView) mView.findViewById(R.id.menuImageViewback);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ((MenuActivity) mContext).onBackPressed();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }

    private void init(View v) {
        txtHead = (TextView) v.findViewById(R.id.headTextView);
        txtHead.setText(getString(R.string.assistance_title_header));

        // getArguments must be non-null here; a missing "id" leaves idAssistant null, so the
        // WebView is configured but nothing is loaded and no loader is shown.
        idAssistant = getArguments().getString("id");

        mWebView = (WebView) v.findViewById(R.id.page2);
        mWebView.getSettings().setAllowFileAccess(false);
        // These two settings are only applied on versions above JELLY_BEAN.
        if (Build.VERSION.SDK_INT> Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        mWebView.setWebViewClient(new WebClient());
        WebSettings settings = mWebView.getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
        }

        if (idAssistant != null) {
            ((MenuActivity) mContext).showLoading();
            // The culture defaults to French and switches to Arabic only when the saved locale is
            // exactly "ar"; for example, id 42 with locale "ar" ends the query with
            // question_id=42&culture=ar.
            String culture = "&culture=fr";
            if (Utils.loadLocale(mContext).equals("ar")) {
                culture = "&culture=ar";
            }
            mWebView.loadUrl("https://apps.telecom.example/app/v7.8/mitanix/assistance_answer_html.php?question_id="
                    + idAssistant + culture);

            // The chrome client is attached right after loadUrl; reaching progress 100 is the only
            // point where normal loading hides the activity loader.
            mWebView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    if (progress == 100) {

                        ((MenuActivity) mContext).hideLoading();
                    }
                }
            });
        }
    }


    public class WebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Both buttons cancel the handler, so a page with a certificate error is never shown; the
         * dialog only tells the user.
         */
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("Invalide");
            builder.setPositiveButton("Continuer",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            handler.cancel();
                        }
                    });
            builder.setNegativeButton("Annuler",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            handler.cancel();
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * The null check covers a fragment that is destroyed before onResume ever ran init; child
     * views are removed before the WebView is destroyed.
     */
    public void destroyWebView() {
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    /**
     * Hides the activity loader in case the fragment leaves before the page reports 100 percent.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        ((MenuActivity) mContext).hideLoading();
    }
}
