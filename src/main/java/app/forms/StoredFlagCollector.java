/*
 * Runs as a two-argument suspend lambda over Boolean flags for a score message. invoke creates a
 * bound copy through create and runs its body at once without suspending. The key here is fixed by
 * the model: each flag goes to updateValidity on the message's AnswerStore under the model content
 * id.
 */
package app.forms;

import app.message.ScoreModel;
import app.store.AnswerStore;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** Stores each emitted flag under the id of the score message's content. */
public final class StoredFlagCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public boolean flag;

    public StoredFlagCollector(ScoreMessage message, Continuation continuation) {
        super(2, continuation);
        this.message = message;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StoredFlagCollector) create((Boolean) obj, (Continuation) obj2))
            .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        StoredFlagCollector continuation = new StoredFlagCollector(this.message, completion);
        // A null element throws NullPointerException on unboxing.
        continuation.flag = (Boolean) obj;
        return continuation;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons proposedState = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the lambda was resumed with a failure instead of a value.
        ResultKt.throwOnFailure(obj);
        boolean answered = this.flag;
        ScoreMessage receiver = this.message;
        ScoreModel model = (ScoreModel) receiver.model;
        String messageId = model.content.id;
        ((AnswerStore) receiver.store).updateValidity(messageId, answered);
        return Unit.INSTANCE;
    }

    public final ScoreMessage message;
}
