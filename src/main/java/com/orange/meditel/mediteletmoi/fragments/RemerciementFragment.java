/*
 * Shows the fragment_remerciement layout with a blue status bar and the side menu disabled. Its
 * "suivant" button replaces the content with a TutorielFragment tagged "tutorial" that receives
 * false under "state". Detaching hides the loading indicator.
 */
package com.orange.meditel.mediteletmoi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeButton;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class RemerciementFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_remerciement, container, false);

    }

    @Override
    public void onViewCreated(final View mView, Bundle savedInstanceState) {
        super.onViewCreated(mView, savedInstanceState);
        // onCreateView returns the inflated view without storing it, so the inherited mView field
        // is set here before the button lookup below reads it.
        this.mView = mView;
        Utils.setStatusBarColorBlue(getActivity());
        ((MenuActivity) getActivity()).disableMenu();
        OrangeButton suivant = (OrangeButton) this.mView.findViewById(R.id.suivant);
        suivant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TutorielFragment tFragment = new TutorielFragment();

                Bundle args = new Bundle();
                args.putBoolean("state", false);
                tFragment.setArguments(args);

                ((MenuActivity) getActivity()).switchContentMenu(tFragment, "tutorial");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Hides any loading indicator still showing in MenuActivity when this fragment leaves the
     * activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        ((MenuActivity) getActivity()).hideLoading();

    }
}
