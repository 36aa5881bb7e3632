/*
 * Binds and releases the sixteen view fields of DashboardFragment. The constructor finds each id
 * in the inflated view with findRequiredViewAsType, which throws with the field's name if the view
 * is missing or of the wrong type. unbind sets every field back to null and may run only once per
 * binding object.
 */
package com.orange.meditel.mediteletmoi.carrefour.fragments.carf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeButton;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;
import com.rd.PageIndicatorView;

public class DashboardFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets it to null, which lets a second unbind be
   * detected.
   */
  private DashboardFragment target;

  public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
    this.target = target;

    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.pagerIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'pagerIndicator'", PageIndicatorView.class);
    target.buttonCarouselShowAll = Utils.findRequiredViewAsType(source, R.id.button_carousel_show_all, "field 'buttonCarouselShowAll'", OrangeButton.class);
    target.llCarouselShowAll = Utils.findRequiredViewAsType(source, R.id.ll_carousel_show_all, "field 'llCarouselShowAll'", LinearLayout.class);
    target.progressIndicator = Utils.findRequiredViewAsType(source, R.id.progress_indicator, "field 'progressIndicator'", ProgressWheel.class);
    target.tvHistoryGainLabel = Utils.findRequiredViewAsType(source, R.id.tv_history_gain_label, "field 'tvHistoryGainLabel'", OrangeTextView.class);
    target.buttonSeeAll = Utils.findRequiredViewAsType(source, R.id.button_see_all, "field 'buttonSeeAll'", OrangeButton.class);
    target.recyclerHistory = Utils.findRequiredViewAsType(source, R.id.recycler_history, "field 'recyclerHistory'", RecyclerView.class);
    target.llFullHistory = Utils.findRequiredViewAsType(source, R.id.ll_full_history, "field 'llFullHistory'", LinearLayout.class);
    target.llEmptyHistory = Utils.findRequiredViewAsType(source, R.id.ll_empty_history, "field 'llEmptyHistory'", LinearLayout.class);
    target.ivStartScanner = Utils.findRequiredViewAsType(source, R.id.iv_start_scanner, "field 'ivStartScanner'", FloatingActionButton.class);
    target.tvEmptyHistory = Utils.findRequiredViewAsType(source, R.id.tv_empty_history, "field 'tvEmptyHistory'", OrangeTextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", OrangeTextView.class);
    target.carfToolbar = Utils.findRequiredViewAsType(source, R.id.carf_toolbar, "field 'carfToolbar'", Toolbar.class);
    target.actionTuto = Utils.findRequiredViewAsType(source, R.id.action_tuto, "field 'actionTuto'", ImageView.class);
    target.ivCarfEmptyHistory = Utils.findRequiredViewAsType(source, R.id.iv_carf_empty_history, "field 'ivCarfEmptyHistory'", ImageView.class);
  }

  @Override
  public void unbind() {
    DashboardFragment target = this.target;
    // A second call finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed view hierarchy, so the
    // fragment does not keep those views reachable after onDestroyView.
    target.viewpager = null;
    target.pagerIndicator = null;
    target.buttonCarouselShowAll = null;
    target.llCarouselShowAll = null;
    target.progressIndicator = null;
    target.tvHistoryGainLabel = null;
    target.buttonSeeAll = null;
    target.recyclerHistory = null;
    target.llFullHistory = null;
    target.llEmptyHistory = null;
    target.ivStartScanner = null;
    target.tvEmptyHistory = null;
    target.toolbarTitle = null;
    target.carfToolbar = null;
    target.actionTuto = null;
    target.ivCarfEmptyHistory = null;
  }
}
