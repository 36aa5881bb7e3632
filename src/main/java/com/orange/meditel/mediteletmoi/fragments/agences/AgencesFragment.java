/*
 * Hosts the agency search screen: a Google map on top and, in the contentBottom container, either
 * a list fragment in proximity mode or a city-picker fragment. onViewCreated calls init(), which
 * gets or creates the SupportMapFragment and requests the map; onMapReady stores it and runs
 * initmap(), so the camera limits, tab clicks, ViewAgencesMap callbacks, GPS check and first
 * AgencesListFragment are all set up only once the map is available. Child fragments push agencies
 * back through viewData(), which puts one marker per agency and recentres on the last one.
 * centerLat and centerLon are shared by mapData() and the camera listener, which keeps the view
 * within distance of that centre.
 */
package com.orange.meditel.mediteletmoi.fragments.agences;

import android.graphics.Color;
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
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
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

public class AgencesFragment extends BaseFragment implements View.OnClickListener, OnMapReadyCallback {

	/**
	 * Static, so the value is shared by every instance and outlives each fragment; it starts as
	 * ALL.
	 */
	public static AgenceType agenceType = AgenceType.ALL;
	
	public enum AgenceType {
		PV, PS, ALL
	}
	
	/**
	 * Handler and pending Runnable for the delayed layout change of the expand button; both are
	 * replaced on each tap after the previous runnable is cancelled.
	 */
	private Handler handlerMapVisibility;
	private Runnable runnMapVisibility;

    private ExpandableListView mExpandableListView;
    private GoogleMap mMap;
    private ArrayList<Agences> agences = new ArrayList<Agences>();
    private ViewAgencesMap viewAgencesMap;
    private GPSTracker gpsTracker;
	/**
	 * Largest distance, in metres, the camera target may drift from centerLat/centerLon before the
	 * camera listener pulls it back.
	 */
	private final double distance = 5000; // in meter
    /**
     * Starting centre of the map until mapData() replaces it with the last agency's coordinates.
     */
    private double centerLat = 33.523365;
    private double centerLon = -7.582680;
    @Override
    public void onMapReady(GoogleMap mMap) {
        this.mMap = mMap;
        initmap();
    }

    /**
     * Callbacks handed to AgencesListFragment so a child fragment can plot agencies, set the city
     * and district labels, show or hide the map and reset the tab look; initmap() builds the one
     * implementation.
     */
    public interface ViewAgencesMap extends AgencesAproximiteFragment.ViewAgencesMap2 {
        void viewData(ArrayList<Agences> a);
        void villeSelect(String ville);
        void quartierSelect(String quartier);
        void setMapVisibility(boolean show);
        void setActivateBtnProx(boolean show);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("fragment", "AgencesFragment");
		mView = inflater.inflate(R.layout.v4_fragment_agences, container, false);
		// MenuActivity.switchAgence stays false from view creation until onPause() sets it true.
		MenuActivity.switchAgence = false;
		// Any tracking failure, including a null myNewTracker, is swallowed so it cannot stop the
		// view being built.
		try {
			MenuActivity.myNewTracker.trackView("Agences/Agences");
		}catch(Exception e){}

		return mView;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		setTextHead(getString(R.string.agence));
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		Bundle params = new Bundle();
		// Sends "Ar" when the saved locale is "ar" and "Fr" for any other locale.
		params.putString("Langue", "" + (Utils
				.loadLocale(getActivity()).equals("ar") ? "Ar"
						: "Fr"));
		Utils.trackView(getActivity(), "agence", params);
	}

