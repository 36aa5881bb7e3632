/*
 * Finds its views once in the constructor. Each bind sets the avatar and installs a fresh adapter
 * over the message's action payload, a list of StructuredMessage cards shown in a horizontal
 * RecyclerView.
 */
package app.chat2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitanix.dimelosdk.R;

import java.util.ArrayList;

import app.chat.ChatMessage;
import app.chat.StructuredMessage;

/**
 * Holder of a carousel message: its cards side by side, each bound by MessageAdapter.bindMessage.
 */
public final class ImageViewHolder extends MessageViewHolder2 {
    public final MessageAdapter adapter;
    public final View gapSpace;
    public final View indent;
    public final View avatarContainer;
    public final ImageView avatarImage;
    public final RecyclerView cards;

    public ImageViewHolder(MessageAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        gapSpace = itemView.findViewById(R.id.dmx_chat_header_layout);
        indent = itemView.findViewById(R.id.dmx_chat_content_layout);
        avatarContainer = itemView.findViewById(R.id.dmx_chat_avatar_card_view);
        avatarImage = itemView.findViewById(R.id.dmx_chat_avatar_image);
        cards = itemView.findViewById(R.id.dmx_chat_actions_scroll_view);
        // The layout manager is set once per holder and bind only swaps adapters, so a recycled
        // holder keeps scrolling sideways.
        cards.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override public void bind(final ChatMessage message, int position) {
        MessageAdapter.bindAvatar(adapter, message, this);
        // An unchecked cast: action.payload must be an ArrayList of StructuredMessage or null, and
        // a null list gives zero cards.
        final ArrayList<StructuredMessage> items = (ArrayList<StructuredMessage>) message.action.payload;
        // A new adapter is made on every bind and captures this message and list, so a recycled
        // holder never shows the cards of its previous row.
        cards.setAdapter(new RecyclerView.Adapter<TextViewHolder>() {
            @Override public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131492934, parent, false));
            }

            @Override public void onBindViewHolder(TextViewHolder holder, int index) {
                // Each card also gets the card before it, null for the first: card 2 is bound with
                // items[2] and items[1].
                MessageAdapter.bindMessage(adapter, message, items.get(index), index > 0 ? items.get(index - 1) : null, holder);
            }

            @Override public int getItemCount() {
                return items == null ? 0 : items.size();
            }
        });
    }
}
