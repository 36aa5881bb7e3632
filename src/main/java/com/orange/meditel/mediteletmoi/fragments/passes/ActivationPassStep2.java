/*
 * Shows the result screen of a pass activation. onCreate takes a status and a header message from
 * the arguments, and onCreateView inflates the layout and runs init and populate to colour and
 * fill the sub-header banner. The hardware back key, the finish button and the header close icon
 * all pop the fragment back stack. A status of "success" picks the green styling and a deeper pop;
 * any other status gets red styling and pops one entry. onResume attaches the key and close-icon
 * listeners, so init must already have found headerBack.
 */
package com.orange.meditel.mediteletmoi.fragments.passes;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class ActivationPassStep2 extends BaseFragment implements View.OnClickListener {

    /**
     * Description view; populate hides it on this screen.
     */
    private OrangeTextView mDescription;
    /**
     * Header text from the "message" argument; it may hold HTML markup, which populate renders.
     */
    private String mMessageSuccessHeader;
    private String mMessageSuccessDescription;
    /**
     * Status from the "status" argument; populate and every exit path call equals on it directly,
     * so the caller must supply it.
     */
    private String mStatus;
    private OrangeTextView tvTeminer;
    private ImageView headerBack;
    private OrangeTextView tvSubTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; without a bundle all three strings stay null.
        if (getArguments() != null) {
            mMessageSuccessHeader = getArguments().getString("message");
            mStatus = getArguments().getString("status");
            mMessageSuccessDescription = getArguments().getString("success_message_description");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus, or the hardware back key
        // never reaches the OnKeyListener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only on key release gives one pop per press instead of one for the down
                // event and one for the up event. Returning true consumes the event, so the
                // activity's own back handling does not also pop; other keys return false and pass
                // through.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    /* on success pop back several entries, otherwise go back one step. */

                    if (mStatus.equals("success")) {
                        // The check guards against an empty stack; with fewer than four
                        // entries the index is clamped to 0, so the whole stack is popped.
                        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            // Example: with six entries the index is 6 - 4 = 2, and popping that
                            // entry inclusively removes entries 2 to 5, leaving two on the stack.
                            getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager()
                                    .getBackStackEntryAt(Math.max(0, getActivity().getSupportFragmentManager()
                                            .getBackStackEntryCount() - 4)).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    return true;
                }
                return false;
            }
        });
        // Runs on every resume, after init has assigned headerBack, so the close icon's listener
        // is set again each time the screen returns.
        handleClickBackButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment", "ActivationPassStep2");
        mView = inflater.inflate(R.layout.fragment_mode_activation_pass_step_2, container, false);
        // The status bar turns black while this screen is shown.
        Utils.setStatusBarColorBlack(getActivity());
        init();
        return mView;
    }

    /**
     * Sets the title, swaps the header's back icon for a close icon and wires the finish button to
     * onClick. populate runs last because it needs tvSubTitle and mDescription already found.
     */
    private void init() {
        ((OrangeTextView) mView.findViewById(R.id.headTextView)).setText(this.getString(R.string.mes_pass_title));
        tvSubTitle = mView.findViewById(R.id.tv_sub_header);
        mDescription = mView.findViewById(R.id.description);
        headerBack = mView.findViewById(R.id.menuImageViewback);
        headerBack.setImageResource(R.drawable.header_close_button_states);
        tvTeminer = mView.findViewById(R.id.btn_terminer);
        tvTeminer.setOnClickListener(this);
        populate();
    }

    private void populate() {
        // Success gives a green banner with black text; any other status gives red with white
        // text.
        if (mStatus.equals("success")) {
            tvSubTitle.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.orange_green));
            tvSubTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.blackColor));
        } else {
            tvSubTitle.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.orange_red));
            tvSubTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }

        // Html.fromHtml renders any markup in the message instead of showing the tags; a null
        // message keeps the layout's default text.
        if (mMessageSuccessHeader != null)
            tvSubTitle.setText(Html.fromHtml(mMessageSuccessHeader));

        mDescription.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the finish button uses this listener. It repeats the back key's rule, so both exits
        // land on the same entry.
        switch (v.getId()) {
            case R.id.btn_terminer:
                if (mStatus.equals("success")) {
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager().getBackStackEntryAt(Math.max(0, getActivity().getSupportFragmentManager()
                                .getBackStackEntryCount() - 4)).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
        }
    }

    /**
     * The close icon uses a different success rule from the back key. With more than three entries
     * it pops inclusively from index 1, leaving only entry 0; with three or fewer it pops from
     * index 0 and empties the stack. Example: with eight entries the back key keeps four (8 - 4)
     * but the close icon keeps one.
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
        // Hides the host's loading indicator when the fragment leaves; the cast requires the host
        // activity to be a MenuActivity.
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }
}
