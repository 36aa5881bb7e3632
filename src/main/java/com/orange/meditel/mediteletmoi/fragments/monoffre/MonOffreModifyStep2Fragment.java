/*
 * Shows the summary step for changing a line's price plan: the chosen offer, the current offer,
 * the change fee, and terms of use that must be ticked before the confirm button is enabled.
 * Arguments read in onCreate feed populate, which fills the views once the layout is inflated. The
 * checkbox, the accept and refuse buttons and onResume all keep the confirm button's enabled state
 * matched to the checkbox. Confirming opens a dialog, then posts the offer's code and label with
 * the locale and session token: header code 200 moves to step 3 with the server's message and
 * status, 331 disconnects the app, and any other code shows the server message. The isCGUShowed
 * flag is shared by the back arrow and the back key, so back first closes the terms panel and only
 * then leaves the screen.
 */
package com.orange.meditel.mediteletmoi.fragments.monoffre;

import cz.msebera.android.httpclient.Header;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.ChangerOffreDialog;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.Contact;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.DetailsForfait;
import com.orange.meditel.mediteletmoi.common.OrangeCheckBox;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.CurrentOffer;
import com.orange.meditel.mediteletmoi.model.Offer;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Service;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MonOffreModifyStep2Fragment extends BaseFragment implements View.OnClickListener {

	// Member
	private AsyncHttpClient mHTTPClient;
	/**
	 * Host activity captured in onCreate; it is later cast to MenuActivity for the loading
	 * indicator, so the host must be one.
	 */
	private FragmentActivity mContext;

	// Views and data
	private View mView;
	private ImageView mIconMonOffre;
	private OrangeTextView mMonNumero;
	private OrangeTextView mMonOffreActuelle, tvChangeFeeValue;
	private OrangeTextView mPrice;
	private RelativeLayout rlOfferFee, mContainerCGU;
	private OrangeTextView mNomNouvelleOffre;
	private RecyclerView mRecyclerView;
	private OrangeTextView mInformation;
	private OrangeTextView mCGUTextView;
	private OrangeTextView mValider;
	private OrangeTextView mAccepteCGU;
	private OrangeTextView mRefuseGCU;
	private OrangeCheckBox mCGURadioButton;
	private LinearLayout mContainerOffer;
	private WebView mWebViewCGU;
	private Offer mOffer;
	private CurrentOffer mCurrentOffer;
	private List<Offer> mOffers;
	private String mMsisdn;
	private String mNameOffer;
	/**
	 * True while the terms panel replaces the offer panel; handlerCGU sets it, and accept, refuse
	 * and both back handlers clear it.
	 */
	private boolean isCGUShowed;
	/**
	 * Static, so every instance shares it; onCreateView sets it to true and nothing in this class
	 * resets it.
	 */
	public static boolean mIsOffer = false;

	public static Contact newInstance() {
		return new Contact();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Without arguments, mOffer, mCurrentOffer and mMsisdn stay null, and populate then skips
		// every offer field.
		if (getArguments() != null) {
			mOffer = getArguments().getParcelable("offer");
			mCurrentOffer = getArguments().getParcelable("currentOffer");
			mMsisdn = getArguments().getString("msisdn");
			mNameOffer = getArguments().getString("offreName");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_mon_offre_modify_step2, container, false);
		mIsOffer = true;
		Utils.setStatusBarColorBlack(getActivity());

		// Views are bound and filled before the view is returned, so they are ready by the time
		// onViewCreated sets the title.
		initViews();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics tag
		Bundle bundle = new Bundle();
		bundle.putString("Langue", Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr");
		Utils.trackView(getActivity(), "afficher_recap_changer_offre", bundle);

		((MenuActivity) getActivity()).disableMenu();
		// Installed here rather than in onCreateView because getView() is only non-null after
		// onCreateView has returned; each resume replaces the earlier listeners.
		handleClickBackButton();

		// Re-syncs the confirm button with the checkbox each time the screen comes back to the
		// foreground, so it is enabled only while the terms are ticked.
		if (((OrangeCheckBox) mView.findViewById(R.id.cgu_radiobutton)).isChecked()) {
			mValider.setEnabled(true);
		} else {
			mValider.setEnabled(false);
		}

	}

	private void initViews() {

		mMonNumero = (OrangeTextView) mView.findViewById(R.id.header_mon_numero);
		mMonOffreActuelle = (OrangeTextView) mView.findViewById(R.id.mon_offre_actuelle);

		mPrice = (OrangeTextView) mView.findViewById(R.id.price);
		mNomNouvelleOffre = (OrangeTextView) mView.findViewById(R.id.nom_ma_nouvelle_offre);
		mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
		mInformation = (OrangeTextView) mView.findViewById(R.id.information);
		mCGUTextView = (OrangeTextView) mView.findViewById(R.id.cgu_textview);
		mValider = (OrangeTextView) mView.findViewById(R.id.btn_activer);
		mCGURadioButton = (OrangeCheckBox) mView.findViewById(R.id.cgu_radiobutton);

		mIconMonOffre = (ImageView) mView.findViewById(R.id.iv_mon_offre_icon);
		mContainerCGU = (RelativeLayout) mView.findViewById(R.id.rl_content_cgu);
		mContainerOffer = (LinearLayout) mView.findViewById(R.id.container_offre);
		mWebViewCGU = (WebView) mView.findViewById(R.id.webView_cgu);
		mAccepteCGU = (OrangeTextView) mView.findViewById(R.id.text_view_accepte_cgu);
		mRefuseGCU = (OrangeTextView) mView.findViewById(R.id.text_view_refuse_cgu);
		tvChangeFeeValue = (OrangeTextView) mView.findViewById(R.id.tv_change_fee_value);
		rlOfferFee = (RelativeLayout) mView.findViewById(R.id.rl_offer_fee);

		// Both views go through this fragment's onClick, which dispatches by view id.
		mValider.setOnClickListener(this);
		mCGUTextView.setOnClickListener(this);
		// Stays hidden until populate, called at the end of this method, makes it visible.
		mContainerOffer.setVisibility(View.GONE);

		// Init webView
		settingsWebView();

		// The checkbox has its own listener instead of going through onClick; ticking it by hand
		// gives the same state as the accept button.
		mCGURadioButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (((OrangeCheckBox) v).isChecked()) {
					mValider.setEnabled(true);
				} else {
					mValider.setEnabled(false);
				}
			}
		});

		populate();
	}

	private void settingsWebView() {
		mWebViewCGU.getSettings().setAllowFileAccess(false);
		// setAllowFileAccessFromFileURLs and setAllowUniversalAccessFromFileURLs were added in API
		// 16, so older devices must not call them.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			mWebViewCGU.getSettings().setAllowFileAccessFromFileURLs(false);
			mWebViewCGU.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		// WebClient handles SSL errors raised while the terms page loads.
		mWebViewCGU.setWebViewClient(new MonOffreModifyStep2Fragment.WebClient());
	}

	private void populate() {
		// After showing the panel, the icon follows the client's line type; any type other than
		// data, voice or fixe keeps the layout's default icon.
		mContainerOffer.setVisibility(View.VISIBLE);

		// Init icon
		if ("data".equals(ClientMeditel.sharedInstance().getmLineType())) {
			mIconMonOffre.setImageResource(R.drawable.mon_plan_data);
		} else if ("voice".equals(ClientMeditel.sharedInstance().getmLineType())) {
			mIconMonOffre.setImageResource(R.drawable.mon_plan_phone);
		} else if ("fixe".equals(ClientMeditel.sharedInstance().getmLineType())) {
			mIconMonOffre.setImageResource(R.drawable.mon_plan_fix);
		}

		mMonNumero.setText(mMsisdn);
		// An Arabic locale shows the Arabic offer name; concatenating with "" makes a String even
		// if the getter returns null.
		if (Utils.loadLocale(mContext).equals("ar")) {
			mMonOffreActuelle.setText("" + ClientMeditel.sharedInstance().getmTypeOffreAr());
		} else {
			mMonOffreActuelle.setText("" + ClientMeditel.sharedInstance().getmTypeOffre());
		}

		// If selected offer not null
		if (mOffer != null) {
			// Each field is set only when present, otherwise the layout's own text stays.
			if (mOffer.getmName() != null)
				mNomNouvelleOffre.setText(mOffer.getmName());
			if (mOffer.getmPrice() != null)
				mPrice.setText(mOffer.getmPrice());

			mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
			// Offer details are listed vertically, one row per detail item.
			mRecyclerView.setAdapter(new DetailsForfait(mContext, mOffer.getDetails()));

		    if (mOffer.getmDescriptionCGU() != null)
			    mInformation.setText(mOffer.getmDescriptionCGU());
	    }

		// The label resource holds HTML markup, which Html.fromHtml renders; tapping it opens the
		// terms panel through onClick.
		mCGUTextView.setText(Html.fromHtml(getString(R.string.inscription_accepte_cgu)));

	    // The formatted fee is shown as is, while the raw fee is parsed to choose the row colour:
	    // "0" keeps the default background and "50" turns the row orange. A fee that does not
	    // parse throws, and the exception is caught and logged, leaving the formatted text in
	    // place.
	    try {
		    tvChangeFeeValue.setText(mOffer.getmChangeFeeFormatted());
		    Double changeFee = Double.parseDouble(mOffer.getmChangeFee());
		    if (null != changeFee && changeFee != 0.0)
			    rlOfferFee.setBackgroundColor(getResources().getColor(R.color.orange));

	    } catch (Exception e) {
		    Log.d("BaseFragment", e.getMessage());
	    }
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void handleClickBackButton() {
		ImageView mImageViewBack;
		mImageViewBack = (ImageView) mView.findViewById(R.id.menuImageViewback);
		mImageViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Acts only while the fragment is still attached, since popBackStack needs its
				// fragment manager.
				if (isAdded() && getActivity() != null) {
					if (isCGUShowed) {
						mContainerCGU.setVisibility(View.GONE);
						mContainerOffer.setVisibility(View.VISIBLE);
						isCGUShowed = false;
					} else {
						getFragmentManager().popBackStack();
					}
				}
			}
		});

		// The root view must be focusable in touch mode and hold focus, or its key listener never
		// receives the back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only ACTION_UP acts, so one press of back triggers once; returning true consumes
				// every key, so the activity's own back handling does not run.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					if (isCGUShowed) {
						mContainerCGU.setVisibility(View.GONE);
						mContainerOffer.setVisibility(View.VISIBLE);
						isCGUShowed = false;
					} else {
						getFragmentManager().popBackStack();
					}
				}
				return true;
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The header reuses the step 1 title string.
		setTextHead(getString(R.string.mon_offre_modify_step1_title));
	}

	@Override
	public void onClick(View v) {
		// Only the two views registered in initViews reach this switch.
		switch (v.getId()) {
			case R.id.btn_activer:
				showPopup();
				break;
			case R.id.cgu_textview:
				handlerCGU();
		}
	}

	/**
	 * handler CGU button
	 */
	private void handlerCGU() {
		// The terms HTML is read from assets in the user's locale.
		String text = "";

		// Init CGU text
		if (Utils.loadLocale(getActivity()).equals("ar"))
			text = Service.getStringFromassets("data/cgu_ar.html", getActivity());
		else
			text = Service.getStringFromassets("data/cgu.html", getActivity());

		// loadData expects percent-encoded content; URLEncoder turns spaces into '+', which
		// replaceAll turns back into spaces. For example, "a b" becomes "a+b" and then "a b",
		// while a literal '+' is encoded as %2B and is left as is.
		mWebViewCGU.loadData(URLEncoder.encode(text).replaceAll("\\+", " "), "text/html; charset=UTF-8", null);

		// Use software rendering
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
			mWebViewCGU.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

		// Swaps the offer panel for the terms panel; the accept and refuse listeners below are set
		// again each time the panel opens, replacing the earlier ones.
		mContainerOffer.setVisibility(View.GONE);
		mContainerCGU.setVisibility(View.VISIBLE);
		isCGUShowed = true;

		// Handler accept CGU button
		mAccepteCGU.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mContainerOffer.setVisibility(View.VISIBLE);
				mContainerCGU.setVisibility(View.GONE);
				// Accepting ticks the box and enables confirm, the same state as ticking the box
				// by hand.
				mCGURadioButton.setChecked(true);
				mValider.setEnabled(true);
				isCGUShowed = false;
			}
		});

		// Handler refuse CGU button
		mRefuseGCU.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mContainerOffer.setVisibility(View.VISIBLE);
				mContainerCGU.setVisibility(View.GONE);
				// Refusing unticks the box and disables confirm, so the request cannot be sent.
				mCGURadioButton.setChecked(false);
				mValider.setEnabled(false);
				isCGUShowed = false;
			}
		});
	}

	/**
	 * Send request
	 * and go to Recap change offer fragment
	 */
	private void goToMonOffreModifyStep3Fragment() {

		// Check Internet
		if (Utils.isNetworkAvailable(mContext)) {

			// Show progress bar
			((MenuActivity) mContext).showLoading();

			// init request params
			String locale;
			// Any locale other than Arabic is sent as "fr".
			if (Utils.loadLocale(getActivity()).equals("ar"))
				locale = "ar";
			else
				locale = "fr";
			// Reads the selected offer, so mOffer must be set by the time confirm is pressed; the
			// token is the client's udid held by ClientMeditel.
			RequestParams params = new RequestParams();
			params.put("code_sirio", mOffer.getmCodeSirio());
			params.put("label", mOffer.getmLabel());
			params.put("culture", locale);
			params.put("token", ClientMeditel.sharedInstance().getmUdid());

			// Http Request
			mHTTPClient = HttpClient.getClient(mContext);
			// The post is asynchronous; its callbacks may run after the fragment is detached,
			// which is why they check isAdded and getActivity.
			mHTTPClient.post("https://backend.example/app/api/backend/v7.8/account/price-plan/configure", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {

					try {

						// The response must have a header object with code and status; if either
						// is missing, JSONException is printed and no dialog appears.
						JSONObject object = new JSONObject(new String(responseBytes));
						String headerCode = object.getJSONObject("header").getString("code");
						String headerStatus = object.getJSONObject("header").getString("status");

						// Session expired: the flags and the server message are stored before the
						// app disconnects. The finally block still runs after the return, so
						// hideLoading is called a second time when the fragment is still attached.
						if (headerCode.equals("331")) {
							// Session Expired
							Data.SessionExpired = true;
							Data.SessionExpiredMessage = object.optJSONObject("header").optString("message");
							Services.DisconnectApp(mContext);
							((MenuActivity) mContext).hideLoading();

							return;
						}

						// Request status OK
						if (headerCode.equals("200"))
							switchToStep3(object.getJSONObject("header").getString("message"), headerStatus);
						else
							new InfoDialog(mContext, R.style.FullHeightDialog, object.getJSONObject("header")
									.getString("message")).show();

					} catch (JSONException e1) {
						e1.printStackTrace();
					} finally {
						// Runs on every exit path, including the early return and the JSON
						// failure.
						if (getActivity() != null && isAdded())
							((MenuActivity) getActivity()).hideLoading();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// A transport failure only hides the spinner; no message is shown.
					if (getActivity() != null && isAdded())
						((MenuActivity) mContext).hideLoading();
				}
	});
		} else {
			// Without a connection nothing is sent and only the dialog appears.
			new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
		}
}

	private void switchToStep3(String message, String status) {

		// Step 3 receives the same offer and current offer, plus the server's status and message.
		MonOffreModifyStep3Fragment fragment = new MonOffreModifyStep3Fragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("offer", mOffer);
		bundle.putParcelable("currentOffer", mCurrentOffer);
		bundle.putString("status", status);
		bundle.putString("message", message);

		fragment.setArguments(bundle);
		Utils.switchFragment(getActivity(), fragment, MonOffreModifyStep3Fragment.class.toString(), R.id.content_frame,
				true, true, false);
	}

	private void showPopup() {
		String currentOfferName = "";
		String newOfferName = "";

		// Both names default to empty strings, so the format never gets null; the first
		// placeholder takes the current offer and the second the new one.
		if (null != mCurrentOffer && null != mCurrentOffer.getmName())
			currentOfferName = mCurrentOffer.getmName();

		if (null != mOffer && null != mOffer.getmName())
			newOfferName = mOffer.getmName();
		// Confirm logs the analytics event and then sends the request; cancel does nothing, so the
		// screen stays as it is.
		new ChangerOffreDialog(mContext, R.style.FullHeightDialog, String.format(
				getString(R.string.mon_offre_descriptif_popup_changer_mon_offre), currentOfferName, newOfferName),
				new ChangerOffreDialog.OfferChangeListener() {
					@Override
					public void confirm() {

						// Analytics tag
						Bundle bundle = new Bundle();
						bundle.putString("Langue", Utils.loadLocale(mContext).equals("ar") ? "Ar" : "Fr");
						Utils.trackEvent(mContext, "clic_sur_confirmer_changer_offre", bundle);

						goToMonOffreModifyStep3Fragment();
					}

					@Override
					public void cancel() {

					}
				}).show();
	}

	@Override
	public void onDetach() {
		// Hides any loading indicator left by a pending request when the fragment leaves its
		// activity.
		super.onDetach();
		((MenuActivity) mContext).hideLoading();
	}

	/**
	 * Autoriser l'acces to CGU
	 */
	public class WebClient extends WebViewClient {

		/**
		 * Both page callbacks only call the defaults.
		 */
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

			// The SSL error is shown to the user. Both "Continuer" and "Annuler" cancel the load.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			// The dialog is built on mContext, the activity captured in onCreate.
			builder.setMessage("Invalide");
			builder.setPositiveButton("Continuer", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// an invalid certificate never lets the load go on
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
