/*
 * Holds resume state for a suspending SuspendTaskRunner.run call. On resume it records the result,
 * sets the sign bit of label, and calls run again with itself as the continuation.
 */
package ui.embedded;

import app.coroutine.SuspendTaskRunner;

import continuations.ContinuationImpl;
import coroutines.Continuation;

public final class EmbeddedStateContinuation
extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendTaskRunner owner;

    public EmbeddedStateContinuation(SuspendTaskRunner suspendTaskRunner, Continuation continuation) {
        super(continuation);
        this.owner = suspendTaskRunner;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        int n = this.label;
        int n2 = Integer.MIN_VALUE;
        this.label = n |= n2;
        SuspendTaskRunner suspendTaskRunner = this.owner;
        return suspendTaskRunner.run(null, this);
    }
}
