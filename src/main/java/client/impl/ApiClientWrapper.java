/*
 * Holds a ClientDelegate inside a GoogleApiClient subclass and adds no other behavior.
 */
package client.impl;

import client.api.ClientDelegate;

import com.google.android.gms.common.api.GoogleApiClient;

public final class ApiClientWrapper extends GoogleApiClient {

    public final ClientDelegate delegate;

    public ApiClientWrapper(ClientDelegate delegate) {
        this.delegate = delegate;
    }
}
