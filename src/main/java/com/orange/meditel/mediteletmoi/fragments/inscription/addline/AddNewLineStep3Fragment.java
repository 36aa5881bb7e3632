/*
 * Shows the screen that ends adding a line and sends the user on to the account screen. The title
 * depends on the line type passed in. The back button is hidden and the side menu is disabled on
 * every resume, so the "continuer" button is the only way forward.
 */
package com.orange.meditel.mediteletmoi.fragments.inscription.addline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;
import com.orange.meditel.mediteletmoi.utils.Utils;

/**
 * Last step of adding a line: the new line is activated and selected; the user goes on to the
 * account screen.
 */
public class AddNewLineStep3Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * The host activity, kept so that onResume can cast it to MenuActivity and onClick can pass it
     * to Utils.switchFragment.
     */
    private FragmentActivity mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_add_new_line_step3, container, false);
        mContext = getActivity();
        Utils.setStatusBarColorBlack(mContext);

        // A missing bundle or key gives null, which matches none of the three types below, so the
        // layout's own title stays. Matching ignores case, so "VOICE" also picks the mobile title.
        String typeLigne = getArguments() == null ? null : getArguments().getString("typeLigne");
        OrangeTextView title = (OrangeTextView) mView.findViewById(R.id.title);
        if ("voice".equalsIgnoreCase(typeLigne)) {
            title.setText(getString(R.string.add_new_line_title_header_mobile));
        } else if ("data".equalsIgnoreCase(typeLigne)) {
            title.setText(getString(R.string.add_new_line_title_header_data));
        } else if ("fixe".equalsIgnoreCase(typeLigne)) {
            title.setText(getString(R.string.add_new_line_title_header_fixe));
        }
        // INVISIBLE rather than GONE keeps the space the button takes in the header.
        mView.findViewById(R.id.back).setVisibility(View.INVISIBLE);
        mView.findViewById(R.id.continuer).setOnClickListener(this);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MenuActivity) mContext).disableMenu();
    }

    @Override
    public void onClick(View v) {
        // Replaces whatever is in content_frame with the account screen, tagged with the class's
        // toString, and passes "false" as its argument.
        Utils.switchFragment(mContext, MonCompteFragment.newInstance("false"), MonCompteFragment.class.toString(),
                R.id.content_frame, true, true, false);
    }
}
