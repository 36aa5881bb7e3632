/*
 * Shows the details of one pass received in the fragment arguments, and lets the user activate it,
 * deactivate it, or open the add/edit screen for its preferred numbers. onCreate reads the
 * argument flags and the pass, onCreateView inflates the layout, and init binds views and
 * listeners; onViewCreated then runs populate to fill the texts, icon and number rows. Clicks go
 * through onClick. Activation posts a request and, on success, updates this same screen in place.
 * Deactivation first asks for confirmation, then posts a request and, on header code 200, replaces
 * this screen with a result fragment. Both requests show the MenuActivity loading indicator when
 * they start and hide it when they finish.
 */
package com.orange.meditel.mediteletmoi.fragments.passes;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.DesactivationPassConfirmationDialog;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.Catalogue;
import com.orange.meditel.mediteletmoi.model.ObjPass;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity is cast to MenuActivity for showLoading and hideLoading, so this fragment must
 * be attached to a MenuActivity.
 */
public class AddPassDetailFragment extends BaseFragment implements View.OnClickListener {
    private FragmentActivity mContext;
    private ImageView ivIcon;
    private OrangeTextView tvTitle;
    private OrangeTextView tvSubTitle;
    private OrangeTextView tvDescrption;
    private OrangeTextView tvPassActiver;
    private OrangeTextView tvPassDesactiver;
    private OrangeTextView tvPassAccepter;
    private RelativeLayout mAdd;
    private LinearLayout mContent;



    private List<ObjPass> array;
    private ObjPass data;
    private List<Catalogue> mCatalogues;
    /**
     * Static, so one value is shared by every instance and can be read by other classes; this
     * class only ever sets it to true, in onCreateView.
     */
    public static boolean mIsPass=true;
    /**
     * Read from the arguments; it only decides whether a successful activation sends the analytics
     * event in activatePass.
     */
    private boolean isPass=false;
    /**
     * Chooses which header and message populate shows: off_msg for an active pass, on_msg plus the
     * activate button for an inactive one.
     */
    private boolean isActif=false;
    /**
     * Only matters when isActif is true, where it switches the header text between the "mon pass"
     * and "desactiver pass" titles.
     */
    private boolean isPass30j=false;
    private boolean isNumPref=false;
    JSONArray jsonArray;
    int position = 0;

