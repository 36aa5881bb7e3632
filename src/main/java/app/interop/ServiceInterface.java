/*
 * Marker interface extending Android's IInterface without adding methods, implemented by both
 * BaseService and BinderProxy.
 */
package app.interop;

import android.os.IInterface;

public interface ServiceInterface extends IInterface {
}
