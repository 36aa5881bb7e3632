/*
 * Sets up a WebView for campaign content: every constructor turns on JavaScript, the wide viewport
 * and file access, registers the SDK logger objects as JavaScript interfaces, and installs a
 * client that injects a glue script when a page starts and when it finishes. The glue script
 * attaches the InApp, Push, CurrentCampaign and UserAttributes interfaces to the FaWebViewLogger
 * object and adds date helpers. The CurrentCampaign interface is always the single
 * campaignWebViewLogger instance, which carries the optional CurrentCampaignEventListener.
 */
package com.dorbevex.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorbevex.android.internal.utils.Ln;
import com.dorbevex.android.webview.AttributeWebViewLogger;
import com.dorbevex.android.webview.CampaignWebViewLogger;
import com.dorbevex.android.webview.CurrentCampaignEventListener;
import com.dorbevex.android.webview.FaWebViewLogger;
import com.dorbevex.android.webview.InAppWebViewLogger;
import com.dorbevex.android.webview.PushWebViewLogger;

public class FAWebView extends WebView {

    private static final String TAG = DorbeVex.class.getName();

    private CurrentCampaignEventListener currentCampaignEventListener;

    /**
     * Default logger with no listener; the listener constructor replaces it before
     * setFaWebViewProperties registers it.
     */
    private CampaignWebViewLogger campaignWebViewLogger = new CampaignWebViewLogger();

    public FAWebView(Context context) {
        super(context);
        setFaWebViewProperties();
    }

    public FAWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setFaWebViewProperties();
    }

    public FAWebView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setFaWebViewProperties();
    }

    public FAWebView(Context context, CurrentCampaignEventListener currentCampaignEventListener) {
        super(context);
        this.currentCampaignEventListener = currentCampaignEventListener;
        // Must be assigned before setFaWebViewProperties runs, because that call registers
        // whichever logger this field holds at that moment.
        this.campaignWebViewLogger =
            new CampaignWebViewLogger(this.currentCampaignEventListener);
        setFaWebViewProperties();
    }

    public void setCurrentCampaignEventListener(CurrentCampaignEventListener currentCampaignEventListener) {
        this.currentCampaignEventListener = currentCampaignEventListener;
        // Updates the logger that is already registered instead of replacing it, because the page
        // keeps the instance that was passed to addJavascriptInterface.
        this.campaignWebViewLogger.setInAppExitListener(this.currentCampaignEventListener);
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void setFaWebViewProperties() {

        getSettings().setJavaScriptEnabled(true);

        // Larger viewport (wider)
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);

        getSettings().setAllowFileAccess(true);

        // Interfaces are registered only on API 17 and above; older versions just log a warning,
        // and pages get no bridge objects.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            addJavascriptInterface(new FaWebViewLogger(), "FollowAnalytics");
            addJavascriptInterface(new InAppWebViewLogger(), "InApp");
            addJavascriptInterface(new PushWebViewLogger(), "Push");
            addJavascriptInterface(new AttributeWebViewLogger(), "UserAttributes");
            addJavascriptInterface(campaignWebViewLogger, "CurrentCampaign");
            // The same logger class is registered again under a second JavaScript name, as a
            // separate instance.
            addJavascriptInterface(new FaWebViewLogger(), "FADorbeVex");
        } else {
            Ln.w(TAG, "WebView#addJavascriptInterface is disabled for Android SDK Version < 17. See " +
                "http://developer.android.com/reference/android/webkit/WebView.html#addJavascriptInterface(java.lang.Object, java.lang.String)");
        }

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs on both start and finish so the aliases are in place early in loading and
                // again after the document has fully loaded.
                loadScriptVariable();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadScriptVariable();
            }
        });
    }

    private void loadScriptVariable() {
        // evaluateJavascript exists only from API 19, so on API 17 and 18 pages get the bridge
        // objects but none of the aliases or helpers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String evaluatedJSFunction = "";

            evaluatedJSFunction += "FollowAnalytics.InApp = InApp;";
            evaluatedJSFunction += "FollowAnalytics.Push = Push;";
            evaluatedJSFunction += "FollowAnalytics.CurrentCampaign = CurrentCampaign;";
            evaluatedJSFunction += "FollowAnalytics.UserAttributes = UserAttributes;";
            evaluatedJSFunction += "FollowAnalytics.Gender = { MALE:1, FEMALE:2, OTHER:3 };";
            // setDateOfBirth looks up setDate at call time, so defining setDate further down the
            // script still works.
            evaluatedJSFunction += "FollowAnalytics.UserAttributes.setDateOfBirth = function(key,value){";
            evaluatedJSFunction += "  FollowAnalytics.UserAttributes.setDate(key,value)";
            evaluatedJSFunction += "};";
            evaluatedJSFunction += "FollowAnalytics.UserAttributes.setDateTime = function(key,value){";
            // Only real Date objects are sent, as epoch milliseconds from getTime, to
            // __setDateTime; anything else, such as a string, clears the key. For example,
            // setDateTime('k', new Date(0)) calls __setDateTime('k', 0).
            evaluatedJSFunction += "if (Object.prototype.toString.call(value) === '[object Date]'){";
            evaluatedJSFunction += "      FollowAnalytics.UserAttributes.__setDateTime(key,value.getTime()) ";
            evaluatedJSFunction += "  } else {";
            evaluatedJSFunction += "       FollowAnalytics.UserAttributes.clear(key)";
            evaluatedJSFunction += "  }";
            evaluatedJSFunction += "};";
            // Uses the same Date check as setDateTime but forwards to __setDate.
            evaluatedJSFunction += "FollowAnalytics.UserAttributes.setDate = function(key,value){";
            evaluatedJSFunction += "if (Object.prototype.toString.call(value) === '[object Date]'){";
            evaluatedJSFunction += "FollowAnalytics.UserAttributes.__setDate(key,value.getTime()) ";
            evaluatedJSFunction += "} else {";
            evaluatedJSFunction += "FollowAnalytics.UserAttributes.clear(key)";
            evaluatedJSFunction += "}";
            evaluatedJSFunction += "};";

            evaluateJavascript(evaluatedJSFunction, null);
        }
    }
}
