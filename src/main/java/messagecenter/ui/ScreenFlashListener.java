/*
 * An animator listener whose behavior depends on kind, with target holding the object that kind
 * needs. Kind 0 shows the builder's secondary CheckBox at zero alpha when the animation starts.
 * Kind 1 hides that CheckBox when the animation ends. Any other kind logs and runs a TaskRunnable
 * at the end. Cancel and repeat do nothing for any kind.
 */
package messagecenter.ui;

import app.interop.Logger3;
import app.runnable.TaskRunnable;
import app.tagged.RequestBuilder;

import android.animation.Animator;
import android.widget.CheckBox;

public final class ScreenFlashListener implements Animator.AnimatorListener {
    public final int kind;
    /**
     * The type must match kind: a RequestBuilder for 0 and 1, a TaskRunnable otherwise, or the
     * casts below throw ClassCastException.
     */
    public final Object target;

    public ScreenFlashListener(Object inboxFragmentPreview, int i) {
        this.kind = i;
        this.target = inboxFragmentPreview;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        int i = this.kind;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                // Kind 0 acts only at start, so it does nothing at the end.
                break;
            case 1:
                ((CheckBox) ((RequestBuilder) obj).secondary).setVisibility(8);
                break;
            default:
                Logger3.i("ScreenFlashView", "ScreenFlash#apply: onAnimationEnd");
                ((TaskRunnable) obj).run();
                break;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
        int i = this.kind;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 0:
                ((CheckBox) ((RequestBuilder) this.target).secondary).setAlpha(0.0F);
                ((CheckBox) ((RequestBuilder) this.target).secondary).setVisibility(0);
                break;
            default:
                return;
        }
    }
}
