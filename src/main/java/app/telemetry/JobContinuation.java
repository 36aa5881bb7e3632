/*
 * Continuation that, when resumed, stores the value, ORs Integer.MIN_VALUE into label and calls
 * repository.fetchMetrics again with itself as the argument.
 */
package app.telemetry;

import app.platform.bridge.DelegatingHandler;

public final class JobContinuation extends cf.c_2 {
    public final DelegatingHandler repository;
    public Object result;
    public int label;

    public JobContinuation(DelegatingHandler delegatingHandler, cf.c_2 continuation) {
        super(continuation);
        this.repository = delegatingHandler;
    }

    @Override
    public final Object i(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchMetrics(this);
    }
}
