/*
 * Manages the user's cloud options. It posts the session token, phone number and language to a
 * consult service. The reply is then shown in one of four ways: active options in a ListView with
 * a footer of options still available; a hand-off of the catalogue to
 * MonCloudMesOptionsNonActivesFragment when none is active; a colored banner with a retry or OK
 * button; or a dialog. Deactivating an option passes through a confirmation dialog, then a
 * configure request with action "delete", and on success opens
 * MonCloudDesactivationSuccessFragment. Tapping an available option's footer button opens
 * MonCloudActivateFragment with that option.
 */
package com.orange.meditel.mediteletmoi.fragments.cloud;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.ConfirmationDialog;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.CloudActivatedAdapter;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.CloudNotActivated;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.views.ItemCloudNotActivatedView;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonCloudFragment extends BaseFragment implements ItemCloudNotActivatedView.OnFooterBarClickListener2 {

    /**
     * Active options copied from the latest consult reply; replaced by an empty array before each
     * request, because parseAllCloud only appends.
     */
    private JSONArray dataArrayActivated;
    /**
     * Catalogue entries not yet active, filled together with dataArrayActivated and read by the
     * footer builder and by getCloudNotYetActivatedFromJsonArray.
     */
    private JSONArray dataArrayNotActivatedYet;
    /**
     * Item views created for the footer, kept in response order although they are displayed in
     * reverse.
     */
    private ArrayList<ItemCloudNotActivatedView> mListActivatedCloud;
    private ListView mListCloudActivated;
    private Context mContext;
    private OrangeTextView btnReessayer, btnOk;
    private OrangeTextView headerInformation;
    /**
     * The last item whose footer button was tapped, set in onButtonFooterClicked.
     */
    private ItemCloudNotActivatedView selectedItemActivatedCloud;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_mon_cloud, container, false);
        // mContext is the hosting activity; the later casts of mContext to MenuActivity rely on
        // that.
        mContext = getActivity();
        Utils.setStatusBarColorBlack(getActivity());
        init();
        return mView;
    }

    @Override
    public void onResume() {
        // Each resume disables the activity menu and rebinds the header back image.
        super.onResume();

        ((MenuActivity)getActivity()).disableMenu();

        handleClickBackButton();
    }

    @Override
    public void onPause() {
        super.onPause();


    }

    private void init() {
        //Header title
        ((OrangeTextView) mView.findViewById(R.id.headTextView)).setText(getString(R.string.cloud_header_title));
        headerInformation = (OrangeTextView) mView.findViewById(R.id.tv_cloud_validite);
        btnReessayer = (OrangeTextView) mView.findViewById(R.id.cloud_btn_reessayer);
        btnOk = (OrangeTextView) mView.findViewById(R.id.cloud_btn_ok);
        mListCloudActivated = (ListView) mView.findViewById(R.id.list_view_cloud_activated);
        mListCloudActivated.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        btnReessayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends the whole consult request again, starting from freshly emptied
                // arrays.
                getAllCloud();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK is only made visible with the code 111 banner and leaves the screen by
                // popping the back stack.
                getFragmentManager().popBackStack();
            }
        });

        // The first consult request is sent as soon as the views are bound.
        getAllCloud();
    }

    //Get all cloud
    private void getAllCloud() {

        // The two checks give different feedback: with no network at all a dialog is shown (else
        // branch), while a network that WSManager.isOnline reports offline only produces a toast.
        if (Utils.isNetworkAvailable(mContext)) {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (!WSManager.isOnline(cm)) {
                Toast.makeText(mContext, getString(R.string.conection_requise), Toast.LENGTH_SHORT).show();
                return;
            }

            ((MenuActivity) mContext).showLoading();

            // Reset here so a retry does not add the previous reply's entries a second time.
            dataArrayActivated = new JSONArray();
            dataArrayNotActivatedYet = new JSONArray();

            AsyncHttpClient client = HttpClient.getClient(mContext);

            RequestParams params = new RequestParams();

            // Only an "ar" locale sends "ar"; any other, for example "en", is sent as "fr".
            String culture = Utils.loadLocale(getActivity()).equals("ar")?"ar":"fr";

            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            params.put("numTelClient", ClientMeditel.sharedInstance().getmNumTel());
            params.put("culture", culture);

            // 120000 ms, i.e. two minutes before the request ends in onFailure.
            client.setTimeout(120000);
            client.post("https://apps.operator.example/selfcare/v7.8/backend/web/cloud/consult.php", params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    //Check if user été déconnecté
                    if (Services.TraitDisconnect(mContext, new String(responseBody)))
                        return;

                    // Reached only when TraitDisconnect returned false for the body; the overlay
                    // is hidden after the views are updated.
                    parseAllCloud(new String(responseBody));

                    ((MenuActivity) mContext).hideLoading();
                }

                // A transport or HTTP error only removes the overlay; no message is shown.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ((MenuActivity) mContext).hideLoading();
                }
            });
        } else {
            // Reached when Utils.isNetworkAvailable is false.
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }
    }

    /**
     * Maps the header code to a screen state: "200" goes on to the eligibility check, "111" shows
     * an informational banner, and any other code shows the header message in a dialog.
     */
    private void parseAllCloud(String jsonString) {
        // Hidden first so a banner left by a previous reply disappears whichever branch runs.
        headerInformation.setVisibility(View.GONE);

        // getString, getResources and getActivity below need an attached fragment, so a reply
        // arriving after detach is dropped.
        if (!isAdded()) return;

        JSONObject result = null;
        try {
            result = new JSONObject(jsonString);

            // code uses optString, so a missing code matches neither "200" nor "111" and ends in
            // the dialog branch; message uses getString, so a missing message throws and the catch
            // shows nothing.
            String code = result.getJSONObject("header").optString("code");
            String message = result.getJSONObject("header").getString("message");

            if (code.equals("200")) {
                //Parse eligibility
                String eligibilityCode = result.optJSONObject("response").optJSONObject("eligibility").optString("code");

                // "E" in any case (so "e" too) means eligible; any other eligibility code shows
                // its message with a retry button.
                if (eligibilityCode.equalsIgnoreCase("E")) {
                    headerInformation.setVisibility(View.GONE);
                    btnReessayer.setVisibility(View.GONE);
                    btnOk.setVisibility(View.GONE);
                    mListCloudActivated.setVisibility(View.VISIBLE);

                    // Both arrays are optional in the reply; a missing or empty one leaves its
                    // data array empty.
                    JSONArray jsonArrayActivated = result.optJSONObject("response").optJSONArray("active");
                    if (jsonArrayActivated != null && jsonArrayActivated.length() > 0) {
                        for (int i = 0; i < jsonArrayActivated.length(); i++) {
                            dataArrayActivated.put(jsonArrayActivated.getJSONObject(i));
                        }
                    }

                    JSONArray jsonArrayNotActivated = result.optJSONObject("response").optJSONArray("catalogueOptions");
                    if (jsonArrayNotActivated != null && jsonArrayNotActivated.length() != 0) {
                        for (int i = 0; i < jsonArrayNotActivated.length(); i++) {
                            dataArrayNotActivatedYet.put(jsonArrayNotActivated.getJSONObject(i));
                        }
                    }

                    // At least one active option: fill the list and its footer here. None active:
                    // the catalogue alone is handed to the non-active options screen.
                    if (dataArrayActivated != null && dataArrayActivated.length() > 0) {
                        populateCloudActivated();
                        populateCloudNotActivatedYet();
                    }else{

                        Bundle mb = new Bundle();
                        // This is null when the catalogue is empty as well, and the receiving
                        // fragment then gets null under "CloudNotActivated".
                        mb.putSerializable("CloudNotActivated", getCloudNotYetActivatedFromJsonArray() );
                        MonCloudMesOptionsNonActivesFragment aMonCloudNum = new MonCloudMesOptionsNonActivesFragment();
                        aMonCloudNum.setArguments(mb);
                        Utils.switchFragment(getActivity(), aMonCloudNum, MonCloudMesOptionsNonActivesFragment.class.toString(), R.id.content_frame, true, true, false);
                    }
                } else {
                    // Not eligible: the server's eligibility message appears on an orange-red
                    // banner, the list is hidden and retry is offered.
                    headerInformation.setText("" + result.optJSONObject("response").optJSONObject("eligibility").optString("message"));
                    headerInformation.setBackgroundColor(mContext.getResources().getColor(R.color.orange_red));
                    headerInformation.setVisibility(View.VISIBLE);
                    mListCloudActivated.setVisibility(View.GONE);
                    btnOk.setVisibility(View.GONE);
                    btnReessayer.setVisibility(View.VISIBLE);

                    return;
                }
            } else if (code.equals("111")) {
                // Code 111: the header message appears on a green banner with OK, which leaves the
                // screen.
                headerInformation.setText("" + message);
                headerInformation.setBackgroundColor(mContext.getResources().getColor(R.color.orange_green));
                headerInformation.setVisibility(View.VISIBLE);
                mListCloudActivated.setVisibility(View.GONE);
                btnReessayer.setVisibility(View.GONE);
                btnOk.setVisibility(View.VISIBLE);
                return;
            }
            else {
                // Any other code, for example "500", shows the header message in a dialog, and the
                // list keeps its previous visibility.
                new InfoDialog(mContext, R.style.FullHeightDialog, message).show();
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing required field stops parsing here; views already changed
            // keep their new state.
            e.printStackTrace();
        }
    }

    private void populateCloudActivated(){
        // Rows come from dataArrayActivated as filled by parseAllCloud; the adapter also receives
        // this fragment.
        CloudActivatedAdapter monCloudActivatedAdapter = new CloudActivatedAdapter(getActivity(), dataArrayActivated, this);

        mListCloudActivated.setAdapter(monCloudActivatedAdapter);

    }

    /**
     * Builds the footer placed under the active list: an access link and, when the catalogue is
     * not empty, a header plus one ItemCloudNotActivatedView per catalogue entry.
     */
    private void populateCloudNotActivatedYet(){
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because addFooterView attaches it to the list at the end of
        // this method.
        View quote = inflater.inflate(R.layout.include_cloud_access_footer,null, false);


        TextView access_my_cloud = (TextView) quote.findViewById(R.id.access_my_cloud);
        TextView cloud_actives_header = (TextView) quote.findViewById(R.id.cloud_actives_header);
        LinearLayout cloud_actives_liste = (LinearLayout) quote.findViewById(R.id.cloud_actives_liste);

        access_my_cloud.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Tapping the access link shows a short toast.
                Toast.makeText(mContext, "Access My Cloud Button", Toast.LENGTH_SHORT).show();
            }
        });

        if (dataArrayNotActivatedYet != null && dataArrayNotActivatedYet.length() != 0) {
            // The header and list are shown when catalogue entries exist, so the views built
            // below are visible.
            cloud_actives_header.setVisibility(View.VISIBLE);
            cloud_actives_liste.setVisibility(View.VISIBLE);

            cloud_actives_liste.removeAllViews();
            // A new list on every build, so it holds only this reply's items.
            mListActivatedCloud = new ArrayList<>();

            if (dataArrayNotActivatedYet != null) {
                for (int i = 0; i < dataArrayNotActivatedYet.length(); i++) {
                    try {
                        JSONObject data = dataArrayNotActivatedYet.getJSONObject(i);

                        CloudNotActivated cloudNotActivated = new CloudNotActivated();
                        // Eight fields are read with getString and are required; if one is
                        // missing, that entry alone is skipped by the catch and the loop goes on.
                        // The two product specification fields use optString and may be absent.
                        cloudNotActivated.setCode(data.getString("code"));
                        cloudNotActivated.setId(data.getString("id"));
                        cloudNotActivated.setName(data.getString("name"));
                        cloudNotActivated.setDescription(data.getString("description"));
                        cloudNotActivated.setIdProductSpecification(data.optString("idProductSpecification"));
                        cloudNotActivated.setNameProductSpecification(data.optString("nameProductSpecification"));
                        cloudNotActivated.setUnitOfMeasure(data.getString("unitOfMeasure"));
                        cloudNotActivated.setMeasure(data.getString("measure"));
                        cloudNotActivated.setCurrencyCode(data.getString("currencyCode"));
                        cloudNotActivated.setTaxIncludedAmount(data.getString("taxIncludedAmount"));

                        ItemCloudNotActivatedView itemCloudNotActivatedView = new ItemCloudNotActivatedView(mContext);
                        itemCloudNotActivatedView.setmCloudActivated(cloudNotActivated);
                        // The item's footer button calls back onButtonFooterClicked with this item
                        // view.
                        itemCloudNotActivatedView.setOnFooterBarClickListener(this);

                        mListActivatedCloud.add(itemCloudNotActivatedView);
                        // Inserting at index 0 puts each new item on top, so entries A, B, C from
                        // the reply are shown as C, B, A.
                        cloud_actives_liste.addView(itemCloudNotActivatedView, 0);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }else{
            cloud_actives_header.setVisibility(View.GONE);
            cloud_actives_liste.setVisibility(View.GONE);
        }

        access_my_cloud.setVisibility(View.VISIBLE);

        // Called after populateCloudActivated has set the adapter, so the footer follows the
        // active rows.
        mListCloudActivated.addFooterView(quote);
    }


    /**
     * Turns the catalogue into CloudNotActivated objects with the same per-entry rules as the
     * footer builder, so an entry missing a required field is left out. Unlike the footer, this
     * keeps response order. It returns null instead of an empty list when the catalogue is empty.
     */
    private ArrayList<CloudNotActivated> getCloudNotYetActivatedFromJsonArray() {
        if (dataArrayNotActivatedYet != null && dataArrayNotActivatedYet.length() != 0) {

            ArrayList<CloudNotActivated> mListCloudNotYetActivated = new ArrayList<>();

            for (int i = 0; i < dataArrayNotActivatedYet.length(); i++) {
                try {
                    JSONObject data = dataArrayNotActivatedYet.getJSONObject(i);
                    CloudNotActivated cloudNotActivated = new CloudNotActivated();
                    cloudNotActivated.setCode(data.getString("code"));
                    cloudNotActivated.setId(data.getString("id"));
                    cloudNotActivated.setName(data.getString("name"));
                    cloudNotActivated.setDescription(data.getString("description"));
                    cloudNotActivated.setIdProductSpecification(data.optString("idProductSpecification"));
                    cloudNotActivated.setNameProductSpecification(data.optString("nameProductSpecification"));
                    cloudNotActivated.setUnitOfMeasure(data.getString("unitOfMeasure"));
                    cloudNotActivated.setMeasure(data.getString("measure"));
                    cloudNotActivated.setCurrencyCode(data.getString("currencyCode"));
                    cloudNotActivated.setTaxIncludedAmount(data.getString("taxIncludedAmount"));
                    mListCloudNotYetActivated.add(cloudNotActivated);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return mListCloudNotYetActivated;

        }else {
            return null;
        }
    }

    //Click on back button
    private void handleClickBackButton() {
        ImageView backButton = (ImageView) mView.findViewById(R.id.menuImageViewback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Asks before deactivating: labelOption fills the placeholder in the confirmation text, only
     * the confirm button sends the delete request, and cancel does nothing.
     */
    public void desactivateCloud(String  labelOption, String idCloudSelectedToDesactivate) {

        String confirmMsgBloc1 = String.format(getResources().getString(R.string.cloud_desactivation_message_confirmation), labelOption);
        // Final local so the anonymous confirmation listener can capture the id.
        final String idCloud = idCloudSelectedToDesactivate;

        new ConfirmationDialog(mContext, true, R.style.FullHeightDialog, mContext.getString(R.string.cloud_desactivation), confirmMsgBloc1, mContext.getString(R.string.cloud_desactiver), mContext.getString(R.string.v4_annuler), new ConfirmationDialog.ConfirmationListener() {
            @Override
            public void confirm() {
                callWSDesactivteCloud(labelOption, idCloud);
            }

            @Override
            public void cancel() {
            }
        }).show();
    }

    /**
     * Sends the delete request for one option and routes the reply to logout, the success screen
     * or an error dialog.
     */
    private void callWSDesactivteCloud(String labelOption, String idCloud) {

        if (Utils.isNetworkAvailable(mContext)) {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (!WSManager.isOnline(cm)) {
                Toast.makeText(mContext, getString(R.string.conection_requise), Toast.LENGTH_SHORT).show();
                return;
            }

            ((MenuActivity) mContext).showLoading();

            final AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();

            String culture = Utils.loadLocale(getActivity()).equals("ar")?"ar":"fr";

            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            params.put("numTelClient", ClientMeditel.sharedInstance().getmNumTel());
            // Besides the consult parameters, this request also carries the user's email, the
            // action "delete" and the option id.
            params.put("email", ClientMeditel.sharedInstance().getmEmail());
            params.put("action", "delete");
            params.put("idOptionCloud", idCloud);
            params.put("culture", culture);

            client.setTimeout(120000);
            client.post("https://apps.operator.example/selfcare/v7.8/backend/web/cloud/configure.php", params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {

                        JSONObject result = new JSONObject(new String(responseBody));

                        String code = result.getJSONObject("header").getString("code");
                        // Code 331 is handled before the isAdded check, so the session is ended
                        // even when the fragment is no longer attached.
                        if (code.equals("331")){ // Déconnecté
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = result.getJSONObject("header").getString("message");

                            //Déconnecter
                            Services.DisconnectApp(mContext);

                            ((MenuActivity) mContext).hideLoading();
                            return;
                        }

                        // Everything below uses getActivity or dialogs tied to the screen, so a
                        // detached fragment stops here.
                        if (!isAdded()) return;

                        // Only "200" opens the success screen. Any other code, for example "500",
                        // shows the header message in a dialog, and both paths then hide the
                        // overlay.
                        if (code.equals("200")) {
                            Bundle bundle = new Bundle();

                            // The success screen shows this header message as its subtitle.
                            bundle.putString("messageSuccess", result.getJSONObject("header").getString("message"));
                            MonCloudDesactivationSuccessFragment monCloudDesactivationSuccessFragment = new MonCloudDesactivationSuccessFragment();
                            monCloudDesactivationSuccessFragment.setArguments(bundle);

                            Utils.switchFragment(getActivity(), monCloudDesactivationSuccessFragment, MonCloudDesactivationSuccessFragment.class.toString(), R.id.content_frame, true, true, false);
                        } else {
                            new InfoDialog(mContext, R.style.FullHeightDialog, result.getJSONObject("header").getString("message")).show();
                        }

                        ((MenuActivity) mContext).hideLoading();


                    } catch (JSONException e) {
                        // An unparseable body is only logged.
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ((MenuActivity) mContext).hideLoading();

                    // The overlay is hidden before this check so it clears even after detach;
                    // getString below needs an attached fragment.
                    if (!isAdded()) return;

                    new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error)).show();
                }
            });
        } else {
            // Reached when Utils.isNetworkAvailable is false, the same as for the consult request.
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }

    }

    @Override
    public void onButtonFooterClicked(View v) {
        // The cast requires v to be an ItemCloudNotActivatedView, which holds for the item views
        // registered in populateCloudNotActivatedYet.
        selectedItemActivatedCloud = (ItemCloudNotActivatedView) v;
        Bundle bundle = new Bundle();

        // The option's CloudNotActivated data is passed as a Serializable under
        // "cloudActivatedSelected".
        bundle.putSerializable("cloudActivatedSelected", selectedItemActivatedCloud.getmCloudActivated());
        MonCloudActivateFragment fragment = new MonCloudActivateFragment();
        fragment.setArguments(bundle);

        //Switch to the selected Option
        Utils.switchFragment(getActivity(), fragment, MonCloudActivateFragment.class.toString(), R.id.content_frame, true, true, false);
    }

    @Override
    public void onDetach() {
        // Hides the overlay so it does not stay on screen if the fragment leaves while a request
        // is still running.
        super.onDetach();

        ((MenuActivity)getActivity()).hideLoading();
    }
}
