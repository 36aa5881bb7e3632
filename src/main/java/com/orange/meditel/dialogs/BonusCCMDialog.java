/*
 * Shows an HTML message inside a WebView in a dialog that has a close control. The constructor
 * stores the message and context and then builds the views at once, so the message must be set
 * before setupViews runs. Link taps are passed to an external ACTION_VIEW activity by the inner
 * WebViewClient, and an SSL error opens a prompt that answers the error handler. Taps on the
 * cancel text or on the outer ll_dialog area close the dialog, while taps on the inner dialog area
 * are caught and do nothing.
 */
package com.orange.meditel.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;

import java.net.URLEncoder;

public class BonusCCMDialog extends Dialog implements View.OnClickListener {
	/**
	 * Kept so the inner client can start link activities and build the SSL prompt.
	 */
	private Context context;
	private TextView cancelText;
	private WebView cguWebView;
	private String message;
	
	public BonusCCMDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
		this.context = context;
		setupViews();
	}
	
	private void setupViews() {
		setContentView(R.layout.dialog_bonus_ccm);
		
		cancelText = (TextView) findViewById(R.id.cancelTextView);
		cguWebView = (WebView) findViewById(R.id.webView_cgu);
		cguWebView.getSettings().setAllowFileAccess(false);
		// The file-URL access settings are only called above Jelly Bean; file access in general is
		// turned off on every version.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			cguWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			cguWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		
		cancelText.setOnClickListener(this);
		findViewById(R.id.ll_dialog).setOnClickListener(this);
		findViewById(R.id.dialog).setOnClickListener(this);

		// URLEncoder writes spaces as '+', and these are turned back into spaces; every other
		// special character stays percent-encoded, which loadData decodes. For example "a b+c"
		// encodes to "a+b%2Bc" and becomes "a b%2Bc", so a literal plus sign survives.
		cguWebView.loadData(URLEncoder.encode(message).replaceAll("\\+", " "), "text/html; charset=UTF-8",
				null);
		
		// A fully transparent background lets the dialog's own layout show behind the page.
		cguWebView.setBackgroundColor(Color.parseColor("#00000000"));
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			cguWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE,null);
		}
		cguWebView.setWebViewClient(new DialogWebViewClient());

	}

	@Override
	public void onClick(View v) {
		// The cancel text and the outer area both dismiss, but the inner dialog area has its own
		// empty case, so taps on the content do not fall through to the outer area and close the
		// dialog.
		switch (v.getId()) {
		case R.id.cancelTextView:
			dismiss();
			break;
		case R.id.ll_dialog:
			dismiss();
			break;
		case R.id.dialog:
			break;
		default:
			break;
		}
	}
	
	private class DialogWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            context.startActivity(i);
            return true;
        }
        
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        	
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                
            String message = "Invalide";
            builder.setMessage(message);

            builder.setPositiveButton("Continuer", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                    
                }
            });
            builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
	}
}
