/*
 * Shows a list of recharge amounts parsed from the JSON "balances" argument, lets the user pick
 * one, and then switches to a recap panel where a valid email must be entered before paying.
 * Paying records analytics and runs TaskPayment, which sends the recharge request through
 * WSManager on a background thread and, on success, opens the payment URL it returns. The
 * on-screen back image and the hardware back key share one two-step rule: from the recap panel
 * they return to the amount list, and otherwise they leave the fragment. positionSelected is
 * written by the list click and read by the pay handler, which uses it to index both
 * montantsArrayList and the parsed balances array.
 */
package com.orange.meditel.mediteletmoi.fragments.rechargesimple;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MeditelFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.MontantDhAdapter;
import com.orange.meditel.mediteletmoi.common.OrangeCheckBox;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.Service;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargerParCarteBancaireFragment extends MeditelFragment implements
		View.OnClickListener {

	private ListView mListView;
	private View mView;
	private ArrayList<JSONObject> values;
	/**
	 * Chooses which analytics events and views are sent; isPromo, by contrast, chooses between the
	 * tracker paths.
	 */
	private boolean isPromotion = false;
	private Context mContext;
	
	private OrangeEditText mailEditText;
	private TextView payerButton;
	/**
	 * Stays 0 until a list row is clicked, and the pay button is only reachable from the recap
	 * panel that a click opens.
	 */
	private int positionSelected = 0;
	private OrangeCheckBox checkbox;
	private LinearLayout carteBancaireRecap;
	private LinearLayout carteBancaireListAmount;
	private ArrayList<String> montantsArrayList;
	private TextView tvNum;
	private TextView tvNumero;
	private TextView tvRechrageName;
	/**
	 * A JSON array string whose objects each carry an "amount"; it is parsed once here to fill the
	 * list and again at payment time.
	 */
	private String balances;
	private String numTelClient;
	private boolean isProche;
	private String idPromotion;
	private String nameRecharging;
	private boolean isPromo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mView = inflater.inflate(
				R.layout.v4_fragment_montant_carte_bancaire, container, false);

		// Returning true marks every touch as handled, so touches on this layout do not pass on to
		// other views.
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent touch) {
				// consume touch event !!
				return true;
			}
		});
		// getArguments() must not be null here; isPromo is read only when its key is present and
		// otherwise keeps its default of false.
		Bundle b = getArguments();
		isPromotion = b.getBoolean("isPromotion");
		isProche = b.getBoolean("isProche");
		idPromotion = b.getString("idPromotion");
		nameRecharging = b.getString("nameRecharging");
		if (b.containsKey("isPromo")) {
			isPromo = b.getBoolean("isPromo");
		}

		init();
		handleClickBackButton();
		return mView;

	}

	/**
	 * The recap and amount panels are siblings toggled by visibility, so going back from the recap
	 * step only swaps them and does not pop the fragment.
	 */
	public  void handleClickBackButton() {
		ImageView imgBack = (ImageView) mView
				.findViewById(R.id.menuImageViewback);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// from the recap step, go back to the amount list
				if (carteBancaireRecap.getVisibility() == View.VISIBLE) {
					carteBancaireRecap.setVisibility(View.GONE);
					carteBancaireListAmount.setVisibility(View.VISIBLE);

				} else {
					getActivity().onBackPressed();
				}
			}
		});
	}

	private void init() {

		TextView headTextView = (TextView) mView
				.findViewById(R.id.headTextView);
		headTextView.setText(getString(R.string.recharger_title_header));
		mListView = (ListView) mView.findViewById(R.id.mListView);
		tvNum = (TextView) mView
				.findViewById(R.id.title_frame_choose_mode_paiement);

        numTelClient = getArguments().getString("numTelClient");

        if (!isPromo) {
            // This comparison runs before the null fallback below, so a missing numTelClient never
            // equals the connected number and the "pour un proche" path is tracked.
            if (ClientMeditel.sharedInstance().getmNumTel()
                    .equals(numTelClient)) {
                // Tracker failures are swallowed so that analytics can never stop the screen from
                // being built.
                try {
                    MenuActivity.myNewTracker
                            .trackView("MonCompte/Recharger/RechargerPourMoi/" + nameRecharging
                                    + "ParCarteBancaire/Montant");
                } catch (Exception e) {
                }
            } else {
                try {
                    MenuActivity.myNewTracker
                            .trackView("MonCompte/Recharger/RechargerPourUnProche/SaisieNumero/RechargeParCarteBancaire/"
                                    + nameRecharging + "/Montant");
                } catch (Exception e) {
                }
            }

        }
		// With no number passed in, the recharge targets the connected client's own line.
		if (numTelClient == null)
			numTelClient =  ClientMeditel.sharedInstance().getmNumTel();
		tvNum.setText("" + numTelClient);
		mContext = getActivity();
		balances = getArguments().getString("balances");
		mailEditText = (OrangeEditText) mView
				.findViewById(R.id.emaileditText);
		checkbox = (OrangeCheckBox) mView.findViewById(R.id.checkbox);
		
		// A previously remembered email is prefilled and the checkbox ticked; the client's email
		// set just below overwrites this text when it is not null.
		String email = Utils.getFromSharedPreferences("e_mail", mContext);
		if (email != null){
			mailEditText.setText(email);
			checkbox.setChecked(true);
		}
			
		carteBancaireListAmount = (LinearLayout) mView
				.findViewById(R.id.layout_recharger_carte_bancaire_list_montant);
		carteBancaireRecap = (LinearLayout) mView
				.findViewById(R.id.layout_recharger_carte_bancaire_email);
		tvNumero = (TextView) mView.findViewById(R.id.tv_numero);
		tvNumero.setText("" + numTelClient);
		tvRechrageName = (TextView) mView.findViewById(R.id.tv_rechrage_name);
		payerButton = (TextView) mView.findViewById(R.id.payerButton);
		// Inputs stay disabled while the amount list is built and are re-enabled once the adapter
		// is set.
		mailEditText.setEnabled(false);
		checkbox.setEnabled(false);
		payerButton.setEnabled(false);
		payerButton.setOnClickListener(this);

		if (ClientMeditel.sharedInstance().getmEmail() != null) {
			mailEditText.setText(ClientMeditel.sharedInstance()
					.getmEmail());
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The recap label is built from the same position; for example, with amounts
				// ["10","20","50"] and position 2, it reads "name - 50" followed by the currency
				// string, while an Arabic locale puts the currency string before the amount.
				positionSelected = position;

				if (Utils.loadLocale(mContext).equalsIgnoreCase("ar"))
					tvRechrageName.setText(nameRecharging
							+ " - "
							+ getString(R.string.facture_dh)
							+ " "
							+ montantsArrayList
									.get(positionSelected));
				else
					tvRechrageName.setText(nameRecharging
							+ " - "
							+ montantsArrayList
									.get(positionSelected)
							+ " "
							+ getString(R.string.facture_dh));

				carteBancaireListAmount.setVisibility(View.GONE);
				carteBancaireRecap.setVisibility(View.VISIBLE);
			}
		});

		mailEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				setPayerActivation();
			}
		});

		montantsArrayList = new ArrayList<String>();
		montantsArrayList.clear();
        // If parsing fails partway, the list keeps the amounts read so far and the error is only
        // logged.
        try {
        	JSONArray jsonArray = new JSONArray(balances);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				montantsArrayList.add(jsonObject.getString("amount"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MontantDhAdapter adapter = new MontantDhAdapter(getActivity(),
				montantsArrayList);
		mListView.setAdapter(adapter);

		mailEditText.setEnabled(true);
		checkbox.setEnabled(true);
		setPayerActivation();
	}

	/**
	 * The pay button follows the email field: it is enabled exactly when Service.isMaileVali
	 * accepts the current text, and it is re-checked after every edit.
	 */
	private void setPayerActivation() {
		if (Service.isMaileVali(mailEditText.getText().toString())) {
			payerButton.setEnabled(true);
		} else {
			payerButton.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.payerButton) {
			// Validity is checked again at click time rather than relying on the button's enabled
			// state alone.
			if (Service.isMaileVali(mailEditText.getText().toString())) {

				if (!isPromo) {
					if (ClientMeditel.sharedInstance().getmNumTel()
							.equals(numTelClient))
						try {
							MenuActivity.myNewTracker
									.trackView("MonCompte/Recharger/RechargerPourMoi/"
											+ nameRecharging
											+ "ParCarteBancaire/Montant/ActionPayer");
						} catch (Exception e) {
						}
					else
						try {
							MenuActivity.myNewTracker
									.trackView("MonCompte/Recharger/RechargerPourUnProche/SaisieNumero/RechargeParCarteBancaire/"
											+ nameRecharging
											+ "/Montant/ActionPayer");
						} catch (Exception e) {
						}

				} else {
					try {
						MenuActivity.myNewTracker
								.trackView("MonCompte/PromotionsEnCours/" + nameRecharging
										+ "/RechargeParCarteBancaire/choixMontant");
					} catch (Exception e) {
					}

					try {
						MenuActivity.myNewTracker
								.trackView("MonCompte/PromotionsEnCours/" + nameRecharging
										+ "/RechargeParCarteBancaire/choixMontant/email");
					} catch (Exception e) {
					}

				}

				
				
				// The same bundle collects keys across events; for example, with isProche true and
				// isPromotion false, both "payer_recharger_pour_proche" and
				// "payer_pour_recharger_par_CB" fire, each with "Langue" and "montant_CB".
				try {
					Bundle bundle = new Bundle ();
					
					bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
					if (isProche) {
						bundle.putString("montant_CB", "" + montantsArrayList.get(positionSelected));
						Utils.trackEvent(getActivity(), "payer_recharger_pour_proche", bundle);
					}	
					if (isPromotion) {
						bundle.putString("nom_promo", "" + nameRecharging);
						Utils.trackEvent(getActivity(), "payer_promo_en_cours", bundle);
					}	else {
						bundle.putString("montant_CB", "" + montantsArrayList.get(positionSelected));
						Utils.trackEvent(getActivity(), "payer_pour_recharger_par_CB", bundle);
					}	
					// The amount sent is read again from balances at positionSelected, not from
					// the displayed list; any exception in this block is only logged, and the
					// payment task is then not started.
					new TaskPayment(getActivity(),new JSONArray(balances).getJSONObject(positionSelected).getString("amount")).execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		
		Bundle bundle = new Bundle ();
		bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
		if (isProche)
			Utils.trackView(getActivity(), "montant_recharge_pour_proche", bundle);
		else {
			if (isPromotion) {
				bundle.putString("nom_promo", "" + nameRecharging);
				Utils.trackView(getActivity(), "montant_promos_en_cours", bundle);
			}	else
				Utils.trackView(getActivity(), "montant_recharge_par_CB", bundle);
		}
		// The root view must be focusable and focused to receive the hardware back key through
		// this listener.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_UP is handled, so a single back press acts once; returning true
				// consumes it so the activity does not also handle it.
				if (event.getAction() == KeyEvent.ACTION_UP)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK) {

						if (carteBancaireRecap.getVisibility() == View.VISIBLE) {
							carteBancaireRecap.setVisibility(View.GONE);
							carteBancaireListAmount.setVisibility(View.VISIBLE);

						} else {
							getActivity().onBackPressed();
						}
						return true;
					}
					else	
					return false;
				}
				return false;
			}
		});
	
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDetach() {
		// Clears any loading indicator left by a payment task still running; this cast requires
		// the host activity to be MenuActivity.
		super.onDetach();
		((MenuActivity) getActivity()).hideLoading();
	}
	
	/**
	 * Runs the recharge request off the UI thread: a loading indicator is shown first, the request
	 * is sent only when a connection is available, and the result decides between opening the
	 * payment URL and showing a toast.
	 */
	class TaskPayment extends AsyncTask<Void, Void, JSONObject> {

		String num;
		boolean isOnline = false;
		WSManager ws = WSManager.getInstance(getActivity());
		private String montant;
		String numConnected;

		public TaskPayment(Context c, String montant) {
			this.montant = montant;
		}

		@Override
		protected void onPreExecute() {
			((MenuActivity) mContext).showLoading();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// When offline, result stays null and isOnline stays false, which onPostExecute uses
			// to choose the connection-required message.
			ConnectivityManager conMgr = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			JSONObject result = null;
			isOnline = WSManager.isOnline(conMgr);
			if (isOnline) {
				numConnected = ClientMeditel.sharedInstance().getmNumTel();
				String codeLanguage = Utils.loadLocale(getActivity())
						.equals("ar") ? "ar" : "fr";
				// The email is read from the field at the moment the request runs, and the amount
				// string is parsed to a double for the request.
				result = ws.demandeRecharge(mailEditText.getText().toString(),
						numTelClient, numConnected, "", Double.parseDouble(montant),
						idPromotion, codeLanguage);
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			((MenuActivity) mContext).hideLoading();
			// The loading indicator is hidden before this check, so it is dismissed even when the
			// fragment is no longer attached and the rest is skipped.
			if (!isAdded())
				return;
			String message = "";
			if (result != null) {
				// The email preference is updated only when a response arrived: it is kept when
				// the checkbox is ticked and cleared otherwise.
				if (checkbox.isChecked()){					
						Utils.saveSharedPreferences("e_mail", mailEditText.getText().toString(), mContext);
				}else{
					Utils.saveSharedPreferences("e_mail", null, mContext);
				}
				if (result.optBoolean("success", false)) {
					try {

						if (isAdded()) {
							// The URL is stored in the shared Data field before being handed to
							// Utils.handelExternalActions to open.
							Data.urlMTC = result.getString("urlMtc");
							Utils.handelExternalActions(mContext, Data.urlMTC, "");
							  
							Bundle bundle = new Bundle ();
							bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
							Utils.trackEvent(getActivity(), "demande_report_facture_pour_proche", bundle);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						message = StringEscapeUtils.unescapeJava(result.getString("message"));
						Toast.makeText(getActivity(), message,
								Toast.LENGTH_LONG).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				// A null result means either no connection or a failed request, and the two cases
				// get different messages.
				if (!isOnline)
					message = getResources().getString(R.string.conection_requise);
				else {
					message = getResources().getString(R.string.error_data);
				}
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			}
		}

	}


}
