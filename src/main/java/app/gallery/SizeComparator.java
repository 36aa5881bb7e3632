/*
 * LruCache whose kind 0 charges each BitmapData by its pixel bytes plus its data array length,
 * making maxSize a byte budget; any other kind counts each entry as one.
 */
package app.gallery;

import android.util.LruCache;

import app.media.BitmapData;

public final class SizeComparator extends LruCache {
    public final int kind;

    public SizeComparator(int maxSize, int kind) {
        super(maxSize);
        this.kind = kind;
    }

    @Override
    public final int sizeOf(Object key, Object value) {
        switch (this.kind) {
            case 0:
                BitmapData bitmapData = (BitmapData) value;
                // Example: 100 rows times 400 row bytes plus 2,000 data bytes gives 42,000.
                return bitmapData.bitmap.getHeight() * bitmapData.bitmap.getRowBytes() + bitmapData.data.length;
            default:
                return super.sizeOf(key, value);
        }
    }
}
