/*
 * Caches the row views that MessageListAdapter looks up once in onCreateViewHolder, so each bind
 * reuses them without another lookup.
 */
package app.chat2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class MessageViewHolder extends RecyclerView.ViewHolder {

    public MessageViewHolder(View view) {
        super(view);
    }

    public View backgroundView, selectorView;
    public TextView nameView, subtitleView, timeView, countView;
    public ImageView avatarView;
}
