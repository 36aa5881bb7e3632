/*
 * Lock-based FieldUpdater for RationaleState: each read-modify-write on a state's waiter, value or
 * node runs inside synchronized(state), while writes to a PermissionType's next and thread fields
 * take no lock. The compare-and-set methods compare by reference, so an equal but distinct object
 * counts as a mismatch.
 */
package app.interop;

public final class SynchronizedFieldUpdater extends FieldUpdater {
    @Override
    public final ListenerEntry getAndClearWaiter(RationaleState state) {
        ListenerEntry result = ListenerEntry.TOMBSTONE;
        synchronized (state) {
            ListenerEntry previous = state.waiter;
            if (previous != result) {
                state.waiter = result;
            }
            return previous;
        }
    }

    @Override
    public final PermissionType getAndClearNode(RationaleState state) {
        PermissionType result = PermissionType.TOMBSTONE;
        synchronized (state) {
            PermissionType previous = state.node;
            if (previous != result) {
                state.node = result;
            }
            return previous;
        }
    }

    @Override
    public final void setNext(PermissionType node, PermissionType next) {
        node.next = next;
    }

    @Override
    public final void setThread(PermissionType node, Thread thread) {
        node.thread = thread;
    }

    @Override
    public final boolean casWaiter(RationaleState state, ListenerEntry expected, ListenerEntry update) {
        synchronized (state) {
            ListenerEntry current = state.waiter;
            if (current != expected) {
                return false;
            }
            state.waiter = update;
            return true;
        }
    }

    @Override
    public final boolean casValue(RationaleState state, Object expected, Object update) {
        synchronized (state) {
            Object current = state.value;
            if (current != expected) {
                return false;
            }
            state.value = update;
            return true;
        }
    }

    @Override
    public final boolean casNext(RationaleState state, PermissionType expected, PermissionType update) {
        synchronized (state) {
            PermissionType current = state.node;
            if (current != expected) {
                return false;
            }
            state.node = update;
            return true;
        }
    }
}
