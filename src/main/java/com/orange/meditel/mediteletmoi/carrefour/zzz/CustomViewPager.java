/*
 * A ViewPager whose swiping can be switched off and whose page-scroll duration can be scaled. At
 * construction it replaces the pager's private scroller, by reflection, with CustomScroller.
 * CustomScroller keeps the pager's own interpolator and multiplies every scroll duration by a
 * factor. With swiping off, touch and intercept both return false, so drags are ignored.
 */
package com.orange.meditel.mediteletmoi.carrefour.zzz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class CustomViewPager extends ViewPager {

    private final String TAG = CustomViewPager.class.getSimpleName();
    private CustomScroller mScroller = null;
    /**
     * Starts enabled; toggleSwipe changes it at any time.
     */
    private boolean swipeEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.postInitViewPager();
    }

    public CustomViewPager(Context context) {
        this(context, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuits, so super never sees the event while swiping is off.
        return this.swipeEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.swipeEnabled && super.onInterceptTouchEvent(event);
    }

    public void toggleSwipe(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * Override the Scroller instance with our own class so we can change the
     * duration
     */
    private void postInitViewPager() {
        try {
            // Reads private fields by name. If either is missing, the exception is logged and
            // mScroller stays null.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            scroller.setAccessible(true);
            interpolator.setAccessible(true);

            // Reusing the pager's static interpolator keeps the same easing curve; only the
            // duration changes.
            mScroller = new CustomScroller(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Set the factor by which the duration will change
     */
    public void setScrollDurationFactor(double scrollFactor) {
        mScroller.setScrollDurationFactor(scrollFactor);
    }

    private class CustomScroller extends Scroller {
        /**
         * A factor of 1 leaves durations unchanged.
         */
        private double mScrollFactor = 1;

        public CustomScroller(Context context) {
            super(context);
        }

        public CustomScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @SuppressLint("NewApi")
        public CustomScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        /**
         * Set the factor by which the duration will change
         */
        public void setScrollDurationFactor(double scrollFactor) {
            mScrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The scaled duration is truncated to an int. For example, 600 ms with factor 2.5
            // gives 1500 ms, and 3 ms with factor 0.5 gives 1 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
        }
    }

}
