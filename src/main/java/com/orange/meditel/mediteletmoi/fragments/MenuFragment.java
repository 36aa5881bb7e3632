/*
 * Builds the navigation drawer menu of a MenuActivity and sends each tap to a content fragment, an
 * external link, a share sheet or a logout dialog. onCreateView inflates the layout, and init
 * wires the rows, fills the name and number header and sets up the line dropdown.
 * setAddLineAndMultiLines fills that dropdown from the JSON list of numbers held by the
 * ClientMeditel singleton. Two broadcast receivers refresh the name visibility and the news badge,
 * and setNotifVisibility recounts unread news and repeats the header setup on each resume.
 * deleteMSISDN and selectMSISDN post to the backend and, on success, reload account data and open
 * MonCompteFragment.
 */
package com.orange.meditel.mediteletmoi.fragments;

import cz.msebera.android.httpclient.Header;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.DeconnexionConfirmationDialog;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.dialogs.VerifyEmailDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.CGUFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.NumbersAdapter;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.fragments.agences.AgencesFragmentV7;
import com.orange.meditel.mediteletmoi.fragments.assistance.AssistanceFragment;
import com.orange.meditel.mediteletmoi.fragments.inscription.InscriptionTypeLigneFragment;
import com.orange.meditel.mediteletmoi.model.OrangeInformation;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends Fragment implements View.OnClickListener {

	// Nos applications layout
	private LinearLayout llNosApps;

	// Adapter of the numbers list
	private NumbersAdapter adapter;

	// TextView 'Mes autre...Lignes', dropdown icon, and RL add new line
	private TextView dropdown;
	/**
	 * Holds the list of the client's other lines; its visibility (GONE or VISIBLE) is the
	 * open/closed state that the dropdown click handlers read and flip.
	 */
	private LinearLayout llListMenu;
	/**
	 * Kept opposite to llListMenu: GONE while the list is open and VISIBLE while it is closed,
	 * except that an empty parsed number list makes it INVISIBLE.
	 */
	private RelativeLayout rlAddNumber;
	private View mViewMenu;

	/**
	 * receiver lives from init until onDestroy/onDetach, while notifReceiver is recreated on each
	 * onResume and dropped in onPause, so the two have different lifetimes.
	 */
	private BroadcastReceiver receiver;
	private BroadcastReceiver notifReceiver;

	public static String TAG = "MenuFragment_Tag";

	LayoutInflater inflater;

	/**
	 * Receives the action built by onClick; this fragment only stores the Runnable here, so a
	 * drawer tap does nothing beyond closing the drawer until code holding this reference runs it.
	 */
	public Runnable mPendingThread;

	public static int i;

	private Boolean isShow = false;

	private OrangeTextView mMenu_predDev;
	/**
	 * Plain Context captured in onCreate and used for resources, network checks and the HTTP
	 * client; context below is the same activity cast to MenuActivity, and it is only set once
	 * init runs.
	 */
	private Context mContext;

	public LinearLayout menuMonCompte;
	public LinearLayout menuAssistace;
	public LinearLayout menuAgence;
	public RelativeLayout menuNews;
	public LinearLayout menuNosApp;
	public LinearLayout menuParams;
	public LinearLayout menuTour;
	public LinearLayout menuPartage;
	public LinearLayout menuApropos;
	public LinearLayout menuSiteMobile;
	public LinearLayout menuCGU;
	public LinearLayout menuContactezNous;
	public LinearLayout menuEvaluer;
	public LinearLayout menuProdDev;
	public LinearLayout menuDeconnexion;


	/**
	 * Guards the one-time footer add: setAddLineAndMultiLines runs again from setNotifVisibility
	 * on every resume and news broadcast, and calling addFooterView each time would stack
	 * duplicate add-line footers under the list.
	 */
	boolean isFirstTime = true;

	/**
	 * Looked up in the activity's layout, not the menu's, so these stay null if the host layout
	 * lacks these ids; onClickAction hides both after opening a page.
	 */
	RelativeLayout headerLayoutAction;
	FrameLayout rlTransparent;

	private String solde = "", soldeAr = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mViewMenu =
				inflater.inflate(R.layout.fragment_menu, container, false);
		// Kept because setAddLineAndMultiLines inflates the footer with it later, outside
		// onCreateView.
		this.inflater = inflater;
		// init must run before setNameVisibility and before onResume, because it assigns context,
		// which the receivers, the news count and the network calls all dereference.
		init(mViewMenu);
		setNameVisibility();
		return mViewMenu;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Re-applied on each resume because the show-name preference can change while another page
		// is in front; INVISIBLE rather than GONE keeps the row's space, so the header does not
		// shift.
		if (Utils.getAfficherNom(getActivity())) {
			((TextView) mViewMenu.findViewById(R.id.NameTextView1))
					.setVisibility(View.VISIBLE);
		} else {
			((TextView) mViewMenu.findViewById(R.id.NameTextView1))
					.setVisibility(View.INVISIBLE);
		}

		// A new receiver is registered on every resume, replacing the field; it is unregistered
		// in onPause.
		notifReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (isAdded()) {
					setNotifVisibility();
				}
			}
		};
		// Only broadcasts carrying this action string trigger a recount; the isAdded check in
		// onReceive stops a late broadcast from touching the views of a detached fragment.
		IntentFilter filter = new IntentFilter();
		filter.addAction("NOTIF_VISIBILITY_CHAN");
		// Uses context, which init set during onCreateView; the direct setNotifVisibility call
		// right after fills the badge without waiting for a broadcast.
		this.context.registerReceiver(notifReceiver, filter);
		setNotifVisibility();

	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Paired with the registration in onResume; the try catches the
			// IllegalArgumentException that Android throws when the receiver is not currently
			// registered.
			context.unregisterReceiver(notifReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init(View v) {
		// The cast requires the host to be a MenuActivity, because every navigation call here goes
		// through its switchContentMenu, closeDrawer and loading methods.
		context = (MenuActivity) getActivity();

		mList = v.findViewById(R.id.list);

		llNosApps = v.findViewById(R.id.ll_apps);
		rlAddNumber = v.findViewById(R.id.rl_add_numbers);

		// TextView showing the add line / my numbers text
		dropdown = v.findViewById(R.id.dropdown);

		llListMenu = v.findViewById(R.id.layout_menu_list);
		mMenu_predDev = v.findViewById(R.id.predDev_menu);

		menuMonCompte = v.findViewById(R.id.monCompteLL);
		menuApropos = v.findViewById(R.id.aproposLL);
		menuAssistace = v.findViewById(R.id.assistanceLL);
		menuAgence = v.findViewById(R.id.agencesLL);
		menuNews = v.findViewById(R.id.newsLL);
		menuNosApp = v.findViewById(R.id.nos_appsLL);
		menuParams = v.findViewById(R.id.paramsLL);
		menuTour = v.findViewById(R.id.tourLL);
		menuPartage = v.findViewById(R.id.partagerAppLL);
		menuCGU = v.findViewById(R.id.cguLL);
		menuSiteMobile = v.findViewById(R.id.siteMobileLL);
		menuContactezNous = v.findViewById(R.id.contactezNousLL);
		menuEvaluer = v.findViewById(R.id.evaluerAppLL);
		menuProdDev = v.findViewById(R.id.predDevLL);

		menuDeconnexion = v.findViewById(R.id.deconnexionLL);


		menuMonCompte.setOnClickListener(this);
		menuApropos.setOnClickListener(this);
		menuAssistace.setOnClickListener(this);
		menuAgence.setOnClickListener(this);
		menuNews.setOnClickListener(this);
		menuNosApp.setOnClickListener(this);
		menuParams.setOnClickListener(this);
		menuTour.setOnClickListener(this);
		menuPartage.setOnClickListener(this);
		menuCGU.setOnClickListener(this);
		menuSiteMobile.setOnClickListener(this);
		menuContactezNous.setOnClickListener(this);
		menuEvaluer.setOnClickListener(this);
		menuProdDev.setOnClickListener(this);
		menuDeconnexion.setOnClickListener(this);
		// Every row, including this one, gets this fragment as its click listener, but the
		// dev/prod row is hidden right after wiring, so its case in onClick only fires if the row
		// is shown again.
		menuProdDev.setVisibility(View.GONE);


		// These views belong to the activity's layout rather than mViewMenu, which is why they are
		// found through getActivity().
		headerLayoutAction = getActivity().findViewById(R.id.header_layout_action);
		rlTransparent = getActivity().findViewById(R.id.rl_transparent);


		// In guest mode the logout row reads as leaving visitor mode; changeMenuModeGuest can
		// later change both this label and the row's listener.
		if (Utils.isGuestMode(context)) {
			((TextView) v.findViewById(R.id.deconnexion_menu))
					.setText(getString(R.string.dialog_confimation_title_quitter_mode_visiteur));
		} else {
			((TextView) v.findViewById(R.id.deconnexion_menu))
					.setText(getString(R.string.v4_menu_deconnextion));
		}

		// Ajout du nom du client au menu
		if (Utils.loadLocale(getActivity()).equalsIgnoreCase("fr")) {


			((TextView) v.findViewById(R.id.NameTextView1))
					.setText(ClientMeditel.sharedInstance().getmName());
			// An empty name only forces the row VISIBLE; a non-empty name leaves its visibility to
			// setNameVisibility.
			if (ClientMeditel.sharedInstance().getmName().equals("")) {
				((TextView) v.findViewById(R.id.NameTextView1))
						.setVisibility(View.VISIBLE);
			}
		} else {

			((TextView) v.findViewById(R.id.NameTextView1))
					.setText(ClientMeditel.sharedInstance().getmNameAr());
			// The locale test above compares with fr ignoring case, so every other locale, not
			// just Arabic, shows getmNameAr here.
			if (ClientMeditel.sharedInstance().getmNameAr().equals("")) {
				((TextView) v.findViewById(R.id.NameTextView1))
						.setVisibility(View.VISIBLE);
			}
		}

		((TextView) v.findViewById(R.id.telTextView1))
				.setText(ClientMeditel.sharedInstance().getmNumTel());

		// A guest has no lines to list, so the dropdown becomes a sign-in link to
		// ConnexionFragment. setCompoundDrawablesWithIntrinsicBounds takes left, top, right,
		// bottom, so for Arabic the icon goes in the right slot to suit right-to-left text.
		if (Utils.isGuestMode(context)) {
			dropdown.setText(getString(R.string.se_connecter));
			if (Utils.loadLocale(context).equals("ar")) {
				dropdown.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.deconnexion_guest, 0);
			} else
				dropdown.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.deconnexion_guest, 0, 0, 0);
			dropdown.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Guest mode is checked again at tap time because the listener can outlive the
					// state it was set up in.
					if (Utils.isGuestMode(context)) {
						Utils.switchFragment(context, new ConnexionFragment(),
								ConnexionFragment.class.toString(),
								R.id.content_frame, true, false, false);
					}
				}
			});
		} else {
			setAddLineAndMultiLines();
		}

		// Registered once per view creation and unregistered in onDestroy and onDetach; a
		// broadcast with this action re-applies the show-name preference.
		final IntentFilter filter = new IntentFilter();
		filter.addAction("ConfNameChanged");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				setNameVisibility();
			}
		};
		context.registerReceiver(receiver, filter);
	}

	private void setAddLineAndMultiLines() {
		// The numbers list is a JSON array string, and null or empty means no other lines, which
		// the final else turns into an add-line entry. An unparsable string is only logged, and
		// the dropdown keeps whatever it showed before.
		if (ClientMeditel.sharedInstance().getmListNumbers() != null
				&& !ClientMeditel.sharedInstance().getmListNumbers()
				.equals("")) {
			try {
				final JSONArray array = new JSONArray(ClientMeditel
						.sharedInstance().getmListNumbers());
				// A parsed but empty array such as [] takes the add-line path like the empty
				// string does, but it also shows the list container and hides the add row.
				if (array.length() == 0) {
					if (llListMenu != null) {
						llListMenu.setVisibility(View.VISIBLE);
					}
					if (rlAddNumber != null) {
						rlAddNumber.setVisibility(View.INVISIBLE);
					}
					dropdown.setText(getString(R.string.menu_add_new_line_header));
					if (Utils.loadLocale(context).equals("ar")) {
						dropdown.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.orange_ajouter_ligne, 0);
					} else {
						dropdown.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.orange_ajouter_ligne, 0, 0, 0);
					}
					dropdown.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Tracking failures are swallowed, so a failing analytics call does
							// not stop the navigation below.
							try {
								Bundle extras = new Bundle();
								extras.putString(
										"Langue",
										"" + (Utils
												.loadLocale(getActivity())
												.equals("ar") ? "Ar" : "Fr"));
								Utils.trackEvent(getActivity(),
										"Ajouter_une_ligne", extras);
							} catch (Exception e) {
							}

							// The add-line flow, repeated in the footer and in the no-list branch:
							// a stored number and code in meditel_preferences lead to
							// OldModeConnexionFragment. Otherwise, a known email status other than
							// email_not_valid opens line-type registration, and a null or invalid
							// status shows the verify-email popup.
							SharedPreferences preferences = context
									.getSharedPreferences("meditel_preferences",
											Context.MODE_PRIVATE);
							// Retrieve value
							String Client_Meditel_Num = preferences.getString(
									"Client_Meditel_Num", null);
							String Client_Meditel_Code = preferences.getString(
									"Client_Meditel_Code", null);
							if (Client_Meditel_Num != null
									&& Client_Meditel_Code != null) {

								context.switchContentMenu(
										new OldModeConnexionFragment(),
										"oldmodeconnexion");
							} else {
								if (ClientMeditel.sharedInstance()
										.getmStatusEmail() != null
										&& !ClientMeditel.sharedInstance()
										.getmStatusEmail()
										.equals("email_not_valid")) {

									InscriptionTypeLigneFragment inscriptionTypeLigneFragment = new InscriptionTypeLigneFragment();
									Bundle bundle = new Bundle();
									bundle.putBoolean("isFromInscription",
											false);
									inscriptionTypeLigneFragment
											.setArguments(bundle);

									context.switchContentMenu(inscriptionTypeLigneFragment,
											"inscriptiontypeline");

								} else {

									showPopupVerifyEmail();

								}
							}
						}
					});
				} else {
					// With at least one other line, the dropdown becomes an expand/collapse toggle
					// with a drop-down arrow; in Arabic the arrow and the line icon swap sides.
					dropdown.setText(getString(R.string.menu_mes_autres_lignes));
					if (Utils.loadLocale(context).equals("ar")) {
						dropdown.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.orange_menu_drop_down, 0,
								R.drawable.orange_autre_ligne, 0);
					} else
						dropdown.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.orange_autre_ligne, 0,
								R.drawable.orange_menu_drop_down, 0);
					dropdown.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Opening the list shows the down arrow and hides the add row; closing
							// it shows the up arrow and brings the add row back, so the two views
							// always end a tap in opposite states.
							if (llListMenu.getVisibility() == View.GONE) {
								if (Utils.loadLocale(context).equals("ar")) {
									dropdown.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.orange_menu_drop_down, 0,
											R.drawable.orange_autre_ligne, 0);
								} else
									dropdown.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.orange_autre_ligne, 0,
											R.drawable.orange_menu_drop_down, 0);
								rlAddNumber.setVisibility(View.GONE);
								llListMenu.setVisibility(View.VISIBLE);
							} else {
								if (Utils.loadLocale(context).equals("ar")) {
									dropdown.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.orange_menu_drop_up, 0,
											R.drawable.orange_autre_ligne, 0);
								} else
									dropdown.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.orange_autre_ligne, 0,
											R.drawable.orange_menu_drop_up, 0);
								rlAddNumber.setVisibility(View.VISIBLE);
								llListMenu.setVisibility(View.GONE);
							}
						}
					});
				}

				// The footer carries its own add-line button running the same flow as the
				// dropdown, so a line can still be added while the list is open.
				if (isFirstTime) {
					View footer = inflater.inflate(
							R.layout.footer_menu_add_line, null);
					footer.findViewById(R.id.ajouter_ligne).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										Bundle extras = new Bundle();
										extras.putString(
												"Langue",
												""
														+ (Utils.loadLocale(
														getActivity()).equals(
														"ar") ? "Ar" : "Fr"));
										Utils.trackEvent(getActivity(),
												"Ajouter_une_ligne", extras);
									} catch (Exception e) {
									}

									SharedPreferences preferences = context
											.getSharedPreferences(
													"meditel_preferences",
													Context.MODE_PRIVATE);
									// Retrieve value
									String Client_Meditel_Num = preferences
											.getString("Client_Meditel_Num",
													null);
									String Client_Meditel_Code = preferences
											.getString("Client_Meditel_Code",
													null);

									if (Client_Meditel_Num != null
											&& Client_Meditel_Code != null) {

										context.switchContentMenu(
												new OldModeConnexionFragment(),
												"oldmodeconnexion");
									} else {
										if (ClientMeditel.sharedInstance()
												.getmStatusEmail() != null
												&& !ClientMeditel
												.sharedInstance()
												.getmStatusEmail()
												.equals("email_not_valid")) {

											InscriptionTypeLigneFragment inscriptionTypeLigneFragment = new InscriptionTypeLigneFragment();
											Bundle bundle = new Bundle();
											bundle.putBoolean("isFromInscription",
													false);
											inscriptionTypeLigneFragment
													.setArguments(bundle);
											context.switchContentMenu(inscriptionTypeLigneFragment,
													"inscriptiontypeline");
										} else {
											showPopupVerifyEmail();
										}
									}

								}
							});
					mList.addFooterView(footer);
					isFirstTime = false;
				}
				// A fresh adapter over the parsed array is set on each call, so a changed numbers
				// list appears after the next refresh; the fragment itself is passed along with
				// the array.
				adapter = new NumbersAdapter(context, array, this);
				mList.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Same add-line look as the empty-array case, but here the list container and the add
			// row are left as they are.
			dropdown.setText(getString(R.string.menu_add_new_line_header));
			if (Utils.loadLocale(context).equals("ar")) {
				dropdown.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.orange_ajouter_ligne, 0);
			} else
				dropdown.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.orange_ajouter_ligne, 0, 0, 0);
			dropdown.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						Bundle extras = new Bundle();
						extras.putString(
								"Langue", ""
										+ (Utils.loadLocale(getActivity())
										.equals("ar") ? "Ar" : "Fr"));
						Utils.trackEvent(getActivity(), "Ajouter_une_ligne",
								extras);
					} catch (Exception e) {
					}

					SharedPreferences preferences = context
							.getSharedPreferences("meditel_preferences",
									Context.MODE_PRIVATE);

					// Retrieve value
					String Client_Meditel_Num = preferences.getString(
							"Client_Meditel_Num", null);
					String Client_Meditel_Code = preferences.getString(
							"Client_Meditel_Code", null);
					if (Client_Meditel_Num != null
							&& Client_Meditel_Code != null) {
						context.switchContentMenu(
								new OldModeConnexionFragment(),
								"oldmodeconnexion");
					} else {
						if (ClientMeditel.sharedInstance().getmStatusEmail() != null
								&& !ClientMeditel.sharedInstance()
								.getmStatusEmail()
								.equals("email_not_valid")) {

							InscriptionTypeLigneFragment inscriptionTypeLigneFragment = new InscriptionTypeLigneFragment();
							Bundle bundle = new Bundle();
							bundle.putBoolean("isFromInscription",
									false);
							inscriptionTypeLigneFragment
									.setArguments(bundle);
							context.switchContentMenu(inscriptionTypeLigneFragment,
									"inscriptiontypeline");

						} else {

							showPopupVerifyEmail();

						}
					}
				}
			});
		}

	}

	private void setNameVisibility() {
		// Returns early when detached, because the ConfNameChanged receiver can fire after the
		// fragment has left its activity, when getActivity would be null.
		if (!isAdded()) {
			return;
		}
		if (Utils.getAfficherNom(getActivity())) {
			mViewMenu.findViewById(R.id.NameTextView1).setVisibility(
					View.VISIBLE);
		} else {
			mViewMenu.findViewById(R.id.NameTextView1)
					.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// onDestroy and onDetach both unregister the same receiver; whichever runs second gets
			// the exception for an unregistered receiver, which is only logged.
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ListView mList;
	/**
	 * Set in init from getActivity() and null until onCreateView has run, so every method that
	 * uses it depends on the view having been created.
	 */
	private MenuActivity context;


	@Override
	public void onClick(final View v) {

		// The Langue extra is Ar for the Arabic locale and Fr for any other; it is attached to the
		// tracking events below.
		final Bundle extras = new Bundle();
		extras.putString(
				"Langue",
				""
						+ (Utils.loadLocale(getActivity()).equals("ar") ? "Ar"
						: "Fr"));

		// The drawer is closed first and the chosen action is wrapped in a Runnable rather than
		// run here; v is final so the Runnable can switch on its id later.
		context.closeDrawer();
		// Run once the drawer is closed
		mPendingThread = new Runnable() {

			@Override
			public void run() {
				Log.d("CLOSE", "CLOSE 2");
				switch (v.getId()) {
					// Rows that open a page call modifySelectedItem first so the menu highlight
					// matches the page shown; CGU and contact open without changing the highlight.
					case R.id.nos_appsLL:
						Utils.trackEvent(getActivity(), "nos_applications_ML",
								extras);

						// nos applications
						modifySelectedItem(R.id.nos_appsLL);
						context.switchContentMenu(
								new NosApplicationsFragment(),
								"nosapplications");
						break;
					case R.id.agencesLL:

						try {
							Utils.trackEvent(getActivity(), "agences_ML",
									extras);
							// myNewTracker is a static on MenuActivity; any exception from
							// tracking, including a null tracker, is swallowed so the navigation
							// below still runs.
							MenuActivity.myNewTracker
									.trackView("ML/ActionAgencesML");
						} catch (Exception e) {
						}

						// agences
						modifySelectedItem(R.id.agencesLL);
						context.switchContentMenu(
								new AgencesFragmentV7(),
								"agences");
						break;
					case R.id.aproposLL:

						try {
							Utils.trackEvent(getActivity(), "APropos_ML",
									extras);
							MenuActivity.myNewTracker
									.trackView("ML/ActionApropos");
						} catch (Exception e) {
						}

						// A propos
						modifySelectedItem(R.id.aproposLL);
						context.switchContentMenu(new AProposFragment(),
								"apropos");
						break;
					case R.id.assistanceLL:

						try {
							Utils.trackEvent(getActivity(), "assistance_ML",
									extras);
							MenuActivity.myNewTracker
									.trackView("ML/ActionAssistanceML");
						} catch (Exception e) {
						}

						// assistance
						modifySelectedItem(R.id.assistanceLL);
						context.switchContentMenu(new AssistanceFragment(),
								"assistance");

						break;
					case R.id.newsLL:

						try {
							Utils.trackEvent(getActivity(), "actualités_ML",
									extras);
							MenuActivity.myNewTracker
									.trackView("ML/ActionActualitesML");
						} catch (Exception e) {
						}

						// actualités
						modifySelectedItem(R.id.newsLL);
						context.switchContentMenu(new ActualitesFragment(),
								"actualite");

						break;
					case R.id.partagerAppLL:
						try {
							Utils.trackEvent(getActivity(), "partager_appli",
									extras);
							MenuActivity.myNewTracker
									.trackView("ML/ActionPartagerLapplication");
						} catch (Exception e) {
						}
						// Sharing opens a system chooser instead of a fragment, so no row is
						// highlighted.
						shareApp(context.getString(R.string.partage_native));
						break;
					case R.id.cguLL:
						try {
							Utils.trackEvent(getActivity(), "CGU_ML", extras);
							MenuActivity.myNewTracker.trackView("ML/ActionCGU");
						} catch (Exception e) {
						}
						context.switchContentMenu(new CGUFragment(),
								"cgu");
						break;
					case R.id.siteMobileLL:

						try {
							Utils.trackEvent(getActivity(),
									"site_mobile_ML", extras);
							MenuActivity.myNewTracker
									.trackView("ML/ActionLienVersLeSiteMobile");
						} catch (Exception e) {
						}
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.operator.example"));
						// The link is handed to Utils.handelExternalActions with an empty third
						// argument, the same helper the rating row uses for its store link.
						Utils.handelExternalActions(getActivity(), "http://m.operator.example", "");
						break;
					case R.id.tourLL:

						Utils.trackEvent(getActivity(), "visite_guidée_ML",
								extras);
						modifySelectedItem(R.id.tourLL);
						TutorielFragment tutoriel = new TutorielFragment();
						Bundle bundle = new Bundle();
						// isFromMenu marks the tutorial as started from the drawer; onClickAction
						// passes isFromHeader instead for the header shortcut.
						bundle.putBoolean("isFromMenu", true);
						tutoriel.setArguments(bundle);
						context.switchContentMenu(tutoriel, "tutorial");
						break;
					case R.id.contactezNousLL:

						try {
							Utils.trackEvent(getActivity(), "contactez-nous_ML",
									extras);
							MenuActivity.myNewTracker
									.trackView("ML/ActionContactezNous");
						} catch (Exception e) {
						}

						context.switchContentMenu(new ContactFragment(),
								"contact");
						break;
					case R.id.deconnexionLL:

						// disconnect
						DeconnexionConfirmationDialog confirm;
						// This three-argument dialog shows only the confirmation message. On
						// confirm it tracks the logout and calls Services.DisconnectApp, and
						// cancel does nothing. Once changeMenuModeGuest replaces the row's
						// listener, this case no longer runs for that row.
						confirm = new DeconnexionConfirmationDialog(
								context,
								R.style.FullHeightDialog,
								getString(R.string.v4_confimation_deconnexion),
								new DeconnexionConfirmationDialog.DeconnexionConfirmationListener() {
									@Override
									public void confirm() {
										Bundle extras = new Bundle();
										extras.putString(
												"Langue",
												""
														+ (Utils.loadLocale(
														getActivity())
														.equals("ar") ? "Ar"
														: "Fr"));
										Utils.trackEvent(getActivity(),
												"se_deconnecter", extras);
										try {
											MenuActivity.myNewTracker
													.trackView("ML/ActionParametresML/SeDeconnecter");
										} catch (Exception e) {
										}
										Services.DisconnectApp(context);
									}

									@Override
									public void cancel() {
									}
								});
						confirm.show();

						break;
					case R.id.evaluerAppLL:
						// The store link is built from this app's own package name and handed to
						// handelExternalActions.
						final String appPackageName = context.getPackageName();
						String storeLink;
						try {
							storeLink = "market://details?id=" + appPackageName;
						} catch (ActivityNotFoundException e) {
							storeLink = "https://play.google.com/store/apps/details?id=" + appPackageName;
						}
						Utils.handelExternalActions(getActivity(), storeLink, "");
						break;
					case R.id.monCompteLL:
						try {
							Utils.trackEvent(getActivity(), "mon_compte_ML",
									extras);
							MenuActivity.myNewTracker
									.trackView("ML/ActionMonCompteML");
						} catch (Exception e) {
						}

						// mon compte
						modifySelectedItem(R.id.monCompteLL);
						// MonCompteFragment is created through newInstance with the string false;
						// selectMSISDN's success path opens the same page with the same argument,
						// but without toggling the drawer.
						context.switchContentMenu(MonCompteFragment.newInstance("false"), "moncompte");
						break;
					case R.id.paramsLL:
						try {
							Utils.trackEvent(getActivity(),
									"parametres_viaML", extras);
							MenuActivity.myNewTracker
									.trackView("ML/ActionParametresML");
						} catch (Exception e) {
						}

						modifySelectedItem(R.id.paramsLL);
						context.switchContentMenu(new ConfigurationFragment(), "configuration");
						break;
					// Mirrors the dropdown's own toggle but leaves its icons unchanged; init gives
					// dropdown its own listeners, so this case only runs if this fragment becomes
					// its listener.
					case R.id.dropdown:
						if (llListMenu.getVisibility() == View.GONE) {
							rlAddNumber.setVisibility(View.GONE);
							llListMenu.setVisibility(View.VISIBLE);
						} else {
							rlAddNumber.setVisibility(View.VISIBLE);
							llListMenu.setVisibility(View.GONE);
						}
						break;
					case R.id.predDevLL:
						// Flips between two labels by comparing the current text with the prod
						// string; the label and the Utils.switchProdDev flag always move together,
						// true for dev and false for prod.
						if (mMenu_predDev.getText().toString().equals(mContext.getResources().getString(R.string.predDev_prod))) {
							mMenu_predDev.setText(mContext.getResources().getString(R.string.predDev_dev));
							Utils.switchProdDev(true);
						} else {
							mMenu_predDev.setText(mContext.getResources().getString(R.string.predDev_prod));
							Utils.switchProdDev(false);
						}
						break;
				}

			}
		};
	}

	/**
	 * Fonction partage l'application à travers les applications déjà
	 * installées.
	 *
	 * @param text : le texte associé au partage
	 */
	private void shareApp(String text) {
		// ACTION_SEND with text/plain lets any installed app that accepts plain text receive the
		// message; FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET clears the chosen app's screen from this
		// task when the task is reset.
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(sendIntent, "Partager!"));
	}

	private void showPopupVerifyEmail() {
		// Shown instead of the registration screen when the client's email status is null or
		// email_not_valid.
		VerifyEmailDialog confirm = new VerifyEmailDialog(getActivity(),
				R.style.FullHeightDialog, getString(R.string.message_popup_verify_email_add_line));
		confirm.show();
	}

	/*
		This function is used to reset the Menu.
		Firstly it needs to change all setSelected false
		Secondly it needs to determine the clicked button and set the chosen one.
	*/
	public void modifySelectedItem(int chosenView) {
		// Only logs while the view is absent, because the rows are bound in onCreateView.
		if (mViewMenu != null) {
			Log.i("modifySelectedItem", "mViewMenu != null");
			// The reset covers nine rows; the other six rows are left untouched, so an id from
			// them passed here would stay selected after later calls.
			menuMonCompte.setSelected(false);
			menuAssistace.setSelected(false);
			menuAgence.setSelected(false);
			menuNews.setSelected(false);
			menuNosApp.setSelected(false);
			menuParams.setSelected(false);
			menuTour.setSelected(false);
			menuPartage.setSelected(false);
			menuApropos.setSelected(false);

			// Any page other than settings clears MenuActivity.isFromLanguage; choosing settings
			// leaves the flag as it is.
			if (chosenView != R.id.paramsLL)
				MenuActivity.isFromLanguage = false;

			// The id is looked up in mViewMenu, so it must belong to this menu layout; otherwise
			// findViewById returns null and setSelected throws.
			mViewMenu.findViewById(chosenView).setSelected(true);
		} else {
			Log.i("modifySelectedItem", "mViewMenu == null");
		}

	}


	private void setNotifVisibility() {
		// The cached news response is read from defaults; a null or empty value leaves the count
		// at zero and the badge hidden.
		String info = Utils.getStringFromDefaults(context, "ACTUALITE_RESPONSE");
		int cptNewActualites = 0;
		if (info != null && !info.equals("")) {
			JSONObject o;
			try {
				o = new JSONObject(info);
				JSONArray containerArray = o.getJSONArray("response");
				for (int i = 0; i < containerArray.length(); i++) {
					JSONObject news = containerArray.getJSONObject(i);

					SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");

					// Each item's updated time is compared with the stored last-visit time using
					// the dd/MM/yyyy HH:mm pattern, and only strictly later items count. For
					// example, with three items of which two were updated after the stored time,
					// the badge reads 2. An item whose date fails to parse is skipped without
					// counting.
					String dateVisi = Utils.getFromSharedPreferences("NUM_DATE_NEWS_VISI", context);
					if (dateVisi != null) {
						try {
							if (df.parse(dateVisi).before(df.parse(news.getString("updated")))) {
								cptNewActualites++;
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else {
						// With no stored visit time, every item counts as new, so the count
						// becomes the array length and the loop stops.
						cptNewActualites = containerArray.length();
						break;
					}

				}

			} catch (JSONException e) {
				// A malformed response or a missing response array keeps whatever count was
				// reached before the error.
				e.printStackTrace();
			}

		} else {
			cptNewActualites = 0;
		}

		// The badge row is hidden on zero and shown otherwise; the count text is set either way.
		if (mViewMenu.findViewById(R.id.actuNotifLL) != null) {
			if (cptNewActualites == 0) {
				(mViewMenu.findViewById(R.id.actuNotifLL)).setVisibility(LinearLayout.INVISIBLE);
			} else {
				(mViewMenu.findViewById(R.id.actuNotifLL)).setVisibility(LinearLayout.VISIBLE);
			}
			((TextView) mViewMenu.findViewById(R.id.actuNotifTextView)).setText(cptNewActualites + "");
		}

		// The rest repeats the header part of init, so the name, number and dropdown reflect the
		// current client after each resume or news broadcast.
		if (Utils.loadLocale(getActivity()).equalsIgnoreCase("fr")) {
			((TextView) mViewMenu.findViewById(R.id.NameTextView1))
					.setText(ClientMeditel.sharedInstance().getmName());

			if (ClientMeditel.sharedInstance().getmName().equals("")) {
				((TextView) mViewMenu.findViewById(R.id.NameTextView1))
						.setVisibility(View.VISIBLE);
			}
		} else {

			((TextView) mViewMenu.findViewById(R.id.NameTextView1))
					.setText(ClientMeditel.sharedInstance().getmNameAr());


			if (ClientMeditel.sharedInstance().getmNameAr().equals("")) {
				((TextView) mViewMenu.findViewById(R.id.NameTextView1))
						.setVisibility(View.VISIBLE);
			}
		}

		((TextView) mViewMenu.findViewById(R.id.telTextView1))
				.setText(ClientMeditel.sharedInstance().getmNumTel());

		if (Utils.isGuestMode(context)) {
			dropdown.setText(getString(R.string.se_connecter));
			if (Utils.loadLocale(context).equals("ar")) {
				dropdown.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.deconnexion_guest, 0);
			} else
				dropdown.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.deconnexion_guest, 0, 0, 0);
			dropdown.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (Utils.isGuestMode(context)) {
						Utils.switchFragment(context, new ConnexionFragment(),
								ConnexionFragment.class.toString(),
								R.id.content_frame, true, false, false);
					}
				}
			});
		} else {
			setAddLineAndMultiLines();
		}

	}

	public void deleteMSISDN(final String num) {

		// Without network, only a connection-required dialog appears and nothing is sent.
		if (Utils.isNetworkAvailable(mContext)) {
			context.showLoading();
			String lang="";
			if (Utils.loadLocale(getActivity()).equals("ar")) {
				lang = "ar";
			} else {
				lang = "fr";
			}
			com.loopj.android.http.AsyncHttpClient mClient = HttpClient.getClient(mContext);
			final RequestParams params = new RequestParams();
			final ClientMeditel info = ClientMeditel.sharedInstance();
			// token is the identifier held by the singleton; culture is ar for Arabic and fr for
			// every other locale.
			params.put("token", info.getmUdid());
			params.put("msisdn", num);
			params.put("culture", lang);
			mClient.post(
					"https://apps.operator.example/selfcare/api/backend/v7.8/account/msisdn/delete",
					params, new com.loopj.android.http.AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							context.hideLoading();
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							JSONObject o;
							try {
								o = new JSONObject(new String(arg2));
								// An HTTP success only means a reply arrived; the header code
								// decides, and only the string 200 counts as deleted.
								if (o.getJSONObject("header").getString("code")
										.equals("200")) {

									if (Utils.isNetworkAvailable(mContext)) {
										// After a deletion, the main number is selected again,
										// which reloads account data and navigates; the loading
										// indicator stays on until selectMSISDN's own reply hides
										// it.
										selectMSISDN(info.getmNumTel());
									} else {
										InfoDialog infoDialog = new InfoDialog(mContext,
												R.style.FullHeightDialog, getString(R.string.conection_requise));
										infoDialog.show();
									}
								} else {
									// Any other code hides the loading indicator and shows the
									// server's header message.
									context.hideLoading();

									InfoDialog infoDialog = new InfoDialog(context,
											R.style.FullHeightDialog, o.getJSONObject("header").getString("message"));
									infoDialog.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		} else {
			InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
			infoDialog.show();
		}
	}

	public void selectMSISDN(final String num) {
		if (Utils.isNetworkAvailable(mContext)) {
			context.showLoading();
			com.loopj.android.http.AsyncHttpClient mClient = HttpClient.getClient(mContext);
			final RequestParams params = new RequestParams();
			final ClientMeditel info = ClientMeditel.sharedInstance();
			params.put("token", info.getmUdid());
			params.put("msisdn", num);
			params.put("isnew", "0");
			params.put("culture", Utils.loadLocale(getActivity())
					.equals("ar") ? "ar" : "fr");
			mClient.post(
					"https://apps.operator.example/selfcare/api/backend/v7.8/account/msisdn/select",
					params, new com.loopj.android.http.AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
											  byte[] arg2, Throwable arg3) {
							context.hideLoading();
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
											  byte[] arg2) {
							// Loading is hidden as soon as any reply arrives, before the body is
							// parsed.
							context.hideLoading();
							JSONObject o;
							try {
								o = new JSONObject(new String(arg2));
								final String code = o.getJSONObject("header").getString("code");
								if (code.equals("200")) {
									// Code 200 hands the response object to getInformation; 331
									// passes the raw body to Services.TraitDisconnect; any other
									// code shows the header message in an InfoDialog.
									getInformation(o.getJSONObject("response"));
								} else if (code.equals("331")) {
									if (Services.TraitDisconnect(context,
											new String(arg2))) {
										return;
									}
								} else {


									InfoDialog infoDialog = new InfoDialog(context,
											R.style.FullHeightDialog, o.getJSONObject("header").getString("message"));
									infoDialog.show();

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		} else {

			InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
			infoDialog.show();
		}
	}

	private void getInformation(final JSONObject object) throws JSONException {
		// OrangeInformation is built from the response and its getInformation call runs before the
		// switch, so the account page opens only after that call returns; the drawer is not
		// toggled.
		OrangeInformation info = new OrangeInformation(context, object);
		info.getInformation();
		context.switchContentMenuWithoutToggle(MonCompteFragment.newInstance("false"), "moncompte");
	}

	public void changeMenuModeGuest(boolean mDeconnexionGuest) {

		// Does nothing until the view exists.
		if (mViewMenu != null) {

			// Copied into a final local so the click listener below can read it.
			final boolean mDeconnexion = mDeconnexionGuest;

			if (Utils.loadLocale(getActivity()).equalsIgnoreCase("fr")) {
				((TextView) mViewMenu.findViewById(R.id.NameTextView1))
						.setText(ClientMeditel.sharedInstance().getmName());
				if (ClientMeditel.sharedInstance().getmName().equals("")) {
					((TextView) mViewMenu.findViewById(R.id.NameTextView1))
							.setVisibility(View.VISIBLE);
				}
			} else {

				((TextView) mViewMenu.findViewById(R.id.NameTextView1))
						.setText(ClientMeditel.sharedInstance().getmNameAr());
				if (ClientMeditel.sharedInstance().getmNameAr().equals("")) {
					((TextView) mViewMenu.findViewById(R.id.NameTextView1))
							.setVisibility(View.VISIBLE);
				}
			}

			// The flag picks both the row label here and which dialog the new listener shows: the
			// visitor-mode wording when true, the normal logout wording when false.
			if (mDeconnexion) {
				((TextView) mViewMenu.findViewById(R.id.deconnexion_menu))
						.setText(getString(R.string.dialog_confimation_title_quitter_mode_visiteur));
			} else {
				((TextView) mViewMenu.findViewById(R.id.deconnexion_menu))
						.setText(getString(R.string.v4_menu_deconnextion));
			}

			((LinearLayout) mViewMenu.findViewById(R.id.deconnexionLL))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// This listener replaces the fragment as the logout row's listener, so
							// onClick's deconnexionLL case no longer runs for it. The visitor
							// dialog gets a title and a message, and the other gets only a
							// message. Both confirm paths log the same event and call
							// Services.DisconnectApp.
							DeconnexionConfirmationDialog confirm = mDeconnexion ?


									new DeconnexionConfirmationDialog(context,
											R.style.FullHeightDialog, getString(R.string.dialog_confimation_title_quitter_mode_visiteur),getString(R.string.dialog_confimation_quitter_mode_visiteur),
											new DeconnexionConfirmationDialog.DeconnexionConfirmationListener() {
												@Override
												public void confirm() {
													Bundle extras = new Bundle();
													extras.putString(
															"Langue",
															""
																	+ (Utils.loadLocale(
																	getActivity())
																	.equals("ar") ? "Ar"
																	: "Fr"));
													Utils.trackEvent(
															getActivity(),
															"se_deconnecter",
															extras);
													try {
														MenuActivity.myNewTracker
																.trackView("ML/ActionParametresML/SeDeconnecter");
													} catch (Exception e) {
													}
													Services.DisconnectApp(context);
												}

												@Override
												public void cancel() {
												}
											}) : new DeconnexionConfirmationDialog(
											context,
											R.style.FullHeightDialog,
											getString(R.string.v4_confimation_deconnexion),
											new DeconnexionConfirmationDialog.DeconnexionConfirmationListener() {
												@Override
												public void confirm() {
													Bundle extras = new Bundle();
													extras.putString(
															"Langue",
															""
																	+ (Utils.loadLocale(
																	getActivity())
																	.equals("ar") ? "Ar"
																	: "Fr"));
													Utils.trackEvent(
															getActivity(),
															"se_deconnecter",
															extras);
													try {
														MenuActivity.myNewTracker
																.trackView("ML/ActionParametresML/SeDeconnecter");
													} catch (Exception e) {
													}
													Services.DisconnectApp(context);
												}

												@Override
												public void cancel() {
												}
											});

							confirm.show();
						}
					});
		}

	}

	/**
	 * Handles the shortcuts of the activity's header action panel. Each opens its page without
	 * toggling the drawer, then hides the panel and the transparent overlay. An id not listed only
	 * builds the extras and does nothing else.
	 */
	public void onClickAction(LinearLayout item) {
		final Bundle extras2 = new Bundle();
		extras2.putString("Langue",
				"" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));

		switch (item.getId()) {
			case R.id.ll_action_apropos: {

				try {
					Utils.trackEvent(getActivity(), "APropos_ML", extras2);
					MenuActivity.myNewTracker.trackView("ML/ActionApropos");
				} catch (Exception e) {
				}
				context.switchContentMenuWithoutToggle(new AProposFragment(), "apropos");
				headerLayoutAction.setVisibility(View.GONE);
				rlTransparent.setVisibility(View.GONE);
				break;
			}
			case R.id.ll_action_param: {

				try {
					Utils.trackEvent(getActivity(), "parametres_viaML", extras2);
					MenuActivity.myNewTracker.trackView("ML/ActionParametresML");

				} catch (Exception e) {
				}
				context.switchContentMenuWithoutToggle(new ConfigurationFragment(), "configuration");
				headerLayoutAction.setVisibility(View.GONE);
				rlTransparent.setVisibility(View.GONE);
				break;
			}
			case R.id.ll_action_visite:
				TutorielFragment tutoriel = new TutorielFragment();
				Bundle bundle = new Bundle();
				// isFromHeader marks the tutorial as opened from the header panel, unlike the
				// isFromMenu flag used by the drawer row; this shortcut sends no tracking event.
				bundle.putBoolean("isFromHeader", true);
				tutoriel.setArguments(bundle);
				context.switchContentMenuWithoutToggle(tutoriel , "tutorial");
				headerLayoutAction.setVisibility(View.GONE);
				rlTransparent.setVisibility(View.GONE);
				break;
		}
	}
}
