/*
 * Records timestamp under ReasonKeys.reasonCrash through a PrefEditor: invoke binds the editor to
 * a fresh copy carrying the same timestamp, then runs i on it.
 */
package app.telemetry;

import app.prefs.PrefEditor;

import app.support.ExceptionMapper;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LongValueWriter extends cf.i_2 implements Function2 {
    public Object editor;
    public final long timestamp;

    public LongValueWriter(long j, af.a_2 continuation) {
        super(2, continuation);
        this.timestamp = j;
    }

    @Override
    public final af.a_2 e(af.a_2 continuation, Object obj) {
        // Copies timestamp so the bound instance writes the same value as this one.
        LongValueWriter longValueWriter = new LongValueWriter(this.timestamp, continuation);
        longValueWriter.editor = obj;
        return longValueWriter;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LongValueWriter) e((af.a_2) obj2, (PrefEditor) obj)).i(Unit.INSTANCE);
    }

    @Override
    public final Object i(Object obj) {
        bf.a_2 coroutineSingletons = bf.a_2.COROUTINE_SUSPENDED;
        // Rethrows a failure result before anything is written.
        ExceptionMapper.rethrowIfFailure(obj);
        ((PrefEditor) this.editor).put(ReasonKeys.reasonCrash, new Long(this.timestamp));
        return Unit.INSTANCE;
    }
}
