/*
 * Assigns IntroFragment's six bound views from the inflated layout and nulls them again on unbind.
 * Each lookup goes through Utils.findRequiredViewAsType, which throws with the field name if the
 * id is missing or the view has another type.
 */
package com.orange.meditel.mediteletmoi.carrefour.fragments.carf;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeButton;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;

import net.alexandroid.utils.indicators.IndicatorsView;

public class IntroFragment_ViewBinding implements Unbinder {
    private IntroFragment target;

    /**
     * Invoked through ButterKnife.bind in onCreateView, so the pager, indicator, buttons and
     * toolbar views exist before init runs from onActivityCreated.
     */
    public IntroFragment_ViewBinding(IntroFragment target, View source) {
        this.target = target;
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        target.pagerIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'pagerIndicator'", IndicatorsView.class);
        target.buttonNext = Utils.findRequiredViewAsType(source, R.id.button_next, "field 'buttonNext'", OrangeButton.class);
        target.buttonExit = Utils.findRequiredViewAsType(source, R.id.button_exit, "field 'buttonExit'", OrangeButton.class);
        target.carfToolbar = Utils.findRequiredViewAsType(source, R.id.carf_toolbar, "field 'carfToolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", OrangeTextView.class);
    }

    public void unbind() {
        IntroFragment target = this.target;
        // A second unbind finds the target already null and throws, so each binding must be
        // unbound exactly once, as IntroFragment's onDestroyView does.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.viewpager = null;
        target.pagerIndicator = null;
        target.buttonNext = null;
        target.buttonExit = null;
        target.carfToolbar = null;
        target.toolbarTitle = null;
    }
}
