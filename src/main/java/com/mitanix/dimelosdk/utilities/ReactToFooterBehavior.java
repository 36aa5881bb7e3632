/*
 * Dismisses the soft keyboard on any vertical nested-scroll step. It also keeps every child other
 * than the view with id footer_boom shifted up by the footer's visible height, so the child
 * follows the footer as it slides.
 */
package com.mitanix.dimelosdk.utilities;


import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.mitanix.dimelosdk.R;

public class ReactToFooterBehavior extends CoordinatorLayout.Behavior<View> {
    // Hides the soft keyboard of the window the given view is attached to.
    private void forceHideKeyboard(View fb) {
        InputMethodManager imm = (InputMethodManager) fb.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fb.getWindowToken(), 0);
    }


    public ReactToFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild, View target, int axes, int type) {
        // Only vertical scrolling is of interest
        return (axes & 2) != 0;
    }

    @Override
    public final void onNestedPreScroll(CoordinatorLayout parent, View fb, View target, int dx, int dy, int[] consumed, int type) {
        // Any non-zero dy triggers it, so the hide request repeats on every step of the scroll.
        if (dy > 0 || dy < 0) {
            forceHideKeyboard(fb);
        }
    }

    @Override
    public final boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The footer never depends on itself; every other child under this behavior tracks it.
        return (child.getId() != R.id.footer_boom && dependency.getId() == R.id.footer_boom);
    }

    @Override
    public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (child.getId() != R.id.footer_boom && dependency.getId() == R.id.footer_boom) {
            // For a footer 120 tall at translation 0, the child moves to -120; once the footer
            // slides down by 120, the child returns to 0, and it is never pushed below 0.
            child.setTranslationY(Math.min(0.0F, dependency.getTranslationY() - dependency.getHeight()));
        }
        return false;
    }
}
