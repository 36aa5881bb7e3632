/*
 * Abstract service base that passes zero to its superclass constructor and exposes a public NONE
 * constant equal to zero.
 */
package app.interop;

public abstract class BaseService extends ipc.ServiceBase implements ServiceInterface {

    public static final int NONE = 0;

    protected BaseService() {
        super(0);
    }
}
