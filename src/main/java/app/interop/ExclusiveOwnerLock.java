/*
 * Ties a Task to a synchronizer whose exclusive owner thread is set from outside. run does
 * nothing, and toString reports the task.
 */
package app.interop;

import java.util.concurrent.locks.AbstractOwnableSynchronizer;

public final class ExclusiveOwnerLock extends AbstractOwnableSynchronizer implements Runnable {

    public final Task owner;

    public ExclusiveOwnerLock(final Task owner) {
        this.owner = owner;
    }

    /**
     * Static access to the protected setter; passing null clears the owner.
     */
    public static void setOwner(ExclusiveOwnerLock lock, Thread thread) {
        lock.setExclusiveOwnerThread(thread);
    }

    @Override
    public final void run() {
    }

    @Override
    public final String toString() {
        // Throws NullPointerException if the owner task is null.
        return this.owner.toString();
    }
}
