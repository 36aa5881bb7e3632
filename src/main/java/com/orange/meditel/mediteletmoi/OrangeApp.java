/*
 * Application entry that runs once per process. It keeps a static reference to itself, counts a
 * dashboard view, resets the later flag, applies the saved language, starts push messaging and
 * Firebase, and logs a view-item event. The static later flag is process-wide state that the email
 * verification dialog reads and writes.
 */
package com.orange.meditel.mediteletmoi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.messaging.PushMessageHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.Locale;

public class OrangeApp extends MultiDexApplication
{
	public static String mVar;
	public FirebaseAnalytics mFireBaseAnalytics;
	public FirebaseUser mFirebaseUser;
	private SharedPreferences mPrefs;
	/**
	 * Lives only in memory, so it is false again in every new process, where onCreate resets it.
	 */
	private static boolean         isLaterClicked;

	private static OrangeApp orangeApp;

	/**
	 * Returns null until onCreate has run.
	 */
	public static OrangeApp getInstance(){
		return orangeApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		orangeApp = this;

		Utils.incremetNbrVueDashboard(getApplicationContext());
		isLaterClicked = false;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Only fr and ar are applied, compared ignoring case; any other saved value leaves the
		// system locale as it is.
		if (Utils.loadLocale(OrangeApp.this).equalsIgnoreCase("fr")) {
			Utils.changeLang(this, "fr");
		} else if (Utils.loadLocale(OrangeApp.this).equalsIgnoreCase("ar")) {
			Utils.changeLang(this, "ar");
		}

		PushMessageHelper.init(this);

		//Firebase
		mFireBaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();

		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, "APPSTUDIO");
		mFireBaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate, so secondary dex files are loaded before any code that needs them.
		MultiDex.install(this);
	}

	private void setFonts() {
		Locale locale = new Locale("ar");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
	}




	public static boolean isLaterClicked()
	{
		return isLaterClicked;
	}

	public static void setLaterClicked(boolean isLaterClicked)
	{
		OrangeApp.isLaterClicked = isLaterClicked;
	}


	public FirebaseAnalytics getFireBaseAnalyticsInstance()
	{
		return mFireBaseAnalytics;
	}

	public Context getContext()
	{
		return this;
	}
}
