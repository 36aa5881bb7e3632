/*
 * Suspension frame for TaskScheduler.resume. Resuming saves the value, sets label's sign bit as
 * the resumed marker, and passes the owner and this frame to the static resume so it continues
 * from here.
 */
package app.forms;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OwnerContinuation8 extends ContinuationImpl {
    public int label;
    public final TaskScheduler owner;
    public Object result;

    public OwnerContinuation8(TaskScheduler taskScheduler, ContinuationImpl continuation) {
        super(continuation);
        this.owner = taskScheduler;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return TaskScheduler.resume(this.owner, this);
    }
}
