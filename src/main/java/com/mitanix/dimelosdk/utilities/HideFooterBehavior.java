/*
 * Hides a footer view through RegistrationScope.hide on the first vertical nested-scroll step of a
 * gesture, provided the footer is not translated. footerHidden blocks further calls until the
 * gesture stops, so hide runs at most once per gesture.
 */
package com.mitanix.dimelosdk.utilities;

import animation.RegistrationScope;


import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class HideFooterBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Set on the first hide of a gesture and cleared by onStopNestedScroll.
     */
    public boolean footerHidden = false;

    public HideFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild, View target, int axes, int type) {
        // Only vertical scrolling is of interest
        return (axes & 2) != 0;
    }

    @Override
    public final void onNestedPreScroll(CoordinatorLayout parent, View footer, View target, int dx, int dy, int[] consumed, int type) {
        footer.getTranslationY();
        // Hide the footer once when the user scrolls
        if (!footerHidden && footer.getTranslationY() == 0 &&
                (dy > 0 || dy < 0)) {
            footerHidden = true;
            RegistrationScope.hide(footer);
        }
    }

    @Override
    public final void onStopNestedScroll(CoordinatorLayout parent, View footer, View target, int type) {
        // Cleared so the next scroll gesture can hide the footer again.
        footerHidden = false;
    }
}
