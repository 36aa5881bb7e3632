/*
 * Shows the final result of deactivating a pass. onCreate reads the pass ("data"), status, header
 * message and optional description from the arguments, and init looks up the views. populate then
 * shows the pass name, delay, an icon chosen by the pass's option code, a status banner and the
 * description. The "success" status sets green or red banner colours. It also controls how far the
 * hardware back key, the finish button and the header close icon pop the fragment back stack;
 * other statuses pop one entry. onResume attaches the key and close-icon listeners after init has
 * found headerBack.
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
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.model.Catalogue;
import com.orange.meditel.mediteletmoi.model.ObjPass;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.List;

import org.json.JSONArray;

public class AddPassDetailDesactivationResponseFragment extends BaseFragment implements View.OnClickListener {



    private RelativeLayout mContent;
    private OrangeTextView mHeaderNouvellOffreName;
    private OrangeTextView mHeaderNouvellOffrePrice;
    private OrangeTextView mDescription;
    /**
     * Pass to describe; populate reads it with no null check, so the caller must supply "data".
     */
    private ObjPass data;
    private String mMessageSuccessHeader;
    private String mMessageSuccessDescription;
    /**
     * Status from the "status" argument; compared with "success" by populate and every exit path.
     */
    private String mStatus;
    private OrangeTextView tvTeminer;
    private ImageView headerBack;
    private OrangeTextView tvSubTitle;
    private ImageView ivIcon;
    private JSONArray dataArray = new JSONArray();
    private FragmentActivity mContext;
    private List<ObjPass> array;
    private List<Catalogue> mCatalogues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments all four fields stay null.
        if (getArguments() != null) {
            data = getArguments().getParcelable("data");
            mMessageSuccessHeader = getArguments().getString("message");
            mStatus = getArguments().getString("status");
            mMessageSuccessDescription = getArguments().getString("success_message_description");

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus for the OnKeyListener to receive the
        // hardware back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handles only the key release, so one press pops once; true consumes the event
                // and other keys pass through.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    /* on success pop back several entries, otherwise go back one step. */
                    if (mStatus.equals("success")) {
                        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            // On success this pops inclusively from index count - 3, removing the
                            // last three entries; the index is in range when the stack holds at
                            // least three entries. Example: with five entries the index is 2,
                            // entries 2, 3 and 4 go and two remain.
                            getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager()
                                    .getBackStackEntryAt(getActivity().getSupportFragmentManager()
                                            .getBackStackEntryCount() - 3).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    return true;
                }
                return false;
            }
        });
        // Runs after init has assigned headerBack, re-attaching the close icon's listener on every
        // resume.
        handleClickBackButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment", "AddPassDetailDesactivationResponseFragment");
        mView = inflater.inflate(R.layout.fragment_pass_detail_desactivation_step_final, container, false);
        // The host activity is captured before init and populate run.
        mContext = getActivity();
        Utils.setStatusBarColorBlack(getActivity());
        init();
        return mView;
    }

    private void init() {
        ((OrangeTextView) mView.findViewById(R.id.headTextView)).setText(this.getString(R.string.mes_pass_title));
        mHeaderNouvellOffreName = mView.findViewById(R.id.tv_add_pass_detail_title);
        mHeaderNouvellOffrePrice = mView.findViewById(R.id.tv_add_pass_detail_subtitle);
        tvSubTitle = mView.findViewById(R.id.tv_sub_header);
        mDescription = mView.findViewById(R.id.description);
        headerBack = mView.findViewById(R.id.menuImageViewback);
        headerBack.setImageResource(R.drawable.header_close_button_states);
        tvTeminer = mView.findViewById(R.id.btn_terminer);
        ivIcon = mView.findViewById(R.id.icone_add_pass_detail);
        tvTeminer.setOnClickListener(this);
        // Both views start hidden and populate makes them visible at once.
        tvTeminer.setVisibility(View.GONE);
        tvSubTitle.setVisibility(View.GONE);
        populate();
    }

    private void populate() {

            tvTeminer.setVisibility(View.VISIBLE);
            tvSubTitle.setVisibility(View.VISIBLE);
            // Name and delay go straight into the two header lines, with no null fallback.
            mHeaderNouvellOffreName.setText(data.getName());
            mHeaderNouvellOffrePrice.setText(data.getDelai_pass());

            // Option codes 1 to 5 each map to a drawable, which differs for codes 1 and 2 from the
            // one the preferred-number result screen uses; any other code keeps the layout's icon.
            if (data.getOption() == 1) {
                ivIcon.setImageResource(R.drawable.national);
            }else  if (data.getOption() == 2) {
                ivIcon.setImageResource(R.drawable.internet);
            }else if (data.getOption() == 3) {
                ivIcon.setImageResource(R.drawable.sms_pass);
            } else if (data.getOption() == 4) {
                ivIcon.setImageResource(R.drawable.pass_aeroplane_slider);
            } else if (data.getOption() == 5) {
                ivIcon.setImageResource(R.drawable.pass_international_globe_slider);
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
        // The lazy pattern removes each tag separately, e.g. "<b>Done</b> now" becomes "Done now";
        // the message is then shown as plain text and must not be null.
        titleHeader = titleHeader.replaceAll("\\<.*?\\>", "");
        tvSubTitle.setText(titleHeader);

        // Null and empty descriptions are both hidden; otherwise the text is shown as is.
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
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        // Uses the same rule as the back key, removing the last three entries.
                        // Example: with four entries the index is 1, three entries go and one
                        // remains.
                        getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager().getBackStackEntryAt(getActivity().getSupportFragmentManager()
                                .getBackStackEntryCount() - 3).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
        }
    }

    private void handleClickBackButton() {
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* on success pop back to an early entry, otherwise go back one step. */

                if (mStatus.equals("success")) {
                    // The close icon differs from the back key and finish button. With more than
                    // three entries it keeps only entry 0; with three or fewer it pops from index
                    // 0 and empties the stack. Example: with five entries the back key leaves two
                    // but the close icon leaves one.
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
        // Hides the host's loading indicator on leaving; the host activity must be a MenuActivity
        // for the cast.
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }
}
