package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.fragments.cellularsharing.ShareCellularDataFormFragment;
import com.orange.meditel.mediteletmoi.model.Beneficiary;

import java.util.List;

/**
 * The numbers chosen on the sharing form, each with its volume; the icon removes one.
 */
public class AdapterShareCellularDataChosenNumber extends RecyclerView.Adapter<AdapterShareCellularDataHistory.Row> {

    private List<Beneficiary> mList;
    private final ShareCellularDataFormFragment mFragment;

    public AdapterShareCellularDataChosenNumber(Context pContext, List<Beneficiary> pList, ShareCellularDataFormFragment pFragment) {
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
        holder.bind(item.getName(), item.getMsisdn(), item.getVolume(), true);
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.deleteChosenNumberToShareWith(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
