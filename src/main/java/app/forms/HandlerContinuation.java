/*
 * Suspension frame for JobRunner.run. Resuming stores the result, sets the sign bit of label as
 * the resumed mark, and calls run again with a null argument and this frame so the runner can
 * continue.
 */
package app.forms;

import app.automation.jobs.JobRunner;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class HandlerContinuation extends ContinuationImpl {
    public int label;
    public final JobRunner owner;
    public Object result;

    public HandlerContinuation(JobRunner jobRunner, Continuation continuation) {
        super(continuation);
        this.owner = jobRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.run(null, this);
    }
}
