/*
 * Collects flow values for a score message, with the kind given at construction choosing which of
 * three reactions emit runs for each value. Kind 0 turns an emitted score into a saved answer,
 * reports it when the model element has events, and then publishes the score as the new selection.
 * Kind 1 reports a tap, and any other kind copies an input state's enabled flag onto the view.
 * Every path returns Unit without suspending.
 */
package app.forms;

import app.answer.AnswerResult;
import app.answer.Attribute;
import app.answer.ScheduleResultInfo;
import app.answer.ScoreAnswer;
import com.urbanairship.json.JsonValue;
import app.message.ScoreModel;
import app.model.EventType;
import app.state.InputState;
import app.store.AnswerStore;
import app.view.ScoreView;

import com.google.android.gms.internal.mlkit_vision_face_bundled.ListChecks;

import java.util.ArrayList;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class CompletionHandler implements FlowCollector {
    /**
     * Fixed at construction; 0 and 1 pick their cases in emit, and every other value falls to the
     * default case.
     */
    public final int kind;
    public final ScoreMessage owner;

    public CompletionHandler(ScoreMessage owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object emit(Object arg, Continuation continuation) {
        ScoreMessage receiver = this.owner;
        switch (this.kind) {
            case 0: {
                int score = ((Number) arg).intValue();
                ScoreMessage message = this.owner;
                AnswerStore repository = (AnswerStore) message.store;
                ScoreModel model = (ScoreModel) message.model;
                String id = model.content.id;
                Integer integer = new Integer(score);
                Integer checkedScore = new Integer(score);
                ValueCheck function = new ValueCheck(message, 3);
                Attribute attPropertySelector = model.attribute;
                JsonValue jsonValue = JsonValue.wrap(score);
                // The answer carries an attribute map only when the model has an attribute and the
                // wrapped score is non-null. For score 4 and attribute a the map is {a: JsonValue
                // of 4}; otherwise it is null.
                Map listMap = attPropertySelector != null && jsonValue != null ? MapsKt.mapOf(new Pair(attPropertySelector, jsonValue)) : null;
                AnswerResult answerResult;
                // A score that passes the ValueCheck built for this message gets result info
                // holding the score and the map. A failing score is still saved, but with an empty
                // AnswerResult.
                if ((Boolean) function.invoke(checkedScore)) {
                    ScheduleResultInfo resultInfo = new ScheduleResultInfo(checkedScore, null, listMap);
                    answerResult = new AnswerResult(resultInfo);
                } else {
                    answerResult = new AnswerResult(null);
                }
                ScoreAnswer answer = new ScoreAnswer(id, integer, answerResult);
                repository.save(answer, message.session.id);
                if (ListChecks.hasAny((ArrayList) model.element.events)) {
                    message.reportEvent(EventType.FORM_INPUT, new Integer(score));
                }
                // Replace the current selection atomically.
                MutableStateFlow mutableStateFlow;
                Object oldState;
                do {
                    mutableStateFlow = (MutableStateFlow) message.selection;
                    oldState = mutableStateFlow.getValue();
                } while (!mutableStateFlow.compareAndSet(oldState, new Integer(score)));
                return Unit.INSTANCE;
            }
            case 1: {
                Unit action = (Unit) arg;
                receiver.reportEvent(EventType.TAP, null);
                return Unit.INSTANCE;
            }
            default: {
                InputState event = (InputState) arg;
                ScoreView view = (ScoreView) receiver.view;
                // The view may be absent, in which case the state is dropped.
                if (view != null) {
                    view.setEnabled(event.enabled);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
