/*
 * Collects flow values for a ContactResolver and acts by kind: kind 0 copies a StateEvent's
 * enabled flag onto the resolver's ToggleView, and every other kind treats each emission as a tap
 * and dispatches Trigger.TAP.
 */
package app.forms;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import model.Trigger;
import state.StateEvent;
import views.ToggleView;

public final class ActionHandler implements FlowCollector {
    public final int kind;
    public final ContactResolver owner;

    public ActionHandler(ContactResolver cr, int kind) {
        this.kind = kind;
        this.owner = cr;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        int k = this.kind;
        ContactResolver cr = this.owner;
        switch (k) {
            case 0:
                StateEvent ev = (StateEvent) value;
                ToggleView tv = (ToggleView) cr.view;
                // With no view, the event is dropped and nothing is kept to apply later.
                if (tv != null) tv.setEnabled(ev.enabled);
                return Unit.INSTANCE;
            default:
                Unit unit = (Unit) value;
                cr.dispatch(Trigger.TAP, null);
                return Unit.INSTANCE;
        }
    }
}
