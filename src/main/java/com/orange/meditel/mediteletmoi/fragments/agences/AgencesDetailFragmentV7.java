/*
 * Shows the details of one agency passed in through the fragment arguments: a title of name and
 * city, the address, one or two opening-hour ranges and the first phone number, using the Arabic
 * city and address when the saved locale is "ar". onCreateView inflates the layout and lets init()
 * fill the text views and wire the header back arrow. It then sets up two action rows: one opens
 * the phone dialer through call(), the other opens a directions URL in the maps app, with
 * Utils.handelExternalActions and then an info dialog as fallbacks. onResume takes over the
 * hardware back key, so both it and the header arrow go back through the activity.
 */
package com.orange.meditel.mediteletmoi.fragments.agences;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.bo.Agences;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.Locale;

public class AgencesDetailFragmentV7 extends BaseFragment {

	String agence;
	TextView titleHeader;
	Agences agenceObj;
	OrangeTextView tvTilte;
	OrangeTextView tvAdresse;
	OrangeTextView tvHoraireDe;
	OrangeTextView tvHoraireEt;
	OrangeTextView tvTel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("fragment", "AgencesDetailFragmentV7");
		// Both arguments must be set: agenceObj is used by init() and below with no null check,
		// and agence becomes the first line of the title.
		agence = getArguments().getString("agence");
		agenceObj = (Agences) getArguments().getSerializable("agenceObj");
		mView = inflater.inflate(R.layout.v7_fragment_agence_detail, null, false);
		Utils.setStatusBarColorBlack(getActivity());
		// init() must run after the inflate because it looks up every view in mView.
		init();

		// The call row stays in the layout but is hidden when the first number is empty or "ND" in
		// any letter case.
		if  (agenceObj.getTel1().equals("") || agenceObj.getTel1().equalsIgnoreCase("ND"))
		{
			((RelativeLayout) mView.findViewById(R.id.rl_agence_detail_call)).setVisibility(View.INVISIBLE);
		}
		else
		{
			((RelativeLayout) mView.findViewById(R.id.rl_agence_detail_call)).setVisibility(View.VISIBLE);

			((RelativeLayout) mView.findViewById(R.id.rl_agence_detail_call)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String num = agenceObj.getTel1();
					String tel = "";
					for (int i = 0; i < num.length(); i++) {
						if (num.charAt(i) != '.') {
							tel += num.charAt(i);
						}
					}

					// call() builds the dial URI from its second argument, the raw number, and
					// strips dots and spaces there itself.
					call(agenceObj.getPoint_vente() + " " + tel, agenceObj.getTel1());
				}
			});
		}

		((RelativeLayout) mView.findViewById(R.id.rl_agence_detail_map)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Directions URL with the agency's lat,lon as destination and its name in
				// parentheses as the label.
				String url = String.format(Locale.getDefault(), "http://maps.google.com/maps?daddr=%s,%s (%s)", agenceObj.getLat(), agenceObj.getLon(), agenceObj.getPoint_vente());
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// Targets the maps app's activity directly; when it is not installed startActivity
				// throws ActivityNotFoundException, which moves on to the fallback.
				intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				try {
					getActivity().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					try {
						Utils.handelExternalActions(getActivity(), url, "");
					} catch (ActivityNotFoundException e1) {
						// Reached only when the fallback also throws ActivityNotFoundException.
						new InfoDialog(getActivity(), R.style.FullHeightDialog, getString(R.string.map_unavailable), null).show();
					}
				}
			}
		});

		return mView;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
	}

	public void handleClickBackButton() {
		((ImageView) mView.findViewById(R.id.menuImageViewback)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skips the back action if the fragment is no longer attached, since getActivity()
				// would then be null.
				if (AgencesDetailFragmentV7.this.isAdded() && getActivity() != null) {
					getActivity().onBackPressed();
				}
			}
		});
	}

	private void init() {
		tvTilte = (OrangeTextView) mView.findViewById(R.id.tv_agence_detail_title);
		tvAdresse = (OrangeTextView) mView.findViewById(R.id.tv_detail_agence_adresse_value);
		tvHoraireDe = (OrangeTextView) mView.findViewById(R.id.tv_detail_agence_horairede_value);
		tvHoraireEt = (OrangeTextView) mView.findViewById(R.id.tv_detail_agence_horaireet_value);
		tvTel = (OrangeTextView) mView.findViewById(R.id.tv_detail_agence_tel_value);

		titleHeader = (TextView) mView.findViewById(R.id.headTextView);
		titleHeader.setText(getString(R.string.v4_menu_agences));

		String title;
		// The locale check is repeated for the address below; "ar" picks the *Ar fields, any other
		// locale the default ones.
		if (Utils.loadLocale(getActivity()).equals("ar")) {
			title = agence + "\n" + agenceObj.getVilleAr();
		} else {
			title = agence + "\n" + agenceObj.getVille();
		}
		tvTilte.setText(title);

		if (Utils.loadLocale(getActivity()).equals("ar")) {
			tvAdresse.setText(agenceObj.getAdresseAr());
		} else {
			tvAdresse.setText(agenceObj.getAdresse());
		}

		// Every "h" becomes ":" before splitting, e.g. "9h00 12h30 & 14h00 18h00" gives "9:00
		// 12:30" and "14:00 18:00"; the space inside each range is then replaced by the localised
		// "to" word.
		if (agenceObj.getHoraire().contains(" & ")) {
			tvHoraireDe.setVisibility(View.VISIBLE);
			tvHoraireEt.setVisibility(View.VISIBLE);
			final String horraire[] = agenceObj.getHoraire().replace("h", ":").split(" & ");

			String h = horraire[0].trim().replace(" ", " " + getString(R.string.agences_horaires_a) + " ");
			tvHoraireDe.setText(getString(R.string.agences_horaires_de) + h);

			h = horraire[1].trim().replace(" ", " " + getString(R.string.agences_horaires_a) + " ");
			tvHoraireEt.setText(getString(R.string.agences_horaires_et) + h);
		} else {
			tvHoraireDe.setVisibility(View.VISIBLE);
			tvHoraireEt.setVisibility(View.GONE);
			// With a single range the text is split on spaces; a range with no space, such as
			// "9h00-18h00", has one piece and shows as it is ("9:00-18:00").
			final String horraire[] = agenceObj.getHoraire().replace("h", ":").split(" ");

			// With two or more pieces only the first two are used, e.g. "9h00 18h00" shows as
			// "9:00", the "to" word, "18:00".
			String h = horraire.length < 2 ? horraire[0].trim() : horraire[0].trim() + " " + getString(R.string.agences_horaires_a) + " " + horraire[1].trim();
			tvHoraireDe.setText(getString(R.string.agences_horaires_de) + h);
		}

		tvTel.setText(agenceObj.getTel1());
		handleClickBackButton();
	}

	@Override
	public void onResume() {
		super.onResume();
		((MenuActivity) getActivity()).disableMenu();

		// The root view must be focusable and focused to receive the key events of the listener
		// below; the menu is disabled first.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					if (AgencesDetailFragmentV7.this.isAdded() && getActivity() != null) {
						getActivity().onBackPressed();
					}
				}

				// Returns true for every key and action, so all key events on this view are
				// consumed, not only back.
				return true;
			}
		});
	}

	public void call(String agence, String num) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel://" + num.replace(".", "").replace(" ", "")));
		getActivity().startActivity(intent);
	}

	@Override
	public void onDetach() {
		// Hides the activity's loading indicator when this fragment leaves it.
		super.onDetach();
		((MenuActivity) getActivity()).hideLoading();
	}
}
