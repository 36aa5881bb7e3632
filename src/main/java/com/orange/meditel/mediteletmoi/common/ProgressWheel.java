/*
 * Custom view that draws a stroked arc. When progress is 0 or more, it draws that many degrees
 * clockwise from the top. While progress is negative (it starts at -1), it draws a quarter arc
 * that moves 10 degrees each frame. onDraw schedules the next redraw 50 ms later for as long as
 * the view is visible.
 */
package com.orange.meditel.mediteletmoi.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A round progress indicator: an arc of setProgress(0..360) degrees, or spinning while shown. */
public class ProgressWheel extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress = -1;
    private int spin;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 8 dp, converted to pixels with the screen density.
        barPaint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
        barPaint.setColor(0xFFFF7900);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    /** The arc in degrees (0 to 360). */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 48 dp square unless the parent's measure specs impose another size.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = barPaint.getStrokeWidth();
        // Inset by a full stroke width so the stroke, which is centred on the arc's path, stays
        // inside the view. E.g. a 96×96 view with an 8 px stroke gets an 80 px square from 8 to
        // 88.
        float side = Math.min(getWidth(), getHeight()) - 2 * inset;
        bounds.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        if (progress >= 0) {
            canvas.drawArc(bounds, -90, progress, false, barPaint);
        } else {
            canvas.drawArc(bounds, spin - 90, 90, false, barPaint);
            spin = (spin + 10) % 360;
            if (getVisibility() == VISIBLE) postInvalidateDelayed(50);
        }
    }
}
