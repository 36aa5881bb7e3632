/*
 * Holds resumption state for SuspendOwner.d: i stores the resumed value, sets the sign bit of
 * resultState, and returns owner.d(null, this) without wrapping it.
 */
package app.notifications;

import app.flows.SuspendOwner;

public final class SuspendOwnerContinuation extends cf.c_2 {
    public Object result;
    public int resultState;

    public final SuspendOwner owner;

    public SuspendOwnerContinuation(SuspendOwner suspendOwner, af.a_2 completion) {
        super(completion);
        this.owner = suspendOwner;
    }

    @Override
    public final Object i(Object $result) {
        result = $result;
        resultState |= Integer.MIN_VALUE;
        return owner.d(null, this);
    }
}
