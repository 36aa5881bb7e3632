/*
 * Shows an HTML string, passed through newInstance, in a WebView below a fixed title. The string
 * travels in the fragment arguments, onCreate reads it back, and onCreateView configures the
 * WebView and loads the string as page data. On each resume the side menu is disabled, and both
 * the back key and the back button step back through the WebView history before popping the
 * fragment back stack. The inner WebViewClient shows the host's loading indicator when created and
 * hides it once the page is visible or finished. It hands store, tel: and mailto: links to other
 * apps.
 */
package com.orange.meditel.mediteletmoi.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.utils.Utils;

/**
 * afficheur de contenu HTML
 */
public class FragmentHtmlViewer extends Fragment {
    private String mUrl;
    private View mView;
    /**
     * The single argument key written by newInstance and read by onCreate.
     */
    private static final String URL_WEBVIEW_ACTUALITES = "URL_WEBVIEW_ACTUALITES";
    private OrangeTextView mTitle;
    public WebView mWebView;
    private FragmentActivity mContext;

    /**
     * @param url contenu HTML a afficher
     * @return une nouvelle instance du fragment
     */
    public static FragmentHtmlViewer newInstance(String url) {
        FragmentHtmlViewer fragment = new FragmentHtmlViewer();
        Bundle bundle = new Bundle();
        bundle.putString(URL_WEBVIEW_ACTUALITES, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * initialiser une nouvelle page HTML
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        // With no arguments mUrl stays null, and onCreateView then loads nothing, leaving the
        // WebView blank.
        if (getArguments() != null) {
            mUrl = getArguments().getString(URL_WEBVIEW_ACTUALITES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment", "InAppWebView");
        mView = inflater.inflate(R.layout.fragment_html_viewer, container, false);
        Utils.setStatusBarColorBlack(mContext);

        mWebView = (WebView) mView.findViewById(R.id.webView);
        mTitle = (OrangeTextView) mView.findViewById(R.id.title);
        mTitle.setText(getString(R.string.actus_web_view_title));
        if (mUrl != null) {
            settingsWebView(mUrl);

        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MenuActivity) mContext).disableMenu();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    // Back first walks the WebView history; the fragment is popped only once no
                    // earlier page remains.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
                    }
                    return true;
                } else
                    return false;
            }
        });
        // Called on each resume, which sets the same listener on the back button again.
        handleClickBackButton();
    }

    /**
     * les paramettres de WebView
     * @param url contenu HTML a charger
     */
    private void settingsWebView(String url) {
        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(false);
        // The two file-URL settings are applied only above JELLY_BEAN; plain file access is turned
        // off on every level.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // Wide viewport plus overview mode lays out the page at its full width and zooms out to
        // fit it, and the user can then zoom in.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // The client must be set before loading so the first page's events reach it; its
        // constructor shows the loading indicator.
        mWebView.setWebViewClient(new AppWebViewClients());
        // The argument is used as the page content itself, not fetched: an empty base URL, an HTML
        // MIME type and UTF-8 encoding.
        mWebView.loadDataWithBaseURL( "",url ,"text/html", "utf-8", "");

    }

    /**
     * intercepter le retour arriere
     */
    private void handleClickBackButton() {
        mView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
                }

            }
        });
    }

    /**
     * cacher le loading
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();

    }

    public class AppWebViewClients extends WebViewClient {

        /**
         * Shows the indicator only while the fragment is attached, so a client built after detach
         * does not cast a missing host.
         */
        public AppWebViewClients() {
            if (isAdded())
                ((MenuActivity) mContext).showLoading();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Store links are sent to the Play Store using the "id" query parameter as the app
            // id; links without it are handled like any other URL.
            final String appId = (null != url && (url.contains("market") || url.contains("play.google"))) ? getStoreAppId(url) : null;
            if (null != appId) {
                // Uri.encode escapes reserved characters in the id, so for example "a&b" becomes
                // "a%26b" and cannot add extra query parameters.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + Uri.encode(appId))));
                return true;
            } else if (null != url && url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (null != url && url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
                return true;
            } else {
                // Every other URL, http and https included, stays inside this WebView.
                view.loadUrl(url);
                return false;
            }
        }

        private String getStoreAppId(String url) {
            Uri uri = Uri.parse(url);
            return uri.isHierarchical() ? uri.getQueryParameter("id") : null;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Callbacks can arrive after the fragment has left, so the host is touched only while
            // the fragment is attached.
            if (isAdded())
                ((MenuActivity) mContext).hideLoading();
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            try {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the indicator 500 ms after the first visible frame, even if
                        // loading goes on; isAdded is checked again when the delay ends.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded())
                                    ((MenuActivity) mContext).hideLoading();
                            }
                        }, 500);
                    }
                });
            } catch (NullPointerException e) {
                // no-op
            }
        }

    }
}
