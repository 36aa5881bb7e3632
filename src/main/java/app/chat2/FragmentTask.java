/*
 * Runs one of three actions on a ThreadsFragment, selected by kind: refresh the threads list,
 * apply the configured background colour, or attach threadsAdapter to recyclerView.
 */
package app.chat2;

public final class FragmentTask implements Runnable {

    public FragmentTask(ThreadsFragment threadsFragment, int variant) {
        this.kind = variant;
        this.owner = threadsFragment;
    }

    public final ThreadsFragment owner;
    public final int kind;

    @Override
    public final void run() {
        switch (kind)
        {
            case 0:
                ThreadsFragment threadsFragment = owner;
                // With no activity, the fragment is unregistered from the ChatConfig instance, but
                // execution still goes on to the visibility check below.
                if (threadsFragment.getActivity() == null) {
                    ChatConfig session = ChatConfig.getInstance();
                    session.unregisterListener(threadsFragment);
                }
                // A visible fragment reloads now; a hidden one reschedules through refreshHandler
                // when one exists, and otherwise nothing happens.
                if (threadsFragment.isFragmentVisible())
                    threadsFragment.loadThreads(null);
                else if (threadsFragment.refreshHandler != null) {
                    threadsFragment.refreshHandler.schedule();
                    return;
                }
                break;
            case 1:
                ThreadsFragment threadsFragment1 = owner;
                int color = threadsFragment1.styleState.colorBackground;
                // A value of -2 leaves the background unchanged; any other value is applied as the
                // view's colour.
                if (color != -2)
                    threadsFragment1.getView().setBackgroundColor(color);
                break;
            default:
                ThreadsFragment threadsFragment2 = owner;
                threadsFragment2.recyclerView.setAdapter(threadsFragment2.threadsAdapter);
                break;
        }
    }
}
