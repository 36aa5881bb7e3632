/*
 * Opens the thread named by pendingThreadUuid once the threads list is loaded, looking it up among
 * the summaries in the pager's olderPages; kinds other than 1 do nothing.
 */
package app.chat2;

import java.util.ArrayList;

import app.chat.ConversationSummary;

/**
 * What a ThreadsFragment does once its threads are loaded, by kind: 1 opens the thread that a
 * notification named.
 */
public final class JobServiceContext implements ThreadsRefreshAction {
    public final ThreadsFragment fragment;
    public final int kind;

    public JobServiceContext(ThreadsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onThreadsLoaded() {
        switch (kind) {
            case 1: {
                String uuid = fragment.pendingThreadUuid;
                // A null or empty pending uuid, or no view model yet, leaves nothing to open.
                if (uuid == null || uuid.isEmpty() || fragment.viewModel == null) {
                    return;
                }
                for (ConversationSummary summary : (ArrayList<ConversationSummary>) fragment.viewModel.sessionManager.pager.olderPages) {
                    if (uuid.equals(summary.uuid)) {
                        // The uuid is cleared before openThread, so the thread opens only once;
                        // with no match, the uuid stays pending for the next load.
                        fragment.pendingThreadUuid = null;
                        fragment.openThread(summary);
                        return;
                    }
                }
                break;
            }
        }
    }
}
