package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.fragments.cellularsharing.ShareCellularDataFormFragment;
import com.orange.meditel.mediteletmoi.model.Beneficiary;

import java.util.List;

/**
 * The sharing form's drop-down of known numbers: a tap picks one to share with.
 */
public class AdapterShareCellularDataChooseNumber extends RecyclerView.Adapter<AdapterShareCellularDataHistory.Row> {

    private List<Beneficiary> mList;
    private final ShareCellularDataFormFragment mFragment;

    public AdapterShareCellularDataChooseNumber(Context pContext, List<Beneficiary> pList, ShareCellularDataFormFragment pFragment) {
        mList = pList;
        mFragment = pFragment;
    }

    /** The list of a prepaid line (isPrepaid) and of a postpaid one are shown alike. */
    public void refreshData(List<Beneficiary> pList, boolean isPrepaid) {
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
        holder.bind(item.getName(), item.getMsisdn(), "", false);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.chosenNumberToShareWith(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
