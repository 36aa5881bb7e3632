/*
 * Lists the numbers picked on the sharing form, each with its volume as the third text; only the
 * action view reacts, removing that entry through the form fragment.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.View;

import com.orange.meditel.mediteletmoi.fragments.cellularsharing.ShareCellularDataFormFragment;
import com.orange.meditel.mediteletmoi.model.Beneficiary;

import java.util.List;

/**
 * The numbers chosen on the sharing form, each with its volume; the icon removes one.
 */
public class AdapterShareCellularDataChosenNumber extends AdapterShareCellularDataRows<Beneficiary> {

    private final ShareCellularDataFormFragment mFragment;

    public AdapterShareCellularDataChosenNumber(Context pContext, List<Beneficiary> pList, ShareCellularDataFormFragment pFragment) {
        super(pList);
        mFragment = pFragment;
    }

    @Override
    public void onBindViewHolder(final Row holder, int position) {
        Beneficiary item = mList.get(position);
        holder.bind(item.getName(), item.getMsisdn(), item.getVolume(), true);
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current index, which the fragment uses to
                // remove that entry; it is -1 if the row is already leaving.
                mFragment.deleteChosenNumberToShareWith(holder.getAdapterPosition());
            }
        });
    }
}
