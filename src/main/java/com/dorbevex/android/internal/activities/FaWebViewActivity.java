/*
 * Reads an optional title and a URL from the launching intent and loads that URL in an FAWebView
 * that fills the screen.
 */
package com.dorbevex.android.internal.activities;

import android.app.Activity;
import android.os.Bundle;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.FAWebView;

/**
 * Shows the page of a push or campaign link (extra EXTRA_FA_URL) in the SDK's web view.
 */
public class FaWebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(DorbeVex.EXTRA_FA_TITLE);
        // Without the title extra, the activity keeps its default title.
        if (title != null) {
            setTitle(title);
        }
        FAWebView webView = new FAWebView(this);
        setContentView(webView);
        // The URL extra is passed on as read, with no null check.
        webView.loadUrl(getIntent().getStringExtra(DorbeVex.EXTRA_FA_URL));
    }
}
