/*
 * Builds toString text of the form name{a, b, c} from a linked chain of PlatformViewState nodes.
 * The head is an empty start node, so printing begins at the node after it. Instances made with no
 * arguments use mode 1 and fall back to Object.toString.
 */
package app.interop;

import app.core.data.PlatformViewState;
import java.util.Arrays;

public final class ValueHelper {

    public ValueHelper() {
        this.mode = 1;
    }

    public final int mode;
    public Object tail;
    public Object head;
    public Object className;

    public ValueHelper(final String className) {
        this.mode = 0;
        // Head and tail start as the same empty node; any added nodes are linked through
        // secondary.
        this.head = this.tail = new PlatformViewState(12, false);
        this.className = className;
    }

    @Override
    public String toString() {
        if (this.mode != 0) {
            return super.toString();
        }
        final StringBuilder sb = new StringBuilder(32);
        sb.append((String) this.className);
        sb.append('{');
        // Skips the head node itself; an empty chain prints as name{}.
        PlatformViewState platformViewState = (PlatformViewState) ((PlatformViewState) this.head).secondary;
        String s = "";
        while (platformViewState != null) {
            final Object primary = platformViewState.primary;
            sb.append(s);
            if (primary == null || !primary.getClass().isArray()) {
                sb.append(primary);
            } else {
                // Wraps the array so that nested arrays print too, then strips the outer brackets:
                // int[]{1,2} becomes [[1, 2]], which prints as [1, 2].
                final String deepToString = Arrays.deepToString(new Object[]{primary});
                sb.append(deepToString, 1, deepToString.length() - 1);
            }
            platformViewState = (PlatformViewState) platformViewState.secondary;
            // The separator is empty before the first value, so the text has no leading comma.
            s = ", ";
        }
        sb.append('}');
        return sb.toString();
    }
}
