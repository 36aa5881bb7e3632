/*
 * Three shared, argument-free lambdas, each returning a fixed message string chosen by kind: 0
 * gives the no-gestures text, 1 the pause text, and any other kind the resume text.
 */
package app.forms;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StaticMessages extends Lambda implements Function0 {
    public static final StaticMessages NO_GESTURES = new StaticMessages(0, 0);
    public static final StaticMessages PAUSE_STORY = new StaticMessages(0, 1);
    public static final StaticMessages RESUME_STORY = new StaticMessages(0, 2);
    public final int kind;

    /**
     * arity is passed to Lambda unchanged. All three instances use 0, which matches invoke taking
     * no arguments.
     */
    public StaticMessages(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return "No gestures defined.";
            case 1:
                return "pause story";
            default:
                return "resume story";
        }
    }
}
