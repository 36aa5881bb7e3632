/*
 * Deferred refresh of the chat message list: when run, it tells the message adapter that a range
 * changed or was inserted, then scrolls only if position is the adapter's last item. The scroll
 * depends on mode: mode 0 scrolls to the item and, for image or location messages, on by half its
 * height, while the other modes place the item using its full height as the offset.
 */
package app.chat2;

import android.view.View;

import android.os.Parcelable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.chat.ChatMessage;

/**
 * Mode 0 and mode 1 treat target as an AdapterDataObserver. Any other mode treats it as a ChatFragment. The
 * wrong object type throws ClassCastException.
 */
public final class ListUpdateTask
    implements Runnable
{
    public final Object target;
    public final int start;
    public final int mode;

    public ListUpdateTask(Object target, int start, int count, int position, int mode) {

        this.mode = mode;
        this.target = target;
        this.start = start;
        this.count = count;
        this.position = position;

    }

    public final int count;
    public final int position;

    @Override
    public final void run() {

        switch (mode) {
            case 0:
            {

                ChatFragment chatView = (ChatFragment) ((AdapterDataObserver) target).owner;

                chatView.messageAdapter.notifyItemRangeChanged(start, count);

                // With 10 items only position 9 scrolls; any other position just refreshes the
                // range.
                if (position == chatView.messageAdapter.items.size() - 1) {

                    chatView.messageList.scrollToPosition(position);

                    ChatMessage message = (ChatMessage) chatView.messageAdapter.items.get(position);

                    // Only these messages get the extra half-height scroll below.
                    boolean isPopupShown = message.hasImageAttachment || message.hasLocation();

                    if (isPopupShown) {

                        View v = chatView.messageLayoutManager.findViewByPosition(position);

                        // findViewByPosition gives null when the row isn't laid out, which makes
                        // the extra scroll 0; a 300-pixel row scrolls a further 150.
                        int layoutHeight = v == null ? 0 : v.getHeight() / 2;

                        chatView.messageList.scrollBy(
                                0,
                                layoutHeight);

                    }

                }

                break;
            }
            case 1:
            {

                ChatFragment chatView = (ChatFragment) ((AdapterDataObserver) target).owner;

                chatView.messageAdapter.notifyItemRangeChanged(start, count);

                if (position == chatView.messageAdapter.items.size() - 1) {

                    View v = chatView.messageLayoutManager.findViewByPosition(position);

                    // The offset is measured from the list's top edge, so a taller row is pushed
                    // further down; a row that isn't laid out gives offset 0.
                    int layoutHeight = v == null ? 0 : v.getHeight();

                    LinearLayoutManager layoutManager = chatView.messageLayoutManager;

                    // Scroll to the last item with its height as offset, then relayout
                    layoutManager.scrollToPositionWithOffset(position, layoutHeight);

                }

                break;
            }
            default:
            {

                ((ChatFragment) target).messageAdapter.notifyItemRangeInserted(start, count);

                // Runs after an insertion notice rather than a change notice, but otherwise
                // matches mode 1.
                if (position == ((ChatFragment) target).messageAdapter.items.size() - 1) {

                    View v = ((ChatFragment) target).messageLayoutManager.findViewByPosition(position);

                    int layoutHeight = v == null ? 0 : v.getHeight();

                    LinearLayoutManager layoutManager = ((ChatFragment) target).messageLayoutManager;

                    layoutManager.scrollToPositionWithOffset(position, layoutHeight);

                }

                break;
            }
        }

    }

}
