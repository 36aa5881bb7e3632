/*
 * Continuation that, on resume, stores the value, ORs Integer.MIN_VALUE into label, leaving its
 * other bits untouched, and calls block.d(null, this) again.
 */
package app.telemetry;

import app.automation.jobs.SwitchCollector;

public final class RetryBlockContinuation extends cf.c_2 {
    public final SwitchCollector block;
    public Object result;
    public int label;

    public RetryBlockContinuation(SwitchCollector block, af.a_2 completion) {
        super(completion);
        this.block = block;
    }

    @Override
    public final Object i(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.block.d(null, this);
    }
}
