/*
 * Refreshes the chat views through ChatConfig, guarded by its shared dirty flag.
 */
package app.chat2;

/**
 * Posted by ChatConfig.scheduleRefresh once a setting changed: refreshes the chat views shown.
 */
public final class RefreshRunnable implements Runnable {
    public final ChatConfig config;
    public final int kind;

    public RefreshRunnable(ChatConfig config, int kind) {
        this.config = config;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Clearing dirty before refreshViews lets later queued runs skip, so several posted runs
        // refresh only once.
        if (config.dirty) {
            config.dirty = false;
            config.refreshViews(true);
        }
    }
}
