/*
 * Builds on TemplateViewHolder's shared text, attachment and timestamp binding. It makes location
 * messages tappable, restyles image attachments, and picks the bubble background and font for
 * messages with text. The holder is itself the touch listener on titleText, and onTouch reads the
 * message stored by the base bind to open a geo: URI. Pending and sync state is shown by the pin
 * with progressView when the text is empty, and by the map icon with mapContainer otherwise.
 */
package app.chat2;

import com.mitanix.dimelosdk.R;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import app.chat.ChatMessage;

public final class DefaultViewHolder extends TemplateViewHolder
    implements View.OnTouchListener {

    public final MessageAdapter adapter;

    public final View mapContainer;
    public final ImageView mapIcon;
    public final ImageView pinIcon;

    public DefaultViewHolder(MessageAdapter adapter, View itemView) {
        super(adapter, itemView);

        this.adapter = adapter;

        this.mapContainer = itemView.findViewById(R.id.dmx_chat_map_container);
        this.mapIcon = itemView.findViewById(R.id.dmx_chat_map_icon);
        this.pinIcon = itemView.findViewById(R.id.dmx_chat_map_pin);

        // mutate gives the drawable its own state before the color filter is set, so the
        // colorLabel tint does not spread to other views that load the same drawable resource.
        Drawable mapDrawable = this.mapIcon.getDrawable();
        mapDrawable.mutate();
        mapDrawable.setColorFilter(adapter.style.colorLabel, PorterDuff.Mode.SRC_IN);

        Drawable pinIconDrawable = this.pinIcon.getDrawable();
        pinIconDrawable.mutate();
        pinIconDrawable.setColorFilter(adapter.style.colorLabel, PorterDuff.Mode.SRC_IN);
    }

    @Override public void bind(final ChatMessage message, int position) {
        super.bind(message, position);

        if (message.hasLocation()) {
            // The message text is overwritten with the location's string form, and the empty-text
            // check further down reads this new value.
            message.text = message.location.toString();
            this.titleText.setOnTouchListener(this);
        } else {
            // Clearing the listener keeps the handler set for a location message from staying on
            // titleText when a message without a location is bound.
            this.titleText.setOnTouchListener(null);
        }

        /**
         * in case message has image
         */
        if (message.hasImageAttachment) {
            boolean isGifCorner = this.adapter.style.iconDrawableD.value
                == R.drawable.dmx_chat_round_gif;

            CardView cardView = this.cardView;
            View containerView = this.thumbnailContainer;

            if (isGifCorner) {
                containerView.setBackgroundResource(R.drawable.dmx_chat_image_gif_background);

                GradientDrawable drawable = (GradientDrawable) containerView.getBackground();
                containerView.setBackground(drawable);

                // 20 dp is converted to pixels for the display density, so at density 3.0 the
                // radius becomes 60 px.
                cardView.setRadius(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        20,
                        cardView.getResources().getDisplayMetrics()
                    )
                );
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    this.imageView.getLayoutParams();

                // All four margins use the same dmx_chat_item_padding size in pixels, insetting
                // the image inside its square-cornered card.
                params.setMargins(
                    this.imageView.getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.dmx_chat_item_padding),
                    this.imageView.getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.dmx_chat_item_padding),
                    this.imageView.getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.dmx_chat_item_padding),
                    this.imageView.getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.dmx_chat_item_padding)
                );

                this.imageView.setLayoutParams(params);
                cardView.setRadius(0);
            }

            // The tinted iconDrawableD drawable replaces the background set in either branch
            // above.
            containerView.setBackground(StyleConfig.applyTint(
                this.itemView.getContext(),
                this.adapter.style.iconDrawableD.value,
                this.adapter.style.colorFocus
            ));

            if (this.adapter.style.cornerMedium != null) {
                containerView.setPadding(
                    this.adapter.style.cornerMedium.firstCount,
                    this.adapter.style.cornerMedium.firstMin,
                    this.adapter.style.cornerMedium.secondCount,
                    this.adapter.style.cornerMedium.secondMin
                );
            }
        }

        if (message.text.isEmpty()) {
            // A pending message shows the pin with a RetryClickListener built from the adapter,
            // the pin, progressView and the message. Otherwise the progress view stays visible
            // until syncedWithServer is true.
            if (message.pending) {
                this.progressView.setVisibility(View.GONE);
                this.pinIcon.setVisibility(View.VISIBLE);

                pinIcon.setOnClickListener(
                    new RetryClickListener(adapter, pinIcon, progressView, message)
                );
            } else {
                this.progressView.setVisibility(message.syncedWithServer ? View.GONE : View.VISIBLE);
                this.pinIcon.setVisibility(View.GONE);
            }

            this.mapContainer.setVisibility(View.GONE);
            this.mapIcon.setVisibility(View.GONE);
        } else {
            if (message.pending) {
                this.mapContainer.setVisibility(View.GONE);
                this.mapIcon.setVisibility(View.VISIBLE);

                mapIcon.setOnClickListener(
                    new RetryClickListener(adapter, mapIcon, mapContainer, message)
                );
            } else {
                this.mapContainer.setVisibility(message.syncedWithServer ? View.GONE : View.VISIBLE);
                this.mapIcon.setVisibility(View.GONE);
            }

            this.pinIcon.setVisibility(View.GONE);

            // With the right-bubble style, the right shape resource is recolored with
            // colorIndicator, which assumes it inflates to a GradientDrawable. Other styles are
            // tinted through StyleConfig.applyTint.
            if (this.adapter.style.iconDrawableA.value == R.drawable.dmx_chat_bubble_right) {
                this.root.setBackgroundResource(R.drawable.dmx_chat_message_bg_right);

                GradientDrawable drawable = (GradientDrawable) this.root.getBackground();
                drawable.setColor(this.adapter.style.colorIndicator);
                this.root.setBackground(drawable);
            } else {
                this.root.setBackground(StyleConfig.applyTint(
                    this.itemView.getContext(),
                    this.adapter.style.iconDrawableA.value,
                    this.adapter.style.colorIndicator
                ));
            }

            if (this.adapter.style.marginMedium != null) {
                this.root.setPadding(
                    this.adapter.style.marginMedium.firstCount,
                    this.adapter.style.marginMedium.firstMin,
                    this.adapter.style.marginMedium.secondCount,
                    this.adapter.style.marginMedium.secondMin
                );
            }

            this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                this.adapter.style.textSize);
            this.titleText.setTextColor(this.adapter.style.colorPanel);
            this.titleText.setLinkTextColor(this.adapter.style.colorPanel);
        }
    }

    /**
     * Returning true for every event consumes it, so titleText's own touch handling does not run
     * while this listener is installed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // open the map once per tap, not for every touch event
        if (e.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }

        // Coordinates go in the q parameter with the address in parentheses: latitude 48.5,
        // longitude 2.25 and address "Main St" give geo:0,0?q=48.5,2.25(Main St). this.message is
        // the message stored by the base bind, which had a location when this listener was set.
        Uri uri = Uri.parse(
            "geo:0,0?q=" +
                this.message.location.latitude + "," +
                this.message.location.longitude + "(" +
                this.message.location.address + ")"
        );

        Intent intent = new Intent(
            Intent.ACTION_VIEW,
            uri
        );

        // resolveActivity returns null when no installed app handles the intent, and startActivity
        // would then throw ActivityNotFoundException, so nothing is started in that case.
        if (intent.resolveActivity(this.titleText.getContext().getPackageManager()) != null) {
            this.titleText.getContext().startActivity(intent);
        }

        return true;
    }
}
