/*
 * A shared, stateless collector for pairs of a FilterEventA and an optional Pair event. When the
 * event is present it runs the filter's action; otherwise it does nothing.
 */
package app.forms;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;
import state.FilterEventA;

public final class OptionalInvoker implements FlowCollector {
    public static final OptionalInvoker INSTANCE = new OptionalInvoker();

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Pair pair = (Pair) value;
        FilterEventA ev = (FilterEventA) pair.getFirst();
        Pair event = (Pair) pair.getSecond();
        if (event != null) {
            Object r = ev.action.invoke(continuation);
            // A suspended action returns COROUTINE_SUSPENDED straight up so the caller suspends
            // too. Any other result is replaced by Unit.
            if (r == CoroutineSingletons.COROUTINE_SUSPENDED) return r;
        }
        return Unit.INSTANCE;
    }
}
