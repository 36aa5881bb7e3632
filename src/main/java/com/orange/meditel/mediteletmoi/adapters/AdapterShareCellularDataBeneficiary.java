package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.fragments.cellularsharing.ShareCellularDataAddBeneficiaryFragment;
import com.orange.meditel.mediteletmoi.model.Beneficiary;

import java.util.List;

/**
 * The saved beneficiaries: a tap hands one to the sharing form, the icon deletes it.
 */
public class AdapterShareCellularDataBeneficiary extends RecyclerView.Adapter<AdapterShareCellularDataHistory.Row> {

    private List<Beneficiary> mList;
    private final ShareCellularDataAddBeneficiaryFragment mFragment;

    public AdapterShareCellularDataBeneficiary(Context pContext, List<Beneficiary> pList, ShareCellularDataAddBeneficiaryFragment pFragment) {
        mList = pList;
        mFragment = pFragment;
    }

    public void refreshData(List<Beneficiary> pList) {
        mList = pList;
        notifyDataSetChanged();
    }

    @Override
    public AdapterShareCellularDataHistory.Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdapterShareCellularDataHistory.Row(parent);
    }

    @Override
    public void onBindViewHolder(final AdapterShareCellularDataHistory.Row holder, int position) {
        Beneficiary item = mList.get(position);
        holder.bind(item.getName(), item.getMsisdn(), "", true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
