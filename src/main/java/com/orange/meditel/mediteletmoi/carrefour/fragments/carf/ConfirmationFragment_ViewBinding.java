/*
 * Connects ConfirmationFragment's @BindView fields to the matching views in its inflated layout
 * and clears them again. ButterKnife.bind in the fragment's onCreateView creates this binding, and
 * the fragment's onDestroyView calls unbind to drop the view references.
 */
package com.orange.meditel.mediteletmoi.carrefour.fragments.carf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeButton;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;

public class ConfirmationFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; setting it to null is what marks the bindings as cleared.
     */
    private ConfirmationFragment target;

    /**
     * Looks up each view by id in the inflated layout. The findRequired* calls throw if an id is
     * absent, using the quoted field description in the message, and the AsType variant also
     * checks that the view has the declared class.
     */
    public ConfirmationFragment_ViewBinding(ConfirmationFragment target, View source) {
        this.target = target;

        target.ivCarfStatus = Utils.findRequiredViewAsType(source, R.id.iv_carf_status, "field 'ivCarfStatus'", ImageView.class);
        target.tvCarfConfirmationMsg = Utils.findRequiredViewAsType(source, R.id.tv_carf_confirmation_msg, "field 'tvCarfConfirmationMsg'", OrangeTextView.class);
        target.tvCarfConfirmationDateLabel = Utils.findRequiredViewAsType(source, R.id.tv_carf_confirmation_date_label, "field 'tvCarfConfirmationDateLabel'", OrangeTextView.class);
        target.tvCarfConfirmationDate = Utils.findRequiredViewAsType(source, R.id.tv_carf_confirmation_date, "field 'tvCarfConfirmationDate'", OrangeTextView.class);
        target.tvCarfConfirmationStoreLabel = Utils.findRequiredViewAsType(source, R.id.tv_carf_confirmation_store_label, "field 'tvCarfConfirmationStoreLabel'", OrangeTextView.class);
        target.tvCarfConfirmationStore = Utils.findRequiredViewAsType(source, R.id.tv_carf_confirmation_store, "field 'tvCarfConfirmationStore'", OrangeTextView.class);
        target.tvCarfConfirmationArticleType = Utils.findRequiredViewAsType(source, R.id.tv_carf_confirmation_article_type, "field 'tvCarfConfirmationArticleType'", OrangeTextView.class);
        target.tvCarfConfirmationGain = Utils.findRequiredViewAsType(source, R.id.tv_carf_confirmation_gain, "field 'tvCarfConfirmationGain'", OrangeTextView.class);
        target.llExtraInfo = Utils.findRequiredViewAsType(source, R.id.ll_confirmation_extra_info, "field 'llExtraInfo'", LinearLayout.class);
        target.recyclerCarfConfirmation = Utils.findRequiredViewAsType(source, R.id.recycler_carf_confirmation, "field 'recyclerCarfConfirmation'", RecyclerView.class);
        target.tvCarrefourConfirmationWalletLabel = Utils.findRequiredViewAsType(source, R.id.tv_carrefour_confirmation_wallet_label, "field 'tvCarrefourConfirmationWalletLabel'", OrangeTextView.class);
        target.tvCarrefourConfirmationWalletAmount = Utils.findRequiredViewAsType(source, R.id.tv_carrefour_confirmation_wallet_amount, "field 'tvCarrefourConfirmationWalletAmount'", OrangeTextView.class);
        target.buttonGotoWallet = Utils.findRequiredViewAsType(source, R.id.button_goto_wallet, "field 'buttonGotoWallet'", OrangeButton.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", OrangeTextView.class);
        target.carfToolbar = Utils.findRequiredViewAsType(source, R.id.carf_toolbar, "field 'carfToolbar'", Toolbar.class);
        // The separators are declared as plain View, so they are looked up without a type check.
        target.vsep1 = Utils.findRequiredView(source, R.id.vsep1, "field 'vsep1'");
        target.vsep2 = Utils.findRequiredView(source, R.id.vsep2, "field 'vsep2'");
        target.vsep3 = Utils.findRequiredView(source, R.id.vsep3, "field 'vsep3'");
        target.vsep4 = Utils.findRequiredView(source, R.id.vsep4, "field 'vsep4'");
    }

    /**
     * A second call throws IllegalStateException, because target is already null after the first
     * call.
     */
    @Override
    public void unbind() {
        ConfirmationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields below are nulled, so a repeated call fails at the check above
        // instead of reaching them.
        this.target = null;

        // Nulling every field stops the fragment from holding references to a destroyed view
        // hierarchy. The fragment can be bound again to a new view later.
        target.ivCarfStatus = null;
        target.tvCarfConfirmationMsg = null;
        target.tvCarfConfirmationDateLabel = null;
        target.tvCarfConfirmationDate = null;
        target.tvCarfConfirmationStoreLabel = null;
        target.tvCarfConfirmationStore = null;
        target.tvCarfConfirmationArticleType = null;
        target.tvCarfConfirmationGain = null;
        target.llExtraInfo = null;
        target.recyclerCarfConfirmation = null;
        target.tvCarrefourConfirmationWalletLabel = null;
        target.tvCarrefourConfirmationWalletAmount = null;
        target.buttonGotoWallet = null;
        target.toolbarTitle = null;
        target.carfToolbar = null;
        target.vsep1 = null;
        target.vsep2 = null;
        target.vsep3 = null;
        target.vsep4 = null;
    }
}
