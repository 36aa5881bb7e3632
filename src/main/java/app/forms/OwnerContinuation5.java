/*
 * Suspension frame for MessageAdapter.emit. Resuming stores the value in result, sets the sign bit
 * of label as the resumed mark, and calls emit with a null value and this frame to continue.
 */
package app.forms;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import messages.MessageAdapter;

public final class OwnerContinuation5 extends ContinuationImpl {
    public int label;
    public final MessageAdapter owner;
    public Object result;

    public OwnerContinuation5(MessageAdapter ma, Continuation continuation) {
        super(continuation);
        this.owner = ma;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
