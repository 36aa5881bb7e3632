/*
 * A zero-argument function that reports one boolean about a MessageRecyclerView, chosen by kind:
 * kind 0 returns its f2 field, and any other kind returns whether touch exploration is enabled on
 * the object that l0 returns.
 */
package messagecenter.ui;

import com.urbanairship.messagecenter.ui.widget.MessageRecyclerView;

import functions.Lambda;

import kotlin.jvm.functions.Function0;

public final class TouchExplorationChecker extends Lambda implements Function0 {
    public final int kind;
    public final MessageRecyclerView recyclerView;

    public TouchExplorationChecker(MessageRecyclerView messageListView, int i) {
        super(0);
        this.kind = i;
        this.recyclerView = messageListView;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(this.recyclerView.f2);
            default:
                return Boolean.valueOf(MessageRecyclerView.l0(this.recyclerView).isTouchExplorationEnabled());
        }
    }
}
