/*
 * Runs as a two-argument suspend lambda over Boolean flags for a toggle message. invoke creates a
 * bound copy through create and runs its body at once, and the body never suspends. The body reads
 * the wrapper event currently held by the message's state holder and passes that event's id, with
 * the flag, to the store's updateValidity.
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

/** Stores each emitted flag under the id of the toggle's current state. */
public final class SetEnabledCollector extends SuspendLambda implements Function2 {
    public boolean enabled;

    public SetEnabledCollector(ToggleMessage message, Continuation continuation) {
        super(2, continuation);
        this.message = message;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SetEnabledCollector) create((Boolean) obj, (Continuation) obj2))
            .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        SetEnabledCollector continuation = new SetEnabledCollector(this.message, completion);
        // A null element makes this unboxing throw NullPointerException.
        continuation.enabled = (Boolean) obj;
        return continuation;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons proposedState = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        boolean enabled = this.enabled;
        ToggleMessage receiver = this.message;
        StateHolder applier = (StateHolder) receiver.stateHolder;
        // The id comes from the state value at the moment each flag arrives, not from when the
        // collector was created.
        WrapperEvent currentState = (WrapperEvent) applier.state.getValue();
        receiver.store.updateValidity(currentState.id, enabled);
        return Unit.INSTANCE;
    }

    public final ToggleMessage message;
}
