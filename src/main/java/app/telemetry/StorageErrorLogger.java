/*
 * Logs storage failures or passes a list through, by kind: kinds 0 and 1 log a throwable under the
 * dtxStorage tag and finish with Unit, while kind 2 returns a list unchanged. a builds a fresh
 * arity-3 instance of the same kind, stores the relevant argument in result, and runs i on it.
 */
package app.telemetry;

import app.logging.DtxLog;

import app.support.ExceptionMapper;

import java.util.List;

import kotlin.Unit;

public final class StorageErrorLogger extends cf.i_2 implements jf.n_2 {
    public final int kind;
    /**
     * Holds the throwable for kinds 0 and 1, or the list for kind 2.
     */
    public Object result;

    public StorageErrorLogger(int arity, af.a_2 continuation, int kind) {
        super(arity, continuation);
        this.kind = kind;
    }

    @Override
    public final Object a(Object first, Object second, Object third) {
        switch (this.kind) {
            case 0:
                xf.i_2 collector = (xf.i_2) first;
                Throwable th = (Throwable) second;
                af.a_2 continuation = (af.a_2) third;
                StorageErrorLogger storageErrorLogger = new StorageErrorLogger(3, continuation, 0);
                storageErrorLogger.result = th;
                return storageErrorLogger.i(Unit.INSTANCE);
            case 1:
                xf.i_2 collector2 = (xf.i_2) first;
                Throwable th2 = (Throwable) second;
                af.a_2 continuation2 = (af.a_2) third;
                StorageErrorLogger storageErrorLogger2 = new StorageErrorLogger(3, continuation2, 1);
                storageErrorLogger2.result = th2;
                return storageErrorLogger2.i(Unit.INSTANCE);
            default:
                List list = (List) first;
                String str = (String) second;
                af.a_2 continuation3 = (af.a_2) third;
                StorageErrorLogger storageErrorLogger3 = new StorageErrorLogger(3, continuation3, 2);
                storageErrorLogger3.result = (List) list;
                return storageErrorLogger3.i(Unit.INSTANCE);
        }
    }

    @Override
    public final Object i(Object obj) {
        switch (this.kind) {
            case 0:
                bf.a_2 coroutineSingletons = bf.a_2.COROUTINE_SUSPENDED;
                ExceptionMapper.rethrowIfFailure(obj);
                DtxLog.log("dtxStorage", "reading data: preferences could not be retrieved", (Throwable) this.result);
                return Unit.INSTANCE;
            case 1:
                bf.a_2 coroutineSingletons2 = bf.a_2.COROUTINE_SUSPENDED;
                ExceptionMapper.rethrowIfFailure(obj);
                DtxLog.log("dtxStorage", "mapping data: Metrics could not be retrieved", (Throwable) this.result);
                return Unit.INSTANCE;
            default:
                bf.a_2 coroutineSingletons3 = bf.a_2.COROUTINE_SUSPENDED;
                // Kind 2 returns the stored list as the result, so a list passed to a comes back
                // as it was.
                ExceptionMapper.rethrowIfFailure(obj);
                return (List) this.result;
        }
    }
}
