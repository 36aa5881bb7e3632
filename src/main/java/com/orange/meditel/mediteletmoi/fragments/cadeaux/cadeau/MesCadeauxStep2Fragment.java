/*
 * Shows the outcome of a gift request as either a success or a failure panel, configured entirely
 * from the fragment arguments. onCreate stores the activity, then onCreateView inflates the layout
 * and runs init, which reads the arguments, applies optional gold styling and sets up the share
 * button. The OK button, the close icon and the hardware back key all open MonCompteFragment. The
 * retry button instead pops the back stack to return to the previous screen.
 */
package com.orange.meditel.mediteletmoi.fragments.cadeaux.cadeau;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class MesCadeauxStep2Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Chooses which panel init shows; it defaults to false, so a missing argument shows the
     * failure panel.
     */
    private boolean isSuccess;
    private Context mContext;

    private OrangeTextView okBtn, reessayer;
    private OrangeTextView mSuccessHeaderMessage;
    private OrangeTextView mFailureMessageHeader;
    private OrangeTextView mShare;
    OrangeTextView mainTitleTv;
    OrangeTextView actionBarTitleTv;
    private String headerTitle;

    private String message;
    private String title;
    private OrangeTextView confirmationTitle;
    RelativeLayout layoutSuccess;
    RelativeLayout layoutFailure;
    private ImageView headerBack;
    /**
     * Only the value 1 switches to the gold header image and background; any other value keeps the
     * layout defaults.
     */
    int isGold = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before onCreateView, because init needs this context for the gold colour and
        // the share action.
        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the back key's release is consumed; every other key event returns false and
                // is passed on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        handleClickBackButton();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_mes_cadeaux_step2, container, false);
        // init runs here because it needs both mView and the arguments; it expects getArguments()
        // to be non-null.
        init();
        return mView;
    }

    private void init() {
        headerTitle = getArguments().getString("header_label");
        isGold = getArguments().getInt("isGold");
        isSuccess = getArguments().getBoolean("isSuccess", false);
        // The title is the gifts string followed by the "du_vendredi" argument, or by nothing when
        // that argument is absent.
        title = getString(R.string.mes_cadeaux_title) + getArguments().getString("du_vendredi", "");
        message = getArguments().getString("message");
        if(isGold == 1) {
            ((ImageView)mView.findViewById(R.id.header_img)).setImageResource(R.drawable.ico_vendredi);
            ((FrameLayout)mView.findViewById(R.id.frame)).setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_gold_dark));
        }
        ((OrangeTextView)mView.findViewById(R.id.headTextView)).setText(getString(R.string.dash_cadeaux_details_title_bar));

        Utils.setStatusBarColorBlack(getActivity());

        mainTitleTv = mView.findViewById(R.id.confirmation_title);
        actionBarTitleTv = mView.findViewById(R.id.headTextView);
        layoutSuccess = mView.findViewById(R.id.layout_success);
        actionBarTitleTv.setText(headerTitle);
        mainTitleTv.setText(headerTitle);

        layoutSuccess = mView.findViewById(R.id.layout_success);
        layoutFailure = mView.findViewById(R.id.layout_failure);
        mSuccessHeaderMessage = mView.findViewById(R.id.success_header_message);
        okBtn = mView.findViewById(R.id.ok_button);
        mShare = mView.findViewById(R.id.share_btn);
        mFailureMessageHeader = mView.findViewById(R.id.failure_header_message);
        reessayer = mView.findViewById(R.id.reessayer);
        // Exactly one panel is visible, and the same "message" argument fills the header of
        // whichever panel is shown.
        if (isSuccess) {
            layoutSuccess.setVisibility(View.VISIBLE);
            layoutFailure.setVisibility(View.GONE);
            mSuccessHeaderMessage.setText(message);
        } else {
            layoutSuccess.setVisibility(View.GONE);
            layoutFailure.setVisibility(View.VISIBLE);
            mFailureMessageHeader.setText(message);
        }
        okBtn.setOnClickListener(this);
        reessayer.setOnClickListener(this);
        // The share button appears only when "shareIt" is exactly the string "true"; a missing
        // argument hides it.
        if ("true".equals(getArguments().getString("shareIt"))){
            mShare.setVisibility(View.VISIBLE);
            mShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share text is read from the arguments when the button is clicked, not
                    // when init runs.
                    Utils.shareContent(mContext, getArguments().getString("shareDescription"));
                }
            });
        } else {
            mShare.setVisibility(View.GONE);
        }

        headerBack = (ImageView) mView.findViewById(R.id.menuImageViewback);
        // Replaces the back arrow with a close icon, since this screen exits to the account page.
        headerBack.setImageResource(R.drawable.header_close_button_states);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickBackButton();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
                handleClickBackButton();
                break;
            // Retry pops this screen off the back stack, returning to the step that produced this
            // result.
            case R.id.reessayer:
                ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();

                break;
            default:
                break;
        }

    }

    /**
     * Every exit except retry replaces the content with a new MonCompteFragment built with
     * "false".
     */
    private void handleClickBackButton() {
        ((MenuActivity) mContext).switchContent(MonCompteFragment.newInstance("false"));
    }


    @Override
    public void onDetach() {
        // Hides any loading overlay that is still showing when the fragment detaches.
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }
}
