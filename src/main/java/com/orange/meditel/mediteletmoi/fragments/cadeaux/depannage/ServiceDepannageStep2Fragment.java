/*
 * Shows the outcome of a breakdown-service request and decides how far back the user goes when
 * leaving it. init reads a result code and header message from the fragment arguments, colours the
 * sub-header from that code and wires the finish button. onResume then adds the hardware back key
 * and header close handlers. All three exits compare the same stored code with "200": on success
 * they unwind several back stack entries at once, otherwise they pop only this screen.
 */
package com.orange.meditel.mediteletmoi.fragments.cadeaux.depannage;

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

public class ServiceDepannageStep2Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Both strings come from the arguments in init and are read again by every click and key
     * handler, so init must run before any of them fire.
     */
    private String mSuccesCode, mMessageSuccessHeader;
    private OrangeTextView mHeader, mDescription, tvTeminer;
    private ImageView headerBack;


    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if(mSuccesCode.equals("200")) {
                        // The entry two below this screen's, or the first one when fewer are stacked
                        // (as the close button does).
                        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            // pop back stack inclusive (flag 1)
                            getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager()
                                    .getBackStackEntryAt(Math.max(0, getActivity().getSupportFragmentManager().getBackStackEntryCount() - 3)).getId(), 1);
                        }
                    } else {
                        // For any code other than "200" only the top entry is popped, returning to
                        // the previous step.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    return true;
                }
                return false;
            }
        });
        handleClickBackButton();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_service_depannage_step_2, container, false);
        init();
        return mView;
    }

    private void init() {

        mMessageSuccessHeader = getArguments().getString("success_message_header");
        mSuccesCode = getArguments().getString("success_code");

        OrangeTextView mTile = mView.findViewById(R.id.headTextView);
        mTile.setText(getString(R.string.depannage_step1_title_header));

        Utils.setStatusBarColorBlack(getActivity());


        mHeader = mView.findViewById(R.id.tv_sub_header);
        mDescription = mView.findViewById(R.id.description);

        // A "200" code gets a green header with black text; any other code gets red with white
        // text.
        if(mSuccesCode.equals("200")){
            mHeader.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.orange_green));
            mHeader.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.blackColor));
        } else {
            mHeader.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.orange_red));
            mHeader.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.white));
        }

        // Prefixing an empty string makes setText receive the text "null" when the header argument
        // is absent.
        mHeader.setText(""+mMessageSuccessHeader);

        headerBack = mView.findViewById(R.id.menuImageViewback);
        // The shared header's back arrow is replaced by a close icon; its click handler is
        // attached later, in onResume.
        headerBack.setImageResource(R.drawable.header_close_button_states);

        tvTeminer = mView.findViewById(R.id.btn_terminer);
        tvTeminer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_terminer:
                if(mSuccesCode.equals("200")) {
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        // Popping inclusively removes the chosen entry and every entry above it.
                        // With 5 entries the index is 5 - 3 = 2, so entries 2 to 4 go and 2
                        // remain; with 2 entries Math.max keeps the index at 0 and the stack is
                        // emptied.
                        getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager()
                                .getBackStackEntryAt(Math.max(0, getActivity().getSupportFragmentManager().getBackStackEntryCount() - 3)).getId(), 1);
                    }
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
        }
    }

    private void handleClickBackButton(){
        // Unlike the finish button and the back key, the close button picks its target counting
        // from the bottom of the stack.
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSuccesCode.equals("200")) {
                    // With more than 3 entries it pops everything from index 1 up, leaving only
                    // the first entry; with 3 or fewer it pops from index 0, emptying the stack.
                    if(getActivity().getSupportFragmentManager().getBackStackEntryCount() > 3){
                        getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager().getBackStackEntryAt(1).getId(), 1);
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager().getBackStackEntryAt(0).getId(), 1);
                    }
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }

            }
        });
    }

    @Override
    public void onDetach() {
        // Hides the host's loading indicator on leaving; the cast requires the host activity to be
        // a MenuActivity.
        super.onDetach();
        ((MenuActivity)getActivity()).hideLoading();
    }
}
