/*
 * Adapts a result holder to the af.d_2 callback: it unwraps field b of the Xe.n_2 argument, passes
 * it to callback.k, and returns Unit.a.
 */
package app.camera;

import Xe.m_2;
import Xe.n_2;

import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class ResultCallback implements Function1 {

    public final int kind;

    public final af.d_2 callback;

    public ResultCallback(af.d_2 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object res) {
        af.d_2 callback = this.callback;
        Object result = ((n_2) res).b;
        switch (this.kind) {
            case 0:
                // With kind 0, an Xe.m_2 value is forwarded as is; any other value is cast to List
                // and passed through CollectionsKt.U first.
                if((result instanceof m_2) == true) callback.k(result); else callback.k(CollectionsKt.U((Collection) ((List) result)));
                break;
            default:
                callback.k(result);
                break;
        }
        return Unit.a;
    }
}
