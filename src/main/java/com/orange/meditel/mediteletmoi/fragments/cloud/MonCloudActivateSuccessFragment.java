/*
 * Shows a confirmation screen after a cloud option has been activated, with the server message
 * passed in the fragment arguments under "messageSuccess" as its subtitle. onCreateView inflates
 * the layout and fills it through init. onResume then attaches the back key and back image
 * listeners, since both need the inflated view. The hardware back key, the header back image and
 * the finish button all lead to the same place: the activity content is replaced by
 * MonCompteFragment.newInstance("false").
 */
package com.orange.meditel.mediteletmoi.fragments.cloud;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class MonCloudActivateSuccessFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Subtitle text supplied by the screen that opened this one; it is read once in init.
     */
    private String mMessageSuccess;

    private OrangeTextView tvSubTitle;
    private OrangeTextView tvCloudTeminer;

    public MonCloudActivateSuccessFragment() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable in touch mode and hold focus, otherwise its key listener
        // never receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
                                       @Override
                                       public boolean onKey(View v, int keyCode, KeyEvent event) {
                                           // Only the key release is acted on; the press returns
                                           // false, so each back press navigates once.
                                           if(event.getAction() == KeyEvent.ACTION_UP ) {
                                               if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                   ((MenuActivity) getActivity()).switchContent(MonCompteFragment.newInstance("false"));
                                                   // Returning true consumes the release, so the
                                                   // activity does not also handle the same back press.
                                                   return true;
                                               }
                                               else {
                                                   return false;
                                               }
                                           }
                                           else {
                                               return false;
                                           }
                                       }
                                   }
        );
        // Called from onResume, after onCreateView has assigned mView, which handleClickBackButton
        // reads.
        handleClickBackButton();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_mon_cloud_activate_success, container, false);

        init();

        return mView;
    }

    private void init() {
        // Requires the caller to have set arguments on this fragment before it is shown.
        mMessageSuccess = this.getArguments().getString("messageSuccess");

        //Header title
        ((OrangeTextView) mView.findViewById(R.id.headTextView)).setText(getString(R.string.cloud_header_title));

        Utils.setStatusBarColorBlack(getActivity());

        tvSubTitle = (OrangeTextView) mView.findViewById(R.id.tv_cloud_sub_header);
        tvSubTitle.setText(""+mMessageSuccess);

        tvCloudTeminer = (OrangeTextView) mView.findViewById(R.id.cloud_btn_terminer);

        // The fragment itself is the listener; onClick dispatches on the view id.
        tvCloudTeminer.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the finish button is registered with this listener, so the default branch does
        // nothing.
        switch (v.getId()) {

            case R.id.cloud_btn_terminer:
                ((MenuActivity)getActivity()).switchContent(MonCompteFragment.newInstance("false"));
                break;

            default:
                break;
        }

    }



    //Click on back button
    private void handleClickBackButton() {
        // The inflated layout must contain the header back image, or the cast and listener call
        // fail.
        ImageView backButton = (ImageView) mView.findViewById(R.id.menuImageViewback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity)getActivity()).switchContent(MonCompteFragment.newInstance("false"));
            }
        });
    }


    @Override
    public void onDetach() {
        // Hides any loading overlay the activity still shows once this screen leaves.
        super.onDetach();

        ((MenuActivity)getActivity()).hideLoading();
    }
}
