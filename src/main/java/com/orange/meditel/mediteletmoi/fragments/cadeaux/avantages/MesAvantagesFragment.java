/*
 * Shows the user's list of benefits ("avantages") fetched from the backend, with a cinema-offer
 * footer under the list. onViewCreated stores the activity and calls init, which builds the footer
 * and adapter and then starts callService. A successful response fills the shared mAvantages list
 * through parseEvents and the cine model through parseCinedays, then attaches the adapter and
 * loads the footer image. Tapping a row opens MesAvantagesDetailFragment with that row's data and
 * the cinema city list. The header arrow and the hardware back key share one handler that pops the
 * back stack, or opens FidelisationFragment when the stack is empty.
 */
package com.orange.meditel.mediteletmoi.fragments.cadeaux.avantages;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.Avantage;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.fragments.cadeaux.CineDayFragment;
import com.orange.meditel.mediteletmoi.fragments.cadeaux.FidelisationFragment;
import com.orange.meditel.mediteletmoi.model.CinedaysModel;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MesAvantagesFragment extends BaseFragment {
    protected static final String TAG = MesAvantagesFragment.class.toString();

    /**
     * Filled by parseEvents and read directly by the adapter; cleared on every response whose
     * header code is 200, so reloading never duplicates rows.
     */
    private ArrayList<Avantage> mAvantages;
    private ListView mListView;
    private FragmentActivity mContext;
    private MesAvantagesAdapter mMesAvantagesAdapter;
    private String urlImage = "";
    /**
     * Cinema data from the last response that contained a "cinedays" object; stays null until
     * then, and its city list is forwarded to the detail screen.
     */
    private CinedaysModel cine;
    OrangeTextView cineJenProfite;
    ImageView imageCine;
    ImageView headerBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mView is the field inherited from BaseFragment; init and handleClickBackButton look up
        // views in it, so both rely on this method having run first.
        mView = inflater.inflate(R.layout.fragment_avantages, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext must be set before init, because callService uses it for the network check, the
        // loading overlay and the dialogs.
        mContext = getActivity();
        init();
        handleClickBackButton();

    }

    public void handleClickBackButton() {

        headerBack = mView.findViewById(R.id.menuImageViewback);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With entries on the back stack the previous screen is restored; with none,
                // FidelisationFragment is shown so back always has somewhere to go.
                if(getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0){
                    Log.i("BackStack",">0");
                    getActivity().getSupportFragmentManager().popBackStack();
                }else{
                    Log.i("BackStack","=0");
                    ((MenuActivity)getActivity()).switchContent(new FidelisationFragment(),false,false);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        ((MenuActivity) getActivity()).disableMenu();
        Bundle params = new Bundle();
        // Analytics language is "Ar" only for the "ar" locale; every other locale is reported as
        // "Fr".
        params.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
        Utils.trackView(getActivity(), "Mes_avantages", params);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The root view must be focusable and focused, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                       // Routing the hardware back key through the header arrow keeps both paths
                       // identical.
                       headerBack.performClick();
                        return true;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    private void init() {
        ((OrangeTextView) mView.findViewById(R.id.headTextView)).setText(getActivity().getString(R.string.dash_cadeau_cinema_title));
        mListView = (ListView) mView.findViewById(R.id.listView);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated without a parent and added to the list before any adapter is set;
        // the adapter is only attached once the response arrives.
        View footer = inflater.inflate(R.layout.cindeday_footer_view,null,false);
        imageCine = footer.findViewById(R.id.image_cineday);
        cineJenProfite = footer.findViewById(R.id.j_en_profite_cineday);
        cineJenProfite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle params = new Bundle();
                params.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
                Utils.trackEvent(getActivity(), "Cineday", params);
                ((MenuActivity)mContext).switchContent(new CineDayFragment());
            }
        });

        mListView.addFooterView(footer);
        // The adapter exists now but stays unattached until a 200 response, so the list shows only
        // the footer while loading or after an error.
        mMesAvantagesAdapter = new MesAvantagesAdapter();
        mAvantages = new ArrayList<>();
        callService();
    }

    private void callService() {

        // Without network no request is sent; only a "connection required" dialog appears.
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            AsyncHttpClient mApiClient = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            // Backend culture is "ar" for the Arabic locale and "fr" for all others.
            final String culture = Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr";
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            params.put("culture", culture);

            mApiClient.post("https://apps.backend.example/v7.8/backend/web/mesavantages/get-list-events.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    ((MenuActivity) mContext).hideLoading();
                    try {
                        JSONObject object = new JSONObject(new String(responseBody));
                        String codeResponse = object.getJSONObject("header").getString("code");
                        // 331: the session has expired
                        if (codeResponse.equals("331")){
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = object.getJSONObject("header").getString("message");
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();
                            return;
                        }
                        // Any code other than the expired-session one and 200 shows the header's
                        // message in a dialog and leaves the list unchanged.
                        if (codeResponse.equals("200")) {
                            mAvantages.clear();
                            // If "response" or "mes_avantages" is absent, the lookups yield null
                            // and the parsers below skip it.
                            JSONObject response = object.optJSONObject("response");
                            JSONObject mesAvantagesObj = response == null ? null : response.optJSONObject("mes_avantages");
                            JSONObject mesavantages = mesAvantagesObj == null ? null : mesAvantagesObj.optJSONObject("infos");

                            JSONObject cine = response == null ? null : response.optJSONObject("cinedays");

                            parseEvents(mesavantages);
                            parseCinedays(cine);
                            // Setting the adapter again on each success rebinds the list to the
                            // refreshed mAvantages.
                            mListView.setAdapter(mMesAvantagesAdapter);

                            // The footer image is only replaced when the cinema header image URL
                            // is non-empty.
                            if(MesAvantagesFragment.this.cine!=null && MesAvantagesFragment.this.cine.getHeader_img()!= null && !MesAvantagesFragment.this.cine.getHeader_img().equals("")){
                                Glide.with(imageCine.getContext()).load(MesAvantagesFragment.this.cine.getHeader_img()).into(imageCine);
                            }

                        } else {
                            new InfoDialog(mContext, R.style.FullHeightDialog, object.getJSONObject("header").getString("message")).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Network or HTTP failures show a generic error message, whatever the status
                    // code.
                    new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();
                    ((MenuActivity) mContext).hideLoading();
                }
            });
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }
    }


    /**
     * Each value in the "infos" object becomes one Avantage; keys are ignored and order follows
     * the JSONObject's key iteration. Missing fields become "" through optString, and the date is
     * always "". A value that is not an object makes getJSONObject throw and is skipped. Example:
     * {"a":{"name":"X","eventTitle":"T","eventImage":"u"},"b":5} yields one
     * Avantage("X","T","","u").
     */
    protected void parseEvents(JSONObject eventsJSON) {

        if (eventsJSON == null) {
            return;
        }
        for (Iterator<String> iter = eventsJSON.keys(); iter.hasNext();) {
            String key = iter.next();
            try {
                JSONObject eventJSON = eventsJSON.getJSONObject(key);
                if (eventJSON != null) {
                    String nameEvent= eventJSON.optString("name");
                    String titleEvent= eventJSON.optString("eventTitle");
                    String dateEvent= "";
                    String imageEvent= eventJSON.optString("eventImage");
                    Avantage avantage = new Avantage(nameEvent, titleEvent, dateEvent, imageEvent);
                    mAvantages.add(avantage);

                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null input leaves the previous cine untouched; otherwise it is rebuilt from "header_text",
     * "header_img" and the "citys" array, which is null when absent.
     */
    protected void parseCinedays(JSONObject eventsJSON) {

        if (eventsJSON == null) {
            return;
        }
        cine = null;

          cine = new CinedaysModel(eventsJSON.optString("header_text"),
                  eventsJSON.optString("header_img"),
                  eventsJSON.optJSONArray("citys"));


    }
    @Override
    public void onDetach() {
        // Hides the overlay so it does not stay on screen if the fragment leaves while a request
        // is running.
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }

    class MesAvantagesAdapter extends BaseAdapter {


        private class Holder {
            ImageView image;
            TextView title;
            TextView date;
            TextView jenProfite;

        }

        @Override
        public int getCount() {
            // Reports 0 rows while the list is null.
            if (mAvantages == null)
                return 0;
            return mAvantages.size();
        }

        @Override
        public Avantage getItem(int position) {
            return mAvantages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the Holder stored in its tag, so view lookups happen only when
            // a row is first inflated.
            Holder holder = new Holder();
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                view = inflater.inflate(R.layout.adapter_mes_avantages, null);
                holder.image = (ImageView) view.findViewById(R.id.image);
                holder.title = view.findViewById(R.id.title);
                holder.date = view.findViewById(R.id.date);
                holder.jenProfite = view.findViewById(R.id.j_en_profite);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            final Avantage avantage = getItem(position);

            if (avantage != null) {

                holder.title.setText(avantage.getEventTitle());
                // The listener is set on every bind so a recycled row opens the item it currently
                // shows, not the one it was created for.
                holder.jenProfite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle params = new Bundle();
                        params.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
                        Utils.trackEvent(getActivity(), "Evenement_Mes_avanatges", params);
                        MesAvantagesDetailFragment detail = new MesAvantagesDetailFragment();
                        Bundle args = new Bundle();
                        args.putString("avantageName", avantage.getName());
                        // The cinema city array is passed as a JSON string, with "[]" when no
                        // cinema data or city list was received.
                        args.putString("cine_array", cine != null && cine.getList() != null ? cine.getList().toString() : "[]");
                        args.putString("urlImage",avantage.getEventImage());
                        args.putString("avantageTitle",avantage.getEventTitle());
                        detail.setArguments(args);
                        ((MenuActivity) mContext).switchContentMenuWithoutToggle(detail);
                    }
                });
                // Images load only for a non-empty URL, with the default benefits drawable shown
                // as a placeholder while loading.
                if (avantage.getEventImage() != null && !avantage.getEventImage().equals("")){
                Glide.with(holder.image.getContext()) .load(avantage.getEventImage())
                        .placeholder(R.drawable.orange_mes_avantages_default)
                        .into(holder.image);
            }}
            return view;
        }
    }
}
