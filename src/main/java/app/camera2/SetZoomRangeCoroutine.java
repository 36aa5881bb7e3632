/*
 * Copies the Range held by a ZoomRangeResult into a CameraController, refreshes the preview and
 * reports completion to a CompletionCallback. invoke runs a fresh copy built by create.
 * invokeSuspend never suspends, so everything finishes before invoke returns Unit.
 */
package app.camera2;

import app.interop.ThreadAssert;

import kotlin.ResultKt;

import android.util.Range;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import camera.bridge.CompletionCallback;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import viewfinder.CameraController;

import holders.ZoomRangeResult;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result.Failure;
import outcome.LogLevel;
import kotlin.Result;

public final class SetZoomRangeCoroutine extends SuspendLambda implements Function2 {
    public final CameraController controller;
    public final ZoomRangeResult result;
    public final CompletionCallback callback;

    public SetZoomRangeCoroutine(CameraController controller, ZoomRangeResult result, CompletionCallback callback, Continuation completion) {
        super(2, completion);
        this.controller = controller;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ZoomRangeResult result = this.result;
        CompletionCallback callback = this.callback;
        return new SetZoomRangeCoroutine(controller, result, callback, completion);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        CompletionCallback callback = this.callback;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // This is outside the try, so a failed resume value is rethrown and the callback is
        // skipped.
        ResultKt.throwOnFailure(value);
        try {
            CameraController controller = this.controller;
            // This is read before the thread check. A null result field makes this throw a
            // NullPointerException, which is caught below and reported as a failure.
            Range range = result.range;
            ThreadAssert.assertMainThread();
            // The range is stored without comparison, so passing the same range again still
            // refreshes the preview and notifies.
            controller.zoomRange = range;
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
        return ((SetZoomRangeCoroutine) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
