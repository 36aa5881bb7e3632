/*
 * Displays wallet history entries with a description, a date, a number, a signed and coloured
 * amount, and an icon chosen from the entry's icon code. Once the list is longer than 10 entries,
 * getItemCount shows at most posToRefresh rows. Callers show more rows by calling addData with a
 * larger count. refreshData swaps the list and keeps the current count.
 */
package com.orange.meditel.mediteletmoi.adapters.walletAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbevex.android.internal.Hub;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.model.wallet.WalletHistory;

import java.util.ArrayList;
import java.util.List;

public class HistoryWalletAdapter extends RecyclerView.Adapter<HistoryWalletAdapter.HistoriqueViewHolder> {
    private List<WalletHistory> walletHistories = new ArrayList<>();
    private Context context;

    /**
     * Visible-row cap, which stays 10 until addData sets it.
     */
    int posToRefresh = 10;

    public HistoryWalletAdapter(Context context, List<WalletHistory> walletHistories) {
        this.context = context;
        this.walletHistories = walletHistories;
    }

    @Override
    public HistoriqueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_wallet, parent, false);
        HistoriqueViewHolder vh = new HistoriqueViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(HistoriqueViewHolder holder, final int position) {

        final WalletHistory history = walletHistories.get(position);
        holder.description.setText(history.getDescription());
        holder.date.setText(history.getDate());
        holder.msisdn.setText(history.getMsisdn());

        // Only the integer part is tested. -50 shows as "-50" in black, while 0 and 30 show as
        // "+0" and "+30" in green.
        if (history.getPrice().intValue() < 0){
            holder.price.setText(String.valueOf(history.getPrice()));
            holder.priceCurrency.setText(history.getPriceCurrency());
            holder.priceCurrency.setTextColor((Hub.getContext().getResources().getColor(R.color.blackColor)));
            holder.price.setTextColor((Hub.getContext().getResources().getColor(R.color.blackColor)));
        }else {
            holder.priceCurrency.setText(history.getPriceCurrency());
            holder.price.setText("+"+history.getPrice());
            holder.priceCurrency.setTextColor((Hub.getContext().getResources().getColor(R.color.cineday_green)));
            holder.price.setTextColor((Hub.getContext().getResources().getColor(R.color.cineday_green)));
        }


        // The code must be exactly "IN", case-sensitive, to get push_to_phone. Any other value,
        // including null, gets pull_from_phone.
        if ("IN".equals(history.getIcon())){
            holder.iconHistory.setImageResource(R.drawable.push_to_phone);
        }else {
            holder.iconHistory.setImageResource(R.drawable.pull_from_phone);
        }



    }

    @Override
    public int getItemCount() {

        // Up to 10 entries, all are shown. Above 10, posToRefresh rows are shown, or 10 when it is
        // 0. For example, 25 entries with posToRefresh 20 shows 20 rows. The count never
        // exceeds the list size.
        return  (walletHistories.size() > 10 ) ? Math.min(((posToRefresh != 0) ? posToRefresh : 10), walletHistories.size()) : (walletHistories.size());
    }

    public class HistoriqueViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconHistory;
        private TextView description;
        private TextView date;
        private TextView msisdn;
        private TextView price;
        private TextView priceCurrency;

        public HistoriqueViewHolder(View itemView) {
            super(itemView);
            iconHistory = (ImageView) itemView.findViewById(R.id.icon_historique);
            description = (TextView) itemView.findViewById(R.id.description);
            date = (TextView) itemView.findViewById(R.id.date_history);
            msisdn = (TextView) itemView.findViewById(R.id.msisdn);
            price = (TextView) itemView.findViewById(R.id.price);
            priceCurrency = (TextView) itemView.findViewById(R.id.price_currency);
        }
    }

    /**
     * posToRefresh must lie between 0 and the list size, or the subList call throws
     * IndexOutOfBoundsException before the new list is stored. The cap is updated first in either
     * case.
     */
    public void addData(List<WalletHistory> walletHistories, int posToRefresh) {

        this.posToRefresh = posToRefresh;

        walletHistories.subList(0, posToRefresh);
        this.walletHistories = walletHistories;


        // Reports the whole list as changed, so every added row is picked up.
        notifyDataSetChanged();
    }

    /**
     * The row cap set by the last addData stays in force.
     */
    public void refreshData(List<WalletHistory> walletHistories) {
        this.walletHistories = walletHistories;

        notifyDataSetChanged();
    }
}
