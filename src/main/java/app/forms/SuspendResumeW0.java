package app.forms;

import app.state.RangeEvent;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation frame for EventProcessor.process; besides the label it keeps state, owner and
 * request alive across suspension.
 */
public final class SuspendResumeW0 extends ContinuationImpl {
    /** Value the continuation was resumed with. */
    public Object result;

    /** Suspension label; the sign bit marks a resumed call. */
    public int label;

    public SuspendResumeW0(EventProcessor service, Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumed call so process restores the saved fields instead of
        // starting over.
        this.label |= Integer.MIN_VALUE;
        return this.service.process(null, this);
    }

    /** Kept across the suspension point. */
    public FormFieldState state;

    /** Kept across the suspension point. */
    public EventProcessor owner;

    /** Kept across the suspension point. */
    public RangeEvent request;

    public final EventProcessor service;
}
