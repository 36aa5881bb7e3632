/*
 * Lists smartphone animations fetched from the backend in a RecyclerView. onCreate prepares an
 * empty list, onCreateView logs a screen view for analytics, and onViewCreated binds the back
 * button and the adapter before calling getData. getData posts culture and token. A 200 reply code
 * is parsed into a new list that is passed to the adapter's refreshData, a 331 code marks the
 * session expired and disconnects the app, and other codes or failures show an InfoDialog. The
 * loading indicator shown during the request is hidden on reply, on failure or on detach.
 */
package com.orange.meditel.mediteletmoi.fragments.animationsmartphone;



import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.AnimationSmartPhoneAdapter;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.AnimationSmartPhone;
import com.orange.meditel.mediteletmoi.model.Header;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AnimationSmartPhoneFragment extends BaseFragment {


    private static final String ARG_PARAM1 = "param1";

    /**
     * Host activity captured in onCreate; the casts to MenuActivity assume that host.
     */
    private Context mContext;

    /**
     * Starts empty in onCreate so the adapter has a list before any reply; a 200 reply replaces it
     * with a newly parsed list.
     */
    private List<AnimationSmartPhone> mAnimationList;
    private AnimationSmartPhoneAdapter mAnimationSmartPhoneAdapter;

    private OrangeTextView headerTitle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mAnimationList = new ArrayList<>();
    }

    public static AnimationSmartPhoneFragment newInstance(String animationId) {
        AnimationSmartPhoneFragment fragment = new AnimationSmartPhoneFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, animationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any locale other than "ar" is tracked as "fr".
        final String language = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";
        Bundle paramsAg = new Bundle();
        paramsAg.putString("Segment", "" + ClientMeditel.sharedInstance().getmAbonnement());
        paramsAg.putString("Langue", "" + language);
        // Runs on every onCreateView call, so a view rebuilt after a return from the back stack is
        // tracked again.
        Utils.trackView(mContext, "afficher_liste_cadeaux_smartphone", paramsAg);
        return inflater.inflate(R.layout.animation_smart_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerTitle = mView.findViewById(R.id.headTextView);

        view.findViewById(R.id.menuImageViewback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
            }
        });

        RecyclerView animationNewsRecycler = view.findViewById(R.id.animation_smart_phone_recycler);
        animationNewsRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is built on the still-empty list, and getData fills it later.
        mAnimationSmartPhoneAdapter = new AnimationSmartPhoneAdapter(mContext, mAnimationList);
        animationNewsRecycler.setAdapter(mAnimationSmartPhoneAdapter);

        // Called only after the adapter exists, since a 200 reply calls refreshData on it.
        getData();
    }

    //this methode is used to get data from service and check the status code
    private void getData() {

        // With no network, no request is made and the list stays empty.
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            AsyncHttpClient asyncHttpClient = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            params.put("culture", Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr");
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            // Four-minute timeout, given in milliseconds.
            asyncHttpClient.setTimeout(240000);
            // Unlike the detail request, no animationId is sent here.
            asyncHttpClient.post("https://apps.example/app/api/backend/v7.8/animation/list", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                    ((MenuActivity) mContext).hideLoading();
                    Header header = Header.parse(new String(responseBody));
                    // The header label becomes the screen title before the code is checked.
                    headerTitle.setText(header.getLabelHeader());
                    // Code 331 marks the session as expired: the server message is kept in Data,
                    // the app is disconnected, and the list is not touched.
                    if ("331".equals("" + header.getCode())) {
                        Data.SessionExpired = true;
                        Data.SessionExpiredMessage = header.getMessage();
                        Services.DisconnectApp(mContext);
                        ((MenuActivity) mContext).hideLoading();
                        return;
                    }
                    if ("200".equals("" + header.getCode())) {
                        // A new list replaces the field and is handed to the adapter through
                        // refreshData.
                        mAnimationList = AnimationSmartPhone.parse(new String(responseBody));
                        mAnimationSmartPhoneAdapter.refreshData(mAnimationList);
                    } else {
                        new InfoDialog(mContext, R.style.FullHeightDialog, header.getMessage()).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                    ((MenuActivity) mContext).hideLoading();
                    // Failures show a generic error message rather than a server message.
                    new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();
                }
            });
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }

    }

    @Override
    public void onDetach() {
        // Hides the loader if the fragment detaches while a request is still pending.
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }
}
