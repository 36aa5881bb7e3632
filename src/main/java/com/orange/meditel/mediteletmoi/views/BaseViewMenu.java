/*
 * A LinearLayout that flips its child ViewSwitcher (id mSwitcher) between faces whenever it is
 * touched. Subclasses must inflate their layout before calling init, or the switcher lookup finds
 * nothing.
 */
package com.orange.meditel.mediteletmoi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.orange.meditel.mediteletmoi.R;

public class BaseViewMenu extends LinearLayout implements View.OnTouchListener{

    private ViewSwitcher mViewSwitcher;

    public BaseViewMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseViewMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseViewMenu(Context context) {
        super(context);
    }

    /**
     * Finds the switcher in the already inflated children and registers this view as its own touch
     * listener.
     */
    protected void init() {
        mViewSwitcher = ((ViewSwitcher)findViewById(R.id.mSwitcher));
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Any action other than a move flips the switcher.
        if(motionEvent.getAction() == MotionEvent.ACTION_MOVE)
        {
            return false;
        }

        // Null when no mSwitcher child existed at init time.
        if(mViewSwitcher == null){
            return false;
        }

        if (mViewSwitcher.getDisplayedChild() == 0)
            mViewSwitcher.showNext();
        else
            mViewSwitcher.showPrevious();

        // Returning false lets the view's normal touch handling run afterwards, so subclass click
        // listeners still fire.
        return false;
    }
}
