/*
 * Presents the emergency menu with a SIM-unblocking option and a breakdown-service option, where
 * an integer status from the arguments chooses which of the two panels is visible. Each option
 * opens its first step through MenuActivity's content switcher, and the breakdown option also logs
 * an analytics event tagged with the app language. The hardware back key and the header back arrow
 * share one handler that hides the keyboard and returns to the dashboard. The host activity is
 * stored in onCreate and cast to MenuActivity wherever the menu, loading indicator or navigation
 * is used.
 */
package com.orange.meditel.mediteletmoi.fragments.cadeaux.depannage;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.fragments.maligne.puk.CodePUKStep1Fragment;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class UrgenceDepannageFragment extends BaseFragment{

    private Context mContext;
    TextView mobileBloque;
    TextView mDepannage;
    private RelativeLayout rl_urgence_depannage_service;
    private RelativeLayout rl_urgence_depannage_sim_blocked;
    private TextView titleHeader;
    /**
     * Stays 0 when no arguments are supplied, which matches none of the handled codes.
     */
    private int status;

    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            status = bundle.getInt("status_depannage_extra");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here so the later view and click callbacks can cast it to MenuActivity.
        mContext = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_urgence_depannage, container, false);
        // Arguments must be read before init, since init chooses the visible panels from status.
        readBundle(getArguments());
        Utils.setStatusBarColorBlack((MenuActivity) this.mContext);
        init();
        return mView;
    }

    private void init() {
        handleClickBackButton();
        mobileBloque = mView.findViewById(R.id.button_mobile_bloque);
        mDepannage = mView.findViewById(R.id.button_depannage);
        rl_urgence_depannage_service = mView.findViewById(R.id.rl_urgence_depannage_service);
        rl_urgence_depannage_sim_blocked = mView.findViewById(R.id.rl_urgence_depannage_sim_blocked);
        // the status decides which emergency options are shown
        if(status == 203) {
            // 203 offers only the SIM-unblocking panel; 501 below offers only the breakdown
            // service.
            rl_urgence_depannage_sim_blocked.setVisibility(View.VISIBLE);
            rl_urgence_depannage_service.setVisibility(View.GONE);
        }else if(status == 501) {
            rl_urgence_depannage_sim_blocked.setVisibility(View.GONE);
            rl_urgence_depannage_service.setVisibility(View.VISIBLE);
        }else if(status == 104) {
            // For 104 both panels are shown; any status other than 203, 501 or 104 changes
            // neither, so the visibility set in the layout applies.
            rl_urgence_depannage_sim_blocked.setVisibility(View.VISIBLE);
            rl_urgence_depannage_service.setVisibility(View.VISIBLE);
        }


        mobileBloque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity)mContext).switchContentMenuWithoutToggle(new CodePUKStep1Fragment());
            }
        });
        mDepannage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String langue = Utils.loadLocale(getContext());
                // Only an "ar" locale maps to "Ar"; every other locale value is reported as "Fr".
                langue = langue.equals("ar") ? "Ar" : "Fr";
                Bundle bundle = new Bundle();
                bundle.putString("Langue", "" + langue);
                Utils.trackEvent(mContext, "Acc\u00e8s_services_de_depannage", bundle);

                ((MenuActivity)mContext).switchContentMenuWithoutToggle(new ServiceDepannageStep1Fragment());
            }
        });
        // The title text is assigned in onViewCreated, which runs after onCreateView has returned
        // and init has found this view.
        titleHeader =  mView.findViewById(R.id.headTextView);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleHeader.setText(getString(R.string.dash_urgence_depannage));
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MenuActivity)mContext).disableMenu();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handleActionBack();
                    return true;
                }
                return false;
            }
        });
        // Registers the header back listener again after init already set it; the new listener
        // replaces the earlier one.
        handleClickBackButton();

    }

    public void handleClickBackButton(){
        View headBack = mView.findViewById(R.id.menuImageViewback);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleActionBack();
            }
        });
    }

    private void handleActionBack(){
        // Shared by the back key and the header arrow, so both exits behave the same way.
        Utils.hideKeyboard(((MenuActivity)mContext));
        Utils.backToDashboard(getActivity(),false);
    }

    @Override
    public void onDetach() {
        // Hides the host's loading indicator when the fragment leaves its activity.
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }
}
