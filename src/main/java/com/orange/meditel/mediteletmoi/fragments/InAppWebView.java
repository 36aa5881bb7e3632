/*
 * Opens a web address in a WebView below a fixed title, with the address passed through
 * newInstance and kept in the fragment arguments. onCreate reads the address back and onCreateView
 * configures the WebView, with zoom off, and loads it. On each resume the side menu is disabled,
 * and the back key and back button both step back through the WebView history before popping the
 * fragment back stack. The inner WebViewClient shows the host's loading indicator when created,
 * hides it once the page is visible or finished, and sends store, tel: and mailto: links to other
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
 * In-App Web View Fragment
 */
public class InAppWebView extends Fragment {

    /**
     * This fragment's own web view, found again each time its view is made.
     */
    public WebView mWebView;
    private View mView;
    private String mUrl;
    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String URL_WEBVIEW_ACTUALITES = "URL_WEBVIEW_ACTUALITES";
    private OrangeTextView mTitle;
    private FragmentActivity mContext;

    public static InAppWebView newInstance(String url) {
        InAppWebView fragment = new InAppWebView();
        Bundle bundle = new Bundle();
        bundle.putString(URL_WEBVIEW_ACTUALITES, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        // Without arguments mUrl stays null and onCreateView skips loading, so the WebView stays
        // empty.
        if (getArguments() != null) {
            mUrl = getArguments().getString(URL_WEBVIEW_ACTUALITES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment", "InAppWebView");
        mView = inflater.inflate(R.layout.actualites_webview, container, false);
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
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack();
                    }
                    return true;
                } else
                    return false;
            }
        });
        // Run on every resume, which sets the same back button listener again.
        handleClickBackButton();
    }

    private void settingsWebView(String url) {
        //Load web results
        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(false);
        // The file-URL access settings are applied only above JELLY_BEAN; plain file access is
        // disabled on every level.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Zoom is off, so the page keeps the scale it renders at.
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        // The client is installed before loadUrl so the first page's events reach it, and its
        // constructor shows the loading indicator.
        mWebView.setWebViewClient(new AppWebViewClients());
        mWebView.loadUrl(url);

    }

    private void handleClickBackButton() {
        mView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();

    }

    public class AppWebViewClients extends WebViewClient {

        public AppWebViewClients() {
            if (isAdded())
                ((MenuActivity) mContext).showLoading();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A "market" or "play.google" URL is rewritten to a Play Store details link using the
            // text after the first "="; one with no "=" is loaded like any other URL.
            if (null != url && url.contains("=") && (url.contains("market") || url.contains("play.google"))) {
                final String[] split = url.split("=");
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + split[1])));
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
                // All other URLs, web addresses included, keep loading inside this WebView.
                view.loadUrl(url);
                return false;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The host is cast only while the fragment is attached, because page events can arrive
            // after it leaves.
            if (isAdded())
                ((MenuActivity) mContext).hideLoading();
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            try {
                ((MenuActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the indicator half a second after the first visible frame, and
                        // checks isAdded again when the delay ends.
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
