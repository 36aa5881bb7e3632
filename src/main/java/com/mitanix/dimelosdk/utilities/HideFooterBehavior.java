package com.mitanix.dimelosdk.utilities;

import animation.RegistrationScope;

import I0.b_2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class HideFooterBehavior extends b_2 {

    public boolean footerHidden = false;

    public HideFooterBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public final boolean q(int axes) {
        // Only vertical scrolling is of interest
        return (axes & 2) != 0;
    }

    @Override
    public final void k(View footer, int dy) {
        // This call has no effect, because its result is not used.
        footer.getTranslationY();
        // Hide the footer once when the user scrolls
        if (!footerHidden && footer.getTranslationY() == 0 &&
                (dy > 0 || dy < 0)) {
            footerHidden = true;
            RegistrationScope.hide(footer);
        }
    }

    @Override
    public final void s() {
        // Resetting here lets the next scroll hide the footer again.
        footerHidden = false;
    }
}
