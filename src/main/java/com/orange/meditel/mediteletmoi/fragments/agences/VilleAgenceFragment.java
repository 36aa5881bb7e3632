/*
 * Lists every city key of Data.quartierAgences in sorted order. A tap adds a QuartiersFragment for
 * that city into rl_parville and sets the AgencesFragmentV5 title to the city name. The city list
 * is built once into villes and reused, so click positions match the adapter's rows. onResume puts
 * back the "Par ville" title.
 */
package com.orange.meditel.mediteletmoi.fragments.agences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.AgencesVillesAdapter;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class VilleAgenceFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private ArrayList<String> villes;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.v4_fragment_agences_ville, container, false);
		return mView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
	}

	private void init() {
		mListView = (ListView) mView.findViewById(R.id.mListView);
		mListView.setOnItemClickListener(this);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				getActivity().LAYOUT_INFLATER_SERVICE);
		AgencesVillesAdapter adapter = new AgencesVillesAdapter(getActivity(), inflater,
				getVille());
		mListView.setAdapter(adapter);
	}

	private ArrayList<String> getVille() {
		if (villes != null)
			return villes;

		// When Data.quartierAgences is null the list stays empty; keys come in the map's own order
		// and are then sorted.
		villes = new ArrayList<String>();
		if (Data.quartierAgences != null) {
			Set<Map.Entry<String, ArrayList<String>>> entrySet = Data.quartierAgences.entrySet();
			for (Map.Entry<String, ArrayList<String>> entry : entrySet) {
				villes.add(entry.getKey());
			}
		}

		// Same bubble sort as in QuartiersFragment. For example, [Tanger, Agadir, Rabat] gives
		// [Agadir, Rabat, Tanger] after one pass, and the loop stops after the next pass makes no
		// swap.
		boolean permut = true;
		String ch1, ch2;
		while (permut) {
			permut = false;
			for (int j = 0; j < (villes.size()-1); j++) {

				if (villes.get(j).compareTo(villes.get(j+1)) > 0) {
					ch1 = villes.get(j);
					ch2 = villes.get(j + 1);

					villes.remove(j);
					villes.add(j, ch2);
					villes.remove(j + 1);
					villes.add(j + 1, ch1);
					permut = true; // indique une permutation
				}
			}
		}
		return villes;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		// Built with the no-argument constructor, so QuartiersFragment's back button has no parent
		// list to show again.
		QuartiersFragment fragment = new QuartiersFragment();

		Bundle args = new Bundle();
		args.putString("ville", villes.get(position));

		fragment.setArguments(args);
		Utils.addFragment(getActivity(), fragment, R.id.rl_parville);
		AgencesFragmentV5.setTitleParVille(villes.get(position));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any exception from setting the title is ignored.
		try {
			AgencesFragmentV5.setTitleParVille("Par ville");
		} catch (Exception e) {
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		((MenuActivity) getActivity()).hideLoading();
	}
}
