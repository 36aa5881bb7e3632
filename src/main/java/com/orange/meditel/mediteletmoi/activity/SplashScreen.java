/*
 * Runs the app's launch screen. It clears the icon badge, then either asks for a language on first
 * launch or starts the startup sequence at once. The startup sequence registers for push messages
 * and, when online, posts the app version to a version-control endpoint. Depending on the reply it
 * shows an optional or blocking update panel, or it moves on: a signed-in user's account data is
 * fetched first, then MenuActivity opens. Separate paths handle a login form, a request for an
 * activation code by SMS, and an agencies refresh that rebuilds the shared city-to-district maps
 * in Data and caches the raw reply in preferences.
 */
package com.orange.meditel.mediteletmoi.activity;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.google.android.gcm.GCMRegistrar;
import com.orange.meditel.dialogs.CGUDialog;
import com.orange.meditel.dialogs.ConfirmationDialog;
import com.orange.meditel.dialogs.LangueFirstLaunchDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.bo.Agences;
import com.orange.meditel.mediteletmoi.common.OrangeCheckBox;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.OrangeInformation;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.AgencesWS;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every route out of this screen ends in startMenuActivity or in TaskLogin opening MenuActivity.
 * The one exception is a "blocked" version reply, which leaves the update panel with no way
 * forward except the store.
 */
public class SplashScreen extends Activity implements View.OnClickListener {
	public static final String TAG = "SplashScreen";
	/**
	 * Passed to GCMRegistrar.register only when no registration id is stored on the device yet.
	 */
	private final static String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Cleared by onBackPressed.
	 */
	protected boolean _active = true;
	/**
	 * Delay in milliseconds before the menu opens when the device is offline at launch.
	 */
	protected int _splashTime = 2500;
	protected EditText txtNumTel;
	protected EditText txtCodeActivation;

	/**
	 * Action of the broadcast fired for each sent SMS part in envoyerSMS.
	 */
	String ENVOYER = "SMS_ENVOYER";
	/**
	 * Action of the broadcast fired for each delivered SMS part in envoyerSMS.
	 */
	String DISTRIBUER = "SMS_DISTRIBUER";

	private boolean isLoginVisible = false;
	private boolean isConfirmClicked = false;
	private String solde = "";
	private String soldeAr = "";
	private String soldeDashboard = "";
	private String soldeDashboardAr = "";
	private long mDataConsumption = 0;
	private long mDataThreshold = 0;
	private long mDataBalance = 0;
	private long mDataConsumPercent = 0;
	private String mDataMessage;

	private LinearLayout mLayoutGestionVersion;
	private WebView mWebViewDescriptionGestionVersion;
	/**
	 * Wraps the release note shown in the update panel. The [TEXT] marker is replaced with the
	 * server text, and white text is set so it shows over the transparent WebView.
	 */
	String mTextHtmlFr = "<html><head><style type=\"text/css\">body{color: #fff;}</style></head><body>[TEXT]</body></html>";
	/**
	 * Arabic variant of the template, adding a language tag and right-to-left direction.
	 */
	String mTextHtmlAr = "<html xml:lang=\"ar\" lang=\"ar\" ><head><style type=\"text/css\">body{color: #fff;}</style></head><body style=\"direction:rtl\">[TEXT]</body></html>";
	private OrangeTextView mAnnulerGestionVersion;
	private OrangeTextView mMAJGestionVersion;
	private String mDataMessageAr;
	private String mVersion;


	private ProgressWheel pBar;
	private View acceptcguTextView;
	private OrangeCheckBox checkboxCGU;
	private CGUDialog confirmationDialog;
	TaskaUpdateAgences taskaUpdateAgences;

	private String mDescriptionGestionVersion;

	/**
	 * Ticks the terms checkbox when the terms dialog is confirmed; cancelling leaves the box as it
	 * is.
	 */
	CGUDialog.CguListener cguDialogCallBack = new CGUDialog.CguListener() {

		@Override
		public void confirm() {
			checkboxCGU.setChecked(true);
		}

		@Override
		public void cancel() {
		}
	};

