/*
 * Runs as a two-argument suspend lambda over Boolean flags for a submission message. invoke
 * creates a bound copy through create and runs its body immediately, without suspending. The body
 * reads the wrapper event currently held by the state holder and records the flag through the
 * store's updateValidity under that event's id. The key therefore follows whichever state is
 * current when each flag arrives.
 */
package app.forms;

import app.state.StateHolder;
import app.state.WrapperEvent;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** Stores each emitted flag under the id of the submission's current state. */
public final class VisibilityCollector extends SuspendLambda implements Function2 {
    public boolean visible;

    public VisibilityCollector(SubmissionMessage message, Continuation continuation) {
        super(2, continuation);
        this.message = message;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((VisibilityCollector) create((Boolean) obj, (Continuation) obj2))
            .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        VisibilityCollector continuation = new VisibilityCollector(this.message, completion);
        // Unboxing a null element throws NullPointerException.
        continuation.visible = (Boolean) obj;
        return continuation;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons proposedState = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure the lambda was resumed with.
        ResultKt.throwOnFailure(obj);
        boolean visible = this.visible;
        SubmissionMessage receiver = this.message;
        StateHolder applier = receiver.stateHolder;
        WrapperEvent currentState = (WrapperEvent) applier.state.getValue();
        receiver.store.updateValidity(currentState.id, visible);
        return Unit.INSTANCE;
    }

    public final SubmissionMessage message;
}