	@Override
	public void onPause() {
		super.onPause();
		MenuActivity.switchAgence = true;
	}

	
	// ============ Map ============
    private void init() {
    	// When no map fragment is found in the child manager, a new one is created and put in
    	// R.id.map with a replace transaction before the map is requested.
    	SupportMapFragment frag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

		if (frag == null) {
			FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();
			frag = SupportMapFragment.newInstance();
			fragmentManager.replace(R.id.map, frag).commit();
		}
    	
    	// getMapAsync calls back onMapReady(), which in turn runs initmap().
    	frag.getMapAsync(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parVilleLL:
    			try {
    				MenuActivity.myNewTracker.trackView("Agences/Agences/ActionParVille");
    			}catch(Exception e){}

            	// By-city mode: the map is hidden, the city picker is added over the bottom
            	// container with tag "agence", and the proximity tab is drawn as not selected.
            	mView.findViewById(R.id.mapFramLayout).setVisibility(View.GONE);
            	
            	VilleAgenceFragment villeAgenceFragment = new VilleAgenceFragment();
                Utils.addFragment(getActivity(), villeAgenceFragment, R.id.contentBottom, "agence");
            	
            	((TextView) mView.findViewById(R.id.proxTextView)).setTextColor(Color.parseColor("#a7a7a7"));
            	mView.findViewById(R.id.proximiteRL).setBackgroundColor(Color.parseColor("#f6f6f6"));

            	((ImageView) mView.findViewById(R.id.imageView2)).setImageResource(R.drawable.segment_off);
                break;
            case R.id.proximiteRL:
    			try {
    				MenuActivity.myNewTracker.trackView("Agences/Agences/ActionAProximite");
    			}catch(Exception e){}

            	mView.findViewById(R.id.mapFramLayout).setVisibility(View.VISIBLE);
            	
            	// Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so back-stack entries down
            	// to and including the one named "agence" are popped.
            	getFragmentManager().popBackStack("agence", 1);
            	
            	((TextView) mView.findViewById(R.id.villeTextView)).setTextColor(Color.parseColor("#a7a7a7"));
            	mView.findViewById(R.id.parVilleLL).setBackgroundColor(Color.parseColor("#f6f6f6"));
            	
            	((TextView) mView.findViewById(R.id.villeTextView)).setText(getString(R.string.v4_agences_par_ville));
            	((TextView) mView.findViewById(R.id.teleProcheTextView)).setText(getString(R.string.v4_agences_choisir_ville));
            	((ImageView) mView.findViewById(R.id.imageView3)).setImageResource(R.drawable.segment_off);
            	break;

            default:
                break;
        }
    }

