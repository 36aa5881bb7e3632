/*
 * Shows a five-page swipeable tutorial and, depending on how it was opened, either offers guest
 * access, sign-in and a language switch, or only a close button. init reads the fragment
 * arguments, binds the pager to its page indicator and routes every button to onClick, which picks
 * guest login, the sign-in screen, a language toggle or a back-stack pop. The guest path posts a
 * request through the shared HTTP client; handleConnexionRequest checks the JSON header and hands
 * the response body to getInformation, which stores the session and opens the account screen. The
 * host activity must be a MenuActivity, because several steps cast mContext to it.
 */
package com.orange.meditel.mediteletmoi.fragments;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeButton;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.model.OrangeInformation;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import net.alexandroid.utils.indicators.IndicatorsView;

import org.json.JSONException;
import org.json.JSONObject;

public class TutorielFragment extends BaseFragment implements View.OnClickListener {

	protected static final String TAG = "TutorielFragment";

	private IndicatorsView circlePageIndicator;
	private ViewPager mViewPager;
	/**
	 * Value of the "state" argument, passed unchanged to the pager adapter; it stays false when
	 * the fragment has no arguments.
	 */
	private Boolean state = false;
	private TutorielAdapterFragment mAdapter;
	private OrangeButton mAccesVisiteur;
	private OrangeButton mSeConnecter;
	private OrangeButton mLanguage;
	private OrangeButton mClose;
	private FragmentActivity mContext;
	private Typeface mFaceLanguage;
	/**
	 * When either this flag or isFromHeader is true, only the close button is shown; when both are
	 * false, the three first-launch buttons are shown instead.
	 */
	private Boolean isFromMenu = false;
	private Boolean isFromHeader = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured here, before onCreateView runs init, so init and the network callbacks can all
		// use it; it is cast to MenuActivity wherever the activity's own methods are needed.
		mContext = getActivity();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mView = inflater.inflate(R.layout.fragment_tutoriel, container, false);
		try {
			// Any exception from the tracker, including one from a null static tracker, is ignored
			// so that view creation carries on.
			MenuActivity.myNewTracker.trackView("Tutoriel/Tutoriel");
		} catch (Exception e) {
		}

