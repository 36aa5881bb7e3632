/*
 * Base for RecyclerView adapters that show a generic list in the shared Row type. The base creates
 * the rows and counts the items, while each subclass supplies onBindViewHolder and calls Row.bind
 * with the texts for its item type. refreshData swaps in a new list, and every row is redrawn.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.R;

import java.util.List;

/**
 * The data sharing lists: a list of items, each shown in a share_cellular_data_item row.
 */
public abstract class AdapterShareCellularDataRows<T> extends RecyclerView.Adapter<AdapterShareCellularDataRows.Row> {

    /**
     * Protected so that subclasses can read items from it when binding. It may be null, and
     * getItemCount treats null as an empty list.
     */
    protected List<T> mList;

    protected AdapterShareCellularDataRows(List<T> pList) {
        mList = pList;
    }

    public void refreshData(List<T> pList) {
        // The new list replaces the old one as a whole, and notifyDataSetChanged makes every
        // visible row rebind from it.
        mList = pList;
        notifyDataSetChanged();
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(parent);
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

        /**
         * Package-private, so only adapters in this package fill a row. withAction false hides the
         * icon with GONE, which also frees the space it took.
         */
        void bind(String pName, String pNumber, String pDetail, boolean withAction) {
            name.setText(pName);
            number.setText(pNumber);
            detail.setText(pDetail);
            action.setVisibility(withAction ? View.VISIBLE : View.GONE);
        }
    }
}
