/*
 * Collects two flows for a submission message, with the constructor's kind choosing the reaction.
 * Kind 0 turns a wrapper event into a selection applied to the message and copies the event's
 * enabled flag to the view. Any other kind takes a Boolean, applies a state update when it is
 * true, and reports the value as form input when the model element lists events.
 */
package app.forms;

import app.email.SwitchFunction;
import app.message.SubmissionModel;
import app.model.EventType;
import app.state.WrapperEvent;

import com.google.android.gms.internal.mlkit_vision_face_bundled.ListChecks;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class FormInputHandler implements FlowCollector {
    public final int kind;
    public final SubmissionMessage owner;

    public FormInputHandler(SubmissionMessage owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object emit(Object arg, Continuation continuation) {
        switch (this.kind) {
            case 0: {
                WrapperEvent occurrenceEvent = (WrapperEvent) arg;
                SubmissionMessage receiver = this.owner;
                receiver.applySelection(WrapperEvent.isSelected(occurrenceEvent, ((SubmissionModel) receiver.model).content.id, null, 2));
                MessageView view = receiver.view;
                // Skipped when no view is attached.
                if (view != null) {
                    view.setEnabled(occurrenceEvent.enabled);
                }
                return Unit.INSTANCE;
            }
            default: {
                Boolean value = (Boolean) arg;
                boolean selected = value;
                SubmissionMessage receiver = this.owner;
                // A false value skips the state update but is still reported below.
                if (selected) {
                    SwitchFunction container = new SwitchFunction(receiver, 29);
                    receiver.stateHolder.update(container);
                }
                if (ListChecks.hasAny((ArrayList) ((SubmissionModel) receiver.model).element.events)) {
                    receiver.reportEvent(EventType.FORM_INPUT, value);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
