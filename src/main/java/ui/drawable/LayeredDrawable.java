/*
 * Draws two drawable resources stacked in the same bounds. First the bottom layer is drawn, then
 * the canvas is filled with color using SRC_IN, which recolors only pixels already drawn and keeps
 * their alpha, then the top layer is drawn.
 */
package ui.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class LayeredDrawable
extends Drawable {
    public final Drawable bottom;
    /**
     * -1 is opaque white as an ARGB int, so the bottom layer turns white until color is changed.
     */
    public int color = -1;
    public final Drawable top;

    public LayeredDrawable(Context context) {
        this.bottom = context.getDrawable(2131230839);
        this.top = context.getDrawable(2131230840);
    }

    public void draw(Canvas canvas) {
        this.bottom.draw(canvas);
        // SRC_IN paints only where pixels already exist, so the tint follows the bottom layer's
        // shape within the canvas clip.
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        canvas.drawColor(this.color, mode);
        this.top.draw(canvas);
    }

    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Padding comes from the bottom layer only.
     */
    public boolean getPadding(Rect rect) {
        return this.bottom.getPadding(rect);
    }

    /**
     * Alpha is not supported, so callers must not set it.
     */
    public void setAlpha(int alpha) {
        throw new UnsupportedOperationException();
    }

    /**
     * Both layers get identical bounds, so they stay aligned for drawing.
     */
    public void setBounds(int left, int top, int right, int bottom) {
        this.bottom.setBounds(left, top, right, bottom);
        this.top.setBounds(left, top, right, bottom);
    }

    public void setBounds(Rect rect) {
        this.bottom.setBounds(rect);
        this.top.setBounds(rect);
    }

    /**
     * Color filters are not supported either.
     */
    public void setColorFilter(ColorFilter colorFilter) {
        throw new UnsupportedOperationException();
    }
}
