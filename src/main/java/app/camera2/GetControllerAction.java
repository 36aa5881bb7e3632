/*
 * Coroutine body with two arguments that reads the controller from a preview view wrapper and
 * passes it to a completion callback. Exceptions thrown by that read go to the callback as a
 * failed result instead of propagating. The body never suspends; it finishes in one pass and
 * returns Unit.
 */
package app.camera2;

import kotlin.ResultKt;

import camera.bridge.CompletionCallback;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result;

import cameraview.PreviewViewWrapper;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class GetControllerAction extends SuspendLambda implements Function2 {
    public final /* synthetic */ PreviewViewWrapper $holder;
    public final /* synthetic */ CompletionCallback $callback;

    public GetControllerAction(PreviewViewWrapper previewViewWrapper, CompletionCallback completionCallback, Continuation continuation) {
        super(2, continuation);
        this.$holder = previewViewWrapper;
        this.$callback = completionCallback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new GetControllerAction(this.$holder, this.$callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the resume value holds a failure. This call sits before the try, so that
        // error goes to the caller, not to the callback.
        ResultKt.throwOnFailure(obj);
        try {
            // The controller is read on whatever thread runs this coroutine, and no thread
            // assertion is made before the read.
            this.$callback.invoke(new Result(this.$holder.getController()));
        } catch (Exception e) {
            this.$callback.invoke(new Result(ResultKt.createFailure(e)));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast to CoroutineScope and the second to Continuation, then the
        // body runs at once with Unit as its resume value.
        return ((GetControllerAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