    private NumPrefAdapter adapter;
    private LinearLayout mListView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If getArguments() returns null, the exception is caught here, every flag keeps its false
        // default and data stays null.
        try {
            isActif = getArguments().getBoolean("actif",false);
            isPass = getArguments().getBoolean("isPass");
            data = getArguments().getParcelable("data");
            isPass30j = getArguments().getBoolean("isPass30j",false);
            isNumPref = getArguments().getBoolean("isNumPref",false);
        }catch (Exception e){e.printStackTrace();}

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the back arrow gets a listener again; it relies on mView having
        // been inflated in onCreateView.
        handleClickBackButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment","AddPassDetailFragment");
        // mView is not declared in this class, so it is inherited from BaseFragment; init,
        // populate and handleClickBackButton all look up their views through it.
        mView = inflater.inflate(R.layout.fragment_add_pass_detail, container,false);
        mIsPass=true;
        Utils.setStatusBarColorBlack(getActivity());
        // mContext is kept for the HTTP calls and dialogs below, which run after this method has
        // returned.
        mContext = getActivity();
        init();
        return mView;
    }

    private JSONArray dataArray = new JSONArray();

    private void init() {
        ivIcon = (ImageView) mView.findViewById(R.id.icone_add_pass_detail);
        tvTitle = (OrangeTextView) mView.findViewById(R.id.tv_add_pass_detail_title);
        tvSubTitle = (OrangeTextView) mView.findViewById(R.id.tv_add_pass_detail_subtitle);
        tvDescrption = (OrangeTextView) mView.findViewById(R.id.tv_add_pass_detail_description);
        tvPassActiver = (OrangeTextView) mView.findViewById(R.id.tv_pass_detail_activer);
        tvPassDesactiver =(OrangeTextView) mView.findViewById(R.id.tv_pass_detail_desactiver);
        tvPassAccepter =(OrangeTextView) mView.findViewById(R.id.tv_pass_detail_accepter);
        mListView = (LinearLayout) mView.findViewById(R.id.linear_listview);
        mAdd = (RelativeLayout) mView.findViewById(R.id.ajouter_layout);
        mContent = (LinearLayout) mView.findViewById(R.id.content_layout);
        // The content stays hidden until populate reaches its last step; if populate throws part
        // way, the screen is left without content.
        mContent.setVisibility(View.GONE);
        mAdd.setOnClickListener(this);

        // The activate button label is built from a string resource with the pass's activation
        // price filled in.
        tvPassActiver.setText(getString(R.string.pass_enable_25, data.getActivation_price()));
        tvPassActiver.setOnClickListener(this);
        tvPassDesactiver.setOnClickListener(this);
        tvPassAccepter.setOnClickListener(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populate();
    }

    private void populate() {
        // Three cases: active and 30-day shows the "mon pass" title with off_msg; active and not
        // 30-day shows the deactivate title with off_msg; inactive shows the "mon pass" title,
        // on_msg and the activate button. The accept button is hidden in all three and only
        // appears after a successful activation.
        if (isActif) {
            if (isPass30j) {
                ((OrangeTextView) mView.findViewById(R.id.headTextView)).setText(R.string.pass_title_header_num_pref);
                ((OrangeTextView) mView.findViewById(R.id.header_pass)).setText(R.string.pass_add_detail_title_mon_pass);
                tvDescrption.setText(Html.fromHtml(data.getOff_msg()));
                tvPassActiver.setVisibility(View.GONE);
                tvPassAccepter.setVisibility(View.GONE);
            } else {
                ((OrangeTextView) mView.findViewById(R.id.headTextView)).setText(R.string.pass_title_header_num_pref);
                ((OrangeTextView) mView.findViewById(R.id.header_pass)).setText(R.string.pass_add_detail_title_desactiver_pass);
                tvDescrption.setText(Html.fromHtml(data.getOff_msg()));
                tvPassActiver.setVisibility(View.GONE);
                tvPassAccepter.setVisibility(View.GONE);
            }
        }else {
            ((OrangeTextView) mView.findViewById(R.id.headTextView)).setText(R.string.pass_title_header_num_pref);
            ((OrangeTextView) mView.findViewById(R.id.header_pass)).setText(R.string.pass_add_detail_title_mon_pass);
            tvDescrption.setText(Html.fromHtml(data.getOn_msg()));
            tvPassActiver.setVisibility(View.VISIBLE);
            tvPassAccepter.setVisibility(View.GONE);
        }

        // The deactivate button depends only on the pass's deny flag, whatever isActif is.
        if (data.isDeny_desactivate()) {
            tvPassDesactiver.setVisibility(View.GONE);
        } else {
            tvPassDesactiver.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(data.getName());
        tvSubTitle.setText(data.getDelai_pass());
        // Option codes 1 to 5 each pick an icon; any other value leaves the icon set by the
        // layout.
        if (data.getOption() == 1) {
            ivIcon.setImageResource(R.drawable.national);
        } else if (data.getOption() == 2) {
            ivIcon.setImageResource(R.drawable.internet);
        } else if (data.getOption() == 3) {
            ivIcon.setImageResource(R.drawable.sms_pass);
        } else if (data.getOption() == 5) {
            ivIcon.setImageResource(R.drawable.pass_international_globe_slider);
        } else if (data.getOption() == 4) {
            ivIcon.setImageResource(R.drawable.pass_aeroplane_slider);
        }

        try {
            // An accept flag of "0" hides the whole preferred-number section. Otherwise the
            // section is shown, an empty list shows the "no number" label, and the add button
            // appears only while the count is below the limit. For example, a limit of "3" with 2
            // numbers shows it, but 3 numbers do not. A limit that is not numeric throws
            // NumberFormatException, which is caught below.
            if (data.getAccept_add_number().equals("0")) {
                ((LinearLayout) mView.findViewById(R.id.numero_prefere_layout)).setVisibility(View.GONE);
                ((OrangeTextView) mView.findViewById(R.id.header_num_prefere)).setVisibility(View.GONE);
            } else {
                ((LinearLayout) mView.findViewById(R.id.numero_prefere_layout)).setVisibility(View.VISIBLE);
                ((OrangeTextView) mView.findViewById(R.id.header_num_prefere)).setVisibility(View.VISIBLE);
                if (data.getList_numbers().isEmpty()) {
                    ((OrangeTextView) mView.findViewById(R.id.aucun_numero_prefere)).setVisibility(View.VISIBLE);
                }
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(data.getLimit_numbers()) &&
                        data.getList_numbers().size() < Integer.parseInt(data.getLimit_numbers())) {
                    mAdd.setVisibility(View.VISIBLE);
                }
            }



            // set numbers list
            if (data != null && data.getList_numbers().size() > 1) {
                mView.findViewById(R.id.separator_num_pref).setVisibility(View.GONE);
            }
            for (int i = 0; i < data.getList_numbers().size(); i++) {
                // A final copy of i, so the click listener created in this iteration keeps its own
                // row index.
                final int index = i;

                // Inflated with no parent and then added to mListView by hand, one row per number.
                View item = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_numeros_preferes_gratuit, null);
                TextView tvNum = (TextView) item.findViewById(R.id.phoneTextView);
                View separator = (View) item.findViewById(R.id.separator);
                if (data.getList_numbers().size() <= 1) {
                    separator.setVisibility(View.GONE);
                } else {
                    separator.setVisibility(View.VISIBLE);
                }
                tvNum.setText(data.getList_numbers().get(i));
                mListView.addView(item);
                // A row click opens the add/modify fragment with the pass and the tapped number as
                // numberSelected. The add button opens the same fragment with only the pass.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Bundle b = new Bundle();
                            b.putParcelable("data", data);
                            b.putString("numberSelected", data.getList_numbers().get(index));
                            AddPassDetailNumPrefAddModifyNumFragment fragment = new AddPassDetailNumPrefAddModifyNumFragment();
                            fragment.setArguments(b);
                            Utils.switchFragment(getActivity(), fragment, AddPassDetailNumPrefAddModifyNumFragment.class.toString(), R.id.content_frame, true, true, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            mContent.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ajouter_layout:
                Bundle b = new Bundle();
                b.putParcelable("data", data);
                AddPassDetailNumPrefAddModifyNumFragment fragment = new AddPassDetailNumPrefAddModifyNumFragment();
                fragment.setArguments(b);
                Utils.switchFragment(getActivity(), fragment, AddPassDetailNumPrefAddModifyNumFragment.class.toString(), R.id.content_frame, true, true, false);
                break;
            case R.id.tv_pass_detail_activer:
                Bundle bundle = new Bundle();
                bundle.putString("nom_du_pass",""+data.getName());
                // The analytics language label is "Ar" when the saved locale is "ar", and "Fr" for
                // any other locale.
                bundle.putString("Langue",""+(Utils.loadLocale(getActivity()).equals("ar") ? "Ar":"Fr"));
                Utils.trackEvent(getActivity(), "Confirmer_activation_pass",bundle);
                activatePass();
                break;

            case R.id.tv_pass_detail_desactiver:
                Bundle bundleclick = new Bundle();
                bundleclick.putString("nom_du_pass",""+data.getName());
                bundleclick.putString("Langue",""+(Utils.loadLocale(getActivity()).equals("ar") ? "Ar":"Fr"));
                Utils.trackEvent(getActivity(), "Desactiver_un_pass",bundleclick);
                // The confirmation text has the pass name formatted into it. Confirm starts the
                // deactivation request; cancel only closes the dialog.
                new DesactivationPassConfirmationDialog(getActivity(), R.style.FullHeightDialog, String.format(getString(R.string.confimation_desactivation_pass), data.getName()), new DesactivationPassConfirmationDialog.DesactivationPassConfirmationListener() {
                    @Override
                    public void confirm() {
                        desactivatePass();
                    }

                    @Override
                    public void cancel() {
                    }
                }).show();
                break;

            case R.id.tv_pass_detail_accepter:
                // The accept button is visible only after a successful activation, and pressing it
                // returns to the previous screen.
                getActivity().getSupportFragmentManager().popBackStack();
                break;

        }
    }

    private void  desactivatePass(){
        // With no network, no request is sent and only the connection-required dialog is shown.
        if (Utils.isNetworkAvailable(mContext)) {
            try {
                // The server culture is "ar" for an Arabic locale and "fr" for every other locale.
                String lang="fr";
                if  (Utils.loadLocale(getActivity()).equals("ar")){
                    lang="ar";
                }else{
                    lang="fr";
                }

                AsyncHttpClient client = HttpClient.getClient(mContext);
                RequestParams params = new RequestParams();
                // The request carries the device token from ClientMeditel, the pass code, the
                // culture, and action "disable".
                params.put("token", ClientMeditel.sharedInstance().getmUdid());
                params.put("code", data.getCode());
                params.put("culture", lang);
                params.put("action","disable");
                client.post("https://backend.example/app/api/backend/v7.8/pass/configure", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        ((MenuActivity) getActivity()).showLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {

                            JSONObject jsonResult = null;
                            try {
                                // The reply is read as a JSON object whose "header" holds code,
                                // status and message. Code "331" marks the session as expired,
                                // stores the server message and disconnects. Code "200" opens the
                                // result screen. Any other code shows the message in a dialog. A
                                // malformed body is only logged.
                                jsonResult = new JSONObject(new String(response));
                                String code = jsonResult.getJSONObject("header").getString("code");
                                String status = jsonResult.getJSONObject("header").getString("status");
                                if (code.equals("331")) {
                                    Data.SessionExpired = true;
                                    Data.SessionExpiredMessage = jsonResult.optJSONObject("header").optString("message");
                                    Services.DisconnectApp(mContext);
                                    ((MenuActivity) mContext).hideLoading();
                                } else if (code.equals("200")) {
                                    switchToDesactivationResult(jsonResult.getJSONObject("header").getString("message"), status);
                                } else {
                                    new InfoDialog(mContext, R.style.FullHeightDialog, jsonResult.getJSONObject("header").getString("message")).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }finally {
                            // Runs on every success path, including after the 331 branch has
                            // already hidden the indicator, but only while the fragment is still
                            // attached.
                            if (getActivity() != null && isAdded()) {
                                ((MenuActivity) getActivity()).hideLoading();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // The indicator is hidden only while the fragment is attached, but the
                        // error dialog is built from mContext in every case.
                        if (getActivity() != null && isAdded()) {
                            ((MenuActivity) mContext).hideLoading();
                        }
                        new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }
    }

    /**
     * The result screen receives the server status, the server message and the pass, and takes the
     * place of this fragment in content_frame.
     */
    private void switchToDesactivationResult(String message,String status){
        AddPassDetailDesactivationResponseFragment fragment = new AddPassDetailDesactivationResponseFragment();
        Bundle b = new Bundle();
        b.putString("status",status);
        b.putString("message",message);
        b.putParcelable("data", data);
        fragment.setArguments(b);
        Utils.switchFragment(getActivity(), fragment, AddPassDetailDesactivationResponseFragment.class.toString(), R.id.content_frame, true, true, false);
    }

    private void activatePass() {
        if (Utils.isNetworkAvailable(mContext)) {
            try {
                String lang="fr";
                if  (Utils.loadLocale(getActivity()).equals("ar")){
                    lang="ar";
                }else{
                    lang="fr";
                }

                AsyncHttpClient client = HttpClient.getClient(mContext);
                RequestParams params = new RequestParams();
                params.put("token", ClientMeditel.sharedInstance().getmUdid());
                params.put("code", data.getCode());
                params.put("culture", lang);
                // 120000 ms gives the activation request a two-minute timeout.
                client.setTimeout(120000);
                client.post("https://backend.example/app/v7.8/backend/web/enableOption.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        ((MenuActivity) getActivity()).showLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {
                            // When TraitDisconnect returns true, the handler returns here, before
                            // the hideLoading block further down.
                            if (Services.TraitDisconnect(getActivity(), new String(response))) {
                                return;
                            }
                            // The analytics event is sent only when the isPass argument was true.
                            if (isPass) {
                                Bundle bundle = new Bundle();
                                bundle.putString("nom_option",""+data.getName());
                                bundle.putString("Langue",""+(Utils.loadLocale(getActivity()).equals("ar")?"Ar":"Fr"));
                                Utils.trackEvent(getActivity(), "Confirmer_desactivation_pass",bundle);
                            }else{
                                Bundle bundle = new Bundle();
                                bundle.putString("nom_option",""+data.getName());
                            }

                            // The activation reply has a different shape from the deactivation
                            // one: a top-level boolean "success" and a "message". On success the
                            // description is replaced by the server message read as HTML, activate
                            // and deactivate are hidden, and the accept button is shown so the
                            // user can leave.
                            JSONObject object = new JSONObject(new String(response));
                            if (object.getBoolean("success")) {
                                tvDescrption.setText(Html.fromHtml(object.getString("message")));
                                tvPassActiver.setVisibility(View.GONE);
                                tvPassAccepter.setVisibility(View.VISIBLE);
                                tvPassDesactiver.setVisibility(View.GONE);
                            } else {
                                new InfoDialog(getActivity(), R.style.FullHeightDialog, object.getString("message")).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Kept in its own try block, so that when getActivity() is null after
                        // detach, the resulting exception is logged and the handler does not fail.
                        try {
                            ((MenuActivity) getActivity()).hideLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        try {
                            ((MenuActivity) getActivity()).hideLoading();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // Any failure status or network error gets the same generic error message.
                        new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }
    }

    private void handleClickBackButton(){
        // The back arrow pops this fragment's manager back stack.
        ImageView retour = (ImageView) mView.findViewById(R.id.menuImageViewback);
        retour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * An adapter over the pass's preferred numbers, with the same click behaviour as the rows
     * built in populate.
     */
    class NumPrefAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as 0; otherwise the list size is returned.
            return data.getList_numbers() == null ? 0 : data.getList_numbers().size() == 0 ? 0 : data.getList_numbers().size();
        }

        @Override
        public String getItem(int position) {
            // Any error, such as an index past the end of the list, gives an empty string instead
            // of an exception.
            try {
                return data.getList_numbers().get(position);
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View mView, ViewGroup parent) {
            View v = mView;
            if (v == null) {
                v = getActivity().getLayoutInflater().inflate(R.layout.v4_adapter_enabled_option, null);
            }
            try {
                ((TextView) v.findViewById(R.id.phoneTextView)).setText(data.getList_numbers().get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Bundle b = new Bundle();
                        b.putParcelable("data",data);
                        // position is final so the listener opens the editor for this row's
                        // number.
                        b.putString("numberSelected",data.getList_numbers().get(position));
                        AddPassDetailNumPrefAddModifyNumFragment fragment = new AddPassDetailNumPrefAddModifyNumFragment();
                        fragment.setArguments(b);
                        Utils.switchFragment(getActivity(), fragment, AddPassDetailNumPrefAddModifyNumFragment.class.toString(), R.id.content_frame, true, true, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return v;
        }
    }

    @Override
    public void onDetach() {
        // Hides the loading indicator when the fragment detaches, so one started by a request
        // still in flight does not stay on screen.
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }
}
