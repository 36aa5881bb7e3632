/*
 * Collects two flows for a FieldController, chosen by kind. Kind 0 validates an incoming SetHolder
 * against the field's id, records the result and updates the view's enabled state. Every other
 * kind pushes a boolean into the updater and may forward it as FORM_INPUT.
 */
package app.forms;

import com.google.android.gms.internal.mlkit_vision_face_bundled.a5_2;

import java.util.ArrayList;

import info.FormInfo;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import model.Trigger;
import state.SetHolder;
import state.Update;

public final class FieldUpdateHandler implements FlowCollector {
    public final int kind;
    public final FieldController owner;

    public FieldUpdateHandler(FieldController fc, int kind) {
        this.kind = kind;
        this.owner = fc;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        int k = this.kind;
        FieldController fc = this.owner;
        switch (k) {
            case 0:
                SetHolder set = (SetHolder) value;
                boolean valid = SetHolder.validate(set, ((FormInfo) fc.info).field.id, null, 2);
                fc.setValid(valid);
                EnableView ev = fc.view;
                if (ev != null) {
                    // Enabled only if the set is enabled and either has room below its limit or
                    // this field already validates. For example, with limit 3 and 3 items, only a
                    // field that validates stays enabled.
                    ev.setEnabled(set.enabled && (set.items.size() < set.limit || valid));
                }
                return Unit.INSTANCE;
            default:
                Boolean val = (Boolean) value;
                fc.updater.update(new Update(val.booleanValue(), fc));
                ArrayList visible = (ArrayList) ((FormInfo) fc.info).base.events;
                // The dispatch happens only when a5_2.a returns true for the form's event list.
                // The updater is changed in either case.
                if (a5_2.a(visible)) {
                    fc.dispatch(Trigger.FORM_INPUT, val);
                }
                return Unit.INSTANCE;
        }
    }
}
