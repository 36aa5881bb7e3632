/*
 * Shows the confirmation screen that MonCloudFragment opens after a successful option
 * deactivation, with the header message of the server reply (passed as "messageSuccess") as its
 * subtitle. The view is built in onCreateView via init, and onResume adds the key and back image
 * listeners to it. Every way out, whether the back key, the header back image or the finish
 * button, replaces the content with MonCompteFragment.newInstance("false") rather than returning
 * to the option list.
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

public class MonCloudDesactivationSuccessFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Text placed in the arguments by MonCloudFragment after the delete request succeeded.
     */
    private String mMessageSuccess;

    private OrangeTextView tvSubTitle;
    private OrangeTextView tvCloudTeminer;

    public MonCloudDesactivationSuccessFragment() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus in touch mode is what lets the root view's key listener see the hardware back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
                                       @Override
                                       public boolean onKey(View v, int keyCode, KeyEvent event) {
                                           // Key presses fall through with false; navigation
                                           // happens on the release only, once per press.
                                           if(event.getAction() == KeyEvent.ACTION_UP ) {
                                               if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                   ((MenuActivity) getActivity()).switchContent(MonCompteFragment.newInstance("false"));
                                                   // Consuming the event keeps the activity from also
                                                   // popping the back stack toward the option list.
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
        // Needs mView, which onCreateView sets before the first onResume.
        handleClickBackButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_mon_cloud_desactivation_success, container, false);

        init();

        return mView;
    }

    private void init() {
        // Requires arguments containing the message; MonCloudFragment always supplies them through
        // setArguments.
        mMessageSuccess = this.getArguments().getString("messageSuccess");

        //Header title
        ((OrangeTextView) mView.findViewById(R.id.headTextView)).setText(getString(R.string.cloud_header_title));

        Utils.setStatusBarColorBlack(getActivity());

        tvSubTitle = (OrangeTextView) mView.findViewById(R.id.tv_cloud_sub_header);
        tvSubTitle.setText(""+mMessageSuccess);

        tvCloudTeminer = (OrangeTextView) mView.findViewById(R.id.cloud_btn_terminer);

        // Clicks arrive in onClick below, which switches on the view id.
        tvCloudTeminer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the finish button uses this listener; any other id lands in default and is ignored.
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
        // The layout has to include the header back image for this lookup and cast to succeed.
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
        // Ensures the loading overlay shown during the delete request does not remain after
        // leaving.
        super.onDetach();
        ((MenuActivity)getActivity()).hideLoading();
    }
}
