/*
 * Clears the stored app id and beacon URL through a PrefEditor: invoke binds the editor to a fresh
 * instance and runs i on it.
 */
package app.telemetry;

import app.prefs.PrefEditor;

import app.support.ExceptionMapper;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EndpointWriter extends cf.i_2 implements Function2 {
    public Object editor;

    public EndpointWriter(int i, af.a_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final af.a_2 e(af.a_2 continuation, Object obj) {
        // Always uses arity 2, whatever this instance's constructor argument was.
        EndpointWriter endpointWriter = new EndpointWriter(2, continuation);
        endpointWriter.editor = obj;
        return endpointWriter;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((EndpointWriter) e((af.a_2) obj2, (PrefEditor) obj)).i(Unit.INSTANCE);
    }

    @Override
    public final Object i(Object obj) {
        bf.a_2 coroutineSingletons = bf.a_2.COROUTINE_SUSPENDED;
        // A failure result passed in is rethrown before any key is removed.
        ExceptionMapper.rethrowIfFailure(obj);
        PrefEditor editor = (PrefEditor) this.editor;
        editor.remove(EndpointKeys.appIdKey);
        editor.remove(EndpointKeys.beaconUrlKey);
        return Unit.INSTANCE;
    }
}
