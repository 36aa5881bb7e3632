/*
 * Shows the data-sharing description as server-supplied HTML in a WebView, behind a close button.
 * onViewCreated wires the close and back handling and then calls getInfo, the only request this
 * fragment makes. A successful response sets the titles and passes html_content to
 * settingsWebView. The loading overlay is hidden as soon as any response arrives, not when the
 * page finishes rendering. Closing or pressing back pops the fragment back stack.
 */
package com.orange.meditel.mediteletmoi.fragments.cellularsharing;


import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.Header;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCellularDataInfoFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private Context mContext;


    private WebView share_cellular_data_description;

    /**
     * Both are filled from the response header in getInfo.
     */
    private OrangeTextView headerTitle,frameTitle;

    public ShareCellularDataInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity();
    }

    /**
     * Stores param1 in the arguments under ARG_PARAM1. Nothing in this class reads it back.
     */
    public static ShareCellularDataInfoFragment newInstance(String param1) {
        ShareCellularDataInfoFragment fragment = new ShareCellularDataInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String language = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";
        Bundle bundle = new Bundle();
        bundle.putString("Segment", "" + ClientMeditel.sharedInstance().getmAbonnement());
        bundle.putString("Langue", "" + language);
        
        View view = inflater.inflate(R.layout.share_cellular_data_info, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.headerTitle = (OrangeTextView) view.findViewById(R.id.title);
        this.frameTitle = (OrangeTextView) view.findViewById(R.id.title_frame);
        this.share_cellular_data_description = (WebView) view.findViewById(R.id.share_cellular_data_description);

        // The back view is reused as the close control, with its image swapped to the close
        // drawable.
        ImageView backImage = (ImageView) view.findViewById(R.id.back);
        backImage.setImageResource(R.drawable.orange_close);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handelBack();
            }
        });

        // The root view takes focus so its key listener receives back presses. Only ACTION_UP is
        // handled, so one press pops once.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handelBack();
                    return true;
                }
                return false;
            }
        });
        getInfo();
    }

    /**
     * With a network available, shows the overlay and posts culture and token to the description
     * endpoint. Code 331 flags the session as expired and disconnects, 200 loads the HTML, and any
     * other code shows the server message. Without a network only a dialog is shown.
     */
    private void getInfo() {
        if (Utils.isNetworkAvailable(mContext)) {

            ((MenuActivity) mContext).showLoading();

            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            String language = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";
            params.put("culture", language);
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            Log.d("PREDEV", "RechargeHistoryFragment getInfo : https://apps.example/api/backend/v7.8/share/description");
            // The timeout is 240000 ms, which is four minutes.
            client.setTimeout(240000);
            client.post("https://apps.example/api/backend/v7.8/share/description", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                    ((MenuActivity) mContext).hideLoading();
                    try {
                        JSONObject obj = new JSONObject(new String(responseBody));
                        Header header = Header.parse(new String(responseBody));
                        // Titles are applied before the code is checked, so they are set for every
                        // parsed header.
                        headerTitle.setText(header.getViewTile()); //view title
                        frameTitle.setText(header.getLabelHeader()); //frame title
                        // Prefixing with "" turns the code into a string whatever its type, so it
                        // can be compared with "331" and "200".
                        if ("331".equals("" + header.getCode())) {
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = header.getMessage();
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();
                        } else if ("200".equals("" + header.getCode())) {
                            // A missing "response" object throws into the catch. A missing
                            // html_content becomes an empty string.
                            settingsWebView(obj.getJSONObject("response").optString("html_content"));
                        } else {
                            new InfoDialog(mContext, R.style.FullHeightDialog, header.getMessage()).show();
                        }
                    } catch (JSONException e) {
                        // The overlay was already hidden at the top of onSuccess, so a parse
                        // failure only logs the error.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                    ((MenuActivity) mContext).hideLoading();
                    // Network or HTTP failures show a generic error message instead of the
                    // server's message.
                    new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();
                }

            });

        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }

    }


    @Override
    public void onDetach() {
        // Hides the overlay in case the request is still pending when the fragment detaches.
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }

    public class AppWebViewClients extends WebViewClient {

        /**
         * Links are loaded into this same WebView instead of an external app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
            view.loadUrl(urlNewString);

            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels that load, so the page is not shown.
            handler.cancel();
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            // Nothing extra happens here, because the overlay is already hidden when the response
            // arrives.
            super.onPageFinished(view, url);
        }

    }

    /**
     * Applies the same settings as the list screen, with JavaScript on and file access and zoom
     * off, then loads the HTML string as UTF-8 text/html.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void settingsWebView(String body) {
        WebSettings webSettings = share_cellular_data_description.getSettings();
        webSettings.setAllowFileAccess(false);
        // The two file-URL setters are called only on SDK versions above JELLY_BEAN.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        share_cellular_data_description.setWebViewClient(new AppWebViewClients());

        share_cellular_data_description.loadDataWithBaseURL(
                "", body, "text/html", "utf-8", "");
    }

    /**
     * Pops the fragment manager's back stack, which returns to whichever screen opened this one.
     */
    private void handelBack() {
        ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
    }

}
