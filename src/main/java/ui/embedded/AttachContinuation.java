/*
 * Holds resume state for a suspending EmbeddedViewController.update call. On resume it stores the
 * result, sets the sign bit of label, and calls update again with itself as the continuation.
 */
package ui.embedded;

import continuations.ContinuationImpl;
import coroutines.Continuation;

public final class AttachContinuation
extends ContinuationImpl {
    public Object result;
    public int label;
    public final EmbeddedViewController owner;

    public AttachContinuation(EmbeddedViewController controller, Continuation continuation) {
        super(continuation);
        this.owner = controller;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        int n = this.label;
        int n2 = Integer.MIN_VALUE;
        this.label = n |= n2;
        EmbeddedViewController controller = this.owner;
        return controller.update(null, this);
    }
}
