/*
 * Supplies lazy messages for asset metadata cache failures: seven shared constants each carry an
 * index, and invoke turns that index into fixed text.
 */
package app.assets;

import kotlin.jvm.functions.Function0;

public final class CacheErrorMessage extends kf.m_2 implements Function0 {

    /**
     * Selects the message in invoke; the shared constants use 0 through 6.
     */
    public final int index;

    public CacheErrorMessage(int length, int index) {
        super(length);
        this.index = index;
    }

    public static final CacheErrorMessage CLEAR_CACHE_FAILED = new CacheErrorMessage(0, 0);

    public static final CacheErrorMessage RESTORE_PARCEL_FAILED = new CacheErrorMessage(0, 1);

    public static final CacheErrorMessage CONVERT_SIZE_FAILED = new CacheErrorMessage(0, 2);

    public static final CacheErrorMessage READ_FAILED = new CacheErrorMessage(0, 3);

    public static final CacheErrorMessage PARSE_FAILED = new CacheErrorMessage(0, 4);

    public static final CacheErrorMessage WRITE_FAILED = new CacheErrorMessage(0, 5);

    public static final CacheErrorMessage WRITE_PARCEL_FAILED = new CacheErrorMessage(0, 6);

    @Override
    public final Object invoke() {
        // Each case serves one constant: READ_FAILED has index 3 and yields "Failed to read cached
        // asset metadata!". Index 6 and any index outside 0 to 5 fall to the default, the
        // parcel-write text.
        switch(this.index) {
            case 0: return "Failed to clear cache";
            case 1: return "Failed to restore cached asset metadata from parcel!";
            case 2: return "Failed to generate cached asset metadata. Unable to convert size to json!";
            case 3: return "Failed to read cached asset metadata!";
            case 4: return "Failed to parse cached asset metadata!";
            case 5: return "Failed to write cached asset metadata!";
            default: return "Failed to write cached asset metadata to parcel!";
        }
    }
}
