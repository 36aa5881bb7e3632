/*
 * Shows a filtered list of agences from the shared Data.agences collection in an
 * ExpandableListView and passes the same filtered list to an optional map callback. In proximity
 * mode it keeps agences within 5000 metres of the GPSTracker position; otherwise it keeps those
 * whose ville and quartier match the fragment arguments. A second filter on the sav flag then
 * applies the type selected with the PV, PS or "tout" buttons. Every click re-runs the whole
 * pipeline through viewData. The first load is posted from init.
 */
package com.orange.meditel.mediteletmoi.fragments.agences;

import android.app.Service;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.V4AgencesAdapter;
import com.orange.meditel.mediteletmoi.bo.Agences;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.utils.GPSTracker;

import java.util.ArrayList;

public class AgencesListFragment extends BaseFragment implements View.OnClickListener {

    private ExpandableListView mExpandableListView;
    /**
     * Set only through setViewAgencesMap. While it is null, the list is still filtered and shown,
     * but no map update or proximity-button activation happens.
     */
    private AgencesAproximiteFragment.ViewAgencesMap2 viewAgencesMap;
    private AgenceType agenceType = AgenceType.ALL;
    private ArrayList<Agences> agences = new ArrayList<>();
    private GPSTracker gpsTracker;
    /**
     * Radius in metres, because it is compared with Location.distanceTo, which returns metres.
     */
    private final double distance = 5000;
    /**
     * Button state code passed to changeClickButtons: 0 is PV, 1 is ALL (tout), 2 is PS.
     */
    private int status = 0;
    private boolean isProx;
    private String ville;
    private String quartier;
    private GoogleMap mMap;

    /**
     * PS keeps agences whose sav is "oui" in any case, PV keeps every other sav value, and ALL
     * skips the sav test.
     */
    private enum AgenceType {
        PV, PS, ALL
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.v4_fragment_agences_list, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.e("fragment", "AgencesListFragment");
        super.onViewCreated(view, savedInstanceState);
        setTextHead(getString(R.string.agence));

        init();


    }

