/*
 * Holds resume state for a suspending AutomationJob.run call. On resume it saves the incoming
 * result, sets the sign bit of label, and calls run again with itself as the continuation.
 */
package ui.embedded;

import app.automation.jobs.AutomationJob;

import continuations.ContinuationImpl;
import coroutines.Continuation;

public final class EmbeddedContinuation
extends ContinuationImpl {
    public Object result;
    public int label;
    public final AutomationJob owner;

    public EmbeddedContinuation(AutomationJob automationJob, Continuation continuation) {
        super(continuation);
        this.owner = automationJob;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        int n = this.label;
        int n2 = Integer.MIN_VALUE;
        this.label = n |= n2;
        AutomationJob automationJob = this.owner;
        return automationJob.run(null, this);
    }
}