	    @Override
	    public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        // Set before anything else, because the dialogs, the HTTP client and the callbacks
	        // below all use mContext.
	        mContext = this;
	        setContentView(R.layout.activity_splash_screen);
	 		getWindow().setFormat(PixelFormat.RGBA_8888);

	 		pBar = (ProgressWheel) findViewById(R.id.progress_wheel);
	 		
			mLayoutGestionVersion = (LinearLayout) findViewById(R.id.version_layout);
			mWebViewDescriptionGestionVersion = (WebView) findViewById(R.id.version_description);
			

			// The WebView only shows HTML built in memory from the release note, so access to
			// local files is turned off.
			mWebViewDescriptionGestionVersion.getSettings().setAllowFileAccess(false);
			mWebViewDescriptionGestionVersion.setWebViewClient(new WebClient());

			// These two settings are only applied on API levels above JELLY_BEAN.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				mWebViewDescriptionGestionVersion.getSettings().setAllowFileAccessFromFileURLs(false);
				mWebViewDescriptionGestionVersion.getSettings().setAllowUniversalAccessFromFileURLs(false);
			}

			mAnnulerGestionVersion = (OrangeTextView) findViewById(R.id.version_annuler);
			mMAJGestionVersion = (OrangeTextView) findViewById(R.id.version_maj);

			// Resets the stored badge count and removes the launcher badge on every launch.
			Utils.shortCutBadgeCountRAZ(this);
			removeBadge();

	        // On first launch the startup sequence waits until a language is chosen in the dialog.
	        if(Utils.getFromSharedPreferencesIsFirstLaunch(mContext))
	        {
	    		ShowChooseLanguageDialog();
	        }
	        else
	        {
	    		startTreatment();
	        }
			
	    }

	private void removeBadge() {

        ShortcutBadger.removeCount(this);

	}

	/**
	 * The dialog offers the French and Arabic labels from resources. Its confirm callback is the
	 * only way to reach startTreatment on a first launch.
	 */
	private void ShowChooseLanguageDialog(){

			final String[] tLister = new String[]{getResources().getString(R.string.params_francais_text),
					getResources().getString(R.string.params_arabe_text)};

			LangueFirstLaunchDialog dialog = new LangueFirstLaunchDialog(SplashScreen.this, R.style.FullHeightDialog, tLister, "0", new LangueFirstLaunchDialog.LangueFirstLaunchListener() {
					
					@Override
					public void confirm(String ItemSelected) {
							
								try {
								// Compares labels case-insensitively. If the chosen item matches
								// neither label, the locale is left unchanged but startup still
								// proceeds.
								if (ItemSelected.equalsIgnoreCase(mContext.getResources().getString(R.string.params_francais_text))){
									Utils.changeLang(mContext, "fr");
								}
								else if (ItemSelected.equalsIgnoreCase(mContext.getResources().getString(R.string.params_arabe_text))) {
									Utils.changeLang(mContext, "ar");
								}

								Bundle bundle = new Bundle();
								bundle.putString("Langue", Utils.loadLocale(SplashScreen.this));
								// the language is chosen once: the next launches skip this dialog
								Utils.saveSharedPreferencesIsNotFirstLaunch(mContext);
								startTreatment();

								// Broadcasts the LANGUAGE action so that receivers elsewhere can
								// react to the new locale.
								isConfirmClicked = true;
								Intent intent = new Intent("com.orange.meditel.mediteletmoi.LANGUAGE");
								mContext.sendBroadcast(intent);					
								
								} catch (NumberFormatException e) {
							}
							
						}
				});
			
			// The dialog cannot be dismissed with back, so the user must choose a language to go
			// on.
			dialog.setCancelable(false);
			dialog.show();
			
		}

	/**
	 * startSplashScreen only starts an asynchronous request or a delayed post, so GCM registration
	 * runs right after it without waiting.
	 */
	private void startTreatment(){
		startSplashScreen();
		startGCM();
	}

	/**
	 * Fetches the signed-in user's account data before the menu opens. The stored UDID is sent as
	 * the token, and any locale other than "ar" is sent as "fr".
	 */
	private void getUserInfosByToken(String appVersion) {
		com.loopj.android.http.AsyncHttpClient client = HttpClient.getClient(mContext);
		RequestParams params = new RequestParams();

		params.put("token", Utils.getClientMeditelUDID(mContext));
		params.put("appVersion", appVersion);
		String locale = Utils.loadLocale(this).equals("ar")?"ar":"fr";
		params.put("culture", locale);
		pBar.setVisibility(View.VISIBLE);

		// The timeout is 2*60*1000 = 120000 ms, two minutes.
		client.setTimeout(2*60*1000);
		client.post("https://backend.example/api/backend/v7.8/account/get-infos", params, new com.loopj.android.http.AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// the menu is not opened when the session was disconnected
				boolean disconnected = false;
				try {
					String json = new String(response);
					JSONObject jsonobject = new JSONObject(json);
					// On a "200" code, the response object, if present, is parsed and stored
					// through OrangeInformation.
					String code = jsonobject.optJSONObject("header").optString("code");
					if("200".equals(code)) {
						if (jsonobject.optJSONObject("response") != null)
							getInformation(jsonobject.optJSONObject("response"));
					}else
					if("331".equals(code)){
						if(Services.TraitDisconnect(SplashScreen.this,json)){
							Log.i("hideLoader", "hideLoading Disconnect");
							disconnected = true;
							return;}
					}
							
				} catch (JSONException e) {
				} finally {
					// Any other code, a missing response or a JSON parse error still opens the
					// menu.
					if (!disconnected)
						startMenuActivity();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				// A network failure never blocks the launch; the menu opens without refreshed
				// data.
				startMenuActivity();
			}
		});
	}

	/**
	 * Asks the server whether this app version may run. The version is fixed at "7.8", and the
	 * same value is later sent to getUserInfosByToken.
	 */
	private void controleVersion(){
		com.loopj.android.http.AsyncHttpClient client = HttpClient.getClient(mContext);
		RequestParams params = new RequestParams();
		mVersion="7.8";
		params.put("os","android");
		params.put("version", mVersion);
		String locale = Utils.loadLocale(SplashScreen.this).equals("ar")?"ar":"fr";
		params.put("culture", locale);
		// Waits at most 10 seconds, so a slow server delays the launch by no more than that.
		client.setTimeout(10000);
		client.post("https://backend.example/api/backend/version/control", params, new com.loopj.android.http.AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String responseFromServerString = new String(response);
				try {
					JSONObject jsonObject = new JSONObject(responseFromServerString);
					String code = jsonObject.getJSONObject("header").getString("code");
					// Only a "200" header whose message is "update" or "blocked" stops the launch.
					// Every other reply, a parse error or a network failure goes on to the account
					// fetch or the menu.
					if(code.equals("200")) {
						String message = jsonObject.getJSONObject("header").getString("message");

						if(message.equalsIgnoreCase("ok")) {//ok
							if(isUserConnected())//user is connected
								getUserInfosByToken(mVersion);
							else
								startMenuActivity();
						}else if(message.equalsIgnoreCase("update")) {//update
							// If "response" or "release_note" is missing, getString throws and the
							// catch below continues the launch as if no update were needed.
							pBar.setVisibility(View.GONE);
							JSONObject jsonResponse = jsonObject.getJSONObject("response");
							String content = jsonResponse.getString("release_note");
							startVersionControlActivity(false,content);
						}else if(message.equalsIgnoreCase("blocked")) {//blocked
							pBar.setVisibility(View.GONE);
							JSONObject jsonResponse = jsonObject.getJSONObject("response");
							String content = jsonResponse.getString("release_note");
							startVersionControlActivity(true,content);
						}else {
							if(isUserConnected())//user is connected
								getUserInfosByToken(mVersion);
							else
								startMenuActivity();
						}
					}
					else {
						if(isUserConnected())//user is connected
							getUserInfosByToken(mVersion);
						else
							startMenuActivity();
					}
				} catch (JSONException e) {

					if(isUserConnected())//user is connected
						getUserInfosByToken(mVersion);
					else
						startMenuActivity();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

				if(isUserConnected())//user is connected
					getUserInfosByToken(mVersion);
				else
					startMenuActivity();
			}
		});
	}

	/**
	 * Shows the update panel inside this activity rather than starting another one. With blocked
	 * set to true, the cancel button is hidden, so the user can only go to the store.
	 */
	private void startVersionControlActivity(boolean blocked,String import_description){

		//Envoyer analytics
		Bundle bundle = new Bundle();
		String langue = Utils.loadLocale(SplashScreen.this).equals("ar") ? "Ar" : "Fr";
		bundle.putString("Langue", "" + langue);
		Utils.trackView(SplashScreen.this, "demande_de_mettre_\u00e0_jour", bundle);

		if(Utils.loadLocale(SplashScreen.this).equals("ar"))
			mDescriptionGestionVersion = mTextHtmlAr.replace("[TEXT]", import_description);
		else
			mDescriptionGestionVersion = mTextHtmlFr.replace("[TEXT]", import_description);

		if(blocked)
			mAnnulerGestionVersion.setVisibility(View.GONE);
		else
			mAnnulerGestionVersion.setVisibility(View.VISIBLE);

		// Defers the WebView load and the slide-in animation to a later pass of the main loop, 1
		// ms on.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// loadData with a null encoding expects URL-encoded text. URLEncoder turns spaces
				// into '+', so those are turned back into spaces, while a literal '+' stays as
				// %2B. For example, "a b+c" becomes "a+b%2Bc" and then "a b%2Bc".
				mWebViewDescriptionGestionVersion.loadData(URLEncoder.encode(mDescriptionGestionVersion).replaceAll("\\+", " "), "text/html; charset=UTF-8", null);
				// Alpha 00 makes the WebView background fully transparent.
				mWebViewDescriptionGestionVersion.setBackgroundColor(Color.parseColor("#00ffffff"));
				animateLayoutGestionVersionDownToUp();
			}
		},1);

		// Declining the update hides the panel and resumes the normal launch path.
		mAnnulerGestionVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Envoyer analytics
				Bundle bundle = new Bundle();
				String langue = Utils.loadLocale(SplashScreen.this).equals("ar") ? "Ar" : "Fr";
				bundle.putString("Langue", "" + langue);
				Utils.trackEvent(SplashScreen.this, "ne_pas_mettre_\u00e0_jour_appli", bundle);

				mLayoutGestionVersion.clearAnimation();
				mLayoutGestionVersion.setVisibility(View.GONE);
				if(isUserConnected())//user is connected
					getUserInfosByToken(mVersion);
				else
					startMenuActivity();
			}
		});

		// Opens the app's store page. The panel stays in place, so returning from the store shows
		// it again.
		mMAJGestionVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Envoyer analytics
				Bundle bundle = new Bundle();
				String version = ClientMeditel.sharedInstance().getmAbonnement();
				String langue = Utils.loadLocale(SplashScreen.this).equals("ar") ? "Ar" : "Fr";
				bundle.putString("Version", "" + version);
				bundle.putString("Langue", "" + langue);
				Utils.trackEvent(SplashScreen.this, "mettre_\u00e0_jour_mon_appli", bundle);

				final String appPackageName = getPackageName();
				try {
					// The market: scheme needs an installed store app. When no activity handles
					// it, the https store page is opened instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
		});
	}

	public void animateLayoutGestionVersionDownToUp() {
		Context context = mContext.getApplicationContext();
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_up_player);
		mLayoutGestionVersion.startAnimation(animation);
	}

	    /**
	     * Copies any data Uri this activity was launched with onto the MenuActivity intent, so a
	     * deep link survives the splash screen. It then closes this screen through the overridden
	     * finish.
	     */
	    private void startMenuActivity()
	    {
	    	Uri data = this.getIntent().getData();
	    	Intent intent = new Intent(this, MenuActivity.class);
	    	if(data !=null){
	    		intent.setData(data);
	    	}
	        startActivity(intent);
	        finish();
	    }

	   
	    /**
	     * Set in onCreate and used by the network callbacks, the dialogs and WebClient.
	     */
	    private Context mContext;


	private void getInformation(JSONObject responsePrincipale) throws JSONException {
		new OrangeInformation(mContext,responsePrincipale).getInformation();
	}
	
	/**
	 * After the user confirms, sends the activation-code request text from resources by SMS to
	 * number 127. Cancelling does nothing.
	 */
	private void obtenirCode(){
		
		new ConfirmationDialog(SplashScreen.this, R.style.FullHeightDialog, getString(R.string.confirmation_code_activation),
				new ConfirmationDialog.ConfirmationListener() {
					
					@Override
					public void confirm() {
						envoyerSMS(String.valueOf(127), getResources().getString(R.string.demande_code_sms));
					}
					
					@Override
					public void cancel() {
					}
				}).show();
		
	}

	    @Override
	    public void finish()
	    {
			// Hides the loader before the activity closes.
			pBar.setVisibility(View.GONE);
	    	// unregisterReceiver throws when the receiver was never registered. The exception is
	    	// swallowed so that closing the activity always completes.
	    	try {
	    		unregisterReceiver(broadcastReceiverEnvoyer);
			} catch (Exception e) {
			}
	        super.finish();
	    }
	    
	    @Override
	    protected void onPause()
	    {
	        super.onPause();
	      
	    }
	    
	    @Override
	    protected void onResume()
	    {
	    	super.onResume();
	    }

	    @Override
	   	public void onStart() {
	   	  super.onStart();
	   	}

	   	@Override
	   	public void onStop() {
	   	  super.onStop();
	   	}
	    
	    @Override
	    public void onBackPressed() {
	    	super.onBackPressed();
	    	_active = false;
	    }
	    
	    /**
	     * The user counts as signed in only when both the UDID and the phone number are stored and
	     * neither is an empty string.
	     */
	    public boolean isUserConnected() {
			if(Utils.getClientMeditelUDID(this) == null || Utils.getClientMeditelNum(this) == null)
				return false;
			boolean isConnected = !(Utils.getClientMeditelUDID(this).equals("") || Utils.getClientMeditelNum(this).equals(""));
			return isConnected;
		}
	    
	    public void startSplashScreen() {

	    	// With a connection, the version check decides what happens next. Without one, the
	    	// menu opens after _splashTime ms, 2500 by default.
	    	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    	if(WSManager.isOnline(cm)) {
				controleVersion();
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {    	
						try {
							startMenuActivity();
				        } catch (Exception e) {
				        	Log.e(TAG, e.getMessage());
				        }
				    }
				}, _splashTime);
			}
	    }


	    /**
	     * Unregistered in finish.
	     */
	    private BroadcastReceiver broadcastReceiverEnvoyer;
	    private AnimationDrawable mailAnimation;
	    private ImageView imgLoading;



		/**
		 * Sends the message as a multipart SMS and returns false if SmsManager rejects the
		 * arguments. divideMessage splits the text to fit SMS limits. Each part gets the same sent
		 * and delivered PendingIntents, so a message split into 3 parts fires up to 3 SMS_ENVOYER
		 * and 3 SMS_DISTRIBUER broadcasts.
		 */
		private boolean envoyerSMS(String destinataire, String message) {
				
			Intent sentIntent = new Intent(ENVOYER);
			PendingIntent pi_envoyer = PendingIntent.getBroadcast(this, 0, sentIntent, 0);
			PendingIntent pi_distribuer = PendingIntent.getBroadcast(this, 0, new Intent(DISTRIBUER), 0);
			
			SmsManager sms = SmsManager.getDefault();
			ArrayList<String> parts = sms.divideMessage(message);
			ArrayList<PendingIntent> envoyer_list = new ArrayList<PendingIntent>();
			for (int i = 0; i < parts.size(); i++) {
				envoyer_list.add(pi_envoyer);
			}
			
			ArrayList<PendingIntent> distribuer_list = new ArrayList<PendingIntent>();
			for (int i = 0; i < parts.size(); i++) {
				distribuer_list.add(pi_distribuer);
			}
			
			
			try {
				sms.sendMultipartTextMessage(destinataire, null, parts, envoyer_list, distribuer_list);
				return true;
			} catch (IllegalArgumentException e) {
				return false;
			}
		}

		@Override
		public void onClick(View v)
		{
			// Handles the login button. Both keyboards are hidden first, then the checks run in
			// this order: both fields empty, number empty, code empty, terms unchecked. trim makes
			// a field holding only spaces count as empty.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			
			switch (v.getId()) {
			case R.id.btnLogin:
				imm.hideSoftInputFromWindow(txtNumTel.getWindowToken(),0);
				imm.hideSoftInputFromWindow(txtCodeActivation.getWindowToken(),0);
				if(txtNumTel.getText().toString().trim().equals("") && txtCodeActivation.getText().toString().trim().equals("")){
					Toast.makeText(this, getResources().getString(R.string.empty_login_num_code), Toast.LENGTH_LONG).show();
				}else if(txtNumTel.getText().toString().trim().equals("")) {
					Toast.makeText(this, getResources().getString(R.string.empty_login_num), Toast.LENGTH_LONG).show();
				} else if(txtCodeActivation.getText().toString().trim().equals("")){
					Toast.makeText(this, getResources().getString(R.string.empty_login_code), Toast.LENGTH_LONG).show();
				} else if (!checkboxCGU.isChecked()) {
					Toast.makeText(this, getResources().getString(R.string.cgu_unchecked), Toast.LENGTH_LONG).show();
				} else {
					new TaskLogin(this).execute();
				}
				break;
			}
			
		}
		
		/**
		 * Signs the user in with the number and activation code. On success it stores the profile
		 * both in preferences and in the ClientMeditel singleton, then opens the menu.
		 */
		class TaskLogin extends AsyncTask<Void, Void, JSONObject> {
			ProgressDialog progressDialog;
			boolean isOnline = false;
			WSManager ws;
			public TaskLogin(Context context) {
				ws = WSManager.getInstance(context);
			}
			
			@Override
			protected void onPreExecute() {
				
					// The Holo light dialog theme is only used from HONEYCOMB upward.
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						progressDialog = new ProgressDialog(new ContextThemeWrapper(SplashScreen.this, android.R.style.Theme_Holo_Light_Dialog));
					} else {
						progressDialog = new ProgressDialog(SplashScreen.this);
					}
				progressDialog.setMessage(getResources().getString(R.string.patientez));
				// Cancelling the dialog only dismisses it; the login request keeps running.
				progressDialog.setCancelable(true);
				progressDialog.show();
			}
			
			@Override
			protected JSONObject doInBackground(Void... params) {
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				isOnline = WSManager.isOnline(cm);
				// Returning null makes onPostExecute show the connection-required toast.
				if(!isOnline)
					return null;
				String numTel = txtNumTel.getText().toString();
				String version = "";
				try {
					// If the package cannot be found, the version sent stays "".
					PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					version = pInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {}
				// Sends the GCM token that startGCM stored in mDeviceToken.
				return ws.login(numTel, txtCodeActivation.getText().toString(), mDeviceToken, version);
			}
			
			@Override
			protected void onPostExecute(JSONObject result) {
				progressDialog.dismiss();
				if(result != null) {
					// The login fails when the top-level "success" flag is false, or when InfoCard
					// is missing or its own "success" flag is false. Each case shows a message and
					// returns.
					boolean success = result.optBoolean("success", false);
					if(!success) {
						String message = StringEscapeUtils.unescapeJava(result.optString("message", ""));
						Toast.makeText(SplashScreen.this, message, Toast.LENGTH_LONG).show();
						return;
					} else {
						try {
							JSONObject infoCard = result.getJSONObject("InfoCard");
							boolean c_success = infoCard.optBoolean("success", false);
							if(!c_success) {
								Toast.makeText(SplashScreen.this, result.getJSONObject("InfoCard").optString("message"), Toast.LENGTH_LONG).show();
								return;
							}
						} catch (JSONException e) {
							// A missing InfoCard falls back to the top-level server message.
							String message = StringEscapeUtils.unescapeJava(result.optString("message", ""));
							Toast.makeText(SplashScreen.this, message, Toast.LENGTH_LONG).show();
							return;
						}
						
					}
						
					// Reached only when both success flags are true.
					if(success) {
						Utils.setClientMeditelCode(SplashScreen.this, txtCodeActivation.getText().toString());
						Utils.setClientMeditelNum(SplashScreen.this, txtNumTel.getText().toString());
						ClientMeditel client = ClientMeditel.sharedInstance();

						JSONObject InfoCard = result.optJSONObject("InfoCard");
						String udid = result.optString("udid");
						
						long points = 0;
						String nom = null;
						String prenom = null;
						JSONObject tPoint = null;
						// POINT is optional. Without it, the name parts stay null and points stay
						// 0.
						if (InfoCard != null) {
							tPoint = InfoCard.optJSONObject("POINT");
							if (tPoint != null) {
								nom = tPoint.optString("Nom");
								prenom = tPoint.optString("Prenom");
								points = tPoint.optLong("SolePoint");
							}
							
						}
						
						String suiviConso = InfoCard.optString("Message");
						String productType = InfoCard.optString("ProductType");
						String productTypeId = InfoCard.optString("ProductTypeId");
						String productTarif = InfoCard.optString("ProfileName");

						String servicesOptions = InfoCard.optString("ServiceOption");

						String productMenu = InfoCard.optString("ProductMenu");

						String maquette = InfoCard.optString("Theme");
						// An empty theme is stored as "0".
						if(maquette == null || maquette.equals(""))
							maquette = "0";
						String profileId = InfoCard.optString("ProfileId");
						Utils.setClientMeditelName(SplashScreen.this, nom, prenom);
						Utils.setClientMeditelSuiviConso(SplashScreen.this, suiviConso);
						Utils.setClientMeditelType(SplashScreen.this, productType);
						Utils.setClientMeditelTypeId(SplashScreen.this, productTypeId);
						Utils.setClientMeditelOfferType(SplashScreen.this, productTarif);
						Utils.setClientMeditelUDID(SplashScreen.this,udid);
						Utils.setClientMeditelPoints(SplashScreen.this, points);
						Utils.setClientMeditelServicesOptions(SplashScreen.this,servicesOptions);
						Utils.setClientMeditelProductMenu(SplashScreen.this,productMenu);
						Utils.setClientMeditelMaquette(SplashScreen.this, maquette);
						Utils.setClientMeditelProfileId(mContext,profileId);

						client.setmName(nom+" "+prenom);
						client.setmAbonnement(productType);
						client.setmAbonnementId(productTypeId);
						client.setmNumTel(txtNumTel.getText().toString());								
						client.setmCode(txtCodeActivation.getText().toString());
						client.setmSuiviConso(suiviConso);
						client.setmPoints(points);
						client.setmTypeOffre(productTarif);
						client.setmUdid(udid);
						client.setmServicesOptions(servicesOptions);
						client.setmProductMenu(productMenu);
						client.setmMaquetteId(maquette);
						client.setmProfileId(profileId);
						client.checkClientType();
						// Records the time of this account refresh.
						Utils.setMonCompteLastUpdate(SplashScreen.this, Utils.stringFromDate(new Date()));
						
						// Unlike startMenuActivity, this intent does not carry the launch Uri.
						Intent i = new Intent(SplashScreen.this, MenuActivity.class);
						
						startActivity(i);
						finish();
					}
						
				} else { 
					Toast.makeText(SplashScreen.this, R.string.conection_requise, Toast.LENGTH_LONG).show();
				}
			}
			
		}
  
    /**
     * Used by the release-note WebView.
     */
    public class WebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);		
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		/**
		 * On an SSL error, both dialog buttons cancel the load, so a page with a certificate error
		 * is never shown.
		 */
		@Override
		public void onReceivedSslError(final WebView webview, final SslErrorHandler handler, SslError error) {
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
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Stays null until startGCM reads the stored registration id.
	 */
	private String mDeviceToken;



	/**
	 * GCMRegistrar.checkDevice and checkManifest throw when the device or manifest cannot use GCM.
	 * Any such exception is logged and the launch goes on without a token.
	 */
	private void startGCM() {

		try{


				GCMRegistrar.checkDevice(this);
				GCMRegistrar.checkManifest(this);

				mDeviceToken = GCMRegistrar.getRegistrationId(this);

				// An empty id means the device is not registered yet. register then works in the
				// background, so no token is available on this launch.
				if (mDeviceToken.equals("")) {
					GCMRegistrar.register(this, SENDER_ID);
				} else {
					Utils.setDeviceToken(SplashScreen.this, mDeviceToken);
				}
			}



		 catch (Exception e) {
			 Log.e(TAG, e.getMessage());
		}
	
	}
	
	/**
	 * Downloads the agency list. When the header status is "OK" (in any case), it replaces the
	 * shared lists in Data and caches the raw reply in preferences.
	 */
	private class TaskaUpdateAgences extends AsyncTask<Void, Void, JSONObject> {
		WSManager ws;
		boolean isOnline = false;
		private String newDate;
		
		public TaskaUpdateAgences(Context context) { ws = WSManager.getInstance(context); }
		
		@Override
		protected void onPreExecute() {
		}
	
		@Override
		protected JSONObject doInBackground(Void... params) {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			isOnline = WSManager.isOnline(cm);
			// When offline, null is returned and onPostExecute changes nothing.
			if(!isOnline){
				return null;
			}
			return ws.getAgences();
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {	
			try {
				if(result != null && result.getJSONObject("header").getString("status").equalsIgnoreCase("OK")) {
					ArrayList<Agences> tmpAgences = AgencesWS.getAgences(result.getJSONArray("response"));
					// The existing list is cleared and refilled in place, so any code holding a
					// reference to Data.agences sees the new content.
					if (Data.agences != null)
						Data.agences.clear();
					else 
						Data.agences = new ArrayList<Agences>();
					
					Data.agences.addAll(tmpAgences);
					
					// Groups districts by city without duplicates. Agencies (Rabat, Agdal),
					// (Rabat, Agdal) and (Rabat, Hassan) give {Rabat: [Agdal, Hassan]}.
					Map<String, ArrayList<String>> map  = new HashMap<String, ArrayList<String>>();
					ArrayList<String> quartiers ;
					for (int i = 0; i < Data.agences.size(); i++) {
						Agences agence = Data.agences.get(i);
						quartiers = map.get(agence.getVille());
						if( quartiers == null) {
							quartiers = new ArrayList<String>();
						}
						if(!quartiers.contains(agence.getQuartier())) {
							quartiers.add(agence.getQuartier());
						}
						map.put(agence.getVille(), quartiers);
					}
					// An empty agency list keeps the previous map instead of clearing it.
					if (map.size() != 0) {
						if (Data.quartierAgences == null)
							Data.quartierAgences = new HashMap<String, ArrayList<String>>();
						Data.quartierAgences.clear();
						Data.quartierAgences.putAll(map);
					}
					
					// Builds the same city-to-district grouping from the Arabic names.
					Map<String, ArrayList<String>> mapAr  = new HashMap<String, ArrayList<String>>();
					ArrayList<String> quartiersAr ;
					for (int i = 0; i < Data.agences.size(); i++) {
						Agences agence = Data.agences.get(i);
						quartiersAr = mapAr.get(agence.getVilleAr());
						if( quartiersAr == null) {
							quartiersAr = new ArrayList<String>();
						}
						if(!quartiersAr.contains(agence.getQuartierAr())) {
							quartiersAr.add(agence.getQuartierAr());
						}
						mapAr.put(agence.getVilleAr(), quartiersAr);
					}
					if (mapAr.size() != 0) {
						if (Data.quartierAgencesAr == null)
							Data.quartierAgencesAr = new HashMap<String, ArrayList<String>>();
						Data.quartierAgencesAr.clear();
						Data.quartierAgencesAr.putAll(mapAr);
					}
					// Caches the whole reply under "pref_agences" in the same preferences file
					// that "last_update_AGENCE" is written to.
					SharedPreferences preferences = getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("pref_agences", result.toString());
					editor.apply();	
					
					editor = getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE).edit();
					editor.putString("last_update_AGENCE", newDate);
					editor.apply();		
				}
		
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}
}
