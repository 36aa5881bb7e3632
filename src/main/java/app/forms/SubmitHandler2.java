/*
 * Collects three flows for a FormController, selected by kind. Kind 0 submits a boolean answer to
 * the chat store, may fire FORM_INPUT, then writes the value into the controller's state flow.
 * Kind 1 turns any boolean into a TAP. Other kinds copy a StateEvent's enabled flag onto the
 * CheckView.
 */
package app.forms;

import com.google.android.gms.internal.mlkit_vision_face_bundled.a5_2;

import java.util.ArrayList;
import java.util.Map;

import info.ComposerInfo;
import json.JsonValue;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;
import model.Trigger;
import state.StateEvent;
import store.ChatStore;
import submit.FieldKey;
import submit.Payload;
import submit.ScheduleResultInfo;
import submit.Submission;
import views.CheckView;

public final class SubmitHandler2 implements FlowCollector {
    public final int kind;
    public final FormController owner;

    public SubmitHandler2(FormController fc, int kind) {
        this.kind = kind;
        this.owner = fc;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        int k = this.kind;
        FormController fc = this.owner;
        switch (k) {
            case 0:
                Boolean v = (Boolean) value;
                v.booleanValue();
                ChatStore s = fc.store;
                ComposerInfo info = (ComposerInfo) fc.info;
                String fieldId = info.properties.id;
                ValueChecker vc = new ValueChecker(fc, 7);
                FieldKey key = info.fieldKey;
                JsonValue rawJson = info.fieldValue;
                Map rawMap;
                // The raw map is built only when both the field key and its JSON value exist. For
                // example, a key with no value gives a null map.
                if (key != null && rawJson != null) rawMap = MapsKt.mapOf(new Pair(key, rawJson));
                else rawMap = null;
                ScheduleResultInfo sri;
                // If the ValueChecker rejects the answer, the Payload carries null, but the
                // submission is still sent.
                if (((Boolean) vc.invoke(v)).booleanValue()) {
                    sri = new ScheduleResultInfo(v, null, rawMap);
                } else {
                    sri = null;
                }
                Payload payload = new Payload(sri);
                // The store receives the config value current at the moment of emission.
                s.submit(new Submission(fieldId, v, payload), fc.config.value);
                ArrayList fields = (ArrayList) info.base.events;
                // FORM_INPUT is dispatched only when a5_2.a returns true for the form's events.
                if (a5_2.a(fields)) {
                    fc.dispatch(Trigger.FORM_INPUT, v);
                }
                MutableStateFlow repo;
                Object current;
                // A compare-and-set retry loop: it re-reads the current value and writes v,
                // retrying if another writer changed the flow in between. fc.state must be a
                // MutableStateFlow.
                do {
                    repo = (MutableStateFlow) fc.state;
                } while (!repo.compareAndSet(current = repo.getValue(), v));
                return Unit.INSTANCE;
            case 1:
                Boolean tap = (Boolean) value;
                tap.booleanValue();
                fc.dispatch(Trigger.TAP, null);
                return Unit.INSTANCE;
            default:
                StateEvent ev = (StateEvent) value;
                boolean enabled = ev.enabled;
                CheckView cv = (CheckView) fc.view;
                // With no CheckView, the enabled flag is dropped.
                if (cv != null) {
                    cv.setEnabled(enabled);
                    Unit unit = Unit.INSTANCE;
                }
                return Unit.INSTANCE;
        }
    }
}
