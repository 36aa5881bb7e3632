/*
 * Shows a one-screen notice about a new connection mode, with two buttons. "commencer" opens
 * ConnexionFragment with the back button turned off, and "plus tard" opens MonCompteFragment
 * created with "false". Both replace the content frame through Utils.switchFragment.
 */
package com.orange.meditel.mediteletmoi.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class OldModeConnexionFragment extends BaseFragment {
    private FragmentActivity mContext;
    private OrangeTextView textHtml, commencer,msgError,plusTard;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The tracker call is wrapped so any exception it throws is ignored and does not stop
            // the view being built.
            MenuActivity.myNewTracker.trackView("Tutoriel/Tutoriel");
        } catch (Exception e) {
        }
        mView= inflater.inflate(R.layout.fragment_old_mode_connexion, container, false);
        // mContext is set before init because the button listeners pass it to switchFragment.
        mContext = getActivity();
        init(mView);
        return mView;
    }

    private void init(View view){
        ((OrangeTextView) view.findViewById(R.id.headTextView)).setText("Mode de connexion");
        textHtml = (OrangeTextView)view.findViewById(R.id.text_html);
        commencer = (OrangeTextView)view.findViewById(R.id.commencer);
        plusTard = (OrangeTextView)view.findViewById(R.id.plus_tard);
        // The resource text is parsed as HTML so that its markup is shown as formatting.
        textHtml.setText(Html.fromHtml(getResources().getString(R.string.pour_passe_au_nouvau)));
        commencer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnexionFragment connexionFragment = new ConnexionFragment();
                Bundle args = new Bundle();
                // The connection screen gets showBack=false, so it opens without a back button.
                args.putBoolean("showBack", false);
                connexionFragment.setArguments(args);
                Utils.switchFragment(mContext, connexionFragment, ConnexionFragment.class.toString(), R.id.content_frame, true, true, true);
            }

        });

        plusTard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going to the account screen instead, with "false" passed to its factory.
                Utils.switchFragment(mContext, MonCompteFragment.newInstance("false"),
                        MonCompteFragment.class.toString(), R.id.content_frame, true, true, true);
            }
        });

    }


    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity)getActivity()).hideLoading();
    }
}
