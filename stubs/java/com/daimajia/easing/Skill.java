package com.daimajia.easing;

/** Stand-in for the AndroidEasingFunctions library's Skill (not served): the easing curves the app names. */
public enum Skill {
    BounceEaseOut;

    /** The eased fraction of the animation at time fraction t (0..1). */
    public float ease(float t) {
        if (t < 1 / 2.75f) return 7.5625f * t * t;
        if (t < 2 / 2.75f) { t -= 1.5f / 2.75f; return 7.5625f * t * t + .75f; }
        if (t < 2.5 / 2.75) { t -= 2.25f / 2.75f; return 7.5625f * t * t + .9375f; }
        t -= 2.625f / 2.75f;
        return 7.5625f * t * t + .984375f;
    }
}
