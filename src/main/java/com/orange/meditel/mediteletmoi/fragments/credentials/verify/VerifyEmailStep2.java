/*
 * Takes the activation code sent to the address entered in VerifyEmailStep1 and confirms it with
 * the backend together with the stored phone number and token. init reads the email and
 * redirectToDashboard from the arguments and shows the email in the information text. onResume
 * wires focus, the keyboard and the listeners that enable valider only while a code is typed. On a
 * valider click that passes validate, an analytics event is sent and callService posts the code. A
 * "200" header code hands the response to OrangeInformation, opens the account screen, sets two
 * static verified-email flags and shows a confirmation dialog.
 */
package com.orange.meditel.mediteletmoi.fragments.credentials.verify;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.EmailVerifiedDialog;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;
import com.orange.meditel.mediteletmoi.fragments.cadeaux.CineDayFragment;
import com.orange.meditel.mediteletmoi.model.OrangeInformation;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyEmailStep2 extends BaseFragment implements
		OnClickListener {

	private FragmentActivity mContext;
	private OrangeEditText code;
	private OrangeTextView valider;
	private ImageView cleanCode;

	protected static final String TAG = VerifyEmailStep2.class.toString();
	private String email;
	private Boolean redirectToDashboard = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_verify_email_step2,
				container, false);
		mContext = getActivity();
		init(mView);

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Focus and the soft keyboard go to the code field 100 ms after resume, posted through the
		// field's message queue.
		mView.findViewById(R.id.code).postDelayed(new Runnable() {
			@Override
			public void run() {
				code.requestFocus();
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(code, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 100);

		// A code left from an earlier visit keeps the button as it is; an empty field disables it
		// until the watcher sees text.
		if (code.getText().toString().length() == 0)
			disableButtonValidate();

		code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Typing enables valider and shows the clear icon; clearing through the icon
				// empties the field and disables the button, and an empty field hides the icon.
				if (s.length() > 0) {
					enableButtonValidate();
					cleanCode.setVisibility(View.VISIBLE);
					cleanCode.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							code.setText("");
							disableButtonValidate();
						}
					});
				} else {
					cleanCode.setVisibility(View.GONE);
					disableButtonValidate();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		code.setOnFocusChangeListener( new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if( !hasFocus ) {
					cleanCode.setVisibility( View.GONE );
				}
			}
		});

	}

	private void enableButtonValidate() {

		valider.setEnabled(true);
	}

	private void disableButtonValidate() {

		valider.setEnabled(false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/*
	 * Initialisation des composants de la vue
	 */
	private void init(View view) {

		OrangeTextView title = (OrangeTextView) view.findViewById(R.id.title);
		title.setText(getString(R.string.verification_email_title_header));
		// Unlike step 1, arguments are read without a guard, so the fragment must be created with
		// a bundle holding "email"; that email replaces each "+email+" marker in the information
		// string, which is then rendered as HTML.
		email = getArguments().getString("email");
		 code = (OrangeEditText) view.findViewById(R.id.code);
		 valider = (OrangeTextView) view.findViewById(R.id.valider);
		cleanCode = (ImageView) view.findViewById(R.id.clean_code);
		redirectToDashboard =  getArguments().getBoolean("redirectToDashboard",false);
	
		valider.setOnClickListener(this);

		((TextView) view.findViewById(R.id.info))
		.setText(Html.fromHtml(getString(R.string.verification_email_message_information_step2).replace("+email+", email)));

		
		view.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
			}
		});
	}

	
	@Override
	public void onClick(View v) {


        // Analytics is only recorded for clicks that pass validation, before the keyboard is
        // hidden and the request starts.
        if (v.getId() == R.id.valider  && validate()) {

			Bundle args = new Bundle();
			args.putString("Langue", "" + ((Utils.loadLocale(getActivity()).equals("ar")) ? "Ar" : "Fr"));
			Utils.trackEvent(mContext, "Valider_CodeEmail", args);
			Utils.hideKeyboard(mContext);
			callService();
		}
	}

	/*
	 * Validation des champs saisis
	 */
	private Boolean validate() {
		// Only emptiness and connectivity are checked; the code's format is left to the server,
		// which answers a rejection with a header message.
		if (code.getText().toString() == null || code.getText().toString().equals("")) {

			new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.empty_login_code)).show();
			return false;
		}
		else if (!WSManager.isOnline((ConnectivityManager) mContext
			.getSystemService(Context.CONNECTIVITY_SERVICE))) {
			new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
			return false;
		}
	return true;
}

	
	
	/*
	 * Appel du WB
	 */
	private void callService() {

		// When the network helper reports no connection, only a dialog is shown and no loading
		// indicator is started.
		if (Utils.isNetworkAvailable(mContext)) {

			((MenuActivity) mContext).showLoading();
			AsyncHttpClient client = HttpClient.getClient(mContext);
			String url = "https://backend.example/api/backend/v7.8/account/email/activation-confirm";
			RequestParams params = new RequestParams();
			String culture = Utils.loadLocale(getActivity()).equals(("ar")) ? "ar" : "fr";
			params.put("code", code.getText().toString());
			params.put("msisdn", ClientMeditel.sharedInstance().getmNumTel());
			params.put("token", ClientMeditel.sharedInstance().getmUdid());
			params.put("culture",culture);
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] response) {

					((MenuActivity) mContext).hideLoading();

					// Loading is hidden first, so a body that fails to parse just logs the trace
					// without a dialog.
					try {
						final JSONObject jsonObject = new JSONObject(
								new String(response));

						// On success getInformation runs first, so a JSONException from it or from
						// a missing "response" object skips the screen switch, the flags and the
						// dialog.
						if (jsonObject.getJSONObject("header").getString("code")
								.equals("200")) {
							
							getInformation(jsonObject.getJSONObject("response"));
							Utils.switchFragment(mContext, MonCompteFragment.newInstance("false"), MonCompteFragment.class.toString(), R.id.content_frame ,true,true ,false);
							// Marks the verification in static fields of CineDayFragment and
							// MonCompteFragment, so the state outlives this fragment.
							CineDayFragment.isEmailVerified =  true;
                            MonCompteFragment.fromEmail=true;
							showEmailVerifiedDialog();
						}
						else  {

							new InfoDialog(mContext, R.style.FullHeightDialog,
									jsonObject.getJSONObject("header").getString("message")).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] response, Throwable error) {

					// Unlike step 1, there is no null check on mContext here. The string is read
					// from mContext, as the fragment may be detached.
					new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();
					((MenuActivity) mContext).hideLoading();

					
				}
			});
		} else {

			new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
		}

	}
		

	/**
	 * The dialog is built on the cached activity rather than getActivity, so it does not depend on
	 * this fragment still being attached.
	 */
	private void showEmailVerifiedDialog(){
		EmailVerifiedDialog emailVerifiedDialog = new EmailVerifiedDialog(mContext,
				R.style.FullHeightDialog);
		emailVerifiedDialog.show();
	}
	
	/**
	 * Returns nothing; it builds an OrangeInformation from the response object and calls its
	 * getInformation, letting any JSONException reach the catch in onSuccess.
	 */
	private void getInformation(JSONObject response)
			throws JSONException {
		new OrangeInformation(mContext, response).getInformation();
	}

	@Override
	public void onDetach() {
		// Hides the loading indicator through getActivity rather than the cached field, so leaving
		// during the request does not keep it shown.
		super.onDetach();
		((MenuActivity) getActivity()).hideLoading();
	}


}
