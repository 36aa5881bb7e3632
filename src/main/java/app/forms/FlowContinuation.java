/*
 * Suspension frame for FlowHandler.handle. On resumption it stores the value, sets the sign bit of
 * label to mark the frame as resumed, and re-enters handle with a null argument so the handler
 * continues from this frame.
 */
package app.forms;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import state.FilterEventB;

public final class FlowContinuation extends ContinuationImpl {
    public int label;
    public FilterEventB state;
    public final FlowHandler owner;
    public Object result;

    public FlowContinuation(FlowHandler fh, Continuation continuation) {
        super(continuation);
        this.owner = fh;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.owner.handle(null, this);
    }
}
