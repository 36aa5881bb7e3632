package app.forms;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation frame for a suspending emit on FlowOperator; it holds the resume value and label so
 * emit can pick up where it stopped.
 */
public final class SuspendResumeB extends ContinuationImpl {
    /** Value the continuation was resumed with. */
    public Object result;

    /** Suspension label; the sign bit marks a resumed call. */
    public int state;

    public SuspendResumeB(FlowOperator owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit tells emit this frame is being resumed rather than freshly created,
        // so it reuses it.
        this.state |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }

    public final FlowOperator owner;
}
