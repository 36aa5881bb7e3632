/*
 * Holds one ChatFragment reference, set once at construction.
 */
package app.chat2;

public final class FragmentHolder2 {
    public final ChatFragment fragment;

    public FragmentHolder2(ChatFragment fragment) {
        this.fragment = fragment;
    }
}
