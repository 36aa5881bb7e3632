/*
 * Suspension frame for FlowOperator.emit. Resuming saves the value, sets label's sign bit to mark
 * a resumption, and calls emit with a null value and this frame so the operator picks up its saved
 * state.
 */
package app.forms;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OwnerContinuation extends ContinuationImpl {
    public int label;
    public final FlowOperator owner;
    public Object result;

    public OwnerContinuation(FlowOperator fl, Continuation continuation) {
        super(continuation);
        this.owner = fl;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
