/*
 * Shows the outcome screen of an offer change, using the offer, status and message passed in the
 * arguments. onCreate must run before onCreateView, because init and populate read mOffer and
 * mStatus. The new offer's name and price are filled in, the banner is coloured by status, and the
 * message is shown when there is one. Three exits all pop the back stack: the hardware back key,
 * the header close icon and the finish button. On "success" they pop inclusively down to an entry
 * computed from the stack; otherwise they pop only the top entry.
 */
package com.orange.meditel.mediteletmoi.fragments.monoffre;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.loopj.android.http.AsyncHttpClient;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.model.CurrentOffer;
import com.orange.meditel.mediteletmoi.model.Offer;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.List;

public class MonOffreModifyStep3Fragment extends BaseFragment implements View.OnClickListener {

    private ImageView headerBack;
    private FragmentActivity mContext;

    private AsyncHttpClient mHTTPClient;

    private String mMessageSuccessHeader;
    private String mMessageSuccessDescription;
    /**
     * Only the exact string "success" chooses the green banner and the deep unwind. Any other
     * value is handled as a failure.
     */
    private String mStatus;

    private Offer mOffer;
    private CurrentOffer mCurrentOffer;
    private List<Offer> mOffers;


    private OrangeTextView mHeaderNouvellOffreName,tvTeminer,
            mHeaderNouvellOffrePrice, tvSubTitle, mDescription;

    public MonOffreModifyStep3Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // These keys must match the ones the caller used when building the bundle. If there
            // are no arguments at all, every field stays null.
            mOffer = getArguments().getParcelable("offer");
            mCurrentOffer = getArguments().getParcelable("currentOffer");
            mMessageSuccessHeader = getArguments().getString("message");
            mStatus = getArguments().getString("status");
            mMessageSuccessDescription = getArguments().getString("success_message_description");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus to receive key events. Without this, the
        // OnKeyListener below is never called.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP makes one press cause a single pop. Returning true
                // consumes the key, so the activity's own back handling does not also run.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mStatus.equals("success")) {
                        // The index handed to getBackStackEntryAt() depends on whether the entry
                        // count exceeds 5: it is the count minus 4 above that, otherwise the count
                        // minus 3. For example, a count of 7 gives 3 and a count of 5 gives 2.
                        if(getActivity().getSupportFragmentManager().getBackStackEntryCount() > 5) {
                            // Flag 1 is the inclusive pop, so the chosen entry and every entry
                            // above it are removed. With a count of 7, entries 3 to 6 go and 3
                            // remain; with a count of 5, entries 2 to 4 go and 2 remain.
                            getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager().getBackStackEntryAt(getActivity().getSupportFragmentManager().getBackStackEntryCount() - 4).getId(), 1);
                        } else {
                            getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager().getBackStackEntryAt(getActivity().getSupportFragmentManager().getBackStackEntryCount() - 3).getId(), 1);
                        }
                    } else {
                        // For a failed change, only this screen's entry is dropped, going back one
                        // step.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    return true;
                }
                return false;
            }
        });
        //handleClickBackButton
        handleClickBackButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // mView belongs to the base fragment, and init and populate look up their views through
        // it.
        mView = inflater.inflate(R.layout.fragment_mon_offre_step_3, container, false);
        mContext = getActivity();
        Utils.setStatusBarColorBlack(getActivity());

        init();
        return mView;
    }

    /**
     * Binds the views, turns the header back arrow into a close icon, and wires the finish button
     * to onClick. It then hands off to populate.
     */
    private void init() {
        //setSuccess message to header title
        ((OrangeTextView) mView.findViewById(R.id.headTextView)).setText(getString(R.string.header_changer_mon_offre_success));

        mHeaderNouvellOffreName = (OrangeTextView) mView.findViewById(R.id.header_nouvelle_offre_name);
        mHeaderNouvellOffrePrice = (OrangeTextView) mView.findViewById(R.id.header_nouvelle_offre_price);
        tvSubTitle = (OrangeTextView) mView.findViewById(R.id.tv_sub_header);
        mDescription = (OrangeTextView) mView.findViewById(R.id.description);

        headerBack = (ImageView) mView.findViewById(R.id.menuImageViewback);
        headerBack.setImageResource(R.drawable.header_close_button_states);

        tvTeminer = (OrangeTextView) mView.findViewById(R.id.btn_terminer);
        tvTeminer.setOnClickListener(this);

        // These are hidden here only to be shown again at the start of populate. Since populate
        // runs straight after, both end up visible.
        tvSubTitle.setVisibility(View.GONE);
        tvTeminer.setVisibility(View.GONE);

        populate();

    }

    private void populate() {
        tvSubTitle.setVisibility(View.VISIBLE);
        tvTeminer.setVisibility(View.VISIBLE);

        // Html.fromHtml renders any markup in the offer's name and price strings instead of
        // showing the tags as text.
        mHeaderNouvellOffreName.setText(Html.fromHtml(mOffer.getmName()));
        mHeaderNouvellOffrePrice.setText(Html.fromHtml(mOffer.getmPrice()));
        // Success gives black text on green; any other status gives white text on red.
        if (mStatus.equals("success")) {
            tvSubTitle.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.orange_green));
            tvSubTitle.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.blackColor));
        } else {
            tvSubTitle.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.orange_red));
            tvSubTitle.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.white));
        }
        // The subtitle text is the same whatever the status, so only its colours tell success from
        // failure.
        tvSubTitle.setText(getString(R.string.header_changer_mon_offre_success));
        // TextUtils.isEmpty treats null and "" alike, so a missing "message" argument hides the
        // description.
        if (TextUtils.isEmpty(mMessageSuccessHeader)) {
            mDescription.setVisibility(View.GONE);
        } else {
            mDescription.setVisibility(View.VISIBLE);
            mDescription.setText(mMessageSuccessHeader);
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_terminer:
                // On success, the unwind index is the entry count minus 3. For example, a count of
                // 6 pops entries 3 to 5 inclusively.
                if (mStatus.equals("success")) {
                    // Only the entry count greater than 0 check guards this index. The count minus 3
                    // is negative whenever the count is 1 or 2.
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager().getBackStackEntryAt(getActivity().getSupportFragmentManager().getBackStackEntryCount() - 3).getId(), 1);
                    }
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }


        }
    }

    private void handleClickBackButton() {
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mStatus.equals("success")) {
                    // This uses fixed indices rather than counting back from the entry count: index
                    // 1 when the count exceeds 3, otherwise index 0.
                    if(getActivity().getSupportFragmentManager().getBackStackEntryCount() > 3) {
                        // Popping inclusively at index 1 leaves only entry 0, and popping at index
                        // 0 empties the stack. For example, a count of 5 removes entries 1 to 4.
                        getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager().getBackStackEntryAt(1).getId(), 1);
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack(getActivity().getSupportFragmentManager().getBackStackEntryAt(0).getId(), 1);
                    }
                } else {
                    // Matches the back key: a failed change returns one step only.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity)getActivity()).hideLoading();
    }
}
