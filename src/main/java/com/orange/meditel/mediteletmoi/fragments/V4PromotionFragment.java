/*
 * Shows the recharge promotions available for one phone number and acts on the one the user picks.
 * init reads the fragment arguments. In "carte_a_gratter" mode the promotions arrive as JSON text
 * in those arguments; otherwise they are fetched by posting the token, number and culture to the
 * promotion service. Both paths end in parseAndDisplayJsonArray, which fills the shared values
 * list that the adapter and the click handler index by position. In card mode a click asks for
 * confirmation and then posts the card code to the recharge service, swapping to a result layout.
 * Otherwise the chosen promotion is handed to RechargerParCarteBancaireFragment.
 */
package com.orange.meditel.mediteletmoi.fragments;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.orange.meditel.mediteletmoi.adapters.RechargerMontantAdapter;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.fragments.rechargesimple.RechargerFragment;
import com.orange.meditel.mediteletmoi.fragments.rechargesimple.RechargerParCarteBancaireFragment;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Arguments must be set before the view is created, because init reads the bundle straight away
 * without checking it.
 */
public class V4PromotionFragment extends BaseFragment {

    private View mView;
    private Context mContext;
    /**
     * Obtained in both branches of init and reused by RechargerParCarteAGratter, so init must have
     * run before a card recharge is posted.
     */
    AsyncHttpClient mAsyncHttpClient;
    /**
     * The promotion list layout; whether it is visible decides what the back key and back image
     * do.
     */
    private LinearLayout layoutRechargerTypeRecharge;
    /**
     * The result layout shown after a card recharge answer, in place of the promotion list.
     */
    private LinearLayout layoutRechargerCarteAGratterSmsSend;

    private String numTelClient;
    private ListView mListView;
    /**
     * Only the second constructor sets this; it is read only by the back key handler of the failed
     * card recharge screen.
     */
    private RechargerFragment mRechargerFragment;
    private TextView tvNum;
    private TextView titleHeader;
    /**
     * When true, only promotions whose "occasionnel" is 1 are listed, and an empty result shows
     * the balanceNullLL panel.
     */
    private boolean isFromPromo;
    /**
     * mCardCode and mSource are read only in card mode and are sent with the card recharge
     * request.
     */
    private String mCardCode;
    private String mSource;
    private Bundle bundle;
    /**
     * Chooses the analytics names and is forwarded to the bank card fragment.
     */
    private boolean isProche = false;
    /**
     * The promotions actually listed; list positions index straight into it, so it must be the
     * same list the adapter was given.
     */
    ArrayList<JSONObject> values;
    /**
     * Kept in a field so the cancel callback can close the dialog it belongs to.
     */
    ConfirmationDialog confirmationDialog;

    /**
     * Leaves mRechargerFragment null; Android recreates fragments through a public no-argument
     * constructor.
     */
    public V4PromotionFragment(){}

