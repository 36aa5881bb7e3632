/*
 * Shows the details of one smartphone animation, fetched by id from the backend. newInstance
 * stores the id in the arguments, and onViewCreated reads it back, binds the views and calls
 * getData. getData posts culture, the getmUdid token and the id; on a 200 reply code it parses the
 * body and calls drawResult. drawResult fills the views and picks one of two layouts: without code
 * information, an action button opens the URL or a code gift screen depending on the type; with
 * code information, it shows the code, a button that opens the URL and a share button. A 331 code
 * flags the session as expired and disconnects the app, while other codes and failures show an
 * InfoDialog.
 */
package com.orange.meditel.mediteletmoi.fragments.animationsmartphone;



import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.AnimationSmartPhoneDetail;
import com.orange.meditel.mediteletmoi.model.Header;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class AnimationSmartPhoneDetailFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the animation id and onViewCreated reads it
     * back.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * The host activity, captured in onCreate; every cast to MenuActivity or FragmentActivity
     * below assumes the host is a MenuActivity, and any other host would throw ClassCastException.
     */
    private Context mContext;

    /**
     * Defaults to empty, so with no arguments the request is still sent, with an empty
     * animationId.
     */
    private String mAnimationId = "";
    /**
     * Set in getData just before drawResult runs; the click listeners read it later, so they act
     * on the last parsed detail.
     */
    private AnimationSmartPhoneDetail mAnimationSmartPhoneDetail;

    private ScrollView mContainerASPD;
    private OrangeTextView animationSPD_TopTitle;
    private OrangeTextView animationSPD_Title;
    private OrangeTextView animationSPD_SubTitle;
    private OrangeTextView animationSPD_Description;
    private OrangeTextView animationSPD_Action;
    private ImageView animationSPD_Picture;
    private OrangeTextView headerTitle;
    private OrangeTextView animationSPD_has_code_code;
    private OrangeTextView animationSPD_has_code_description;
    private OrangeTextView animationSPD_has_code_action;
    private OrangeTextView animationSPDShareCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    public static AnimationSmartPhoneDetailFragment newInstance(String animationId) {
        AnimationSmartPhoneDetailFragment fragment = new AnimationSmartPhoneDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, animationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.animation_smart_phone_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // The default "" also covers a bundle that lacks the key.
            mAnimationId = getArguments().getString(ARG_PARAM1, "");
        }
        mContainerASPD = mView.findViewById(R.id.container_SPD);
        headerTitle = mView.findViewById(R.id.headTextView);
        animationSPD_TopTitle = mView.findViewById(R.id.animation_SPD_top_title);
        animationSPD_Title = mView.findViewById(R.id.animation_SPD_title);
        animationSPD_SubTitle = mView.findViewById(R.id.animation_SPD_subtitle);
        animationSPD_Description = mView.findViewById(R.id.animation_SPD_description);
        animationSPD_Action = mView.findViewById(R.id.animation_SPD_action);
        animationSPD_Picture = mView.findViewById(R.id.animation_SPD_picture);
        animationSPD_has_code_code = mView.findViewById(R.id.animation_SPD_has_code_code);
        animationSPD_has_code_description = mView.findViewById(R.id.animation_SPD_has_code_description);
        animationSPD_has_code_action = mView.findViewById(R.id.animation_SPD_has_code_action);
        animationSPDShareCode= mView.findViewById(R.id.share_btn);
        // Back pops the activity's fragment back stack and returns to the screen that pushed this
        // one.
        view.findViewById(R.id.menuImageViewback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
            }
        });

        // The request starts only after every view is bound, because the reply handler and
        // drawResult write to these fields.
        getData();
    }

    //this methode is used to get data from service and check the status code
    private void getData() {

        // Without a network no request is made and only a dialog is shown; drawResult is not
        // called, so mContainerASPD keeps its layout visibility.
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            AsyncHttpClient asyncHttpClient = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            // Any locale other than "ar", for example "en", is sent as "fr".
            params.put("culture", Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr");
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            params.put("animationId", mAnimationId);
            // Timeout in milliseconds: 240000 ms is four minutes.
            asyncHttpClient.setTimeout(240000);
            asyncHttpClient.post("https://apps.example/app/api/backend/v7.8/animation/detail", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                    ((MenuActivity) mContext).hideLoading();
                    // The header is parsed from the full body first, and its label becomes the
                    // screen title even when the code is an error.
                    Header header = Header.parse(new String(responseBody));
                    headerTitle.setText(header.getLabelHeader());
                    // Prefixing "" turns the code into a string whatever its type, so a code of
                    // 331 compares as "331". This code marks an expired session: the flag and
                    // message are stored in Data before Services.DisconnectApp runs, and nothing
                    // is drawn.
                    if ("331".equals("" + header.getCode())) {
                        Data.SessionExpired = true;
                        Data.SessionExpiredMessage = header.getMessage();
                        Services.DisconnectApp(mContext);
                        ((MenuActivity) mContext).hideLoading();
                        return;
                    }
                    if ("200".equals("" + header.getCode())) {
                        // The same body is parsed a second time as the full detail. drawResult
                        // relies on headerTitle having been set above, since it copies that text.
                        mAnimationSmartPhoneDetail = AnimationSmartPhoneDetail.parse(new String(responseBody));
                        drawResult();
                    } else {
                        // Any code other than 200 or 331 shows the server's own message in a
                        // dialog.
                        new InfoDialog(mContext, R.style.FullHeightDialog, header.getMessage()).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                    ((MenuActivity) mContext).hideLoading();
                    // Network or HTTP failures show a generic error string instead of a server
                    // message.
                    new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();
                }
            });
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }

    }

    //this methode is used to draw data from service
    private void drawResult() {
        // The container is revealed only here. The three code views start hidden, so only the
        // branch below decides their visibility.
        mContainerASPD.setVisibility(View.VISIBLE);
        animationSPD_has_code_code.setVisibility(View.GONE);
        animationSPD_has_code_description.setVisibility(View.GONE);
        animationSPD_has_code_action.setVisibility(View.GONE);

        // Copies the title that getData set from the reply header.
        animationSPD_TopTitle.setText(headerTitle.getText().toString());
        animationSPD_Title.setText(mAnimationSmartPhoneDetail.getTitle());
        animationSPD_SubTitle.setText(mAnimationSmartPhoneDetail.getSubTitle());
        animationSPD_Description.setText(mAnimationSmartPhoneDetail.getDescription());
        animationSPD_Action.setText(mAnimationSmartPhoneDetail.getTextButton());
        // Glide loads the picture URL asynchronously into the image view.
        Glide.with(mContext).load(mAnimationSmartPhoneDetail.getPicture()).into(animationSPD_Picture);

        // Without code information the main action button is used. With it, the code, its
        // description, its own action and the share button replace that button.
        if (mAnimationSmartPhoneDetail.getCodeInformations() == null) {
            // Only the exact string "0" hides the button; null or any other value, such as "1",
            // shows it.
            if (mAnimationSmartPhoneDetail.getShowButtonToGetCode() != null && "0".equals(mAnimationSmartPhoneDetail.getShowButtonToGetCode())) {
                animationSPD_Action.setVisibility(View.GONE);
            } else {
                animationSPD_Action.setVisibility(View.VISIBLE);
            }

            animationSPD_Action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String language = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";
                    Bundle params = new Bundle();
                    // Analytics parameters: the subscription segment and the same ar/fr language
                    // sent with the request.
                    params.putString("Segment", "" + ClientMeditel.sharedInstance().getmAbonnement());
                    params.putString("Langue", "" + language);
                    // A type of "normal", in any letter case, tracks the shop event and opens the
                    // detail URL through Utils.handelExternalActions. Every other type, including
                    // null, tracks the voucher event and pushes
                    // AnimationSmartPhoneCodeGiftFragment with that URL into content_frame.
                    if("normal".equalsIgnoreCase(mAnimationSmartPhoneDetail.getType())){
                        Utils.trackEvent(mContext, "accéder_a_la_boutique", params);
                        // in case of normal animation
                        Utils.handelExternalActions((FragmentActivity) mContext, mAnimationSmartPhoneDetail.getUrl(),"");
                    }
                    else {
                        Utils.trackEvent(mContext, "récupérer_mon_voucher",  params);
                        Utils.switchFragment((FragmentActivity) mContext, AnimationSmartPhoneCodeGiftFragment.newInstance(mAnimationSmartPhoneDetail.getUrl()), AnimationSmartPhoneCodeGiftFragment.class.toString(), R.id.content_frame, true, true, false);
                    }
                }
            });
        } else {
            animationSPDShareCode.setVisibility(View.VISIBLE);

            animationSPD_Action.setVisibility(View.GONE);
            animationSPD_has_code_code.setVisibility(View.VISIBLE);
            animationSPD_has_code_description.setVisibility(View.VISIBLE);
            animationSPD_has_code_action.setVisibility(View.VISIBLE);

            animationSPD_has_code_code.setText(mAnimationSmartPhoneDetail.getCodeInformations().getCode());
            animationSPD_has_code_description.setText(mAnimationSmartPhoneDetail.getCodeInformations().getDescription());
            animationSPD_has_code_action.setText(mAnimationSmartPhoneDetail.getCodeInformations().getTextButton());

            //Handel external action
            animationSPD_has_code_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail's own URL, the same one the normal-type action uses, not
                    // anything from the code information.
                    Utils.handelExternalActions((FragmentActivity) mContext, mAnimationSmartPhoneDetail.getUrl(),"");
                }
            });

            animationSPDShareCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code is formatted into the text_share_content string before being handed
                    // to Utils.shareContent.
                    Utils.shareContent(mContext, getString(R.string.text_share_content, mAnimationSmartPhoneDetail.getCodeInformations().getCode()));
                }
            });
        }
    }

    @Override
    public void onDetach() {
        // Hides the loader in case the fragment detaches while getData's request is still pending
        // and no handler has hidden it yet.
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }
}
