/*
 * Binds a carousel message whose action payload is a StructuredMessage. The constructor looks up
 * the header, status, avatar and attachment views once and wraps the item view in a
 * TextViewHolder. bind shows the sender name and short time only when a user name is present and
 * applies optional paddings from adapter.style. It then passes the status views to
 * adapter.showTimestamp, the avatar to MessageAdapter.bindAvatar, and the payload to
 * MessageAdapter.bindMessage.
 */
package app.chat2;

import com.mitanix.dimelosdk.R;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.mitanix.dimelosdk.utilities.DMXShapesImage;

import app.chat.ChatMessage;
import app.chat.StructuredMessage;

import java.text.DateFormat;
import java.util.Date;

public final class CarouselViewHolder extends MessageViewHolder2 {

    public final MessageAdapter adapter;

    public final TextView titleText;
    public final TextView sizeText;
    public final TextView countText;
    public final TextView timeText;
    public final TextView nameText;
    public final LinearLayout statusLayout;
    public final TextView statusText;
    public final LinearLayout headerLayout;
    public final LinearLayout reactionsLayout;
    public final LinearLayout badgeLayout;

    public final RelativeLayout bubbleLayout;
    public final LinearLayout footerLayout;
    public final LinearLayout actionsLayout;
    public final View actionDivider;

    public final DMXShapesImage avatarShape;
    public final ImageView avatarImage;
    public final View avatarFrame;

    public final TextView ownerText;
    public final ImageView attachmentIcon;
    public final CardView attachmentCard;
    /** The template's card, bound by MessageAdapter.bindMessage. */
    public final TextViewHolder card;

    public CarouselViewHolder(MessageAdapter adapter, final View itemView) {
        super(itemView);

        this.adapter = adapter;

        // Field names and view ids differ here: titleText holds dmx_chat_date and nameText holds
        // dmx_chat_time, which bind passes to showTimestamp.
        this.titleText = itemView.findViewById(R.id.dmx_chat_date);
        this.timeText = itemView.findViewById(R.id.dmx_chat_message_time);
        this.nameText = itemView.findViewById(R.id.dmx_chat_time);
        this.statusText = itemView.findViewById(R.id.dmx_chat_status);
        this.statusLayout = itemView.findViewById(R.id.dmx_chat_status_layout);
        this.headerLayout = itemView.findViewById(R.id.dmx_chat_header_layout);
        this.sizeText = itemView.findViewById(R.id.dmx_chat_overlay_attachment_size);
        this.ownerText = itemView.findViewById(R.id.dmx_chat_owner_text);
        this.reactionsLayout = itemView.findViewById(R.id.dmx_chat_carousel_reactions_layout);
        this.countText = itemView.findViewById(R.id.dmx_chat_overlay_reaction_text);
        this.badgeLayout = itemView.findViewById(R.id.dmx_chat_carousel_badge_layout);
        this.bubbleLayout = itemView.findViewById(R.id.dmx_chat_layout_root);
        this.footerLayout = itemView.findViewById(R.id.dmx_chat_image_footer_layout);
        this.actionsLayout = itemView.findViewById(R.id.dmx_chat_actions_scroll_view);
        this.actionDivider = itemView.findViewById(R.id.dmx_chat_divider);

        this.avatarShape = itemView.findViewById(R.id.dmx_chat_avatar_shape);
        // The avatar shape drawable is set once at construction, so every later bind keeps it.
        this.avatarShape.setShapeDrawable(itemView.getResources().getDrawable(R.drawable.dmx_chat_chaticon));
        this.avatarImage = itemView.findViewById(R.id.dmx_chat_attachment_image);
        this.avatarFrame = itemView.findViewById(R.id.dmx_chat_image_bg);
        this.attachmentIcon = itemView.findViewById(R.id.dmx_chat_avatar_image);
        this.attachmentCard = itemView.findViewById(R.id.dmx_chat_avatar_card_view);
        this.card = new TextViewHolder(itemView);
    }

    /**
     * No superclass bind is called, so everything shown comes from the steps below. A null or
     * empty userName hides both the name and the time, so the time never shows without a name.
     */
    @Override public void bind(final ChatMessage message, int position) {
        // setup texts
        if (message.userName != null && !message.userName.equals("")) {
            this.titleText.setVisibility(View.VISIBLE);
            this.titleText.setText(message.userName);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.style.lineHeight);
            titleText.setTextColor(adapter.style.colorTab);

            timeText.setVisibility(View.VISIBLE);
            // The date is read as seconds and scaled to the milliseconds Date expects, so 90
            // becomes 90000.
            String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(
                new Date(message.date * 1000)
            );
            timeText.setText(time);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.style.letterSpacing);
            timeText.setTextColor(adapter.style.colorSearch);
        } else {
            this.titleText.setVisibility(View.GONE);
            this.timeText.setVisibility(View.GONE);
        }

        // Padding maps left to firstCount, top to firstMin, right to secondCount and bottom to
        // secondMin. A null style entry leaves whatever padding the view already had.
        if (adapter.style.paddingMedium != null) {
            this.titleText.setPadding(
                adapter.style.paddingMedium.firstCount,
                adapter.style.paddingMedium.firstMin,
                adapter.style.paddingMedium.secondCount,
                adapter.style.paddingMedium.secondMin
            );
        }

        if (adapter.style.marginSmall != null) {
            this.timeText.setPadding(
                adapter.style.marginSmall.firstCount,
                adapter.style.marginSmall.firstMin,
                adapter.style.marginSmall.secondCount,
                adapter.style.marginSmall.secondMin
            );
        }

        // The status row uses nameText, statusText and statusLayout, not titleText or timeText, so
        // the header set above is not touched by this call.
        adapter.showTimestamp(
            message,
            this.nameText,
            this.statusText,
            this.statusLayout,
            position
        );
        MessageAdapter.bindAvatar(adapter, message, this);

        // The cast requires message.action to be non-null with a StructuredMessage payload,
        // otherwise this line throws. null is passed as the fourth argument and this holder as the
        // last.
        MessageAdapter.bindMessage(adapter, message, (StructuredMessage) message.action.payload, null, this);
    }
}
