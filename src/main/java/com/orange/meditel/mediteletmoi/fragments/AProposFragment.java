package com.orange.meditel.mediteletmoi.fragments;

import cz.msebera.android.httpclient.Header;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Service;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AProposFragment extends BaseFragment {

    /**
     * Found in init after the request is sent; parseResponse writes to it, so the response must
     * arrive after init returns.
     */
    WebView mCGUWebView;
    /**
     * The hosting activity, taken in onCreate and cast to MenuActivity for the loader, the menu
     * and the tracker.
     */
    private Context mContext;
    private AsyncHttpClient mHTTPClient;
    private OrangeTextView tvTitres, tvVersion, tvCopyright;
    private View mView;

    /**
     * Static, so shared by every instance; it is only filled by initHtml.
     */
    public static String customHtml;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment","AProposFragment");
        return inflater.inflate(R.layout.v4_fragment_apropos, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // mView must be set before init and handleClickBackButton, as both look up views through
        // it.
        super.onViewCreated(view, savedInstanceState);
        this.mView = view;
        Utils.setStatusBarColorBlack(getActivity());
        init();
        hideAboutInHeader();
        handleClickBackButton();
    }

    /**
     * Called when the Fragment is no longer started. This is generally
     * tied to {@link Activity#onStop() Activity.onStop} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Restores the header item hidden by hideAboutInHeader in onViewCreated.
        showAboutInHeader();
    }

	/**
	 * Shows the menu icon in place of the back icon and enables the menu, treating this screen as
	 * a top-level menu destination.
	 */
	public void handleClickBackButton() {
        mView.findViewById(R.id.menuImageViewback).setVisibility(View.INVISIBLE);
        mView.findViewById(R.id.menuImageView).setVisibility(View.VISIBLE);
        ((MenuActivity) getActivity()).enableMenu();
    }

    private void init() {

        // With no network no request is sent, so the WebView stays empty; the toast appears only
        // if WSManager.isOnline also reports offline.
        if (Utils.isNetworkAvailable(mContext)) {
            getApropot(true);
        } else {
            ConnectivityManager connexionManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (!WSManager.isOnline(connexionManager))
                Toast.makeText(mContext, getString(R.string.conection_requise), Toast.LENGTH_SHORT).show();
        }

        mCGUWebView = (WebView) mView.findViewById(R.id.webview);
        mCGUWebView.getSettings().setAllowFileAccess(false);
        mCGUWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // parseResponse replaces this client, so the SSL dialog below applies only until the about
        // content is loaded.
        mCGUWebView.setWebViewClient(new WebClient());

        tvTitres = (OrangeTextView) mView.findViewById(R.id.mon_compte_name);
        tvVersion = (OrangeTextView) mView.findViewById(R.id.version);
        tvCopyright = (OrangeTextView) mView.findViewById(R.id.copyright);

        try {

            // Any tracking exception is swallowed so it cannot stop the screen from opening.
            MenuActivity.myNewTracker.trackView("Apropos/Apropos");

        } catch (Exception ex) {
        }

    }

    /**
     * Picks the Arabic asset when the saved locale is "ar", otherwise the default one, then
     * replaces every ORANGEVERSION placeholder with "7.8".
     */
    public static void initHtml(Context mContext) {
        if (Utils.loadLocale(mContext).equals("ar")) {
            customHtml = Service.getStringFromassets("data/apropos_ar.html", mContext);
        } else {
            customHtml = Service.getStringFromassets("data/apropos.html", mContext);
        }
        customHtml = customHtml.replace("ORANGEVERSION", "7.8");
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
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Both buttons call handler.cancel, so the page load is stopped whichever the user
            // picks.
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            String message = "Invalide";
            builder.setMessage(message)
                    .setPositiveButton("Continuer", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // an invalid certificate never lets the load go on
                            handler.cancel();
                        }
                    })
                    .setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
    
	@Override
	public void onResume() {
		super.onResume();
		((MenuActivity) mContext).menuModifySelectedItem(((MenuActivity) mContext).menuFragment.menuApropos.getId());
	}


    /**
     * Any locale other than "ar" gets French, e.g. "ar" builds ".../about?culture=ar" and anything
     * else ".../about?culture=fr".
     */
    private void getApropot(final boolean displayLoader) {

        if (displayLoader) ((MenuActivity) mContext).showLoading();
        String culture = "fr";
        if (Utils.loadLocale((MenuActivity) mContext).equals("ar")) culture = "ar";
        String endPoint = "https://service.example/api/backend/v7.8/about" + "?culture=" + culture;

        mHTTPClient = HttpClient.getClient(mContext);
        mHTTPClient.get(endPoint, new AsyncHttpResponseHandler() {
			@Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // When Services.TraitDisconnect returns true the response is not parsed.
                if (Services.TraitDisconnect(mContext, new String(response))) return;
                // The bytes are decoded with the platform default charset by new String(byte[]).
                parseResponse(new String(response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                ((MenuActivity) mContext).hideLoading();
            }

        });

    }
    /**
     * Keeps only characters below 65000 before parsing; for example a leading byte order mark
     * U+FEFF (65279) is dropped, which JSONObject would otherwise reject. Null or empty input
     * returns at once.
     */
    private void parseResponse(final String response) {
        String mStringTag = "";

        StringBuilder filteredString = new StringBuilder(mStringTag);
        if (response == null) return;
        if (response.length() == 0) return;

        char[] chars = response.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] < 65000) {
                filteredString.append(chars[i]);
            }
        }

        JSONObject obj;
        JSONObject objHeader;
        try {
            // The same filtered text is parsed twice, once for "response" and once for "header"; a
            // missing key throws a JSONException, caught below, and no labels are filled.
            obj = new JSONObject(filteredString.toString())
                    .getJSONObject("response");
            objHeader = new JSONObject(filteredString.toString())
                    .getJSONObject("header");

            // Final copies so the anonymous WebViewClient can read both objects after this method
            // returns.
            final JSONObject finalObj = obj;
            final JSONObject finalObjHeader = objHeader;
            String body = obj.getString("content");
            // The WebView shows the "content" HTML; the labels are filled only when that page has
            // finished loading, so text and page appear together.
            mCGUWebView.loadData(body, "text/html; charset=utf-8", "utf-8");
            mCGUWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        tvTitres.setText(finalObj.getString("title"));
                        tvVersion.setText(finalObj.getString("subtitle"));
                        tvCopyright.setText(finalObj.getString("copyright"));
                        ((MenuActivity) mContext).hideLoading();

                        // SET TEXT TO HEADER
                        setTextHead(finalObjHeader.getString("view_title"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            Log.e("error catched", "exception", e);
        }

    }

    @Override
    public void onDetach() {
        // Hides the loader in case the user leaves before the request or page load finishes.
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }
}
