/*
 * A zero-argument function that loads one of six animator resources through
 * RequestBuilder.loadAnimator2, sets its target to a view held by the builder, and returns the
 * Animator as the invoke result. The kind given at construction decides both the resource and the
 * target. Kinds 0, 1, 3 and 4 target builder.secondary cast to CheckBox. Kind 2 and every value
 * outside 0 to 4 target builder.primary cast to ViewGroup.
 */
package messagecenter.ui;

import app.tagged.RequestBuilder;
import functions.Lambda;

import android.animation.Animator;
import android.view.ViewGroup;
import android.widget.CheckBox;

import kotlin.jvm.functions.Function0;

public final class FlashAnimatorProvider extends Lambda implements Function0 {
    /**
     * Chooses the branch in invoke; it is fixed per instance, so one provider always yields the
     * same kind of animator.
     */
    public final int kind;
    public final RequestBuilder builder;

    public FlashAnimatorProvider(RequestBuilder requestBuilder, int i) {
        super(0);
        this.kind = i;
        this.builder = requestBuilder;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Animator loadAnimator2 = RequestBuilder.loadAnimator2(this.builder, R.animator.dc_first_white_invert);
                RequestBuilder requestBuilder = this.builder;
                // The cast requires secondary to hold a CheckBox at invoke time; any other type
                // throws ClassCastException.
                loadAnimator2.setTarget((CheckBox) requestBuilder.secondary);
                return loadAnimator2;
            case 1:
                Animator loadAnimator22 = RequestBuilder.loadAnimator2(this.builder, R.animator.dc_first_white_visible);
                RequestBuilder requestBuilder2 = this.builder;
                loadAnimator22.setTarget((CheckBox) requestBuilder2.secondary);
                return loadAnimator22;
            case 2:
                Animator loadAnimator23 = RequestBuilder.loadAnimator2(this.builder, R.animator.dc_second_white_invert);
                RequestBuilder requestBuilder3 = this.builder;
                // Only this case and the default target primary, which must be a ViewGroup.
                loadAnimator23.setTarget((ViewGroup) requestBuilder3.primary);
                return loadAnimator23;
            case 3:
                Animator loadAnimator24 = RequestBuilder.loadAnimator2(this.builder, R.animator.dc_second_white_visible);
                RequestBuilder requestBuilder4 = this.builder;
                loadAnimator24.setTarget((CheckBox) requestBuilder4.secondary);
                return loadAnimator24;
            case 4:
                Animator loadAnimator25 = RequestBuilder.loadAnimator2(this.builder, R.animator.dc_third_white_invert);
                RequestBuilder requestBuilder5 = this.builder;
                loadAnimator25.setTarget((CheckBox) requestBuilder5.secondary);
                return loadAnimator25;
            // Any kind other than 0 to 4, such as 5 or -1, loads the third visible animator.
            default:
                Animator loadAnimator26 = RequestBuilder.loadAnimator2(this.builder, R.animator.dc_third_white_visible);
                RequestBuilder requestBuilder6 = this.builder;
                loadAnimator26.setTarget((ViewGroup) requestBuilder6.primary);
                return loadAnimator26;
        }
    }
}
