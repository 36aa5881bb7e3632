/*
 * Shows the final registration step after a successful activation. It records step 3, hides the
 * back control and swallows the hardware back key, and offers two ways forward: continue to the
 * account screen, or go to email verification.
 */
package com.orange.meditel.mediteletmoi.fragments.inscription;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.orange.meditel.mediteletmoi.OrangeApp;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;
import com.orange.meditel.mediteletmoi.fragments.credentials.verify.VerifyEmailStep1;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class InscriptionStep3Fragment extends BaseFragment implements View.OnClickListener {

    protected static final String TAG = InscriptionStep3Fragment.class.toString();
    private FragmentActivity mContext;
    private String mTypeLigne;
    private OrangeTextView verifyEmail, continuer;

    /**
     * mContext is captured here because onCreateView needs it for the status bar before init runs.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mView = inflater.inflate(R.layout.fragment_inscription_step3, container, false);

        Utils.setStatusBarColorBlack(mContext);

        init(mView);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks registration as being at step 3 each time the screen resumes.
        Utils.saveSharedPreferences("inscription_step", "3", mContext);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        disableBack();
    }

    /**
     * Hides the back control and consumes the back key release on the root view, so the user
     * cannot go back to code entry after activation.
     */
    private void disableBack() {
        mView.findViewById(R.id.back).setVisibility(View.INVISIBLE);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    private void init(View view) {
        // The same title mapping as step 2; a value other than voice, data or fixe leaves the
        // layout's own title.
        mTypeLigne = getArguments().getString("typeLigne");

        OrangeTextView title_page = (OrangeTextView) view.findViewById(R.id.title);
        if ("voice".equalsIgnoreCase(mTypeLigne)) {
            title_page.setText(getString(R.string.inscription_title_header_mobile));
        } else if ("data".equalsIgnoreCase(mTypeLigne)) {
            title_page.setText(getString(R.string.inscription_title_header_data));
        } else if ("fixe".equalsIgnoreCase(mTypeLigne)) {
            title_page.setText(getString(R.string.inscription_title_header_fixe));
        }

        verifyEmail = (OrangeTextView) view.findViewById(R.id.verify_email);
        continuer = (OrangeTextView) view.findViewById(R.id.continuer);

        verifyEmail.setOnClickListener(this);
        continuer.setOnClickListener(this);

        // back
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.switchFragment(mContext, new InscriptionStep2Fragment(), InscriptionStep2Fragment.class.toString(),
                        R.id.content_frame, true, false, false);
            }
        });
    }

    /**
     * Both choices call nbrVueDashboardRAZ and setLaterClicked(true) before switching. Continue
     * opens the account screen with "false", and verify opens email verification with
     * redirectToDashboard set to true.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continuer:
                Utils.nbrVueDashboardRAZ(mContext);

                OrangeApp.setLaterClicked(true);
                Utils.switchFragment(mContext, MonCompteFragment.newInstance("false"), MonCompteFragment.class.toString(), R.id.content_frame, true, true, false);

                break;

            case R.id.verify_email:
                Utils.nbrVueDashboardRAZ(mContext);

                OrangeApp.setLaterClicked(true);
                VerifyEmailStep1 emailStep1 = new VerifyEmailStep1();
                Bundle b2 = new Bundle();
                b2.putBoolean("redirectToDashboard", true);
                emailStep1.setArguments(b2);
                Utils.switchFragment(mContext, emailStep1, VerifyEmailStep1.class.toString(), R.id.content_frame, true, true, false);

                break;
        }
    }

    @Override
    public void onDetach() {
        // Dismisses any loading indicator still shown when the fragment detaches.
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }
}
