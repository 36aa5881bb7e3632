package app.chat2;

import android.view.View;

import android.os.Parcelable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.chat.ChatMessage;

/**
 * Mode 0 and mode 1 treat target as a PanelHolder. Any other mode treats it as a ChatFragment. The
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

                ChatFragment chatView = (ChatFragment) ((PanelHolder) target).owner;

                chatView.adapter.notifyItemRangeChanged(start, count);

                // The scroll only follows when the changed position is the last item.
                if (position == chatView.adapter.items.size() - 1) {

                    chatView.recyclerView.f0(position);

                    ChatMessage message = (ChatMessage) chatView.chatModel.session.history.messages.get(position);

                    boolean isPopupShown = message.hasImageAttachment || message.hasLocation();

                    if (isPopupShown) {

                        View v = chatView.layoutManager.q(position);

                        // A view not yet laid out yields an offset of 0 in place of a retry.
                        int layoutHeight = v == null ? 0 : v.getHeight() / 2;

                        chatView.recyclerView.scrollBy(
                                0,
                                layoutHeight);

                    }

                }

                break;
            }
            case 1:
            {

                ChatFragment chatView = (ChatFragment) ((PanelHolder) target).owner;

                chatView.adapter.notifyItemRangeChanged(start, count);

                if (position == chatView.adapter.items.size() - 1) {

                    View v = chatView.layoutManager.q(position);

                    int layoutHeight = v == null ? 0 : v.getHeight();

                    LinearLayoutManager layoutManager = chatView.layoutManager;

                    // Scroll to the last item with its height as offset, then relayout
                    layoutManager.x = position;
                    layoutManager.y = layoutHeight;
                    D_2 pendingSavedState = layoutManager.z;
                    if (pendingSavedState != null) {
                        pendingSavedState.b = -1;
                    }
                    layoutManager.q0();

                }

                break;
            }
            default:
            {

                ((ChatFragment) target).adapter.notifyItemRangeInserted(start, count);

                if (position == ((ChatFragment) target).adapter.items.size() - 1) {

                    View v = ((ChatFragment) target).layoutManager.q(position);

                    int layoutHeight = v == null ? 0 : v.getHeight();

                    LinearLayoutManager layoutManager = ((ChatFragment) target).layoutManager;

                    layoutManager.x = position;
                    layoutManager.y = layoutHeight;
                    D_2 pendingSavedState = layoutManager.z;
                    if (pendingSavedState != null) {
                        pendingSavedState.b = -1;
                    }
                    layoutManager.q0();

                }

                break;
            }
        }

    }

}
