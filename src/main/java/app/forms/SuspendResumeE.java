package app.forms;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation frame for a suspending emit on FlowOperator; stores the resume value and label
 * between calls.
 */
public final class SuspendResumeE extends ContinuationImpl {
    /** Value the continuation was resumed with. */
    public Object result;

    /** Suspension label; the sign bit marks a resumed call. */
    public int state;

    public SuspendResumeE(FlowOperator owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumed call so emit reuses this frame.
        this.state |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }

    public final FlowOperator owner;
}
