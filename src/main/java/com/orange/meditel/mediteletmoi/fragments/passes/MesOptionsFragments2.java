/*
 * Shows the passes the user has already bought and sends them on to the screens for adding a pass
 * or viewing one. On the first onActivityCreated it posts the device token and language to the
 * pass consult endpoint, and on later calls it reparses the stored raw response instead. A
 * successful response is turned into Catalogue objects holding ObjPass lists, and the bought
 * passes are collected into the list adapter. When no pass is bought it switches straight to
 * AddPassFragment, passing the raw catalogue JSON. The views looked up in init must exist before
 * parsing runs, and the parsed fields (rawPasses, catalogueArray, mCatalogues, array) are shared
 * between the network callback and the click handlers.
 */
package com.orange.meditel.mediteletmoi.fragments.passes;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.PassActivatedAdapter;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;
import com.orange.meditel.mediteletmoi.model.Catalogue;
import com.orange.meditel.mediteletmoi.model.ObjPass;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up in init; the remaining fields carry parsed server data between the HTTP
 * callback, the list item clicks and the footer click.
 */
public class MesOptionsFragments2 extends BaseFragment implements View.OnClickListener {


    /**
     * The hosting activity, set in onCreate and cast to MenuActivity wherever loading, menu or
     * navigation calls are needed.
     */
    private Context mContext;
    private ListView mListPassActivated;
    private LayoutInflater layoutInflater;
    private OrangeTextView tvPageTitle;
    /**
     * Footer inflated from its own layout and appended to the container rather than to the
     * ListView; it stays hidden until at least one bought pass is shown.
     */
    private View footerView;
    private LinearLayout llFooterView, llPassesContainer;

