/*
 * Resumes a suspended SuspendHandler call by storing the resumed value in result and calling the
 * handler again with this object as its continuation.
 */
package continuation;

import coroutine.SuspendContinuation;
import handlers.SuspendHandler;

public final class ContinuationImpl extends SuspendContinuation {
    public int label;
    public final SuspendHandler delegate;
    public Object result;

    public ContinuationImpl(SuspendHandler jlike, SuspendContinuation c_22) {
        super(c_22);
        delegate = jlike;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets the top bit of label and keeps the lower bits unchanged, so the handler can tell
        // that this call is a resumption.
        label |= Integer.MIN_VALUE;
        return delegate.handle(null, null, this);
    }
}
