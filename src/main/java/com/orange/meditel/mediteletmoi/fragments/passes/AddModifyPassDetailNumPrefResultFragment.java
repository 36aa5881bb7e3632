/*
 * Shows the result of adding or changing a preferred number on a pass. onCreate reads the status,
 * header message, optional description and the pass object from the arguments. init finds the
 * views and populate fills in the pass name, delay, an icon picked from the pass's option code,
 * the status banner and the description. The "success" status sets the banner colours and decides
 * how far the hardware back key, the finish button and the header close icon pop the fragment back
 * stack. Any other status pops one entry. onResume attaches the key and close-icon listeners after
 * init has found headerBack.
 */
package com.orange.meditel.mediteletmoi.fragments.passes;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.model.ObjPass;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class AddModifyPassDetailNumPrefResultFragment extends BaseFragment implements View.OnClickListener {

    private OrangeTextView mDescription;
    /**
     * Pass parcelled under "data"; populate checks it and its fields for null before use.
     */
    private ObjPass mPass;
    private String mMessageSuccessHeader;
    private String mMessageSuccessDescription;
    /**
     * Status from the "status" argument; every exit path and populate call equals on it, so the
     * caller must supply it.
     */
    private String mStatus;
    private OrangeTextView tvTeminer;
    private ImageView headerBack;
    private OrangeTextView mTitle;
    private OrangeTextView mSubTitle;
    private ImageView ivIcon;
    /**
     * Host activity, captured in onCreateView before init runs.
     */
    private FragmentActivity mContext;
    private OrangeTextView tvSubTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments all fields stay null.
        if (getArguments() != null) {
            mMessageSuccessHeader = getArguments().getString("message");
            mStatus = getArguments().getString("status");
            mMessageSuccessDescription = getArguments().getString("success_message_description");
            mPass = getArguments().getParcelable("data");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus on the root view is what lets the OnKeyListener receive the hardware back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is handled, so one press pops once; returning true stops
                // the activity's default back handling, and other keys return false and pass
                // through.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    /* on success pop back to the first entry, otherwise go back one step. */

                    if (mStatus.equals("success")) {
                        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            // On success the back key pops inclusively from index 0, emptying the
                            // whole back stack. The count check is needed because
                            // getBackStackEntryAt(0) needs at least one entry. The finish button
                            // and close icon instead keep entry 0 when there are more than three
                            // entries.
                            getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager().getBackStackEntryAt(0).getId(),
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    return true;
                }
                return false;
            }
        });
        // Attaches the close icon's listener on each resume; headerBack was found in init during
        // onCreateView.
        handleClickBackButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment", "AddModifyPassDetailNumPrefResultFragment");
        mView = inflater.inflate(R.layout.fragment_add_modify_num_pref_result, container, false);
        Utils.setStatusBarColorBlack(getActivity());
        mContext = getActivity();
        init();
        return mView;
    }

    private void init() {
        ((OrangeTextView) mView.findViewById(R.id.headTextView)).setText(this.getString(R.string.mes_pass_title));
        tvSubTitle = mView.findViewById(R.id.tv_sub_header);
        mDescription = mView.findViewById(R.id.description);
        mTitle = mView.findViewById(R.id.tv_add_pass_detail_title);
        mSubTitle = mView.findViewById(R.id.tv_add_pass_detail_subtitle);
        headerBack = mView.findViewById(R.id.menuImageViewback);
        ivIcon = mView.findViewById(R.id.icone_add_pass_detail);
        headerBack.setImageResource(R.drawable.header_close_button_states);
        tvTeminer = mView.findViewById(R.id.btn_terminer);
        tvTeminer.setOnClickListener(this);
        // The banner and finish button start hidden, and populate makes them visible again
        // straight away.
        tvSubTitle.setVisibility(View.GONE);
        tvTeminer.setVisibility(View.GONE);
        populate();
    }

    private void populate() {
        tvSubTitle.setVisibility(View.VISIBLE);
        tvTeminer.setVisibility(View.VISIBLE);
        // Name and delay are checked separately, so a missing one keeps the layout's text while
        // the other is still shown.
        if (mPass != null) {
            if (mPass.getName() != null) {
                mTitle.setText(mPass.getName());
            }
            if (mPass.getDelai_pass() != null) {
                mSubTitle.setText(mPass.getDelai_pass());
            }
            // Option codes 1, 2 and 3 each select their own drawable; any other code keeps the
            // layout's icon.
            if (mPass.getOption() == 1) {
                ivIcon.setImageResource(R.drawable.pass_national_drawable_states);
            } else if (mPass.getOption() == 2) {
                ivIcon.setImageResource(R.drawable.pass_internet_drawable_states);
            } else if (mPass.getOption() == 3) {
                ivIcon.setImageResource(R.drawable.sms_pass);
            }
        }

        // Success gives a green banner with black text; any other status gives red with white
        // text.
        if (mStatus.equals("success")) {
            tvSubTitle.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.orange_green));
            tvSubTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.blackColor));
        } else {
            tvSubTitle.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.orange_red));
            tvSubTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        String titleHeader = mMessageSuccessHeader;
        // The lazy pattern drops every tag on its own, so "<b>Done</b> now" becomes "Done now"
        // rather than losing everything between the first "<" and the last ">". The text is shown
        // plain, not rendered as HTML, and the message must not be null.
        titleHeader = titleHeader.replaceAll("\\<.*?\\>", "");
        tvSubTitle.setText(titleHeader);

        // TextUtils.isEmpty treats null and "" alike, so either hides the description.
        if (TextUtils.isEmpty(mMessageSuccessDescription)) {
            mDescription.setVisibility(View.GONE);
        } else {
            mDescription.setVisibility(View.VISIBLE);
            mDescription.setText(mMessageSuccessDescription);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_terminer:
                if (mStatus.equals("success")) {
                    // With more than three entries, popping inclusively from index 1 leaves only
                    // entry 0; otherwise popping from index 0 clears the stack. Example: with five
                    // entries, entries 1 to 4 go and one remains; with three entries all three go.
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 3) {
                        getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager().getBackStackEntryAt(1).getId(),
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager().getBackStackEntryAt(0).getId(),
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
        }
    }

    /**
     * The close icon follows the same success rule as the finish button, so both leave the same
     * stack.
     */
    private void handleClickBackButton() {
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* on success pop back to an early entry, otherwise go back one step. */
                if (mStatus.equals("success")) {
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 3) {
                        getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager().getBackStackEntryAt(1).getId(),
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager().getBackStackEntryAt(0).getId(),
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        // Hides the loading indicator on the host, which must be a MenuActivity for the cast to
        // succeed.
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }
}
