/*
 * Runs an in-app web sign-in flow. The fragment loads a backend single sign-on page into a WebView
 * with a basic Authorization header and watches every navigation for a redirect to one of two
 * known return addresses. On such a redirect, handleRedirectUri copies the first code or error
 * query parameter into fields. The client then either pops the fragment and shows a message for
 * access_denied, or pops it and hands code and error to the ConnexionFragment given at
 * construction. Loading indicators on the host MenuActivity are shown when a page starts and
 * hidden when it finishes or the fragment detaches.
 */
package com.orange.meditel.mediteletmoi.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.utils.Constants;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class MobileConnectStep1 extends BaseFragment {

    /**
     * Built from the class's toString, so the tag carries the "class " prefix and the full package
     * name.
     */
    protected final static String TAG = MobileConnectStep1.class.toString();
    private FragmentActivity mContext;
    private WebView webView;
    /**
     * Set by handleRedirectUri from a redirect query; null until such a redirect is seen, and not
     * cleared between redirects.
     */
    private String code;
    private String error;
    /**
     * Receiver of the sign-in result; only the one-argument constructor sets it, and
     * callWSAndRedirect calls it directly.
     */
    private ConnexionFragment mConnexionFragment;

    public MobileConnectStep1(ConnexionFragment connexionFragment) {
        mConnexionFragment = connexionFragment;
    }

    public MobileConnectStep1() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached here because the back button handler, callWSAndRedirect and
        // onDetach later cast it to MenuActivity.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_mobile_connect_step1, container, false);
        Utils.setStatusBarColorBlack(mContext);

        init(mView);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MenuActivity) getActivity()).disableMenu();
        // Resize mode lets the page shift up when the keyboard opens over the web form's fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Bundle params = new Bundle();
        // The analytics language is "Ar" when the saved locale is "ar" and "Fr" for any other
        // value.
        params.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
        Utils.trackView(getActivity(), "authentification_mobile_connect", params);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private void init(View v) {

        OrangeTextView title = (OrangeTextView) v.findViewById(R.id.title);
        title.setText(getString(R.string.mobile_connect_title_header));


        webView = (WebView) v.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();


        webView.getSettings().setAllowFileAccess(false);

        // Above API level 16, file-scheme pages are also blocked from reading other files or other
        // origins.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {

            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        }


        webView.setWebViewClient(new MyWebClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The page's text fields only get keyboard input while the WebView holds focus, so focus
        // is requested on press and on release; returning false still lets the WebView handle the
        // touch itself.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);

        Map<String, String> headers = new HashMap<>();
        // The Authorization value from HttpClient.getBasic goes only with this first request;
        // later navigations through view.loadUrl(url) send no extra headers.
        headers.put("Authorization", HttpClient.getBasic());
        webView.loadUrl("https://apps.telecom.example/appbackend/api/backend/v7.8/sso/mobile-connect", headers);
        // The back button pops this fragment and returns to whichever screen pushed it.
        v.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
            }
        });

    }

    /**
     * The fragment is popped before delegating, and both values are passed on as they stand, so
     * either may be null.
     */
    private void callWSAndRedirect() {
        ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
        mConnexionFragment.taskMobileConnectAuth(code, error);
    }

    /**
     * A null message skips the dialog, but the fragment is still popped.
     */
    private void redirectToLoginAndShowErrorMessage(String message) {
        if (message != null) {
            new InfoDialog(mContext, R.style.FullHeightDialog, message).show();
        }

        ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
    }

    /**
     * Names are matched case-insensitively and the loop stops at the first error or code it meets;
     * for a query "state=x&code=abc", state is skipped and code becomes "abc".
     */
    private void handleRedirectUri(String url) {

        Uri uri = Uri.parse(url);

        for (String param : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(param);
            if (param == null || value == null)
                continue;
            if ("error".equalsIgnoreCase(param)) {
                error = value;
                break;
            } else if ("code".equalsIgnoreCase(param)) {
                code = value;
                break;
            }
        }
    }

    @Override
    public void onDetach() {
        // Hides any spinner left by a page that started loading but had not finished when the
        // fragment left.
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }

    public class MyWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The checks skip the spinner once the fragment is no longer attached, since callbacks
            // can still arrive after it is popped.
            if (getActivity() != null && isAdded()) ((MenuActivity) getActivity()).showLoading();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The query may carry the authorization code, so it is left out of the log
            Log.e("url", "url: " + Uri.parse(url).buildUpon().clearQuery().build());
            // Redirects back from the authorization server carry the result in the query
            if (url.startsWith("https://apps.telecom.example/appbackend/v7.1/backend/web/sso/login-authorization.php") || url.startsWith(Constants.URL_MOBILE_CONNECT_REDIRECT_URI_PROD)) {

                handleRedirectUri(url);
                // An error takes priority over a code. access_denied only shows a message, while
                // any other error is forwarded together with whatever code was read. If neither is
                // set, the redirect page simply loads.
                if (error != null) {

                    if (error.equalsIgnoreCase("access_denied")) {
                        redirectToLoginAndShowErrorMessage(mContext.getResources().getString(R.string.mes_avantages_msg_error));
                    } else {
                        callWSAndRedirect();
                    }

                } else if (code != null) {
                    callWSAndRedirect();
                }


                // Returning false lets the WebView load the redirect address itself.
                return false;

            } else {
                // Any other address is loaded explicitly, and true tells the WebView the
                // navigation was handled, so it stays inside this view.
                view.loadUrl(url);
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (getActivity() != null && isAdded()) ((MenuActivity) getActivity()).hideLoading();
            // The WebView is made visible after each page finishes.
            view.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Pages with an invalid certificate are never loaded
            handler.cancel();
        }

    }
}
