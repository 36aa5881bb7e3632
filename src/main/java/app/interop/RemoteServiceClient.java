/*
 * Binder proxy that passes its binder, interface token and minimum version straight to
 * BinderProxy.
 */
package app.interop;

import android.os.IBinder;
import app.binder.BinderProxy;

public final class RemoteServiceClient extends BinderProxy {

    public RemoteServiceClient(IBinder binder, String interfaceToken, int minAbiVersion) {
        super(binder, interfaceToken, minAbiVersion);
    }
}
