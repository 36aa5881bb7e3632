/*
 * One no-argument callback; PlatformViewState calls it when its threads request finishes.
 */
package app.chat2;

/** Told when a load of the threads list has ended. */
public interface ThreadsRefreshAction {
    void onThreadsLoaded();
}
