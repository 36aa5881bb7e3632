/*
 * Shows an agencies screen with two tabs: one holds an AgencesAproximiteFragment in rl_aproximite
 * and the other a VilleAgenceFragment in rl_parville, and the tab switchers show one container
 * while hiding the other. onCreateView inflates the layout and picks the tab drawables and colors
 * from the current maquette id. Each onResume builds fresh child fragments and calls initViews,
 * which wires the tab labels and commits both children. The static label lets AgencesFragmentV7
 * rename the city tab through setTitleParVille.
 */
package com.orange.meditel.mediteletmoi.fragments.agences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;

public class AgencesFragmentV5 extends BaseFragment {

    /**
     * These stay 0 unless updateMaquetteMonCompte saw a non-null id. The tab switchers then skip
     * recoloring the labels.
     */
    int selectedBarColor, notSelectedBarColor;
    int drawableLeft;
    int drawableRight ;

    private AgencesAproximiteFragment mAgencesAproximiteFragment = null;

    private VilleAgenceFragment mVilleAgenceFragment = null;
    private RelativeLayout rlAproximite;
    private RelativeLayout rlParville;
    private OrangeTextView lblAproximite;
    private static OrangeTextView lblParVille;
    /**
     * Starts true, so the first activeAproximite call from initViews changes nothing. Later calls
     * only act when the tab actually changes.
     */
    private Boolean isAproximite = true;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment", "AgencesFragmentV5");
        mContext = getActivity();
        mView = inflater.inflate(R.layout.v5_fragment_agences, null, false);
        updateMaquetteMonCompte(ClientMeditel.sharedInstance().getmMaquetteId());
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.e("MethodMethod", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Any non-null id gets the same drawables and colors. A null id leaves every field at 0.
     */
    private void updateMaquetteMonCompte(String maquetteId){
        if(maquetteId != null){
            drawableLeft = R.drawable.tabbar_left;
            drawableRight = R.drawable.tabbar_right;
            selectedBarColor = R.color.redColor;
            notSelectedBarColor = R.color.white;
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initViews()
    {
        setTextHead(getString(R.string.agence));

        lblAproximite = (OrangeTextView) mView.findViewById(R.id.tabProximite);
        lblParVille = (OrangeTextView) mView.findViewById(R.id.TabVille);
        rlAproximite = (RelativeLayout) mView.findViewById(R.id.rl_aproximite);
        rlParville = (RelativeLayout) mView.findViewById(R.id.rl_parville);
        lblAproximite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activeAproximite();
            }
        });

        lblParVille.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activeParville();
            }
        });


        // On a later resume after the city tab was chosen, this switches back to the proximity
        // tab. On the first resume it is a no-op, so the next line hides the city container
        // directly.
        activeAproximite();
        rlParville.setVisibility(View.GONE);

        // Uses the activity's support fragment manager. It replaces into containers inside this
        // fragment's view.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.rl_aproximite, mAgencesAproximiteFragment);
        transaction.replace(R.id.rl_parville, mVilleAgenceFragment);
        transaction.commit();
    }

    private void activeAproximite() {
        if(!isAproximite)
        {
            isAproximite = true;

            mView.findViewById(R.id.ll_tab).setBackgroundResource(drawableLeft);
            // The values are color resource ids that getColor resolves. The zero check keeps
            // getColor from being called with an unset id.
            if(selectedBarColor != 0 && notSelectedBarColor != 0) {
                lblAproximite.setTextColor(getResources().getColor(selectedBarColor));
                lblParVille.setTextColor(getResources().getColor(notSelectedBarColor));
            }
            rlAproximite.setVisibility(View.VISIBLE);
            rlParville.setVisibility(View.GONE);
        }


    }

    private void activeParville() {
        if(isAproximite)
        {
            isAproximite = false;

            mView.findViewById(R.id.ll_tab).setBackgroundResource(drawableRight);
            if(selectedBarColor != 0 && notSelectedBarColor != 0) {
                lblAproximite.setTextColor(getResources().getColor(notSelectedBarColor));
                lblParVille.setTextColor(getResources().getColor(selectedBarColor));
            }
            rlAproximite.setVisibility(View.GONE);
            rlParville.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onResume()
    {
        Log.e("MethodMethod", "onResume");
        super.onResume();
        // New instances on every resume, so the children get no state from an earlier resume.
        mAgencesAproximiteFragment = new AgencesAproximiteFragment();
        mVilleAgenceFragment = new VilleAgenceFragment();
        initViews();
    }

    /**
     * Static, so callers need no instance. The null check ignores calls made before any initViews
     * has set the label.
     */
    public static void setTitleParVille(String title)
    {
        if(lblParVille != null)
            lblParVille.setText(title);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Casts the host to MenuActivity to hide its loading indicator.
        MenuActivity menuActivity = (MenuActivity) getActivity();
        menuActivity.hideLoading();
    }



}
