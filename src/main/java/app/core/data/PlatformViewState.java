/*
 * Drives one threads-list request for a ThreadsFragment: runAction when it starts, updateCueList
 * with the fetched threads, and onFinished when it ends. Every method switches on kind and only 17
 * does anything, casting owner to ThreadsFragment and listener to ThreadsRefreshAction. Any other
 * kind leaves all state alone.
 */
package app.core.data;

import java.util.ArrayList;

import app.chat2.ApiError;
import app.chat2.ThreadsFragment;
import app.chat2.ThreadsRefreshAction;

/**
 * Steps of a request's life, chosen by kind: 17 is the threads list of a ThreadsFragment.
 */
public final class PlatformViewState {
    public final int kind;
    public final Object owner;
    public final Object listener;
    public boolean done;

    public PlatformViewState(int kind, Object owner, Object listener, boolean done) {
        this.kind = kind;
        this.owner = owner;
        this.listener = listener;
        this.done = done;
    }

    /** The request starts: the loading view shows if it lasts. */
    public final void runAction() {
        switch (kind) {
            case 17: {
                ThreadsFragment fragment = (ThreadsFragment) owner;
                // refreshHandler may be null, and then no loading view is scheduled.
                if (fragment.refreshHandler != null) {
                    fragment.refreshHandler.schedule();
                }
                break;
            }
        }
    }

    /** The threads the server holds replace the listed ones. */
    public final void updateCueList(ArrayList threads) {
        switch (kind) {
            case 17: {
                ThreadsFragment fragment = (ThreadsFragment) owner;
                if (fragment.viewModel == null) {
                    return;
                }
                // The pager's list is cleared and refilled in place, so everything holding that
                // same list sees the new threads; a null viewModel skips the update.
                ArrayList listed = fragment.viewModel.sessionManager.pager.olderPages;
                listed.clear();
                listed.addAll(threads);
                fragment.updateThreadList(listed);
                break;
            }
        }
    }

    /**
     * Errors change nothing here.
     */
    public final void onStateChanged(ApiError error) {
    }

    /** The request ended: the loading view is dismissed and the listener told. */
    public final void onFinished() {
        switch (kind) {
            case 17: {
                ThreadsFragment fragment = (ThreadsFragment) owner;
                // The dismissTask is removed from the handler so it no longer runs later, and then
                // the flags record the controller as dismissed.
                done = true;
                if (fragment.refreshHandler != null) {
                    fragment.refreshHandler.handler.removeCallbacks(fragment.refreshHandler.dismissTask);
                    fragment.refreshHandler.scheduled = false;
                    fragment.refreshHandler.dismissed = true;
                }
                if (fragment.refreshLayout != null) {
                    fragment.refreshLayout.setRefreshing(false);
                }
                // The listener is optional and is told last, after the loading state is cleared.
                if (listener != null) {
                    ((ThreadsRefreshAction) listener).onThreadsLoaded();
                }
                break;
            }
        }
    }
}
