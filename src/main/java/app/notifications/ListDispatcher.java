/*
 * Collects lists, and its mode picks the target: mode 0 wraps the list in an EventBatch for
 * EventDispatcher.shared, and any other mode hands it to AppScope.scope.j.
 */
package app.notifications;

import java.util.List;

import app.events.EventBatch;
import app.events.EventDispatcher;
import kotlin.Unit;

public final class ListDispatcher implements xf.i_2 {

    public final int mode;

    public ListDispatcher(int mode) {
        this.mode = mode;
    }

    /**
     * Both branches return Unit.a directly; the continuation is not used.
     */
    @Override
    public final Object d(Object list, af.a_2 continuation) {
        switch (mode) {
            case 0:
                {
                    List inputList = (List) list;
                    EventDispatcher.shared.dispatch(new EventBatch(inputList), true);
                    return Unit.a;
                }
            default:
                {
                    List inputList = (List) list;
                    AppScope.scope.j(inputList);
                    return Unit.a;
                }
        }
    }

    /**
     * Uses mode 0, the EventDispatcher path.
     */
    public static final ListDispatcher enqueueInstance = new ListDispatcher(0);

    /**
     * Uses mode 1, the AppScope.scope path.
     */
    public static final ListDispatcher flushInstance = new ListDispatcher(1);
}
