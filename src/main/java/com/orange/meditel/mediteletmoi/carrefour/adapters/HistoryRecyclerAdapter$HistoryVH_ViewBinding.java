/*
 * Copies the views of one history row into the fields of a HistoryRecyclerAdapter.HistoryVH, and
 * can later clear them. The constructor looks up each view by id under the row's root view, casts
 * it to the type the field declares and stores it in the holder. unbind() drops the holder and
 * nulls every one of those fields. Each binding can be unbound only once.
 */
package com.orange.meditel.mediteletmoi.carrefour.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;

/**
 * Keeps the holder between construction and unbind(); a null value here means the bindings were
 * already cleared.
 */
public class HistoryRecyclerAdapter$HistoryVH_ViewBinding implements Unbinder {
  private HistoryRecyclerAdapter.HistoryVH target;

  @UiThread
  public HistoryRecyclerAdapter$HistoryVH_ViewBinding(HistoryRecyclerAdapter.HistoryVH target,
      View source) {
    this.target = target;

    // Each lookup is required, so the row layout must contain every id used below with a matching
    // view type. The quoted field name is the label the lookup reports when a view is missing or
    // has the wrong type.
    target.tvBillDate = Utils.findRequiredViewAsType(source, R.id.tv_bill_date, "field 'tvBillDate'", OrangeTextView.class);
    target.tvBillGainedAmount = Utils.findRequiredViewAsType(source, R.id.tv_bill_gained_amount, "field 'tvBillGainedAmount'", OrangeTextView.class);
    target.tvBillStatus = Utils.findRequiredViewAsType(source, R.id.tv_bill_status, "field 'tvBillStatus'", OrangeTextView.class);
    target.ivToggleArrow = Utils.findRequiredViewAsType(source, R.id.iv_toggle_arrow, "field 'ivToggleArrow'", ImageView.class);
    target.llHistoryItemToggler = Utils.findRequiredViewAsType(source, R.id.ll_history_item_toggler, "field 'llHistoryItemToggler'", LinearLayout.class);
    target.tvBillAmountLabel = Utils.findRequiredViewAsType(source, R.id.tv_bill_amount_label, "field 'tvBillAmountLabel'", OrangeTextView.class);
    target.tvBillAmount = Utils.findRequiredViewAsType(source, R.id.tv_bill_amount, "field 'tvBillAmount'", OrangeTextView.class);
    target.llHistoryItemAmount = Utils.findRequiredViewAsType(source, R.id.ll_history_item_amount, "field 'llHistoryItemAmount'", LinearLayout.class);
    target.tvMarketLabel = Utils.findRequiredViewAsType(source, R.id.tv_market_label, "field 'tvMarketLabel'", OrangeTextView.class);
    target.tvMarket = Utils.findRequiredViewAsType(source, R.id.tv_market, "field 'tvMarket'", OrangeTextView.class);
    target.llHistoryArticles = Utils.findRequiredViewAsType(source, R.id.ll_history_articles, "field 'llHistoryArticles'", LinearLayout.class);
    target.erl = Utils.findRequiredViewAsType(source, R.id.erl, "field 'erl'", ExpandableRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryRecyclerAdapter.HistoryVH target = this.target;
    // The null check makes a second unbind() call fail fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the holder is no longer held by
    // this binding even though the nulling below goes through the local copy.
    this.target = null;

    target.tvBillDate = null;
    target.tvBillGainedAmount = null;
    target.tvBillStatus = null;
    target.ivToggleArrow = null;
    target.llHistoryItemToggler = null;
    target.tvBillAmountLabel = null;
    target.tvBillAmount = null;
    target.llHistoryItemAmount = null;
    target.tvMarketLabel = null;
    target.tvMarket = null;
    target.llHistoryArticles = null;
    target.erl = null;
  }
}
