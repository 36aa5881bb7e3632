/*
 * Continuation that, when resumed, saves the value, ORs Integer.MIN_VALUE into label, leaving its
 * lower bits unchanged, and re-enters client.invoke2 with itself.
 */
package app.telemetry;

import app.coroutine.SuspendTaskRunner;

public final class ConfigContinuation extends cf.c_2 {
    public final SuspendTaskRunner client;
    public Object result;
    public int label;

    public ConfigContinuation(SuspendTaskRunner suspendTaskRunner, af.a_2 continuation) {
        super(continuation);
        this.client = suspendTaskRunner;
    }

    @Override
    public final Object i(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.client.invoke2(null, this);
    }
}
