/*
 * Lists recharge history entries, each showing a title, date and price, and caps how many rows are
 * shown. getItemCount derives the cap from posToRefresh, which starts at 10 and is changed only by
 * addData. refreshData swaps the list without touching that cap. Both update methods replace the
 * stored list and call notifyDataSetChanged, so every row is rebound.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.model.jk.recharge.history.Historique;

import java.util.List;

public class RechargeHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private List<Historique> mData;
    /**
     * Caps the number of shown rows once the list holds more than 10 entries; it is changed only
     * by addData.
     */
    private int posToRefresh = 10;

    public RechargeHistoryAdapter(Context mContext, List<Historique> mData
    ) {
        this.mContext = mContext;
        this.mData = mData;

    }

    @Override
    public int getItemCount() {
        // With more than 10 entries the count is posToRefresh, or 10 when that is 0; e.g. 25
        // entries and posToRefresh 20 show 20. The count never exceeds mData.size().
        return Math.min(mData.size(), mData.size() > 10 ? (posToRefresh != 0 ? posToRefresh : 10) : mData.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the adapter's own context and the parent's layout parameters, without
        // attaching the view.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recharge_history,parent, false ));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this inner ViewHolder type.
        ViewHolder mHolder = (ViewHolder) holder;
        Historique historique = mData.get(position);
        mHolder.mName.setText(historique.getTitre());
        mHolder.mDate.setText(historique.getDate());
        mHolder.mAmount.setText(historique.getPrix());

    }

    /**
     * pos becomes the display cap read by getItemCount, then data replaces the stored list and the
     * whole list is rebound.
     */
    public void addData(List<Historique> data, int pos) {
        posToRefresh = pos;
        data.subList(0, pos);
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list but keeps the current cap, so a new list with more than 10 entries still
     * shows at most posToRefresh rows.
     */
    public void refreshData(List<Historique> newData) {
        this.mData = newData;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder{


        private OrangeTextView mName;
        private OrangeTextView mAmount;
        private OrangeTextView mDate;
        public ViewHolder(View itemView) {
            super(itemView);
            mName =itemView.findViewById(R.id.rechargeName);
            mAmount = itemView.findViewById(R.id.rechargeAmount);
            mDate = itemView.findViewById(R.id.rechargeDate);
        }
    }




}
