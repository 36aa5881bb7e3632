/*
 * Collects three flows for a FormController by kind. Kind 0 validates a SetHolder against the
 * message text, then checks and enables the CheckView. Kind 1 records a checked flag through the
 * StateHolder. Other kinds turn a boolean into a TAP.
 */
package app.forms;

import info.MessageInfo;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import model.Trigger;
import state.SetHolder;
import state.StateHolder;
import state.Update;
import views.CheckView;

public final class ToggleHandler2 implements FlowCollector {
    public final int kind;
    public final FormController owner;

    public ToggleHandler2(FormController fc, int kind) {
        this.kind = kind;
        this.owner = fc;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        int k = this.kind;
        FormController fc = this.owner;
        switch (k) {
            case 0:
                SetHolder set = (SetHolder) value;
                MessageInfo ruleInfo = (MessageInfo) fc.info;
                boolean valid = SetHolder.validate(set, null, ruleInfo.text, 1);
                CheckView cv = (CheckView) fc.view;
                if (cv != null) {
                    cv.setChecked(valid);
                    Unit unit = Unit.INSTANCE;
                }
                // Enabled when the set is enabled and either has room below its limit or this
                // option already validates. For example, with limit 2 and 2 items, only options
                // that validate stay enabled.
                boolean enabled = set.enabled && (set.items.size() < set.limit || valid);
                EnableView ev = (CheckView) fc.view;
                if (ev != null) {
                    ev.setEnabled(enabled);
                    Unit unit2 = Unit.INSTANCE;
                }
                return Unit.INSTANCE;
            case 1:
                // Unboxing a null value throws NullPointerException before the state is updated.
                boolean checked = (Boolean) value;
                ((StateHolder) fc.state).update(new Update(fc, checked, 1));
                return Unit.INSTANCE;
            default:
                // The boolean is unboxed but not used, so any emission, true or false, dispatches
                // TAP.
                boolean v = ((Boolean) value).booleanValue();
                fc.dispatch(Trigger.TAP, null);
                return Unit.INSTANCE;
        }
    }
}
