/*
 * A no-argument function whose invoke always returns the same error text for an embedded view that
 * has no ID; callers share the single INSTANCE.
 */
package app.embedded;

import kotlin.jvm.functions.Function0;

public final class MissingViewIdMessage extends kotlin.jvm.internal.Lambda implements Function0 {

    public static final MissingViewIdMessage INSTANCE = new MissingViewIdMessage(0);

    @Override
    public final Object invoke() {
        return "Failed to add pending embedded view. Required embedded view ID is null!";
    }

    public MissingViewIdMessage(int i) {
        super(i);
    }
}
