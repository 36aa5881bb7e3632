/*
 * Opens a payment page for a token and culture passed as arguments, and handles leaving that
 * screen. onCreate reads the arguments. onCreateView inflates the layout and runs init(), which
 * shows the loading indicator, opens Data.urlMTC in a custom tab, and also POSTs the token and
 * culture to that address in the embedded WebView; the WebView's first visible page hides the
 * indicator. onResume then wires both the hardware back key and the header close button. Both pop
 * several back stack entries when the status argument is "success" and a single entry otherwise.
 * onDetach hides the indicator again.
 */
package com.orange.meditel.mediteletmoi.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentManager;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.Utils;

import cz.msebera.android.httpclient.util.EncodingUtils;

public class PaymentFragment extends BaseFragment {

    /**
     * Read from the "tokenPAY" and "culture" arguments and sent as the payment_token and culture
     * fields of the POST body built in init().
     */
    String token, culture;
    private ImageView headerBack;

    String url;

    /**
     * Copied from the "status" argument. When it equals "success", both the back key and the
     * header close button unwind several back stack entries instead of one. It must be present,
     * since equals is called on it directly.
     */
    private String mStatus;
    private String mMessageSuccessHeader;
    private String mMessageSuccessDescription;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mMessageSuccessHeader = getArguments().getString("message");
            mStatus = getArguments().getString("status");
            mMessageSuccessDescription = getArguments().getString("success_message_description");
            token = getArguments().getString("tokenPAY");
            culture = getArguments().getString("culture");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view has to be focusable and hold focus, otherwise key events never reach the
        // listener installed below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-up half of the press acts, so one press pops once even though the
                // down event also reaches this listener.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)

                {
                    if (mStatus.equals("success")) {
                        // For larger stacks, six entries give index 6 - 4 = 2, and the inclusive
                        // pop removes entries 2 to 5, leaving the bottom two.
                        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            // With one to three back stack entries the index is clamped to 0, so
                            // the whole back stack is unwound.
                            getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager().getBackStackEntryAt(Math.max(0, getActivity().getSupportFragmentManager().getBackStackEntryCount() - 4)).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    // Returning true consumes the event so the activity's own back handling does
                    // not pop again.
                    return true;
                }

                return false;
            }
        });

        // headerBack is assigned in init(), which runs from onCreateView, so this relies on the
        // view having been created before the fragment resumes.
        handleClickBackButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.payment, container, false);
        Utils.setStatusBarColorBlack(getActivity());

        init();

        return mView;
    }


    private void init() {
        OrangeTextView headTextView = (OrangeTextView) mView.findViewById(R.id.headTextView);
        headTextView.setText(getString(R.string.payment_title));
        ((MenuActivity) getActivity()).showLoading();


        headerBack = mView.findViewById(R.id.menuImageViewback);
        headerBack.setImageResource(R.drawable.header_close_button_states);

        // Form-encoded body for the WebView POST below; the token and culture are concatenated
        // into it as they are.
        String postData = "payment_token=" + token + "&culture=" + culture;

        // The bank's payment page, kept in Data.urlMTC by the screen that asked for the payment.
        url = Data.urlMTC;

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();

        Bundle headers = new Bundle();
        headers.putString("header key", "Charmander");
        headers.putString("second header key", "Pikachu");
        customTabsIntent.intent.putExtra("com.android.browser.headers", headers);

        // Opens the page in a browser custom tab. When the helper uses the fallback instead, the
        // callback starts WebviewActivity with the same address under "extra.url".
        CustomTabActivityHelper.openCustomTab(getActivity(), customTabsIntent, Uri.parse(url),
                new CustomTabActivityHelper.CustomTabFallback() {
                    @Override
                    public void openUri(Activity activity, Uri uri) {
                        Intent intent = new Intent(activity, WebviewActivity.class);
                        intent.putExtra("extra.url", uri.toString());
                        activity.startActivity(intent);
                    }
                });

        // Separately from the custom tab, the embedded WebView loads the same address, this time
        // as a POST carrying the token and culture.
        WebView webview = mView.findViewById(R.id.webView_pay);
        webview.getSettings().setJavaScriptEnabled(true);
        Log.e("init", ": culture=" + culture);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                MenuActivity activity = ((MenuActivity) getActivity());
            }

            // Hides the loading indicator shown at the top of init() once the first page content
            // becomes visible.
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);

                ((MenuActivity) getActivity()).hideLoading();
            }

            // Returning false keeps every redirect inside this WebView rather than handing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        webview.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));

        populate();
    }

    private void populate() {
        Log.e("mStatus", mStatus);
        mStatus.equals("success");
    }

    private void handleClickBackButton() {
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success, a stack of more than three entries is popped from index 1 inclusive,
                // so five entries leave only entry 0. Three or fewer are popped from index 0,
                // clearing the stack. This differs from the hardware back key, which counts four
                // entries from the top.
                if (mStatus.equals("success")) {
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 3) {
                        getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager().getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager().getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }

                } else {

                    getActivity().getSupportFragmentManager().popBackStack();

                }

            }
        });
    }

    /**
     * Hides the loading indicator on detach as well, which covers a page that never reached
     * onPageCommitVisible.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }


}
