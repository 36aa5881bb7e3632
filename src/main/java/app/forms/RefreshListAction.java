/*
 * A suspend lambda that brings the chat adapter's list into line with the chat model's current
 * items on the scheduler's view. It ignores its CoroutineScope argument and does nothing when the
 * view is null.
 */
package app.forms;

import java.util.ArrayList;
import java.util.Collection;

import app.chat2.ChatAdapter;
import app.support.ExceptionMapper;
import chat.ChatModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import views.ChatScreen;

public final class RefreshListAction extends SuspendLambda implements Function2 {
    public final TaskScheduler owner;

    public RefreshListAction(TaskScheduler ts, Continuation cont) {
        super(2, cont);
        this.owner = ts;
    }

    /**
     * Returns a new instance bound to the same owner. The value argument is discarded because the
     * lambda needs no input.
     */
    public final Continuation e(Continuation cont, Object value) {
        return new RefreshListAction(this.owner, cont);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RefreshListAction) e((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ExceptionMapper.throwOnFailure(obj);
        ChatScreen t = (ChatScreen) this.owner.view;
        if (t != null) {
            ChatModel ch = t.content.model;
            ChatAdapter a = ch.adapter;
            Object items = ch.state.items;
            ArrayList list = a.list;
            // Compares with equals first, so an unchanged list causes no clear, no copy and no
            // notifyDataSetChanged redraw. When the lists differ, the adapter's own list object is
            // refilled in place rather than replaced.
            if (!list.equals(items)) {
                list.clear();
                // items is typed Object and must be a Collection, since it is cast only at this
                // point.
                list.addAll((Collection) items);
                a.notifyDataSetChanged();
            }
        }
        return Unit.INSTANCE;
    }
}
