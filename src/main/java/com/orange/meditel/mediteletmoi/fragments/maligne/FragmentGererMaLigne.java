/*
 * Lists two actions for the line, PUK code recovery and roaming. A tap turns the entry into an
 * action code, Utils.manageActionInternExtern turns that code into a fragment, and MenuActivity
 * shows it. The back arrow leaves for the dashboard.
 */
package com.orange.meditel.mediteletmoi.fragments.maligne;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;

/** Gérer ma ligne: the line's own screens, its PUK code and its roaming. */
public class FragmentGererMaLigne extends BaseFragment {

    /**
     * Action codes by list position: entry 0 is the PUK label and entry 1 the roaming label.
     * Adding or reordering a label needs the same change here, or a tap opens the wrong screen or
     * indexes past the end of this array.
     */
    private static final String[] ACTIONS = {"sim_bloque", "roaming"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_liste_services, container, false);
        ((TextView) mView.findViewById(R.id.headTextView)).setText(getString(R.string.gerer_ma_ligne_title));
        mView.findViewById(R.id.menuImageViewback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.backToDashboard(getActivity(), false);
            }
        });
        ListView list = mView.findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.recuperer_code_puk_header_title), getString(R.string.dash_roaming)}));
        // position indexes ACTIONS directly, and each action is given an empty list.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MenuActivity) getActivity())
                        .switchContent(Utils.manageActionInternExtern(ACTIONS[position], getActivity(), new ArrayList<>()));
            }
        });
        return mView;
    }
}
