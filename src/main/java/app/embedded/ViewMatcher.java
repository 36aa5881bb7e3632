/*
 * Picks a StartupTracker for a context. resolve walks the candidate TrackerOverride list in order
 * and returns the tracker of the first entry whose UI-mode and template conditions fit the
 * context's current values. If the list is null or empty, or nothing matches, it returns the
 * fallback. The priority value is only stored here.
 */
package app.embedded;

import android.content.Context;

import com.google.android.gms.internal.mlkit_vision_face_bundled.I5_2;
import com.google.android.gms.internal.mlkit_vision_face_bundled.W_2;

import java.util.ArrayList;
import java.util.List;

import phone.TemplateViewHolder;
import phone.UiMode;

/**
 * Uses the fallback tracker unless a candidate's conditions match the current context.
 */
public final class ViewMatcher extends W_2 {
    public final app.lifecycle.startup.StartupTracker fallback;
    public final int priority;
    public final ArrayList candidates;

    public ViewMatcher(app.lifecycle.startup.StartupTracker fallback, int priority, ArrayList candidates) {
        super();
        this.fallback = fallback;
        this.priority = priority;
        this.candidates = candidates;
    }

    /**
     * Chooses the first matching candidate. Empty or null candidates return the fallback.
     */
    public final app.lifecycle.startup.StartupTracker resolve(Context context) {
        app.lifecycle.startup.StartupTracker result = fallback;
        ArrayList items = candidates;
        if (items != null && !items.isEmpty()) {
            // The current template and UI mode are looked up only when there are candidates to
            // test.
            TemplateViewHolder template = I5_2.b(context);
            UiMode uiMode = I5_2.d(context);
            for (phone.TrackerOverride item : (List<phone.TrackerOverride>) items) {
                // A null condition acts as a wildcard. For example, an entry with scope null and
                // template null matches every context, so any entries after it are never reached.
                UiMode requiredMode = item.scope;
                if (requiredMode != null && requiredMode != uiMode) {
                    continue;
                }
                TemplateViewHolder required = item.template;
                if (required != null && required != template) {
                    continue;
                }
                // The first full match wins and ends the loop, so earlier entries take precedence
                // over later ones.
                result = item.tracker;
                break;
            }
        }
        return result;
    }
}
