/*
 * Builds the entry or exit Animation for a campaign from its effect name: slide effects become a
 * one-size translation toward or from the named side, and everything else is an alpha fade.
 * Duration and other settings are left to the caller.
 */
package com.dorbevex.android.internal.object.campaigns.option;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Turns a campaign's entry or exit effect name ("fadein", "fadeout", "slide..." with a side) into
 * its animation; an unknown name fades.
 */
class AnimationMatcher {
    static Animation match(String effect, Context context, String direction) {
        // Anything other than "entry", including null or "exit", builds the exit version.
        boolean entry = "entry".equals(direction);
        // Lower-cased so "SlideLeft" matches; null becomes empty and falls through to a fade.
        String name = effect == null ? "" : effect.toLowerCase();
        if (name.startsWith("slide")) {
            // "left" wins over "right" and "top" over "bottom"; with no side named, that axis
            // stays at 0.
            float dx = name.contains("left") ? -1f : name.contains("right") ? 1f : 0f;
            float dy = name.contains("top") ? -1f : name.contains("bottom") ? 1f : 0f;
            // Offsets are in multiples of the view's own size: for "slideleft" entry x runs from
            // -1 (one width to the left) to 0, and exit runs from 0 to -1.
            return entry
                    ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, dx, Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, dy, Animation.RELATIVE_TO_SELF, 0f)
                    : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, dx,
                            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, dy);
        }
        // Entry fades from transparent to opaque, exit the other way.
        return entry ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
    }
}
