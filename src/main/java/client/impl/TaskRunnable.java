/*
 * One Runnable type covers three tasks, chosen by the constructor through kind. Kind 0 completes a
 * FallbackResult. Kind 1 disconnects the API client of the FallbackResult held by a ClientBridge
 * and passes a signed-out reason. Kind 2 reports a failure with ExtraRecord(4) to a
 * GifClickListener's listener.
 */
package client.impl;

import client.common.ExtraRecord;
import client.internal.BaseClient;

import java.util.Objects;

public final class TaskRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public TaskRunnable(FallbackResult fallbackResultCallback) {
        this.kind = 0;
        this.target = Objects.requireNonNull(fallbackResultCallback);
    }

    public TaskRunnable(ClientBridge bridge) {
        this.kind = 1;
        this.target = bridge;
    }

    public TaskRunnable(GifClickListener listener) {
        this.kind = 2;
        this.target = Objects.requireNonNull(listener);
    }

    @Override
    public final void run() {
        int kind = this.kind;
        if(kind == 0) {
            ((FallbackResult) this.target).complete();
            return;
        }
        if (kind == 1) {
            // The bridge's target must be a FallbackResult, and its apiClient a BaseClient, or the
            // casts throw ClassCastException.
            FallbackResult fallback = (FallbackResult) ((ClientBridge) this.target).target;
            // For example, a client of class a.B gives the reason "a.B disconnecting because it
            // was signed out."
            String concat = fallback.apiClient.getClass().getName().concat(" disconnecting because it was signed out.");
            Object apiClient = fallback.apiClient;
            ((BaseClient) apiClient).disconnect(concat);
            return;
        }
        // Any kind other than 0 or 1 ends here; only kind 2 is ever constructed.
        ExtraRecord status = new ExtraRecord(4);
        ((GifClickListener) this.target).listener.onFailure(status);
    }
}
