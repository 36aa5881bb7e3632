/*
 * Attaches a CameraSession to a CameraController, refreshes its preview and reports completion to
 * a CompletionCallback. invoke runs a fresh copy built by create. invokeSuspend never suspends, so
 * the work and the callback finish before invoke returns Unit.
 */
package app.camera2;

import app.interop.ThreadAssert;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import camera.bridge.CompletionCallback;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import viewfinder.CameraController;

import session.CameraSession;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result.Failure;
import outcome.LogLevel;
import kotlin.Result;

public final class SetSessionCoroutine extends SuspendLambda implements Function2 {
    public final CameraController controller;
    public final CameraSession session;
    public final CompletionCallback callback;

    public SetSessionCoroutine(CameraController controller, CameraSession session, CompletionCallback callback, Continuation completion) {
        super(2, completion);
        this.controller = controller;
        this.session = session;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        CameraSession session = this.session;
        CompletionCallback callback = this.callback;
        return new SetSessionCoroutine(controller, session, callback, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CompletionCallback callback = this.callback;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown outside the try and skips the callback.
        ResultKt.throwOnFailure(result);
        try {
            CameraController controller = this.controller;
            CameraSession session = this.session;
            // An Exception from this check is caught below before the session is replaced. The
            // callback gets a failure and the controller keeps its old session.
            ThreadAssert.assertMainThread();
            // There is no comparison with the current session, so storing the same one again still
            // runs updatePreview and notifyChanged.
            controller.session = session;
            // The session is assigned before updatePreview, so any read of controller.session
            // during the refresh sees the new one. notifyChanged comes last.
            controller.updatePreview();
            controller.notifyChanged(null);
            LogLevel level = Result.logLevel;
            Unit unit = Unit.INSTANCE;
            callback.invoke(new Result(unit));
        } catch (Exception e) {
            LogLevel level = Result.logLevel;
            Failure failure = ResultKt.createFailure(e);
            callback.invoke(new Result(failure));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((SetSessionCoroutine) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
