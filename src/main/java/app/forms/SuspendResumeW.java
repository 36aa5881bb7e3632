package app.forms;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation frame for ContentLoader.load; keeps the owner across suspension with the label.
 */
public final class SuspendResumeW extends ContinuationImpl {
    /** Value the continuation was resumed with. */
    public Object result;

    /** Suspension label; the sign bit marks a resumed call. */
    public int label;

    public SuspendResumeW(ContentLoader service, ContinuationImpl continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumed call so load reuses this frame.
        this.label |= Integer.MIN_VALUE;
        return ContentLoader.load(this.service, null, this);
    }

    /** Kept across the suspension point. */
    public ContentLoader owner;

    public final ContentLoader service;
}
