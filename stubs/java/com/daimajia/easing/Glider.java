package com.daimajia.easing;

import android.animation.ValueAnimator;

/** Stand-in for the AndroidEasingFunctions library's Glider (not served): gives an animator an easing curve. */
public final class Glider {

    private Glider() {
    }

    public static ValueAnimator glide(Skill skill, float duration, ValueAnimator animator) {
        // Unlike the library, this ignores duration.
        animator.setInterpolator(skill::ease);
        return animator;
    }
}
