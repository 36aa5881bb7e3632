/*
 * Shows a map of agency markers above a child list fragment, and sizes the map area from a toggle.
 * Once the asynchronously requested map is ready, initmap sets up the map and a ViewAgencesMap2
 * callback, then adds an AgencesListFragment below with that callback, so the list is added only
 * after the map is ready. The list drives this fragment through the callback: viewData places the
 * markers, and the other methods set header texts or the map's visibility. centerLat and centerLon
 * are shared by the marker code, which moves them to the last agency, and by the camera listener,
 * which keeps the view near them. While the view exists, MenuActivity.switchAgence is false, and
 * onPause sets it back to true.
 */
package com.orange.meditel.mediteletmoi.fragments.agences;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.bo.Agences;
import com.orange.meditel.mediteletmoi.utils.GPSTracker;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;

public class AgencesAproximiteFragment extends BaseFragment implements View.OnClickListener, OnMapReadyCallback {

    private GoogleMap mMap;
    /**
     * Starting map center until mapData replaces it with the last placed agency; the camera
     * listener measures drift from this point.
     */
    private double centerLat = 33.523365, centerLon = -7.58268;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Entry point of the map setup: initmap runs only from here, so the list fragment and its
        // callback depend on the map becoming ready.
        mMap = googleMap;
        initmap();
    }

    private ExpandableListView mExpandableListView;
    private String ville=null, quartier=null;
    private GPSTracker gpsTracker;

    public AgencesAproximiteFragment() {
    }

    public AgencesAproximiteFragment(String ville, String quartier) {
        this.ville = ville;
        this.quartier = quartier;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment", "AgencesAproximiteFragment");
        mView = inflater.inflate(R.layout.fragment_aproximite_agence, container, false);
        // Reset to false here and set back to true in onPause.
        MenuActivity.switchAgence = false;
        // A tracking failure, including an uninitialised tracker, is swallowed so that it cannot
        // prevent the view from being returned.
        try {
            MenuActivity.myNewTracker.trackView("Agences/Agences");
        } catch (Exception e) {

        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTextHead(getString(R.string.agence));
        Log.e("MethodMethod", "onViewCreated Agence A proximite");
        init();
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle bangageObj = new Bundle();
        // The "Langue" parameter is "Ar" when the saved locale is "ar" and "Fr" for any other
        // locale.
        bangageObj.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));

        Utils.trackView(getActivity(), "agence", bangageObj);


    }
    @Override
    public void onPause() {
        super.onPause();
        MenuActivity.switchAgence = true;
    }

    private void init() {
        // The map fragment is first looked up among the child fragments; if none is found, a new
        // one is created and placed into R.id.map.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);

        if (supportMapFragment == null) {
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            supportMapFragment = com.google.android.gms.maps.SupportMapFragment
                    .newInstance();
            transaction.replace(R.id.map, supportMapFragment).commit();
        }
        // The map is delivered later through onMapReady, which stores it and runs initmap.
        supportMapFragment.getMapAsync(this);
    }

    private void initmap() {

        if (mMap != null) {
            mMap.clear();
            // If neither location permission has been granted, the my-location layer stays off.
            if (androidx.core.app.ActivityCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION") == 0
                    || androidx.core.app.ActivityCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                mMap.setMyLocationEnabled(true);
            }
            // The built-in my-location and zoom buttons are hidden even when the location layer is
            // on.
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setZoomControlsEnabled(false);

            LatLng center = new LatLng(centerLat, centerLon);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 10));
            // After each camera change, a zoom of 10 or less is reset to zoom 15 on the center;
            // then, if the camera target is more than 5000 m from the center, it is moved back to
            // the center at its current zoom. Example: panning 6 km away snaps the camera back,
            // while panning 3 km away is allowed. Errors in either step are ignored.
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    try {
                        if (mMap.getCameraPosition().zoom <= 10) {
                            mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom));
                            LatLng center = new LatLng(centerLat, centerLon);
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 15));
                        }
                    } catch (Exception e) {

                    }
                    try {
                        LatLng chai = mMap.getCameraPosition().target;
                        Location locationCur = new Location("Center Location");
                        locationCur.setLatitude(centerLat);
                        locationCur.setLongitude(centerLon);

                        Location locationChai = new Location("Center Location");
                        locationChai.setLatitude(chai.latitude);
                        locationChai.setLongitude(chai.longitude);
                        if (locationCur.distanceTo(locationChai) > 5000) {
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(centerLat, centerLon), mMap.getCameraPosition().zoom));
                        }
                    } catch (Exception e) {

                    }

                }
            });
        }

        mExpandableListView = (ExpandableListView) mView.findViewById(R.id.mExpandableListView);

        // Callback handed to the list fragment: viewData draws the markers, the two select methods
        // write the city and district into the header texts, and setMapVisibility shows or hides
        // the map frame.
        viewAgencesMap = new ViewAgencesMap2() {
            @Override
            public void viewData(ArrayList<Agences> ville_selected_Agences) {
                mapData(ville_selected_Agences);
            }

            @Override
            public void villeSelect(String ville) {
                ((TextView) mView.findViewById(R.id.villeTextView)).setText(ville);
            }

            @Override
            public void quartierSelect(String quartier) {
                ((TextView) mView.findViewById(R.id.teleProcheTextView)).setText(quartier);
            }

            @Override
            public void setMapVisibility(boolean isOK) {
                if (isOK) {
                    mView.findViewById(R.id.mapFramLayout).setVisibility(View.VISIBLE);
                } else {
                    mView.findViewById(R.id.mapFramLayout).setVisibility(View.GONE);
                }
            }

            @Override
            public void setActivateBtnProx(boolean t) {
                if (!isAdded()) {
                    return;
                }
            }
        };

        // canGetLocation decides between using the tracker and showing its settings alert.
        gpsTracker = new GPSTracker(getActivity());
        if (gpsTracker.canGetLocation()) {

            Log.i("canGetLocation", "true");

            // A zero coordinate is treated as no fix yet; loading is shown for 2 s and then
            // a new tracker is created.
            if (gpsTracker.getLatitude() == 0 || gpsTracker.getLongitude() == 0) {
                Log.i("canGetLocation", "gpsTracker.getLatitude() == 0 || gpsTracker.getLongitude() == 0");
                ((MenuActivity) getActivity()).showLoading();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        ((MenuActivity) getActivity()).hideLoading();
                        gpsTracker = new GPSTracker(getActivity());
                    }
                }, 2000);
            }
            gpsTracker.getLatitude();
            gpsTracker.getLongitude();


        } else {
            Log.i("canGetLocation", "false");
            gpsTracker.showSettingsAlert();
        }
        AgencesListFragment agencesListFragment = new AgencesListFragment();
        Bundle bundle = new Bundle();
        // Only when both the city and the district are set does the list get them with isProx
        // false; otherwise it gets only isProx true, as with the no-argument constructor.
        if (ville != null && quartier != null){
            bundle.putString("ville", ville);
            bundle.putString("quartier", quartier);
            bundle.putBoolean("isProx", false);
        }else {
            bundle.putBoolean("isProx", true);
        }
        agencesListFragment.setArguments(bundle);
        agencesListFragment.setViewAgencesMap(viewAgencesMap);
        Utils.addFragment(getActivity(), agencesListFragment, R.id.contentBottom, false);

        // Toggles the map layout according to whether tempV2 is visible. If it is, the map frame
        // is hidden at once, and after 900 ms tempV2 is hidden and the frame is shown again. If it
        // is not, the frame is hidden, and after 700 ms both are shown. Either way the icon swaps
        // between bottom and top.
        mView.findViewById(R.id.mapFullImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mView.findViewById(R.id.tempV2).getVisibility() == View.VISIBLE) {
                    mView.findViewById(R.id.mapFramLayout).setVisibility(View.GONE);
                    ((ImageView) mView.findViewById(R.id.mapFullImageView)).setImageResource(R.drawable.v4_agences_bottom);
                    try {
                        // Cancels a still-pending change from an earlier tap so that it cannot
                        // override this one; on the first tap the handler is still null, and the
                        // exception this throws is caught.
                        handlerMapVisibility.removeCallbacks(runnMapVisibility);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handlerMapVisibility = new Handler();
                    runnMapVisibility = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mView.findViewById(R.id.tempV2).setVisibility(View.GONE);
                                mView.findViewById(R.id.mapFramLayout).setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    handlerMapVisibility.postDelayed(runnMapVisibility, 900);
                } else {
                    mView.findViewById(R.id.mapFramLayout).setVisibility(View.GONE);
                    ((ImageView) mView.findViewById(R.id.mapFullImageView)).setImageResource(R.drawable.v4_agences_top);
                    try {
                        handlerMapVisibility.removeCallbacks(runnMapVisibility);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handlerMapVisibility = new Handler();
                    runnMapVisibility = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mView.findViewById(R.id.tempV2).setVisibility(View.VISIBLE);
                                mView.findViewById(R.id.mapFramLayout).setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    handlerMapVisibility.postDelayed(runnMapVisibility, 700);
                }

            }
        });
    }

    /**
     * Handler and runnable of the last scheduled layout change, kept so that the next tap can
     * cancel it.
     */
    private Handler handlerMapVisibility;
    private Runnable runnMapVisibility;

    /**
     * Shows the map frame even if the map is not ready yet, then replaces all markers with one per
     * agency, parsing the latitude and longitude strings as doubles. An unparseable string throws
     * NumberFormatException to the caller.
     */
    private void mapData(ArrayList<Agences> agences) {
        mView.findViewById(R.id.mapFramLayout).setVisibility(View.VISIBLE);
        if (mMap == null) {
            return;
        }
        mMap.clear();
        for (int i = 0; i < agences.size(); i++) {
            mMap.addMarker(new MarkerOptions()
                    .title(agences.get(i).getPoint_vente())
                    .position(new LatLng(Double.parseDouble(agences.get(i).getLat()), Double.parseDouble(agences.get(i).getLon())))
                    .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker()));
            // The last agency becomes the new center, and the camera moves there at zoom 12. This
            // zoom is above 10, so the camera listener keeps it, and later drift is measured from
            // this agency. With an empty list, the map is only cleared and the center is
            // unchanged.
            if (agences.size() - 1 == i) {
                centerLat = Double.parseDouble(agences.get(i).getLat());
                centerLon = Double.parseDouble(agences.get(i).getLon());
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(agences.get(i).getLat()), Double.parseDouble(agences.get(i).getLon())), 12));
            }
        }
    }

    private ViewAgencesMap2 viewAgencesMap;

    /**
     * Contract the list fragment uses to push agency data, header texts and map visibility back to
     * this fragment; initmap supplies the only implementation shown.
     */
    public interface ViewAgencesMap2 {
        void viewData(ArrayList<Agences> villeSelectedAgences);

        void villeSelect(String ville);

        void quartierSelect(String quartier);

        void setMapVisibility(boolean isOK);

        void setActivateBtnProx(boolean t);
    }

    /**
     * Hides the host MenuActivity's loading indicator, which the no-fix branch of initmap may have
     * left showing if the fragment went away before its 2 s runnable ran.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }

    @Override
    public void onClick(View v) {

    }
}
