/*
 * A one-shot pre-draw listener that applies a stored fraction to a BannerDismissLayout on the next
 * pre-draw pass, then unregisters itself from the layout's view tree observer.
 */
package app.ui2;

import android.view.ViewTreeObserver;

import com.urbanairship.iam.view.BannerDismissLayout;

public final class BannerFractionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final int axis;
    public final BannerDismissLayout layout;
    public final float fraction;

    public BannerFractionPreDrawListener(BannerDismissLayout layout, float fraction, int axis) {
        this.axis = axis;
        this.layout = layout;
        this.fraction = fraction;
    }

    @Override
    public final boolean onPreDraw() {
        // Axis 0 applies the horizontal fraction, any other value the vertical one.
        switch (axis) {
            case 0:
                layout.setXFraction(fraction);
                // Removing itself means the fraction is applied only once. Returning true lets the
                // pending draw go ahead with the fraction already set.
                layout.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            default:
                layout.setYFraction(fraction);
                layout.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
        }
    }
}