		Utils.setStatusBarColorBlueTutorial(mContext);
		this.init(mView);

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Highlights the tour entry in the side menu; both menuFragment and menuTour are checked
		// because either may still be null.
		if (((mContext != null) && (((MenuActivity) mContext).menuFragment != null))){
			if (((MenuActivity) mContext).menuFragment.menuTour !=null) {
				((MenuActivity) mContext).menuModifySelectedItem(((MenuActivity) mContext).menuFragment.menuTour.getId());
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void init(View view) {
		((MenuActivity) mContext).disableMenu();
		// Without arguments all three flags keep their false defaults, so the full first-launch
		// button set is shown.
		if (getArguments() != null) {
			state = getArguments().getBoolean("state");
			isFromMenu = getArguments().getBoolean("isFromMenu", false);
			isFromHeader = getArguments().getBoolean("isFromHeader", false);
		}
		circlePageIndicator = (IndicatorsView) view.findViewById(R.id.pager_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mAccesVisiteur = (OrangeButton) view.findViewById(R.id.acces_visiteur);
		mSeConnecter = (OrangeButton) view.findViewById(R.id.se_connecter);
		mLanguage = (OrangeButton) view.findViewById(R.id.language);
		mClose = (OrangeButton) view.findViewById(R.id.close);
		mViewPager.setVisibility(View.VISIBLE);
		mAdapter = new TutorielAdapterFragment(mContext, state);
		mViewPager.setAdapter(mAdapter);

		if (isFromMenu || isFromHeader) {
			mSeConnecter.setVisibility(View.GONE);
			mAccesVisiteur.setVisibility(View.GONE);
			mLanguage.setVisibility(View.GONE);
			mClose.setVisibility(View.VISIBLE);
		}
		else {
			mSeConnecter.setVisibility(View.VISIBLE);
			mAccesVisiteur.setVisibility(View.VISIBLE);
			mLanguage.setVisibility(View.VISIBLE);
			mClose.setVisibility(View.GONE);
		}

		// The language button offers the other language, in that language's font
		if (Utils.loadLocale(mContext).equalsIgnoreCase("fr")) {
			// For example, a saved locale of "FR" or "fr" gives the Arabic label in the Arabic
			// font, while any other locale, "ar" included, gives the French label.
			mFaceLanguage = Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Bold.ttf");
			mLanguage.setText(mContext.getResources().getString(R.string.params_arabe_text));

		} else {
			mFaceLanguage = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-semiBold.ttf");
			mLanguage.setText(mContext.getResources().getString(R.string.params_francais_text));
		}
		mLanguage.setTypeface(mFaceLanguage);


		try {
			// A failure here is only logged, so the button listeners below are still attached.
			circlePageIndicator.setViewPager(mViewPager);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mAccesVisiteur.setOnClickListener(this);
		mSeConnecter.setOnClickListener(this);
		mLanguage.setOnClickListener(this);
		mClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acces_visiteur:
			taskAccesVisiteur();
			break;
		case R.id.se_connecter:
			goToConnexionFragment();
			break;
		case R.id.language:
			changeLanguage();
			break;
		case R.id.close:
			// Returns to whatever screen pushed the tutorial onto the back stack.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens ConnexionFragment in content_frame through Utils.switchFragment, passing "showBack" as
	 * false in its arguments.
	 */
	private void goToConnexionFragment() {
		ConnexionFragment connexionFragment = new ConnexionFragment();
		Bundle b = new Bundle();
		b.putBoolean("showBack",false);
		connexionFragment.setArguments(b);
		Utils.switchFragment(mContext, connexionFragment,ConnexionFragment.class.toString() , R.id.content_frame, true, false, true);

	}

	private void changeLanguage() {
		Context ctx = mContext;
		String lang = "";
		try {
			// Toggles the language: "ar" becomes "fr", and any other stored locale becomes "ar".
			if (Utils.loadLocale(mContext).equalsIgnoreCase("ar")) {
				// Change to French language
				lang = "fr";
				Utils.changeLang(mContext, lang);
			} else {
				lang = "ar";
				Utils.changeLang(mContext, lang);

			}
			// The broadcast lets other registered receivers react to the change, and detaching
			// then attaching this fragment rebuilds its view, so init runs again and relabels the
			// language button for the new locale.
			Intent intent = new Intent("com.orange.meditel.mediteletmoi.LANGUAGE");
			ctx.sendBroadcast(intent);
			getFragmentManager().beginTransaction().detach(this).attach(this).commit();

		} catch (NumberFormatException e) {
		}
	}

	private void taskAccesVisiteur() {
		// Without a network only a dialog is shown and no request is made; with one, the loading
		// indicator is shown first and each outcome path below has to hide it again.
		if (Utils.isNetworkAvailable(mContext)) {
			((MenuActivity) mContext).showLoading();
			AsyncHttpClient client = HttpClient.getClient(mContext);
			RequestParams params = new RequestParams();
			// Uses plain equals here, so only an exact lowercase "ar" sends "ar"; every other
			// locale sends "fr".
			params.put("culture", (Utils.loadLocale(getActivity()).equals("ar")) ? "ar" : "fr");
			params.put("type", "guest");
			// The timeout is in milliseconds: 240000 ms is four minutes.
			client.setTimeout(240000);
			client.post("https://backend.example/api/backend/v7.8/sso/login-guest", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
					// The response can arrive after the fragment has been detached; in that case
					// nothing is done, and onDetach has already hidden the loading indicator.
					if (isAdded()) {
						// Decodes the body with the platform default charset.
						String response_value = new String(responseBody);
						handleConnexionRequest(response_value, true);
					}
				}

				@Override
				public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
					if (isAdded()) {
						((MenuActivity) mContext).hideLoading();
						new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getResources().getString(R.string.mes_avantages_msg_error)).show();
					}
				}
			});
		} else {
			new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
		}
	}

	/**
	 * Expects a body shaped like {"header":{"code":"200","message":...},"response":{...}}; the
	 * code is compared as the string "200", so any other code shows the server's message in a
	 * dialog, and a parse error only hides the loading indicator.
	 */
	private void handleConnexionRequest(String value, boolean isGusst) {
		try {
			JSONObject result = new JSONObject(value);
			JSONObject header = result.getJSONObject("header");
			if (header.getString("code").equals("200")) {
				Utils.nbrVueDashboardRAZ(mContext);
				JSONObject jsonResponse = result.optJSONObject("response");
				getInformation(jsonResponse, isGusst);
			} else {
				((MenuActivity) mContext).hideLoading();
				new InfoDialog(mContext, R.style.FullHeightDialog, header.getString("message")).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			((MenuActivity) mContext).hideLoading();
		}
	}

	/**
	 * Builds an OrangeInformation from the response and the guest flag, broadcasts a
	 * notification-visibility change, clears the two stored client preferences by saving null, and
	 * hides the loading indicator before opening MonCompteFragment with "false", so the indicator
	 * is gone when the new screen appears; a null response leaves all of this undone.
	 */
	public void getInformation(JSONObject jsonResponse, boolean isGusst) throws JSONException {
		if (jsonResponse != null) {
			OrangeInformation orangeInformation = new OrangeInformation(mContext, jsonResponse, isGusst);
			orangeInformation.getInformation();
			final Intent intent = new Intent("NOTIF_VISIBILITY_CHAN");
			mContext.sendBroadcast(intent);
			Utils.saveSharedPreferences("Client_Meditel_Num", null, mContext);
			Utils.saveSharedPreferences("Client_Meditel_Code", null, mContext);
			((MenuActivity) mContext).hideLoading();
			Utils.switchFragment(mContext, MonCompteFragment.newInstance("false"), MonCompteFragment.class.toString(), R.id.content_frame, true, false, true);
		}
	}

	/**
	 * Builds every page by inflating a new tuto_pager_item_0 layout and filling it according to
	 * position; page 0 sets only the description and keeps the image and title from the layout.
	 * The view fields hold only the most recently built page.
	 */
	private class TutorielAdapterFragment extends PagerAdapter {
		private Context mContext;
		ScrollView view = null;
		ImageView tutoImage;
		TextView tutoTitle;
		OrangeTextView textDescription;
		private Boolean state;
		LayoutInflater inflater;

		public TutorielAdapterFragment(Context context, Boolean state) {
			mContext = context;
			this.state = state;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			view = (ScrollView) inflater.inflate(R.layout.tuto_pager_item_0, null, false);
			tutoImage = (ImageView) view.findViewById(R.id.tutoimg);
			tutoImage = (ImageView) view.findViewById(R.id.tutoimg);
			tutoTitle = (TextView) view.findViewById(R.id.tutoTitle);
			textDescription = (OrangeTextView) view.findViewById(R.id.description_text);
			if (position == 0) {
				textDescription.setText(mContext.getString(R.string.str_case_0));
				textDescription.setContentDescription(mContext.getString(R.string.str_case_0));
				view.setTag(position);
			} else if (position == 1) {
				tutoImage.setImageResource(R.drawable.consultation_de_solde_blanc);
				tutoTitle.setText(getString(R.string.solde));
				tutoTitle.setContentDescription(getString(R.string.solde));
				textDescription.setText(mContext.getString(R.string.str_case_1));
				textDescription.setContentDescription(mContext.getString(R.string.str_case_1));
				view.setTag(position);
			} else if (position == 2) {
				tutoImage.setImageResource(R.drawable.facture_blanc);
				tutoTitle.setText(getString(R.string.factures));
				tutoTitle.setContentDescription(getString(R.string.factures));
				textDescription.setText(mContext.getString(R.string.str_case_2));
				textDescription.setContentDescription(mContext.getString(R.string.str_case_2));
				view.setTag(position);
			} else if (position == 3) {
				tutoImage.setImageResource(R.drawable.pass_blanc);
				tutoTitle.setText(getString(R.string.recharges_pass));
				tutoTitle.setContentDescription(getString(R.string.recharges_pass));
				textDescription.setText(mContext.getString(R.string.str_case_3));
				textDescription.setContentDescription(mContext.getString(R.string.str_case_3));
				view.setTag(position);
			} else if (position == 4) {
				tutoImage.setImageResource(R.drawable.appels);
				tutoTitle.setText(getString(R.string.widget));
				tutoTitle.setContentDescription(getString(R.string.widget));
				textDescription.setText(mContext.getString(R.string.str_case_4));
				textDescription.setContentDescription(mContext.getString(R.string.str_case_4));
				view.setTag(position);
			}
			((ViewPager) collection).addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((ScrollView) arg2);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == ((ScrollView) arg1);
		}

		@Override
		public int getCount() {
			// Five pages, matching the branches for positions 0 to 4 in instantiateItem.
			return 5;
		}
	}

	@Override
	public void onDetach() {
		// Hides the loading indicator when the fragment leaves its activity, so it does not stay
		// on screen if a guest request is still running; that request's callbacks skip their work
		// once isAdded is false.
		super.onDetach();
		((MenuActivity) getActivity()).hideLoading();
	}
}
