/*
 * Draws an image clipped to the shape of a drawable. The shape is drawn into an offscreen ARGB
 * bitmap, the image is drawn into a layer over it with SRC_IN so only pixels under the opaque
 * parts of the shape survive, and the result is copied onto the view's canvas. setFrame supplies
 * the local bounds that both the shape and onDraw use. The offscreen bitmap is reused while the
 * size stays the same and is reallocated when it changes.
 */
package com.mitanix.dimelosdk.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class DMXShapesImage extends AppCompatImageView {
    /**
     * Mask shape; when null, the image is drawn unclipped.
     */
    public Drawable shapeDrawable;
    /**
     * SRC_IN keeps source pixels only where the destination, the shape, already has alpha.
     */
    public Paint maskPaint;
    public Rect bounds;
    public RectF boundsF;
    public Bitmap offscreenBitmap;

    /**
     * Size of offscreenBitmap as last allocated by onDraw; zero forces a reallocation on the next
     * draw.
     */
    public int cachedWidth;
    public int cachedHeight;

    public DMXShapesImage(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);

        initPaints();
    }

    public final void initPaints() {
        Paint opaquePaint = new Paint();
        opaquePaint.setColor(0xFF000000);

        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        offscreenBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // The buffer was replaced, so the next draw must size it again
        cachedWidth = 0;
        cachedHeight = 0;
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();

        final Drawable shapeDrawable = this.shapeDrawable;
        // Stateful shapes, such as selectors, follow the view's pressed or focused state.
        if (shapeDrawable != null && shapeDrawable.isStateful()) {
            shapeDrawable.setState(getDrawableState());
        }

        // With duplicated parent state, the redraw is posted for the next animation frame.
        if (isDuplicateParentStateEnabled()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public final boolean verifyDrawable(final Drawable who) {
        // Lets the shape drawable schedule invalidations and animations on this view.
        return who == shapeDrawable || super.verifyDrawable(who);
    }

    public void setShapeDrawable(final int resId) {
        initPaints();
    }

    public void setShapeDrawable(final Drawable shapeDrawable) {
        this.shapeDrawable = shapeDrawable;
        if (shapeDrawable != null) {
            // With this view as the callback, changes to the shape reach invalidateDrawable below.
            shapeDrawable.setCallback(this);
        }

        initPaints();
    }

    @Override
    public final boolean setFrame(final int l, final int t, final int r, final int b) {
        final boolean changed = super.setFrame(l, t, r, b);

        // Bounds are local, starting at 0,0: a frame of 10,20,110,70 gives a 100 by 50 rectangle.
        bounds = new Rect(0, 0, r - l, b - t);

        boundsF = new RectF(bounds);

        final Drawable shapeDrawable = this.shapeDrawable;
        if (shapeDrawable != null) {
            shapeDrawable.setBounds(bounds);
        }
        return changed;
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        if (drawable == shapeDrawable) {
            // A shape change redraws the whole view, since the mask affects every pixel.
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        if (bounds == null) {
            // Bounds are null until setFrame(...) has been called
            return;
        }

        final int width = bounds.width();
        final int height = bounds.height();
        if (width == 0 || height == 0) {
            // A bitmap cannot be created with these values.
            return;
        }

        // If the size has changed, create a new Bitmap for the offscreen buffer
        if (width != cachedWidth || height != cachedHeight) {
            // The old buffer's pixel memory is freed before a buffer matching the view's size is
            // allocated.
            offscreenBitmap.recycle();
            offscreenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            cachedWidth = width;
            cachedHeight = height;
        } else {
            // At the same size, the buffer is cleared to transparent so the previous frame does
            // not leak into the mask.
            offscreenBitmap.eraseColor(0x00000000);
        }

        final Canvas offscreenCanvas = new Canvas(offscreenBitmap);

        final Drawable shapeDrawable = this.shapeDrawable;
        if (shapeDrawable != null) {
            // Draw the shape first, then draw the image into a layer
            // that is composited onto the shape with SRC_IN.
            final int restoreCount = offscreenCanvas.save();
            shapeDrawable.draw(offscreenCanvas);

            offscreenCanvas.saveLayer(boundsF, maskPaint, Canvas.ALL_SAVE_FLAG);
            super.onDraw(offscreenCanvas);
            // Restoring to this count pops both the layer and the save, which is when the layer is
            // composited onto the shape.
            offscreenCanvas.restoreToCount(restoreCount);
        } else {
            super.onDraw(offscreenCanvas);
        }

        // bounds.left and bounds.top are always 0, so the buffer lands at the view's origin.
        canvas.drawBitmap(offscreenBitmap, bounds.left, bounds.top, null);
    }
}
