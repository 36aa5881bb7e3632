/*
 * A delayed task that finishes a Request for its TaskScheduler when it fires. Both kinds remove
 * the task from the scheduler's list, unregister the request's items, apply its map through
 * TextViewHolder, and complete the request with the current RangeEvent. Kind 0 first cancels the
 * scheduler's running job.
 */
package app.forms;

import java.util.HashMap;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.MutableStateFlow;
import model.Request;
import state.RangeEvent;
import tasks.DelayedTask;

public final class PendingTask extends DelayedTask {
    public final int kind;
    public final TaskScheduler owner;
    public final Request request;

    public PendingTask(TaskScheduler taskScheduler, Request request, long delay, int kind) {
        super(delay);
        this.kind = kind;
        this.owner = taskScheduler;
        this.request = request;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                TaskScheduler ts = this.owner;
                Job job = ts.job;
                if (job != null) job.cancel(null);
                ts.tasks.remove(this);
                Request r = this.request;
                // A null items list or a null map is skipped, so a request may carry either, both
                // or neither.
                if (r.items != null) ts.unregister(r.items);
                HashMap map = r.map;
                if (map != null) TextViewHolder.apply(ts, map);
                // The RangeEvent is read from the state flow when the task fires, not when it was
                // created, and source.flow must be a MutableStateFlow.
                ts.complete(r, (RangeEvent) ((MutableStateFlow) ts.state.source.flow).getValue());
                break;
            default:
                TaskScheduler ts2 = this.owner;
                ts2.tasks.remove(this);
                Request r2 = this.request;
                if (r2.items != null) ts2.unregister(r2.items);
                HashMap map2 = r2.map;
                if (map2 != null) TextViewHolder.apply(ts2, map2);
                ts2.complete(r2, (RangeEvent) ((MutableStateFlow) ts2.state.source.flow).getValue());
                break;
        }
    }
}
