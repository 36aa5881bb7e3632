/*
 * Binds known numbers into rows with no extra text and makes each row a tap target that hands its
 * position to the form's chosenNumberToShareWith.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.View;

import com.orange.meditel.mediteletmoi.fragments.cellularsharing.ShareCellularDataFormFragment;
import com.orange.meditel.mediteletmoi.model.Beneficiary;

import java.util.List;

/**
 * The sharing form's drop-down of known numbers: a tap picks one to share with.
 */
public class AdapterShareCellularDataChooseNumber extends AdapterShareCellularDataRows<Beneficiary> {

    private final ShareCellularDataFormFragment mFragment;

    public AdapterShareCellularDataChooseNumber(Context pContext, List<Beneficiary> pList, ShareCellularDataFormFragment pFragment) {
        super(pList);
        mFragment = pFragment;
    }

    /** The list of a prepaid line (isPrepaid) and of a postpaid one are shown alike. */
    public void refreshData(List<Beneficiary> pList, boolean isPrepaid) {
        refreshData(pList);
    }

    @Override
    public void onBindViewHolder(final Row holder, int position) {
        Beneficiary item = mList.get(position);
        // false as the fourth argument, and holder.action gets no handler: these rows react only
        // to a tap on the whole row.
        holder.bind(item.getName(), item.getMsisdn(), "", false);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it matches the list after any changes; it
                // is -1 while the row is being removed.
                mFragment.chosenNumberToShareWith(holder.getAdapterPosition());
            }
        });
    }
}
