/*
 * Records a reply choice on a structured list item when tapped. The item's inReplyToUuid is set to
 * the chosen message's uuid. The text takes the style's outline colour and the background the
 * shadow colour. 400 ms later a RetryTask built with this listener and 5 runs on the main thread.
 * All of this happens between ClickTracker.enter and exit.
 */
package app.chat2;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.chat.ChatMessage;
import app.chat.StructuredMessage;
import app.chat.StructuredMessageItem;

import app.retry.RetryTask;

import app.tracking.ClickTracker;

public final class ChoiceClickListener implements View.OnClickListener {
    public final MessageAdapter owner;
    public final StructuredMessageItem item;
    public final ChatMessage choice;
    public final TextView textView;
    public final StructuredMessage list;
    public final View row;

    public ChoiceClickListener(MessageAdapter owner, StructuredMessageItem item, ChatMessage choice, TextView textView, StructuredMessage list, View row) {
        this.owner = owner;
        this.item = item;
        this.choice = choice;
        this.textView = textView;
        this.list = list;
        this.row = row;
    }

    @Override
    public final void onClick(View view) {
        StructuredMessage listMessage = this.list;
        StructuredMessageItem selectedItem = this.item;
        MessageAdapter adapter = this.owner;
        TextView choiceTextView = this.textView;
        ClickTracker.enter(view);
        try {
            selectedItem.inReplyToUuid = this.choice.uuid;
            choiceTextView.setTextColor(adapter.style.colorOutline);

            int selectedItemIndex = listMessage.items.indexOf(selectedItem);
            int lastItemIndex = listMessage.items.size() - 1;
            StyleConfig theme = adapter.style;

            // The last item's background must be a GradientDrawable. Its colour is changed in
            // place so the drawable keeps its shape, while other items get a flat colour. For
            // example, with three items, index 2 equals size - 1 and takes the drawable path.
            if (selectedItemIndex == lastItemIndex) {
                GradientDrawable drawable = (GradientDrawable) choiceTextView.getBackground();
                drawable.setColor(theme.colorShadow);
                choiceTextView.setBackground(drawable);
            } else {
                choiceTextView.setBackgroundColor(theme.colorShadow);
            }

            new Handler(Looper.getMainLooper()).postDelayed(new RetryTask(this, 5), 400);
        } finally {
            ClickTracker.exit();
        }
    }
}
