package com.mitanix.dimelosdk.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Relative layout measured as a square from the height spec
 */
public class SquareRelativeLayout
        extends RelativeLayout
{

    /******************************* Constructors */

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is passed for both sides, so the width always equals the measured
        // height.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
