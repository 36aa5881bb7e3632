/*
 * Suspension frame for PairEmitter.emit, with action and filter slots that hold the emitter's
 * values across a suspension. Resuming records the value, sets label's sign bit as the resumed
 * mark, and calls emit with a null value and this frame.
 */
package app.forms;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;
import state.FilterEventA;

public final class SuspendContinuation extends ContinuationImpl {
    public FlowCollector action;
    public int label;
    public final PairEmitter owner;
    public FilterEventA filter;
    public Object result;

    public SuspendContinuation(PairEmitter pe, Continuation continuation) {
        super(continuation);
        this.owner = pe;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
