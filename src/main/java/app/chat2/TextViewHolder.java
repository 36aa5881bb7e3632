/*
 * Caches the views of one carousel card when the holder is created, so each later bind sets text,
 * images and visibility without searching the view tree again.
 */
package app.chat2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitanix.dimelosdk.R;
import com.mitanix.dimelosdk.utilities.DMXShapesImage;

/**
 * One card of a carousel message; MessageAdapter.bindMessage fills it from its structured item.
 */
public final class TextViewHolder extends RecyclerView.ViewHolder {
    /**
     * All fields are final and set only by the constructor, so a holder keeps the same views while
     * RecyclerView reuses it for other cards.
     */
    public final TextView titleText;
    public final TextView subTitleText;
    public final TextView linkText;
    public final View linkContainer;
    public final LinearLayout itemLayout;
    public final DMXShapesImage cornerImageView;
    public final ImageView gifImageView;
    public final View itemShadow;
    public final View imageSpace;
    public final View linkArrow;
    public final View messageShape;
    public final View itemsContainer;
    public final View itemDivider;

    /**
     * An id that is absent from the inflated layout leaves its field null, so code that binds the
     * card has to cope with missing views.
     */
    public TextViewHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.dmx_chat_title);
        subTitleText = itemView.findViewById(R.id.dmx_chat_status);
        linkText = itemView.findViewById(R.id.dmx_chat_attachment_text);
        linkContainer = itemView.findViewById(R.id.dmx_chat_footer_layout);
        itemLayout = itemView.findViewById(R.id.dmx_chat_body_layout);
        // The view under dmx_chat_avatar_shape must be a DMXShapesImage, else this assignment
        // throws ClassCastException.
        cornerImageView = itemView.findViewById(R.id.dmx_chat_avatar_shape);
        gifImageView = itemView.findViewById(R.id.dmx_chat_attachment_gif_badge);
        itemShadow = itemView.findViewById(R.id.dmx_chat_image_bg);
        imageSpace = itemView.findViewById(R.id.dmx_chat_thumbnail_container);
        linkArrow = itemView.findViewById(R.id.dmx_chat_attachment_icon);
        messageShape = itemView.findViewById(R.id.dmx_chat_layout_root);
        itemsContainer = itemView.findViewById(R.id.dmx_chat_content_layout);
        itemDivider = itemView.findViewById(R.id.dmx_chat_divider);
    }
}
