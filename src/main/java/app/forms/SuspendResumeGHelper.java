package app.forms;

import app.flow.ChainedCollector;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation frame for a suspending emit on ChainedCollector; stores the resume value and label
 * between calls.
 */
public final class SuspendResumeGHelper extends ContinuationImpl {
    /** Value the continuation was resumed with. */
    public Object result;

    /** Suspension label; the sign bit marks a resumed call. */
    public int state;

    public SuspendResumeGHelper(ChainedCollector owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumed call so emit continues from the saved label.
        this.state |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }

    public final ChainedCollector owner;
}
