package com.orange.meditel.mediteletmoi.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.model.ShareCellularDataHistoryModel;

import java.util.List;

/**
 * The data sharing history: number, name, date and volume of each share.
 */
public class AdapterShareCellularDataHistory extends RecyclerView.Adapter<AdapterShareCellularDataHistory.Row> {

    private List<ShareCellularDataHistoryModel> mList;
    private final RecyclerView mRecyclerView;

    public AdapterShareCellularDataHistory(List<ShareCellularDataHistoryModel> pList, RecyclerView pRecyclerView) {
        mList = pList;
        mRecyclerView = pRecyclerView;
    }

    public void refreshData(List<ShareCellularDataHistoryModel> pList) {
        mList = pList;
        notifyDataSetChanged();
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(parent);
    }

    @Override
    public void onBindViewHolder(Row holder, int position) {
        ShareCellularDataHistoryModel item = mList.get(position);
        holder.bind(item.getName(), item.getNumber(), item.getDate() + " - " + item.getVolume(), false);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /** One row of the data sharing lists (share_cellular_data_item): name, number, a detail, an action icon. */
    public static class Row extends RecyclerView.ViewHolder {
        final TextView name, number, detail;
        final ImageView action;

        public Row(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.share_cellular_data_item, parent, false));
            name = (TextView) itemView.findViewById(R.id.SCItemName);
            number = (TextView) itemView.findViewById(R.id.SCItemNumber);
            detail = (TextView) itemView.findViewById(R.id.SCItemDetail);
            action = (ImageView) itemView.findViewById(R.id.SCItemAction);
        }

        void bind(String pName, String pNumber, String pDetail, boolean withAction) {
            name.setText(pName);
            number.setText(pNumber);
            detail.setText(pDetail);
            action.setVisibility(withAction ? View.VISIBLE : View.GONE);
        }
    }
}
