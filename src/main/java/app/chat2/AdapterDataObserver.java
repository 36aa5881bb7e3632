package app.chat2;

/**
 * Observer whose behaviour is chosen by kind: 0 treats owner as a ChatFragment, any other value
 * treats owner as a RecyclerView.
 */
public final class AdapterDataObserver extends androidx.recyclerview.widget.RecyclerView.AdapterDataObserver {
    public final Object owner;

    public AdapterDataObserver(Object owner, int kind) {
        super();
        this.kind = kind;

        this.owner = owner;
    }

    /**
     * Set once in the constructor; every callback switches on it, so owner must match the cast
     * used for that kind.
     */
    public final int kind;

    @Override
    public final void a() {
        // For a ChatFragment, the list update runs first, then the refresh, and the scroll task is
        // posted only when messages exist, so an empty list is never scrolled.
        switch (kind) {
            case 0:
                ChatFragment chatfragment = (ChatFragment) this.owner;
                chatfragment.runListUpdate(new ScrollTask(this, 0), true);
                chatfragment.refreshList(false);
                if (chatfragment.messageAdapter.messages.size() > 0)
                    chatfragment.getActivity().runOnUiThread(new ScrollTask(this, 1));
                break;
            default:
                // For a RecyclerView, a full data change marks the state as changed and requests
                // layout only when the update queue reports it has nothing pending.
                androidx.recyclerview.widget.RecyclerView recyclerview = (androidx.recyclerview.widget.RecyclerView) this.owner;
                recyclerview.k(null);
                recyclerview.B1.f = true;
                recyclerview.X(true);
                if (!recyclerview.f.i())
                    recyclerview.requestLayout();
                break;
        }
    }

    @Override
    public void b(int positionStart, int itemCount) {
        switch (kind) {
            case 0:

                ChatFragment chatfragment = (ChatFragment) this.owner;
                // Index of the last message; it is -1 when the list is empty, and the task
                // receives it as is.
                int i = chatfragment.messageAdapter.messages.size() - 1;
                // A single-item change uses task variant 0, any larger range uses variant 1.
                chatfragment.runListUpdate(
                        itemCount == 1 ?
                                new ListUpdateTask(this, positionStart, itemCount, i, 0) :
                                new ListUpdateTask(this, positionStart, itemCount, i, 1)
                        , true);
                chatfragment.refreshList(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void c(int positionStart, int itemCount, Object payload) {
        switch (kind) {
            // Only kind 1 queues the change on the RecyclerView; every other kind defers to the
            // superclass.
            case 1:
                androidx.recyclerview.widget.RecyclerView recyclerview = (androidx.recyclerview.widget.RecyclerView) this.owner;
                recyclerview.k(null);
                D1.c_2 updates = recyclerview.f;
                // Empty or negative ranges queue nothing and change no flags.
                if (itemCount < 1)
                    updates.getClass();
                else {
                    updates.d.add(updates.j(payload, 4, positionStart, itemCount));
                    // Each operation ORs its type bit into b: 4 for change, 1 for insert, 2 for
                    // remove, 8 for move.
                    updates.b |= 4;
                    // Only the first queued operation schedules an update; later ones join the
                    // batch already pending.
                    if (updates.d.size() != 1)
                        return;
                    scheduleUpdate();
                    return;
                }
                break;
            default:
                super.c(positionStart, itemCount, payload);
                break;
        }

    }

    @Override
    public final void d(int positionStart, int itemCount) {

        switch (kind) {

            case 0:
                // Inserts reach the fragment only while the session is active or the fragment has
                // no arguments; otherwise they are dropped.
                if (ChatConfig.getInstance().active || ((ChatFragment) this.owner).getArguments() == null) {
                    ((ChatFragment) this.owner).onMessagesInserted(positionStart, itemCount);
                    ((ChatFragment) this.owner).refreshList(false);
                }
                break;
            default:
                androidx.recyclerview.widget.RecyclerView recyclerview = (androidx.recyclerview.widget.RecyclerView) this.owner;
                recyclerview.k(null);
                D1.c_2 updates = recyclerview.f;
                if (itemCount < 1)
                    updates.getClass();
                else {
                    updates.d.add(updates.j(null, 1, positionStart, itemCount));
                    updates.b |= 1;
                    if (updates.d.size() != 1)
                        return;
                    scheduleUpdate();
                    return;
                }
                break;
        }
    }

    @Override
    public final void e(int fromPosition, int toPosition, int itemCount) {

        switch (kind) {
            case 0:
                ChatFragment chatfragment = (ChatFragment) this.owner;
                // Variant 2 of NotifyTask casts its owner to AdapterDataObserver, so this observer
                // is passed here and not the fragment.
                chatfragment.runListUpdate(new NotifyTask(this, fromPosition, toPosition, 2), false);
                chatfragment.refreshList(false);
                break;
            default:
                androidx.recyclerview.widget.RecyclerView recyclerview = (androidx.recyclerview.widget.RecyclerView) this.owner;
                recyclerview.k(null);
                D1.c_2 updates = recyclerview.f;
                updates.getClass();
                // A move onto the same position queues nothing.
                if (fromPosition == toPosition)
                    return;
                // Only single-item moves are accepted; any other count throws before anything is
                // queued.
                if (itemCount != 1) {
                    throw new IllegalArgumentException("Moving more than 1 item is not supported yet");
                }
                updates.d.add(updates.j(null, 8, fromPosition, toPosition));
                updates.b |= 8;
                if (updates.d.size() != 1)
                    return;
                scheduleUpdate();
                break;
        }
    }

    @Override
    public final void f(int positionStart, int itemCount) {
        switch (kind) {
            case 0:
                ChatFragment chatfragment = (ChatFragment) this.owner;
                // Variant 1 casts its owner to ChatFragment and uses target as the removed count.
                chatfragment.runListUpdate(new NotifyTask(chatfragment, positionStart, itemCount, 1), false);
                chatfragment.refreshList(false);
                break;
            default:
                androidx.recyclerview.widget.RecyclerView recyclerview = (androidx.recyclerview.widget.RecyclerView) this.owner;
                recyclerview.k(null);
                D1.c_2 updates = recyclerview.f;
                if (itemCount < 1)
                    updates.getClass();
                else {
                    updates.d.add(updates.j(null, 2, positionStart, itemCount));
                    updates.b |= 2;
                    if (updates.d.size() != 1)
                        return;
                    scheduleUpdate();
                    return;
                }
                break;
        }
    }

    @Override
    public void g() {
        switch (kind) {
            case 1:
                androidx.recyclerview.widget.RecyclerView recyclerview = (androidx.recyclerview.widget.RecyclerView) this.owner;
                // Layout is requested only when pending state exists and the adapter reports it
                // can restore that state now.
                if (recyclerview.e != null) {
                    androidx.recyclerview.widget.P_2 adapter = recyclerview.n;
                    if (adapter != null && adapter.canRestoreState())
                        recyclerview.requestLayout();
                }
                break;
            default:
                break;
        }
    }

    public void scheduleUpdate() {
        boolean flag = androidx.recyclerview.widget.RecyclerView.Z1;
        androidx.recyclerview.widget.RecyclerView recyclerview = (androidx.recyclerview.widget.RecyclerView) this.owner;
        // When the static flag is set and both view flags hold, the update is posted for the next
        // animation frame; otherwise the view is marked and laid out again.
        if (flag && recyclerview.u && recyclerview.t) {
            recyclerview.postOnAnimation(recyclerview.j);
            return;
        }
        recyclerview.B = true;
        recyclerview.requestLayout();
    }
}
