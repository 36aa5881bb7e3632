package app.forms;

import app.flow.ChainedCollector;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation frame for ChainedCollector.finish; keeps the owner across suspension with the
 * label.
 */
public final class SuspendResumeY extends ContinuationImpl {
    /** Value the continuation was resumed with. */
    public Object result;

    /** Suspension label; the sign bit marks a resumed call. */
    public int label;

    public SuspendResumeY(ChainedCollector service, Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumed call so finish reuses this frame.
        this.label |= Integer.MIN_VALUE;
        return this.service.finish(this);
    }

    /** Kept across the suspension point. */
    public ChainedCollector owner;

    public final ChainedCollector service;
}
