/*
 * Changes a view's visibility around an animation according to kind; other kinds leave it alone.
 */
package app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows or hides a sliding panel around its animation, by kind: 3 hides the panel once it slid
 * out, 4 shows it as it starts sliding in.
 */
public final class ViewAnimatorListener extends AnimatorListenerAdapter {
    public final View view;
    public final int kind;

    public ViewAnimatorListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // Made visible when the animation starts, so the view shows for the whole slide in.
        if (kind == 4) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // INVISIBLE rather than GONE, so the hidden panel keeps its layout space.
        if (kind == 3) {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
