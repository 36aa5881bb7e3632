/*
 * A two-argument suspend lambda that writes each received boolean into the owning ResultCallback's
 * store. It is keyed by the key of the item in the callback's ActionInfo.
 */
package app.forms;

import app.support.ExceptionMapper;
import info.ActionInfo;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class StoryStateAction extends SuspendLambda implements Function2 {
    public boolean flag;
    public final ResultCallback owner;

    public StoryStateAction(ResultCallback rc, Continuation continuation) {
        super(2, continuation);
        this.owner = rc;
    }

    /**
     * Creates a new instance per invocation with the same owner and its own unboxed flag. A
     * non-Boolean obj fails the cast.
     */
    public final Continuation e(Continuation continuation, Object obj) {
        StoryStateAction s = new StoryStateAction(this.owner, continuation);
        s.flag = ((Boolean) obj).booleanValue();
        return s;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StoryStateAction) e((Continuation) obj2, (Boolean) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ExceptionMapper.throwOnFailure(obj);
        boolean flag = this.flag;
        ResultCallback rc = this.owner;
        // rc.info must be an ActionInfo. The item's key is fetched on each run, so the current
        // item decides the store entry.
        rc.store.set(((ActionInfo) rc.info).item.getKey(), flag);
        return Unit.INSTANCE;
    }
}
