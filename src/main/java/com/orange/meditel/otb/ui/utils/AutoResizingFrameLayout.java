/*
 * Keeps a frame layout's height at 9/16 of its width by installing new layout params whenever the
 * width changes.
 */
package com.orange.meditel.otb.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class AutoResizingFrameLayout extends FrameLayout {

    public AutoResizingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Checking width alone avoids a loop, because the height change caused by the new params
        // arrives with the same width. For example, w 1080 gives 607.5, truncated to 607.
        if (w != oldw) {
            // keep a 16:9 aspect ratio based on the new width
            setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (int)((w * 9f / 16f))));
            // Posted so the relayout runs after the current size pass.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
