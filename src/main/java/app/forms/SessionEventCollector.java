/*
 * Runs as a two-argument suspend lambda over a flow of session events for the root view model.
 * invoke builds a fresh instance through create, which binds the event, and runs its body at once
 * without suspending. The close check comes first and returns, so each event is handled by at most
 * one branch. An event that is neither a close nor a back event does nothing.
 */
package app.forms;

import app.state.BackEvent;
import app.state.CloseEvent;
import app.state.SessionEvent;
import app.ui.SwitchLambda;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** Closes the view model on a close event and navigates back on a back event. */
public final class SessionEventCollector extends SuspendLambda implements Function2 {
    public Object event;

    public SessionEventCollector(RootViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SessionEvent sessionEvent = (SessionEvent) obj;
        return ((SessionEventCollector) create(sessionEvent, (Continuation) obj2))
            .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        SessionEventCollector continuation = new SessionEventCollector(this.viewModel, completion);
        continuation.event = obj;
        return continuation;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons proposedState = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the lambda was resumed with a failure, before the event is looked at.
        ResultKt.throwOnFailure(obj);
        SessionEvent event = (SessionEvent) this.event;
        boolean isClose = event instanceof CloseEvent;
        RootViewModel receiver = this.viewModel;
        if (isClose) {
            CloseEvent cancel = (CloseEvent) event;
            // The close event's result is handed to close unchanged.
            receiver.close(cancel.result);
            return Unit.INSTANCE;
        }
        boolean isBack = event instanceof BackEvent;
        if (isBack) {
            NavigationDirection nextBack = NavigationDirection.BACK;
            SwitchLambda container = new SwitchLambda(11, nextBack, receiver);
            // The back move is not applied directly; it is submitted as an update to the state
            // holder, built from the BACK direction and this view model.
            receiver.stateHolder.update(container);
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }

    public final RootViewModel viewModel;
}
