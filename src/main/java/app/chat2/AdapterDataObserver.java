/*
 * Forwards RecyclerView adapter changes in one of two modes chosen by kind. With kind 0, owner is
 * a ChatFragment: each change posts a scroll, update or notify task through postOnUi and then
 * calls syncPendingMessage(false). With other kinds, owner is a RecyclerView and a change of at
 * least one item requests a new layout through scheduleUpdate. The payload overload and
 * onStateRestorationPolicyChanged act only when kind is exactly 1.
 */
package app.chat2;

public final class AdapterDataObserver extends androidx.recyclerview.widget.RecyclerView.AdapterDataObserver {
    /**
     * Must be a ChatFragment when kind is 0 and a RecyclerView otherwise, because each callback
     * casts it by kind and a mismatch throws ClassCastException.
     */
    public final Object owner;

    public AdapterDataObserver(Object owner, int kind) {
        super();
        this.kind = kind;

        this.owner = owner;
    }

    /**
     * 0 selects fragment mode; any other value selects RecyclerView mode in most callbacks.
     */
    public final int kind;

    @Override
    public final void onChanged() {
        switch (kind) {
            case 0:
                ChatFragment chatfragment = (ChatFragment) this.owner;
                // A variant-0 ScrollTask is posted first; the variant-1 ScrollTask below runs on
                // the activity's UI thread only when the adapter holds at least one message.
                chatfragment.postOnUi(new MessageAdapter.ScrollTask(this, 0), true);
                chatfragment.syncPendingMessage(false);
                if (chatfragment.messageAdapter.items.size() > 0)
                    chatfragment.getActivity().runOnUiThread(new MessageAdapter.ScrollTask(this, 1));
                break;
            default:
                androidx.recyclerview.widget.RecyclerView recyclerview = (androidx.recyclerview.widget.RecyclerView) this.owner;
                // Layout is requested only when the RecyclerView has no adapter updates waiting.
                if (!recyclerview.hasPendingAdapterUpdates())
                    recyclerview.requestLayout();
                break;
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        switch (kind) {
            case 0:

                ChatFragment chatfragment = (ChatFragment) this.owner;
                // Index of the last message, for example 4 for five items, or -1 when the list is
                // empty.
                int i = chatfragment.messageAdapter.items.size() - 1;
                // A single-item change builds ListUpdateTask variant 0; a change of two or more
                // items builds variant 1.
                chatfragment.postOnUi(
                        itemCount == 1 ?
                                new ListUpdateTask(this, positionStart, itemCount, i, 0) :
                                new ListUpdateTask(this, positionStart, itemCount, i, 1)
                        , true);
                chatfragment.syncPendingMessage(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        switch (kind) {
            // Other kinds go to super, which in the androidx observer forwards to the two-argument
            // onItemRangeChanged, so kind 0 handles payload changes there.
            case 1:
                androidx.recyclerview.widget.RecyclerView recyclerview = (androidx.recyclerview.widget.RecyclerView) this.owner;
                // Empty or negative ranges change nothing.
                if (itemCount >= 1) {
                    scheduleUpdate();
                    return;
                }
                // A range of fewer than one item leaves the list without a new layout.
                break;
            default:
                super.onItemRangeChanged(positionStart, itemCount, payload);
                break;
        }

    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {

        switch (kind) {

            case 0:
                // Inserts reach the fragment only in threads mode (the session's flag, set from
                // rc_threadEnabled) or when the fragment has no arguments; otherwise they are dropped.
                if (ChatConfig.loggingEnabled || ((ChatFragment) this.owner).getArguments() == null) {
                    ((ChatFragment) this.owner).queueScroll(positionStart, itemCount);
                    ((ChatFragment) this.owner).syncPendingMessage(false);
                }
                break;
            default:
                androidx.recyclerview.widget.RecyclerView recyclerview = (androidx.recyclerview.widget.RecyclerView) this.owner;
                // Empty or negative ranges change nothing.
                if (itemCount >= 1) {
                    scheduleUpdate();
                    return;
                }
                break;
        }
    }

    @Override
    public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {

        switch (kind) {
            case 0:
                ChatFragment chatfragment = (ChatFragment) this.owner;
                // The observer itself is the owner, so NotifyTask's default branch reaches the
                // fragment through this object's owner field.
                chatfragment.postOnUi(new NotifyTask(this, fromPosition, toPosition, 2), false);
                chatfragment.syncPendingMessage(false);
                break;
            default:
                androidx.recyclerview.widget.RecyclerView recyclerview = (androidx.recyclerview.widget.RecyclerView) this.owner;
                // Moving an item onto its own position changes nothing, so it returns before the
                // count check.
                if (fromPosition == toPosition)
                    return;
                // Only single-item moves are accepted; for example, itemCount 3 throws.
                if (itemCount != 1) {
                    throw new IllegalArgumentException("Moving more than 1 item is not supported yet");
                }
                scheduleUpdate();
                break;
        }
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        switch (kind) {
            case 0:
                ChatFragment chatfragment = (ChatFragment) this.owner;
                // Here the fragment is the owner, and itemCount travels as NotifyTask's target,
                // which case 1 uses as the number of rows removed.
                chatfragment.postOnUi(new NotifyTask(chatfragment, positionStart, itemCount, 1), false);
                chatfragment.syncPendingMessage(false);
                break;
            default:
                androidx.recyclerview.widget.RecyclerView recyclerview = (androidx.recyclerview.widget.RecyclerView) this.owner;
                // Empty or negative ranges change nothing.
                if (itemCount >= 1) {
                    scheduleUpdate();
                    return;
                }
                break;
        }
    }

    @Override
    public void onStateRestorationPolicyChanged() {
        switch (kind) {
            case 1:
                androidx.recyclerview.widget.RecyclerView recyclerview = (androidx.recyclerview.widget.RecyclerView) this.owner;
                // Layout is requested again once the list has an adapter to restore its state from.
                androidx.recyclerview.widget.RecyclerView.Adapter adapter = recyclerview.getAdapter();
                if (adapter != null)
                    recyclerview.requestLayout();
                break;
            default:
                break;
        }
    }

    /**
     * Casts owner to RecyclerView, so it may be called only when kind is not 0.
     */
    public void scheduleUpdate() {
        androidx.recyclerview.widget.RecyclerView recyclerview = (androidx.recyclerview.widget.RecyclerView) this.owner;
        // the view is laid out again with the change
        recyclerview.requestLayout();
    }
}
