/*
 * The picker's position indexes structured.items directly, so the picker must list the options in
 * items order; action.payload must be a StructuredMessage. The chosen item goes to the adapter
 * host's sendStructuredItem.
 */
package app.chat2;

import com.mitanix.dimelosdk.utilities.DMXCollectionPicker.DMXCollectionPicker;

import app.chat.ChatMessage;
import app.chat.StructuredMessage;
import app.picker.CollectionItem;

/** An option of a select message, once tapped, is sent as the user's answer. */
public final class OptionClickListener implements DMXCollectionPicker.OnItemClickListener {
    public final SystemViewHolder holder;
    public final ChatMessage message;

    public OptionClickListener(SystemViewHolder holder, ChatMessage message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public final void onClick(CollectionItem item, int position) {
        StructuredMessage structured = (StructuredMessage) message.action.payload;
        holder.adapter.host.sendStructuredItem(structured.items.get(position));
    }
}
