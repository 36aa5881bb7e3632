/*
 * Shows the agencies of one city and district in an expandable list, filtered by a three-way
 * choice based on each record's getSav value. The city and district come from the constructor or,
 * when present, from the arguments bundle, which overrides them. The first load runs 500 ms after
 * the view is created, and each filter tap updates the button styling, sets the filter type and
 * rebuilds the list. After each rebuild, the filtered list is also handed to an optional
 * ViewAgencesMap3 receiver. Detaching hides the host MenuActivity's loading indicator.
 */
package com.orange.meditel.mediteletmoi.fragments.agences;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.V4AgencesAdapter;
import com.orange.meditel.mediteletmoi.bo.Agences;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.GPSTracker;

import java.util.ArrayList;

public class AgenceListeFragment2 extends BaseFragment implements View.OnClickListener {

    /**
     * Compared case-insensitively with each agency's city; a null value matches nothing, because
     * equalsIgnoreCase(null) returns false.
     */
    private String ville;
    /**
     * Compared the same way with each agency's district, so both fields must match for an agency
     * to be listed.
     */
    private String quartier;
    private ExpandableListView mExpandableListView;
    /**
     * Starts as ALL, so the first deferred load shows every agency of the city and district.
     */
    private AgenceType agenceType = AgenceType.ALL;
    /**
     * One list instance that viewDataVille clears and refills on every load; the same instance
     * goes to the new adapter and to the map receiver.
     */
    private ArrayList<Agences> agences = new ArrayList<>();

    public AgenceListeFragment2() {
    }

    public AgenceListeFragment2( String ville, String quartier) {
        this.ville = ville;
        this.quartier = quartier;
    }

    private GPSTracker gpsTracker;

    /**
     * Integer form of the current filter, passed to changeClickButtons to choose which label is
     * highlighted.
     */
    private int status; //0 pv, 1 ttes, 2 ps

    private enum AgenceType {
        PV, PS, ALL
    }

    /**
     * Optional receiver set by setViewAgencesMap3; while it is null, only the list is refreshed.
     */
    private AgencesListVilleFragment.ViewAgencesMap3 viewAgencesMap3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment", "AgenceListeFragment2");
        mView = inflater.inflate(R.layout.v4_fragment_agences_list, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTextHead(getString(R.string.agence));
        init();
    }

    private void init() {
        mExpandableListView = (ExpandableListView) mView.findViewById(R.id.mExpandableListView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            ville = bundle.getString("ville");
            quartier = bundle.getString("quartier");
        }
        mView.findViewById(R.id.tout).setOnClickListener(this);
        mView.findViewById(R.id.toutes_text).setOnClickListener(this);
        mView.findViewById(R.id.ps).setOnClickListener(this);
        mView.findViewById(R.id.ps_text).setOnClickListener(this);
        mView.findViewById(R.id.pv).setOnClickListener(this);
        mView.findViewById(R.id.pv_text).setOnClickListener(this);
        gpsTracker = new GPSTracker(getActivity());
        // The first load is deferred by 500 ms on the main thread; it runs only while the fragment
        // is still added.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) viewData();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        // The icon and its text label share a case, so tapping either applies the same filter.
        switch (v.getId()) {
            case R.id.ps:
            case R.id.ps_text:
                status=2;
                changeClickButtons(status);
                agenceType = AgenceType.PS;
                viewData();
                break;
            case R.id.pv:
            case R.id.pv_text:
                status=0;
                changeClickButtons(status);
                agenceType = AgenceType.PV;
                viewData();
                break;
            case R.id.tout:
            case R.id.toutes_text:
                status=1;
                changeClickButtons(status);
                agenceType = AgenceType.ALL;
                viewData();
                break;
            default:
                break;
        }
    }

    /**
     * The list is rebuilt first, so the receiver always gets the agencies for the filter just
     * chosen.
     */
    private void viewData() {
        viewDataVille();
        if (viewAgencesMap3 != null) {
            viewAgencesMap3.viewData(agences);
        }
    }

