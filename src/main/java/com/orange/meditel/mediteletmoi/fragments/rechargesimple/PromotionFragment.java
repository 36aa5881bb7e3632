/*
 * Shows recharge promotions fetched from a backend and opens a card-payment recharge screen for
 * the one the user taps. init reads the arguments, wires the list click handler and, when online,
 * posts the token, phone number and culture. The response handler fills the shared values list,
 * and the click handler later reads that list by position. When isFromPromo is set, only entries
 * whose occasionnel is 1 are kept, and the newest "updated" time among them is kept in shared
 * preferences; otherwise every entry is listed and the header and promotions frame are hidden.
 * onResume routes the back key and the header back icon to the dashboard.
 */
package com.orange.meditel.mediteletmoi.fragments.rechargesimple;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.PromotionsAdapter;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionFragment extends BaseFragment {
    com.loopj.android.http.AsyncHttpClient mAsyncHttpClient;
    private Context mContext;
    private View mView;
    private Bundle bundle;
    /**
     * Rows behind the list adapter, rebuilt on each successful response; it stays null until a
     * response is parsed, and the click handler indexes it with the adapter position, so both must
     * hold the same rows in the same order.
     */
    ArrayList<JSONObject> values;
    private ListView mListView;
    private LinearLayout contentHeadLinearLayout, llVerifyConnexion;
    private boolean isForFriend, isFromPromo;
    private String numTelClient = "";
    private TextView headTextView;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_promotion, container, false);
        mContext = getActivity();
        Utils.setStatusBarColorBlack(getActivity());
        // Returning true consumes every touch on the root view, so taps do not fall through to
        // views beneath this fragment.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        init();
        return mView;
    }
    public void backPressed() {
        getActivity().onBackPressed();
    }
    public void handleClickBackButton() {
        final ImageView menuImageViewback = (ImageView) mView.findViewById(R.id.menuImageViewback);
        menuImageViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("menuImageViewback","PromotionFragment clicked");
                Utils.backToDashboard(getActivity(),false);
            }
        });
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isFromPromo is already set here because init runs inside onCreateView, which precedes
        // this callback; the header text set in init is replaced with the promotions title.
        if (isFromPromo) {
            setTextHead(getString(R.string.promotions_title_header));
            try {
                // Tracking errors are swallowed so that a tracker failure cannot stop the screen
                // from showing.
                MenuActivity.myNewTracker.trackView("MonCompte/PromotionsEnCours");
            }catch(Exception e){}
        }
    }
    private void init() {
        this.bundle = getArguments();
        // getArguments must not be null; a missing boolean reads as false and a missing
        // numTelClient as null.
        this.isForFriend = bundle.getBoolean("isForFriend");
        this.isFromPromo = bundle.getBoolean("isFromPromo");
        this.numTelClient = bundle.getString("numTelClient");
        // Outside the promotions entry point the fragment's own header and promotions frame are
        // hidden, leaving only the list area.
        if (!isFromPromo) {
            mView.findViewById(R.id.head).setVisibility(View.GONE);
            mView.findViewById(R.id.frame_promotions).setVisibility(View.GONE);
        }else{
            setTextHead(getString(R.string.mon_compte_promo));

        }
        mListView = (ListView) mView.findViewById(R.id.mListView);
        contentHeadLinearLayout = (LinearLayout) mView.findViewById(R.id.contentHead);
        llVerifyConnexion = (LinearLayout) mView.findViewById(R.id.ll_verify_connexion);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                try {
                    if (isFromPromo) {
                        try {
                            // Kept in its own try so that a tracking failure does not block
                            // opening the recharge screen.
                            MenuActivity.myNewTracker.trackView("MonCompte/PromotionsEnCours/" + (values.get(position).getString("nom")));
                        }catch (Exception e){}
                    }
                    // If list_amounts, id or nom is missing, the JSONException skips the rest of
                    // this block, so no recharge fragment is added.
                    args.putString("balances", values.get(position).getJSONArray("list_amounts").toString());
                    // The new fragment receives this fragment in its constructor; arguments carry
                    // the amounts as a JSON string and mark the flow as a promotion.
                    RechargerParCarteBancaire2Fragment fragment = new RechargerParCarteBancaire2Fragment(PromotionFragment.this);
                    args.putBoolean("isPromotion", true);
                    args.putString("idPromotion", values.get(position).getString("id"));
                    args.putString("nameRecharging", values.get(position).getString("nom"));
                    fragment.setArguments(args);
                    // The recharge screen is placed in contentBPromo, a container inside this
                    // fragment's own layout.
                    Utils.addFragment(getActivity(), fragment, R.id.contentBPromo);
                    // Track the promo name
                    Bundle bundle=new Bundle();
                    bundle.putString("nom_promo",""+values.get(position).getString("nom"));
                    bundle.putString("Langue",""+(Utils.loadLocale(getActivity()).equals("ar")?"Ar":"Fr"));
                    Utils.trackEvent(mContext,"selectionner_promo",bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Offline path: the title is replaced, the list container is hidden and a retry panel is
        // shown whose button just goes back.
        if (!Utils.isOnline(mContext)) {
            ((TextView) mView.findViewById(R.id.promotions_title_frame)).setText(getString(R.string.promotions_title_verify_connexion));
            ((RelativeLayout) mView.findViewById(R.id.contentBPromo)).setVisibility(View.GONE);
            llVerifyConnexion.setVisibility(View.VISIBLE);
            ((TextView)mView.findViewById(R.id.verify_connexion)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        } else {
            // Any locale other than "ar" is sent as "fr".
            final String locale=((Utils.loadLocale(getActivity()).equals("ar")) ? "ar" : "fr" );
            mAsyncHttpClient = HttpClient.getClient(mContext);
            final RequestParams params = new RequestParams();
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            params.put("numTelClient", numTelClient);
            params.put("culture", locale);
            // A second connectivity check; if it fails, an information dialog is shown instead of
            // posting.
            if (Utils.isNetworkAvailable(mContext)) {
                mAsyncHttpClient.post("https://apps.example/app/v7.8/backend/web/rechargePromotion.php", params, new com.loopj.android.http.AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        // mContext is cast to MenuActivity here and in the other callbacks, so the
                        // host activity must be a MenuActivity.
                        super.onStart();
                        ((MenuActivity) mContext).showLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.i("BaseFragment", "onSuccess");
                        // The response can arrive after the fragment has left its activity;
                        // without this check getActivity and getString calls below would have no
                        // activity to use.
                        if (isAdded()) {
                            String result = new String(responseBody);
                            // When this returns true, nothing more is done with the response.
                            if (Services.TraitDisconnect(PromotionFragment.this.getActivity(), result)) {
                                return;
                            }
                            ((MenuActivity) mContext).hideLoading();
                            if (isAdded()) {
                                try {
                                    // A failed response with code "331" marks the session expired,
                                    // stores its message and disconnects; if "code" is absent,
                                    // getString throws, the catch logs it and the generic failure
                                    // check below runs instead.
                                    if (!new JSONObject(result).optBoolean("success") && new JSONObject(result).getString("code").equals("331")) {
                                        Data.SessionExpired = true;
                                        Data.SessionExpiredMessage = new JSONObject(result).getString("message");
                                        Data.isPupDeconnexion = true;
                                        Services.DisconnectApp(mContext);
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Any other unsuccessful response shows its message in a toast
                                    // and stops before the list is touched.
                                    if (!new JSONObject(result).optBoolean("success")) {
                                        Toast.makeText(getActivity(), new JSONObject(result).getString("message"), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    JSONObject json = new JSONObject(result);
                                    JSONArray tabPromis = json.getJSONArray("promotions");
                                    values = new ArrayList<JSONObject>();
                                    values.clear();
                                    for (int i = 0; i < tabPromis.length(); i++) {
                                        if (isFromPromo) {
                                            // A missing occasionnel field throws and aborts the
                                            // whole loop, so no adapter is set for that response.
                                            if (tabPromis.getJSONObject(i).getInt("occasionnel") == 1) {
                                                values.add(tabPromis.getJSONObject(i));
                                                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                                                // On first use the value is stored only if it parses
                                                // with the dd/MM/yyyy HH:mm pattern; afterwards it
                                                // is replaced only by a strictly later time, so the
                                                // preference ends up holding the latest parseable
                                                // update among the kept promotions.
                                                if (Utils.getFromSharedPreferences("NUM_DATE_PROMO_VISI", mContext) == null) {
                                                    try {
                                                        formatter.parse(tabPromis.getJSONObject(i).getString("updated"));
                                                        Utils.saveSharedPreferences("NUM_DATE_PROMO_VISI", tabPromis.getJSONObject(i).getString("updated"), mContext);

                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {

                                                    try {
                                                        Date date1 = formatter.parse(Utils.getFromSharedPreferences("NUM_DATE_PROMO_VISI", mContext));
                                                        Date date2 = formatter.parse(tabPromis.getJSONObject(i).getString("updated"));
                                                        if (date1.before(date2)) {
                                                            Utils.saveSharedPreferences("NUM_DATE_PROMO_VISI", tabPromis.getJSONObject(i).getString("updated"), mContext);
                                                        }
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }

                                                }

                                            }

                                        } else {
                                            values.add(tabPromis.getJSONObject(i));
                                        }
                                    }
                                    // With nothing to show in the promotions view, the empty-state
                                    // layout is made visible; the adapter is still set, with an
                                    // empty list.
                                    if (values.isEmpty()) {
                                        if (isFromPromo)
                                            mView.findViewById(R.id.balanceNullLL).setVisibility(View.VISIBLE);
                                    }

                                    final PromotionsAdapter adapter = new PromotionsAdapter(getActivity(), values);
                                    mListView.setAdapter(adapter);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        ((MenuActivity) mContext).hideLoading();

                        // The loading indicator is hidden first; the failure is only logged and no
                        // adapter is set.
                        error.printStackTrace();

                    }
                });
            } else {
                InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
                dialog.show();
            }



        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle=new Bundle();
        bundle.putString("Langue",""+(Utils.loadLocale(getActivity()).equals("ar")?"Ar":"Fr"));
        // Every resume records a view event tagged with the current language.
        Utils.trackView(mContext,"promos_en_cours",bundle);
        ((MenuActivity) getActivity()).disableMenu();
        // The root view must be focusable and focused for its key listener to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // Only the key release is handled, so one press triggers one return to the
                    // dashboard; the press itself returns false and is not consumed.
                    if ( event.getAction() == KeyEvent.ACTION_UP )
                    {
                        Utils.backToDashboard(getActivity(),false);
                        return true;
                    }
                }

                return false;
            }
        } );
        // Rebinds the header back icon on each resume, replacing any earlier listener.
        handleClickBackButton();
        
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        // Hides the loading indicator in case a request is still pending when the fragment leaves
        // its activity.
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();

    }

}
