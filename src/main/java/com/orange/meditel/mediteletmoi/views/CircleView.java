/*
 * Draws a central star bitmap with one gift icon per element placed evenly on a ring around it.
 * The item whose index equals selectedItem is drawn as a coloured disc with its label and
 * sub-label instead of the icon. Each onDraw recomputes the centre from the canvas size and writes
 * every item's position into its MenuCircle. A tap on the central disc notifies the IMenuListener.
 * Paints are created only in onFinishInflate, so drawing relies on the view having been inflated
 * from a layout.
 */
package com.orange.meditel.mediteletmoi.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.model.Gift;

import java.util.ArrayList;

public class CircleView extends View {
    /**
     * Items in ring order; index 0 sits at startAngle.
     */
    public ArrayList<MenuCircle> elements;
    int centerX, centerY;
    private Paint mainPaint;
    private IMenuListener listener;
    /**
     * -1 matches no index, so every item is drawn as an icon.
     */
    public int selectedItem = -1, randomItem = -1;
    private float radius_main, radialCircleRadius;
    private Paint winnerPaint, textPaint, textPaint2, secondPaint;

    private int menuInnerPadding = 40;
    private int textPadding = 25;
    /**
     * Minus a quarter turn places the first item straight above the centre.
     */
    private double startAngle = -Math.PI / 2;

    public CircleView(Context context) {
        super(context);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setListener(IMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the items and the listener but does not invalidate, so the old ring stays on screen
     * until the next redraw.
     */
    public void clear(){
        elements.clear();
        listener = null;
    }

    private void init() {
        elements = new ArrayList<>();
        // Both radii are kept in pixels for the current screen density.
        radius_main = convertDpToPixel(60f, getContext());
        radialCircleRadius = convertDpToPixel(36f, getContext());
        invalidate();
    }

    public void addMenuItem(Gift gift) {
        MenuCircle element = new MenuCircle();
        element.gift = gift;
        elements.add(element);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainPaint = new Paint();
        mainPaint.setColor(Color.BLUE);
        secondPaint = new Paint();
        secondPaint.setStyle(Paint.Style.STROKE);
        secondPaint.setColor(Color.GRAY);
        textPaint = new Paint();
        textPaint2 = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint2.setColor(Color.WHITE);
        winnerPaint = new Paint();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            winnerPaint.setColor(getResources().getColor(R.color.orange_pink, null));
        } else {
            winnerPaint.setColor(getResources().getColor(R.color.orange_pink));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        centerX = canvas.getWidth() / 2;
        centerY = canvas.getHeight() / 2;

        Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.etoile);
        canvas.drawBitmap(myBitmap, centerX-(myBitmap.getWidth() / 2), centerY-(myBitmap.getHeight() / 2), null);

        for (int i = 0; i < elements.size(); i++) {
            try {
                drawItem(i, canvas, secondPaint);
            } catch (InterruptedException e) {
                Log.e("error catched", "exception", e);
            }
        }
    }

    /**
     * Computes the item's position on the ring, stores it in its MenuCircle, then draws either the
     * icon or the highlighted disc with text; the paint argument is not used.
     */
    public void drawItem(int index, Canvas canvas, Paint paint) throws InterruptedException {
        int imageResource = R.drawable.gift;
        Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), imageResource);

        double angle;
        // Angles advance clockwise, since canvas y grows downward: with 4 items they are -π/2, 0,
        // π/2 and π, giving top, right, bottom, left.
        if (index == 0)
            angle = startAngle;
        else
            angle = startAngle + index * (2 * Math.PI / elements.size());

        // The ring radius is 60dp + 40px + 36dp; at density factor 2 that is 120 + 40 + 72 = 232
        // px from the centre.
        elements.get(index).x = (int) (centerX + (Math.cos(angle) * (radius_main + menuInnerPadding + radialCircleRadius)));
        elements.get(index).y = (int) (centerY + (Math.sin(angle) * (radius_main + menuInnerPadding + radialCircleRadius)));

        if (selectedItem == index) {
            // The disc's radius is half the gift icon's height, so it covers the space the icon
            // would take.
            canvas.drawCircle(elements.get(index).x, elements.get(index).y, myBitmap.getHeight() / 2, winnerPaint);
            float textWidth = textPaint.measureText(elements.get(index).gift.getLabel());
            Rect bounds = new Rect();
            textPaint.getTextBounds(elements.get(index).gift.getLabel(), 0, 1, bounds);
            // Both calls write into the same Rect, so bounds keeps textPaint2's measurement of the
            // label's first character.
            textPaint2.getTextBounds(elements.get(index).gift.getLabel(), 0, 1, bounds);
            float textHeight = bounds.height();
            textPaint.setTextSize(32);
            textPaint2.setTextSize(20);
            textPaint.setFakeBoldText(true);
            canvas.drawText(elements.get(index).gift.getLabel(), elements.get(index).x - (textWidth / 2), elements.get(index).y + (textHeight / 2), textPaint);
            // The sub-label starts at the same x as the label and sits 22 px below the label's
            // baseline.
            canvas.drawText(elements.get(index).gift.getSubLabel(), elements.get(index).x - (textWidth / 2), elements.get(index).y + (textHeight / 2) + 22, textPaint2);
        } else {
            canvas.drawBitmap(myBitmap, elements.get(index).x - (myBitmap.getWidth() / 2), elements.get(index).y - (myBitmap.getHeight() / 2), null);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //To check if user presses inside a specified radius.
            double dist = Math.hypot(event.getX() - centerX, event.getY() - centerY);
            // Example: centre (300, 300) and touch (330, 340) give a distance of 50, which counts
            // as a hit when radius_main is at least 50 px.
            if (dist <= radius_main) {
                if (this.listener != null)
                    this.listener.onMenuClick();
                // Consumed even without a listener, so the rest of the gesture goes to this view.
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline: 60dp at 480 dpi gives 180 px.
        float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    public interface IMenuListener {
        void onMenuClick();
    }

    public static class MenuCircle {
        public Gift gift;
        /**
         * x and y are rewritten by drawItem on every draw.
         */
        private int x, y, radius;
    }
}
