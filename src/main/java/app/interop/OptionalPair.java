/*
 * Value holder for an OptionKey and an Integer index, copied from a ChatPrefsHolder, with equality
 * over those two fields.
 */
package app.interop;

import java.util.Arrays;

import app.common.Checks;
import app.core.data.ChatPrefsHolder;

public final class OptionalPair {
    public final OptionKey key;
    public final Integer index;

    public OptionalPair(ChatPrefsHolder holder) {
        this.key = (OptionKey) holder.key;
        this.index = (Integer) holder.index;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof OptionalPair)) return false;
        OptionalPair op = (OptionalPair) other;
        return Checks.equal(this.key, op.key)
                && Checks.equal(this.index, op.index)
                && Checks.equal(null, null)
                && Checks.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode folds four slots in order, each null adding 0, so only key and index
        // change the result.
        return Arrays.hashCode(new Object[]{this.key, this.index, null, null});
    }
}
