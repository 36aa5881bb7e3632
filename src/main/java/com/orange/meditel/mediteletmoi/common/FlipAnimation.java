/*
 * Animates a flip around a view's vertical centre line over 700 ms with ease-in and ease-out, and
 * swaps which of two views is visible halfway through. initialize records the centre and creates
 * the Camera. applyTransformation then builds each frame's matrix from the interpolated time.
 * reverse and reverse2 swap the two views and set the turn direction, and they must be called
 * before the animation starts.
 */
package com.orange.meditel.mediteletmoi.common;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    private Camera camera;

    private View fromView;
    private View toView;

    private float centerX;
    private float centerY;

    /**
     * True turns with a negative Y rotation, and false with a positive one.
     */
    private boolean forward = true;

    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;

        setDuration(700);
        setFillAfter(true);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Both reverse methods swap the views, so calling one after the other restores the original
     * pairing.
     */
    public void reverse() {
        forward = false;
        View switchView = toView;
        toView = fromView;
        fromView = switchView;
    }
    public void reverse2() {
        forward = true;
        View switchView = fromView;
        fromView = toView;
        toView = switchView;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Integer division, so a width of 101 gives a centre of 50.
        centerX = width / 2;
        centerY = height / 2;
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        final double angle = Math.PI * interpolatedTime;
        float rotationY = (float) (180.0 * angle / Math.PI);

        // At t=0.5 the turn reaches 90 degrees and the view is edge-on. Subtracting 180 makes the
        // second half run from -90 back to 0; for example, t=0.75 gives 135-180=-45. The
        // visibility swap happens here so it is hidden.
        if (interpolatedTime >= .5f) {
            rotationY -= 180f;
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
        }

        rotationY = (forward ? -rotationY : rotationY);

        final Matrix matrix = transformation.getMatrix();


        camera.save();
        camera.rotateY(rotationY);
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the centre to the origin before rotating and back afterwards makes the turn pivot
        // on the view's centre, not its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
