/*
 * Collects flows for a toggle message, with the constructor's kind picking the reaction. Kind 0
 * derives the checked state from a wrapper event and the content's value, then sets both checked
 * and enabled on the view. Kind 1 submits a state update built from the message, and any other
 * kind reports a tap.
 */
package app.forms;

import app.email.SwitchFunction;
import app.message.ToggleContent;
import app.model.EventType;
import app.state.StateHolder;
import app.state.WrapperEvent;
import app.view.ToggleView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ToggleHandler implements FlowCollector {
    public final int kind;
    public final ToggleMessage owner;

    public ToggleHandler(ToggleMessage owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object emit(Object arg, Continuation continuation) {
        ToggleMessage message = this.owner;
        switch (this.kind) {
            case 0: {
                WrapperEvent occurrenceEvent = (WrapperEvent) arg;
                // The model must be ToggleContent; its value goes to isSelected alongside the
                // event.
                boolean checked = WrapperEvent.isSelected(occurrenceEvent, null, ((ToggleContent) message.model).value, 1);
                ToggleView toggleView = (ToggleView) message.view;
                if (toggleView != null) {
                    toggleView.setChecked(checked);
                }
                // The view is read again for this step, and enabling is skipped when no view is
                // attached.
                MessageView enabledView = (ToggleView) message.view;
                if (enabledView != null) {
                    enabledView.setEnabled(occurrenceEvent.enabled);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                SwitchFunction container = new SwitchFunction(message, 28);
                ((StateHolder) message.stateHolder).update(container);
                return Unit.INSTANCE;
            }
            default: {
                message.reportEvent(EventType.TAP, null);
                return Unit.INSTANCE;
            }
        }
    }
}
