/*
 * A two-argument suspend lambda that writes each received boolean into the owning
 * ContactResolver's store. The key is the property id of the resolver's StoryInfo.
 */
package app.forms;

import app.support.ExceptionMapper;
import info.StoryInfo;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class FormStateAction extends SuspendLambda implements Function2 {
    public boolean flag;
    public final ContactResolver owner;

    public FormStateAction(ContactResolver cr, Continuation continuation) {
        super(2, continuation);
        this.owner = cr;
    }

    /**
     * Creates a new instance per invocation, sharing the owner but holding its own flag. obj must
     * be a Boolean.
     */
    public final Continuation e(Continuation continuation, Object obj) {
        FormStateAction s = new FormStateAction(this.owner, continuation);
        s.flag = ((Boolean) obj).booleanValue();
        return s;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FormStateAction) e((Continuation) obj2, (Boolean) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ExceptionMapper.throwOnFailure(obj);
        boolean flag = this.flag;
        ContactResolver cr = this.owner;
        // cr.info must be a StoryInfo or this cast throws. The id is read on each run, so it
        // reflects the info held at that moment.
        cr.store.set(((StoryInfo) cr.info).properties.id, flag);
        return Unit.INSTANCE;
    }
}
