/*
 * Touch listener that drags a view sideways with the finger. On release farther than half the
 * view's width, it resets the offset and reports the dismissal through DismissCallbacks. Shorter
 * swipes, and any other action, animate the view back.
 */
package com.orange.meditel.mediteletmoi.common;

import android.view.MotionEvent;
import android.view.View;

/** Dismisses a view (the mini player) swiped sideways past half its width. */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(Object token);

        void onDismiss(View view, Object token);
    }

    private final View mView;
    private final Object mToken;
    private final DismissCallbacks mCallbacks;
    /**
     * Raw screen X of the down event: raw coordinates are not shifted by the view's own
     * translation while it moves.
     */
    private float mDownX;

    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        mView = view;
        mToken = token;
        mCallbacks = callbacks;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                // The answer decides whether the rest of the gesture is delivered here at all.
                return mCallbacks.canDismiss(mToken);
            case MotionEvent.ACTION_MOVE:
                mView.setTranslationX(event.getRawX() - mDownX);
                return true;
            case MotionEvent.ACTION_UP:
                // E.g. for a 400 px wide view, a release 201 px from the start dismisses and one
                // at 200 px does not.
                if (Math.abs(event.getRawX() - mDownX) > mView.getWidth() / 2f) {
                    mView.setTranslationX(0);
                    mCallbacks.onDismiss(mView, mToken);
                } else {
                    mView.animate().translationX(0);
                }
                return true;
            default:
                mView.animate().translationX(0);
                return false;
        }
    }
}
