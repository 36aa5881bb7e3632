/*
 * Holds a single MessageRecyclerView reference, set once at construction.
 */
package messagecenter.ui;

import com.urbanairship.messagecenter.ui.widget.MessageRecyclerView;

public final class MessageListHolder {
    public final MessageRecyclerView recyclerView;

    public MessageListHolder(MessageRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
