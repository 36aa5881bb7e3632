/*
 * Binds FormFragment's six view fields to the views with the matching ids in the inflated layout,
 * and nulls them again on unbind. findRequiredViewAsType throws when an id is missing or the view
 * has a different type, so the layout must provide all six.
 */
package com.orange.meditel.mediteletmoi.carrefour.fragments.carf;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CustomViewPager;
import com.orange.meditel.mediteletmoi.common.OrangeButton;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;

import net.alexandroid.utils.indicators.IndicatorsView;

public class FormFragment_ViewBinding implements Unbinder {
  private FormFragment target;

  public FormFragment_ViewBinding(FormFragment target, View source) {
    this.target = target;

    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", CustomViewPager.class);
    target.buttonExit = Utils.findRequiredViewAsType(source, R.id.button_exit, "field 'buttonExit'", OrangeButton.class);
    target.pagerIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'pagerIndicator'", IndicatorsView.class);
    target.progressIndicator = Utils.findRequiredViewAsType(source, R.id.progress_indicator, "field 'progressIndicator'", ProgressWheel.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", OrangeTextView.class);
    target.carfToolbar = Utils.findRequiredViewAsType(source, R.id.carf_toolbar, "field 'carfToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    FormFragment target = this.target;
    // unbind may run only once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this binding no longer
    // holds the fragment.
    this.target = null;

    target.viewpager = null;
    target.buttonExit = null;
    target.pagerIndicator = null;
    target.progressIndicator = null;
    target.toolbarTitle = null;
    target.carfToolbar = null;
  }
}
