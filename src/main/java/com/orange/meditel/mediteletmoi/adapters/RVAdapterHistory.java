/*
 * Shows FactureHistory entries in a RecyclerView, where each entry is drawn either as a bill row
 * or as a placeholder row. An entry whose getNoData() is null is a real bill: its date, reference,
 * icon and amount are shown, and taps are forwarded to the ListFacturesFragment, either to
 * download the bill by its reference or to open its detail. Any other entry shows its no-data text
 * and icon instead. getItemCount and onBindViewHolder both read the list handed to the
 * constructor.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.fragments.factures.BillsHistoryFragment;
import com.orange.meditel.mediteletmoi.fragments.factures.ListFacturesFragment;
import com.orange.meditel.mediteletmoi.model.FactureHistory;

import java.util.ArrayList;
import java.util.List;

public class RVAdapterHistory extends RecyclerView.Adapter<RVAdapterHistory.DataViewHolder> {

    private static final String TAG = "RVAdapterHistory";
    private Context mContext;
    private ListFacturesFragment listFacturesFragment;
    private BillsHistoryFragment billsHistoryFragment;

    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list, which must
     * not be null.
     */
    private List<FactureHistory> mData = new ArrayList<FactureHistory>();

    public RVAdapterHistory(List<FactureHistory> mData, Context context,
                            BillsHistoryFragment billsHistoryFragment, ListFacturesFragment listFacturesFragment) {

        this.mData = mData;
        this.mContext = context;
        this.billsHistoryFragment = billsHistoryFragment;
        this.listFacturesFragment = listFacturesFragment;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the layout's size parameters apply while
        // RecyclerView does the attaching.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_facture, parent, false);

        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, final int position) {
        final FactureHistory mFactureHistory = mData.get(position);

        // Every row holds both panes; switching their visibility on each bind keeps a recycled row
        // from showing the other kind's content.
        if(mFactureHistory.getNoData() == null){
            holder.factureData.setVisibility(View.VISIBLE);
            holder.factureNoData.setVisibility(View.GONE);

            holder.factureDate.setText(mFactureHistory.getDateHumain());

            holder.factureRef.setText(mFactureHistory.getRef());
            holder.factureImage.setImageResource(mFactureHistory.getIcon());
            // The amount is followed by a space and the localized facture_dh text; for example, an
            // amount of 250 is shown as 250, a space, then that text.
            holder.factureAmount.setText(""+mFactureHistory.getAmount()+" "+ mContext.getString(R.string.facture_dh));

            // Listeners are set again on each bind and capture this entry's reference, so a
            // recycled row calls back with the bill it now shows.
            holder.factureDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "factureDownload fired");
                    // Both tap handlers go through listFacturesFragment, so that constructor
                    // argument has to be non-null for taps on bill rows to work.
                    listFacturesFragment.checkPermissionToDownloadFIle(mFactureHistory.getRef());
                }
            });

            holder.factureData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "factureData fired");
                    listFacturesFragment.goToDetail(mFactureHistory.getRef());
                }
            });

        }else{
            // This branch sets no click listeners; it only swaps the visible pane and fills in the
            // no-data text and icon.
            holder.factureData.setVisibility(View.GONE);
            holder.factureNoData.setVisibility(View.VISIBLE);

            holder.factureTextND.setText(mFactureHistory.getNoData());

            holder.factureImageND.setImageResource(mFactureHistory.getIcon());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up every child view once when the row is created, so binding does not repeat the
     * lookups.
     */
    public class DataViewHolder extends RecyclerView.ViewHolder {

        private ImageView factureImage;
        private ImageView factureDownload;
        private OrangeTextView factureDate;
        private OrangeTextView factureRef;
        private OrangeTextView factureAmount;
        private LinearLayout factureData;
        private LinearLayout factureNoData;
        private OrangeTextView factureTextND;
        private ImageView factureImageND;

        public DataViewHolder(View itemView) {
            super(itemView);

            // These are the two panes that onBindViewHolder switches between for bill and
            // placeholder entries.
            factureData = (LinearLayout) itemView.findViewById(R.id.factureData);
            factureNoData = (LinearLayout) itemView.findViewById(R.id.factureNoData);

            factureImage = (ImageView) itemView.findViewById(R.id.factureIcon);
            factureImageND = (ImageView) itemView.findViewById(R.id.factureNDIcon);

            factureDate = (OrangeTextView) itemView.findViewById(R.id.factureDate);
            factureRef = (OrangeTextView) itemView.findViewById(R.id.factureRef);
            factureAmount = (OrangeTextView) itemView.findViewById(R.id.factureAmount);
            factureTextND = (OrangeTextView) itemView.findViewById(R.id.factureNDText);

            factureDownload = (ImageView) itemView.findViewById(R.id.factureDownload);

        }
    }

}
