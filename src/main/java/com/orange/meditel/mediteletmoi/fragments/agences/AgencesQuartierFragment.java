/*
 * Lists the agencies of one district of one city, named by the "ville" and "quartier" arguments,
 * and opens a detail screen for the tapped entry. init matches both values against the shared
 * Data.agences list, using the Arabic fields when the saved locale is "ar", and binds the matches
 * to AgencesAdapterv7. List positions index the same agences field, so onItemClick reads the
 * tapped agency from it. The back button and the hardware back key both go back. When the fragment
 * was built with a QuartiersFragment, they also make that fragment's district list visible again.
 */
package com.orange.meditel.mediteletmoi.fragments.agences;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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
import com.orange.meditel.mediteletmoi.adapters.AgencesAdapterv7;
import com.orange.meditel.mediteletmoi.bo.Agences;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;

public class AgencesQuartierFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public ListView mListViewAgences;
    /**
     * Backing list of the adapter. Row positions in mListViewAgences index into it.
     */
    private ArrayList<Agences> agences = new ArrayList<>();
    private String ville, quartier;
    TextView titleHeader;
    OrangeTextView tvVille;
    QuartiersFragment mQuartiersFragment;
    private View separator;

    public AgencesQuartierFragment() {
    }

    /**
     * The parent fragment is kept so going back can show its district list again. With the
     * no-argument constructor it stays null and that step is skipped.
     */
    public AgencesQuartierFragment(QuartiersFragment baseFragment) {
        this.mQuartiersFragment = baseFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment","AgencesQuartierFragment");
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
        // Arguments must be set with both keys. ville is kept in a field for the filters, while
        // quartier is passed to them.
        ville = getArguments().getString("ville");
        quartier = getArguments().getString("quartier");
        mListViewAgences = mView.findViewById(R.id.mListView);
        tvVille = mView.findViewById(R.id.tv_agence_quartiers_ville_title);

        // In Arabic the arguments are compared with getVilleAr and getQuartierAr, so they must be
        // given in the same language as the locale.
        if (Utils.loadLocale(getActivity()).equals("ar")) {
            getAgenceAr(quartier);
        } else {
            getAgence(quartier);
        }

        mListViewAgences.setOnItemClickListener(this);
        titleHeader = mView.findViewById(R.id.headTextView);
        titleHeader.setText(getString(R.string.v4_menu_agences));
        separator = mView.findViewById(R.id.separator);
        separator.setVisibility(View.GONE);

        handleClickBackButton();
    }

    public void handleClickBackButton() {
        ImageView back = mView.findViewById(R.id.menuImageViewback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAdded()) {
                    if(getActivity()!=null)
                        getActivity().onBackPressed();
                }
                // The parent's list is made visible even when the fragment is no longer added.
                if (mQuartiersFragment != null) {
                    mQuartiersFragment.mListViewQuartiers.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen receives the localized agency name under "agence" and the whole
        // serialized agency under "agenceObj".
        AgencesDetailFragmentV7 det = new AgencesDetailFragmentV7();
        Bundle b = new Bundle();
        if (Utils.loadLocale(getActivity()).equals("ar")) {
            b.putString("agence", agences.get(position).getPointVenteAr());
        } else {
            b.putString("agence", agences.get(position).getPoint_vente());
        }
        b.putSerializable("agenceObj",agences.get(position));
        det.setArguments(b);
        Utils.addFragment(getActivity(), det, R.id.content_frame);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MenuActivity) getActivity()).disableMenu();
        // Installs a key listener on each resume so the hardware back key is handled here.
        Back();
        handleClickBackButton();
    }

    public void Back() {

        // The root view must be focusable and focused, or it receives no key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Acting only on ACTION_UP makes one press go back once.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (isAdded()) {
                            if(getActivity()!=null)
                                getActivity().onBackPressed();
                        }
                        if (mQuartiersFragment != null)
                            mQuartiersFragment.mListViewQuartiers.setVisibility(View.VISIBLE);

                        return true;
                    }
                }
                // Every key event that reaches this view is consumed, including ACTION_DOWN of the
                // back key, so none passes on to other handlers.
                return true;

            }
        });
    }

    /**
     * Keeps the agencies whose city and district both match, ignoring case. If Data.agences is
     * null it returns before setting an adapter or the title, so the list stays empty.
     */
    private void getAgence(String quartier) {
        agences.clear();
        mListViewAgences.setVisibility(View.VISIBLE);
        ArrayList<Agences> agen = new ArrayList<>();
        if (Data.agences != null) {
            for (int i = 0; i < Data.agences.size(); i++) {
                if (Data.agences.get(i).getVille().equalsIgnoreCase(ville)) {
                    if (Data.agences.get(i).getQuartier().equalsIgnoreCase(quartier)) {
                        agen.add(Data.agences.get(i));
                    }

                }
            }
        } else {
            return;
        }
        if (Data.agences != null) {
            for (int i = 0; i < agen.size(); i++) {
                agences.add(agen.get(i));
            }
        } else {
            Log.e("agences null", "agences null");
        }


        LayoutInflater MyLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        AgencesAdapterv7 adapter = new AgencesAdapterv7(getActivity(), MyLayoutInflater, agences);
        mListViewAgences.setAdapter(adapter);

        // The header shows the district name, not the city.
        tvVille.setText(quartier);
    }

    /**
     * Same filter as getAgence, but it compares the Arabic city and district fields.
     */
    private void getAgenceAr(String quartier) {
        agences.clear();
        mListViewAgences.setVisibility(View.VISIBLE);
        ArrayList<Agences> agen = new ArrayList<>();
        if (Data.agences != null) {
            for (int i = 0; i < Data.agences.size(); i++) {

                if (Data.agences.get(i).getVilleAr().equalsIgnoreCase(ville)) {
                    if (Data.agences.get(i).getQuartierAr().equalsIgnoreCase(quartier)) {
                        agen.add(Data.agences.get(i));
                    }

                }
            }
        } else {
            return;
        }
        if (Data.agences != null) {
            for (int i = 0; i < agen.size(); i++) {
                agences.add(agen.get(i));
            }
        } else {
            Log.e("agences null", "agences null");
        }


        LayoutInflater MyLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        AgencesAdapterv7 adapter = new AgencesAdapterv7(getActivity(), MyLayoutInflater, agences);
        mListViewAgences.setAdapter(adapter);

        tvVille.setText(quartier);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }
}
