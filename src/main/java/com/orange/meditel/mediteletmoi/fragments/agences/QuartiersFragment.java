/*
 * Shows the neighbourhoods of one city, passed as the "ville" argument, in a list, and opens
 * AgencesQuartierFragment for the one tapped. init picks getQuartierAr or getQuartier by the saved
 * locale. Each builds its list once into a field, rebuilds the shared Data map from Data.agences
 * when the city is missing, and sorts the result. onItemClick indexes whichever list the same
 * locale test selects, so the tapped position matches the adapter's row. The back button also
 * shows again the list of the AgencesFragmentV7 given to the constructor, when there is one.
 */
package com.orange.meditel.mediteletmoi.fragments.agences;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.AgencesQuartierAdapter;
import com.orange.meditel.mediteletmoi.bo.Agences;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class QuartiersFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	public ListView mListViewQuartiers;
	private String ville;
	private ArrayList<String> quartiers ;
	private ArrayList<String> quartiersAr ;

	OrangeTextView tvVille;
	TextView titleHeader;
	private ArrayList<Agences> agences = new ArrayList<Agences>();
	AgencesFragmentV7 mAgencesDetailFragmentV7;
	private View separator;

	public QuartiersFragment() {
	}

	/**
	 * Keeps the parent so the back button can make its list visible again; the no-argument
	 * constructor leaves it null and that step is then skipped.
	 */
	public QuartiersFragment(AgencesFragmentV7 agencesFragment) {
		this.mAgencesDetailFragmentV7 = agencesFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.v7_fragment_quartier_ville, container, false);
		Utils.setStatusBarColorBlack(getActivity());
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
	}

	private void init() {
		ville = getArguments().getString("ville");
		mListViewQuartiers = (ListView) mView.findViewById(R.id.mListView);
		tvVille = (OrangeTextView) mView.findViewById(R.id.tv_agence_quartiers_ville_title);
		tvVille.setText(ville);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				getActivity().LAYOUT_INFLATER_SERVICE);
		
		AgencesQuartierAdapter adapter = null;
		// The locale is compared to "ar" here and again in onItemClick; both tests must agree for
		// a click position to index the list the adapter shows.
		if (Utils.loadLocale(getActivity()).equals("ar")) {
			adapter = new AgencesQuartierAdapter(getActivity(), inflater, getQuartierAr(), ville);
		}else {
			adapter = new AgencesQuartierAdapter(getActivity(), inflater, getQuartier(), ville);
		}

		mListViewQuartiers.setAdapter(adapter);
		mListViewQuartiers.setOnItemClickListener(this);
		titleHeader = mView.findViewById(R.id.headTextView);
		titleHeader.setText(getString(R.string.v4_menu_agences));
		separator = mView.findViewById(R.id.separator);
		handleClickBackButton();
	}

	public void handleClickBackButton(){
		ImageView backButton = mView.findViewById(R.id.menuImageViewback);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isAdded()) {
					if(getActivity()!=null)
						getActivity().onBackPressed();
				}
				
				// This runs whether or not the fragment was still attached when back was pressed.
				if (mAgencesDetailFragmentV7 != null)
					mAgencesDetailFragmentV7.mListView.setVisibility(View.VISIBLE);
			}
		});
	}

	private ArrayList<String> getQuartier() {
		if (quartiers != null)
			return quartiers;

		// The field is created before filling. The rebuild loop below declares its own local
		// quartiers, which hides this field, so the field is filled only by the copy at the end.
		quartiers = new ArrayList<String>();
		
		// A miss here rebuilds Data.quartierAgences from every agency, then looks the city up
		// again in the rebuilt map.
		ArrayList<String> qua = Data.quartierAgences.get(ville);
		if (qua == null) {			
			HashMap<String, ArrayList<String>> quartierAgencesMen = new HashMap<String, ArrayList<String>>();
			for (int i = 0; i < Data.agences.size(); i++) {
				Agences age = Data.agences.get(i);
				// Groups agencies by city and adds each neighbourhood once through the contains
				// check. For example, three agencies in Rabat at Agdal, Agdal and Hassan give
				// [Agdal, Hassan].
				ArrayList<String> quartiers = quartierAgencesMen.get(age.getVille());
				if (quartiers == null)
					quartiers = new ArrayList<String>();
				if (!quartiers.contains(age.getQuartier()))
					quartiers.add(age.getQuartier());
				quartierAgencesMen.put(age.getVille(), quartiers);
			}
			Data.quartierAgences = quartierAgencesMen;
			qua = Data.quartierAgences.get(ville);
		}
		// Bubble sort by String.compareTo that repeats passes until one makes no swap. It sorts
		// the list held in Data.quartierAgences itself, so the shared map ends up ordered too. For
		// example, [Maarif, Agdal, Hay Riad] becomes [Agdal, Maarif, Hay Riad] and then [Agdal,
		// Hay Riad, Maarif] in the first pass; the second pass swaps nothing and the loop stops.
		if (qua != null) {
			boolean permut = true;
			String ch1, ch2;
			while (permut) {
				permut = false;
				for (int j = 0; j < (qua.size()-1); j++) {

					if (qua.get(j).compareTo(qua.get(j+1)) > 0) {
						ch1 = qua.get(j);
						ch2 = qua.get(j + 1);

						// Swaps entries j and j+1 with remove/add pairs. For [a, b]: remove(0)
						// gives [b], add(0, b) gives [b, b], remove(1) gives [b], and add(1, a)
						// gives [b, a].
						qua.remove(j);
						qua.add(j, ch2);
						qua.remove(j + 1);
						qua.add(j + 1, ch1);
						permut = true; // indique une permutation
					}
				}
			}
			// If the city is still absent after the rebuild, the cached list stays empty and the
			// screen shows no rows.
			for (int i = 0; i < qua.size(); i++) {
				quartiers.add(qua.get(i));
			}
		}
		return quartiers;
	}

	/**
	 * Same steps as getQuartier, but it groups by getVilleAr and getQuartierAr into
	 * Data.quartierAgencesAr and still looks up the "ville" argument as the key.
	 */
	private ArrayList<String> getQuartierAr() {
		if (quartiersAr != null)
			return quartiersAr;

		quartiersAr = new ArrayList<String>();
		
		ArrayList<String> qua = Data.quartierAgencesAr.get(ville);
		if (qua == null) {			
			HashMap<String, ArrayList<String>> quartierAgencesMen = new HashMap<String, ArrayList<String>>();
			for (int i = 0; i < Data.agences.size(); i++) {
				Agences age = Data.agences.get(i);
				ArrayList<String> quartiers = quartierAgencesMen.get(age.getVilleAr());
				if (quartiers == null)
					quartiers = new ArrayList<String>();
				if (!quartiers.contains(age.getQuartierAr()))
					quartiers.add(age.getQuartierAr());
				quartierAgencesMen.put(age.getVilleAr(), quartiers);
			}
			Data.quartierAgencesAr = quartierAgencesMen;
			qua = Data.quartierAgencesAr.get(ville);
		}
		if (qua != null) {
			boolean permut = true;
			String ch1, ch2;
			while (permut) {
				permut = false;
				for (int j = 0; j < (qua.size()-1); j++) {

					if (qua.get(j).compareTo(qua.get(j+1)) > 0) {
						ch1 = qua.get(j);
						ch2 = qua.get(j + 1);

						qua.remove(j);
						qua.add(j, ch2);
						qua.remove(j + 1);
						qua.add(j + 1, ch1);
						permut = true; // indique une permutation
					}
				}
			}
			for (int i = 0; i < qua.size(); i++) {
				quartiersAr.add(qua.get(i));
			}
		}
		return quartiersAr;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Hides the list and the separator before the neighbourhood fragment is added to
		// content_frame; AgencesQuartierFragment receives this fragment.
		mListViewQuartiers.setVisibility(View.GONE);
		if (separator != null)
			separator.setVisibility(View.GONE);
		AgencesQuartierFragment fragment = new AgencesQuartierFragment(this);
		Bundle args = new Bundle();
		args.putString("ville", ville);

		if (Utils.loadLocale(getActivity()).equals("ar"))
			args.putString("quartier", quartiersAr.get(position));
		else
			args.putString("quartier", quartiers.get(position));

		fragment.setArguments(args);
		Utils.addFragment(getActivity(), fragment, R.id.content_frame);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (separator != null)
			separator.setVisibility(View.VISIBLE);
		((MenuActivity) getActivity()).disableMenu();

		// Both back handlers are set again on every resume and replace the listeners set earlier.
		Back();
		handleClickBackButton();
	}

	public void Back() {
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (isAdded()) {
							if(getActivity()!=null)
								getActivity().onBackPressed();
						}
					}
				}
				// Returns true for every key and action, so this view consumes all key events it
				// receives, not only back.
				return true;
			}
		});
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		((MenuActivity) getActivity()).hideLoading();
	}
}
