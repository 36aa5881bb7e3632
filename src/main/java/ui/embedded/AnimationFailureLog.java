/*
 * A shared, zero-argument function that returns a fixed message for when embedded view animations
 * fail to load; the text is produced only when invoke is called.
 */
package ui.embedded;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class AnimationFailureLog
extends Lambda
implements Function0 {
    public static final AnimationFailureLog INSTANCE = new AnimationFailureLog(0);

    public AnimationFailureLog(int n) {
        super(n);
    }

    public final Object invoke() {
        return "Failed to load embedded view animations!";
    }
}
