/*
 * Replays one change on a ChatFragment's message adapter, selected by notifyFlag: 0 inserts a row
 * and scrolls, 1 removes a range, and other values move a row and rebind it. owner is a
 * ChatFragment for flags 0 and 1 and an AdapterDataObserver otherwise.
 */
package app.chat2;

import android.view.View;

import app.chat.ChatMessage;

public final class NotifyTask implements Runnable {

    public NotifyTask(Object owner, int position, int target, int notifyFlag) {

        this.notifyFlag = notifyFlag;
        this.owner = owner;
        this.position = position;
        this.target = target;
    }

    public final Object owner;
    public final int position, target, notifyFlag;

    @Override
    public final void run() {

        switch (notifyFlag) {
            case 0:
                ChatFragment chatfragment = (ChatFragment) this.owner;
                chatfragment.messageAdapter.notifyItemInserted(this.position);
                // Without skipAutoScroll, the list jumps to the last message. With it, the list
                // scrolls only when target is the last index: with 10 items, target 9 scrolls and
                // target 5 does not.
                if (!chatfragment.skipAutoScroll)
                    chatfragment.messageList.scrollToPosition(chatfragment.messageAdapter.items.size() - 1);
                else if ((chatfragment.messageAdapter.items.size() - 1) == this.target) {
                    chatfragment.messageList.scrollToPosition(this.target);
                    // target must be a valid index into the listed messages.
                    ChatMessage curMessage = (ChatMessage) chatfragment.messageAdapter.items.get(this.target);
                    // Image or location messages scroll a further half of their row height; a row
                    // not yet laid out adds 0.
                    if (curMessage.hasImageAttachment || curMessage.hasLocation()) {
                        View view = chatfragment.messageLayoutManager.findViewByPosition(this.target);
                        chatfragment.messageList.scrollBy(0, view == null ? 0 : view.getHeight() / 2);
                    }
                }
                break;
            case 1:
                ((ChatFragment) this.owner).messageAdapter.notifyItemRangeRemoved(this.position, this.target);
                break;
            default:
                // The move is followed by a change notice at target so the moved row is rebound at
                // its new position.
                AdapterDataObserver observer = (AdapterDataObserver) this.owner;
                ((ChatFragment) observer.owner).messageAdapter.notifyItemMoved(this.position, target);
                ((ChatFragment) observer.owner).messageAdapter.notifyItemChanged(target);
                break;
        }
    }

}