    public V4PromotionFragment(RechargerFragment mRechargerFragment){
        this.mRechargerFragment = mRechargerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.v4_fragment_promotion, container,
                false);
        // Returning true consumes every touch on the root view, so touches do not fall through to
        // views lying beneath this fragment.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // Later code casts this context to MenuActivity, so the host activity must be one.
        mContext = getActivity();
        init();
        handleClickBackButton();
        return mView;
    }

    private void init() {


        // Keys read from the arguments are isProche, isFromPromo, numTelClient, mode, and in card
        // mode code, source and promotions.
        bundle = getArguments();

        isProche = bundle.getBoolean("isProche");
        isFromPromo = bundle.getBoolean("isFromPromo");
        numTelClient = bundle.getString("numTelClient");
        tvNum = (TextView) mView.findViewById(R.id.title_frame_choose_mode_paiement);
        tvNum.setText(numTelClient + "");

        this.titleHeader = ((TextView) mView.findViewById(R.id.headTextView));
        this.titleHeader.setText(getString(R.string.recharger_title_header));
        this.layoutRechargerTypeRecharge = (LinearLayout) mView.findViewById(R.id.layout_recharger_type_recharge);
        this.layoutRechargerCarteAGratterSmsSend = (LinearLayout) mView.findViewById(R.id.layout_recharger_carte_a_gratter_sms_send);

        this.mListView = (ListView)mView.findViewById(R.id.mListView);

        // Card mode takes its promotions from the arguments and makes no request here.
        if (bundle.containsKey("mode") && bundle.getString("mode").equals("carte_a_gratter")) {
            mCardCode = bundle.getString("code");
            // The source sent with the card recharge defaults to "carte" when the arguments lack
            // it.
            mSource = bundle.getString("source","carte");
            mAsyncHttpClient = HttpClient.getClient(mContext);
            // Any failure here, such as missing or malformed "promotions" text, is swallowed and
            // the list stays empty.
            try{
                JSONArray promotions = new JSONArray(bundle.getString("promotions"));
                parseAndDisplayJsonArray(promotions);
            }catch (Exception e){
            }

        } else {

            // Any locale other than "ar" is sent as "fr"; for example "en" becomes "fr".
            String language = Utils.loadLocale(getActivity());
            if(language.equals("ar"))
                language = "ar";
            else
                language = "fr";

            mAsyncHttpClient = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            params.put("numTelClient", numTelClient);
            params.add("culture",language);

            // Without a network only the info dialog is shown, no request is sent, and the list
            // stays empty.
            if(Utils.isNetworkAvailable(mContext)) {
                mAsyncHttpClient.post("https://apps.telecom.example/appmobile/v7.8/backend/web/rechargePromotion.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        // The loader shown here is hidden in onSuccess or onFailure, or by
                        // onDetach if the fragment is gone by then.
                        super.onStart();
                        ((MenuActivity) mContext).showLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        Log.i("BaseFragment", "onSuccess");
                        // A response arriving after the fragment was removed is dropped; onDetach
                        // has already hidden the loader.
                        if (!isAdded()) {
                            return;
                        }
                        ((MenuActivity) mContext).hideLoading();
                        if (isAdded()) {
                            // When Services.TraitDisconnect returns true, the response is left to
                            // it and nothing more is done here.
                            if (Services.TraitDisconnect(V4PromotionFragment.this.getActivity(), new String(response))) {
                                return;
                            }



                            try {
                                String resultF = new String(response);
                                // The body is parsed three separate times. This first pass handles
                                // only a failed answer with code "331": it marks the session
                                // expired in Data and disconnects the app.
                                if (!new JSONObject(resultF).optBoolean("success")) {
                                    if (new JSONObject(resultF).getString("code").equals("331")) {
                                        Data.SessionExpired = true;
                                        Data.SessionExpiredMessage = new JSONObject(resultF).getString("message");
                                        Data.isPupDeconnexion = true;
                                        Services.DisconnectApp(mContext);
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            try {
                                String resultF = new String(response);
                                // Any other failed answer shows its "message" as a toast and
                                // stops. If "message" is missing, the exception is logged and the
                                // third pass runs.
                                if (!new JSONObject(resultF).optBoolean("success")) {
                                    String error = new JSONObject(resultF).getString("message");
                                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String resultF = new String(response);
                                JSONObject json = new JSONObject(resultF);
                                // A missing "promotions" array throws here and is only logged,
                                // leaving the list empty.
                                JSONArray promotions = json.getJSONArray("promotions");
                                parseAndDisplayJsonArray(promotions);

                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                        // A failed request only hides the loader and logs the error; the user gets
                        // no message and an empty list.
                        if (!isAdded()) {
                            return;
                        }
                        ((MenuActivity) mContext).hideLoading();
                        e.printStackTrace();

                    }


                });
            }
            else {
                final InfoDialog alert = new InfoDialog(mContext,R.style.FullHeightDialog,getString(R.string.conection_requise));
                alert.show();
            }

        }





        // Reads the same values list that parseAndDisplayJsonArray handed to the adapter, so
        // positionItem selects the tapped promotion.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int positionItem, long id) {

                // The mode is checked again from the bundle at click time to pick the card or bank
                // card path.
                if (bundle.containsKey("mode") && bundle.getString("mode").equals("carte_a_gratter")){


                    try {
                        // The confirmation text uses the promotion's "nom" and the label of the
                        // first entry in "list_amounts". An empty "list_amounts" throws here, and
                        // the click then shows nothing.
                        confirmationDialog = new ConfirmationDialog(getActivity(), true, R.style.FullHeightDialog, getString(R.string.v4_confirmation), getString(R.string.recharger_confirme_recharge, values.get(positionItem).getString("nom"), values.get(positionItem).getJSONArray("list_amounts").getJSONObject(0).getString("label")), getString(R.string.inscription_validate), getString(R.string.v4_annuler), new ConfirmationDialog.ConfirmationListener() {
                            @Override
                            public void confirm() {
                                // Confirming posts the card recharge for the same list position
                                // that was clicked.
                                RechargerParCarteAGratter(positionItem);
                            }

                            @Override
                            public void cancel() {
                               confirmationDialog.cancel();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    confirmationDialog.show();

                }else {

                    Bundle newBundle = new Bundle();
                    try {
                        // Compares the account's own number with the target number only to pick
                        // the tracker path.
                        boolean isForMoi = ClientMeditel.sharedInstance().getmNumTel().equals(numTelClient);
                        try {
                            if (isForMoi) {
                                MenuActivity.myNewTracker.trackView("MonCompte/Recharger/RechargerPourMoi/" + values.get(positionItem).getString("nom"));
                            } else {
                                MenuActivity.myNewTracker.trackView("MonCompte/Recharger/RechargerPourUnProche/SaisieNumero/RechargeParCarteBancaire/" + values.get(positionItem).getString("nom"));
                            }
                        } catch (Exception e) {
                        }

                        // The promotion's "list_amounts" array is passed on as JSON text under
                        // "balances".
                        newBundle.putString("balances", values.get(positionItem).getJSONArray("list_amounts").toString());
                        RechargerParCarteBancaireFragment fragment = new RechargerParCarteBancaireFragment();

                        // A missing "id" or "nom" throws before switchFragment, so the click then
                        // does nothing but log.
                        newBundle.putString("idPromotion", values.get(positionItem).getString("id"));
                        newBundle.putString("nameRecharging", values.get(positionItem).getString("nom"));


                        newBundle.putString("numTelClient", numTelClient);
                        newBundle.putBoolean("isProche", isProche);
                        fragment.setArguments(newBundle);

                        // Replaces the content of R.id.content_frame with the bank card fragment.
                        Utils.switchFragment(getActivity(), fragment, RechargerParCarteBancaireFragment.class.toString(), R.id.content_frame, true, true, false);

                        // Analytics are sent only after navigation has been requested, with the
                        // language reported as "Fr" or "Ar".
                        Bundle myBundle = new Bundle();
                        myBundle.putString("nom_recharge", "" + values.get(positionItem).getString("nom"));
                        String loc = "Fr";
                        if (Utils.loadLocale(getActivity()).equals("ar"))
                            loc = "Ar";
                        myBundle.putString("Langue", "" + loc);
                        Bundle myBundle1 = new Bundle();
                        myBundle1.putString("Langue", "" + loc);
                        // The event and view names differ depending on whether the recharge is for
                        // a relative or for the account holder.
                        if (isProche) {
                            Utils.trackEvent(getActivity(), "type_recharge_pour_proche", myBundle);
                            Utils.trackView(getActivity(), "montant_recharge_pour_proche_par_CB", myBundle1);
                        } else {
                            Utils.trackEvent(getActivity(), "nom_recharge_pour_moi_CB", myBundle);
                            Utils.trackView(getActivity(), "montant_recharge_pour_moi_par_CB", myBundle1);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });

    }

    /**
     * Posts the scratch card code together with the chosen promotion's "type", then turns the
     * answer into the result layout. Any exception thrown while building the request, such as a
     * missing "type", is logged and no request is sent.
     */
    private void RechargerParCarteAGratter(final int position) {

        try{

            // Same rule as init: only "ar" is kept and everything else is sent as "fr".
            String culture = Utils.loadLocale(getActivity());
            if(culture.equals("ar"))
                culture = "ar";
            else
                culture = "fr";
            RequestParams params = new RequestParams();
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            params.put("code", this.mCardCode);
            params.put("culture",culture);
            params.put("recharge_type", values.get(position).getString("type"));
            params.put("numTelClient", this.numTelClient);
            params.put("source",this.mSource);
            // Unlike init, no network check is made here; a failed request shows the error dialog
            // in onFailure.
            mAsyncHttpClient.post("https://apps.telecom.example/appmobile/v7.8/backend/web//rechargeCarte.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    ((MenuActivity) mContext).showLoading();
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String responseStr = new String(response);
                        JSONObject jsonRes = new JSONObject(responseStr);
                        // A missing "success" throws and skips both layouts, but the loader is
                        // still hidden after the try block.
                        if (jsonRes.getBoolean("success")) {
                            // On success the list is hidden and the result layout turns green; its
                            // terminer button goes to MonCompteFragment.
                            layoutRechargerTypeRecharge.setVisibility(View.GONE);
                            layoutRechargerCarteAGratterSmsSend.setVisibility(View.VISIBLE);

                            ((TextView)mView.findViewById(R.id.title_header)).setBackgroundColor(getResources().getColor(R.color.green));
                            ((TextView)mView.findViewById(R.id.title_header)).setText(getString(R.string.recharger_sms_send_header));
                            ((TextView)mView.findViewById(R.id.description)).setText(getString(R.string.recharger_sms_send_body));
                            ((TextView)mView.findViewById(R.id.terminer)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((MenuActivity)mContext).switchContentMenuWithoutToggle(MonCompteFragment.newInstance("false"));
                                }
                            });

                            // back button on sms send layout
                            V4PromotionFragment.this.getView().setFocusableInTouchMode(true);
                            V4PromotionFragment.this.getView().requestFocus();
                            V4PromotionFragment.this.getView().setOnKeyListener(new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View v, int keyCode, KeyEvent event) {

                                    if (event.getAction() == KeyEvent.ACTION_UP) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            ((MenuActivity)mContext).switchContentMenuWithoutToggle(MonCompteFragment.newInstance("false"));
                                              return true;
                                        }
                                    }
                                    return false;
                                }
                            });

                            ((ImageView)mView.findViewById(R.id.menuImageViewback)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((MenuActivity)mContext).switchContentMenuWithoutToggle(MonCompteFragment.newInstance("false"));
                                }
                            });

                        } else {

                            // On a refused recharge the header turns red and shows the server's
                            // "message"; terminer brings back the list so another promotion can be
                            // tried.
                            layoutRechargerTypeRecharge.setVisibility(View.GONE);
                            layoutRechargerCarteAGratterSmsSend.setVisibility(View.VISIBLE);

                            ((TextView)mView.findViewById(R.id.title_header)).setBackgroundColor(getResources().getColor(R.color.redColor));
                            ((TextView)mView.findViewById(R.id.title_header)).setText(getString(R.string.recharger_sms_send_header_error));
                            ((TextView)mView.findViewById(R.id.description)).setText(jsonRes.optString("message"));
                            ((TextView)mView.findViewById(R.id.terminer)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    layoutRechargerCarteAGratterSmsSend.setVisibility(View.GONE);
                                    layoutRechargerTypeRecharge.setVisibility(View.VISIBLE);
                                }
                            });

                            // back button on sms send failed layout
                            V4PromotionFragment.this.getView().setFocusableInTouchMode(true);
                            V4PromotionFragment.this.getView().requestFocus();
                            V4PromotionFragment.this.getView().setOnKeyListener(new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View v, int keyCode, KeyEvent event) {

                                    if (event.getAction() == KeyEvent.ACTION_UP) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {

                                            if(layoutRechargerCarteAGratterSmsSend.getVisibility() == View.VISIBLE){
                                                layoutRechargerCarteAGratterSmsSend.setVisibility(View.GONE);
                                                layoutRechargerTypeRecharge.setVisibility(View.VISIBLE);
                                                return true;
                                            }
                                            getActivity().getSupportFragmentManager().popBackStack();
                                            if (bundle.containsKey("mode") && bundle.getString("mode").equals("carte_a_gratter"))
                                                return true;
                                            if (mRechargerFragment != null)
                                                return true;
                                        }

                                    }
                                    return false;
                                }
                            });

                            ((ImageView)mView.findViewById(R.id.menuImageViewback)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The back image follows the same toggle: it closes the result
                                    // layout first and pops the back stack only when that layout
                                    // is already hidden.
                                    if(layoutRechargerCarteAGratterSmsSend.getVisibility() == View.VISIBLE){
                                        layoutRechargerCarteAGratterSmsSend.setVisibility(View.GONE);
                                        layoutRechargerTypeRecharge.setVisibility(View.VISIBLE);
                                    }else{
                                        getActivity().getSupportFragmentManager().popBackStack();
                                        if (bundle.containsKey("mode") && bundle.getString("mode").equals("carte_a_gratter"))
                                            return;
                                    }
                                }
                            });


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((MenuActivity) mContext).hideLoading();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // As in init, an answer that arrives after removal is dropped; onDetach has
                    // already hidden the loader.
                    if (!isAdded()) {
                        return;
                    }
                    ((MenuActivity) mContext).hideLoading();
                    e.printStackTrace();
                    // A failed request keeps the list on screen and shows a generic error dialog.
                    new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error)).show();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }



    /**
     * The back image acts only while the promotion list is visible, passing the press to the
     * activity. RechargerParCarteAGratter later replaces this listener.
     */
    public void handleClickBackButton () {
        ((ImageView) mView.findViewById(R.id.menuImageViewback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(layoutRechargerTypeRecharge.getVisibility() == View.VISIBLE){
                    getActivity().onBackPressed();
                }

            }
        });
    }
    /**
     * Runs on every resume, so it also replaces any key listener set after a card recharge result
     * if the fragment resumes again.
     */
    @Override
    public void onResume() {
        super.onResume();
        Bundle myBundle = new Bundle();
        String loc = "Fr";
        if(Utils.loadLocale(getActivity()).equals("ar"))
            loc = "Ar";
        myBundle.putString("Langue",""+loc);

        // Reports which recharge type screen was seen, split by whether the recharge is for a
        // relative.
        if (isProche) {
            Utils.trackView(getActivity(), "type_recharge_pour_proche", myBundle);
        } else {
            Utils.trackView(getActivity(), "choix_type_recharge", myBundle);
        }

        /*
         * intercepts the hardware back key while the recharge type list is shown
         * */
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // The handler returns false even after calling onBackPressed, so the key event is
                // never marked as consumed.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if(layoutRechargerTypeRecharge.getVisibility() == View.VISIBLE){
                            getActivity().onBackPressed();
                        }


                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Builds a new values list on each call. For example, with isFromPromo true and entries whose
     * "occasionnel" are 1, 0 and 1, two rows are shown, and positions 0 and 1 map to entries 0 and
     * 2.
     */
    private void parseAndDisplayJsonArray (JSONArray promotions){
        try {
            values = new ArrayList<JSONObject>();
            values.clear();
            for (int i = 0; i < promotions.length(); i++) {
                if (isFromPromo) {
                    // An entry without an integer "occasionnel" throws, and the catch below then
                    // skips setting the adapter.
                    if (promotions.getJSONObject(i).getInt("occasionnel") == 1)
                        values.add(promotions.getJSONObject(i));
                } else values.add(promotions.getJSONObject(i));
            }

            // The empty panel appears only in promo mode; an empty unfiltered list just shows no
            // rows.
            if (values.size() == 0 && isFromPromo)
                mView.findViewById(R.id.balanceNullLL).setVisibility(View.VISIBLE);

            // The adapter receives the same list object, which keeps row positions aligned with
            // the indices of values.
            RechargerMontantAdapter adapter = new RechargerMontantAdapter(getActivity(), values);

            mListView.setAdapter(adapter);

        } catch (Exception e) {

        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }
}
