/*
 * Wires CguActivity's view fields to the views inside a given source view, and releases them
 * again. The constructor must run after the layout is in place, because each lookup fails if an id
 * is missing or the view has another type. unbind clears every field and can run only once.
 */
package com.orange.meditel.mediteletmoi.carrefour.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;

/**
 * Binds CguActivity's buttons, web view, progress wheel and title from its content view.
 */
public class CguActivity_ViewBinding implements Unbinder {
  private CguActivity target;

  public CguActivity_ViewBinding(CguActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent, and its message names the field the view
    // was meant for.
    target.btnAcceptCgu = Utils.findRequiredViewAsType(source, R.id.btn_accept_cgu, "field 'btnAcceptCgu'", Button.class);
    target.btnDeclineCgu = Utils.findRequiredViewAsType(source, R.id.btn_decline_cgu, "field 'btnDeclineCgu'", Button.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.progressIndicator = Utils.findRequiredViewAsType(source, R.id.progress_indicator, "field 'progressIndicator'", ProgressWheel.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", OrangeTextView.class);
  }

  @Override
  public void unbind() {
    CguActivity target = this.target;
    // A second unbind finds the target already null and throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so the binding no longer holds the activity.
    this.target = null;

    target.btnAcceptCgu = null;
    target.btnDeclineCgu = null;
    target.webview = null;
    target.progressIndicator = null;
    target.tvTitle = null;
  }
}
