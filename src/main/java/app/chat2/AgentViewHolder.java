/*
 * Restyles an agent message after TemplateViewHolder.bind has filled the text, attachments and
 * status row. The constructor hides the date view and clears the time view's margins once. bind
 * then writes a short time, picks one of two layouts depending on whether the message text equals
 * ChatConfig's userId, sets the bubble background, adjusts attachment corners and padding from
 * adapter.style, and binds the avatar last. Layout parameters are edited in place and written back
 * after the branch, so the views take the new sizes.
 */
package app.chat2;

import com.mitanix.dimelosdk.R;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.chat.ChatMessage;

import java.text.DateFormat;
import java.util.Date;

public final class AgentViewHolder extends TemplateViewHolder {

    public final MessageAdapter adapter;

    public final LinearLayout bodyLayout;
    public final RelativeLayout contentLayout;

    /**
     * This field hides TemplateViewHolder's timeText of the same name. It holds the
     * dmx_chat_message_time view, while the inherited one (dmx_chat_time) is the view that
     * showTimestamp fills during super.bind.
     */
    public final TextView timeText;

    public final ImageView previewImage;
    public final CardView previewCard;

    public AgentViewHolder(MessageAdapter adapter, final View itemView) {
        super(adapter, itemView);

        this.adapter = adapter;

        bodyLayout = itemView.findViewById(R.id.dmx_chat_body_layout);
        contentLayout = itemView.findViewById(R.id.dmx_chat_content_layout);

        TextView date = itemView.findViewById(R.id.dmx_chat_date);
        date.setVisibility(View.GONE);

        this.timeText = itemView.findViewById(R.id.dmx_chat_message_time);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
            this.timeText.getLayoutParams();

        params.setMargins(0, 0, 0, 0);
        this.timeText.setLayoutParams(params);

        this.previewImage = itemView.findViewById(R.id.dmx_chat_avatar_image);
        this.previewCard = itemView.findViewById(R.id.dmx_chat_avatar_card_view);
    }

    @Override public void bind(ChatMessage message, int position) {
        // super.bind must run first because it stores the message, fills titleText and
        // attachments, and calls showTimestamp, and the code below overrides part of that styling.
        super.bind(message, position);

        // message.date is treated as seconds and multiplied by 1000 because Date takes
        // milliseconds, so 90 becomes 90000 ms after the epoch, formatted in the device's short
        // time style.
        String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(
            new Date(message.date * 1000)
        );

        this.timeText.setText(time);
        // The style value letterSpacing is used as the text size, read as raw pixels.
        this.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.style.letterSpacing);
        this.timeText.setTextColor(adapter.style.colorSearch);

        if (adapter.style.marginSmall != null) {
            // setPadding takes left, top, right, bottom, so firstCount is left, firstMin top,
            // secondCount right and secondMin bottom. When marginSmall is null, the padding
            // already on the view stays.
            this.timeText.setPadding(
                adapter.style.marginSmall.firstCount,
                adapter.style.marginSmall.firstMin,
                adapter.style.marginSmall.secondCount,
                adapter.style.marginSmall.secondMin
            );
        }

        ViewGroup.LayoutParams params = this.bodyLayout.getLayoutParams();
        ViewGroup.LayoutParams parentParams = this.root.getLayoutParams();

        // message.text cannot be null here, since super.bind already called isEmpty on it.
        String currentUserId = ChatConfig.getInstance().userId;

        // On a match the bubble loses its background, fills the height, centers its text and
        // hides time and status.
        if (message.text.equals(currentUserId)) {
            this.contentLayout.setGravity(Gravity.CENTER);
            this.root.setBackgroundResource(0);

            ((LinearLayout.LayoutParams) parentParams).gravity = Gravity.CENTER;
            parentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            this.timeText.setVisibility(View.GONE);
            this.statusLayout.setVisibility(View.GONE);

            this.titleText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            this.titleText.setTextColor(adapter.style.colorCard);
        } else {
            this.contentLayout.setGravity(Gravity.START);

            ((LinearLayout.LayoutParams) parentParams).gravity = Gravity.START;
            parentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            this.timeText.setVisibility(View.VISIBLE);
            this.statusLayout.setVisibility(View.VISIBLE);

            this.titleText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            this.titleText.setTextColor(adapter.style.colorSheet);

            // With the left-bubble style, the center shape resource is recolored directly, and the
            // cast assumes that resource inflates to a GradientDrawable. Any other style drawable
            // is tinted with colorTertiary through StyleConfig.applyTint.
            if (adapter.style.iconDrawableC.value == R.drawable.dmx_chat_bubble_left) {
                this.root.setBackgroundResource(R.drawable.dmx_chat_message_bg_center);

                GradientDrawable drawable = (GradientDrawable) this.root.getBackground();
                drawable.setColor(adapter.style.colorTertiary);
                this.root.setBackground(drawable);
            } else {
                this.root.setBackground(StyleConfig.applyTint(
                    itemView.getContext(),
                    adapter.style.iconDrawableC.value,
                    adapter.style.colorTertiary
                ));
            }
        }

        // Both params objects were changed in place, and setting them again makes the views lay
        // out with the new gravity and heights.
        this.root.setLayoutParams(parentParams);
        this.bodyLayout.setLayoutParams(params);

        if (message.hasImageAttachment) {
            // 20 is in dp and is converted to pixels for the current density, so on a 2.0 density
            // screen the corners get a 40 px radius. Any other image style gets square corners.
            if (this.adapter.style.iconDrawableF.value == R.drawable.dmx_chat_round_image) {
                this.cardView.setRadius(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        20,
                        this.cardView.getResources().getDisplayMetrics()
                    )
                );
            } else {
                this.cardView.setRadius(0);
            }

            thumbnailContainer.setBackground(StyleConfig.applyTint(
                itemView.getContext(),
                adapter.style.iconDrawableF.value,
                adapter.style.colorDisabled
            ));

            // This padding is set before the cornerSmall block below, so when both style values
            // are present, the cornerSmall padding is what stays on root.
            if (adapter.style.cornerXLarge != null) {
                this.root.setPadding(
                    adapter.style.cornerXLarge.firstCount,
                    adapter.style.cornerXLarge.firstMin,
                    adapter.style.cornerXLarge.secondCount,
                    adapter.style.cornerXLarge.secondMin
                );
            }
        }

        if (adapter.style.cornerSmall != null) {
            this.root.setPadding(
                adapter.style.cornerSmall.firstCount,
                adapter.style.cornerSmall.firstMin,
                adapter.style.cornerSmall.secondCount,
                adapter.style.cornerSmall.secondMin
            );
        }

        this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.style.textSpacing);
        this.titleText.setLinkTextColor(adapter.style.colorSheet);

        MessageAdapter.bindAvatar(adapter, message, this);
    }
}
