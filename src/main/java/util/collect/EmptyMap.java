/*
 * A shared instance that wraps FrozenMap.EMPTY. Both accessors return the same inherited delegate
 * field, so the map view and the backing map are one object.
 */
package util.collect;

import java.util.Map;

public final class EmptyMap
        extends ButtonClickListener {
    public static final EmptyMap EMPTY = new EmptyMap(FrozenMap.EMPTY, 0);

    public EmptyMap(FrozenMap frozenMap, int n) {
        super(frozenMap, n);
    }

    @Override
    public FrozenMap backingMap() {
        return this.delegate;
    }

    @Override
    public Map asMap() {
        return this.delegate;
    }
}
