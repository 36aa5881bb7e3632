package com.orange.meditel.mediteletmoi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.utils.Service;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.net.URLEncoder;

public class CGUFragment extends BaseFragment {

	Context mContext;

	WebView mCGUWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cgu_fragment_layout, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The WebView is configured and loaded before super.onViewCreated runs the shared header
		// and touch wiring.
		mCGUWebView = (WebView) view.findViewById(R.id.cgu_weview);

		// Local file access is turned off for this page.
		mCGUWebView.getSettings().setAllowFileAccess(false);

		 // The two file-URL settings are only called on API 17 and above.
		 if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
		 mCGUWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		 mCGUWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		 }

		mCGUWebView.setWebViewClient(new WebClient());

		String page = null;
		// The Arabic locale gets its own asset, and every other locale falls back to cgu.html.
		if(Utils.loadLocale(getActivity()).equals("ar")){
			page = Service.getStringFromassets(
					"data/cgu_ar.html", getActivity());
		}else{
			page = Service.getStringFromassets(
					"data/cgu.html", getActivity());
		}

		String url_web = page;

		// loadData with a null encoding treats the data as percent-encoded. URLEncoder writes
		// spaces as '+', which would stay literal, so they are turned back into spaces. For
		// example, "a b" becomes "a+b" and then "a b".
		url_web = URLEncoder.encode(url_web);
		url_web = url_web.replaceAll("\\+", " ");
		mCGUWebView.loadData(url_web, "text/html; charset=UTF-8", null);

		super.onViewCreated(view, savedInstanceState);
	}

	public class WebClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
		}
		/**
		 * Certificate errors are shown in a dialog built on mContext from onCreate. Both
		 * "Continuer" and "Annuler" cancel the load.
		 */
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("Invalide");
			builder.setPositiveButton("Continuer", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});
			builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});
			final AlertDialog dialog = builder.create();
			dialog.show();


		}

	}
}
