/*
 * A TextView that measures itself as a square whose side is its larger measured dimension. It
 * records the extra space on the shorter axis and shifts drawing by half of that space, so the
 * content stays centered.
 */
package ui.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

public final class SquareTextView
extends TextView {
    public int horizontalPadding;
    public int verticalPadding;

    public SquareTextView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        // Example: width 120 and height 80 give size 120 and verticalPadding 40, so draw shifts
        // the content down by 20 pixels.
        int size = Math.max(width, height);
        if (width > height) {
            this.verticalPadding = width - height;
            this.horizontalPadding = 0;
        } else {
            this.verticalPadding = 0;
            this.horizontalPadding = height - width;
        }
        // This overrides the size chosen by super.onMeasure, so it must run after that call.
        this.setMeasuredDimension(size, size);
    }

    @Override
    public void draw(Canvas canvas) {
        // Center the content inside the square bounds.
        canvas.translate(this.horizontalPadding / 2, this.verticalPadding / 2);
        // Integer halving rounds an odd difference down, so the content can sit one pixel above or
        // left of true center.
        super.draw(canvas);
    }
}
