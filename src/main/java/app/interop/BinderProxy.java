/*
 * Final proxy that hands a binder, descriptor and int code unchanged to its superclass and also
 * implements ServiceInterface.
 */
package app.interop;

import android.os.IBinder;

public final class BinderProxy extends ipc.BaseProxy implements ServiceInterface {

    public BinderProxy(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
