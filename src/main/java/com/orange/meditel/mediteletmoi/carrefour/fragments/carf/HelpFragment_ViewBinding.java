/*
 * Binds HelpFragment's four view fields by id in the inflated layout and clears them on unbind.
 * findRequiredViewAsType throws when a view is missing or has the wrong type.
 */
package com.orange.meditel.mediteletmoi.carrefour.fragments.carf;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;

public class HelpFragment_ViewBinding implements Unbinder {
  private HelpFragment target;

  public HelpFragment_ViewBinding(HelpFragment target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", OrangeTextView.class);
    target.carfToolbar = Utils.findRequiredViewAsType(source, R.id.carf_toolbar, "field 'carfToolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.carrefour_help_webview, "field 'webView'", WebView.class);
    target.progressIndicator = Utils.findRequiredViewAsType(source, R.id.carrefour_help_pb, "field 'progressIndicator'", ProgressWheel.class);
  }

  @Override
  public void unbind() {
    HelpFragment target = this.target;
    // A second unbind throws, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.carfToolbar = null;
    target.webView = null;
    target.progressIndicator = null;
  }
}
