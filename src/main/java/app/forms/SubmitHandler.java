/*
 * Collects flows for a choice field, with the constructor's kind picking the reaction. Kind 0
 * forwards each input state to the field's state holder as an InputStateUpdate. Any other kind
 * turns a SetHolder into the set of its options' values and saves it as a ChoiceAnswer under the
 * holder's id and the session id. It then reports the selection as form input when the model
 * element has events.
 */
package app.forms;

import app.answer.AnswerResult;
import app.answer.ChoiceAnswer;
import app.answer.ScheduleResultInfo;
import app.email.SwitchFunction;
import app.message.ChoiceModel;
import app.model.EventType;
import app.state.ChoiceOption;
import app.state.InputState;
import app.state.SetHolder;
import app.store.AnswerStore;

import com.google.android.gms.internal.mlkit_vision_face_bundled.ListChecks;

import java.util.ArrayList;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class SubmitHandler implements FlowCollector {
    public final int kind;
    public final ChoiceField owner;

    public SubmitHandler(ChoiceField owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object emit(Object arg, Continuation continuation) {
        ChoiceField receiver = this.owner;
        switch (this.kind) {
            case 0: {
                InputState event = (InputState) arg;
                InputStateUpdate container = new InputStateUpdate(event, 0);
                receiver.stateHolder.update(container);
                return Unit.INSTANCE;
            }
            default: {
                SetHolder setHolder = (SetHolder) arg;
                Iterable options = setHolder.options;
                // Uses the collection's size when options is a Collection, and a starting capacity
                // of 10 otherwise.
                int capacity = CollectionsKt.collectionSizeOrDefault(options, 10);
                ArrayList values = new ArrayList<>(capacity);
                for (ChoiceOption option : (Iterable<ChoiceOption>) options) {
                    values.add(option.value);
                }
                // Duplicates collapse: options with values a, b, a give the set {a, b}. No options
                // give an empty set, which is still checked and saved.
                Set selected = CollectionsKt.toSet(values);
                ChoiceField choiceField = receiver;
                AnswerStore store = choiceField.store;
                AnswerResult applyResult;
                // A set that passes this check gets result info holding the set; a failing set is
                // saved with an empty AnswerResult.
                if ((Boolean) new SwitchFunction(choiceField, 24).invoke(selected)) {
                    ScheduleResultInfo resultInfo = new ScheduleResultInfo(selected, null, null);
                    applyResult = new AnswerResult(resultInfo);
                } else {
                    applyResult = new AnswerResult(null);
                }
                String id = setHolder.id;
                store.save(new ChoiceAnswer(id, selected, applyResult), choiceField.session.id);
                if (ListChecks.hasAny(((ChoiceModel) choiceField.model).element.getEvents())) {
                    // The event carries a list copy of the set.
                    choiceField.reportEvent(EventType.FORM_INPUT, CollectionsKt.toList(selected));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
