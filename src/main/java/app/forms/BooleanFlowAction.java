/*
 * A two-argument suspend lambda that writes each received boolean into the owning
 * FieldController's store. The key is the key of the SetHolder the controller's updater holds at
 * that moment.
 */
package app.forms;

import app.support.ExceptionMapper;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import state.SetHolder;

public final class BooleanFlowAction extends SuspendLambda implements Function2 {
    public boolean flag;
    public final FieldController owner;

    public BooleanFlowAction(FieldController fc, Continuation continuation) {
        super(2, continuation);
        this.owner = fc;
    }

    /**
     * Creates a new instance for each call, bound to the same owner, so the flag of one invocation
     * never carries into another. obj must be a Boolean or the cast fails.
     */
    public final Continuation e(Continuation continuation, Object obj) {
        BooleanFlowAction s = new BooleanFlowAction(this.owner, continuation);
        s.flag = ((Boolean) obj).booleanValue();
        return s;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((BooleanFlowAction) e((Continuation) obj2, (Boolean) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ExceptionMapper.throwOnFailure(obj);
        boolean flag = this.flag;
        FieldController fc = this.owner;
        // The key is read from the updater on every run rather than captured at creation, so it
        // follows whatever SetHolder the updater holds now.
        fc.store.set(((SetHolder) fc.updater.value.getValue()).key, flag);
        return Unit.INSTANCE;
    }
}
