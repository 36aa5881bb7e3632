/*
 * Binds CarrefourActivity's two @BindView fields to views found under a root view, which is the
 * window's decor view by default. It fails if either ID is missing or has the wrong type. unbind
 * clears both fields and the stored target, so a second call throws IllegalStateException.
 */
package com.orange.meditel.mediteletmoi.carrefour.activities;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;

public class CarrefourActivity_ViewBinding implements Unbinder {
  private CarrefourActivity target;

  public CarrefourActivity_ViewBinding(CarrefourActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CarrefourActivity_ViewBinding(CarrefourActivity target, View source) {
    this.target = target;

    target.carrefourMainFrame = Utils.findRequiredViewAsType(source, R.id.carrefour_main_frame, "field 'carrefourMainFrame'", FrameLayout.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_indicator, "field 'progressWheel'", ProgressWheel.class);
  }

  @Override
  public void unbind() {
    CarrefourActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carrefourMainFrame = null;
    target.progressWheel = null;
  }
}
