/*
 * Collects an email and a password typed twice for an automatic account registration, then posts
 * them along with a msisdn, id and token taken from the fragment arguments. init binds the views
 * and prefills the email. onResume attaches text watchers that enable the validate button only
 * while all three fields hold text. onClick either toggles password visibility or runs validate
 * followed by taskInscriptionAutomatique. The server's header code picks what happens next: "200"
 * stores the returned data and opens step 2, "409" offers login or password recovery through
 * mSimpleDialogCallBack, and any other code shows the server message. The host activity must be a
 * MenuActivity, since menu and loading calls cast to it.
 */
package com.orange.meditel.mediteletmoi.fragments.inscription;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.CGUDialog;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.dialogs.SimpleDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.fragments.ConnexionFragment;
import com.orange.meditel.mediteletmoi.fragments.credentials.forgotten.ForgottenPasswordStep1;
import com.orange.meditel.mediteletmoi.model.OrangeInformation;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Service;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the click listener for the validate button and both visibility icons, and
 * onClick routes between them by view id.
 */
public class InscriptionAutomatiqueStep1Fragment extends
		BaseFragment implements OnClickListener {
	protected static final String TAG = InscriptionAutomatiqueStep1Fragment.class.toString();

	// ---------------------------------------------------------------------
	// ---------------- Members/Binding UI fields BEGIN --------------------
	// ---------------------------------------------------------------------

	private OrangeTextView valider;
	private OrangeEditText email;
	private EditText password;
	private EditText confirmPassword;
	private ImageView cleanEmail;
	private ImageView showPassword;
	private ImageView showConfirmPassword;
	CGUDialog confirmationDialog;
	/**
	 * Shared by the "409" dialog: confirm opens ConnexionFragment and cancel opens
	 * ForgottenPasswordStep1, both placed in content_frame.
	 */
	SimpleDialog.SimpleDialogListener mSimpleDialogCallBack;
	/**
	 * Host activity captured in onCreateView and used for every dialog, font load and loading
	 * call, so it is null until the view has been created.
	 */
	private FragmentActivity mContext;
	/**
	 * These default to empty strings and are overwritten only when all three arguments are
	 * present, so a bundle missing any one of them sends three empty values in the request.
	 */
	private String msisdn = "";
	private String token = "";
	private String id = "";
	/**
	 * Both start false to match the masking that init applies to the two password fields.
	 */
	private Boolean isShowPassword = false;
	private Boolean isShowConfirmPassword = false;
	// ---------------------------------------------------------------------
	// ---------------- Members Declaration END ----------------------------
	// ---------------------------------------------------------------------

	/**
	 * Constructor
	 */
	public InscriptionAutomatiqueStep1Fragment() {
		// The listener reads mContext only when a button is pressed, not when it is built, so it
		// uses the activity assigned later in onCreateView.
		mSimpleDialogCallBack = new SimpleDialog.SimpleDialogListener() {
			@Override
			public void confirm() {
				Fragment fragment = new ConnexionFragment();
				Utils.switchFragment(mContext, fragment, ConnexionFragment.class.toString(),
						R.id.content_frame, true, false, false);
			}

			@Override
			public void cancel() {
				Fragment fragment = new ForgottenPasswordStep1();
				Utils.switchFragment(mContext, fragment, ForgottenPasswordStep1.class.toString(),
						R.id.content_frame, true, false, false);
			}

		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_inscription_automatique_step1,
				container, false);
		// Must be assigned before init, because init reads the stored email and the locale through
		// this context.
		mContext = this.getActivity();
		Utils.setStatusBarColorBlack(mContext);
		init(mView);
		return mView;
	};

	@Override
	public void onResume() {
		super.onResume();
		((MenuActivity) getActivity()).disableMenu();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// On each resume the button is disabled if any field is empty; otherwise it keeps whatever
		// state it already had.
		if(email.getText().toString().length() == 0 || password.getText().toString().length() == 0 || confirmPassword.getText().toString().length() == 0 )
			disableButtunValidate();
		/**
		 * se déclenche lorsque le contenu d'un EditText a changé
		 */
		email.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A non-empty email shows the clear icon, but the button is enabled only if both
				// password fields also hold text. For example, email "a", password "x" and an
				// empty confirmation leave it disabled; emptying the email always disables it.
				if(s.length()>0)
				{
					cleanEmail.setVisibility(View.VISIBLE);
					cleanEmail.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// setText("") also fires this watcher with an empty sequence, which
							// hides the clear icon.
							email.setText("");
							disableButtunValidate();
						}
					});
					if(password.getText().toString().length() !=0 && confirmPassword.getText().toString().length() !=0)
						enableButtunValidate();
				}
				else {
					disableButtunValidate();
					cleanEmail.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		/**
		 * cacher l'imageView quand l'editText n'a pas le focus
		 */
		email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// The icon is only hidden on focus loss; the next text change shows it again.
				if (!hasFocus) {
					cleanEmail.setVisibility(View.GONE);
				}
			}
		});
		/**
		 * se déclenche lorsque le contenu d'un EditText a changé
		 */
		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same rule as the email watcher: the eye icon appears with any text, and the
				// button is enabled only when email and confirmation are filled too.
				if(s.length()>0)
				{
					showPassword.setVisibility(View.VISIBLE);
					if(email.getText().toString().length() !=0 && confirmPassword.getText().toString().length() !=0)
						enableButtunValidate();
				}
				else {
					disableButtunValidate();
					showPassword.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		/**
		 * se déclenche lorsque le contenu d'un EditText a changé
		 */
		confirmPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same rule again for the confirmation field, which checks email and password
				// before enabling.
				if(s.length()>0)
				{
					showConfirmPassword.setVisibility(View.VISIBLE);
					if(email.getText().toString().length() !=0 && password.getText().toString().length() !=0)
						enableButtunValidate();
				}
				else {
					disableButtunValidate();
					showConfirmPassword.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	private void enableButtunValidate(){

		// Enabling only gates the click; validate still rechecks every field before any request is
		// sent.
		valider.setEnabled(true);
	}
	private void disableButtunValidate(){

		valider.setEnabled(false);
	}
	// ---------------------------------------------------------------------
	// ---------------- Methods Declaration BEGIN --------------------------
	// ---------------------------------------------------------------------
	private void init(View view) {

		OrangeTextView mTitle = (OrangeTextView) view.findViewById(R.id.title);
		mTitle.setText(getString(R.string.inscription_automatique_title_header));
		valider = (OrangeTextView) view.findViewById(R.id.valider);
		email = (OrangeEditText) view.findViewById(R.id.email);
		password = (EditText) view.findViewById(R.id.password);
		confirmPassword = (EditText) view.findViewById(R.id.password_confirm);
		cleanEmail = (ImageView) view.findViewById(R.id.clean_email);
		showPassword = (ImageView) view.findViewById(R.id.show_password);
		showConfirmPassword = (ImageView) view.findViewById(R.id.show_confirm_password);
		// A stored email is prefilled before the watchers exist, so the button state for it is
		// settled by the empty-field check in onResume. Clearing it here still reaches the email
		// watcher added in onResume, which disables the button.
		String getEmail = Service.getEmail(mContext);
		if (getEmail != null) {
			email.setText(getEmail);
			cleanEmail.setVisibility(View.VISIBLE);
			cleanEmail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					email.setText("");
				}
			});					
			
		}
		// The three values are taken only as a set; if any one is null, all keep their empty
		// defaults.
		if (this.getArguments() != null) {
			if(this.getArguments().getString("msisdn") != null 
					&& this.getArguments().getString("token") != null
					&& this.getArguments().getString("id") != null){
				msisdn = this.getArguments().getString("msisdn");
				token = this.getArguments().getString("token");
				id = this.getArguments().getString("id");
			} 
		}
		// Locale "ar" selects the DroidKufi font and any other locale selects Roboto. The same
		// choice is repeated in onClick after setInputType, which can change a field's typeface.
		String currentLanguage = Utils.loadLocale(mContext);

		if (currentLanguage.equals("ar")) {
			password.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
					"fonts/DroidKufi-Regular.ttf"));
			confirmPassword.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
					"fonts/DroidKufi-Regular.ttf"));
		} else {
			password.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
					"fonts/Roboto-Regular.ttf"));
			confirmPassword.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
					"fonts/Roboto-Regular.ttf"));
		}
		// Both fields start masked, matching the false toggle flags.
		password.setTransformationMethod(new PasswordTransformationMethod());
		confirmPassword.setTransformationMethod(new PasswordTransformationMethod());
		valider.setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply pops the fragment back stack, returning to whatever screen pushed
                // this one.
                getFragmentManager().popBackStack();
            }
        });
		showPassword.setOnClickListener(this);
		showConfirmPassword.setOnClickListener(this);
	}

	// ---------------------------------------------------------------------
	// ---------------- Methods Declaration END ----------------------------
	// ---------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// validate shows the first failing message as a dialog and returns false, so the
			// request only goes out when every check passes.
			case R.id.valider:
				if(validate()){
					Utils.hideKeyboard(mContext);
					taskInscriptionAutomatique();
				}

				break;
			case R.id.show_password:
				// Showing sets plain text input with HideReturnsTransformationMethod; hiding
				// switches back to the password variation with PasswordTransformationMethod. The
				// flag and the icon drawable flip together.
				if (!isShowPassword) {
					isShowPassword = true;
					showPassword.setImageResource(R.drawable.orange_show_password_active);
					password.setInputType(InputType.TYPE_CLASS_TEXT);
					password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					showPassword.setImageResource(R.drawable.orange_show_password);
					isShowPassword = false;
					password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				if (Utils.loadLocale(mContext).equals("ar")) {
					password.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Regular.ttf"));
				} else {
					password.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf"));
				}
				// Puts the cursor back at the end of the text after the input type change, so
				// further typing appends.
				password.setSelection(password.getText().length());
				break;
			case R.id.show_confirm_password:
				if (!isShowConfirmPassword) {
					isShowConfirmPassword = true;
					showConfirmPassword.setImageResource(R.drawable.orange_show_password_active);
					confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
					confirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					showConfirmPassword.setImageResource(R.drawable.orange_show_password);
					isShowConfirmPassword = false;
					confirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					confirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				if (Utils.loadLocale(mContext).equals("ar")) {
					confirmPassword.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Regular.ttf"));
				} else {
					confirmPassword.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf"));
				}

				confirmPassword.setSelection(confirmPassword.getText().length());
				break;
		}

	}

	/**
	 * Checks run in a fixed order: empty email, email format via Service.isMaileVali, empty
	 * password, empty confirmation, equality, then connectivity. An empty email combined with
	 * mismatched passwords therefore reports only the empty email.
	 */
	private Boolean validate() {
		if(email.getText()==null || email.getText().toString().equals("")){
			new InfoDialog(mContext,
					R.style.FullHeightDialog,
					getString(R.string.champs_vide_email)).show();
			return false;
		}
		if(!Service.isMaileVali(email.getText().toString()))
		{
			new InfoDialog(mContext,
					R.style.FullHeightDialog,
					getString(R.string.email_invalide)).show();
			return false;
		}
		if(password.getText()==null || password.getText().toString().equals("")){
			new InfoDialog(mContext,
					R.style.FullHeightDialog,
					getString(R.string.champs_vide_password)).show();
			return false;
		}
		if(confirmPassword.getText()==null || confirmPassword.getText().toString().equals("")){
			new InfoDialog(mContext,
					R.style.FullHeightDialog,
					getString(R.string.champs_vide_password_confirmation)).show();
			return false;
		}
		// The comparison is exact, so "abc " and "abc" fail on the trailing space, and case
		// differences fail too.
		if(!confirmPassword.getText().toString().equals(password.getText().toString()))
		{
			new InfoDialog(mContext,
					R.style.FullHeightDialog,
					getString(R.string.password_confirmation_invalide)).show();
			return false;
		}
		
		// Connectivity is checked here with WSManager.isOnline and again in
		// taskInscriptionAutomatique with Utils.isNetworkAvailable; either one can block the
		// request.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!WSManager.isOnline(connectivityManager)) {
			new InfoDialog(mContext,
					R.style.FullHeightDialog,
					getString(R.string.conection_requise)).show();
			return false;
		}
		
		return true;
	}

	private void taskInscriptionAutomatique(){
		if (Utils.isNetworkAvailable(mContext)) {

			((MenuActivity) mContext).showLoading();
	        // The loading indicator is shown before the request, and both callbacks hide it again.
	        com.loopj.android.http.AsyncHttpClient client = HttpClient.getClient(mContext);
	        RequestParams params = new RequestParams();
	        // culture is "ar" for an Arabic locale and "fr" for every other locale.
	        String lang = null;
			if (Utils.loadLocale(getActivity()).equals("ar"))
				lang = "ar";
			else
				lang = "fr";		        
	        params.put("msisdn", this.msisdn);
	        params.put("id", this.id);
	        params.put("token",this.token);
	        params.put("email", ""+email.getText().toString());
	        params.put("password", ""+password.getText().toString());
	        params.put("password_again", ""+confirmPassword.getText().toString());
	        params.put("culture",lang);

	        // Form-encoded POST; loopj delivers the callbacks on the thread that created the
	        // handler, here the UI thread from onClick, so dialogs and fragment switches can run
	        // directly.
	        client.post("https://apps.operator.example/selfcare/api/backend/v7.8/account/register-auto", params, new com.loopj.android.http.AsyncHttpResponseHandler() {

	            @SuppressWarnings("deprecation")
	             @Override
	             public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					((MenuActivity) mContext).hideLoading();
					try {
				    	// The body is parsed as JSON and header.code is compared as a string. A
				    	// body without a header, or without a code or message, throws
				    	// JSONException, which is only printed and leaves the screen as it is.
				    	JSONObject jsonObject = new JSONObject(new String(response));
				    	String code = jsonObject.getJSONObject("header").getString("code");
				    	if(code.equals("200")){
							// The returned data is stored before switching, so step 2 starts after
							// OrangeInformation has processed it.
							getInformation(jsonObject.optJSONObject("response"));
							Fragment fragment = new InscriptionAutomatiqueStep2Fragment();
							Utils.switchFragment(mContext, fragment, InscriptionAutomatiqueStep2Fragment.class.toString(),
									R.id.content_frame, true, false, false);

						}
				    	else if(code.equals("409")){

							// Shows the server message with two buttons: se_connecter maps to
							// confirm (login) and mot_de_passe_oublie maps to cancel (password
							// recovery).
							SimpleDialog modalValidationSaisirCodeAvantage = new SimpleDialog(mContext,
									R.style.FullHeightDialog,
									jsonObject.getJSONObject("header").getString("message"),
									mContext.getResources().getString(R.string.se_connecter),
									mContext.getResources().getString(R.string.mot_de_passe_oublie), true,
									mSimpleDialogCallBack);
							modalValidationSaisirCodeAvantage.show();
				    	}
				    	else{
				    		InfoDialog modalLoginError = new InfoDialog(mContext, R.style.FullHeightDialog, jsonObject.getJSONObject("header").getString("message"));
							modalLoginError.show();
				    	}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	             }

	             @Override
	             public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
	            	 // Any transport error or non-2xx HTTP status lands here; the error body is
	            	 // ignored and a generic message is shown.
	            	 final InfoDialog modalNetworkError = new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error));
	            	 modalNetworkError.show();
	            	 ((MenuActivity) mContext).hideLoading();
	             }
	         });	            		
		}
		else{
			// With no network, the request is skipped and a connection-required dialog is shown
			// instead.
			new InfoDialog(mContext,
					R.style.FullHeightDialog,
					getString(R.string.conection_requise)).show();
		}
	}

	private void getInformation(JSONObject jsonresponse) throws JSONException {

		// A null or absent "response" object skips both storing the data and the broadcast.
		if(jsonresponse == null)
			return;
		new OrangeInformation(mContext, jsonresponse).getInformation();
		// After OrangeInformation consumes the data, a "NOTIF_VISIBILITY_CHAN" broadcast tells
		// registered receivers to refresh.
		Intent intent = new Intent("NOTIF_VISIBILITY_CHAN");
		mContext.sendBroadcast(intent);
	}

	@Override
	public void onDetach() {
		// Hides the loading indicator when the fragment leaves mid-request, so the spinner does
		// not stay on the next screen.
		super.onDetach();
		((MenuActivity) getActivity()).hideLoading();
	}
}
