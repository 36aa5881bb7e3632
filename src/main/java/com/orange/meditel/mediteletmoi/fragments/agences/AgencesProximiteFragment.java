/*
 * Shows a Google map with the agencies that lie within 5000 metres of the device's position. init
 * attaches a SupportMapFragment and asks for the map asynchronously. onMapReady stores the map and
 * calls initmap, which onResume also calls. initmap sets up the map when it exists and location
 * permission is granted, then reads a GPSTracker position and starts LoadNearbyPins. That task
 * filters the shared Data.agences list off the main thread and hands the matches to displayPins.
 * If the tracker cannot get a location, a dialog offers the system location settings or leaves the
 * screen.
 */
package com.orange.meditel.mediteletmoi.fragments.agences;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.orange.meditel.dialogs.ConfirmationDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.bo.Agences;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.GPSTracker;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;

public class AgencesProximiteFragment extends BaseFragment implements OnMapReadyCallback {
    private GoogleMap mMap;
    TextView titleHeader;
    private com.google.android.gms.maps.model.Marker mSelectedMarker;
    private GPSTracker gpsTracker;
    /**
     * Search radius in metres, because Location.distanceTo returns metres, so 5000 keeps agencies
     * within 5 km.
     */
    private final double distance = 5000;
    /**
     * Starting camera centre used by initmap. displayPins overwrites it with the last agency it
     * draws, so a later initmap call opens the camera there.
     */
    private double centerLat = 33.5742542;
    private double centerLon = -7.5984738;
    private Boolean hasLoadedNearbyPins = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment","AgencesProximiteFragment");
        // The layout is inflated only once and mView is reused, so the same view tree comes back
        // when the view is recreated.
        if (mView == null) {
            mView = inflater.inflate(R.layout.v7_agences_proximite, container, false);
        }
        Utils.setStatusBarColorBlack(getActivity());
        // Clears the static MenuActivity.switchAgence flag each time the view is created.
        MenuActivity.switchAgence=false;
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTextHead(getString(R.string.agence));
        Log.e("MethodMethod","onViewCreated Agence A proximite");
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("AgencesProximiteFra", "onResume");
        Bundle bundle = new Bundle();
        String loadLocale = Utils.loadLocale(this.getActivity());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("");
        // The tracked language label is "Ar" for the saved locale "ar" and "Fr" for any other
        // locale.
        stringBuilder.append(loadLocale.equals("ar") ? "Ar" : "Fr");
        bundle.putString("Langue", stringBuilder.toString());
        Utils.trackView(getActivity(), "agence", bundle);
        handleClickBackButton();
        // initmap runs on every resume, for example on return from the location settings screen.
        // Before onMapReady has fired, mMap is null, so only the GPS part of initmap runs.
        initmap();
    }


    private void init() {
        // An existing map fragment is reused. Otherwise a new SupportMapFragment is created and
        // committed into R.id.map.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (supportMapFragment == null) {
            FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
            supportMapFragment = SupportMapFragment.newInstance();
            transaction.replace(R.id.map, supportMapFragment).commit();
        }

        // getMapAsync later calls onMapReady, which does the map setup through initmap.
        supportMapFragment.getMapAsync(this);
        titleHeader = mView.findViewById(R.id.headTextView);
        titleHeader.setText(getString(R.string.v4_menu_agences));
        // onResume calls this again. Each call replaces the click listener, so only one listener
        // is active.
        handleClickBackButton();
    }

    public void handleClickBackButton() {
        ImageView back = mView.findViewById(R.id.menuImageViewback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive after the fragment has been detached are ignored.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                getActivity().onBackPressed();
            }
        });
    }

    private void initmap() {
        if (mMap != null) {
            // Removes the markers of an earlier run before the camera and listeners are set again.
            mMap.clear();
            // Without any location permission the map is left unconfigured
            if (androidx.core.app.ActivityCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION") != 0
                    && androidx.core.app.ActivityCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                // This return also skips the GPS lookup below, so no pins are loaded while both
                // permissions are denied.
                return;
            }
            // Shows the device's location dot but hides its button and the zoom controls.
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            // Zoom 10 on the stored centre, which is either the default or the last agency drawn.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(centerLat, centerLon), 10.0F));
            // Only one marker is highlighted at a time: the previously selected marker gets the
            // plain pin back, and the clicked one gets pin_map.
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                    if (mSelectedMarker != null) {
                        mSelectedMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.pin));
                    }

                    marker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.pin_map));
                    mSelectedMarker = marker;
                    // Returning false keeps the map's default click behaviour, so the info window
                    // still opens.
                    return false;
                }
            });

            // Setting a custom info window adapter for the google map
            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                // getInfoWindow returns null, so the map keeps its default frame and only the
                // contents come from v7_agences_info_window, filled with the title and snippet
                // that displayPins set.
                @Override
                public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
                    View ShowInfo = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.v7_agences_info_window, null);
                    OrangeTextView agence = ShowInfo.findViewById(R.id.txt_title);
                    OrangeTextView adresse = ShowInfo.findViewById(R.id.txt_snippet);

                    agence.setText(marker.getTitle());
                    adresse.setText(marker.getSnippet());


                    return ShowInfo;
                }

                @Override
                public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
                    return null;
                }
            });
        }

        // A new tracker is built on every call, so each resume reads a fresh position.
        gpsTracker = new GPSTracker(getActivity());

        if (gpsTracker.canGetLocation()) {
            Log.i("canGetLocation", "true");
            // A coordinate of exactly 0 is taken as no fix yet; loading is shown for 2 s, without
            // holding the main thread, then the tracker is rebuilt and the pins are searched
            // around its position.
            if (gpsTracker.getLatitude() == 0 || gpsTracker.getLongitude() == 0) {
                Log.i("canGetLocation", "gpsTracker.getLatitude() == 0 || gpsTracker.getLongitude() == 0");
                ((MenuActivity) getActivity()).showLoading();
                // The Handler is created on the thread running initmap, so the delayed retry runs
                // on that same thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 2 s the fragment may already be gone, in which case the retry does
                        // nothing.
                        if (!isAdded()) {
                            return;
                        }
                        ((MenuActivity) getActivity()).hideLoading();
                        gpsTracker = new GPSTracker(getActivity());
                        if (!hasLoadedNearbyPins) {
                            new LoadNearbyPins().execute(gpsTracker.getLatitude(), gpsTracker.getLongitude());
                        }
                    }
                }, 2000);
                // Returning here stops the zero position from being searched right away.
                return;
            }
            double lat = gpsTracker.getLatitude();
            double lon = gpsTracker.getLongitude();

            if (!hasLoadedNearbyPins) {
                new LoadNearbyPins().execute(lat, lon);
            }

        } else {
            Log.i("canGetLocation", "false");
            // The dialog cannot be dismissed by tapping outside it. Confirm opens the location
            // settings, and the following onResume runs initmap again. Cancel leaves the screen.
            ConfirmationDialog mConfirmationDialog = new ConfirmationDialog(getActivity(), true, R.style.FullHeightDialog,
                    getString(R.string.agences_gps_title), getString(R.string.agences_gps_text), getString(R.string.agences_gps_confirm), getString(R.string.agences_gps_cancel), new ConfirmationDialog.ConfirmationListener() {
                @Override
                public void confirm() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    getActivity().startActivity(intent);
                }

                @Override
                public void cancel() {
                    if (getActivity() != null)
                        getActivity().onBackPressed();
                }
            });
            mConfirmationDialog.setCancelable(false);
            mConfirmationDialog.show();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before initmap runs, so initmap takes its configuration branch.
        mMap = googleMap;
        initmap();
    }

    /**
     * Runs on the main thread and redraws every pin. Names and addresses come from the Arabic
     * fields when the locale is "ar". Coordinates are strings read with Double.parseDouble, which
     * throws NumberFormatException on non-numeric text. An empty list leaves the map cleared with
     * the camera unchanged.
     */
    private void displayPins(ArrayList<Agences> list) {
        if (mMap == null) {
            return;
        }

        mMap.clear();

        for (int i = 0; i < list.size(); i++) {
            Agences ag = list.get(i);
            String pointVente;
            String adresse;
            pointVente = ag.getPoint_vente();
            adresse = ag.getAdresse();

            if (Utils.loadLocale(getActivity()).equals("ar")) {
                pointVente = ag.getPointVenteAr();
                adresse = ag.getAdresseAr();
            }

            mMap.addMarker(new MarkerOptions()
                    .title(pointVente)
                    .snippet(adresse)
                    .position(new LatLng(Double.parseDouble(ag.getLat()), Double.parseDouble(ag.getLon())))
                    .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.pin)));
            // Center the map on the last agence of the list
            if ((list.size() - 1) == i) {
                // With three agencies, this fires only at i == 2. The stored centre is then used
                // by the next initmap call.
                centerLat = Double.parseDouble(ag.getLat());
                centerLon = Double.parseDouble(ag.getLon());
                LatLng mLatLng = new LatLng(Double.parseDouble(ag.getLat()), Double.parseDouble(ag.getLon()));
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 12.0F));
            }
        }
    }

    /**
     * Filters agencies by distance in doInBackground and draws the result in onPostExecute. Each
     * execution owns its own result list.
     */
    private class LoadNearbyPins extends AsyncTask<Double, Void, Void> {
        private ArrayList<Agences> agences;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            agences = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Double... params) {

            Location locationA = new Location("MyLocation");
            Location locationB;

            // params[0] is latitude and params[1] is longitude, in the order initmap passes them.
            locationA.setLatitude(params[0]);
            locationA.setLongitude(params[1]);

            // A null Data.agences gives an empty result, so displayPins only clears the map.
            if (Data.agences != null) {
                for (Agences a : Data.agences) {
                    locationB = new Location("AgenceLocation");
                    locationB.setLatitude(Double.parseDouble(a.getLat()));
                    locationB.setLongitude(Double.parseDouble(a.getLon()));


                    // An agency 4.2 km away is kept and one 5.1 km away is dropped. A distance of
                    // exactly 5000 m is kept.
                    if (locationA.distanceTo(locationB) <= distance) {
                        agences.add(a);
                    }

                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, where the map is updated.
            displayPins(agences);
        }
    }

    @Override
    public void onDetach() {
        // Hides the loading overlay that the 2 s retry may have shown, when the fragment is
        // detached.
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }
}
