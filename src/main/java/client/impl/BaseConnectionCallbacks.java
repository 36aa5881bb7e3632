/*
 * Abstract base for connection callbacks that also requires subclasses to supply disconnect, a
 * connecting check, a start notification and a feature-support test.
 */
package client.impl;

import android.os.Bundle;

import app.core4.FeatureRequest;
import client.api.ConnectionCallbacks;

public abstract class BaseConnectionCallbacks implements ConnectionCallbacks {
    @Override
    public abstract void onConnected(Bundle bundle);

    @Override
    public abstract void onConnectionSuspended(int i);

    public abstract void disconnect();

    public abstract boolean isConnecting();

    public abstract void onConnectionStarted();

    public abstract boolean supportsFeature(FeatureRequest request);
}
