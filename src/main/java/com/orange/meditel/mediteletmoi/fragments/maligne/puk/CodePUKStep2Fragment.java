/*
 * Shows the result of a PUK request built by the step-one screen. init reads isSuccess, message
 * and codePUK from the arguments, which must be set before the view is created, and shows either
 * the success layout with the code and message or the failure layout with the message alone. The
 * share button sends a formatted text containing the code, and the retry button pops the back
 * stack. The header close button and the hardware back key both call handleActionBack, which
 * replaces the content with MonCompteFragment.
 */
package com.orange.meditel.mediteletmoi.fragments.maligne.puk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class CodePUKStep2Fragment extends BaseFragment implements View.OnClickListener {
    private OrangeTextView codePUKTv;
    private OrangeTextView codePUKSuccessHeader;
    private OrangeTextView codePukFailureMessageHeader;
    private OrangeTextView shareAppBtn;
    private OrangeTextView reessayer;
    private Context mContext;
    /**
     * Taken from the "isSuccess" argument in init; it decides which of the two layouts is visible.
     */
    private boolean isSuccess;
    private String message;
    /**
     * The code sent by step one; it is empty on the failure path.
     */
    private String codePUK;
    private ImageView headerBack;
    RelativeLayout layoutSuccess;
    RelativeLayout layoutFailure;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored so handleActionBack and the share action can reach the host; handleActionBack
        // checks it for null before use.
        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same language-only analytics bundle as step one, logged under the display event.
        Bundle bundle = new Bundle();
        if (Utils.loadLocale(getActivity()).equals("ar"))
            bundle.putString("Langue", "" + "Ar");
        else
            bundle.putString("Langue", "" + "Fr");
        Utils.trackView(getActivity(), "Affichage_code_puk", bundle);

        // As in step one, the focused root view consumes only the BACK release and sends it to
        // handleActionBack.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handleActionBack();
                    return true;
                }
                return false;
            }
        } );
        // Rebinds the header arrow on each resume, swapping its icon for a close button.
        handleClickBackButton();

    }

    private void handleActionBack() {
        // Skips navigation if the fragment is no longer attached or has no context, since
        // switchContent needs a live MenuActivity.
        if (isAdded() && mContext != null) {
            Utils.hideKeyboard((MenuActivity) mContext);
            ((MenuActivity) mContext).switchContent(MonCompteFragment.newInstance("false"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment", "CodePUKStep2Fragment");
        mView = inflater.inflate(R.layout.fragment_code_puk_step2, container, false);
        init();
        return mView;
    }

    private void init() {
        // A missing "isSuccess" key defaults to false, so absent arguments fall through to the
        // failure layout.
        isSuccess = getArguments().getBoolean("isSuccess", false);
        message = getArguments().getString("message");
        codePUK = getArguments().getString("codePUK");
        ((OrangeTextView) mView.findViewById(R.id.headTextView)).setText(getString(R.string.recuperer_code_puk_header_title));
        Utils.setStatusBarColorBlack(getActivity());

        layoutSuccess = (RelativeLayout) mView.findViewById(R.id.layout_success);
        layoutFailure = (RelativeLayout) mView.findViewById(R.id.layout_failure);
        codePUKTv = (OrangeTextView) mView.findViewById(R.id.code_puk);
        codePUKSuccessHeader = (OrangeTextView) mView.findViewById(R.id.tv_code_puk_success_header);
        shareAppBtn = (OrangeTextView) mView.findViewById(R.id.share_app_button);
        codePukFailureMessageHeader = (OrangeTextView) mView.findViewById(R.id.tv_code_puk_failure_header);
        reessayer = (OrangeTextView) mView.findViewById(R.id.reessayer);


        // Exactly one of the two layouts is shown; the code text is filled only on success.
        if (isSuccess) {
            layoutSuccess.setVisibility(View.VISIBLE);
            layoutFailure.setVisibility(View.GONE);
            codePUKTv.setText(codePUK);
            codePUKSuccessHeader.setText(message);
        } else {
            layoutSuccess.setVisibility(View.GONE);
            layoutFailure.setVisibility(View.VISIBLE);
            codePukFailureMessageHeader.setText(message);
        }

        shareAppBtn.setOnClickListener(this);
        reessayer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_app_button:
                // The shared text is a localized string with codePUK inserted as its format
                // argument.
                Utils.shareContent(mContext,getString(R.string.recuperer_code_puk_share,codePUK));
                break;
            case R.id.reessayer:
                // Pops the most recent back-stack entry, returning to the previous screen when
                // this one was added to the back stack.
                getFragmentManager().popBackStack();
                break;
        }
    }

    private void handleClickBackButton() {
        // Reuses the shared header's back arrow, giving it the close icon and routing it to the
        // same exit as the hardware back key.
        headerBack = (ImageView) mView.findViewById(R.id.menuImageViewback);
        headerBack.setImageResource(R.drawable.header_close_button_states);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleActionBack();
            }
        });
    }

    /**
     * Builds an ACTION_SEND plain-text chooser titled "Partager!", with a flag that clears the
     * chosen activity from the task when the task is reset.
     */
    private void shareCode(String code) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, code);
        getActivity().startActivity(Intent.createChooser(sharingIntent, "Partager!"));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        // Hides any loading overlay still showing on the host when this fragment detaches.
        super.onDetach();
        ((MenuActivity)getActivity()).hideLoading();
    }
}
