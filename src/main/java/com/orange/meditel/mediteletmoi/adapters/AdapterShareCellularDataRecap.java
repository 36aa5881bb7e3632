/*
 * Feeds a RecyclerView from a list of share history models and reuses the history adapter's Row
 * for each item. The list is kept as given, so it must not be null, and later changes to it only
 * appear after a notify call.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.model.ShareCellularDataHistoryModel;

import java.util.List;

/**
 * The shares just made, on the data sharing recap: number, name and volume of each.
 */
public class AdapterShareCellularDataRecap extends RecyclerView.Adapter<AdapterShareCellularDataHistory.Row> {

    private final List<ShareCellularDataHistoryModel> mList;

    public AdapterShareCellularDataRecap(Context pContext, List<ShareCellularDataHistoryModel> pList) {
        mList = pList;
    }

    @Override
    public AdapterShareCellularDataHistory.Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdapterShareCellularDataHistory.Row(parent);
    }

    @Override
    public void onBindViewHolder(AdapterShareCellularDataHistory.Row holder, int position) {
        ShareCellularDataHistoryModel item = mList.get(position);
        // Each row gets the model's name, number and volume, and the last argument is false for
        // every row of the recap.
        holder.bind(item.getName(), item.getNumber(), item.getVolume(), false);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
