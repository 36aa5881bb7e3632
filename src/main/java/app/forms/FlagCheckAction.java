/*
 * A suspend lambda that reports whether the ScheduleItem it was invoked with is non-null,
 * returning the answer as a boxed Boolean.
 */
package app.forms;

import app.support.ExceptionMapper;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import submit.ScheduleItem;

public final class FlagCheckAction extends SuspendLambda implements Function2 {
    public Object value;

    public FlagCheckAction(int n, Continuation continuation) {
        super(n, continuation);
    }

    /**
     * Always builds a two-argument copy holding obj, whatever arity this instance has. The
     * ScheduleItem cast happens in invoke, so other argument types fail there.
     */
    public final Continuation e(Continuation continuation, Object obj) {
        FlagCheckAction s = new FlagCheckAction(2, continuation);
        s.value = obj;
        return s;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FlagCheckAction) e((Continuation) obj2, (ScheduleItem) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ExceptionMapper.throwOnFailure(obj);
        // A null item yields false and anything else yields true. The item itself is never
        // inspected further.
        return ((ScheduleItem) this.value) != null;
    }
}
