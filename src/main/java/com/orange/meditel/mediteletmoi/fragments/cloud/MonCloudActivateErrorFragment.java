/*
 * Shows a cloud option activation failure, displaying the error text passed in the arguments under
 * "messageError" below a fixed header. The finish button, the back icon and the hardware back key
 * each pop one back stack entry. Detaching hides the host activity's loading indicator.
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
import com.orange.meditel.mediteletmoi.utils.Utils;

public class MonCloudActivateErrorFragment extends BaseFragment implements View.OnClickListener {

    private OrangeTextView tvCloudTeminer;
    private String messageError ;
    private OrangeTextView tvSubTitle ;

    /**
     * Back handling is installed on every resume because it needs the inflated view. Focusing the
     * root view lets the key listener see the back key, which is acted on only at ACTION_UP; other
     * keys return false.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP){
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // handle back button
                        getFragmentManager().popBackStack();
                        return true;

                    }
                }
                return false;
            }
        });
        handleClickBackButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_mon_cloud_activate_error, container, false);
        init();
        return mView;
    }
    /**
     * Requires an arguments bundle; the activation screen supplies one holding the server's
     * description.
     */
    private void init() {
        messageError = getArguments().getString("messageError");
        OrangeTextView headtext = (OrangeTextView) mView.findViewById(R.id.headTextView);
        headtext.setText(getString(R.string.cloud_header_title));
        Utils.setStatusBarColorBlack(getActivity());
        tvSubTitle = (OrangeTextView) mView.findViewById(R.id.tv_cloud_sub_header);
        tvSubTitle.setText("" + messageError);
        tvCloudTeminer = (OrangeTextView) mView.findViewById(R.id.cloud_btn_terminer);
        tvCloudTeminer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the finish button registers this listener, so any other id falls through without
        // effect.
        switch (v.getId()) {
            case R.id.cloud_btn_terminer:
                getFragmentManager().popBackStack();
                break;
        }
    }

    private void handleClickBackButton() {
        ImageView backbutton = (ImageView) mView.findViewById(R.id.menuImageViewback);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getFragmentManager().popBackStack();
            }
        });
    }
    @Override
    public void onDetach() {
        // Assumes the host is the menu activity.
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }
}