    /**
     * Becomes true once a request has been issued, so later onActivityCreated calls rebuild the
     * screen from rawPasses without going to the network.
     */
    private boolean inTransaction;
    /**
     * Full body of the last response whose header code was "200"; it stays null if no request has
     * succeeded yet.
     */
    private String rawPasses;
    /**
     * Replaced by parseCatalogue on each parse that finds a catalogue array; otherwise the
     * previous list is kept.
     */
    private List<Catalogue> mCatalogues;
    private int activePassCatalogs;
    private TextView tvTopBlackTitle, tvEmptyList;


    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    /**
     * onCreateView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view already held in mView is returned as is, so its children (including a footer
        // added earlier) survive instead of being inflated again.
        if (mView != null) {
        } else {
            mView = inflater.inflate(R.layout.fragment_mes_options_2, container, false);
        }
        return mView;
    }

    /**
     * onViewCreated
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs before onActivityCreated, so the views that parseAllPass and
        // populatePassActivated write to are already looked up.
        init();
    }

    /**
     * onActivityCreated
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // First call: fetch from the server. Later calls: reparse the cached body; if no
            // request has succeeded, rawPasses is null and parseAllPass does nothing.
            if (!inTransaction) {
                inTransaction = true;
                getAllPass();
            } else {
                parseAllPass(rawPasses);
            }

        } catch (Exception e) {
            Log.d("BaseFragment", e.getMessage());

        }


    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        // tracking
        Bundle lPostGAEvent = new Bundle();
        // Only the "ar" locale is reported as "Ar"; every other locale is reported as "Fr".
        lPostGAEvent.putString("Langue", "" + (Utils.loadLocale((MenuActivity) mContext).equals("ar") ? "Ar" : "Fr"));
        Utils.trackView(mContext, "mes_pass", lPostGAEvent);
        ((MenuActivity) mContext).disableMenu();
        /**
         * lock on back button
         */
        getView().setFocusableInTouchMode(true);
        // The root view must be focusable and focused for its key listener to receive the back
        // key.
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed; returning true stops the default
                // back handling, so this screen always goes to the dashboard instead of popping
                // the back stack.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handleClickBackButton();
                    return true;
                }
                return false;
            }
        });


        // The header back image takes the same path as the hardware back key.
        ImageView imgBack = mView.findViewById(R.id.menuImageViewback);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleClickBackButton();

            }
        });
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * onDetach
     */
    @Override
    public void onDetach() {
        // Hiding the loader on detach covers a request started in getAllPass whose response
        // arrives after the fragment has left.
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }


    /**
     * Read from the fragment arguments and forwarded unchanged to AddPassFragment and
     * AddPassDetailFragment.
     */
    private boolean isPass = false;

    private void init() {
        Utils.setStatusBarColorBlack((MenuActivity) mContext);
        // The fragment must be created with arguments; a missing bundle makes this line throw.
        isPass = getArguments().getBoolean("isPass");

        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tvPageTitle = mView.findViewById(R.id.headTextView);

        mListPassActivated = mView.findViewById(R.id.list_view_pass_activated);
        llPassesContainer = mView.findViewById(R.id.rl_container_mes_pass_active);
        footerView = layoutInflater.inflate(R.layout.footer_list_mespass_activated, null, false);
        llFooterView = footerView.findViewById(R.id.rl_add_new_pass);
        tvTopBlackTitle = mView.findViewById(R.id.tv_last_update_pass_active);
        tvEmptyList = mView.findViewById(R.id.list_vide);


        // The footer is appended only while the container holds a single child, so running init
        // again on a reused view does not add a second footer.
        if (llPassesContainer.getChildCount() == 1) {
            llPassesContainer.addView(footerView);
            footerView.setVisibility(View.GONE);
        }

        tvPageTitle.setText(getString(R.string.pass_header_enabled_pass));

        llFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onListFooterViewClicked();
            }
        });

        mListPassActivated.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into array, whose order matches
                // the adapter built from it.
                onActivePassClicked(position);
            }
        });

    }


    private void getAllPass() {

        // There are two connectivity checks: if the first fails, a plain dialog is shown; if only
        // the second fails, the dialog's cancel button also moves to MonCompteFragment.
        if (Utils.isNetworkAvailable(mContext)) {

            final ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (!WSManager.isOnline(conMan)) {

                final InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
                infoDialog.getCancelView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((MenuActivity) mContext).switchContent(MonCompteFragment.newInstance("false"));
                        infoDialog.dismiss();
                    }
                });


                infoDialog.show();

            } else {

                ((MenuActivity) mContext).showLoading();
                AsyncHttpClient client = HttpClient.getClient(mContext);
                RequestParams params = new RequestParams();
                // The request is authenticated by the device identifier held in ClientMeditel.
                params.put("token", ClientMeditel.sharedInstance().getmUdid());
                String language = Utils.loadLocale(((MenuActivity) mContext));
                // The server culture is "ar" for an Arabic locale and "fr" for any other locale.
                if (language.equals("ar")) {
                    language = "ar";
                } else {

                    language = "fr";
                }
                params.put("culture", language);
                // Timeout of 120000 ms, that is two minutes.
                client.setTimeout(120000);

                client.post("https://apps.example/selfcare/api/backend/v7.8/pass/consult", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        try {

                            JSONObject json = new JSONObject(new String(responseBody));
                            JSONObject jsonObjectHeader = json.getJSONObject("header");
                            // The header code decides the outcome: "331" marks the session expired
                            // and disconnects, "200" stores the time and the raw body and parses
                            // it, and any other code shows the header message in a dialog.
                            String code = jsonObjectHeader.getString("code");
                            if (code.equals("331")) {
                                Data.SessionExpired = true;
                                Data.SessionExpiredMessage = json.optJSONObject("header").optString("message");
                                Services.DisconnectApp(mContext);
                                ((MenuActivity) mContext).hideLoading();

                            } else if (code.equals("200")) {

                                saveLastUpdate();
                                // The raw body is kept before parsing so that a later
                                // onActivityCreated can rebuild the list without another request.
                                rawPasses = new String(responseBody);
                                parseAllPass(new String(responseBody));

                            } else {
                                (new InfoDialog(mContext, R.style.FullHeightDialog, jsonObjectHeader.getString("message"))).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The loader is hidden after every success path, including a JSON
                            // error that is only printed, but only while the fragment is still
                            // attached.
                            if (isAdded()) {
                                ((MenuActivity) mContext).hideLoading();
                            }
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        ((MenuActivity) mContext).hideLoading();
                    }


                });

            }

        } else {
            InfoDialog dg = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            dg.show();
        }
    }


    private JSONArray dataArray = new JSONArray();

    private void parseAllPass(String response) {

        // The HTTP callback can arrive after the fragment is detached; parsing stops then because
        // the views and the activity are no longer usable.
        if (!isAdded()) {
            return;
        }

        if (response != null && !response.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                dataArray = new JSONArray();
                // Kept as a field because the footer and the empty-list redirect pass its JSON
                // text on to AddPassFragment.
                catalogueArray = jsonObject.optJSONObject("response").optJSONArray("catalogue");
                if (catalogueArray != null) {

                    JSONObject obj;
                    for (int i = 0; i < catalogueArray.length(); i++) {

                        obj = catalogueArray.getJSONObject(i);
                        dataArray.put(obj);

                    }

                    parseCatalogue(catalogueArray);
                }

                // mCatalogues is null only if no parse has yet found a catalogue array; in that
                // case nothing is shown.
                if (mCatalogues != null) {
                    populatePassActivated(mCatalogues);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private boolean canShowCatalog = true;

    /**
     * Bought passes in catalogue order, then pass order. For example, catalogue A with passes
     * [bought, not bought] and catalogue B with [bought] gives [A0, B0].
     */
    private List<ObjPass> array;

    private void populatePassActivated(List<Catalogue> catalogues) {

        try {
            array = new ArrayList<>();

            for (int i = 0; i < catalogues.size(); i++) {

                for (int x = 0; x < catalogues.get(i).getPasses().size(); x++) {

                    if (catalogues.get(i).getPasses().get(x).isBought()) {
                        array.add(catalogues.get(i).getPasses().get(x));
                    }

                }
            }


        } catch (Exception e) {
            Log.d("BaseFragment", e.getMessage());
        }


        // With at least one bought pass, the list and footer are shown and the header text gets
        // the time saved by saveLastUpdate.
        if (array != null && !array.isEmpty()) {
            tvEmptyList.setVisibility(View.GONE);
            mListPassActivated.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
            tvTopBlackTitle.setText(mContext.getString(R.string.pass_last_update) + getLastUpdate());
            PassActivatedAdapter mPassActivatedAdapter = new PassActivatedAdapter(mContext, array);
            mListPassActivated.setAdapter(mPassActivatedAdapter);

        } else {

            // tracking
            Bundle lPostGAEvent1 = new Bundle();
            lPostGAEvent1.putString("Langue", "" + (Utils.loadLocale((MenuActivity) mContext).equals("ar") ? "Ar" : "Fr"));
            Utils.trackEvent((MenuActivity) mContext, "ajouter_un_pass", lPostGAEvent1);
            Bundle arguments1 = new Bundle();
            arguments1.putBoolean("isPass", isPass);
            arguments1.putString("data", catalogueArray.toString());
            arguments1.putBoolean("isEmptyListPassActive", true);
            AddPassFragment addPassFragment = new AddPassFragment();
            addPassFragment.setArguments(arguments1);
            Utils.switchFragment(((MenuActivity) mContext), addPassFragment, AddPassFragment.class.toString(), R.id.content_frame, true, false, false);


        }


    }

    private void handleClickBackButton() {
        // Used by both the hardware back key and the header back image.
        Utils.backToDashboard(getActivity(), false);
    }

    /**
     * onClick...
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // No view id leads to any action here; the back image gets its own listener in onResume.
        switch (view.getId()) {
            case R.id.menuImageViewback:
                break;


            default:
                break;
        }
    }

    /**
     * Each entry is parsed independently; an entry that is not a JSON object is printed and
     * skipped, so the result can be shorter than passeArray.
     */
    private List<ObjPass> parsePass(JSONArray passeArray, String fonte_icon) {
        List<ObjPass> objPasses = new ArrayList<>();

        for (int i = 0; i < passeArray.length(); i++) {
            try {
                objPasses.add(parseItem(passeArray.getJSONObject(i), fonte_icon));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return objPasses;
    }


    /**
     * @param response
     * @return parsed pass
     */
    private ObjPass parseItem(JSONObject response, String fonte_icon) {

        // Fields read with opt* fall back to "", false or 0 when absent. Only "code" is required;
        // if it is missing, the exception is caught and the partly filled pass is returned without
        // an option value.
        ObjPass mObjPass = new ObjPass();
        try {
            mObjPass.setActivation_price_to_pay(response.optString("activation_price_to_pay"));
            mObjPass.setName(response.optString("name"));
            mObjPass.setDelai_pass(response.optString("delai_pass"));
            mObjPass.setBought(response.optBoolean("bought"));
            mObjPass.setActivation_price(response.optString("activation_price"));
            mObjPass.setModification_price(response.optInt("modification_price"));
            mObjPass.setLimit_numbers(response.optString("limit_numbers"));
            mObjPass.setDisable(response.optBoolean("disable"));
            mObjPass.setDeny_desactivate(response.optBoolean("deny_desactivate"));
            mObjPass.setAccept_add_number(response.optString("accept_add_number"));
            mObjPass.setOff_msg(response.optString("off_msg"));
            mObjPass.setOn_msg(response.optString("on_msg"));
            mObjPass.setUp_msg(response.optString("up_msg"));
            mObjPass.setDescription(response.optString("description"));
            // If "list_numbers" is absent, optJSONArray returns null and parseListNumbers returns
            // an empty list.
            mObjPass.setList_numbers(parseListNumbers(response.optJSONArray("list_numbers")));
            mObjPass.setCode(response.getString("code"));
            // The option comes from the parent catalogue's icon name, compared ignoring case:
            // "IC-CALL" gives 1, and the data, messenger, aeroplane and internet icons give 2 to
            // 5. Any other icon leaves the option unset.
            if (fonte_icon.equalsIgnoreCase("ic-call")) {

                mObjPass.setOption(1);

            } else if (fonte_icon.equalsIgnoreCase("ic-Mobile_Data_Toggle")) {

                mObjPass.setOption(2);
            } else if (fonte_icon.equalsIgnoreCase("ic-Orange_Messenger")) {
                mObjPass.setOption(3);
            } else if (fonte_icon.equalsIgnoreCase("ic-Aeroplane")) {
                mObjPass.setOption(4);
            } else if (fonte_icon.equalsIgnoreCase("ic-Internet")) {

                mObjPass.setOption(5);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mObjPass;
    }


    /**
     * @param listNumbers
     */
    private List<String> parseListNumbers(JSONArray listNumbers) {
        List<String> listNumbersArray = new ArrayList<>();

        // The null check in the loop condition makes a missing array give an empty list.
        for (int i = 0; listNumbers != null && i < listNumbers.length(); i++) {

            try {
                listNumbersArray.add(listNumbers.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listNumbersArray;
    }


    /**
     * @param catalogueArray
     * @return List of Catalog
     */
    private List<Catalogue> parseCatalogue(JSONArray catalogueArray) {
        // A catalogue is added even when one of its keys is missing; its fields are set up to the
        // failing key. For example, a missing font_icon leaves the name and category set but the
        // passes unset.
        mCatalogues = new ArrayList<>();

        for (int i = 0; i < catalogueArray.length(); i++) {
            Catalogue mCatalogue = new Catalogue();
            try {
                mCatalogue.setName(catalogueArray.getJSONObject(i).getString("name"));
                mCatalogue.setCategory(catalogueArray.getJSONObject(i).getString("code"));
                mCatalogue.setFont_icon(catalogueArray.getJSONObject(i).getString("font_icon"));

                // The catalogue's font icon is passed down so every pass in it gets the same
                // option number.
                mCatalogue.setPasses(parsePass(catalogueArray.getJSONObject(i).getJSONArray("passes"), mCatalogue.getFont_icon()));

            } catch (JSONException e1) {

                e1.printStackTrace();
            }

            mCatalogues.add(mCatalogue);
        }

        return mCatalogues;
    }

    private JSONArray catalogueArray;

    private void saveLastUpdate() {
        // Day/month/four-digit year with 24-hour time, formatted in the French locale so the
        // stored text does not depend on the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRENCH);
        Date date = new Date();
        dateFormat.applyPattern("dd/MM/yyyy HH:mm");
        String lastMyPassUpdate = dateFormat.format(date);
        // Stored in shared defaults under MES_PASS_LAST_UPDATE, where getLastUpdate reads it back
        // for the header text.
        Utils.saveToDefaults(mContext, "MES_PASS_LAST_UPDATE", lastMyPassUpdate);
    }

    private String getLastUpdate() {
        return Utils.getStringFromDefaults(mContext, "MES_PASS_LAST_UPDATE");
    }

    private void onActivePassClicked(int position) {

        try {
            // Any failure here, such as a null or shorter array, or a null delai_pass or
            // limit_numbers, is caught and only logged, and no navigation happens.
            ObjPass mObjPass = array.get(position);
            Bundle arguments1 = new Bundle();
            arguments1.putBoolean("isPass", isPass);
            arguments1.putParcelable("data", mObjPass);
            arguments1.putBoolean("actif", true);

            // Any pass whose delay text does not contain "permanent" is flagged as a 30-day pass
            // for the detail screen.
            if (!mObjPass.getDelai_pass().contains("permanent")) {
                arguments1.putBoolean("isPass30j", true);
            }

            // Preferred numbers are offered only when limit_numbers passes NumberUtils.isCreatable and
            // parses to a value above zero, for example "3"; a value that does not parse throws
            // and is logged by the catch below.
            if (org.apache.commons.lang3.math.NumberUtils.isCreatable(mObjPass.getLimit_numbers()) && (Integer.parseInt(mObjPass.getLimit_numbers()) > 0)) {
                arguments1.putBoolean("isNumPref", true);
            } else {
                arguments1.putBoolean("isNumPref", false);
            }

            // tracking
            Bundle lPostGAEvent1 = new Bundle();
            lPostGAEvent1.putString("nom_du_pass", "" + mObjPass.getName());
            lPostGAEvent1.putString("Langue", "" + (Utils.loadLocale((MenuActivity) mContext).equals("ar") ? "Ar" : "Fr"));
            Utils.trackEvent(mContext, "clic_sur_pass", lPostGAEvent1);
            AddPassDetailFragment addPassFragment = new AddPassDetailFragment();
            addPassFragment.setArguments(arguments1);
            Utils.switchFragment(((MenuActivity) mContext), addPassFragment, AddPassDetailFragment.class.toString(), R.id.content_frame, true, true, false);
        } catch (Exception e) {
            Log.d("BaseFragment", e.getMessage());

        }
    }

    /**
     * Unlike the empty-list redirect, this path does not set isEmptyListPassActive, and it passes
     * true for the second switchFragment flag.
     */
    private void onListFooterViewClicked() {

        // tracking
        Bundle lPostGAEvent2 = new Bundle();
        lPostGAEvent2.putString("Langue", "" + (Utils.loadLocale((MenuActivity) mContext).equals("ar") ? "Ar" : "Fr"));
        Utils.trackEvent((MenuActivity) mContext, "ajouter_un_pass", lPostGAEvent2);

        Bundle arguments = new Bundle();
        arguments.putBoolean("isPass", isPass);
        // catalogueArray is set by the last parse; the footer only becomes visible after a parse
        // that found bought passes.
        arguments.putString("data", catalogueArray.toString());
        AddPassFragment addPassFragment = new AddPassFragment();
        addPassFragment.setArguments(arguments);

        Utils.switchFragment(((MenuActivity) mContext), addPassFragment, AddPassFragment.class.toString(), R.id.content_frame, true, true, false);
    }


}
