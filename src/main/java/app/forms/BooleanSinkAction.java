/*
 * A two-argument suspend lambda that stores each received boolean in the owning FormController's
 * store. It is keyed by the key of the SetHolder inside the controller's StateHolder.
 */
package app.forms;

import app.support.ExceptionMapper;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import state.SetHolder;
import state.StateHolder;

public final class BooleanSinkAction extends SuspendLambda implements Function2 {
    public boolean flag;
    public final FormController owner;

    public BooleanSinkAction(FormController fc, Continuation continuation) {
        super(2, continuation);
        this.owner = fc;
    }

    /**
     * Creates a new instance for each invocation, bound to the same owner, and unboxes obj into
     * flag. A non-Boolean argument fails the cast here.
     */
    public final Continuation e(Continuation continuation, Object obj) {
        BooleanSinkAction s = new BooleanSinkAction(this.owner, continuation);
        s.flag = ((Boolean) obj).booleanValue();
        return s;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((BooleanSinkAction) e((Continuation) obj2, (Boolean) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ExceptionMapper.throwOnFailure(obj);
        boolean flag = this.flag;
        FormController fc = this.owner;
        // fc.state must be a StateHolder whose value is a SetHolder. The key is looked up at run
        // time, so the latest held set decides where the flag lands.
        fc.store.set(((SetHolder) ((StateHolder) fc.state).value.getValue()).key, flag);
        return Unit.INSTANCE;
    }
}
