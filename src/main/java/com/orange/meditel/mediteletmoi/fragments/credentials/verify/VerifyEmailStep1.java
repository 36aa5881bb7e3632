/*
 * Collects an email address, checks it locally and asks the backend to send an activation code to
 * it, then opens VerifyEmailStep2 on success. init wires the views and prefills the address from
 * the shared ClientMeditel instance. onResume sets up focus, the keyboard and the listeners that
 * keep the valider button and clear icon in step with the text. A valider click runs validate,
 * then callService, whose handler either switches to step 2 or shows a dialog. A loading indicator
 * on the host MenuActivity is shown before the request and hidden on response or detach.
 */
package com.orange.meditel.mediteletmoi.fragments.credentials.verify;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Service;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyEmailStep1 extends BaseFragment implements OnClickListener {

	private FragmentActivity mContext;
	private OrangeEditText email;
	private OrangeTextView valider;
	private ImageView cleanEmail;

	protected static final String TAG = VerifyEmailStep1.class.toString();
	/**
	 * Read from the arguments in init and only forwarded to step 2; defaults to false when the
	 * argument is absent.
	 */
	private Boolean redirectToDashboard = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_verify_email_step1,
				container, false);
		mContext = getActivity();
		Utils.setStatusBarColorBlack(mContext);
		init(mView);

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();

		((MenuActivity)getActivity()).disableMenu();

		Bundle args = new Bundle();
        // Analytics language tag: "Ar" when the saved locale is exactly "ar", "Fr" for any other
        // locale, and the request culture below follows the same rule.
        args.putString("Langue", "" + ((Utils.loadLocale(getActivity()).equals("ar")) ? "Ar": "Fr"));
        Utils.trackView(mContext, "Verif_email_CodeEmail", args);

		// Focus and the soft keyboard are requested 100 ms later through the view's message queue
		// rather than directly inside onResume.
		mView.findViewById(R.id.email).postDelayed(new Runnable() {
			@Override
			public void run() {
				email.requestFocus();
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(email, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 100);

		// The button starts disabled only for an empty field; an address prefilled by init leaves
		// it as it is.
		if (email.getText().toString().length() == 0)
			disableButtonValidate();

		email.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Any non-empty text enables valider and shows the clear icon, whose click empties
				// the field and disables the button; clearing to empty hides the icon again.
				if (s.length() > 0) {
					enableButtonValidate();
					cleanEmail.setVisibility(View.VISIBLE);
					cleanEmail.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							email.setText("");
							disableButtonValidate();
						}
					});
				} else {
					cleanEmail.setVisibility(View.GONE);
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

		email.setOnFocusChangeListener( new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear icon is only kept while the field has focus; losing focus hides it,
				// and the next edit shows it again.
				if( !hasFocus ) {
					cleanEmail.setVisibility( View.GONE );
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

		email = (OrangeEditText) view.findViewById(R.id.email);
		cleanEmail = (ImageView) view.findViewById(R.id.clean_email);
		valider = (OrangeTextView) view.findViewById(R.id.valider);
		// getArguments returns null when the fragment was created without a bundle; the catch
		// turns that, or any other failure, into the default false.
		try{
			redirectToDashboard =  getArguments().getBoolean("redirectToDashboard",false);
		}catch(Exception e){
			redirectToDashboard =  false;
		}
		

		// Prefill only with a non-empty stored address, and show the clear icon by hand because
		// the text watcher is not added until onResume.
		if (ClientMeditel.sharedInstance().getmEmail() != null && ClientMeditel.sharedInstance().getmEmail().length() > 0) {
			email.setText(ClientMeditel.sharedInstance().getmEmail());
			cleanEmail.setVisibility(View.VISIBLE);
			cleanEmail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					email.setText("");
					disableButtonValidate();
				}
			});
		}

		valider.setOnClickListener(this);

		view.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onClick(View v) {

		// validate shows its own dialog on failure, so the keyboard is hidden and the request sent
		// only for a valid valider click.
		if (v.getId() == R.id.valider && validate()) {

			Utils.hideKeyboard(mContext);
			callService();
		}
	}

	/*
	 * Validation des champs saisis
	 */
	private Boolean validate() {
		// Checks run in order: empty field, address format, then connectivity; the first failure
		// shows its dialog and stops, so an offline user with a malformed address sees the format
		// error.
		if (email.getText().toString() == null || email.getText().toString().equals("")){

			new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.champs_vide_email)).show();
			return false;
		}
		else if (!Service.isMaileVali(email.getText().toString())) {
			new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.email_invalide)).show();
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

		// A second connectivity check, through a different helper, guards the request itself; when
		// it fails only a dialog is shown and the loading indicator is never started.
		if (Utils.isNetworkAvailable(mContext)) {

			((MenuActivity) mContext).showLoading();
			AsyncHttpClient client = HttpClient.getClient(mContext);
			String url = "https://backend.example/api/backend/v7.8/account/email/activation-request";
			RequestParams params = new RequestParams();
			String culture = Utils.loadLocale(getActivity()).equals(("ar")) ? "ar" : "fr";
			params.put("token", ClientMeditel.sharedInstance().getmUdid());
			params.put("email_address", email.getText().toString());
			params.put("culture",culture);
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] response) {

					((MenuActivity) mContext).hideLoading();

					// Loading is hidden before parsing, so a malformed body that lands in the
					// JSONException catch only logs the trace and leaves no indicator or dialog.
					try {
						JSONObject jsonObject = new JSONObject(
								new String(response));

						// Success is decided by the header code string, not the HTTP status: "200"
						// opens step 2, any other value shows the header message returned by the
						// server.
						if (jsonObject.getJSONObject("header").getString("code")
								.equals("200")) {

							VerifyEmailStep2 verifyEmailStep2 = new VerifyEmailStep2();
							Bundle args = new Bundle();
							args.putBoolean("redirectToDashboard",redirectToDashboard);
							// Step 2 reads both values from these arguments: the email for its
							// information text and the flag in its init.
							args.putString("email",  email.getText().toString() + "");
							verifyEmailStep2.setArguments(args);
							Utils.switchFragment(mContext,
									verifyEmailStep2,
									VerifyEmailStep2.class.toString(), R.id.content_frame,true,true,false);
						}
						else  {

							new InfoDialog(mContext,
									R.style.FullHeightDialog, jsonObject
									.getJSONObject("header").getString("message")).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  byte[] response, Throwable error) {

					if (mContext != null) {

						new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getResources()
								.getString(R.string.mes_avantages_msg_error)).show();
						((MenuActivity) mContext).hideLoading();
					}

				}
			});
		} else {
			new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getResources()
					.getString(R.string.conection_requise)).show();
		}
	}

	@Override
	public void onDetach() {
		// Hiding loading on detach keeps the indicator from staying up when the user leaves while
		// a request is in flight.
		super.onDetach();
		((MenuActivity) mContext).hideLoading();
	}
}
