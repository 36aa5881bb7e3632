/*
 * Shows purchase-history entries as expandable rows in a RecyclerView. onCreateViewHolder inflates
 * a row and HistoryVH binds its views. onBindViewHolder fills the header texts, stripes even rows,
 * starts the row collapsed, rebuilds the article list and attaches a listener that recolours the
 * header as the section opens or closes. getItemCount caps the visible rows either with
 * posToRefresh, when pagination is on, or with elementsToShow. addData and refreshData replace the
 * list and redraw everything.
 */
package com.orange.meditel.mediteletmoi.carrefour.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.carrefour.models.index.Article;
import com.orange.meditel.mediteletmoi.carrefour.models.index.History;
import com.orange.meditel.mediteletmoi.carrefour.models.index.Strings;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;

import java.util.List;

public class HistoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = HistoryRecyclerAdapter.class.getSimpleName();
    private Context context;
    private List<History> historyList;
    private Strings strings;
    private Activity activity;
    private boolean paginationAvailable;
    private int elementsToShow;
    /**
     * Row cap used by getItemCount when pagination is on and the list has more than 10 entries.
     * addData overwrites it.
     */
    private int posToRefresh = 10;

    public HistoryRecyclerAdapter(Context context, List<History> historyList, Strings strings, int elementsToShow, boolean paginationAvailable) {
        this.context = context;
        this.historyList = historyList;
        this.strings = strings;
        this.paginationAvailable = paginationAvailable;
        this.elementsToShow = elementsToShow;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowItem = LayoutInflater.from(context).inflate(R.layout.carrefour_history_item, parent, false);
        return new HistoryVH(rowItem);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final History history = historyList.get(position);
        final HistoryVH historyVH = (HistoryVH) holder;
        // Stops RecyclerView from reusing this holder for another position, so each bound row
        // keeps its own listener and background.
        historyVH.setIsRecyclable(false);
        // Any exception while filling the row is caught and logged, and the row is left as far as
        // it got.
        try {
            historyVH.tvBillDate.setText(history.getDate());
            // A complete entry shows its gained amount followed by a space and the currency
            // string. For example, a gained value of 25 shows as "25 " plus the currency. An
            // incomplete entry shows the bare number.
            if (history.getComplete() == true) {
                historyVH.tvBillGainedAmount.setText(history.getGained().toString() + " " + strings.getCurrency());
            } else historyVH.tvBillGainedAmount.setText(history.getGained().toString());
            historyVH.tvMarket.setText(history.getStore());
            historyVH.tvMarketLabel.setText(strings.getHistoryStore());

            // Even positions (0, 2, 4, …) get mutatedGray on both the header and the expandable
            // area. Odd positions keep the layout's own background.
            if (position % 2 == 0) {
                historyVH.llHistoryItemToggler.setBackgroundColor(context.getResources().getColor(R.color.mutatedGray));
                historyVH.erl.setBackgroundColor(context.getResources().getColor(R.color.mutatedGray));
            }


            historyVH.llHistoryItemToggler.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    historyVH.erl.toggle();
                }
            });


            // Every bind starts the row closed, whatever state the layout was in before.
            historyVH.erl.collapse();


            // Existing article views are always removed before anything is added, so binding the
            // row again never duplicates entries. With no articles, the section is hidden
            // entirely.
            if (history.getArticles() == null || history.getArticles().isEmpty()) {
                if (historyVH.llHistoryArticles.getChildCount() > 0) {
                    historyVH.llHistoryArticles.removeAllViews();
                }
                historyVH.llHistoryArticles.setVisibility(View.GONE);

            } else {
                historyVH.llHistoryArticles.setVisibility(View.VISIBLE);
                if (historyVH.llHistoryArticles.getChildCount() > 0) {
                    historyVH.llHistoryArticles.removeAllViews();
                }
                for (Article article : history.getArticles()) {
                    historyVH.llHistoryArticles.addView(inflateArticles(article));
                }
            }


            // onPreOpen and onPreClose run before the animation. Opening turns the header black
            // with white texts and an up arrow. Closing restores the stripe colour, black texts
            // and a down arrow.
            historyVH.erl.setListener(new ExpandableLayoutListenerAdapter() {
                @Override
                public void onPreOpen() {
                    super.onPreOpen();
                    historyVH.llHistoryItemToggler.setBackgroundColor(context.getResources().getColor(R.color.black));
                    changeTextsColor(R.color.white, historyVH.tvBillDate, historyVH.tvBillGainedAmount, historyVH.tvBillStatus);
                    historyVH.ivToggleArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.baseline_keyboard_arrow_up_24));
                }

                @Override
                public void onPreClose() {
                    super.onPreClose();
                    // Uses the holder's current adapter position, not the bound one. If the holder
                    // is detached, the position is -1, and -1 % 2 is -1, so the header turns
                    // white.
                    if (historyVH.getAdapterPosition() % 2 == 0) {
                        historyVH.llHistoryItemToggler.setBackgroundColor(context.getResources().getColor(R.color.mutatedGray));
                    } else historyVH.llHistoryItemToggler.setBackgroundColor(context.getResources().getColor(R.color.white));

                    changeTextsColor(R.color.black, historyVH.tvBillDate, historyVH.tvBillGainedAmount, historyVH.tvBillStatus);
                    historyVH.ivToggleArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.baseline_keyboard_arrow_down_24));
                }

                @Override
                public void onOpened() {
                    super.onOpened();
                }

                @Override
                public void onClosed() {
                    super.onClosed();

                    // onClosed fires after onPreClose has set the texts to black, so for an
                    // incomplete entry the gained amount ends up red.
                    if (!history.getComplete()) {
                        historyVH.tvBillGainedAmount.setTextColor(context.getResources().getColor(R.color.redColor));
                    }
                }
            });

        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        if (historyList == null) return 0;
        else if (paginationAvailable) {
            // Worked cases: with pagination, 25 entries and posToRefresh 20, the count is 20. With
            // posToRefresh 0, the count falls back to 10. With only 7 entries, the count is 7.
            return historyList.size() > 10 ? posToRefresh != 0 ? posToRefresh : 10 : historyList.size();
        } else {
            // Without pagination, the count is the smaller of elementsToShow and the list size.
            // For example, elementsToShow 5 with 3 entries gives 3.
            if (elementsToShow > historyList.size()) return historyList.size();
            else return elementsToShow;
        }
    }

    /**
     * Resolves the colour id once per label and applies it. An empty varargs call changes nothing.
     */
    private void changeTextsColor(int colorId, OrangeTextView... labels) {
        if (labels.length > 0)
            for (OrangeTextView label : labels)
                label.setTextColor(context.getResources().getColor(colorId));
    }

    /**
     * Builds one article line with its name and price. If inflation throws, the method returns
     * null. If a later step throws, it returns a partly filled view.
     */
    private View inflateArticles(Article article) {
        View articleItem = null;
        try {
            // No parent is passed, so the inflated view only gets layout params when it is added
            // to llHistoryArticles.
            articleItem = LayoutInflater.from(context).inflate(R.layout.carrefour_history_article, null, false);
            OrangeTextView tvArticleName = articleItem.findViewById(R.id.tv_article_name);
            OrangeTextView tvArticlePrice = articleItem.findViewById(R.id.tv_article_price);
            tvArticleName.setText(article.getName());
            tvArticlePrice.setText(article.getPrice().toString());
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
        }

        return articleItem;
    }

    /**
     * refreshPos becomes posToRefresh, which sets the row count under pagination; the whole list
     * is reported as changed, so every added row is picked up.
     */
    public void addData(List<History> listTransaction, int refreshPos) {
        // notifying the adapter when new data are available
        // refresh pos = position to refresh : first inserted element
        posToRefresh = refreshPos;
        listTransaction.subList(0, refreshPos);
        // The adapter keeps the caller's list object itself, so later changes the caller makes to
        // that list show up here on the next redraw.
        this.historyList = listTransaction;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list without touching posToRefresh, so under pagination the current row cap
     * still applies.
     */
    public void refreshData(List<History> listTransaction) {
        this.historyList = listTransaction;
        notifyDataSetChanged();
    }


    /**
     * Holds the views of one row. ButterKnife.bind fills the annotated fields through
     * HistoryRecyclerAdapter$HistoryVH_ViewBinding, using the same ids.
     */
    static class HistoryVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_bill_date)
        OrangeTextView tvBillDate;
        @BindView(R.id.tv_bill_gained_amount)
        OrangeTextView tvBillGainedAmount;
        @BindView(R.id.tv_bill_status)
        OrangeTextView tvBillStatus;
        @BindView(R.id.iv_toggle_arrow)
        ImageView ivToggleArrow;
        @BindView(R.id.ll_history_item_toggler)
        LinearLayout llHistoryItemToggler;
        @BindView(R.id.tv_bill_amount_label)
        OrangeTextView tvBillAmountLabel;
        @BindView(R.id.tv_bill_amount)
        OrangeTextView tvBillAmount;
        @BindView(R.id.ll_history_item_amount)
        LinearLayout llHistoryItemAmount;
        @BindView(R.id.tv_market_label)
        OrangeTextView tvMarketLabel;
        @BindView(R.id.tv_market)
        OrangeTextView tvMarket;
        @BindView(R.id.ll_history_articles)
        LinearLayout llHistoryArticles;
        /**
         * Expandable container for the amount, store and article details. Its listener drives the
         * header colours and arrow.
         */
        @BindView(R.id.erl)
        ExpandableRelativeLayout erl;

        HistoryVH(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
