/*
 * Connects BillCodeFragment's view fields to a view tree and disconnects them. The constructor
 * finds each view by its id, checks its type and assigns it to the matching field; unbind sets all
 * of them back to null.
 */
package com.orange.meditel.mediteletmoi.carrefour.fragments.qr;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.carrefour.zzz.searchable_spinner.SearchableSpinner;
import com.orange.meditel.mediteletmoi.common.OrangeButton;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;

public class BillCodeFragment_ViewBinding implements Unbinder {
  private BillCodeFragment target;

  /**
   * Every lookup is required, so a layout missing one of these ids or holding a view of the wrong
   * type fails here, before any field is used.
   */
  public BillCodeFragment_ViewBinding(BillCodeFragment target, View source) {
    this.target = target;

    target.ivTopLogo = Utils.findRequiredViewAsType(source, R.id.iv_top_logo, "field 'ivTopLogo'", ImageView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", OrangeTextView.class);
    target.tvHelp = Utils.findRequiredViewAsType(source, R.id.tv_help, "field 'tvHelp'", OrangeTextView.class);
    target.etBillCode = Utils.findRequiredViewAsType(source, R.id.et_bill_code, "field 'etBillCode'", OrangeEditText.class);
    target.btnConfirmScan = Utils.findRequiredViewAsType(source, R.id.btn_confirm_scan, "field 'btnConfirmScan'", OrangeButton.class);
    target.progressIndicator = Utils.findRequiredViewAsType(source, R.id.progress_indicator, "field 'progressIndicator'", ProgressWheel.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", OrangeTextView.class);
    target.carfToolbar = Utils.findRequiredViewAsType(source, R.id.carf_toolbar, "field 'carfToolbar'", Toolbar.class);
    target.tvStoresHint = Utils.findRequiredViewAsType(source, R.id.tv_stores_hint, "field 'tvStoresHint'", OrangeTextView.class);
    target.searchableSpinner = Utils.findRequiredViewAsType(source, R.id.searchable_spinner, "field 'searchableSpinner'", SearchableSpinner.class);
  }

  @Override
  public void unbind() {
    BillCodeFragment target = this.target;
    // A second call to unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any repeated unbind fail fast, and the nulled fields below
    // let views held by the fragment be released.
    this.target = null;

    target.ivTopLogo = null;
    target.tvInfo = null;
    target.tvHelp = null;
    target.etBillCode = null;
    target.btnConfirmScan = null;
    target.progressIndicator = null;
    target.toolbarTitle = null;
    target.carfToolbar = null;
    target.tvStoresHint = null;
    target.searchableSpinner = null;
  }
}
