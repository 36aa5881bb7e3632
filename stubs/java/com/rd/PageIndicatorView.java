package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the PageIndicatorView library (not served): one dot per page of the ViewPager it
 * follows, the current one filled.
 */
public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public PageIndicatorView(Context context) {
        super(context);
    }

    /**
     * The library's piv_ attributes, such as colours and radius, are not read here.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        requestLayout();
    }

    private int count() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (count() * 16 * d), widthMeasureSpec), resolveSize((int) (16 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        float start = (getWidth() - count() * 16 * d) / 2;
        for (int i = 0; i < count(); i++) {
            boolean current = viewPager.getCurrentItem() == i;
            paint.setStyle(current ? Paint.Style.FILL : Paint.Style.STROKE);
            // Fixed colours and 4 dp dots replace the library's settable ones.
            paint.setColor(current ? 0xFFFF7900 : 0xFF8F8F8F);
            canvas.drawCircle(start + (i * 16 + 8) * d, getHeight() / 2f, 4 * d, paint);
        }
    }
}
