/*
 * Holds resumption state for AssetMetadataLoader.load: i records the resumed value, sets the sign
 * bit of resultState, and calls load again with itself and two nulls.
 */
package app.assets;

import java.util.List;

public final class AssetMetadataContinuation extends cf.c_2 {
    public AssetMetadataLoader store;

    public Object result;
    public int resultState;

    public String key;
    public List assets;

    public final AssetMetadataLoader owner;

    public AssetMetadataContinuation(AssetMetadataLoader loader, cf.c_2 continuationImpl) {
        super(continuationImpl);
        this.owner = loader;
    }

    @Override
    public final Object i(Object $result) {
        result = $result;
        resultState |= Integer.MIN_VALUE;
        Object obj = owner.load(this, null, null);
        // A COROUTINE_SUSPENDED return passes through unchanged; any other value is wrapped in
        // Xe.n_2.
        return obj == bf.a_2.COROUTINE_SUSPENDED ? obj : new Xe.n_2(obj);
    }
}