    private void init() {

        mExpandableListView = (ExpandableListView) mView.findViewById(R.id.mExpandableListView);
        // getArguments() must be non-null here. A missing "isProx" key reads as false and selects
        // the ville/quartier mode.
        isProx = getArguments().getBoolean("isProx");
        // The callback can only be activated if setViewAgencesMap was called before the view was
        // created, since init runs from onViewCreated.
        if (isProx)
            if(viewAgencesMap!=null)
                viewAgencesMap.setActivateBtnProx(true);
        if(!isProx)
        {
            // Read only in ville mode. In proximity mode ville and quartier stay null and are
            // never consulted.
            ville = getArguments().getString("ville");
            quartier = getArguments().getString("quartier");
        }
        mView.findViewById(R.id.tout).setOnClickListener(this);
        mView.findViewById(R.id.toutes_text).setOnClickListener(this);


        mView.findViewById(R.id.ps).setOnClickListener(this);
        mView.findViewById(R.id.ps_text).setOnClickListener(this);
        mView.findViewById(R.id.pv).setOnClickListener(this);
        mView.findViewById(R.id.pv_text).setOnClickListener(this);

        // viewDataProx reads this tracker's latitude and longitude on every refresh, so the radius
        // is measured from the position at filter time, not at creation.
        gpsTracker = new GPSTracker(getActivity());
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                if (isAdded()) viewData();
            }
        };

        // The first load is delayed 500 ms and not run inline; it runs only while the fragment is
        // still added.
        handler.postDelayed(r, 500);

    }

    @Override
    public void onClick(View view) {
        // Each image and its label share a branch. The order is state code, then button colours,
        // then filter type, then a full refresh with the new type.
        switch (view.getId()) {

            case R.id.pv:
            case R.id.pv_text:
                status = 0;
                changeClickButtons(status);
                agenceType = AgenceType.PV;
                viewData();
                break;
            case R.id.ps:
            case R.id.ps_text:
                status = 2;
                changeClickButtons(status);
                agenceType = AgenceType.PS;
                viewData();
                break;
            case R.id.tout:
            case R.id.toutes_text:
                status = 1;
                changeClickButtons(status);
                agenceType = AgenceType.ALL;
                viewData();
                break;
        }
    }

    /**
     * The callback receives the agences field itself, not a copy. The next refresh clears and
     * refills that same list object.
     */
    private void viewData() {
        if (isProx)
            viewDataProx();
        else viewDataVille();
        if(viewAgencesMap!=null)
            viewAgencesMap.viewData(agences);
    }

    /**
     * Rebuilds agences in two passes: a distance pass into a local list, then a sav-type pass into
     * the field. It then installs a new adapter.
     */
    private void viewDataProx() {
        agences.clear();
        ArrayList<Agences> localAgencesArrayList = new ArrayList<>();
        Location mLocation = new Location("m location");
        mLocation.setLatitude(gpsTracker.getLatitude());
        mLocation.setLongitude(gpsTracker.getLongitude());


        // When no agences are loaded, this leaves the field list empty and keeps the previous
        // adapter. viewData still hands the empty list to the map callback.
        if (com.orange.meditel.mediteletmoi.data.Data.agences == null) return;





        for (int i = 0; i < com.orange.meditel.mediteletmoi.data.Data.agences.size(); i++) {
            Location locationAgence = new Location("agence Location");
            // Double.parseDouble throws on a null or non-numeric coordinate, which aborts the
            // whole refresh.
            locationAgence.setLatitude(Double.parseDouble(com.orange.meditel.mediteletmoi.data.Data.agences.get(i).getLat()));
            locationAgence.setLongitude(Double.parseDouble(com.orange.meditel.mediteletmoi.data.Data.agences.get(i).getLon()));
            // Example: an agence 3200 m away passes (3200 <= 5000), and one 6100 m away is
            // dropped.
            if (locationAgence.distanceTo(mLocation) <= distance) {

                localAgencesArrayList.add(com.orange.meditel.mediteletmoi.data.Data.agences.get(i));
            }
        }

        if (com.orange.meditel.mediteletmoi.data.Data.agences != null) {
            for (int i = 0; i < localAgencesArrayList.size(); i++) {
                // Example with type PV: sav "OUI" is excluded because the comparison ignores case,
                // while sav "non" or "" is kept. A null sav throws here in the PV and PS cases.
                switch (agenceType) {
                    case ALL:
                        agences.add(localAgencesArrayList.get(i));
                        break;
                    case PV:
                        if (!localAgencesArrayList.get(i).getSav().equalsIgnoreCase("oui"))
                            agences.add(localAgencesArrayList.get(i));
                        break;
                    case PS:
                        if (localAgencesArrayList.get(i).getSav().equalsIgnoreCase("oui"))
                            agences.add(localAgencesArrayList.get(i));
                        break;
                }
            }

            V4AgencesAdapter mV4AgencesAdapter = new V4AgencesAdapter(agences);
            // getActivity() must be non-null. The delayed first call reaches this only while the
            // fragment is added.
            mV4AgencesAdapter.setInflater((LayoutInflater) getActivity().getSystemService(Service.LAYOUT_INFLATER_SERVICE), getActivity());
            mExpandableListView.setAdapter(mV4AgencesAdapter);
            try {
                // A single result is expanded automatically so its details show without a tap. Any
                // failure while expanding is only logged.
                if (agences.size() == 1) {

                    mExpandableListView.expandGroup(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else Log.e("agences null", "agences null");
    }


    /**
     * Same two-pass filter as viewDataProx, but the first pass matches ville and quartier instead
     * of distance. The adapter is installed even when nothing matches.
     */
    private void viewDataVille() {
        agences.clear();
        ArrayList<Agences> localAgencesArrayList = new ArrayList<>();
        Location mLocation = new Location("m location");
        mLocation.setLatitude(gpsTracker.getLatitude());
        mLocation.setLongitude(gpsTracker.getLongitude());


        if (com.orange.meditel.mediteletmoi.data.Data.agences == null) return;





        for (int i = 0; i < com.orange.meditel.mediteletmoi.data.Data.agences.size(); i++) {
                // Both fields must match, ignoring case. Because equalsIgnoreCase(null) is false,
                // a null ville or quartier argument matches no agence.
                if (com.orange.meditel.mediteletmoi.data.Data.agences.get(i).getVille().equalsIgnoreCase(ville) &&
                        com.orange.meditel.mediteletmoi.data.Data.agences.get(i).getQuartier().equalsIgnoreCase(quartier)
                        )

                localAgencesArrayList.add(com.orange.meditel.mediteletmoi.data.Data.agences.get(i));
        }

        if (com.orange.meditel.mediteletmoi.data.Data.agences != null) {
            for (int i = 0; i < localAgencesArrayList.size(); i++) {
                switch (agenceType) {
                    case ALL:
                        agences.add(localAgencesArrayList.get(i));
                        break;
                    case PV:
                        if (!localAgencesArrayList.get(i).getSav().equalsIgnoreCase("oui"))
                            agences.add(localAgencesArrayList.get(i));
                        break;
                    case PS:
                        if (localAgencesArrayList.get(i).getSav().equalsIgnoreCase("oui"))
                            agences.add(localAgencesArrayList.get(i));
                        break;
                }
            }

        } else Log.e("agences null", "agences null");
        // Reached for any non-null Data.agences, so an empty result clears the visible list.
        V4AgencesAdapter mV4AgencesAdapter = new V4AgencesAdapter(agences);
        mV4AgencesAdapter.setInflater((LayoutInflater) getActivity().getSystemService(Service.LAYOUT_INFLATER_SERVICE), getActivity());
        mExpandableListView.setAdapter(mV4AgencesAdapter);

        try {
            if (agences.size() == 1)
                mExpandableListView.expandGroup(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setViewAgencesMap(AgencesAproximiteFragment.ViewAgencesMap2 viewAgencesMap) {
        this.viewAgencesMap = viewAgencesMap;
    }

    /**
     * Paints the selected label red and the other two labels gray, and resets the circle images of
     * the unselected options.
     */
    private void changeClickButtons(int status) {
        switch (status) {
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
    @Override
    public void onDetach() {
        // Assumes the host activity is a MenuActivity and clears its loading indicator when this
        // fragment leaves.
        super.onDetach();

        ((MenuActivity) getActivity()).hideLoading();
    }
}
