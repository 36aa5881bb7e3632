/*
 * Lists the cities that have agencies; tapping one opens a QuartiersFragment for that city, and
 * the proximity label opens nearby agencies once location access is allowed. onActivityCreated
 * starts TaskFetchAgences, which shows the loading indicator and fetches agencies off the main
 * thread. The fetch rebuilds the static Data.agences and the French and Arabic city-to-quartier
 * maps, then saves the raw JSON and the fetch date in shared preferences. onPostExecute hides the
 * loader and fills the list from the sorted city names. The locale, "ar" or not, picks both the
 * displayed list and the list a click indexes into.
 */
package com.orange.meditel.mediteletmoi.fragments.agences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.AgencesVillesAdapter;
import com.orange.meditel.mediteletmoi.bo.Agences;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourUtils;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.MarshmallowUtils;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.AgencesWS;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgencesFragmentV7 extends BaseFragment implements AdapterView.OnItemClickListener {

    public ListView mListView;
    private LayoutInflater inflater;
    public TextView titleHeader;
    private OrangeTextView tvAgenciesApproximite;
    private Context mContext;
    private AgencesVillesAdapter adapter;
    /**
     * Filled on the first getVille or getVilleAr call and then reused for the life of this
     * instance.
     */
    private ArrayList<String> villes;
    private ArrayList<String> villesAr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.v7_fragment_agences, null, false);
        Log.d("CLOSE", "CLOSE " + "AgencesFragmentV7");
        Utils.setStatusBarColorBlack(getActivity());
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
         super.onViewCreated(view, savedInstanceState);
        Log.e("fragment", "AgencesFragmentV7");
        init();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pool executor lets this task run alongside other AsyncTasks instead of waiting on
        // the serial queue.
        new TaskFetchAgences().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MenuActivity) mContext).menuModifySelectedItem(((MenuActivity) mContext).menuFragment.menuAgence.getId());

        Bundle bundle = new Bundle();
        // "Langue" is "Ar" for the Arabic locale and "Fr" for any other.
        bundle.putString("Langue", "" + ((Utils.loadLocale(getActivity()).equals("ar")) ? "Ar" : "Fr"));
        Utils.trackView(mContext, "agence", bundle);

        // The view must hold focus to receive key events. The listener reacts only on ACTION_UP,
        // so one back press triggers one return to the dashboard.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    Utils.backToDashboard(getActivity(), false);
                    return true;
                }
                else
                    return false;
            }
        } );
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MenuActivity menuActivity = (MenuActivity) getActivity();
        menuActivity.hideLoading();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.v("click mListView", "click mListView");
        QuartiersFragment fragment = new QuartiersFragment(this);
        Bundle bundle = new Bundle();
        if (Utils.loadLocale(getActivity()).equals("ar")) {
            bundle.putString("ville", villesAr.get(position));
        } else {
            bundle.putString("ville", villes.get(position));
        }
        fragment.setArguments(bundle);
        Utils.addFragment(getActivity(), fragment, R.id.content_frame);

        if (Utils.loadLocale(getActivity()).equals("ar")) {
            AgencesFragmentV5.setTitleParVille(villesAr.get(position));
        } else {
            AgencesFragmentV5.setTitleParVille(villes.get(position));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 100 matches the request in nearByAgencies. One granted entry is enough to open the
        // nearby screen, while an all-denied result does nothing.
        if (requestCode == 100 && grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    showNearBy();
                    break;
                }
            }
        }
    }

    private void init() {
        titleHeader = (TextView) mView.findViewById(R.id.headTextView);
        mListView = (ListView) mView.findViewById(R.id.mListView);
        tvAgenciesApproximite = (OrangeTextView) mView.findViewById(R.id.tv_agences_apropximite);
        titleHeader.setText(getString(R.string.v4_menu_agences));
        mListView.setOnItemClickListener(this);
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The back image is hidden but still gets a listener, so the menu image is the visible
        // control.
        mView.findViewById(R.id.menuImageViewback).setVisibility(View.INVISIBLE);
        mView.findViewById(R.id.menuImageView).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.menuImageViewback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.backToDashboard(getActivity(), false);
            }
        });
        tvAgenciesApproximite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nearByAgencies();
            }
        });
        ((MenuActivity) getActivity()).enableMenu();
    }

    private class TaskFetchAgences extends AsyncTask<Void, Void, JSONObject> {

        private String newDate;
        boolean isOnline = false;

        @Override
        protected void onPreExecute() {
            MenuActivity menuActivity = (MenuActivity) getActivity();
            menuActivity.showLoading();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Always returns null. onPostExecute reads the shared Data maps instead of the result.
            loadAndPersistAgencies();
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // A detached fragment has no activity, so the UI update is skipped.
            if (getActivity() == null) {
                return;
            }
            ((MenuActivity) getActivity()).hideLoading();
            populateAgenciesList();
        }
    }

    private void loadAndPersistAgencies() {
        // Without a network, Data is left as it was. onPostExecute still builds the list from
        // whatever it already holds.
        if (!Utils.isNetworkAvailable(getContext())) {
            // Called from the background thread of TaskFetchAgences, so the dialog is shown on the
            // main thread.
            ((MenuActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CarrefourUtils.showInfoDialog(AgencesFragmentV7.this, mContext.getString(R.string.conection_requise));
                }
            });
            return;
        }
        JSONObject fetchedAgencies = WSManager.getInstance(getContext()).getAgences();
        try {
            if (fetchedAgencies != null) {
                Log.d("BaseFragment", String.format("Fetched raw agencies data: %s", fetchedAgencies.toString()));

                // A reply without "header", "status" or "response" throws JSONException, which the
                // catch below logs.
                JSONObject header = fetchedAgencies.getJSONObject("header");
                String status = header.getString("status");

                // Any status other than OK, in any letter case, leaves Data and the preferences
                // untouched.
                if (status.equalsIgnoreCase("OK")) {
                    JSONArray response = fetchedAgencies.getJSONArray("response");
                    final ArrayList<Agences> fetchedList = AgencesWS.getAgences(response);
                    Log.d("BaseFragment", String.format("Fetched agencies list: %s", fetchedList.toString()));
                    // Clearing and refilling keeps the existing list object when there is one.
                    if (Data.agences != null) {
                        Data.agences.clear();
                    } else {
                        Data.agences = new ArrayList<>();
                    }
                    Data.agences.addAll(fetchedList);

                    // Maps each city to its distinct quartiers in first-seen order. For example,
                    // (C1,Q1), (C1,Q1), (C1,Q2), (C2,Q1) gives C1 to [Q1,Q2] and C2 to [Q1].
                    HashMap<String, ArrayList<String>> quartierAgences = new HashMap<>();
                    for (int i = 0; i < Data.agences.size(); i++) {
                        Agences agence = Data.agences.get(i);
                        ArrayList<String> parent = quartierAgences.get(agence.getVille());
                        if (parent == null) {
                            parent = new ArrayList<>();
                        }
                        if (!parent.contains(agence.getQuartier()))
                            parent.add(agence.getQuartier());
                        quartierAgences.put(agence.getVille(), parent);
                    }
                    // Replaced only when non-empty. An OK reply with no agencies clears
                    // Data.agences but keeps the previous maps.
                    if (quartierAgences.size() != 0) {
                        if (Data.quartierAgences == null) {
                            Data.quartierAgences = new HashMap<>();
                        }
                        Data.quartierAgences.clear();
                        Data.quartierAgences.putAll(quartierAgences);
                    }

                    // Same grouping with the Arabic names, built as a separate map.
                    HashMap<String, ArrayList<String>> quartierAgencesAr = new HashMap<>();
                    for (int i = 0; i < Data.agences.size(); i++) {
                        Agences agence = Data.agences.get(i);
                        ArrayList<String> parent = quartierAgencesAr.get(agence.getVilleAr());
                        if (parent == null) {
                            parent = new ArrayList<>();
                        }
                        if (!parent.contains(agence.getQuartierAr()))
                            parent.add(agence.getQuartierAr());
                        quartierAgencesAr.put(agence.getVilleAr(), parent);
                    }
                    if (quartierAgencesAr.size() != 0) {
                        if (Data.quartierAgencesAr == null) {
                            Data.quartierAgencesAr = new HashMap<>();
                        }
                        Data.quartierAgencesAr.clear();
                        Data.quartierAgencesAr.putAll(quartierAgencesAr);
                    }

                    // The raw JSON under pref_agences and the date under last_update_AGENCE go
                    // through two separate asynchronous apply calls. The date uses the device's
                    // default time zone.
                    SharedPreferences agencesSharedPref = mContext.getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor agencesEditor = agencesSharedPref.edit();
                    agencesEditor.putString("pref_agences", fetchedAgencies.toString());
                    agencesEditor.apply();

                    agencesSharedPref = mContext.getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE);
                    agencesEditor = agencesSharedPref.edit();
                    // Saved as year, month and day, such as 2026-12-16.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    agencesEditor.putString("last_update_AGENCE", sdf.format(new Date()));
                    agencesEditor.apply();
                }
            } else {
                Log.d("BaseFragment", "Fetched agencies list is null or empty!");
            }
        } catch (JSONException e) {
            Log.e("BaseFragment", e.getMessage());
        }
    }

    private void populateAgenciesList()
    {
        // The locale decides which cached city list backs the adapter.
        if( Utils.loadLocale(getActivity()).equals("ar") ) {
            adapter = new AgencesVillesAdapter(getActivity(), inflater, getVilleAr() );
        }
        else {
            adapter = new AgencesVillesAdapter(getActivity(), inflater, getVille() );
        }
        mListView.setAdapter( adapter );
    }

    private void nearByAgencies() {
        // Below API 23 location access is granted at install, so no runtime request is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            showNearBy();
        else {
            if (MarshmallowUtils.areGranted(getActivity(), MarshmallowUtils.LOCATION_PERMISSIONS))
                showNearBy();
            else {
                // The result comes back to onRequestPermissionsResult with code 100.
                MarshmallowUtils.requestPermissions(this, MarshmallowUtils.LOCATION_PERMISSIONS, 100, "We need this", false);
            }
        }
    }

    private void showNearBy() {
        // Hides the list before the proximity fragment is added on content_frame.
        mListView.setVisibility(View.GONE);
        AgencesProximiteFragment fragment = new AgencesProximiteFragment();
        Utils.addFragment(getActivity(), fragment, R.id.content_frame);
    }

    /**
     * Takes the map keys, which have no set order, and sorts them by String.compareTo. That order
     * is case-sensitive and by UTF-16 code unit. A null map gives an empty list, and that empty
     * list is cached.
     */
    private ArrayList<String> getVille()
    {
        if (villes != null)
            return villes;

        // Capacity 1 is only a starting size, and the list grows as keys are added.
        villes = new ArrayList<>(1);

        if( Data.quartierAgences != null) {
            for (HashMap.Entry<String, ArrayList<String>> entry : Data.quartierAgences.entrySet()) {
                villes.add(entry.getKey());
            }
        }

        // bubble sort of the city names
        for (int i = -1; i != 0; ) {
            // Each pass starts at 0, and any swap sets it to -1 to force another pass. The loop
            // ends after a pass with no swap: [b,a,c] becomes [a,b,c] in the first pass, and the
            // second pass finds nothing.
            i = 0;
            for( int p = 0 ; p < villes.size()-1 ; p++ )
                if( villes.get(p).compareTo(villes.get(p+1) ) > 0 ) {
                    String tmp = villes.get(p) ;
                    String tmp1 = villes.get(p+1) ;
                    // Removing and re-inserting at p and then p+1 swaps the pair. With [b,a] at
                    // p=0, it goes [a], [a,b], [a], [a,b].
                    villes.remove(p) ;
                    villes.add(p, tmp1 ) ;
                    villes.remove(p+1) ;
                    villes.add(p+1, tmp ) ;
                    i = -1;
                }
        }

        return villes;
    }

    /**
     * Same as getVille but over the Arabic map, cached separately in villesAr.
     */
    private ArrayList<String> getVilleAr()
    {
        if (villesAr != null)
            return villesAr;

        villesAr = new ArrayList<>();

        if( Data.quartierAgencesAr != null) {
            for (HashMap.Entry<String, ArrayList<String>> entry : Data.quartierAgencesAr.entrySet()) {
                villesAr.add(entry.getKey());
            }
        }

        // bubble sort of the city names
        for (int i = -1; i != 0; ) {
            // Same pass logic as getVille: it repeats until a full pass makes no swap.
            i = 0;
            for( int p = 0 ; p < villesAr.size()-1 ; p++ )
                if( villesAr.get(p).compareTo(villesAr.get(p+1) ) > 0 ) {
                    String tmp = villesAr.get(p) ;
                    String tmp1 = villesAr.get(p+1) ;
                    villesAr.remove(p) ;
                    villesAr.add(p, tmp1 ) ;
                    villesAr.remove(p+1) ;
                    villesAr.add(p+1, tmp ) ;
                    i = -1;
                }
        }

        return villesAr;
    }

}
