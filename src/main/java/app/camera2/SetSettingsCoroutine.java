/*
 * Stores a CameraSettings object on a CameraController, refreshes the preview and reports the
 * outcome to a ResultCallback. invoke runs a fresh copy built by create. invokeSuspend completes
 * without suspending and returns Unit.
 */
package app.camera2;

import app.interop.ThreadAssert;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import camera.bridge.ResultCallback;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import viewfinder.CameraController;

import settings.CameraSettings;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result.Failure;
import outcome.LogLevel;
import kotlin.Result;

public final class SetSettingsCoroutine extends SuspendLambda implements Function2 {
    public final CameraController controller;
    public final CameraSettings settings;
    public final ResultCallback callback;

    public SetSettingsCoroutine(CameraController controller, CameraSettings settings, ResultCallback callback, Continuation completion) {
        super(2, completion);
        this.controller = controller;
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        CameraSettings settings = this.settings;
        ResultCallback callback = this.callback;
        return new SetSettingsCoroutine(controller, settings, callback, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultCallback callback = this.callback;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before the try and never reaches the callback.
        ResultKt.throwOnFailure(result);
        try {
            CameraController controller = this.controller;
            CameraSettings settings = this.settings;
            // An Exception from this check is caught below before settings are touched, which
            // leaves the old settings in place and sends a failed Result.
            ThreadAssert.assertMainThread();
            // The settings are replaced unconditionally, so passing the same settings object again
            // still triggers updatePreview and notifyChanged.
            controller.settings = settings;
            // This runs after the assignment, so any read of controller.settings during the
            // refresh sees the new value. If it throws, notifyChanged is skipped but the settings
            // stay replaced.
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
        return ((SetSettingsCoroutine) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
