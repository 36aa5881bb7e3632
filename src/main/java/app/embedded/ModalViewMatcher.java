/*
 * Picks which CodecSource a modal activity should use. A caller calls resolve, which checks the
 * candidate list in order against the activity's current template and UI mode. It returns the
 * codec of the first candidate that fits, or the fallback if none does.
 */
package app.embedded;

import codec.CodecSource;

import com.google.android.gms.internal.mlkit_vision_face_bundled.I5_2;
import com.google.android.gms.internal.mlkit_vision_face_bundled.W_2;
import com.urbanairship.android.layout.ui.ModalActivity;

import java.util.ArrayList;
import java.util.List;

import phone.DiagnosticLog;
import phone.TemplateViewHolder;
import phone.UiMode;

/**
 * Uses the fallback codec unless a candidate's conditions match the current activity.
 */
public final class ModalViewMatcher extends W_2 {
    public final CodecSource fallback;
    public final ArrayList candidates;
    public final boolean dismissible;
    public final boolean fullscreen;

    public ModalViewMatcher(CodecSource fallback, ArrayList candidates, boolean dismissible, boolean fullscreen) {
        super();
        this.fallback = fallback;
        this.candidates = candidates;
        this.dismissible = dismissible;
        this.fullscreen = fullscreen;
    }

    /**
     * Chooses the first matching candidate. Empty or null candidates return the fallback.
     */
    public final CodecSource resolve(ModalActivity activity) {
        CodecSource result = fallback;
        ArrayList items = candidates;
        if (items != null && !items.isEmpty()) {
            // The template and UI mode are read from the activity only when there is at least one
            // candidate.
            TemplateViewHolder template = I5_2.b(activity);
            UiMode uiMode = I5_2.d(activity);
            for (DiagnosticLog item : (List<DiagnosticLog>) items) {
                // A null scope or null template on a candidate matches anything. For example, a
                // candidate with a null scope and a template equal to the current one is chosen
                // whatever the UI mode is.
                UiMode requiredMode = item.scope;
                if (requiredMode != null && requiredMode != uiMode) {
                    continue;
                }
                TemplateViewHolder required = item.template;
                if (required != null && required != template) {
                    continue;
                }
                // Because the loop breaks at the first candidate that passes both checks, list
                // order decides which candidate is used when several match.
                result = item.codec;
                break;
            }
        }
        return result;
    }
}
