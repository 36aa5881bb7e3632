/*
 * Runs as a two-argument suspend lambda over Boolean flags for a system view holder. invoke
 * creates a bound copy through create and runs its body immediately, without suspending. Each flag
 * is written by updateValidity on the holder's store, keyed by the id of the InputModel's content,
 * so every flag for one holder lands on the same key.
 */
package app.forms;

import app.message.InputModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** Stores each emitted flag under the id of the field's content. */
public final class ValidityCollector extends SuspendLambda implements Function2 {
    public boolean valid;

    public ValidityCollector(SystemViewHolder message, Continuation continuation) {
        super(2, continuation);
        this.message = message;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ValidityCollector) create((Boolean) obj, (Continuation) obj2))
            .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        ValidityCollector continuation = new ValidityCollector(this.message, completion);
        // Unboxing throws NullPointerException for a null element.
        continuation.valid = (Boolean) obj;
        return continuation;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons proposedState = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        boolean valid = this.valid;
        SystemViewHolder receiver = this.message;
        // The model must be an InputModel, or this cast throws.
        InputModel model = (InputModel) receiver.model;
        String messageId = model.content.id;
        receiver.store.updateValidity(messageId, valid);
        return Unit.INSTANCE;
    }

    public final SystemViewHolder message;
}
