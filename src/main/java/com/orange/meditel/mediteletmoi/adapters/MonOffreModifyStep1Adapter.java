/*
 * Shows offers as rows with name, price, a nested vertical list of the offer's Forfait details and
 * a select button. Tapping the button passes that row's Offer to the OnItemClickListener given at
 * construction. A null offer list shows no rows.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.model.Offer;

import java.util.List;

public class MonOffreModifyStep1Adapter extends RecyclerView.Adapter<MonOffreModifyStep1Adapter.HomeViewHolder> {

    private List<Offer> mOffers;
    private Context mContext;
    private OnItemClickListener mListener;

    public MonOffreModifyStep1Adapter(Context context, List<Offer> list, OnItemClickListener listener) {
        this.mOffers = list;
        this.mListener = listener;
        this.mContext = context;

    }

    @Override
    public int getItemCount() {
        if (mOffers == null)
            return 0;
        return mOffers.size();
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.adapter_item_other_offers, null);
        // Explicit params are needed because inflating with a null root discards the layout's own
        // width and height.
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, final int position) {

        final Offer mOfferItem = mOffers.get(position);

        // Name and price are written only when present; a null value leaves the text the holder
        // already had.
        if (mOfferItem.getmName() != null)
            holder.mName.setText(mOfferItem.getmName());

        if (mOfferItem.getmPrice() != null)
            holder.mPrice.setText(String.valueOf(mOfferItem.getmPrice()));

        // Each bind builds a new layout manager and a DetailsForfait for this offer's details, so
        // a recycled row never shows another offer's list.
        holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        holder.mRecyclerView.setAdapter(new DetailsForfait(mContext, mOfferItem.getDetails()));

        // The Offer is captured at bind time, so the listener receives the offer the row was bound
        // to.
        holder.mBtnSelectOffre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onClick(mOfferItem);
            }
        });
    }

    public class HomeViewHolder extends RecyclerView.ViewHolder {

        private TextView mName, mPrice, mBtnSelectOffre;
        private RecyclerView mRecyclerView;

        public HomeViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.name);
            mRecyclerView = itemView.findViewById(R.id.recycler_view);
            mPrice = itemView.findViewById(R.id.price);
            mBtnSelectOffre = itemView.findViewById(R.id.btn_select_offre);

        }
    }

    /**
     * Callback for the select button; it receives the Offer object itself, not its position.
     */
    public interface OnItemClickListener {
        void onClick(Offer offer);
    }

}
