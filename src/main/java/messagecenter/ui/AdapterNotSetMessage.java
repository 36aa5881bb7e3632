/*
 * A zero-argument function object that returns a fixed error text about an unset adapter; INSTANCE
 * is the shared copy, and 0 is the arity passed to Lambda.
 */
package messagecenter.ui;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class AdapterNotSetMessage extends Lambda implements Function0 {
    public static final AdapterNotSetMessage INSTANCE = new AdapterNotSetMessage(0);

    public AdapterNotSetMessage(int i) {
        super(i);
    }

    @Override
    public final Object invoke() {
        return "Adapter is not set!";
    }
}
