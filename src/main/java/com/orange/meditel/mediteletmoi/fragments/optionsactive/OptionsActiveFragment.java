/*
 * Lists either the user's enabled options or, when started with idfreeNum, the free preferred
 * numbers and their prices, and opens FragmentAdd to add or change a number. Each resume posts the
 * device token and language to the endpoint chosen in init, and at once redraws from the last
 * reply cached in shared preferences under the MD5 of that URL. A successful reply overwrites the
 * cache and redraws again, while a header code of 331 ends the session instead. displayData parses
 * the cache into optionsArrayList and listNumerosPreferes. NumPrefAdapter renders
 * listNumerosPreferes and reads the limit and code from the first option.
 */
package com.orange.meditel.mediteletmoi.fragments.optionsactive;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.ConfirmationDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionsActiveFragment extends BaseFragment {

    private Context mContext = null;

    /**
     * Parsed option objects: every entry of options for the enabled-options endpoint, or the
     * single option object in free-numbers mode.
     */
    ArrayList<JSONObject> optionsArrayList = new ArrayList<>();

    private NumPrefAdapter adapter;
    /**
     * Numbers from the option's list_numbers. This is the row source of NumPrefAdapter, and the
     * same list object is handed to FragmentAdd.
     */
    ArrayList<String> listNumerosPreferes = new ArrayList<>();
    private ImageView ajouternum;
    private ListView mListView;
    /**
     * The endpoint chosen in init. Its MD5 is also the cache key, so the two modes read separate
     * cached replies.
     */
    private String mURL;
    private String messageNPrefFromServer = "";
    /**
     * Position into list_numbers used by OptionAdapter. It is advanced once for each bound row
     * that shows a number.
     */
    private int index = 0;
    private JSONArray jsonArray = null;
    private JSONObject jsonObject = null;
    private JSONObject jsonObjectdelete = null;
    /**
     * Filled from modification_price and activation_price, and forwarded as strings to
     * FragmentAdd.
     */
    private String modifyPrice = "";
    private String addPrice = "";
    private TextView headtxt, head, btnAdd;
    private ImageView imggoback;
    /**
     * Set from the first option while rows are bound, and sent with the clicked number to
     * FragmentAdd.
     */
    private String code;
    private View viewdivder, vpref;
    /**
     * From the isPass argument. When true, OptionAdapter hides the delete icon.
     */
    private boolean isPass;
    /**
     * From idfreeNum. It selects both the endpoint and the parser that displayData runs.
     */
    private boolean isNumPrefGrat;
    private ConfirmationDialog.ConfirmationListener mDialogCallBack;


    public OptionsActiveFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Inflated on every call, so init runs again against a fresh view tree.
            mView = inflater.inflate(R.layout.v4_fragment_options_active, container, false);

        btnAdd = (TextView) mView.findViewById(R.id.ajouter);
        // head and imggoback are looked up through the activity, so they resolve to views already
        // in the window, such as the parent screen's header.
        head = (TextView) getActivity().findViewById(R.id.headTextView);
        headtxt = (TextView) mView.findViewById(R.id.headid);
        vpref = mView.findViewById(R.id.viewpref);
        imggoback = (ImageView) getActivity().findViewById(R.id.menuImageViewback);
        viewdivder = (View) mView.findViewById(R.id.idviewdiver);

        String s2 = getResources().getString(R.string.fauxtext);
        headtxt.setText(s2);
        init();
        return mView;
    }


    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    ((MenuActivity)mContext).getSupportFragmentManager().popBackStack();
                    return true;

                }
                return false;
            }
        });
        // The network refresh is started, then the cached copy is drawn immediately, so earlier
        // data shows while the request runs. Without a cache, displayData leaves the lists
        // untouched.
        updateData();
        displayData();
    }


    private void init() {
        jsonArray = new JSONArray();
        jsonObject = new JSONObject();
        jsonObjectdelete = new JSONObject();

        // getArguments is read without a null check, so whoever creates this fragment must set an
        // arguments Bundle.
        isPass = getArguments().getBoolean("isPass", false);
        isNumPrefGrat = getArguments().getBoolean("idfreeNum", false);

        head.setText(getString(R.string.v4_num_pref_grat_head));


        // Without idfreeNum the enabled-options endpoint is used, and with it the free-numbers
        // endpoint.
        if (!isNumPrefGrat) {
            mURL = "https://apps.operator.example/selfcare/v7.8/backend/web/getEnabledOptions.php";
        } else {
            mURL = "https://apps.operator.example/selfcare/v7.8/backend/web/getFreeNumbers.php";
        }

        mListView = (ListView) mView.findViewById(R.id.mListView);
        adapter = new NumPrefAdapter();
        mListView.setAdapter(adapter);

        // Adding passes the list and the prices but no numberSelected or code, unlike a row click.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentAdd fragment = new FragmentAdd();
                Bundle args = new Bundle();
                args.putSerializable("listnumber", listNumerosPreferes);
                args.putString("modifyPrice", modifyPrice);
                args.putString("addPrice", addPrice);
                fragment.setArguments(args);
                Utils.addFragment(OptionsActiveFragment.this.getActivity(), fragment, R.id.contentBottomNumprefGrat, true);
            }
        });

    }

    private void updateData() {

        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When offline, a toast is shown and nothing is requested, so the screen keeps what the
        // cache gave it.
        if (!WSManager.isOnline(cm)) {
            Toast.makeText(mContext, getString(R.string.conection_requise), Toast.LENGTH_SHORT).show();
            return;
        }

        ((MenuActivity) mContext).showLoading();
        // The culture is ar only for an ar locale, and fr otherwise.
        String culture = "fr";
        if (Utils.loadLocale(getActivity()).equals("ar")) {
            culture = "ar";
        }

        AsyncHttpClient client = HttpClient.getClient(mContext);
        RequestParams params = new RequestParams();
        params.put("token", ClientMeditel.sharedInstance().getmUdid());
        params.put("culture", culture);
        // The timeout of 120000 ms is two minutes.
        client.setTimeout(120000);
        client.post(mURL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ((MenuActivity) mContext).hideLoading();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    // Code 331 means the session has expired. The server message is kept in Data,
                    // the app disconnects, and the reply is not cached.
                    if (json.getJSONObject("header").getString("code").equals("331")) {
                        Data.SessionExpired = true;
                        Data.SessionExpiredMessage = json.optJSONObject("header").optString("message");
                        Services.DisconnectApp(mContext);
                        ((MenuActivity) mContext).hideLoading();
                        return;

                    }
                    // The raw reply is cached under the same key that the display methods read,
                    // and then shown.
                    Utils.saveSharedPreferences(Utils.md5(mURL), new String(responseBody), mContext);
                    displayData();

                } catch (JSONException e) {
                    // Malformed JSON is only logged. The spinner is already hidden and the cache
                    // keeps its previous content.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ((MenuActivity) mContext).hideLoading();
                // On any HTTP failure the loading spinner is hidden and the connection-required
                // toast is shown.
                Toast.makeText(mContext, mContext.getString(R.string.conection_requise), Toast.LENGTH_SHORT).show();
            }

        });


    }

    private void displayData() {

        // Picks the parser that matches the endpoint whose reply is cached.
        if (!isNumPrefGrat)
            despoptionActivee();
        else
            despNumPrefGrat();

    }

    private void despoptionActivee() {

        // The reply comes from the cache, not from the network response, so this also works before
        // any request has finished.
        String jsonString = Utils.getStringFromDefaults(mContext, Utils.md5(mURL));

        if (jsonString == null)
            return;

        // The list is cleared before parsing so that repeated displays do not duplicate entries.
        optionsArrayList.clear();

        try {
            JSONObject js = new JSONObject(jsonString);

            JSONArray jsonArray = js.getJSONArray("options");

            for (int i = 0; i < jsonArray.length(); i++) {
                optionsArrayList.add(jsonArray.getJSONObject(i));
            }

            // When options is empty, the server's message field is shown in textView1. Otherwise
            // that text is cleared.
            if (optionsArrayList.isEmpty()) {
                TextView nopas = (TextView) mView.findViewById(R.id.textView1);
                nopas.setText(new JSONObject(jsonString).getString("message"));
            } else {
                TextView nopas = (TextView) mView.findViewById(R.id.textView1);
                nopas.setText("");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse error, so the list reflects whatever was added before the
        // failure.
        adapter.notifyDataSetChanged();

    }


    //Choisissez votre numero preferer gratuit

    private void despNumPrefGrat() {

        // Expected shape is
        // {"option":{"modification_price":…,"activation_price":…,"list_numbers":["n1","n2"]}}.
        // This example gives one option and two numbers, so two rows.
        String jsonString = Utils.getStringFromDefaults(mContext, Utils.md5(mURL));

        if (jsonString == null)
            return;
        // Both lists are reset. If a key is missing, parsing stops at that point and the lists
        // keep only what was added before it.
        optionsArrayList.clear();
        listNumerosPreferes.clear();

        try {

            JSONObject js = new JSONObject(jsonString);
            optionsArrayList.add(js.getJSONObject("option"));
            modifyPrice = new JSONObject(jsonString).getJSONObject("option").getString("modification_price");
            addPrice = new JSONObject(jsonString).getJSONObject("option").getString("activation_price");
            JSONArray jsonArray = new JSONObject(jsonString).getJSONObject("option").getJSONArray("list_numbers");

            for (int i = 0; i < jsonArray.length(); i++) {
                listNumerosPreferes.add(jsonArray.getString(i));
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }

    /**
     * Binds rows from option objects. getCount counts the first option's numbers, but getView
     * indexes optionsArrayList by position.
     */
    class OptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            if (optionsArrayList == null || optionsArrayList.size() == 0)
                return 0;

                // Returns the length of list_numbers in the first option. For example, three
                // numbers give three rows.
                return optionsArrayList.get(0).optJSONArray("list_numbers").length();


        }
        @Override
        public JSONObject getItem(int position) {
            return optionsArrayList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {

                convertView = getActivity().getLayoutInflater().inflate(R.layout.v4_adapter_enabled_option, null);

            }
            try {

                ((TextView) convertView.findViewById(R.id.titleTextView)).setText(optionsArrayList.get(position).getString("name"));
                // limit_numbers defaults to 0 when absent, which hides the phone text.
                int nombreNumberPref = optionsArrayList.get(position).has("limit_numbers") ? optionsArrayList.get(position).getInt("limit_numbers") : 0;

                if (nombreNumberPref != 0) {
                    messageNPrefFromServer = optionsArrayList.get(position).optString("up_msg");


                    // An empty number list hides the phone line. Otherwise the entry at the shared
                    // index is shown and index moves to the next one.
                    if (optionsArrayList.get(position).getJSONArray("list_numbers").length() == 0) {
                        ((TextView) convertView.findViewById(R.id.phoneTextView)).setVisibility(View.GONE);
                    } else {
                        ((TextView) convertView.findViewById(R.id.phoneTextView)).setText(optionsArrayList.get(position).getJSONArray("list_numbers").getString(index));
                        index = index + 1;
                        ((TextView) convertView.findViewById(R.id.phoneTextView)).setVisibility(View.VISIBLE);
                    }


                    ((ImageView) convertView.findViewById(R.id.plusMoinUImageView)).setImageResource(R.drawable.deletee);

                } else {
                    ((TextView) convertView.findViewById(R.id.phoneTextView)).setVisibility(View.GONE);
                    ((ImageView) convertView.findViewById(R.id.plusMoinUImageView)).setImageResource(R.drawable.deletee);

                }

                // Pass mode hides the delete icon on every row.
                if (isPass) {
                    convertView.findViewById(R.id.plusMoinUImageView).setVisibility(View.GONE);
                } else {
                    convertView.findViewById(R.id.plusMoinUImageView).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any JSON error is only logged, and the row is returned partly filled.
                e.printStackTrace();
            }

            return convertView;
        }


    }


    /**
     * Renders one row per preferred number. The add button and each row click both open
     * FragmentAdd in the same container.
     */
    class NumPrefAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty list gives zero rows, so getView never runs without data.
            if (listNumerosPreferes == null || listNumerosPreferes.isEmpty())

                return 0;
            return listNumerosPreferes.size();
        }

        @Override
        public String getItem(int i) {
            return listNumerosPreferes.get(i) ;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.v4_adapter_enabled_option, null);
            }


            // The divider is shown once an option has been parsed.
            if(!optionsArrayList.isEmpty()) {
                viewdivder.setVisibility(View.VISIBLE);
            }

            int nombreNumberPref = 0;

            // If limit_numbers is absent, nombreNumberPref stays 0 and code keeps its previous
            // value.
            if (optionsArrayList.get(0).has("limit_numbers")) {
                try {
                    code = optionsArrayList.get(0).getString("code");

                    nombreNumberPref = optionsArrayList.get(0).getInt("limit_numbers");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            // With a limit of 2 and two numbers, 2 <= 2, so the add button and its view are
            // hidden. A missing limit counts as 0, so they are hidden as well.
            if (nombreNumberPref <= listNumerosPreferes.size()) {

                btnAdd.setVisibility(View.GONE);
                vpref.setVisibility(View.GONE);
            }

            ((TextView) convertView.findViewById(R.id.phoneTextView)).setText(listNumerosPreferes.get(position));


            // A row click passes the full list, the selected number, the option code and both
            // prices to FragmentAdd.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    FragmentAdd fragment = new FragmentAdd();
                    Bundle args = new Bundle();
                    args.putSerializable("listnumber", listNumerosPreferes);
                    args.putString("numberSelected", listNumerosPreferes.get(position));
                    args.putString("code", code);
                    args.putString("modifyPrice", modifyPrice);
                    args.putString("addPrice", addPrice);
                    fragment.setArguments(args);

                    Utils.addFragment(OptionsActiveFragment.this.getActivity(), fragment, R.id.contentBottomNumprefGrat, true);

                }
            });


            return convertView;
        }
    }




}
