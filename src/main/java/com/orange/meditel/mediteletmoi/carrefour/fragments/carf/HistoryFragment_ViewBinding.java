/*
 * Looks up each view HistoryFragment binds in the inflated layout and assigns it to the matching
 * field, then clears those fields again on unbind. Utils.findRequiredViewAsType throws an
 * exception naming the field if an id is absent or has another view type. unbind works only once:
 * it nulls the stored target, so a second call throws IllegalStateException. The nulled fields are
 * what the fragment's delayed pagination task tests before running.
 */
package com.orange.meditel.mediteletmoi.carrefour.fragments.carf;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;

public class HistoryFragment_ViewBinding implements Unbinder {
    private HistoryFragment target;

    /**
     * Created through ButterKnife.bind in onCreateView, so all seven fields are set before init
     * runs from onActivityCreated.
     */
    public HistoryFragment_ViewBinding(HistoryFragment target, View source) {
        this.target = target;
        target.tvHistoryGainLabel = Utils.findRequiredViewAsType(source, R.id.tv_history_gain_label, "field 'tvHistoryGainLabel'", OrangeTextView.class);
        target.recyclerHistory = Utils.findRequiredViewAsType(source, R.id.recycler_history, "field 'recyclerHistory'", RecyclerView.class);
        target.ivStartScanner = Utils.findRequiredViewAsType(source, R.id.iv_start_scanner, "field 'ivStartScanner'", FloatingActionButton.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", OrangeTextView.class);
        target.carfToolbar = Utils.findRequiredViewAsType(source, R.id.carf_toolbar, "field 'carfToolbar'", Toolbar.class);
        target.actionTuto = Utils.findRequiredViewAsType(source, R.id.action_tuto, "field 'actionTuto'", ImageView.class);
        target.paginationIndicator = Utils.findRequiredViewAsType(source, R.id.pagination_indicator, "field 'paginationIndicator'", ProgressWheel.class);
    }

    public void unbind() {
        HistoryFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvHistoryGainLabel = null;
        target.recyclerHistory = null;
        target.ivStartScanner = null;
        target.toolbarTitle = null;
        target.carfToolbar = null;
        target.actionTuto = null;
        target.paginationIndicator = null;
    }
}
