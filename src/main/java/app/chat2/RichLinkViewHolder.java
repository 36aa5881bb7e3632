/*
 * Binds a message through TemplateViewHolder, then adds the avatar through
 * MessageAdapter.bindAvatar.
 */
package app.chat2;

import android.view.View;
import android.widget.ImageView;

import com.mitanix.dimelosdk.R;

import app.chat.ChatMessage;

/**
 * Holder of an agent's message: the template's text and attachment, with the agent's avatar.
 */
public final class RichLinkViewHolder extends TemplateViewHolder {
    public final View avatarContainer;
    public final ImageView avatarImage;

    public RichLinkViewHolder(MessageAdapter adapter, View itemView) {
        super(adapter, itemView);
        // Looked up once per holder; findViewById gives null when the inflated layout has no such
        // id.
        this.avatarContainer = itemView.findViewById(R.id.dmx_chat_avatar_card_view);
        this.avatarImage = itemView.findViewById(R.id.dmx_chat_avatar_image);
    }

    @Override public void bind(ChatMessage message, int position) {
        // The template is bound first, then bindAvatar receives this holder to fill in the avatar.
        super.bind(message, position);
        MessageAdapter.bindAvatar(adapter, message, this);
    }
}
