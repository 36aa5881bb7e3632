/*
 * First step of changing the offer. It reads the msisdn and offer name arguments and sets the
 * line-type icon. It then posts the locale and the client's udid token to the price-plan consult
 * service. A success response is parsed into a CurrentOffer and a list of Offer models, which fill
 * a RecyclerView. Tapping an offer records a tracking event and opens MonOffreModifyStep2Fragment,
 * passing both models as parcelables. The activity's loading indicator is shown before the request
 * and hidden on the response paths and on detach. Back, by key or by button, returns to the
 * dashboard.
 */
package com.orange.meditel.mediteletmoi.fragments.monoffre;

import cz.msebera.android.httpclient.Header;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.Contact;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.MonOffreModifyStep1Adapter;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.CurrentOffer;
import com.orange.meditel.mediteletmoi.model.Forfait;
import com.orange.meditel.mediteletmoi.model.Offer;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonOffreModifyStep1Fragment extends BaseFragment {

    /**
     * Obtained from HttpClient.getClient each time getPlanTarifiaire sends a request.
     */
    private AsyncHttpClient mHTTPClient;
    private FragmentActivity mContext;
    private View mView;
    private RecyclerView mRecyclerViewOtherOffers;
    /**
     * Both stay null until a successful response is parsed; mCurrentOffer is then passed to step 2
     * whichever offer is tapped.
     */
    private List<Offer> mOffers;
    private ImageView mIconMonOffre;
    private OrangeTextView mMyOfferName;
    private OrangeTextView mTitleHeader;
    private CurrentOffer mCurrentOffer;
    private MonOffreModifyStep1Adapter mMonOffreMydifyStep1Adapter;
    private String offreNum;
    private String mNameOffer;


    /**
     * Creates a new Contact fragment.
     *
     * @return the new fragment
     */

    public static Contact newInstance() {
        Contact f = new Contact();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so this fragment needs setArguments before it
        // is added, as MonOffreFragment does.
        offreNum = getArguments().getString("msisdn");
        mNameOffer = getArguments().getString("offer_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_mon_offre_modify_step1, container, false);
        mContext = getActivity();
        mRecyclerViewOtherOffers = (RecyclerView) mView.findViewById(R.id.content_other_offers);
        mIconMonOffre = (ImageView) mView.findViewById(R.id.iv_mon_offre_icon);
        mMyOfferName = (OrangeTextView) mView.findViewById(R.id.mon_offre_actuelle);
        mTitleHeader = (OrangeTextView) mView.findViewById(R.id.title_header);
        mRecyclerViewOtherOffers.setLayoutManager(new LinearLayoutManager(getActivity()));
        if ("data".equals(ClientMeditel.sharedInstance().getmLineType())) {
            mIconMonOffre.setImageResource(R.drawable.mon_plan_data);
        } else if ("voice".equals(ClientMeditel.sharedInstance().getmLineType())) {
            mIconMonOffre.setImageResource(R.drawable.mon_plan_phone);
        } else if ("fixe".equals(ClientMeditel.sharedInstance().getmLineType())) {
            mIconMonOffre.setImageResource(R.drawable.mon_plan_fix);
        }

        // The request starts during view creation, and its result arrives asynchronously on the
        // callbacks below, which fill the views found above.
        getPlanTarifiaire();
        return mView;
    }

    private void populateList() {
        // The response can arrive after the fragment was removed; getString would throw when it is
        // not attached.
        if (!isAdded()) {
            return;
        }
        mTitleHeader.setText(getString(R.string.mon_offre_modify_step1_header));
        OrangeTextView tvMonOffreNum = (OrangeTextView) mView.findViewById(R.id.tv_mon_offre_num);
        tvMonOffreNum.setText(offreNum);
        // The current offer name shown here comes from the cached client profile, not from the
        // service response.
        if (Utils.loadLocale(mContext).equals("ar")) {
            mMyOfferName.setText(""+ClientMeditel.sharedInstance().getmTypeOffreAr());
        } else {
            mMyOfferName.setText(""+ClientMeditel.sharedInstance().getmTypeOffre());
        }

        mMonOffreMydifyStep1Adapter = new MonOffreModifyStep1Adapter(getActivity(), mOffers, mItemListener);
        mRecyclerViewOtherOffers.setAdapter(mMonOffreMydifyStep1Adapter);
    }

    /**
     * Initialized as a field, so it exists before populateList hands it to the adapter.
     */
    private MonOffreModifyStep1Adapter.OnItemClickListener mItemListener =
            new MonOffreModifyStep1Adapter.OnItemClickListener() {
                @Override
                public void onClick(Offer offer) {
                    Bundle params = new Bundle();
                    String loadLocale = Utils.loadLocale(mContext);
                    String lg = "" + (loadLocale.equals("ar") ? "Ar" : "Fr");
                    params.putString("Langue", lg);
                    params.putString("offre", offer.getmName());
                    // The phone number is added to the tracked event only outside guest mode.
                    if (!Utils.isGuestMode(mContext)) {
                        String msisdn = ClientMeditel.sharedInstance().getmNumTel();
                        params.putString("MSISDN", msisdn + "");
                    }
                    Utils.trackEvent(mContext, "clic_choix_offre", params);
                    MonOffreModifyStep2Fragment myFragment = new MonOffreModifyStep2Fragment();
                    Bundle args = new Bundle();
                    // Step 2 receives the offer name under "offreName", not the "offer_name" key
                    // this fragment reads.
                    args.putString("msisdn", "" + offreNum);
                    args.putString("offreName", "" + mNameOffer);
                    args.putParcelable("offer", offer);
                    args.putParcelable("currentOffer", mCurrentOffer);
                    myFragment.setArguments(args);
                    Utils.switchFragment(getActivity(), myFragment, MonOffreModifyStep2Fragment.class.toString(), R.id.content_frame, true, true, false);
                }
            };

    @Override
    public void onResume() {
        super.onResume();

        Bundle params = new Bundle();
        String loadLocale = Utils.loadLocale(getActivity());
        String lg = "" + (loadLocale.equals("ar") ? "Ar" : "Fr");

        params.putString("Langue", lg);

        String mTypeOffre =ClientMeditel.sharedInstance().getmTypeOffre();
        params.putString("plan tarifaire", ""+mTypeOffre);

        Utils.trackView(mContext, "afficher_liste_offres", params);
        ((MenuActivity) mContext).disableMenu();


        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Back, by key or by button, goes straight to the dashboard rather than to the previous
        // screen.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handleClickBackButton();
                    return true;
                } else {
                    return false;
                }
            }
        });

        /**
         * Back button returns to the dashboard
         */
        ((ImageView) mView.findViewById(R.id.menuImageViewback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClickBackButton();

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void handleClickBackButton() {
        Utils.backToDashboard(getActivity(), false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setTextHead(getString(R.string.mon_offre_modify_step1_title));
    }

    /**
     * ------------------------------------------------- Get the Data from the WS -------------------------------------------------
     */
    private void getPlanTarifiaire() {
        // Without network only a dialog is shown; no request is sent and the loading indicator is
        // never displayed.
        if (!Utils.isNetworkAvailable(mContext)) {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        } else {
            ((MenuActivity) mContext).showLoading();
            Bundle params = new Bundle();
            // The culture sent is "ar" for an Arabic locale and "fr" for every other locale.
            String loadLocale = "fr";
            if (Utils.loadLocale(getActivity()).equals("ar")) {
                loadLocale = "ar";
            }
            params.putString("Langue", "" + loadLocale);
            Utils.trackEvent(getActivity(), "valider_r\u00e9ception_solde", params);

            RequestParams mRequest = new RequestParams();
            mRequest.put("culture", loadLocale);
            mRequest.put("token", ClientMeditel.sharedInstance().getmUdid());

            mHTTPClient = HttpClient.getClient(mContext);
            mHTTPClient.post("https://backend.example/selfcare/api/backend/v7.8/account/price-plan/consult", mRequest, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] invalidResponse) {
                        try {
                            JSONObject mResult = new JSONObject(new String(invalidResponse));
                            String mCode = mResult.getJSONObject("header").getString("code");
                            // For "331", the global session-expired flag and message are set
                            // before Services.DisconnectApp is called.
                            if (mCode.equals("331")) {
                                Data.SessionExpired = true;
                                Data.SessionExpiredMessage = mResult.optJSONObject("header").optString("message");
                                Services.DisconnectApp(mContext);
                                ((MenuActivity) mContext).hideLoading();
                            } else if (mCode.equals("200")) {
                                parsePlanTarifiaire(mResult.getJSONObject("response"));
                                // populateList runs only once parsing has produced the offer list.
                                if (mOffers != null) {
                                    populateList();
                                }
                            } else if (mCode.equals("201")) {
                                // For "201", the header message is shown and confirming it
                                // navigates back.
                                new InfoDialog(mContext, R.style.FullHeightDialog,
                                        mResult.getJSONObject("header").optString("message"), new InfoDialog.InfoDialogListener() {
                                    @Override
                                    public void confirm() {
                                        getActivity().onBackPressed();
                                    }

                                    public void cancel() {

                                    }
                                }).show();
                            } else {
                                // For any other code, the header message is shown and the list
                                // stays empty.
                                new InfoDialog(mContext, R.style.FullHeightDialog,
                                        mResult.getJSONObject("header").optString("message")).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block hides the loading indicator after every branch,
                            // including a JSON failure, as long as the fragment is still attached.
                            if (getActivity() != null && isAdded())
                                ((MenuActivity) getActivity()).hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] invalidResponse, Throwable error) {
                        // On failure only the loading indicator is hidden; no message is shown.
                        if (getActivity() != null && isAdded())
                            ((MenuActivity) mContext).hideLoading();
                    }
                }
            );
        }
    }

    /**
     * Rebuilds both models on each call. Each entry of "offers" becomes one Offer in server order,
     * so two entries give a list of two. The root-level "description_cgu" is copied into every
     * offer.
     */
    private void parsePlanTarifiaire(JSONObject response) {
        mCurrentOffer = new CurrentOffer();
        mOffers = new ArrayList<>();
        mCurrentOffer.setmCodeSirio(response.optJSONObject("current_offer").optString("code_sirio"));
        mCurrentOffer.setmName(response.optJSONObject("current_offer").optString("name"));
        for (int i = 0; i < response.optJSONArray("offers").length(); i++) {
            Offer newOffer = new Offer();
            newOffer.setmName(response.optJSONArray("offers").optJSONObject(i).optString("name"));
            newOffer.setmLabel(response.optJSONArray("offers").optJSONObject(i).optString("label"));
            newOffer.setmCodeSirio(response.optJSONArray("offers").optJSONObject(i).optString("code_sirio"));
            newOffer.setmPrice(response.optJSONArray("offers").optJSONObject(i).optString("price"));
            newOffer.setmChangeFee(response.optJSONArray("offers").optJSONObject(i).optString("change_fee"));
            newOffer.setDetails(parseForfait(response.optJSONArray("offers").optJSONObject(i).optJSONArray("details")));
            newOffer.setmDescriptionCGU(response.optString("description_cgu"));
            newOffer.setmChangeFeeFormatted(response.optJSONArray("offers").optJSONObject(i).optString("change_fee_formatted"));
            mOffers.add(newOffer);
        }
    }

    /**
     * Turns each object of the "details" array into a Forfait in the same order; an empty array
     * gives an empty list.
     */
    private List<Forfait> parseForfait(JSONArray forfaits) {
        List<Forfait> listFooter = new ArrayList<>();
        for (int i = 0; i < forfaits.length(); i++) {
            Forfait forfait = new Forfait();
            forfait.setmTitle(forfaits.optJSONObject(i).optString("title"));
            forfait.setmIcon(forfaits.optJSONObject(i).optString("icon"));
            forfait.setmDescription(forfaits.optJSONObject(i).optString("description"));
            listFooter.add(forfait);
        }
        return listFooter;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }

}
