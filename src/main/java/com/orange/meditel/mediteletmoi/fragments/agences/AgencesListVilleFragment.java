/*
 * Hosts a Google map above a nested agence list fragment and keeps the two linked through a
 * ViewAgencesMap3 callback. init requests the map asynchronously. Only when the map is ready does
 * initmap configure the camera and add the list fragment into contentBottom2. The list fragment
 * pushes its results back through the callback, and mapData redraws the markers. mapData also
 * moves centerLat/centerLon, which the camera listener uses to keep the view close to the latest
 * results. A button toggles the map area with delayed visibility changes.
 */
package com.orange.meditel.mediteletmoi.fragments.agences;

import android.Manifest;
import android.content.pm.PackageManager;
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

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.bo.Agences;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;

public class AgencesListVilleFragment extends BaseFragment implements OnMapReadyCallback {

    private ExpandableListView mExpandableListView;
    private ViewAgencesMap3 viewAgencesMap3;
    /**
     * Static, so the value is shared by every instance and survives this fragment.
     */
    public static AgenceType agenceType = AgenceType.ALL;
    private GoogleMap mMap;
    /**
     * Starting camera centre. mapData replaces it with the last plotted agence, and the camera
     * listener pulls the view back toward it.
     */
    private double centerLat = 33.523365, centerLon = -7.582680;
    private String ville = null;
    private String quartier = null;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Both the map setup and the creation of the nested list fragment wait for this callback.
        this.mMap = googleMap;
        initmap();
    }

    public enum AgenceType {
        PV, PS, ALL
    }
    private Handler handlerMapVisibility;
    private Runnable runnMapVisibility;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment", "AgencesListVilleFragment");
        mView = inflater.inflate(R.layout.fragment_aproximite_agence2, container, false);
        // This MenuActivity flag is cleared while the view is built and set again in onPause.
        MenuActivity.switchAgence = false;
        // Any failure in this tracking call is ignored, so it cannot stop the view from being
        // created.
        try {
            MenuActivity.myNewTracker.trackView("Agences/Agences");
        } catch (Exception ignored) {

        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTextHead(getString(R.string.agence));
        init();


    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle bundle = new Bundle();
        // The "Langue" value is "Ar" when the saved locale is "ar" and "Fr" for any other locale.
        bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
        Utils.trackView(getActivity(), "agence", bundle);
        // While ville is null, the heading shows "Par ville". Otherwise it shows the quartier.
        if (ville != null)
            AgencesFragmentV5.setTitleParVille(quartier);
        else
            AgencesFragmentV5.setTitleParVille("Par ville");
    }

    @Override
    public void onPause() {
        super.onPause();
        MenuActivity.switchAgence = true;
    }


    private void init() {

        // Reuses an existing map fragment in R.id.map. A new one is created only when none is
        // found.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if(mapFragment==null)
        {
            mapFragment = SupportMapFragment.newInstance();
            getFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();
        }
        mapFragment.getMapAsync(this);



    }

    /**
     * Configures the map if there is one, then always builds the callback and adds the list
     * fragment. A null map only skips the map part.
     */
    private void initmap() {


        if (mMap != null) {
            mMap.clear();


            // Without either location permission, the my-location layer is left disabled; the
            // rest of the map setup and the list fragment still proceed.
            if (androidx.core.app.ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    androidx.core.app.ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);

                mMap.getUiSettings().setZoomControlsEnabled(false);

            com.google.android.gms.maps.model.LatLng cameraLatLng = new com.google.android.gms.maps.model.LatLng(centerLat, centerLon);
            // Opens at zoom 10 on the current centre.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraLatLng, 10f));
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition position) {

                    try {
                        // Example: zooming out to 9 triggers a jump back to the centre at zoom 15,
                        // so the view cannot stay at 10 or below.
                        if (mMap.getCameraPosition().zoom <= 10) {
                            mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom));
                            com.google.android.gms.maps.model.LatLng cameraLatLng = new com.google.android.gms.maps.model.LatLng(centerLat, centerLon);
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraLatLng, 15f));
                        }
                    } catch (Exception ignored) {}
                    try {
                        com.google.android.gms.maps.model.LatLng latlng = mMap.getCameraPosition().target;

                        Location centerLocation = new Location("Center Location");
                        centerLocation.setLatitude(centerLat);
                        centerLocation.setLongitude(centerLon);

                        Location camera_location = new Location("Center Location");
                        camera_location.setLatitude(latlng.latitude);
                        camera_location.setLongitude(latlng.longitude);

                        // Measured in metres. Example: dragging the target 7 km away snaps the
                        // camera back to the centre at the current zoom, while 4 km is allowed.
                        float distance = centerLocation.distanceTo(camera_location);

                        if (distance > 5000)
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(centerLat, centerLon), mMap.getCameraPosition().zoom));
                    } catch (Exception ignored) {}


                }
            });

        }
        mExpandableListView = (ExpandableListView) mView.findViewById(R.id.mExpandableListView);

        // Lets the list fragment drive this screen. viewData replots markers, the two select
        // methods set the header texts, and setMapVisibility shows or hides the map frame.
        viewAgencesMap3 = new ViewAgencesMap3() {
            @Override
            public void viewData(ArrayList<Agences> goodAgences) {
                mapData(goodAgences);
            }

            @Override
            public void villeSelect(String v) {
                ((TextView) mView.findViewById(R.id.villeTextView)).setText(v);
            }

            @Override
            public void quartierSelect(String q) {
                ((TextView) mView.findViewById(R.id.teleProcheTextView)).setText(q);
            }

            @Override
            public void setMapVisibility(boolean b) {
                if(b)
                    mView.findViewById(R.id.mapFramLayout).setVisibility(View.VISIBLE);
                else mView.findViewById(R.id.mapFramLayout).setVisibility(View.GONE);
            }

            @Override
            public void setActivateBtnProx(boolean b) {
                if(!isAdded())
                    return;
            }
        };
        // The list runs in ville mode only when both ville and quartier are set. Otherwise
        // "isProx" is true and no ville or quartier is passed.
        AgenceListeFragment2 mAgenceListeFragmentV2 = new AgenceListeFragment2(ville,quartier);
        Bundle bundle = new Bundle();
        if(ville!=null && quartier!=null)
        {
            bundle.putString("ville", ville);
            bundle.putString("quartier", quartier);
            bundle.putBoolean("isProx",false);

        }
        else bundle.putBoolean("isProx",true);

        mAgenceListeFragmentV2.setArguments(bundle);
        mAgenceListeFragmentV2.setViewAgencesMap3(viewAgencesMap3);
        Utils.addFragment(getActivity(), mAgenceListeFragmentV2, R.id.contentBottom2, false);

        // Tapping the button hides the map frame at once and swaps the arrow image. A delayed
        // runnable then sets the final tempV2 and map visibility.
        mView.findViewById(R.id.mapFullImageView).setOnClickListener(view -> {
            if(mView.findViewById(R.id.tempV2).getVisibility()==View.VISIBLE)
            {
                mView.findViewById(R.id.mapFramLayout).setVisibility(View.GONE);
                ((ImageView) mView.findViewById(R.id.mapFullImageView)).setImageResource(R.drawable.v4_agences_bottom);
                try {
                    // Cancels the pending runnable from an earlier tap so only the latest toggle
                    // applies. Before the first tap the handler is null, and the catch absorbs
                    // that.
                    handlerMapVisibility.removeCallbacks(runnMapVisibility);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handlerMapVisibility = new Handler();
                runnMapVisibility = new Runnable() {
                    public void run() {
                        try {
                            mView.findViewById(R.id.tempV2).setVisibility(View.GONE);
                            mView.findViewById(R.id.mapFramLayout).setVisibility(View.VISIBLE);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                };
                // After 900 ms tempV2 is hidden and the map frame is shown again.
                handlerMapVisibility.postDelayed(runnMapVisibility, 900);
            }
            else
            {
                mView.findViewById(R.id.mapFramLayout).setVisibility(View.GONE);
                ((ImageView) mView.findViewById(R.id.mapFullImageView)).setImageResource(R.drawable.v4_agences_top);
                try {
                    handlerMapVisibility.removeCallbacks(runnMapVisibility);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handlerMapVisibility = new Handler();
                runnMapVisibility = new Runnable() {
                    public void run() {
                        try {
                            mView.findViewById(R.id.tempV2).setVisibility(View.VISIBLE);
                            mView.findViewById(R.id.mapFramLayout).setVisibility(View.VISIBLE);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                };
                // After 700 ms both tempV2 and the map frame are shown.
                handlerMapVisibility.postDelayed(runnMapVisibility, 700);
            }
        });


    }

    /**
     * The map frame is made visible even when the map is not ready, but no markers are drawn in
     * that case. An empty list clears the markers and leaves the camera and centre unchanged.
     */
    private void mapData(ArrayList<Agences> agences) {
        mView.findViewById(R.id.mapFramLayout).setVisibility(View.VISIBLE);
        if(mMap==null)
            return;
        mMap.clear();
        for (int i = 0; i < agences.size(); i++) {
            mMap.addMarker(new MarkerOptions().title(agences.get(i).getPoint_vente())
                    .position(new com.google.android.gms.maps.model.LatLng(Double.parseDouble(agences.get(i).getLat()), Double.parseDouble(agences.get(i).getLon())))
                    .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker()));
            // Only the last agence sets the centre. Example: with three agences, the camera moves
            // to the third at zoom 12, and later clamping uses its coordinates.
            if (agences.size() - 1 == i) {
                centerLat = Double.parseDouble(agences.get(i).getLat());
                centerLon = Double.parseDouble(agences.get(i).getLon());
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(Double.parseDouble(agences.get(i).getLat()), Double.parseDouble(agences.get(i).getLon())), 12.f));
            }
        }
    }

    /**
     * Callback that the nested list fragment receives through setViewAgencesMap3 to push filtered
     * agences and header or visibility changes to this screen.
     */
    public interface ViewAgencesMap3 {
        void viewData(ArrayList<Agences> goodAgencesArraylist);
        void villeSelect(String v);
        void quartierSelect(String q);
        void setMapVisibility(boolean isTrue);
        void setActivateBtnProx(boolean isActivate);
    }
    @Override
    public void onDetach() {
        // Assumes the host is a MenuActivity and hides its loading indicator on detach.
        super.onDetach();

        ((MenuActivity) getActivity()).hideLoading();
    }
}
