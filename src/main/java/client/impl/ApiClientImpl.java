/*
 * Builds a client that registers the supplied connection callbacks and failure listeners with a
 * ClientEventManager on the given looper, and sends resume messages through a
 * ClientMessageHandler. The caller's lock is shared with that handler, which reads and clears
 * resumeRequested and pendingRequest while holding it. A callback registered while the event
 * manager already reports connected gets a message with id 1 queued to the event handler. The
 * static computeSignInMode classifies a collection of API clients by whether they need sign-in.
 */
package client.impl;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.N_2;

import app.core4.FeatureRequest;
import app.core4.SignInClient;
import client.api.ApiClient;
import client.api.ConnectionCallbacks;
import client.api.ConnectionFailedListener;
import client.common.ApiAvailability;
import client.config.ClientConfig;
import client.defaults.DefaultFactories;
import client.factory.ClientFactory;
import client.internal.BaseClient;
import client.internal.Checks;
import client.internal.ClientEventManager;
import client.options.ApiOptions;
import client.task.PendingRequest;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class ApiClientImpl extends GoogleApiClient {
    public final ClientEventManager clientEvents;
    /**
     * Volatile so writes from other threads are seen by the handler, which clears it under the
     * lock on message 1.
     */
    public volatile boolean resumeRequested;
    public final ClientMessageHandler handler;
    /**
     * Cancelled and set to null by the handler when it processes message 1.
     */
    public PendingRequest pendingRequest;
    /**
     * Supplied by the caller rather than created here, so the caller and ClientMessageHandler lock
     * the same object.
     */
    public final ReentrantLock lock;

    /**
     * Of the parameters, only lock, looper and the two listener lists are read; each listener is
     * null-checked and added at most once.
     */
    public ApiClientImpl(
            N_2 activity,
            ReentrantLock lock,
            Looper looper,
            ClientConfig config,
            ApiOptions client,
            ArrayList connectionCallbacks,
            ArrayList connectionFailedListeners,
            ApiOptions client2,
            int gravity,
            ArrayList extras
    ) {
        super();
        ApiAvailability availability = ApiAvailability.instance;
        ClientFactory factory = DefaultFactories.factory;
        new LinkedList();
        new HashSet();
        Collections.newSetFromMap(new WeakHashMap());
        ClientBridge bridge = new ClientBridge(this);
        this.lock = lock;
        // The bridge built on this instance is handed to the event manager.
        this.clientEvents = new ClientEventManager(looper, bridge);
        // Runs on the same looper as the event manager, so both handlers' messages are processed
        // on one thread.
        this.handler = new ClientMessageHandler(this, looper);
        new ClientBridge();
        for (ConnectionCallbacks callback : (ArrayList<ConnectionCallbacks>) connectionCallbacks) {
            ClientEventManager events = this.clientEvents;
            Checks.checkNotNull(callback);
            // Holding the manager's lock makes the contains check and the add one step, so a
            // listener is never added twice.
            synchronized (events.lock) {
                ArrayList callbacks = events.connectionCallbacks;
                if (callbacks.contains(callback)) {
                    String text = String.valueOf(callback);
                    Log.w("GmsClientEvents",
                            new StringBuilder(text.length() + 62).append("registerConnectionCallbacks(): listener ")
                                    .append(text).append(" is already registered").toString());
                } else {
                    callbacks.add(callback);
                }
            }
            // Already connected: notify the new callback through the event handler.
            if (events.status.isConnected()) {
                Handler eventHandler = events.handler;
                eventHandler.sendMessage(eventHandler.obtainMessage(1, callback));
            }
        }
        // Unlike connection callbacks, failure listeners get no immediate message when already
        // connected.
        for (ConnectionFailedListener callback : (ArrayList<ConnectionFailedListener>) connectionFailedListeners) {
            ClientEventManager events = this.clientEvents;
            Checks.checkNotNull(callback);
            synchronized (events.lock) {
                ArrayList listeners = events.failedListeners;
                if (listeners.contains(callback)) {
                    String text = String.valueOf(callback);
                    Log.w("GmsClientEvents",
                            new StringBuilder(text.length() + 67).append("registerConnectionFailedListener(): listener ")
                                    .append(text).append(" is already registered").toString());
                } else {
                    listeners.add(callback);
                }
            }
        }
    }

    // 1 or 2 when any client requires sign-in (2 only with a sign-in client and sign-in allowed), else 3.
    public static int computeSignInMode(boolean signInAllowed, Collection collection) {
        // Examples: an empty collection gives 3; one client needing sign-in that is a SignInClient
        // gives 2 with signInAllowed true, or 1 with signInAllowed false.
        Iterator iterator = collection.iterator();
        boolean requiresSignIn = false;
        boolean hasSignInClient = false;
        while (iterator.hasNext()) {
            ApiClient apiClient = (ApiClient) iterator.next();
            // The flags are OR-ed over every element, so one matching client sets each flag and
            // the loop never stops early.
            requiresSignIn |= apiClient.requiresSignIn();
            // The cast to BaseClient runs before instanceof, so an element that is not a
            // BaseClient throws ClassCastException.
            hasSignInClient |= (BaseClient) apiClient instanceof SignInClient;
        }

        if (requiresSignIn) {
            return (!hasSignInClient || !signInAllowed) ? 1 : 2;
        }

        return 3;
    }

    @Override
    public final boolean a(FeatureRequest request) {
        return false;
    }

    @Override
    public final void b() {
    }

    public final void resumeConnection() {
        // Called by ClientMessageHandler while it holds the client lock.
        this.clientEvents.enabled = true;
        Checks.checkNotNull(null);
        throw null;
    }
}
