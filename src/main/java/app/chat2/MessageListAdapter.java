/*
 * Shows ConversationSummary rows for a ThreadsFragment. replaceItems swaps the contents and
 * refreshes the whole list. onCreateViewHolder inflates a row and caches its views in a
 * MessageViewHolder. onBindViewHolder then reapplies every colour and size from style and fills in
 * the preview, agent name, time, unread badge, closed icon, pressed selector and click listener.
 * items and style must be set before the first bind. The italic and normal typefaces and spans are
 * created on first use and shared by all later rows.
 */
package app.chat2;

import app.chat.ConversationSummary;
import app.gallery.TypefaceSpan;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class MessageListAdapter extends RecyclerView.Adapter {

    public ThreadsFragment owner;
    public StyleConfig style;
    public ArrayList<ConversationSummary> items;
    public TypefaceSpan normalSpan;

    public TypefaceSpan italicSpan;
    public Typeface normalTypeface;

    public Typeface italicTypeface;

    /**
     * The list is cleared before copying, so passing the items list itself leaves the adapter
     * empty.
     */
    public final void replaceItems(ArrayList<ConversationSummary> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Ids equal positions, so a row's id changes whenever rows shift.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public final int getItemViewType(int position) {
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        MessageViewHolder holder = (MessageViewHolder) viewHolder;
        ConversationSummary item = this.items.get(position);
        // Sizes from style are applied in pixels (COMPLEX_UNIT_PX), not in scaled units.
        holder.backgroundView.setBackgroundColor(this.style.textColorDisabled);
        holder.subtitleView.setTextColor(this.style.strokeColor);
        holder.nameView.setTextColor(this.style.strokeWidthColor);
        holder.timeView.setTextColor(this.style.colorOverlay);
        holder.countView.setTextColor(this.style.colorControlNormal);
        // The count view's background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.countView.getBackground();
        gradientDrawable.setColor(this.style.colorControlActivated);
        holder.countView.setBackground(gradientDrawable);
        holder.countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.style.iconSize);
        holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.style.badgeWidth);
        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.style.badgeHeight);
        holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.style.badgeRadius);


        // nameView shows the last message preview in one of three forms: blank when there is no
        // text, a label followed by the text when the sender is "user", and otherwise the plain
        // text, in bold while unread.
        if (item.lastMessageText == null || item.lastMessageText.isEmpty()) {
            holder.nameView.setText("");
        } else if (item.lastMessageSender != null && item.lastMessageSender.equals("user")) {
            // The typefaces derive from the first bound row's typeface and are kept for every
            // later row.
            if (this.italicTypeface == null) {
                this.italicTypeface = Typeface.create(holder.nameView.getTypeface(), Typeface.ITALIC);
            }
            if (this.normalTypeface == null) {
                this.normalTypeface = Typeface.create(holder.nameView.getTypeface(), Typeface.NORMAL);
            }
            if (this.italicSpan == null) {
                this.italicSpan = new TypefaceSpan(this.italicTypeface);
            }
            if (this.normalSpan == null) {
                this.normalSpan = new TypefaceSpan(this.normalTypeface);
            }
            String label = holder.nameView.getContext().getResources().getString(2131886371);
            String msg = " " + item.lastMessageText;
            SpannableString spanNameStr = new SpannableString(label + msg);
            // The label runs from 0 to label.length(), and the text follows; with a 3-char label
            // and " hi", the spans cover 0-3 and 3-6. SPAN_EXCLUSIVE_EXCLUSIVE marks both spans as
            // exclusive at each end.
            spanNameStr.setSpan(this.italicSpan, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanNameStr.setSpan(this.normalSpan, label.length(), msg.length() + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameView.setText(spanNameStr);
        } else {
            holder.nameView.setText(item.lastMessageText);
            holder.nameView.setTypeface(null, item.unreadCount > 0 ? Typeface.BOLD : Typeface.NORMAL);
        }
        // A missing or empty agent name, or the literal text "null", falls back to a resource
        // string.
        if (item.agentName == null || item.agentName.isEmpty() || item.agentName.equals("null")) {
            holder.subtitleView.setText(holder.itemView.getContext().getString(2131886370));
        } else {
            holder.subtitleView.setText(item.agentName);
        }
        holder.subtitleView.setTypeface(null, item.unreadCount > 0 ? Typeface.BOLD : Typeface.NORMAL);
        String sz = "";
        if (item.lastMessageAt != null) {
            // lastMessageAt holds seconds, so for example 1,700,000,000 becomes 1,700,000,000,000
            // ms.
            long milliseconds = item.lastMessageAt * 1000L;
            if (DateUtils.isToday(milliseconds)) {
                // Messages from today show only a short-style time.
                sz = DateFormat.getTimeInstance(3).format(milliseconds);
            } else {
                String time = android.text.format.DateUtils.formatDateTime(holder.timeView.getContext(), milliseconds, 8);
                String fullDate = DateUtils.formatDateTime(holder.timeView.getContext(), milliseconds, 36);

                Date commentTime = new Date(milliseconds);
                Calendar commentCal = Calendar.getInstance();
                commentCal.setTime(commentTime);

                Calendar nowCal = Calendar.getInstance();
                // A date in another calendar year switches to the second format (flags 36) instead
                // of the first (flags 8).
                if (commentCal.get(Calendar.YEAR) != nowCal.get(Calendar.YEAR)) {
                    time = fullDate;
                }
                sz = time;
            }
            // When lastMessageAt is null, the time text is not set on this bind.
            holder.timeView.setText(sz);
        }
        // Counts above 99 are capped, so 150 shows "99+" and 7 shows "7".
        holder.countView.setText(item.unreadCount > 99 ? "99+" : String.valueOf(item.unreadCount));
        // The badge is visible whenever the count is non-zero and is gone when it is 0.
        holder.countView.setVisibility(item.unreadCount != 0 ? 0 : 8);
        app.interop.UriUtils.updateBadge(holder.countView, item.unreadCount);
        try {
            holder.avatarView.setImageResource(2131231027);
        } catch (Resources.NotFoundException e) {
            holder.avatarView.setImageResource(2131231027);
        }
        Drawable d = holder.avatarView.getDrawable();
        // mutate() lets this row's tint stay off other users of the same drawable resource.
        d.mutate();
        d.setColorFilter(this.style.colorError, PorterDuff.Mode.SRC_IN);
        int color = this.style.colorHover;
        StateListDrawable selector = new StateListDrawable();
        // The pressed state is added before the wildcard, because StateListDrawable uses the first
        // matching state and the wildcard matches every state.
        selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        selector.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));
        holder.selectorView.setBackground(selector);
        // The icon shows only for a closed conversation with no unread messages.
        holder.avatarView.setVisibility(item.unreadCount > 0 || !item.closed ? View.GONE : View.VISIBLE);
        // A new listener is made on each bind and captures this row's position.
        holder.itemView.setOnClickListener(new ItemClickListener(this, position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(2131493049, viewGroup, false);
        MessageViewHolder holder = new MessageViewHolder(itemView);
        holder.nameView = (TextView) itemView.findViewById(2131296957);
        holder.subtitleView = (TextView) itemView.findViewById(2131297029);
        holder.timeView = (TextView) itemView.findViewById(2131296487);
        holder.countView = (TextView) itemView.findViewById(2131296367);
        holder.avatarView = (ImageView) itemView.findViewById(2131296419);
        holder.backgroundView = itemView.findViewById(2131296891);
        holder.selectorView = itemView.findViewById(2131296858);
        return holder;
    }


}
