/*
 * Runs as a two-argument suspend lambda over a flow of Boolean flags for a submission message.
 * invoke builds a fresh instance through create, which binds the flag and the message, and runs
 * its body at once; the body never suspends. The body reads the form state currently held in the
 * validation flow and passes that state's id, together with the flag, to the store's
 * updateValidity.
 */
package app.forms;

import app.state.FormState;
import app.state.StateHolder;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.MutableStateFlow;

/** Stores each emitted flag under the id of the submission's validation state. */
public final class EnabledCollector extends SuspendLambda implements Function2 {
    public boolean enabled;

    public EnabledCollector(SubmissionMessage message, Continuation continuation) {
        super(2, continuation);
        this.message = message;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((EnabledCollector) create((Boolean) obj, (Continuation) obj2))
            .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        EnabledCollector continuation = new EnabledCollector(this.message, completion);
        // Unboxing means a null element throws NullPointerException here.
        continuation.enabled = (Boolean) obj;
        return continuation;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons proposedState = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the lambda was resumed with a failure instead of running the body.
        ResultKt.throwOnFailure(obj);
        boolean enabled = this.enabled;
        SubmissionMessage receiver = this.message;
        StateHolder applier = receiver.stateHolder;
        MutableStateFlow flow = (MutableStateFlow) applier.validation.flow;
        FormState state = (FormState) flow.getValue();
        receiver.store.updateValidity(state.id, enabled);
        return Unit.INSTANCE;
    }

    public final SubmissionMessage message;
}
