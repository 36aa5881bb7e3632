package com.orange.meditel.mediteletmoi.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.model.ShareCellularDataHistoryModel;

import java.util.List;

/**
 * The data sharing history: number, name, date and volume of each share.
 */
public class AdapterShareCellularDataHistory extends AdapterShareCellularDataRows<ShareCellularDataHistoryModel> {

    private final RecyclerView mRecyclerView;

    public AdapterShareCellularDataHistory(List<ShareCellularDataHistoryModel> pList, RecyclerView pRecyclerView) {
        super(pList);
        mRecyclerView = pRecyclerView;
    }

    @Override
    public void onBindViewHolder(Row holder, int position) {
        ShareCellularDataHistoryModel item = mList.get(position);
        // A null item is the screen's load-more placeholder: an empty row while the next page loads.
        if (item == null) {
            holder.bind(null, null, null, false);
            return;
        }
        holder.bind(item.getName(), item.getNumber(), item.getDate() + " - " + item.getVolume(), false);
    }
}
