/*
 * Subclasses find their views once in the constructor and fill them in bind, which runs again
 * whenever RecyclerView reuses the holder for another row.
 */
package app.chat2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatMessage;

/**
 * Base of the chat list's holders: MessageAdapter binds each row through bind(message, position).
 */
public abstract class MessageViewHolder2 extends RecyclerView.ViewHolder {

    public MessageViewHolder2(View itemView) {
        super(itemView);
    }

    public abstract void bind(ChatMessage message, int position);
}
