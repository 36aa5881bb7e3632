package app.chat2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.chat.ChatMessage;
import app.retry.RetryTask;

/**
 * One Runnable type for two jobs, picked by style. Style 0 refreshes the whole list and follows
 * the newest message; any other value runs the check on the first visible child.
 */
public final class MessageAdapter
    implements Runnable
{
    public final int style;
    public final PanelHolder holder;

    public MessageAdapter(PanelHolder holder, int style) {

        this.style = style;
        this.holder = holder;

    }

    @Override
    public final void run() {

        switch (style) {
            case 0:
            {

                ((ChatFragment) holder.owner).adapter.notifyDataSetChanged();

                ChatFragment chatView = (ChatFragment) holder.owner;

                if (!chatView.skipAutoScroll && (chatView.adapter.items.size() > 0)) {

                    // Scroll to the last item first, so that its view can be looked up below.
                    chatView.recyclerView.f0(chatView.adapter.items.size() - 1);

                    ChatMessage message = (ChatMessage) chatView.chatModel.session.history.messages.get(chatView.adapter.items.size() - 1);

                    boolean isPopupShown = message.hasImageAttachment || message.hasLocation();

                    // Image and location messages are scrolled a further half of their height.
                    if (isPopupShown) {

                        View v = chatView.layoutManager.q(chatView.adapter.items.size() - 1);

                        // The item's view may not be laid out yet right after the scroll, so this
                        // retries after 50 ms through RetryTask with the value 3.
                        if (v == null) {

                            Handler handler = new Handler(Looper.getMainLooper());

                            handler.postDelayed(new RetryTask(this, 3), 50);

                        } else {

                            int layoutHeight = v.getHeight() / 2;

                            chatView.recyclerView.scrollBy(
                                    0,
                                    layoutHeight);

                        }

                    }

                }

                // This flag suppresses only one refresh's auto-scroll and is cleared whether or
                // not a scroll happened.
                chatView.skipAutoScroll = false;

                break;
            }
            default:
            {

                View v = ((ChatFragment) holder.owner).layoutManager.getChildAt(0);

                // This runs only when the first child exists and its top is at or above the list's
                // top padding.
                if (v != null && !((ChatFragment) holder.owner).layoutManager.getReverseLayout() &&
                    v.getY() <= ((ChatFragment) holder.owner).recyclerView.getPaddingTop()) {

                    ((ChatFragment) holder.owner).layoutManager.setStackFromEnd(true);

                }

                break;
            }
        }

    }

}
