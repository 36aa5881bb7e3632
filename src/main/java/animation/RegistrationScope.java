/*
 * Slides the view down by its height at call time, over 200 ms; before layout that height is zero,
 * so the view does not move.
 */
package animation;

import android.view.View;

/**
 * Footer animation of the chat: slides a view down out of sight.
 */
public final class RegistrationScope {

    public static void hide(View view) {
        view.animate().translationY(view.getHeight()).setDuration(200L).start();
    }
}
