/*
 * Shows a message whose payload offers choices in a DMXCollectionPicker. The picker is styled once
 * in the constructor from adapter.style. Each bind rebuilds its items from the StructuredMessage
 * items, sets alignment and an OptionClickListener, and gives the adapter's host the payload's
 * textInputDisabled flag. It then fills the title, timestamp, background, avatar and text styles.
 */
package app.chat2;

import com.mitanix.dimelosdk.R;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.mitanix.dimelosdk.utilities.DMXCollectionPicker.DMXCollectionPicker;

import app.chat.ChatMessage;
import app.chat.StructuredMessage;
import app.chat.StructuredMessageItem;
import app.core.data.ContactStoreHolder;
import app.gallery.LinkifyTask;
import app.picker.CollectionItem;

import java.util.ArrayList;

public final class SystemViewHolder extends MessageViewHolder2 {
    public final MessageAdapter adapter;

    public final View container;
    public final TextView titleText;
    public final TextView countText;
    public final TextView descText;
    public final LinearLayout optionsLayout;
    public final DMXCollectionPicker picker;

    public final ImageView iconView;
    public final CardView cardView;

    public SystemViewHolder(MessageAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        this.container = itemView.findViewById(R.id.dmx_chat_root);
        titleText = itemView.findViewById(R.id.dmx_chat_title);
        itemView.findViewById(R.id.dmx_chat_pb);
        countText = itemView.findViewById(R.id.dmx_chat_time);
        descText = itemView.findViewById(R.id.dmx_chat_status);
        // countText, descText and optionsLayout hold the time, status and status-layout views that
        // bind passes to showTimestamp.
        optionsLayout = itemView.findViewById(R.id.dmx_chat_status_layout);
        picker = itemView.findViewById(R.id.dmx_chat_bubble_collection_picker);

        picker.setTextSize(adapter.style.badgeOffset);
        picker.setTextColor(adapter.style.colorThumb);
        picker.setSelectedTextColor(adapter.style.colorBadge);
        picker.setBorderWidth(adapter.style.cornerInset);
        picker.setBorderColor(adapter.style.colorChip);
        picker.setSelectedBorderColor(adapter.style.colorNavigation);
        picker.setLayoutBackgroundColorNormal(adapter.style.colorCheckedTint);
        picker.setLayoutBackgroundColorPressed(adapter.style.colorToolbar);
        picker.setItemHorizontalMargin(adapter.style.cornerOffset);
        picker.setItemVerticalMargin(adapter.style.strokeOffset);
        // paddingSmall is read without a null check, so the style must define it. Left and right
        // come from firstCount and secondCount, top and bottom from firstMin and secondMin, the
        // same mapping the other holders use with setPadding.
        picker.setTextPaddingLeft(adapter.style.paddingSmall.firstCount);
        picker.setTextPaddingRight(adapter.style.paddingSmall.secondCount);
        picker.setTextPaddingTop(adapter.style.paddingSmall.firstMin);
        picker.setTexPaddingBottom(adapter.style.paddingSmall.secondMin);
        picker.setTextFont(null);


        iconView = itemView.findViewById(R.id.dmx_chat_avatar_image);
        cardView = itemView.findViewById(R.id.dmx_chat_avatar_card_view);
    }

    @Override public void bind(final ChatMessage message, int position) {
        ArrayList<CollectionItem> items = new ArrayList<>();

        // The cast requires message.action to be non-null with a StructuredMessage payload.
        StructuredMessage structuredMessage = (StructuredMessage) message.action.payload;

        // Each payload item becomes one unselected CollectionItem with the same id and title, in
        // payload order. An empty items list gives an empty picker.
        for (StructuredMessageItem foo : structuredMessage.items) {
            CollectionItem item = new CollectionItem();

            item.selected = false;
            item.id = foo.itemId;
            item.title = foo.title;

            items.add(item);
        }

        // Items align right unless the payload sets centerItems.
        int gravity = Gravity.RIGHT;

        if (structuredMessage.centerItems) {
            gravity = Gravity.CENTER_HORIZONTAL;
        }

        picker.setGravity(gravity);
        picker.setItems(items);
        // A new OptionClickListener is created on every bind with this holder and the message
        // being bound.
        picker.setOnItemClickListener(
            new OptionClickListener(this, message)
        );

        adapter.host.setInputVisible(structuredMessage.textInputDisabled);

        if (message.text.isEmpty()) {
            // In case the message doesn't have text we just hide the message title
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            titleText.setText(message.text);
            new LinkifyTask(
                new ContactStoreHolder(12),
                titleText
            ).execute();
        }

        adapter.showTimestamp(
            message,
            countText,
            descText,
            optionsLayout,
            position
        );

        // With the dmx_chat_none style, the center shape resource is recolored with
        // colorSecondaryIndicator, which assumes it inflates to a GradientDrawable. Otherwise the
        // chosen drawable is tinted with the same color.
        if (adapter.style.iconDrawableB.value == R.drawable.dmx_chat_none) {
            container.setBackgroundResource(R.drawable.dmx_chat_message_bg_center);

            GradientDrawable drawable = (GradientDrawable) container.getBackground();
            drawable.setColor(adapter.style.colorSecondaryIndicator);
            container.setBackground(drawable);
        } else {
            container.setBackground(StyleConfig.applyTint(
                itemView.getContext(),
                adapter.style.iconDrawableB.value,
                adapter.style.colorSecondaryIndicator
            ));
        }

        MessageAdapter.bindAvatar(adapter, message, this);
        // Text styles are applied last, after the title text has been set above.
        MessageAdapter.applyTextStyles(adapter, this);
    }
}
