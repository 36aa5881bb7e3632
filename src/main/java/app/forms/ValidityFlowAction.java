/*
 * A two-argument suspend lambda that writes each received boolean into the owning FormController's
 * store. It is keyed by the property id of the controller's ComposerInfo.
 */
package app.forms;

import app.support.ExceptionMapper;
import info.ComposerInfo;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ValidityFlowAction extends SuspendLambda implements Function2 {
    public boolean flag;
    public final FormController owner;

    public ValidityFlowAction(FormController fc, Continuation continuation) {
        super(2, continuation);
        this.owner = fc;
    }

    /**
     * Creates a new instance per invocation that shares the owner but holds its own flag. obj must
     * be a Boolean.
     */
    public final Continuation e(Continuation continuation, Object obj) {
        ValidityFlowAction s = new ValidityFlowAction(this.owner, continuation);
        s.flag = ((Boolean) obj).booleanValue();
        return s;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ValidityFlowAction) e((Continuation) obj2, (Boolean) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ExceptionMapper.throwOnFailure(obj);
        boolean flag = this.flag;
        FormController fc = this.owner;
        // fc.info must be a ComposerInfo or this cast throws. The id is looked up on every run
        // rather than captured.
        fc.store.set(((ComposerInfo) fc.info).properties.id, flag);
        return Unit.INSTANCE;
    }
}
