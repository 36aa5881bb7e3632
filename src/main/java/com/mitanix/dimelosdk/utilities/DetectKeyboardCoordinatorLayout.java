/*
 * Reports soft-keyboard visibility to the ChatConfig singleton on every measure pass, before
 * measuring normally. The keyboard counts as visible when the incoming height spec is smaller than
 * the current height, which is what happens when the window shrinks.
 */
package com.mitanix.dimelosdk.utilities;

import app.chat2.ChatConfig;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class DetectKeyboardCoordinatorLayout extends CoordinatorLayout {

    public DetectKeyboardCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final CoordinatorLayout v = this;
        final int oldHeight = v.getHeight();
        final int newHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // For example, going from 1800 to 1100 counts as visible; an equal or larger size counts
        // as hidden, and so does the first measure, when the height is still 0.
        if (oldHeight > newHeight) {
            ChatConfig.getInstance().setKeyboardVisible(true);
        } else {
            ChatConfig.getInstance().setKeyboardVisible(false);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