    /**
     * Keeps only the agencies whose city and district both match, then applies the filter and
     * installs a new adapter built on the result.
     */
    private void viewDataVille() {
        agences.clear();
        ArrayList<Agences> choicefAgencesList = new ArrayList<>();
        Location l_m = new Location("m location");
        l_m.setLatitude(gpsTracker.getLatitude());
        l_m.setLongitude(gpsTracker.getLongitude());
        // With no global agency data, the method returns after clearing the list and before the
        // adapter is replaced.
        if (Data.agences == null) {
            return;
        }
        for (int i = 0; i < Data.agences.size(); i++) {
            if (Data.agences.get(i).getVille().equalsIgnoreCase(ville) && Data.agences.get(i).getQuartier().equalsIgnoreCase(quartier)) {
                choicefAgencesList.add(Data.agences.get(i));
            }
        }
        if (Data.agences != null) {
            for (int i = 0; i < choicefAgencesList.size(); i++) {
                // A record whose getSav is "oui" in any letter case goes to PS; any other value,
                // such as "non", goes to PV; ALL keeps both kinds.
                switch (agenceType){
                    case PV:
                        if (!choicefAgencesList.get(i).getSav().equalsIgnoreCase("oui")) {
                            agences.add(choicefAgencesList.get(i));
                        }
                        break;
                    case PS:
                        if (choicefAgencesList.get(i).getSav().equalsIgnoreCase("oui")) {
                            agences.add(choicefAgencesList.get(i));
                        }
                        break;
                    case ALL:
                        agences.add(choicefAgencesList.get(i));
                        break;
                }
            }
        } else {
            Log.e("agences null", "agences null");
        }
        // A fresh adapter is created on each load instead of notifying the old one.
        V4AgencesAdapter expandableListAdapter = new V4AgencesAdapter(agences);
        expandableListAdapter.setInflater((LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE), getActivity());
        mExpandableListView.setAdapter(expandableListAdapter);
        try {
            // When exactly one agency remains, its group is opened automatically; any exception
            // from expanding is printed and ignored.
            if (agences.size() == 1) {
                mExpandableListView.expandGroup(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setViewAgencesMap3(AgencesListVilleFragment.ViewAgencesMap3 viewAgencesMap3) {
        this.viewAgencesMap3 = viewAgencesMap3;
    }

    /**
     * Turns the chosen filter's label red and the other two labels gray, and resets the icons to
     * gray circles, except for "all", which shows tt_img on the tout icon.
     */
    private void changeClickButtons(int stat) {
        switch (stat) {
            case 0:
                ((OrangeTextView) mView.findViewById(R.id.ps_text)).setTextColor(getResources().getColor(R.color.grayColor));
                ((OrangeTextView) mView.findViewById(R.id.pv_text)).setTextColor(getResources().getColor(R.color.redColor));
                ((OrangeTextView) mView.findViewById(R.id.toutes_text)).setTextColor(getResources().getColor(R.color.grayColor));
                ((ImageView) mView.findViewById(R.id.tout)).setImageResource(R.drawable.cercle_gris);
                ((ImageView) mView.findViewById(R.id.ps)).setImageResource(R.drawable.cercle_gris);
                break;
            case 1:
                ((OrangeTextView) mView.findViewById(R.id.ps_text)).setTextColor(getResources().getColor(R.color.grayColor));
                ((OrangeTextView) mView.findViewById(R.id.pv_text)).setTextColor(getResources().getColor(R.color.grayColor));
                ((OrangeTextView) mView.findViewById(R.id.toutes_text)).setTextColor(getResources().getColor(R.color.redColor));
                ((ImageView) mView.findViewById(R.id.tout)).setImageResource(R.drawable.tt_img);
                ((ImageView) mView.findViewById(R.id.ps)).setImageResource(R.drawable.cercle_gris);
                ((ImageView) mView.findViewById(R.id.pv)).setImageResource(R.drawable.cercle_gris);
                break;
            case 2:
                ((OrangeTextView) mView.findViewById(R.id.ps_text)).setTextColor(getResources().getColor(R.color.redColor));
                ((OrangeTextView) mView.findViewById(R.id.pv_text)).setTextColor(getResources().getColor(R.color.grayColor));
                ((OrangeTextView) mView.findViewById(R.id.toutes_text)).setTextColor(getResources().getColor(R.color.grayColor));
                ((ImageView) mView.findViewById(R.id.tout)).setImageResource(R.drawable.cercle_gris);

                ((ImageView) mView.findViewById(R.id.pv)).setImageResource(R.drawable.cercle_gris);
                break;
        }
    }

    /**
     * Hides the loading indicator of the host MenuActivity when the fragment leaves it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }
}
