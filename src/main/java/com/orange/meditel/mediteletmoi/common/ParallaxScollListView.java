/*
 * List view that makes a header image taller while the user drags the list down past its top, and
 * shrinks it again as the drag reverses or ends. Call setParallaxImageView first, then
 * setViewsBounds once the image has been laid out, because the resting height is read from
 * getHeight. Until then mImageViewHeight stays -1 and the size is never changed.
 */
package com.orange.meditel.mediteletmoi.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

/** A ListView whose header image stretches when the list is pulled down past its top. */
public class ParallaxScollListView extends ListView {
    private ImageView mImageView;
    /**
     * -1 means the resting height is not recorded yet; a recorded 0 also keeps resizing off,
     * through the > 0 checks.
     */
    private int mImageViewHeight = -1;
    private double mZoomRatio = 1;

    public ParallaxScollListView(Context context) {
        super(context);
    }

    public ParallaxScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParallaxImageView(ImageView imageView) {
        mImageView = imageView;
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /** How far the image may grow, as a multiple of its height. */
    public void setViewsBounds(double zoomRatio) {
        // Only the first call made while an image is set records anything, so a later ratio is
        // ignored.
        if (mImageView != null && mImageViewHeight == -1) {
            mImageViewHeight = mImageView.getHeight();
            mZoomRatio = zoomRatio;
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A downward pull arrives as a negative deltaY. E.g. height 200, ratio 1.5, deltaY -30
        // grows the image to 230; a step that would pass 300 is skipped.
        if (mImageView != null && mImageViewHeight > 0 && isTouchEvent && deltaY < 0
                && mImageView.getHeight() - deltaY <= mImageViewHeight * mZoomRatio) {
            mImageView.getLayoutParams().height = mImageView.getHeight() - deltaY;
            mImageView.requestLayout();
        } else if (mImageView != null && mImageViewHeight > 0 && deltaY > 0
                && mImageView.getHeight() > mImageViewHeight) {
            // A scroll back up first shrinks an enlarged image, never below its resting height.
            mImageView.getLayoutParams().height = Math.max(mImageViewHeight, mImageView.getHeight() - deltaY);
            mImageView.requestLayout();
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // On release or cancel the image snaps back to its resting height at once.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mImageView != null && mImageViewHeight > 0 && mImageView.getHeight() > mImageViewHeight) {
            mImageView.getLayoutParams().height = mImageViewHeight;
            mImageView.requestLayout();
        }
        return super.onTouchEvent(ev);
    }
}
