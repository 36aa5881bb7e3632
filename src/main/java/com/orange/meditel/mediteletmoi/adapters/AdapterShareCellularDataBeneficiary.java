/*
 * Binds each Beneficiary's name and number into a row of the shared base adapter and sends taps
 * back to the fragment by position: a tap on the row adds the beneficiary to the form, and the
 * action view deletes it.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.View;

import com.orange.meditel.mediteletmoi.fragments.cellularsharing.ShareCellularDataAddBeneficiaryFragment;
import com.orange.meditel.mediteletmoi.model.Beneficiary;

import java.util.List;

/**
 * The saved beneficiaries: a tap hands one to the sharing form, the icon deletes it.
 */
public class AdapterShareCellularDataBeneficiary extends AdapterShareCellularDataRows<Beneficiary> {

    private final ShareCellularDataAddBeneficiaryFragment mFragment;

    public AdapterShareCellularDataBeneficiary(Context pContext, List<Beneficiary> pList, ShareCellularDataAddBeneficiaryFragment pFragment) {
        super(pList);
        mFragment = pFragment;
    }

    @Override
    public void onBindViewHolder(final Row holder, int position) {
        Beneficiary item = mList.get(position);
        // Empty third text: saved beneficiaries carry no volume.
        holder.bind(item.getName(), item.getMsisdn(), "", true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bind parameter, so
                // it stays right after rows above are added or removed; it is -1 (NO_POSITION)
                // while the row is being removed.
                mFragment.addBenefToForm(holder.getAdapterPosition());
            }
        });
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.deleteBenef(holder.getAdapterPosition());
            }
        });
    }
}
