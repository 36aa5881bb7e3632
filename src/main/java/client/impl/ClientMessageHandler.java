/*
 * Processes resume messages for an ApiClientImpl on its looper and takes the client's lock for
 * each one. Message 1 clears the resume flag, drops queued messages 1 and 2, cancels any pending
 * request and then resumes. Message 2 resumes only if the flag is still set, and it leaves the
 * flag set. Any other id is logged and ignored.
 */
package client.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import client.handler.BaseHandler;
import client.task.PendingRequest;

import java.util.Objects;

public final class ClientMessageHandler extends BaseHandler {
    public final ApiClientImpl client;

    public ClientMessageHandler(ApiClientImpl client, Looper looper) {
        super(looper, 0);
        this.client = Objects.requireNonNull(client);
    }

    @Override
    public final void handleMessage(Message message) {
        ApiClientImpl client = this.client;
        switch (message.what) {
            case 1:
                client.lock.lock();
                try {
                    // The flag is checked under the lock, so a message that arrives after another
                    // thread cleared the flag does nothing.
                    if (client.resumeRequested) {
                        client.resumeRequested = false;
                        Handler handler = client.handler;
                        // Removes messages 1 and 2 still in the queue so they do not run after
                        // this one.
                        handler.removeMessages(2);
                        handler.removeMessages(1);
                        PendingRequest request = client.pendingRequest;
                        if (request != null) {
                            request.cancel();
                            client.pendingRequest = null;
                        }
                        client.resumeConnection();
                    }
                    // Returning inside try still runs the finally block, so the lock is released
                    // on every path.
                    return;
                } finally {
                    client.lock.unlock();
                }
            case 2:
                client.lock.lock();
                try {
                    if (client.resumeRequested) {
                        client.resumeConnection();
                    }
                    return;
                } finally {
                    client.lock.unlock();
                }
            default:
                int what = message.what;
                StringBuilder sb = new StringBuilder(String.valueOf(what).length() + 20);
                sb.append("Unknown message id: ");
                sb.append(what);
                Log.w("GoogleApiClientImpl", sb.toString());
                return;
        }
    }
}