    /**
     * Affichage de la carte selon les agences
     *
     * @param agences
     */
    private void mapData(ArrayList<Agences> agences) {
    	// The map frame is shown even when the map is not ready yet; with a null map nothing is
    	// plotted.
    	mView.findViewById(R.id.mapFramLayout).setVisibility(View.VISIBLE);
        if (mMap == null)
            return;

        // Old markers are removed first, so each call shows only the given agencies; an empty list
        // leaves a cleared map with camera and centre unchanged.
        mMap.clear();
        for (int i = 0; i < agences.size(); ++i) {
            // This result is discarded, so every marker gets the same default icon whatever the SAV
            // value is.
            agences.get(i).getSav().equalsIgnoreCase("oui");

            // Lat and lon are strings and must parse as doubles; Double.parseDouble throws
            // NumberFormatException otherwise, which this method does not catch.
            mMap.addMarker(new MarkerOptions()
                            .title(agences.get(i).getPoint_vente())
                            .position(new LatLng(Double.parseDouble(agences.get(i).getLat()), Double.parseDouble(agences.get(i).getLon())))
            .icon(BitmapDescriptorFactory.defaultMarker()));
            // Only the last agency sets the centre: with three agencies the camera moves to
            // agences.get(2) at zoom 12, and the 5000 m limit is measured from there afterwards.
            if ((agences.size() - 1) == i) {
                centerLat = Double.parseDouble(agences.get(i).getLat());
                centerLon = Double.parseDouble(agences.get(i).getLon());
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(agences.get(i).getLat()), Double.parseDouble(agences.get(i).getLon())), 12.0f));
            }
        }
    }

	private void initmap() {
        if (mMap != null) {
            mMap.clear();

            mMap.getUiSettings().setMyLocationButtonEnabled(false);
			mMap.getUiSettings().setZoomControlsEnabled(false);

            // Starts at the current centre at zoom 10 with the built-in location and zoom buttons
            // turned off.
            LatLng sydney = new LatLng(centerLat, centerLon);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 10f));


            // Runs on every camera change and applies two limits to the view.
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition arg0) {
                    try {
                        // Zoom 10 or less counts as too far out and ends with the camera back on
                        // the centre at zoom 15; a pinch out to zoom 9 lands at zoom 15 over
                        // centerLat/centerLon.
                        if (mMap.getCameraPosition().zoom <= 10) {
                            mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom));

                            LatLng sydney = new LatLng(centerLat, centerLon);
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 15f));
                        }
                    } catch (Exception e) {
                    }

                    try {
                        LatLng l = mMap.getCameraPosition().target;

                        Location loc = new Location("Center Location");
                        loc.setLatitude(centerLat);
                        loc.setLongitude(centerLon);

                        Location loc1 = new Location("Center Location");
                        loc1.setLatitude(l.latitude);
                        loc1.setLongitude(l.longitude);

                        // distanceTo gives metres: a target 6 km from the centre snaps back onto
                        // it at the current zoom, one 4 km away is left alone.
                        if (loc.distanceTo(loc1) > distance)
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(centerLat, centerLon), mMap.getCameraPosition().zoom));
                    } catch (Exception e) {
                    }
                }
            });
        }

        // The rest of the setup does not use the map, but still runs only after onMapReady().
        mExpandableListView = (ExpandableListView) mView.findViewById(R.id.mExpandableListView);
		mView.findViewById(R.id.parVilleLL).setOnClickListener(this);
		mView.findViewById(R.id.proximiteRL).setOnClickListener(this);

		// The one ViewAgencesMap implementation; it is given to the list fragment below and writes
		// straight into this fragment's views.
		viewAgencesMap = new ViewAgencesMap() {
			@Override
			public void viewData(ArrayList<Agences> array) {
				mapData(array);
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
			public void setMapVisibility(boolean show) {
				if (show == true)
					mView.findViewById(R.id.mapFramLayout).setVisibility(View.VISIBLE);
				else
					mView.findViewById(R.id.mapFramLayout).setVisibility(View.GONE);

			}

			@Override
			public void setActivateBtnProx(boolean show) {
				// Drops calls that arrive once the fragment is detached, when getString() would
				// throw IllegalStateException.
				if(!(AgencesFragment.this.isAdded()))
					return;
				((TextView) mView.findViewById(R.id.villeTextView)).setTextColor(Color.parseColor("#a7a7a7"));
				mView.findViewById(R.id.parVilleLL).setBackgroundColor(Color.parseColor("#f6f6f6"));

				((TextView) mView.findViewById(R.id.villeTextView)).setText(getString(R.string.v4_agences_par_ville));
				((TextView) mView.findViewById(R.id.teleProcheTextView)).setText(getString(R.string.v4_agences_choisir_ville));
				((ImageView) mView.findViewById(R.id.imageView3)).setImageResource(R.drawable.segment_off);
			}
		};
		// showSettingsAlert() is called when location cannot be obtained; setup continues either
		// way.
		gpsTracker = new GPSTracker(getActivity());
		if (!gpsTracker.canGetLocation()) {
			gpsTracker.showSettingsAlert();
		}
		
		// The first bottom content is the agency list in proximity mode (isProx true), wired to
		// the callbacks above.
		AgencesListFragment listFragment = new AgencesListFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isProx", true);
		listFragment.setArguments(bundle);
		listFragment.setViewAgencesMap(viewAgencesMap);
		Utils.addFragment(getActivity(), listFragment, R.id.contentBottom, false);
		
		// Toggles by the state of tempV2: the map frame hides at once, then after a delay comes
		// back together with the tempV2 change, and the arrow icon flips.
		mView.findViewById(R.id.mapFullImageView).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mView.findViewById(R.id.tempV2).getVisibility() == View.VISIBLE) {
					mView.findViewById(R.id.mapFramLayout).setVisibility(View.GONE);
					((ImageView) mView.findViewById(R.id.mapFullImageView)).setImageResource(R.drawable.v4_agences_bottom);
					// On the first tap handlerMapVisibility is still null; the exception from
					// removeCallbacks is caught so a new handler can be made.
					try {
						AgencesFragment.this.handlerMapVisibility.removeCallbacks(runnMapVisibility);
					} catch(Exception e) {e.printStackTrace();}
					AgencesFragment.this.handlerMapVisibility = new Handler();
					runnMapVisibility = new Runnable() {
						
						@Override
						public void run() {
							try {
								mView.findViewById(R.id.tempV2).setVisibility(View.GONE);
								mView.findViewById(R.id.mapFramLayout).setVisibility(View.VISIBLE);
							} catch (Exception e) {e.printStackTrace();}
						}
					};
					// After 900 ms tempV2 is hidden and the map frame shown; with tempV2 hidden
					// the next tap takes the else branch.
					AgencesFragment.this.handlerMapVisibility.postDelayed(runnMapVisibility, 900);
				} else {
					mView.findViewById(R.id.mapFramLayout).setVisibility(View.GONE);
					((ImageView) mView.findViewById(R.id.mapFullImageView)).setImageResource(R.drawable.v4_agences_top);
					try {
						AgencesFragment.this.handlerMapVisibility.removeCallbacks(runnMapVisibility);
					} catch(Exception e) {e.printStackTrace();}
					AgencesFragment.this.handlerMapVisibility = new Handler();
					runnMapVisibility = new Runnable() {
						@Override
						public void run() {
							try {
								mView.findViewById(R.id.tempV2).setVisibility(View.VISIBLE);
								mView.findViewById(R.id.mapFramLayout).setVisibility(View.VISIBLE);
							} catch (Exception e) {e.printStackTrace();}
						}
					};
					// After 700 ms tempV2 and the map frame are both visible, so the next tap
					// takes the first branch again.
					AgencesFragment.this.handlerMapVisibility.postDelayed(runnMapVisibility, 700);
				}
			}
		});
    }

	// ============ ~Map ============

	@Override
	public void onDetach() {
		// Hides the activity's loading indicator when this fragment leaves it.
		super.onDetach();
		((MenuActivity) getActivity()).hideLoading();
	}
}
