package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Stand-in for the expandable-layout library (not served): a RelativeLayout that shows (expand)
 * or hides (collapse) its content at once, without animation, telling its listener.
 */
public class ExpandableRelativeLayout extends RelativeLayout {

    private ExpandableLayoutListener listener;

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return getVisibility() == View.VISIBLE;
    }

    public void toggle() {
        if (isExpanded()) {
            collapse();
        } else {
            expand();
        }
    }

    /**
     * The library animates the size and fires onAnimationStart and onAnimationEnd; here visibility
     * flips at once and neither fires.
     */
    public void expand() {
        if (listener != null) listener.onPreOpen();
        setVisibility(View.VISIBLE);
        if (listener != null) listener.onOpened();
    }

    public void collapse() {
        if (listener != null) listener.onPreClose();
        setVisibility(View.GONE);
        if (listener != null) listener.onClosed();
    }
}
