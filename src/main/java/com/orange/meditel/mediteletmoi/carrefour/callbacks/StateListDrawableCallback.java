/*
 * Hands over the enabled and disabled Drawables, and the StateListDrawable built from them, each
 * through its own method.
 */
package com.orange.meditel.mediteletmoi.carrefour.callbacks;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public interface StateListDrawableCallback {
    void onEnabledDrawableReady(Drawable enabled);
    void onDisabledDrawableReady(Drawable disabled);
    void onStateListDrawableReady(StateListDrawable stateListDrawable);
}
